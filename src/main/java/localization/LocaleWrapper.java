/*
 * Wraps a context so that its resources resolve strings and layout direction for a chosen locale.
 */
package localization;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a context whose resources use the chosen locale. */
public class LocaleWrapper {
    public static Context wrap(Context context, Locale locale) {
        // This also changes the JVM-wide default locale, so locale-sensitive formatting elsewhere
        // in the process follows the same locale.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
