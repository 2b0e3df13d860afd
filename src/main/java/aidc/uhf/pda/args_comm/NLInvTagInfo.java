package aidc.uhf.pda.args_comm;

/**
 * What the repeat filter keeps per tag: when the tag was last let through.
 */
public class NLInvTagInfo {
    private long time;

    public NLInvTagInfo() {
        // A new entry counts as let through at the moment it is made.
        time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
