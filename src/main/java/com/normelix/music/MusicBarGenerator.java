package com.normelix.music;

import com.normelix.utils.Rand;

public class MusicBarGenerator {

	public static void generateMelody(MusicBar bar){
		// Generate between 2 to 5 random notes.
		int numNotes = Rand.gameRandomRangedInt(2, 5);
		bar.clear();
		// Repeated positions land on the same cell, so the bar can hold fewer notes than numNotes.
		for(int i=0;i<numNotes;i++){
			int time = Rand.gameRandomRangedInt(0, MusicBar.barLength-1);
			int note = Rand.gameRandomRangedInt(0, MusicBar.barDepth-1);
			bar.set(time,note,true);
		}
	}
	
	// Generate random arpegio climbing from a random root note, ascending or descending in time.
	public static void generateArpegio(MusicBar bar){
		int arpLength = Rand.gameRandomRangedInt(3, 5);
		int arpRoot = Rand.gameRandomRangedInt(1, 8);
		int note = arpRoot;
		int direction = 1;
		bar.clear();
		// Pitch always climbs. dir only picks whether time runs forward or backward, so 2 gives a
		// line that falls over time.
		int dir = Rand.gameRandomRangedInt(1, 2);
		if(dir == 1){
			for(int i=0;i<MusicBar.barLength;i++){
				bar.set(i,note,true);
				note+=direction;
				// Wraps after arpRoot+arpLength, so one cycle spans arpLength+1 rows. Rows past
				// barDepth-1 are dropped by set.
				if(note>arpRoot+arpLength){
					note=arpRoot;
				}
			}
		} else {
			for(int i=MusicBar.barLength-1;i>=0;i--){
				bar.set(i,note,true);
				note+=direction;
				if(note>arpRoot+arpLength){
					note=arpRoot;
				}
			}
			
		}
	}
	
	public static void generateDrums(MusicBar bar){
		// generate a drum beat of 8 steps.
		// Row 1-> bass drum, row 2->snare drum, row 3-> hihat
		setDrums(bar, 0, 1, 0,0);
		setDrums(bar, 1, 0, 1,1);
		setDrums(bar, 2, 1, 0,0);
		setDrums(bar, 3, 0, 0,1);
		setDrums(bar, 4, 1, 0,0);
		setDrums(bar, 5, 0, 1,1);
		setDrums(bar, 6, 0, 0,0);
		setDrums(bar, 7, 1, 0,1);
		
	}
	
	/**
	 * Rows 0, 1 and 2 hold kick, snare and hihat. Any value but 1 clears the cell.
	 */
	public static void setDrums(MusicBar bar, int time, int kick, int snare, int hihat){
		bar.set(time, 0, (kick==1) ? true : false);
		bar.set(time, 1, (snare==1) ? true : false);
		bar.set(time, 2, (hihat==1) ? true : false);
	}
}
