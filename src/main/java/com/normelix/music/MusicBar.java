package com.normelix.music;

public class MusicBar {
	// Size of this 'bar' (number of notes going across)
	public static int barLength = 8;

	// Height of this 'bar' (number of notes going down)
	public static int barDepth = 12;

	// Total number of notes in the bar.
	public static int totalNotes = barLength * barDepth;

	// Bar is stored as a flat array of on/off notes, one column of barDepth per time step.
	boolean notes[] = new boolean[barLength*barDepth];
	
	// Turn off all notes in the bar.
	public void clear(){
		for(int i=0;i<totalNotes;i++){
			notes[i]=false;
		}
		
	}
	
	/**
	 * Out-of-range time or note reads as off instead of throwing. The index is note+time*barDepth,
	 * so time 2, note 5 gives 29.
	 */
	public boolean get(int time, int note){
		if(time<0 || time>=barLength){
			return false;
		}
		if(note<0 || note>=barDepth){
			return false;
		}
		return notes[note+time*barDepth];
	}
	
	/**
	 * Out-of-range positions are ignored without error.
	 */
	public void set(int time, int note, boolean value){
		if(time<0 || time>=barLength){
			return;
		}
		if(note<0 || note>=barDepth){
			return;
		}
		notes[note+time*barDepth]=value;		
	}
}
