// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): makes a value safe for a user-agent token.
package com.google.firebase;

/**
 * Firebase's class is a ComponentRegistrar; this isn't.
 */
public final class FirebaseCommonRegistrar {
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
