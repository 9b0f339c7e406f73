// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): the one registry of versions.
package platforminfo;

public final class VersionRegistry {
    public static VersionRegistry instance;
}
