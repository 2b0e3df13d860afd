/*
 * Bundles one named capability set: a name plus holders for supported region, power, RF mode and
 * tactics codes. Every field starts null and stays null until its setter runs, so an instance from
 * createAbilityByRegion has only region set.
 */
package aidc.uhf.pda.args_comm.ability;

public class NLUhfAbility {
    private String name;
    private RegionAbility region;
    private PowerAbility power;
    private RfModeAbility rfMode;
    private TacticsAbility tactics;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RegionAbility getRegion() {
        return region;
    }

    public void setRegion(RegionAbility region) {
        this.region = region;
    }

    public PowerAbility getPower() {
        return power;
    }

    public void setPower(PowerAbility power) {
        this.power = power;
    }

    public RfModeAbility getRfMode() {
        return rfMode;
    }

    public void setRfMode(RfModeAbility rfMode) {
        this.rfMode = rfMode;
    }

    public TacticsAbility getTactics() {
        return tactics;
    }

    public void setTactics(TacticsAbility tactics) {
        this.tactics = tactics;
    }
}
