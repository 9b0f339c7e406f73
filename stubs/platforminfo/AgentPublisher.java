// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): publishes the user-agent string.
package platforminfo;

public interface AgentPublisher {
}
