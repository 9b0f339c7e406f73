// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): what a component is built from.
package components;

import java.util.Set;

import inject.ValueProvider;

public interface ComponentSource {
    <T> T get(Class<T> type);

    <T> Set<T> getAll(Class<T> type);

    ValueProvider getProvider(Class<?> type);
}
