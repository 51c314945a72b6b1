package activity;

/** Receives an activity result. */
public interface ResultCallback {

    /**
     * Takes any Object; this interface fixes no type for the result.
     */
    void onActivityResult(Object result);
}
