/*
 * Stores one boolean flag, whether the default favorites have been loaded, in its own private
 * SharedPreferences file. Both methods open that file through the stored Context on each call.
 */
package javad.ghofrani.com.derdiedas.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStorage {

	//========================================
	// members
	//========================================
	Context context;
	
	//========================================
	// constants
	//========================================
	public static final String PREFERENCE_NAME = "settings_storage";
	public static final String DEFAULT_FAVORITES_LOADED_KEY = "default_favorites_loaded";
	
	//========================================
	// constructors
	//========================================
	public SettingsStorage(Context context){
		this.context = context;
	}
	
	//========================================
	// public methods
	//========================================
	public boolean getDefaultFavoritesLoaded(){
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, so the flag stays false until setDefaultFavoritesLoaded
		// has saved a value.
		boolean loaded = preference.getBoolean(DEFAULT_FAVORITES_LOADED_KEY, false);
		return loaded;
	}

	public void setDefaultFavoritesLoaded(boolean loaded){
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(DEFAULT_FAVORITES_LOADED_KEY, loaded);
		// commit writes the flag before returning, so a getter call right after sees the new
		// value.
		editor.commit();
	}
}
