/*
 * Returns the default locale's language if it is one of seven listed codes, else en; de stays de,
 * ja becomes en.
 */
package locale;

import java.util.Arrays;
import java.util.Locale;

/** The language the app speaks: the device's, when the app has it, else English. */
public final class LocaleHelper {
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return Arrays.asList("ru", "en", "fr", "es", "de", "it", "pt").contains(language) ? language : "en";
    }
}
