/*
 * Builds capability sets from plain int arrays and attaches names to them. Each array is handed to
 * its holder's constructor, which turns null or empty input into an empty list. createConfig then
 * walks parallel key and value arrays, naming each value in place and collecting the results in
 * order.
 */
package aidc.uhf.pda.args_comm.ability;

import java.util.ArrayList;
import java.util.List;

public class NLUhfAbilityUtils {
    public static NLUhfAbility createAbilityByRegion(int[] regions){
        NLUhfAbility ability = new NLUhfAbility();
        ability.setRegion(new RegionAbility(regions));
        return ability;
    }

    public static NLUhfAbility createAbility(int[] regions,int[] powers,int[] rfModes,int[] tactics){
        NLUhfAbility ability = new NLUhfAbility();
        ability.setRegion(new RegionAbility(regions));
        ability.setPower(new PowerAbility(powers));
        ability.setRfMode(new RfModeAbility(rfModes));
        ability.setTactics(new TacticsAbility(tactics));
        return ability;
    }

    /**
     * Returns null for a null or empty key or a null ability. Otherwise it sets the name on the
     * very instance passed in and returns it, so the caller's array element carries the name too.
     */
    private static NLUhfAbility createConfigByKey(String key,NLUhfAbility uhfAbility){
        if (key==null || key.length()==0 || uhfAbility==null){
            return null;
        }
        uhfAbility.setName(key);
        return uhfAbility;
    }

    public static List<NLUhfAbility> createConfig(String[] key,NLUhfAbility[] values) {
        // Null arrays or arrays of different lengths give null, not an empty list.
        if (key==null || values==null || key.length!=values.length){
            return null;
        }
        List<NLUhfAbility> nlUhfAbilities = new ArrayList<>();
        // Invalid pairs add a null element rather than being skipped, so index i of the result
        // still matches index i of both arrays; keys {"a", ""} give a two-element list whose
        // second element is null.
        for (int i=0;i<key.length;i++){
            nlUhfAbilities.add(createConfigByKey(key[i],values[i]));
        }
        return nlUhfAbilities;
    }
}
