// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): holds what a heartbeat controller is built from.
package heartbeat;

import android.content.Context;

import java.util.Set;

import inject.ValueProvider;

public final class HeartbeatController {
    public final Context context;
    public final String key;
    public final Set listeners;
    public final ValueProvider publisher;

    public HeartbeatController(Context context, String key, Set listeners, ValueProvider publisher) {
        this.context = context;
        this.key = key;
        this.listeners = listeners;
        this.publisher = publisher;
    }
}
