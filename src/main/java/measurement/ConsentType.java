package measurement;

/** The kinds of consent an app records. */
public enum ConsentType {
    /**
     * Declaration order fixes ordinal(), so reordering changes every ordinal.
     */
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}
