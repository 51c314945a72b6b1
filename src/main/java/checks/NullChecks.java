package checks;

/** Null checks for parameters and null-safe comparison. */
public final class NullChecks {

    private NullChecks() {
    }

    /** Throws NullPointerException, naming the parameter, when a non-null parameter is null. */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            // The message names the parameter so the failing argument can be found.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Null equals only null; otherwise first.equals decides, so the argument order matters for
        // an asymmetric equals.
        return first == null ? second == null : first.equals(second);
    }
}
