// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): a registrar of components.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    /**
     * Firebase's returns List<Component<?>>.
     */
    List getComponents();
}
