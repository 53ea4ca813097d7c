/*
 * Plays sounds through ResourceManager, but only when the save game has sounds active and
 * GlobalSettings does not mute SFX.
 */
package com.normelix.platformer;

import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;

public class SoundManager {

	public static void init(){
		
	}

    public static boolean areSoundsEnabled(){
        if (SaveGame.soundsActive==1 && GlobalSettings.muteSFX==false) return true;
        return false;
    }
	
	public static void playSound(String id){
        if (areSoundsEnabled()==false) return;

        Sound snd = ResourceManager.getSound(id);
        if(snd!=null) {
            // Normal pitch at volume 0.3.
            snd.play(1,0.3F);
        }
	}

    public static void playSound(String id, Vector2f pos){
        if (areSoundsEnabled()==false) return;

        float volume = 0.15f;

        Sound snd = ResourceManager.getSound(id);
        if(snd!=null) {
            // Plays at volume 0.15 from the fixed position (-10, 0, 0).
            snd.playAt(1,volume,-10f,0,0);
        }
    }
}
