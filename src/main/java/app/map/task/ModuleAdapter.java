/*
 * Packs several small callbacks used by reactive chains, an event store and a component registry
 * into one class, with kind choosing the branch where a method has more than one. apply either
 * reads a cursor, returning the first long, whether any rows exist or whether another row follows,
 * or passes a list through. getSourceInfo reports the installer package or the target SDK.
 * createComponent builds a heartbeat controller or an agent string publisher from the component
 * source, and collectComponents asks a registrar for its components.
 */
package app.map.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;
import java.util.Set;

import components.ComponentSource;
import components.InstanceFactory;
import components.RegistrarProcessor;
import core.AppInstance;
import encoding.Encoding;
import eventstore.EventStore;
import heartbeat.HeartbeatController;
import heartbeat.HeartbeatListener;
import inject.ValueProvider;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import platforminfo.AgentPublisher;
import platforminfo.AgentStringPublisher;
import platforminfo.VersionComponent;
import platforminfo.VersionEntry;
import platforminfo.VersionRegistry;

public final class ModuleAdapter implements Consumer<Object>, Function<Object, Object>, EventStore.Step, TextInputLayout.e_2, VersionComponent.Extractor, InstanceFactory, RegistrarProcessor {
    // Selects which of the operations below this instance performs.
    public final int kind;

    @Override
    public Object apply(Object obj) {
        // Only kind 4 can set this flag, and the other branches ignore it.
        boolean hasRows = false;
        switch (this.kind) {
            case 1:
                return (List) obj;
            case 3: {
                Cursor cursor = (Cursor) obj;
                Encoding encoding = EventStore.ENCODING;
                // A fresh cursor sits before its first row, so this reads column 0 of the first
                // row, or emits null for an empty cursor.
                if (!cursor.moveToNext()) {
                    return null;
                }
                return Long.valueOf(cursor.getLong(0));
            }
            case 4: {
                Cursor cursor = (Cursor) obj;
                Encoding encoding = EventStore.ENCODING;
                if (cursor.getCount() > 0) {
                    hasRows = true;
                }
                return Boolean.valueOf(hasRows);
            }
            default:
                // The default branch advances the cursor and reports whether a row was reached.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
        }
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean value = (Boolean) obj;
                return;
            }
            default: {
                Boolean value = (Boolean) obj;
                return;
            }
        }
    }

    @Override
    public List collectComponents(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }

    @Override
    public String getSourceInfo(Context context) {
        switch (this.kind) {
            case 0:
            default:
                // Kind 7 returns the target SDK as text. Every other kind returns the installer
                // package passed to FirebaseCommonRegistrar.a, or an empty string when no
                // installer is recorded.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
            case 7:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
        }
    }

    public ModuleAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createComponent(ComponentSource source) {
        switch (this.kind) {
            case 0: {
                Context context = source.get(Context.class);
                String key = source.get(AppInstance.class).getKey();
                Set listeners = source.getAll(HeartbeatListener.class);
                ValueProvider publisher = source.getProvider(AgentPublisher.class);
                return new HeartbeatController(context, key, listeners, publisher);
            }
            default: {
                Set versions = source.getAll(VersionEntry.class);
                VersionRegistry registry = VersionRegistry.instance;
                // The registry is read again under the class lock, so a thread that lost the race
                // uses the instance the other thread already stored.
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        registry = VersionRegistry.instance;
                        if (registry == null) {
                            VersionRegistry created = new VersionRegistry();
                            VersionRegistry.instance = created;
                            registry = created;
                        }
                    }
                }
                return new AgentStringPublisher(versions, registry);
            }
        }
    }
}
