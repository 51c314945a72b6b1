package errors;

/** Thrown when a value has a type that no branch handles. */
public class NoBranchException extends RuntimeException {

    public NoBranchException() {
        // A fixed message; nothing about the unmatched value is kept.
        super("No branch for this type");
    }
}
