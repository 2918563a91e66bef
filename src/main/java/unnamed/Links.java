/*
 * Builds the asset URL of the terms page for the current language, choosing ru, es, fr or pt,
 * otherwise en.
 */
package unnamed;

public final class Links {

    public static String getTermsUrl() {
        String language;
        // Unlisted languages map to English
        switch (LanguageNames.getCurrentLanguage()) {
            case "ru":
                language = "ru";
                break;
            case "es":
                language = "es";
                break;
            case "fr":
                language = "fr";
                break;
            case "pt":
                language = "pt";
                break;
            default:
                language = "en";
                break;
        }
        return String.format("file:///android_asset/evtalor-terms-%s.htm", (Object[]) new String[]{language});
    }

}
