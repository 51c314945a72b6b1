package measurement;

/** Where a consent setting came from, each with its own code character. */
public enum ConsentSource {
    UNSET('0'),
    MANIFEST('1'),
    API('2'),
    TCF('3'),
    INITIALIZATION('4');

    /**
     * One character, '0' to '4', per source.
     */
    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
