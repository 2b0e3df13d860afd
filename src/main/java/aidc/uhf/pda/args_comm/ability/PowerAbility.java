/*
 * Holds the power values a capability set allows. Both constructors copy the input into a fresh
 * ArrayList, so later changes to the caller's list or array do not show here, and null or empty
 * input leaves an empty, non-null list.
 */
package aidc.uhf.pda.args_comm.ability;

import java.util.ArrayList;
import java.util.List;

public class PowerAbility {
    private List<Integer> powers;

    public PowerAbility(List<Integer> powers) {
        this.powers = new ArrayList<>();
        if (powers != null) {
            this.powers.clear();
            this.powers.addAll(powers);
        }
    }

    public PowerAbility(int[] powers) {
        this.powers = new ArrayList<>();
        if (powers != null && powers.length > 0) {
            this.powers.clear();
            for (int i = 0; i < powers.length; i++) {
                this.powers.add(powers[i]);
            }
        }
    }

    public List<Integer> getPowers() {
        return powers;
    }

    /**
     * Keeps the given reference as is, without the copy the constructors make, and accepts null.
     */
    public void setPowers(List<Integer> powers) {
        this.powers = powers;
    }
}
