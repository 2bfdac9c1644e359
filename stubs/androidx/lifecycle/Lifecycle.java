// Stand-in for the outside androidx.lifecycle.Lifecycle: only the event the code names.
package androidx.lifecycle;

public abstract class Lifecycle {
    public enum Event {
        ON_DESTROY
    }
}
