// Stand-in for the advertising id client (an ad service, not rebuilt): reads the device's "limit_ad_tracking" setting.
package ads;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

import services.ServicesUnavailableException;

public final class AdIdClient {
    public static final class Info {
        public final boolean limitTracking;

        Info(boolean limitTracking) {
            this.limitTracking = limitTracking;
        }
    }

    public static Info getInfo(Context context) throws ServicesUnavailableException, IOException {
        try {
            return new Info(Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0);
        } catch (Settings.SettingNotFoundException e) {
            throw new ServicesUnavailableException();
        }
    }
}
