/*
 * Tests the dispatcher's state-holder, storage and provider kinds: how data-store states merge,
 * the shared sign-in preferences instance, a new event database on each get, the one-time
 * phenotype factory, and a latch counted down on completion.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import adapter.StoreAdapter;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import bridge.ContextRegistry;
import bridge.DefaultFactory;
import datastore.DataState;
import datastore.FinalState;
import datastore.ReadErrorState;
import datastore.StoreState;
import datastore.UnsetState;
import errors.NoBranchException;
import flow.StateHolder;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import provision.ContextSource;
import sentinel.Markers;
import storage.DataStoreSource;
import transport.EventStore;

@RunWith(RobolectricTestRunner.class)
public class StateAndStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setStateMergesByStateType() {
        PlatformDispatcher store = new PlatformDispatcher(13);
        assertSame(UnsetState.INSTANCE, store.getState());
        DataState three = new DataState(3);
        // A second DataState with the same value keeps the first instance; a different value
        // replaces it.
        store.setState(three);
        store.setState(new DataState(3));
        assertSame(three, store.getState());
        DataState four = new DataState(4);
        store.setState(four);
        assertSame(four, store.getState());

        FinalState closed = new FinalState(1);
        store = new PlatformDispatcher(13);
        // Once a FinalState is set, later data states are ignored.
        store.setState(closed);
        store.setState(three);
        assertSame(closed, store.getState());

        ReadErrorState failed = new ReadErrorState(1);
        store = new PlatformDispatcher(13);
        // A ReadErrorState is replaced by the next data state.
        store.setState(failed);
        store.setState(four);
        assertSame(four, store.getState());

        PlatformDispatcher other = new PlatformDispatcher(13);
        // From any other StoreState subtype a data state throws NoBranchException, and a null
        // state throws NullPointerException.
        other.setState(new StoreState(1) { });
        assertThrows(NoBranchException.class, () -> other.setState(four));
        assertThrows(NullPointerException.class, () -> other.setState(null));

        // Writing the NULL marker straight into the holder's value reads back as a null state.
        StateHolder.VALUE_UPDATER.set((StateHolder) other.target, Markers.NULL);
        assertNull(other.getState());

        DataStoreSource source = new DataStoreSource() { };
        // Built from a DataStoreSource, the dispatcher has kind 25 and wraps that same source in a
        // StoreAdapter.
        PlatformDispatcher adapted = new PlatformDispatcher(source);
        assertEquals(25, adapted.kind);
        assertSame(source, ((StoreAdapter) adapted.target).source);
    }

    @Test
    public void signInStorageIsOneInstanceAndClears() {
        SharedPreferences prefs = app.getSharedPreferences(SignInStorage.PREFERENCES, Context.MODE_PRIVATE);
        // Stores a default account and an unparseable options entry; getInstance must still
        // succeed despite that entry.
        prefs.edit().putString("defaultGoogleSignInAccount", "me")
                .putString(SignInStorage.prefixedKey("googleSignInOptions", "me"), "{not json").commit();
        // Repeated getInstance calls with the same context return the same kind-0 dispatcher.
        PlatformDispatcher storage = PlatformDispatcher.getInstance(app);
        assertSame(storage, PlatformDispatcher.getInstance(app));
        assertEquals(0, storage.kind);
        assertEquals("me", ((SignInStorage) storage.target).getValue("defaultGoogleSignInAccount"));
        // clearPreferences empties the whole preferences file, the bad entry included.
        storage.clearPreferences();
        assertTrue(prefs.getAll().isEmpty());

        assertSame(app, new PlatformDispatcher(app, 7).target);
        // The Context constructor keeps the context as its target and rejects null with
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new PlatformDispatcher((Context) null, 7));
    }

    @Test
    public void eachGetOpensANewEventStore() {
        // Each get builds a new EventStore on the same database file, created at the default
        // version with the events table.
        PlatformDispatcher provider = new PlatformDispatcher(0, new ContextSource(app));
        EventStore store = (EventStore) provider.get();
        assertNotSame(store, provider.get());
        assertEquals("com.google.android.datatransport.events", store.getDatabaseName());
        SQLiteDatabase db = store.getWritableDatabase();
        assertEquals(EventStore.DEFAULT_VERSION, db.getVersion());
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {"events"})) {
            assertEquals(1, tables.getCount());
        }
        store.close();
    }

    @Test
    public void phenotypeContextSetsTheFactoryOnceThenFails() {
        PlatformDispatcher phenotype = new PlatformDispatcher(0, null);
        // The first call fails because no context was set but still installs a DefaultFactory; a
        // second call fails again and leaves that factory in place.
        IllegalStateException failure = assertThrows(IllegalStateException.class, phenotype::getPhenotypeContext);
        assertEquals("Must call PhenotypeContext.setContext() first", failure.getMessage());
        Object factory = ContextRegistry.factory;
        assertTrue(factory instanceof DefaultFactory);
        assertThrows(IllegalStateException.class, phenotype::getPhenotypeContext);
        assertSame(factory, ContextRegistry.factory);
    }

    @Test
    public void onCompleteCountsDown() {
        CountDownLatch latch = new CountDownLatch(1);
        // onComplete counts the wrapped latch down once, and the task argument may be null.
        new PlatformDispatcher(0, latch).onComplete(null);
        assertEquals(0, latch.getCount());
    }
}
