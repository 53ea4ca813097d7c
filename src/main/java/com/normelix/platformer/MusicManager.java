/*
 * Plays one looping background track at a time with timed fades. queueTrack starts a fade-out of
 * the current track and records the new name; update, called with elapsed milliseconds, counts
 * fadeTime down and starts the queued track once it reaches zero. update also applies window focus
 * and the SaveGame.musicActive setting to the current track's volume, and selectAndPlayGameTrack
 * picks a random game track that differs from the last pick.
 */
package com.normelix.platformer;

import com.normelix.base.BuildModes;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Music;
import org.newdawn.slick.state.StateBasedGame;

public class MusicManager {

    static String mainMenuTrack = "DungeoningIntro";
    static String gameOverTrack = "DungeoningIntro";


    static String[] gameTracks = {
            "Dungeoning01",
            "Dungeoning02",
            "Dungeoning03",
            "Dungeoning04",
            "Dungeoning05",
            "Dungeoning06",
            "Dungeoning07",
            "Dungeoning08",
            "Dungeoning09",
            "Dungeoning10",
            "Dungeoning11",
            "Dungeoning12",
            "Dungeoning13",
            "Dungeoning14"
    };

    static Music currentTrack = null;
    static String lastGameTrack = "";
    static String queuedTrack = "";

    /**
     * Milliseconds left in the current fade-out; the queued track may start only once this is 0.
     */
    static int fadeTime = 0;
    static int fadeDuration = 1000;

    static float musicVolume = 0.15f;

    /**
     * Starts false, so the first update with focus counts as a focus change and restores the
     * volume.
     */
    static boolean focusLastUpdate = false;
    static boolean muted = false;

    public static void init() {

    }

    public static void reset() {

    }

    public static void update(GameContainer gc, int delta) {
        float time = delta / 1000f;

        if (fadeTime > 0) {
            fadeTime -= delta;
            // Clamped so the == 0 test below is met: with 16 ms frames, a 1000 ms fade ends on the
            // 63rd frame, where 8 - 16 would go negative.
            if (fadeTime < 0) {
                fadeTime = 0;
            }
        }

        if (queuedTrack != null && fadeTime == 0) {
            Music m = getMusic(queuedTrack);
            if (m != null) {
                // A fade cut short when this track was last stopped is still pending in Slick,
                // and would stop it again at once. A fade of no length clears it.
                m.fade(0, musicVolume, false);
                m.loop();
                // Starts silent when music is off or the window lacks focus; the blocks below
                // raise the volume when either changes.
                m.setVolume((muted || !gc.hasFocus()) ? 0 : musicVolume);
                currentTrack = m;
                queuedTrack = null;
            }
        }

        // Losing window focus silences the current track, and regaining it restores musicVolume
        // unless music is off.
        if (gc.hasFocus() != focusLastUpdate) {
            Logger.logMessage("Focus changed.");
            focusLastUpdate = gc.hasFocus();
            if (gc.hasFocus()) {
                if (currentTrack != null && !muted) {
                    currentTrack.setVolume(musicVolume);
                }
            } else {
                if (currentTrack != null) {
                    currentTrack.setVolume(0);
                    Logger.logMessage("Muting music.");
                }
            }
        }

        // Check for state changes in the music config.
        if (SaveGame.musicActive == 1 && muted) {
            // Only values 1 and 0 change anything; muted holds the last applied setting, so each
            // change sets the volume once.
            if (currentTrack != null) {
                currentTrack.setVolume(musicVolume);
            }
            muted = false;
        } else if (SaveGame.musicActive == 0 && !muted) {
            if (currentTrack != null) {
                currentTrack.setVolume(0);
            }
            muted = true;
        }
    }

    public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {

    }

    public static boolean isMusicAvailable() {
        // Music can be disabled via config
        if (SaveGame.musicActive == 0) return false;
        if (GlobalSettings.muteMusic) return false;
        if (!GlobalSettings.loadMusic) return false;
        return true;
    }

    public static Music getMusic(String name) {
        return ResourceManager.getMusic(name);
    }

    public static void queueTrack(String name) {
        // Asking for the playing track again is ignored unless a fade is under way, in which case
        // the track is queued to restart after the fade.
        if (isTrackPlaying(name) && fadeTime == 0) return;
        fadePlayingTrack();
        queuedTrack = name;
    }

    public static void fadePlayingTrack() {
        if (currentTrack == null) return;
        if (!currentTrack.playing()) {
            // A track that is not playing needs no fade, so the queued track can start on the next
            // update.
            fadeTime = 0;
        } else {
            currentTrack.fade(fadeDuration, 0, true);
            fadeTime = fadeDuration;
        }
    }

    public static boolean isTrackPlaying(String name) {
        if (currentTrack != null) {
            Music m = getMusic(name);
            if (m != null) {
                // Checks the named track's own state, which may differ from currentTrack.
                if (m.playing()) return true;
            }
        }
        return false;
    }

    public static void playTitleMusic() {
        if (!isMusicAvailable()) return;
        queueTrack("DungeoningIntro");
    }

    public static void playDeathMusic() {
        if (!isMusicAvailable()) return;
        queueTrack("DungeoningIntro");
    }

    public static void selectAndPlayGameTrack() {
        if (!isMusicAvailable()) return;
        String trackName = lastGameTrack;
        int numTracks = gameTracks.length;

        if (GlobalSettings.buildMode == BuildModes.DEMO) {
            // Demo builds draw only from the first half of the list, Dungeoning01 to Dungeoning07.
            numTracks = numTracks / 2;
        }

        // trackName starts equal to lastGameTrack, so at least one draw is made, and drawing
        // repeats until it yields an array element other than the previous pick.
        while (trackName == lastGameTrack) {
            trackName = gameTracks[Rand.seededRandomRangedInt(0, numTracks - 1)];
        }
        Logger.logMessage("Chosen Track:" + trackName);
        queueTrack(trackName);
        lastGameTrack = trackName;
    }
}
