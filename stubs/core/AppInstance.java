// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): the app instance.
package core;

public interface AppInstance {
    String getKey();
}
