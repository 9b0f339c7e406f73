// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): a provider of a component.
package inject;

public interface ValueProvider {
}
