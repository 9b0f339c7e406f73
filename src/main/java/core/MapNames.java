/*
 * Every region file name is the prefix offlineMap plus the code, so xa gives offlineMapxa.sqlite
 * and offlineMapxa.mbtiles. The database and tiles names read the region setting again on each
 * call.
 */
package core;

import settings.AppSettings;

/** Names of the map files of a region. */
public final class MapNames {
    public static String fileBase(String code) {
        return "offlineMap" + code;
    }

    public static String databaseName() {
        return fileBase(AppSettings.getRegionCode()) + ".sqlite";
    }

    public static String stylesName() {
        return "style.json";
    }

    public static String fontsName() {
        return "font.ttf";
    }

    public static String tilesName() {
        return fileBase(AppSettings.getRegionCode()) + ".mbtiles";
    }
}
