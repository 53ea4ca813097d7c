package com.normelix.music;

import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.Logger;
import com.normelix.platformer.ResourceManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Sound;
import org.newdawn.slick.state.StateBasedGame;

public class MusicManager {

	enum mood{
		normal,
		dismayed,
		melancholy,
		mystery,
		danger
	}
	
	
	// All possible scales the music can be generated in.
	enum scaleName{
		Major,
		MajorPentatonic,
		Minor,
		MinorPentatonic,
		HarmonicMinor,
		SpanishGypsy,
		Mixolydian,
		MadeUp1,
		MadeUp2
	}
	
	
	static float songPosition = 0f;
	static int testNote = 1;
	
	// Bars for each part of the track.
	static MusicBar bar_melody_main = new MusicBar();
	static MusicBar bar_melody_alt = new MusicBar();
	static MusicBar bar_guitar_main = new MusicBar();
	static MusicBar bar_guitar_alt = new MusicBar();
	static MusicBar bar_accom_main = new MusicBar();
	static MusicBar bar_accom_alt = new MusicBar();
	static MusicBar bar_drums_main = new MusicBar();

	// Has the music manager's instruments been initialised?
	static boolean instrumentsInit = false;
		
	// Location in current bar that is being pumped out..
	static int songNoteId = 0;

	// Number of bars that have been pumped.
	static int barCount = 0;
	
	// Number of bars that have been pumped in this run.
	// when this exceeds 8 the music is regenerated.
	static int totalBarCount = 0;
	
	// How many times the system has looped through the music.
	// gets reset to zero every five times.
	static int loopCount = 0;
	
	// while in speed mode, will automatically speed up the music.
	static boolean speedBoost = false;

	// Track names for the various formations used within a track.
	// they change each time the track is regenerated.
	static String songBass = "bass01";
	static String songLead = "lead01";
	static String songAccom = "accom01";
	
	// Current scale being used.
	static scaleName currentScale = scaleName.MinorPentatonic;
	
	public static void render(GameContainer gc, StateBasedGame sb, Graphics gr){
		String txt = "MUSIC";
		txt+="BAR: "+barCount;
		txt+=" LOOP COUNT:"+loopCount;
		GameDisplay.drawText(txt,150,5,Color.white);
	}
	
	// Generates a new track, and puts it in the memory.
	// Actual playing of the music doesn't start till the Update method is used.
	public static void generateTrack(){
		// The names picked below are sound keys looked up in playNote. A key with no sound plays
		// nothing.
		MusicBarGenerator.generateMelody(bar_melody_main);
		MusicBarGenerator.generateMelody(bar_melody_alt);
		MusicBarGenerator.generateMelody(bar_guitar_main);
		MusicBarGenerator.generateArpegio(bar_guitar_alt);
		MusicBarGenerator.generateMelody(bar_accom_main);
		MusicBarGenerator.generateMelody(bar_accom_alt);
		MusicBarGenerator.generateDrums(bar_drums_main);
		
		int i=0;
		i = Rand.gameRandomRangedInt(0, 2);
		switch(i){
		case 0:songBass = "bass01";break;
		case 1:songBass = "bass02";break;
		case 2:songBass = "bass03";break;
		}

		i = Rand.gameRandomRangedInt(0, 2);
		switch(i){
		case 0:songLead = "lead01";break;
		case 1:songLead = "lead02";break;
		case 2:songLead = "lead03";break;
		}

		i = Rand.gameRandomRangedInt(0, 2);
		switch(i){
		case 0:songAccom = "accom01";break;
		case 1:songAccom = "accom02";break;
		case 2:songAccom = "accom03";break;
		}
	}
	
