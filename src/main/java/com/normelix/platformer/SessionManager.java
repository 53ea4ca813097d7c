/*
 * Holds session-wide game state in static fields. update counts the summary-window input delay
 * down to zero, delayInput reports true while any delay remains, and
 * updateSaveGameWithCurrentGameStats stores currentScore as the high score only if it beats the
 * saved one.
 */
package com.normelix.platformer;

import com.normelix.components.CmpPickupContainer;

public class SessionManager {

    public static int stagePlayerDiedLast=-1;

    public static CmpPickupContainer zombiePickups = new CmpPickupContainer();
    public static int zombieXp = 0;
	public static boolean demoTimeExpired =false;
	public static int level_numEnemiesKilled=0;
	
    public static int currentGameTime = 0;
    public static int currentGameStage = 0;
    public static int currentScore=0;
    
    public static float inputDelay_SummaryWindow=0;
	
	public static void init(){
        inputDelay_SummaryWindow=0;
        level_numEnemiesKilled=0;
	}
	
	public static void update(int delta){
		float time = delta / 1000f;

		if (inputDelay_SummaryWindow>0) {
			inputDelay_SummaryWindow-=time;
			// Clamps at zero, because delayInput tests for exactly zero.
			if (inputDelay_SummaryWindow<0){
				inputDelay_SummaryWindow=0;
			}
		}
	}

    public static void levelCompleteTasks() {


    }
	
	public static void initInputDelay_SummaryWindow(float seconds){
		inputDelay_SummaryWindow=seconds;
	}

	public static boolean delayInput(){
		if (inputDelay_SummaryWindow!=0) return true;
		
		return false;
	}

	public static void updateSaveGameWithCurrentGameStats(){
		
		String existingHiScore = SaveGame.loadValue("HISCORE","0");
		
		// The stored text is parsed as an int, and a non-numeric value throws
		// NumberFormatException; "0" is used when no value is saved.
		Integer i = new Integer(existingHiScore);
		
		if (i<currentScore){
			SaveGame.saveValue("HISCORE", ""+currentScore);
		}
	}
}
