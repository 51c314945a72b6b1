// Stand-in for an androidx.lifecycle lifecycle owner type, which this project cannot fetch under this name.
package androidx.lifecycle;

/** A lifecycle owner. */
public interface s_2 {
}
