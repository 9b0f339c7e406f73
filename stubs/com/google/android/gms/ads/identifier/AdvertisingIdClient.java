// Stand-in for the advertising id client (an ad service, not rebuilt): reads the device's "limit_ad_tracking" setting.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public final class AdvertisingIdClient {
    public static final class Info {
        private final boolean limitAdTracking;

        Info(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /**
     * The real client asks Google Play services, not a device setting, and its Info also carries
     * the id.
     */
    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException, IOException {
        try {
            return new Info(Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0);
        } catch (Settings.SettingNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException();
        }
    }
}
