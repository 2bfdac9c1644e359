// Stand-in for the outside ComponentRegistrar interface: a registrar lists its component specs.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    /**
     * Raw List here; Firebase returns List<Component<?>>.
     */
    List getComponents();
}
