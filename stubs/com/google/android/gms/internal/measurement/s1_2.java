// Stand-in for the analytics client (an ad service, not rebuilt): runs its tasks at once and keeps the collection flag.
package com.google.android.gms.internal.measurement;

public final class s1_2 {
    public Boolean collectionEnabled;

    public void b(c1 task) {
        task.run();
    }
}
