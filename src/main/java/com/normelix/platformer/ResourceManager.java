/*
 * Keeps a registry of asset descriptors and loads each one by type into a map keyed by its id.
 * Init must run first, because it creates every list and map. AddResource calls must come before
 * LoadResources, which walks the registry in the order the items were added. Music is deferred by
 * default: LoadResources skips it, and getMusic loads a track the first time it is asked for,
 * through loadMusicTrack. The getters return null for ids that were never loaded.
 */
package com.normelix.platformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Font;
import org.newdawn.slick.Image;
import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.util.Log;

public class ResourceManager {

	enum ResourceType {
		SpriteSheet,Sound,Text,Image,Font, Music
	};

	static boolean verbose = false;

	public static class resourceDescriptor {
		public String id;
		public com.normelix.platformer.ResourceManager.ResourceType type;
		public String path;
		public String path2;
		/**
		 * For sprite sheets this is the width and height of each cell. Only the overload that
		 * takes a size sets it to anything other than 16.
		 */
		public int size;
	}

	static List<resourceDescriptor> resourceList;
	static Map<String, SpriteSheet> spriteSheetList;
	static Map<String, Image> imageList;

	static Map<String, Sound> soundList;
	static Map<String, String> textList;
	static Map<String, Font> fontList;
	static Map<String, Music> musicList;

	/**
	 * While this is true, LoadResources leaves music unloaded and getMusic loads each track when
	 * it is first requested.
	 */
	static boolean deferMusicLoad = true;

	public static void AddResource(String id, ResourceType type, String path) {
		resourceDescriptor newItem = new resourceDescriptor();
		newItem.id = id;
		newItem.type = type;
		newItem.path = path;
		newItem.size = 16;
		resourceList.add(newItem);
	}

	public static void AddResource(String id, ResourceType type, String path,
			String path2) {
		resourceDescriptor newItem = new resourceDescriptor();
		newItem.id = id;
		newItem.type = type;
		newItem.path = path;
		// Only the Font branch reads path2, using it as the glyph image that goes with the font
		// descriptor in path.
		newItem.path2 = path2;
		newItem.size = 16;
		resourceList.add(newItem);
	}

	public static void AddResource(String id, ResourceType type, String path,
			int size) {
		resourceDescriptor newItem = new resourceDescriptor();
		newItem.id = id;
		newItem.type = type;
		newItem.path = path;
		newItem.size = size;
		resourceList.add(newItem);
	}

	public static void Init() {
		resourceList = new ArrayList<resourceDescriptor>();
		spriteSheetList = new HashMap<String, SpriteSheet>();
		soundList = new HashMap<String, Sound>();
		textList = new HashMap<String, String>();
		imageList = new HashMap<String, Image>();
		fontList = new HashMap<String, Font>();
		musicList = new HashMap<String, Music>();
	}

	/**
	 * Loads all of the resources that have been added to the resource manager.
	 * 
	 * @throws SlickException
	 */
	public static void LoadResources() throws SlickException {
		// A SlickException from any item stops the loop and propagates, so items registered after
		// it stay unloaded.
		for (int i = 0; i < resourceList.size(); i++) {
			resourceDescriptor item = resourceList.get(i);

			if (item.type == ResourceType.SpriteSheet) {
				if (verbose)
					Log.info("Loading Spritesheet: " + item.path);
				// The sheet is cut into square cells of item.size pixels, for example 16x16 when
				// the default is used.
				SpriteSheet sheet = new SpriteSheet(item.path, item.size,
						item.size);
				// Nearest-neighbour filtering keeps pixel art sharp when the buffer is scaled up.
				sheet.setFilter(Image.FILTER_NEAREST);
				spriteSheetList.put(item.id, sheet);
			}

			if (item.type == ResourceType.Image) {
				if (verbose)
					Log.info("Loading Spritesheet: " + item.path);
				Image sheet = new Image(item.path);
				sheet.setFilter(Image.FILTER_NEAREST);
				imageList.put(item.id, sheet);
			}
			
			// This else-if chain is separate from the two ifs above it. Because each type matches
			// only one test, each descriptor is handled once.
			if(item.type == ResourceType.Font) {
				if (verbose)
					Log.info("Loading Font: " + item.path);
				Font fnt = new AngelCodeFont(item.path, new Image(item.path2));
				fontList.put(item.id, fnt);
			} else if (item.type == ResourceType.Sound) {
				if (verbose)
					Log.info("Loading sound: " + item.path);
				Sound sound = new Sound(item.path);
				soundList.put(item.id, sound);
			} else if (item.type == ResourceType.Text) 
			{
				if (verbose)
					Log.info("Added Text: " + item.path);
				// No file is read for a Text resource: the path string itself is stored as the
				// text.
				textList.put(item.id, item.path);
			} else if(item.type == ResourceType.Music && deferMusicLoad == false)
			{
				// This runs only when music loading is not deferred.
				if (verbose)
					Log.info("Loading music: " + item.path);
				Music music = new Music(item.path);
				musicList.put(item.id, music);
				
			}

		}
	}

	public static SpriteSheet getSpriteSheet(String id) {
		SpriteSheet found = spriteSheetList.get(id);
		return found;		
	}

	public static Image getImage(String id) {
		Image found = imageList.get(id);
		return found;		
	}	
	
	public static Sound getSound(String id) {
		return soundList.get(id);
	}

	public static Music getMusic(String id) {
		// A missing entry, or a null one left by a failed load, triggers a load, so a failing
		// track is retried on every call.
		if(musicList.get(id)==null)
		{
			loadMusicTrack(id);			
		}
		
		return musicList.get(id);
	}

	public static void loadMusicTrack(String id) {
		for (int i = 0; i < resourceList.size(); i++) {
			resourceDescriptor item = resourceList.get(i);

			// The match is on id only, so every descriptor with this id is loaded as Music
			// whatever its type, and with duplicate ids the last one wins.
			if (item.id.compareTo(id) == 0) {
				if (verbose)
					Log.info("Loading music: " + item.path);
				
				Music music = null;
				try {
					music = new Music(item.path);
				} catch (SlickException e) {
					e.printStackTrace();
				}
				musicList.put(item.id, music);
			}
		}		
	}
	
	public static Font getFont(String id) {
		return fontList.get(id);
	}
	
	public static void playSound(String id) {
		// Does nothing when sound effects are muted, sounds are off in the menu, or the id is
		// unknown.
		if (SoundManager.areSoundsEnabled() == false)
			return;

		Sound snd = soundList.get(id);
		// An id with no loaded sound is silently ignored.
		if(snd != null)
			snd.play();
	}

}
