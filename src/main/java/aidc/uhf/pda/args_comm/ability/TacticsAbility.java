/*
 * Holds the tactics codes a capability set allows. Each constructor copies its input into a fresh
 * list, so the caller's list or array can change later without affecting it, and null or empty
 * input yields an empty list.
 */
package aidc.uhf.pda.args_comm.ability;

import java.util.ArrayList;
import java.util.List;

public class TacticsAbility {
    private List<Integer> tactics;

    public TacticsAbility(List<Integer> tactics) {
        this.tactics = new ArrayList<>();
        if (tactics != null) {
            this.tactics.clear();
            this.tactics.addAll(tactics);
        }
    }

    public TacticsAbility(int[] tactics) {
        this.tactics = new ArrayList<>();
        if (tactics != null && tactics.length > 0) {
            this.tactics.clear();
            for (int i = 0; i < tactics.length; i++) {
                this.tactics.add(tactics[i]);
            }
        }
    }

    public List<Integer> getTactics() {
        return tactics;
    }

    /**
     * Replaces the list with the caller's reference, not a copy; null is accepted.
     */
    public void setTactics(List<Integer> tactics) {
        this.tactics = tactics;
    }
}
