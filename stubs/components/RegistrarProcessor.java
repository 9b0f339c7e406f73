// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): collects a registrar's components.
package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface RegistrarProcessor {
    List collectComponents(ComponentRegistrar registrar);
}
