/*
 * Reads and writes, through Prefs, the region code (default xa) and the download id (default 0).
 */
package settings;

import repository.Prefs;

/** The app's settings, kept in Prefs. */
public final class AppSettings {
    public static String getRegionCode() {
        return Prefs.getString("region_code", "xa");
    }

    public static long getDownloadId() {
        return Prefs.getLong("download_id", 0);
    }

    public static void setDownloadId(long id) {
        Prefs.putLong("download_id", id);
    }
}
