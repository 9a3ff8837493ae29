/*
 * Saves the UI language under language_game in the private DataGameState preferences and applies
 * it to a Context's configuration. setLocale saves the language only when asked, then picks one of
 * two paths by SDK level. ensureLocale re-applies whatever is saved to a given Context.
 */
package com.calvenix.onet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public abstract class LocaleHelper {
	
	/**
	 * Falls back to the defaultLanguage resource when no language has been stored.
	 */
	public static String getLanguage(Context context){
		return readLanguagePref(context, context.getResources().getString(StringIds.defaultLanguage));
	}
	
	private static String readLanguagePref(Context context, String defValue){
		SharedPreferences prefs = context.getSharedPreferences("DataGameState", Context.MODE_PRIVATE);
		return prefs.getString("language_game", defValue);
	}

	/**
	 * Falls back to the device language. Returns the context unchanged when the language equals
	 * defaultLanguage; otherwise applies it without storing it.
	 */
	public static Context ensureLocale(Context context){
		// Example: with nothing saved and a device language of fr, language is fr. If the
		// defaultLanguage string is also fr, the context comes back unchanged; otherwise fr is
		// applied.
		String language = readLanguagePref(context, Locale.getDefault().getLanguage());
		
		if (context.getResources().getString(StringIds.defaultLanguage).equals(language))
			return context;
		return setLocale(context, language, false);		
	}
	
	private static void storeLanguagePref(Context context, String value){
		SharedPreferences prefs = context.getSharedPreferences("DataGameState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("language_game", value);
		// apply writes to disk asynchronously, but later reads through getSharedPreferences see
		// the new value at once.
		editor.apply();
	}
	
	public static Context setLocale(Context context, String language, boolean isNewLanguage) {
	     if (isNewLanguage)
	    	 storeLanguagePref(context, language);
	     // Only SDK levels above N (24) use createConfigurationContext; level 24 itself takes the
	     // legacy path.
	     if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
	        return setLocaleApi24(context, language);
	    } else{
	        return setLocaleLegacy(context, language);
	    }
	}
	
    private static Context setLocaleApi24(Context context, String language) {
    	Locale locale = new Locale(language);
    	// This changes the process-wide default locale, which ensureLocale later reads as its
    	// fallback when nothing is saved.
    	Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);        
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
    
    @SuppressWarnings("deprecation")
	private static Context setLocaleLegacy(Context context, String language) {
    	Locale locale = new Locale(language);
    	Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);
        // updateConfiguration changes these Resources in place, which is why the same context can
        // be returned.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
