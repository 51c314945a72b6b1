package fragment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Hosts fragments: the launches made for result, and the fragments by who. */
public class FragmentHost {

    /**
     * ArrayDeque rejects null, so every record pushed must be non-null.
     */
    public final Deque<LaunchRecord> launchedFragments = new ArrayDeque<>();
    public final Store store = new Store();

    /** The host's fragments, by who. */
    public static class Store {

        /**
         * A second fragment under the same who replaces the first.
         */
        public final Map<String, FragmentItem> active = new HashMap<>();

        public FragmentItem findByWho(String who) {
            // Null when no fragment has that who.
            return active.get(who);
        }
    }
}
