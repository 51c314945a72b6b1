package plugin;

import embedding.LookupMap;

/** Holds a channel's plugin: its owner and the delegate that does the work. */
public class PluginHolder {

    // pointer shape name to system pointer icon type, built on first use
    public static LookupMap cursorCodes;

    public final Object owner;
    /**
     * Not final, so the delegate can be replaced later; the tests also pass null here.
     */
    public Object delegate;

    public PluginHolder(Object owner, Object delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }
}
