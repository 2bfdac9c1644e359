// Stand-in for the outside androidx.lifecycle.OnLifecycleEvent annotation.
package androidx.lifecycle;

/**
 * Unlike androidx, this stub lacks runtime retention.
 */
public @interface OnLifecycleEvent {
    Lifecycle.Event value();
}
