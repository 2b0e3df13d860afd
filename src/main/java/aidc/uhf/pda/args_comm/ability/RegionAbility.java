/*
 * Holds the region codes a capability set allows. The no-argument constructor and both filling
 * constructors always leave a non-null list; input is copied, and null or empty input gives an
 * empty list.
 */
package aidc.uhf.pda.args_comm.ability;

import java.util.ArrayList;
import java.util.List;

public class RegionAbility {
    private List<Integer> regions;

    public RegionAbility() {
        this.regions = new ArrayList<>();
    }

    public RegionAbility(List<Integer> regions) {
        this.regions = new ArrayList<>();
        if (regions != null) {
            this.regions.clear();
            this.regions.addAll(regions);
        }
    }

    public RegionAbility(int[] regions) {
        this.regions = new ArrayList<>();
        if (regions != null && regions.length > 0) {
            this.regions.clear();
            for (int i = 0; i < regions.length; i++) {
                this.regions.add(regions[i]);
            }
        }
    }

    public List<Integer> getRegions() {
        return regions;
    }

    /**
     * Stores the caller's list itself, so outside changes to it show here; null is accepted and
     * makes getRegions return null.
     */
    public void setRegions(List<Integer> regions) {
        this.regions = regions;
    }
}
