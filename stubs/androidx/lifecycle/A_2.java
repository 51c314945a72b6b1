// Stand-in for an androidx.lifecycle observer interface, which this project cannot fetch under this name.
package androidx.lifecycle;

/** Observes a value. */
public interface A_2 {

    void l(Object value);
}
