/*
 * Argument check that throws a NullPointerException, without a message, for a null value.
 */
package util;

/** Argument checks. */
public final class Require {

    private Require() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
