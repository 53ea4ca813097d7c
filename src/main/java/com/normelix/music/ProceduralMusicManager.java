/*
 * Plays a looping, procedurally generated song, driven by elapsed time passed in each frame. The
 * first call to Update fills several MusicBar grids through MusicBarGenerator and picks instrument
 * sound names. Update then adds up time and, on each beat, plays the current column of the grids
 * for the current section. The rows that are set go through transformToScale, getPitch and
 * playNote. All state is static and shared, so Update must be called every frame with elapsed
 * milliseconds for the beats, bars and loops to advance in step.
 */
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

public class ProceduralMusicManager {
    /**
     * Seconds built up within the current beat; Update subtracts one beat length at a time so any
     * overshoot carries into the next beat.
     */
    static float songPosition = 0;
    static int testNote = 1;
    /**
     * Two-bar variants for each part; the section chosen by loopCount decides which variant of
     * each part sounds.
     */
    static MusicBar bar_melody_main = new MusicBar();
    static MusicBar bar_melody_alt = new MusicBar();

    static MusicBar bar_guitar_main = new MusicBar();
    static MusicBar bar_guitar_alt = new MusicBar();

    static MusicBar bar_accom_main = new MusicBar();
    static MusicBar bar_accom_alt = new MusicBar();
    static MusicBar bar_drums_main = new MusicBar();
    /**
     * Makes Update generate the track lazily on its first call, so the bars are filled before any
     * column is read.
     */
    static boolean instrumentsInit = false;
    /**
     * Column (beat) within a bar, 0 to 7; it is passed to MusicBar.get as the time index.
     */
    static int songNoteId = 0;

    /**
     * barCount counts bars within one loop (two per loop), while totalBarCount counts bars since
     * the last regeneration.
     */
    static int barCount = 0;
    static int totalBarCount = 0;
    static int loopCount = 0;
    static boolean speedBoost = false;

    /**
     * Sound resource names passed to playNote; generateTrack replaces them with one of three
     * variants each.
     */
    static String songBass = "bass01";
    static String songLead = "lead01";
    static String songAccom = "accom01";


    enum mood {normal, dismayed, melancholy, mystery, danger}

    enum scaleName {Major, MajorPentatonic, Minor, MinorPentatonic, HarmonicMinor, SpanishGypsy, Mixolydian, MadeUp1, MadeUp2}

    /**
     * Scale used by transformToScale until the first random change at the end of a bar.
     */
    static scaleName currentScale = scaleName.MinorPentatonic;

    /**
     * Draws the bar-within-loop and loop counters at the top of the screen, at x 150, y 5.
     */
    public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
        String txt = "MUSIC";
        txt += "BAR: " + barCount;
        txt += " LOOP COUNT:" + loopCount;

