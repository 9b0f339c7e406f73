// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): a version read off the context.
package platforminfo;

import android.content.Context;

public interface VersionComponent {
    interface Extractor {
        String getSourceInfo(Context context);
    }
}
