/*
 * Holds the RF mode codes a capability set allows. The constructors copy their input into a new
 * ArrayList and turn null or empty input into an empty list rather than null.
 */
package aidc.uhf.pda.args_comm.ability;

import java.util.ArrayList;
import java.util.List;

public class RfModeAbility {
    private List<Integer> modes;

    public RfModeAbility(List<Integer> modes) {
        this.modes = new ArrayList<>();
        if (modes != null) {
            this.modes.clear();
            this.modes.addAll(modes);
        }
    }

    public RfModeAbility(int[] modes) {
        this.modes = new ArrayList<>();
        if (modes != null && modes.length > 0) {
            this.modes.clear();
            for (int i = 0; i < modes.length; i++) {
                this.modes.add(modes[i]);
            }
        }
    }

    public List<Integer> getModes() {
        return modes;
    }

    /**
     * Unlike the constructors, stores the reference directly, which may be null.
     */
    public void setModes(List<Integer> modes) {
        this.modes = modes;
    }
}