        GameDisplay.drawText(txt, 150, 5, Color.white);
    }

    /**
     * Refills every bar in place and rerolls the three instrument names, so the next beat already
     * plays the new material.
     */
    public static void generateTrack() {
        MusicBarGenerator.generateMelody(bar_melody_main);
        MusicBarGenerator.generateMelody(bar_melody_alt);

        MusicBarGenerator.generateMelody(bar_guitar_main);
        MusicBarGenerator.generateArpegio(bar_guitar_alt);

        MusicBarGenerator.generateMelody(bar_accom_main);
        MusicBarGenerator.generateMelody(bar_accom_alt);
        MusicBarGenerator.generateDrums(bar_drums_main);

        int i = 0;

        i = Rand.gameRandomRangedInt(0, 2);

        // Any value outside the three cases leaves the previous name unchanged.
        switch (i) {
            default:
                break;
            case 0:
                songBass = "bass01";
                break;
            case 1:
                songBass = "bass02";
                break;
            case 2:
                songBass = "bass03";
                break;

        }
        i = Rand.gameRandomRangedInt(0, 2);
        switch (i) {
            default:
                break;
            case 0:
                songLead = "lead01";
                break;
            case 1:
                songLead = "lead02";
                break;
            case 2:
                songLead = "lead03";
                break;
        }
        i = Rand.gameRandomRangedInt(0, 2);
        switch (i) {
            default:
                break;
            case 0:
                songAccom = "accom01";
                break;
            case 1:
                songAccom = "accom02";
                break;
            case 2:
                songAccom = "accom03";
                break;

        }

    }


    /**
     * t is elapsed milliseconds since the previous call; at most one beat is played per call, even
     * if t spans more than one beat.
     */
    public static void Update(int t) {
        if (instrumentsInit == false) {
            instrumentsInit = true;
            generateTrack();
        }

        // Converts milliseconds to seconds to match beatTime.
        float time = (float) t / 1000;
        float bps = 180.0f;
        if (speedBoost) {
            bps *= 1.2f;
        }

        // Despite the name, this is milliseconds per beat: 60000 / 180 = 333.3 ms, so beatTime is
        // 0.333 s; with speedBoost it is 60000 / 216 = 277.8 ms, or 0.278 s.
        float beatsPerMinute = 60000 / bps;
        float beatTime = 1 * beatsPerMinute / 1000;


        // Slightly stretch and squeeze the timing of notes 3 and 4.
        float sync = 0.003f;
        if (songNoteId == 3) {
            time *= (1.0f - sync);
        }
        if (songNoteId == 4) {
            time *= (1.0f + sync);
        }

        songPosition += time;
        if (songPosition > beatTime) {
            songPosition -= beatTime;
            float pitch = testNote++;
            if (testNote > 17) {
                testNote = 1;
            }

            // Moves every note up by whole scale degrees, not semitones: two degrees in loop 1 and
            // one in loop 2.
            int pitchAdjust = 0;

            if (loopCount == 1) {
                pitchAdjust = 2;
            }
            if (loopCount == 2) {
                pitchAdjust = 1;
            }

            // The reset runs before the section is chosen, so loopCount goes 0,1,2,3,4 and then
            // starts again at 0 on the next beat.
            if (loopCount == 5) {
                loopCount = 0;
            }

            // Sections add layers in turn: bass and drums first, then accompaniment, then lead,
            // then the alternate accompaniment.
            if (loopCount == 0 || loopCount == 1) {
                playMusicNotesFromBar(bar_guitar_main, songNoteId, songBass, pitchAdjust);
                playDrumsFromBar(bar_drums_main, songNoteId);
            } else if (loopCount == 2) {
                playMusicNotesFromBar(bar_accom_main, songNoteId, songAccom, pitchAdjust);
                playMusicNotesFromBar(bar_guitar_main, songNoteId, songBass, pitchAdjust);
                playDrumsFromBar(bar_drums_main, songNoteId);
            } else if (loopCount == 3) {
                playMusicNotesFromBar(bar_melody_main, songNoteId, songLead, pitchAdjust);
                playMusicNotesFromBar(bar_accom_main, songNoteId, songAccom, pitchAdjust);
                playMusicNotesFromBar(bar_guitar_main, songNoteId, songBass, pitchAdjust);
                playDrumsFromBar(bar_drums_main, songNoteId);
            } else if (loopCount == 4 || loopCount == 5) {
                playMusicNotesFromBar(bar_melody_main, songNoteId, songLead, pitchAdjust);
                playMusicNotesFromBar(bar_accom_alt, songNoteId, songAccom, pitchAdjust);
                playMusicNotesFromBar(bar_guitar_main, songNoteId, songBass, pitchAdjust);
                playDrumsFromBar(bar_drums_main, songNoteId);
            } else if (loopCount == 6 || loopCount == 7) {
                playMusicNotesFromBar(bar_melody_alt, songNoteId, songLead, pitchAdjust);
                playMusicNotesFromBar(bar_accom_main, songNoteId, songAccom, pitchAdjust);
                playMusicNotesFromBar(bar_guitar_alt, songNoteId, songBass, pitchAdjust);
                playDrumsFromBar(bar_drums_main, songNoteId);
            }

            songNoteId++;
            if (songNoteId > 7) {
                songNoteId = 0;
                barCount++;
                totalBarCount++;
                if (barCount == 2) {
                    barCount = 0;
                    loopCount++;
                }

                // Because the check is strictly greater than 8, the track is rebuilt every ninth
                // bar.
                if (totalBarCount > 8) {
                    generateTrack();
                    totalBarCount = 0;
                    Logger.logMessage("MUSIC: regenerating track");
                }

                // The scale only changes on a bar boundary, and only when the roll returns 0.
                if (Rand.gameRandomRangedInt(0, 4) == 0) {
                    currentScale = ProceduralMusicManager.selectRandomScaleByMood(mood.normal);
                }
            }
        }
    }


    /**
     * Slick's Sound.play takes pitch as a speed factor and a fixed volume of 0.1; if
     * ResourceManager returns no sound for the name, nothing plays.
     */
    public static void playNote(String instrument, float pitch) {
        if (GlobalSettings.muteMusic) return;
        Sound snd = ResourceManager.getSound(instrument);
        if (snd != null) {
            snd.play(pitch, 0.1f);
        }
    }

    public static void toggleSpeedBoost(boolean value) {
        speedBoost = value;
    }

    /**
     * Wraps the note into the 30-entry scale and shifts it down 10 semitones. Example with
     * MinorPentatonic (0,3,5,7,...): note 2 gives 5 − 10 = −5.
     */
    public static int transformToScale(int note) {
        int[] scale = ProceduralMusicManager.buildScale(currentScale);
        int scaleSize = scale.length;
        while (note >= scaleSize) {
            note -= scaleSize;
        }
        return scale[note] - 10;
    }

    /**
     * Scale names with no case leave intervals null.
     */
    public static int[] buildScale(scaleName id) {
        int[] intervals = null;
        switch (id) {
            default:
                break;
            case Major:
                intervals = new int[]{2, 2, 1, 2, 2, 2, 1};
                break;
            case MajorPentatonic:
                intervals = new int[]{2, 2, 3, 2, 3};
                break;
            case Minor:
                intervals = new int[]{2, 1, 2, 2, 1, 2, 2};
                break;
            case MinorPentatonic:
                intervals = new int[]{3, 2, 2, 3, 2};
                break;
            case HarmonicMinor:
                intervals = new int[]{2, 1, 2, 2, 1, 3, 1};
                break;
            case SpanishGypsy:
                intervals = new int[]{1, 3, 1, 2, 1, 2, 2};
                break;
            case Mixolydian:
                intervals = new int[]{2, 2, 1, 2, 2, 1, 2};
                break;
            case MadeUp1:
                intervals = new int[]{3, 3, 3, 3};
                break;
            case MadeUp2:
                intervals = new int[]{3, 1, 3, 1, 3, 1};
                break;
        }
        return ProceduralMusicManager.buildScaleFromIntervals(intervals);
    }

    /**
     * Moods with no branch here (melancholy, danger), or a roll outside the listed values, fall
     * through to null.
     */
    public static scaleName selectRandomScaleByMood(mood theMood) {
        int r = 0;
        if (theMood == mood.normal) {
            r = Rand.gameRandomRangedInt(1, 2);
            if (r == 1) return scaleName.Major;
            if (r == 2) return scaleName.MajorPentatonic;
        }
        if (theMood == mood.dismayed) {
            r = Rand.gameRandomRangedInt(1, 3);
            if (r == 1) return scaleName.Minor;
            if (r == 2) return scaleName.MinorPentatonic;
            if (r == 3) return scaleName.HarmonicMinor;
        }
        if (theMood == mood.mystery) {
            r = Rand.gameRandomRangedInt(1, 2);
            if (r == 1) return scaleName.MadeUp1;
            if (r == 2) return scaleName.MadeUp2;
        }
        return null;
    }

    /**
     * Builds 30 cumulative semitone offsets and repeats the interval pattern as needed. Example
     * with Major: 0,2,4,5,7,9,11,12,14 and so on. intervals must be non-null and non-empty, or
     * indexing intervals[0] throws.
     */
    public static int[] buildScaleFromIntervals(int[] intervals) {
        int[] scale = new int[30];
        int numIntervals = intervals.length;
        int intervalPos = 0;
        int note = 0;
        for (int i = 0; i < scale.length; i++) {
            scale[i] = note;
            if (intervalPos >= numIntervals) intervalPos = 0;
            note = note + intervals[intervalPos++];
        }

        return scale;
    }

    /**
     * Equal-temperament playback rate, with semitone 5 as the normal rate 1.0. Example: −5 becomes
     * −10, giving 2^(−10/12) ≈ 0.561; 17 gives 2.0.
     */
    public static float getPitch(int semitone) {
        semitone -= 5;
        return (float) Math.pow(2, ((semitone * 1.0f) / 12.0f));
    }

    /**
     * Each row of the bar is a scale degree counted from the bottom. All rows set at column time
     * are played together as a chord.
     */
    public static void playMusicNotesFromBar(MusicBar theBar, int time, String instrumentName, int pitchAdjust) {
        if (GlobalSettings.muteMusic) return;

        for (int i = 0; i < MusicBar.barDepth; i++) {
            if (theBar.get(time, i) == true) {
                int scaledNote = ProceduralMusicManager.transformToScale(i + pitchAdjust);
                float pitch = ProceduralMusicManager.getPitch(scaledNote);
                ProceduralMusicManager.playNote(instrumentName, pitch);
            }
        }
    }

    /**
     * Rows 0, 1 and 2 trigger kick, snare and hi-hat. All use the fixed pitch getPitch(0) =
     * 2^(−5/12), about 0.749.
     */
    public static void playDrumsFromBar(MusicBar theBar, int time) {
        if (GlobalSettings.muteMusic) return;

        float pitch = ProceduralMusicManager.getPitch(0);
        if (theBar.get(time, 0) == true) {
            ProceduralMusicManager.playNote("Kick", pitch);
        }
        if (theBar.get(time, 1) == true) {
            ProceduralMusicManager.playNote("Snare", pitch);
        }
        if (theBar.get(time, 2) == true) {
            ProceduralMusicManager.playNote("HiHat", pitch);
        }
    }

}
