/*
 * Mirrors the game's persistent settings and control bindings in static fields. loadSettings reads
 * each value through loadValue, converts it with Utils.stringToInt and ends by loading controls.
 * saveSettings writes the same keys back through saveValue. Each stored value is checked against
 * its companion hash on load, so a value that fails the check is replaced by the caller's default.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;
import com.normelix.utils.Utils;

import java.util.prefs.Preferences;

/**
 * Settings live in java.util.prefs under node normelix.dungeoning. Each value is stored with a
 * companion "<key>Key" entry holding a hash salted with saltString plus the key.
 */
public class SaveGame {
	
	static String saltString = "theDungeoning";
	
	public static int numGamesPlayed = 0;
	public static int secondsPlayed = 0;
	public static int newGamePlusLevel = 0;
	
	public static int soundsActive = 0;
	public static int musicActive = 0;
	
	public static int saveVersion = 0;	
	
	public static void init() {
		
		
	}
	
	public static void loadSettings() {
		
		numGamesPlayed = Utils.stringToInt(loadValue("numGamesPlayed", "0"));
		secondsPlayed = Utils.stringToInt(loadValue("secondsPlayed", "0"));
		newGamePlusLevel = Utils.stringToInt(loadValue("newGamePlusLevel", "0"));

		soundsActive = Utils.stringToInt(loadValue("soundsActive", "1"));
		musicActive = Utils.stringToInt(loadValue("musicActive", "1"));
		
		// The load default is 1, even though the field starts at 0.
		saveVersion = Utils.stringToInt(loadValue("saveVersion", "1"));	
		
		loadControls();
		
		Logger.logMessage("Settings loaded.");
	}	

	public static void saveSettings() {
		saveValue("numGamesPlayed", Utils.intToString(numGamesPlayed));
		saveValue("secondsPlayed", Utils.intToString(secondsPlayed));
		saveValue("newGamePlusLevel", Utils.intToString(newGamePlusLevel));

		saveValue("soundsActive", Utils.intToString(soundsActive));
		saveValue("musicActive", Utils.intToString(musicActive));

		saveValue("saveVersion", Utils.intToString(saveVersion));
		
		saveControls();

		Logger.logMessage("Settings saved.");
	}	
	
	public static void loadControls() {
		int loadedValue = 0;
		
		for(ButtonCodes bc:ButtonCodes.values()) {
			ControlManager.ControlDescriptor cd = ControlManager.getCD(bc);
			
			if(cd.configurable==true)
			{
				loadedValue = Utils.stringToInt(loadValue("CONTROL_" + cd.name,"0"));
				// A result of 0 means the entry was missing or failed the hash check, and the
				// existing userKey is kept. Because of this, a stored 0 can never override a
				// binding.
				if(loadedValue!=0)
					cd.userKey = loadedValue;
									
				loadedValue = Utils.stringToInt(loadValue("CONTROL_J_" + cd.name,"0"));
				if(loadedValue!=0)
					cd.userButton = loadedValue;
			}
		}
	}	
	
	public static void saveControls() {

		for(ButtonCodes bc:ButtonCodes.values()) {
			ControlManager.ControlDescriptor cd = ControlManager.getCD(bc);
			
			if(cd.configurable==true)
			{
				saveValue("CONTROL_" + cd.name, Utils.intToString(cd.userKey));
				saveValue("CONTROL_J_" + cd.name, Utils.intToString(cd.userButton));
			}
		}
	}
	

	public static void saveValue(String key, String value) {
		Preferences prefs = getPrefsObject();
		prefs.put(key,value);
		
		// The salt includes the key, so a value copied under another key fails the check on load.
		int hash = createHash(value, saltString + key);
		prefs.put(key + "Key", String.format("%d",hash));
	}
	
	public static String loadValue(String key,String defaultValue) {
		String value;
		Preferences prefs = getPrefsObject();
		value = prefs.get(key, defaultValue);
		
		// When the hash entry is missing, the default string is parsed in its place. The value is
		// then also the default, so the default is returned either way.
		String loadedHash = prefs.get(key + "Key", defaultValue);
		int hash = createHash(value, saltString + key);
		
		if(hash == Utils.stringToInt(loadedHash))
		{
			return value;
		}
		else
		{
			return defaultValue;
		}	
	}
	
	public static Preferences getPrefsObject() {		
		Preferences userRoot = Preferences.userRoot();
		Preferences prefs = userRoot.node("normelix.dungeoning");
		return prefs;
	}

	/**
	 * Runs text.length()+100 mixing rounds, cycling through the text and the salt and wrapping
	 * each position back to 0. An empty text makes charAt(0) throw
	 * StringIndexOutOfBoundsException.
	 */
	public static int createHash(String text, String salt) {
		
		int textPos = 0;
		int saltPos = 0;
		int total = text.length()*31079;
		
		for(int i=0;i<text.length()+100;i++) {
			char textChar = text.charAt(textPos++);
			char saltChar = salt.charAt(saltPos++);
			
			if(textPos>=text.length())
				textPos = 0;
			
			if(saltPos>=salt.length())
				saltPos =0;
			total ^=(total << 5) + (total >> 2) + (textChar+saltChar);
		}
		
		// The AND keeps only the bits set in 1000000, so the result lies between 0 and 1000000
		// even when Math.abs returns a negative value.
		total = Math.abs(total) & 1000000;
		
		return total;		
	}
}
