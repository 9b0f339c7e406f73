// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): a heartbeat listener.
package heartbeat;

public interface HeartbeatListener {
}
