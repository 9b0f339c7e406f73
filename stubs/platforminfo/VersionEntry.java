// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): one library version.
package platforminfo;

public interface VersionEntry {
}
