// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): the event store and its cursor steps.
package eventstore;

import encoding.Encoding;

public interface EventStore {
    Encoding ENCODING = new Encoding("proto");

    interface Step {
        Object apply(Object cursor);
    }
}
