package fragment;

/** One activity launched for result: the fragment that asked (who) and its request code. */
public class LaunchRecord {

    public final String who;
    /**
     * Fixed once recorded, together with who.
     */
    public final int requestCode;

    public LaunchRecord(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }
}
