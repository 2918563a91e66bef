/*
 * Maps the five supported language codes to display text. An instance builds an ordered map of
 * localized names, while the static methods turn a code into a string resource id and pick the
 * device language, falling back to English.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.evtalor.R;

public final class LanguageNames
{
	private static final List<String> supportedLanguages;
	static
	{
		supportedLanguages = new ArrayList<>();
		supportedLanguages.add("ru");
		supportedLanguages.add("en");
		supportedLanguages.add("es");
		supportedLanguages.add("fr");
		supportedLanguages.add("pt");
	}

	public LanguageNames(Context context)
	{
		// LinkedHashMap keeps the order ru, en, es, fr, pt when the names are listed.
		this.names = new LinkedHashMap<>();
		names.put("ru", context.getString(R.string.lang_ru));
		names.put("en", context.getString(R.string.lang_en));
		names.put("es", context.getString(R.string.lang_es));
		names.put("fr", context.getString(R.string.lang_fr));
		names.put("pt", context.getString(R.string.lang_pt));
	}

	public Map<String, String> names;

	public static int getLanguageResId(String lang)
	{
		// Null and unknown codes both map to no_info, e.g. "de" gives no_info.
		if(lang == null) return R.string.no_info;

		switch(lang)
		{
			case "ru":
				return R.string.lang_ru;
			case "en":
				return R.string.lang_en;
			case "es":
				return R.string.lang_es;
			case "fr":
				return R.string.lang_fr;
			case "pt":
				return R.string.lang_pt;
		}
		return R.string.no_info;
	}

	public static String getCurrentLanguage()
	{
		String lang = Locale.getDefault().getLanguage();
		// A device language outside the list, e.g. "de", yields "en".
		return supportedLanguages.contains(lang) ? lang : "en";
	}
}
