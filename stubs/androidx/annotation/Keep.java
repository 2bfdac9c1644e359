// Stand-in for the outside androidx.annotation.Keep annotation.
package androidx.annotation;

public @interface Keep {
}
