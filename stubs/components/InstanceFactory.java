// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): builds a component.
package components;

public interface InstanceFactory {
    Object createComponent(ComponentSource source);
}
