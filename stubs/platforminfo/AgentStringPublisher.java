// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): holds the versions and the registry it publishes.
package platforminfo;

import java.util.Set;

public final class AgentStringPublisher implements AgentPublisher {
    public final Set versions;
    public final VersionRegistry registry;

    public AgentStringPublisher(Set versions, VersionRegistry registry) {
        this.versions = versions;
        this.registry = registry;
    }
}
