package aidc.uhf.pda.args_comm.ability;

import aidc.uhf.pda.args_comm.NLArgUrmDefines;

import java.util.List;

/**
 * The config table: what each module can do, by the module name its firmware version carries.
 */
public class NLUhfConfigAbility {
    private static final int[] REGIONS = {NLArgUrmDefines.REG_ID_FCC, NLArgUrmDefines.REG_ID_CHINA,
            NLArgUrmDefines.REG_ID_ETSI_LOWER, NLArgUrmDefines.REG_ID_ALL};
    private static final int[] RF_MODES = {NLArgUrmDefines.MODE_103, NLArgUrmDefines.MODE_120, NLArgUrmDefines.MODE_222,
            NLArgUrmDefines.MODE_223, NLArgUrmDefines.MODE_241, NLArgUrmDefines.MODE_244, NLArgUrmDefines.MODE_285,
            NLArgUrmDefines.MODE_302, NLArgUrmDefines.MODE_323, NLArgUrmDefines.MODE_344, NLArgUrmDefines.MODE_345};
    private static final int[] TACTICS = {NLArgUrmDefines.SOLUTION_INV_USER, NLArgUrmDefines.SOLUTION_INV_FAST,
            NLArgUrmDefines.SOLUTION_INV_RANGING, NLArgUrmDefines.SOLUTION_INV_COMPOSTIVE};

    /**
     * Names and abilities are listed in the same order: URM300V2 goes up to 30 dBm, URM500 to 34.
     */
    private static final List<NLUhfAbility> CONFIG = NLUhfAbilityUtils.createConfig(
            new String[]{"URM300V2", "URM500"},
            new NLUhfAbility[]{NLUhfAbilityUtils.createAbility(REGIONS, powers(30), RF_MODES, TACTICS),
                    NLUhfAbilityUtils.createAbility(REGIONS, powers(34), RF_MODES, TACTICS)});

    /** Powers 0..max dBm. */
    private static int[] powers(int max) {
        // The array has max + 1 slots so that max itself is included: powers(30) holds 0 through
        // 30, 31 values.
        int[] p = new int[max + 1];
        for (int i = 0; i <= max; i++) p[i] = i;
        return p;
    }

    /** The abilities of the module whose name fwVersion contains, or null for an unknown module. */
    public static NLUhfAbility getAbilityByName(String fwVersion) {
        if (fwVersion == null) return null;
        for (NLUhfAbility ability : CONFIG) {
            // Matching is by substring, and the first entry in table order wins, so a version text
            // holding two names gets the earlier one.
            if (fwVersion.contains(ability.getName())) return ability;
        }
        return null;
    }
}
