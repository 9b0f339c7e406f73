// Stand-in for the analytics entry point (an ad service, not rebuilt): one instance around its client.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.s1_2;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final s1_2 a = new s1_2();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