	/**
	 * t is in milliseconds. At most one step fires per call, and any surplus stays in songPosition
	 * for later calls.
	 */
	public static void Update(int t){
		// The track is generated the first time the Update routine is called.
		if(instrumentsInit==false){
			instrumentsInit = true;
			generateTrack();
		}

		float time = ((float)t/1000f);
		
		float bps = 180f;
		if(speedBoost){
				bps*=1.2f;
		}

		// bps is used as beats per minute: 60000/180/1000 gives 0.333 s per step, or 0.278 s with
		// speedBoost (216).
		float beatTime = (1f*(60000f/bps))/1000f;
		
		// sync slows down or speeds up the two middle beats.
		float sync = 0.003f;
		
		// Shift beat 4 down.
		if(songNoteId==3)
			{time*=(1f-sync);}
		
		// Shift beat 5 up.
		if(songNoteId==4){
			time*=(1f+sync);
		}

		// While waiting on step 3, time counts 0.3% slower, and on step 4 it counts 0.3% faster.
		// So step 3 lands late and step 4 catches up.
		songPosition += time;

		
		// Has the interval since the last note been exceeded???
		if(songPosition > beatTime){
			
			// Adjust the songPosition back rather than resetting it,
			// so timing discrepancies don't add up.
			songPosition -= beatTime;
			float pitch = testNote++;
			if(testNote>17)testNote=1;
			
			int pitchAdjust = 0;
			
			// Loops 1 and 2 raise every row by 2 and 1 scale degrees before it is mapped to the
			// scale.
			if(loopCount==1){
				pitchAdjust = 2;
			}
			if(loopCount==2){
				pitchAdjust = 1;
				
			}
			// This reset runs before the arrangement is chosen, so a loop reaching 5 plays the
			// loop-0 arrangement.
			if(loopCount==5){
				loopCount = 0;
			}
		
			// Play the parts for the current loop.
			if(loopCount==0 || loopCount==1){
				playMusicNotesFromBar(bar_guitar_main,songNoteId, songBass, pitchAdjust);
				playDrumsFromBar(bar_drums_main, songNoteId);
			} else if (loopCount == 2){
				playMusicNotesFromBar(bar_accom_main,songNoteId, songAccom, pitchAdjust);
				playMusicNotesFromBar(bar_guitar_main,songNoteId, songBass, pitchAdjust);
				playDrumsFromBar(bar_drums_main, songNoteId);
			}else if (loopCount == 3){
				playMusicNotesFromBar(bar_melody_main,songNoteId, songLead, pitchAdjust);
				playMusicNotesFromBar(bar_accom_main,songNoteId, songAccom, pitchAdjust);
				playMusicNotesFromBar(bar_guitar_main,songNoteId, songBass, pitchAdjust);
				playDrumsFromBar(bar_drums_main, songNoteId);
			}else if (loopCount == 4 || loopCount == 5){
				playMusicNotesFromBar(bar_melody_main,songNoteId, songLead, pitchAdjust);
				playMusicNotesFromBar(bar_accom_alt,songNoteId, songAccom, pitchAdjust);
				playMusicNotesFromBar(bar_guitar_main,songNoteId, songBass, pitchAdjust);
				playDrumsFromBar(bar_drums_main, songNoteId);
			}else if (loopCount == 6 || loopCount == 7){
				playMusicNotesFromBar(bar_melody_alt,songNoteId, songLead, pitchAdjust);
				playMusicNotesFromBar(bar_accom_main,songNoteId, songAccom, pitchAdjust);
				playMusicNotesFromBar(bar_guitar_alt,songNoteId, songBass, pitchAdjust);
				playDrumsFromBar(bar_drums_main, songNoteId);
			}
			
			songNoteId ++;
			if(songNoteId>7){
				songNoteId = 0;
				barCount ++;
				totalBarCount ++;
				// loopCount advances every two bars (16 steps).
				if(barCount==2){
					barCount=0;
					loopCount++;
				}

				// The track regenerates every 9 bars, leaving loopCount and currentScale
				// untouched.
				if (totalBarCount > 8){
					generateTrack();
					totalBarCount = 0;
					Logger.logMessage("MUSIC: regenerating track");
				}
				
				// The scale can only change at a bar boundary, and then only when m is 0.
				int m = Rand.gameRandomRangedInt(0, 4);
				if(m==0){
					currentScale = selectRandomScaleByMood(mood.normal);
				}
			}
			
			
		}
	}
	
	/**
	 * Missing sounds are skipped. 0.1 is the volume passed to Slick's Sound.play.
	 */
	public static void playNote(String instrument, float pitch){
		if(GlobalSettings.muteMusic){
			return;
		}

		Sound snd = ResourceManager.getSound(instrument);
		if(snd!=null){
			snd.play(pitch,0.1f);
		}
	}
	
	public static void toggleSpeedBoost(boolean value){
		speedBoost = value;
	}
	
