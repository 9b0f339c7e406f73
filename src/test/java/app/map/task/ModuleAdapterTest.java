/*
 * Drives ModuleAdapter the way its host does: one int picks the behaviour, and the adapter is
 * handed a hand-built component source, the Robolectric application context and a MatrixCursor.
 * Each assert makes a fresh adapter, so the cursor's position and the publisher's registry are the
 * only state carried from call to call.
 */
package app.map.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import components.ComponentSource;
import core.AppInstance;
import heartbeat.HeartbeatController;
import heartbeat.HeartbeatListener;
import inject.ValueProvider;
import platforminfo.AgentStringPublisher;

/** ModuleAdapter as its host calls it: the host's source, context and cursors are handed in. */
@RunWith(RobolectricTestRunner.class)
public class ModuleAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final HeartbeatListener listener = new HeartbeatListener() { };
    private final ValueProvider provider = new ValueProvider() { };
    private final ComponentSource source = new ComponentSource() {
        @Override
        public <T> T get(Class<T> type) {
            // Context.class gets the Robolectric context, and any other type gets an AppInstance
            // keyed "app-key"; type.cast throws if the requested type can't hold that value.
            return type.cast(type == Context.class ? context : (AppInstance) () -> "app-key");
        }

        @Override
        public <T> Set<T> getAll(Class<T> type) {
            // The one listener comes back whatever type is asked for.
            return (Set<T>) Collections.singleton(listener);
        }

        @Override
        public ValueProvider getProvider(Class<?> type) {
            return provider;
        }
    };

    @Test
    public void buildsComponentsAndCollectsARegistrarsComponents() {
        HeartbeatController controller = (HeartbeatController) new ModuleAdapter(0).createComponent(source);
        assertSame(context, controller.context);
        assertEquals("app-key", controller.key);
        assertEquals(Collections.singleton(listener), controller.listeners);
        assertSame(provider, controller.publisher);
        AgentStringPublisher publisher = (AgentStringPublisher) new ModuleAdapter(2).createComponent(source);
        assertNotNull(publisher.registry);
        // A second adapter yields the very same registry, so it is shared rather than made per
        // build.
        assertSame(publisher.registry, ((AgentStringPublisher) new ModuleAdapter(2).createComponent(source)).registry);
        List components = Arrays.asList("a", "b");
        // The registrar's own list comes back, not a copy.
        assertSame(components, new ModuleAdapter(0).collectComponents(() -> components));
    }

    @Test
    public void reportsTheInstallerAndTheTargetSdk() {
        // With no installer recorded yet the result is an empty string.
        assertEquals("", new ModuleAdapter(0).getSourceInfo(context));
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "app store/x");
        // The space and the slash both become underscores.
        assertEquals("app_store_x", new ModuleAdapter(0).getSourceInfo(context));
        // 34 is the target SDK the test expects of the Robolectric application.
        assertEquals("34", new ModuleAdapter(7).getSourceInfo(context));
    }

    @Test
    public void cursorStepsReadRowsAndCountThem() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        // Only the cursor's position carries over between these fresh adapters, so the order of
        // the asserts below matters.
        assertEquals(Boolean.FALSE, new ModuleAdapter(4).apply(cursor));
        cursor.addRow(new Object[]{42L});
        assertEquals(Boolean.TRUE, new ModuleAdapter(4).apply(cursor));
        assertEquals(42L, new ModuleAdapter(3).apply(cursor));
        // The same read step now gives null where it gave 42 before, so reading moves the shared
        // cursor past its single row.
        assertNull(new ModuleAdapter(3).apply(cursor));
        // Rewinds to before the first row; step 0 then answers true once and false once it has
        // gone past that one row.
        cursor.moveToPosition(-1);
        assertEquals(Boolean.TRUE, new ModuleAdapter(0).apply(cursor));
        assertEquals(Boolean.FALSE, new ModuleAdapter(0).apply(cursor));
    }
}
