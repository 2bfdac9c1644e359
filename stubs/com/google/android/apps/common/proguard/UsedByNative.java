// Stand-in for the outside UsedByNative annotation: marks what native code reaches by name.
package com.google.android.apps.common.proguard;

public @interface UsedByNative {
    String value();
}
