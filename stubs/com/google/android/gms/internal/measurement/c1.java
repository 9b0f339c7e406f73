// Stand-in for the analytics client's task (an ad service, not rebuilt): running it records the flag on the client.
package com.google.android.gms.internal.measurement;

public final class c1 implements Runnable {
    private final s1_2 client;
    private final Boolean enabled;
    private final int kind;

    public c1(s1_2 client, Boolean enabled, int kind) {
        this.client = client;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.collectionEnabled = enabled;
    }
}
