package locale;

import java.util.Arrays;
import java.util.Locale;

/**
 * Turns the saved language code (pref_key__language) into a Locale.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * "es", "pt-BR" or "pt_BR" give their locale; an empty or unknown code gives null (the system
     * language stays).
     */
    public static Locale forCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        // '_' is turned into '-' because forLanguageTag reads BCP 47 tags only. An ill-formed tag
        // gives an empty language, which the check below rejects.
        Locale locale = Locale.forLanguageTag(code.replace('_', '-'));
        return Arrays.asList(Locale.getISOLanguages()).contains(locale.getLanguage()) ? locale : null;
    }
}
