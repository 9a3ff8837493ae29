/*
 * Application class that stores itself in a static field when constructed and creates the shared
 * GameDatabase on the first getGameData call. attachBaseContext applies the locale from
 * LocaleHelper and sets up multidex and Audience Network ads.
 */
package com.calvenix.onet;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import app.database.GameDatabase;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MainApp extends MultiDexApplication{

	static GameDatabase gameData;
	/**
	 * Lazily builds the database with the application instance, so it must not be called before
	 * the application has been constructed.
	 */
	public static GameDatabase getGameData(){
		if(gameData == null){
			gameData = new GameDatabase(getInstance());
		}
		
		return gameData;
	}

    private static MainApp instance;
	
    public MainApp() {
        instance = this;
    }
    
    public static MainApp getInstance() {
        return instance;
    }

    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.ensureLocale(base));
		MultiDex.install(this);
		AudienceNetworkAds.initialize(this);
	}
}