	/**
	 * With MinorPentatonic the scale is 0,3,5,7,10,12,..., so note 4 gives 10-10=0. Notes of 30 or
	 * more wrap down by 30.
	 */
	public static int transformToScale(int note){
		int[] scale = buildScale(currentScale);
		int scaleSize = scale.length;
		
		// Chop note off down to a range that fits into the scale.
		while (note>=scaleSize){
			note -= scaleSize;
		}
		
		return scale[note]-10;
	}
	
	/**
	 * Every scale has 30 entries, whatever the interval count.
	 */
	public static int[] buildScale(scaleName id){
		int[] intervals = (int[]) null;
		
		switch (id){
		// Major scale
		case Major: intervals = new int[]{2,2,1,2,2,2,1}; break;
		case MajorPentatonic: intervals = new int[]{2,2,3,2,3}; break;
		case Minor:intervals = new int[]{2,1,2,2,1,2,2}; break;
		case MinorPentatonic:intervals = new int[]{3,2,2,3,2}; break;
		case HarmonicMinor:intervals = new int[]{2,1,2,2,1,3,1}; break;
		case SpanishGypsy:intervals = new int[]{1,3,1,2,1,2,2}; break;
		case Mixolydian:intervals = new int[]{2,2,1,2,2,1,2}; break;
		case MadeUp1:intervals = new int[]{3,3,3,3}; break;
		case MadeUp2:intervals = new int[]{3,1,3,1,3,1}; break;
		}

		return buildScaleFromIntervals(intervals);
	}
	
	/**
	 * melancholy and danger, or an r outside the listed values, return null.
	 */
	public static scaleName selectRandomScaleByMood(mood theMood){
		int r = 0;
				
		if(theMood == mood.normal){
			r = Rand.gameRandomRangedInt(1, 2);
			if(r==1){return scaleName.Major;}
			if(r==2){return scaleName.MajorPentatonic;}
		}
		
		if(theMood == mood.dismayed){
			r = Rand.gameRandomRangedInt(1, 3);
			if(r==1){return scaleName.Minor;}
			if(r==2){return scaleName.MinorPentatonic;}
			if(r==3){return scaleName.HarmonicMinor;}
		}
		if(theMood == mood.mystery){
			r = Rand.gameRandomRangedInt(1, 2);
			if(r==1){return scaleName.MadeUp1;}
			if(r==2){return scaleName.MadeUp2;}
		}

		return null;
	}

	// Build a full scale from a handful of intervals.
	// i.e. step . step . step . step . step . step . step
	// if there are only two intervals for example a1,b2,a1,b2,a1,b2,a1,b2
	// this is quite ok, but it needs to loop ad-lib to fill the note array.
	public static int[] buildScaleFromIntervals(int[]intervals){
		// Intervals repeat as needed. MadeUp1 gives 0,3,6,...,87 across the 30 entries.
		int [] scale = new int[30];
		int numIntervals = intervals.length;
		
		int intervalPos = 0;
		int note = 0;
		for(int i=0;i<scale.length;i++){
			scale[i]=note;
			if(intervalPos>=numIntervals){
				intervalPos=0;
			}
			
			note += intervals[intervalPos];
			intervalPos++;
		}
		
		return scale;
	}
	
	// current pitch calls uses a simple exponential function.
	public static float getPitch(int semitone){
		semitone-=5;
	    return (float) Math.pow(2, ((semitone*1f)/12f));
		}

	public static void playMusicNotesFromBar(MusicBar theBar, int time, String instrumentName, int pitchAdjust){
		if(GlobalSettings.muteMusic){
			return;
		}

		for(int i=0;i<MusicBar.barDepth;i++){
			if(theBar.get(time, i)){
				// pitchAdjust shifts by scale degrees, not semitones.
				int scaledNote = transformToScale(i+pitchAdjust);
				float pitch = getPitch(scaledNote);
				playNote(instrumentName, pitch);
			}
		}
	}
	
	public static void playDrumsFromBar(MusicBar theBar, int time){
		if(GlobalSettings.muteMusic){
			return;
		}

		// All drums share one playback rate, getPitch(0) ≈ 0.749.
		float pitch = getPitch(0);
		if(theBar.get(time, 0))
			{playNote("Kick", pitch);}
		if(theBar.get(time, 1))
			{playNote("Snare", pitch);}
		if(theBar.get(time, 2))
			{playNote("HiHat", pitch);}
	}

}
