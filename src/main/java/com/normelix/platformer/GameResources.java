/*
 * Registers a long list of images, music tracks, sound effects and bitmap fonts with
 * ResourceManager, each under a string key. It then asks ResourceManager to load them all in one
 * call and copies selected images into public static fields, so drawing code can read them without
 * a lookup. init only delegates to loadPlatformerResources, whose steps must stay in order: all
 * AddResource calls first, then LoadResources, then the getSpriteSheet lookups that fill the
 * fields. Until that method has run, every static field here is null. The method ends by reading
 * the decal sheet's texture bytes and writing a counting pattern into that array.
 */
package com.normelix.platformer;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.opengl.Texture;

import com.normelix.platformer.ResourceManager.ResourceType;

/**
 * Holds no instance state: every member is static, so the loaded images are shared by the whole
 * program, and a second run of the loader simply reassigns the same fields.
 */
public class GameResources {

	/**
	 * Tile and sprite sheets, each filled by loadPlatformerResources from the key spelled the same
	 * but starting lower case, for example TilesForeground from tilesForeground; null until then.
	 */
	public static Image TilesForeground = null;
	public static Image TilesMiddle = null;
	public static Image TilesBackground = null;
	public static Image SpritesEntities = null;
	public static Image SpritesEntities32 = null;
	public static Image SpritesHud = null;
	public static Image SpritesDecals = null;

	/**
	 * Filled from blank320x240, backBuffer and blank256x256. The declaration order differs from
	 * the lookup order in the loader, which does not matter because each assignment stands alone.
	 */
	public static Image Blank320x240 = null;
	public static Image BackBuffer = null;
	public static Image Blank256x256 = null;
	
	/**
	 * Weapon and effect images, each bound to the lower-case key of the same name once resources
	 * are loaded.
	 */
	public static Image Arrow = null;
	public static Image Soul = null;
	public static Image Explosion = null;
	public static Image ExplosionBlack = null;
	public static Image Bow = null;
	public static Image Sword = null;
	public static Image Slingshot = null;
	public static Image Wand = null;

	/**
	 * Bound to the keys bowf, swordf, slingshotf and wandf, which differ from the keys of the
	 * fields above only by a trailing f.
	 */
	public static Image Bowf = null;
	public static Image Swordf = null;
	public static Image Slingshotf = null;
	public static Image Wandf = null;
	
	/**
	 * Bound to the keys shield and shieldf.
	 */
	public static Image Shield = null;
	public static Image Shieldf = null;
	
	/**
	 * Screen and effect images filled near the end of the loader; each depends on its lookup
	 * string matching the key used in the AddResource call above it.
	 */
	public static Image IntroScreenMask = null;
	public static Image IntroScreenBG = null;
	public static Image Flare = null;
	public static Image Flare2 = null;	
	public static Image BigLight = null;
	public static Image Border = null;
	public static Image BigSmoke = null;
	
	/**
	 * Entry point for loading. It does nothing but run loadPlatformerResources, so callers must
	 * invoke it before any field of this class is read, or they will get null.
	 */
	public static void init(){
		loadPlatformerResources();
	}
	
	
	/**
	 * Works in a fixed order: register keys with AddResource, call LoadResources once, bind the
	 * fields with getSpriteSheet, then touch the decal texture. Moving a field assignment above
	 * the LoadResources call would request a resource before the load step has run.
	 */
	public static void loadPlatformerResources(){
		// Each call passes a lookup key, a ResourceType and a file name. The key, not the file
		// name, is what the getSpriteSheet calls below and any other code use to reach the
		// resource.
		ResourceManager.AddResource("tilesForeground", ResourceType.SpriteSheet, "tilesForeground.png");
		ResourceManager.AddResource("tilesMiddle", ResourceType.SpriteSheet, "tilesMiddle.png");
		ResourceManager.AddResource("tilesBackground", ResourceType.SpriteSheet, "tilesBackground.png");
		ResourceManager.AddResource("spritesEntities", ResourceType.SpriteSheet, "spritesEntities.png");
		ResourceManager.AddResource("spritesEntities32", ResourceType.SpriteSheet, "spritesEntities32.png");
		ResourceManager.AddResource("blank320x240", ResourceType.SpriteSheet, "blank320x240.png");
		ResourceManager.AddResource("blank256x256", ResourceType.SpriteSheet, "blank256x256.png");
		ResourceManager.AddResource("backBuffer", ResourceType.SpriteSheet, "backBuffer.png");
		ResourceManager.AddResource("spritesHud", ResourceType.SpriteSheet, "spritesHud.png");
		ResourceManager.AddResource("spritesDecals", ResourceType.SpriteSheet, "spritesDecals.png");
		// mapobjects is registered but no field in this class holds it, so reaching it means
		// asking ResourceManager with this exact key. The key is all lower case while the file
		// name is mapObjects.png.
		ResourceManager.AddResource("mapobjects", ResourceType.SpriteSheet, "mapObjects.png");

		ResourceManager.AddResource("arrow", ResourceType.SpriteSheet, "arrow.png");
		ResourceManager.AddResource("soul", ResourceType.SpriteSheet, "soul.png");
		ResourceManager.AddResource("explosion", ResourceType.SpriteSheet, "explosion.png");
		ResourceManager.AddResource("explosionBlack", ResourceType.SpriteSheet, "explosionBlack.png");
		ResourceManager.AddResource("bow", ResourceType.SpriteSheet, "bow.png");
		ResourceManager.AddResource("slingshot", ResourceType.SpriteSheet, "slingshot.png");
		ResourceManager.AddResource("sword", ResourceType.SpriteSheet, "sword.png");
		ResourceManager.AddResource("wand", ResourceType.SpriteSheet, "wand.png");
		
		// The eight sword variants here and their _f counterparts below are likewise registered
		// without a field in this class.
		ResourceManager.AddResource("sword_cerimonial", ResourceType.SpriteSheet, "sword_cerimonial.png");
		ResourceManager.AddResource("sword_engraved", ResourceType.SpriteSheet, "sword_engraved.png");
		ResourceManager.AddResource("sword_fire", ResourceType.SpriteSheet, "sword_fire.png");
		ResourceManager.AddResource("sword_knights", ResourceType.SpriteSheet, "sword_knights.png");
		ResourceManager.AddResource("sword_magic", ResourceType.SpriteSheet, "sword_magic.png");
		ResourceManager.AddResource("sword_poisoned", ResourceType.SpriteSheet, "sword_poisoned.png");
		ResourceManager.AddResource("sword_rusty", ResourceType.SpriteSheet, "sword_rusty.png");
		ResourceManager.AddResource("sword_sharp", ResourceType.SpriteSheet, "sword_sharp.png");
		
		ResourceManager.AddResource("sword_cerimonial_f", ResourceType.SpriteSheet, "sword_cerimonial_f.png");
		ResourceManager.AddResource("sword_engraved_f", ResourceType.SpriteSheet, "sword_engraved_f.png");
		ResourceManager.AddResource("sword_fire_f", ResourceType.SpriteSheet, "sword_fire_f.png");
		ResourceManager.AddResource("sword_knights_f", ResourceType.SpriteSheet, "sword_knights_f.png");
		ResourceManager.AddResource("sword_magic_f", ResourceType.SpriteSheet, "sword_magic_f.png");
		ResourceManager.AddResource("sword_poisoned_f", ResourceType.SpriteSheet, "sword_poisoned_f.png");
		ResourceManager.AddResource("sword_rusty_f", ResourceType.SpriteSheet, "sword_rusty_f.png");
		ResourceManager.AddResource("sword_sharp_f", ResourceType.SpriteSheet, "sword_sharp_f.png");
		
		
		// These four keys add a bare trailing f to the base weapon keys, unlike the sword variants
		// above, which use _f.
		ResourceManager.AddResource("bowf", ResourceType.SpriteSheet, "bowf.png");
		ResourceManager.AddResource("slingshotf", ResourceType.SpriteSheet, "slingshotf.png");
		ResourceManager.AddResource("swordf", ResourceType.SpriteSheet, "swordf.png");
		ResourceManager.AddResource("wandf", ResourceType.SpriteSheet, "wandf.png");

		ResourceManager.AddResource("shield", ResourceType.SpriteSheet, "shield.png");
		ResourceManager.AddResource("shieldf", ResourceType.SpriteSheet, "shieldf.png");

		// These seven images are bound to fields further down. bigSmoke and bigLight are
		// registered in the reverse of their lookup order, which has no effect because the lookups
		// happen only after LoadResources.
		ResourceManager.AddResource("introScreenMask", ResourceType.SpriteSheet, "introScreenMask.png");
		ResourceManager.AddResource("introScreenBG", ResourceType.SpriteSheet, "introScreenBG.png");
		ResourceManager.AddResource("flare", ResourceType.SpriteSheet, "flare.png");
		ResourceManager.AddResource("flare2", ResourceType.SpriteSheet, "flare2.png");
		ResourceManager.AddResource("bigSmoke", ResourceType.SpriteSheet, "bigSmoke.png");
		ResourceManager.AddResource("bigLight", ResourceType.SpriteSheet, "bigLight.png");
		ResourceManager.AddResource("border", ResourceType.SpriteSheet, "border.png");
			
		// When GlobalSettings.loadMusic is false, none of the fifteen music keys (Dungeoning01 to
		// Dungeoning14 plus DungeoningIntro) is registered by this method.
		if (GlobalSettings.loadMusic){
			// Each \\ in these literals is one backslash character, so the stored path is
			// SOUNDS\music\Dungeoning01.ogg, passed to ResourceManager as written.
			ResourceManager.AddResource("Dungeoning01", ResourceType.Music, "SOUNDS\\music\\Dungeoning01.ogg");
			ResourceManager.AddResource("Dungeoning02", ResourceType.Music, "SOUNDS\\music\\Dungeoning02.ogg");
			ResourceManager.AddResource("Dungeoning03", ResourceType.Music, "SOUNDS\\music\\Dungeoning03.ogg");
			ResourceManager.AddResource("Dungeoning04", ResourceType.Music, "SOUNDS\\music\\Dungeoning04.ogg");
			ResourceManager.AddResource("Dungeoning05", ResourceType.Music, "SOUNDS\\music\\Dungeoning05.ogg");
			ResourceManager.AddResource("Dungeoning06", ResourceType.Music, "SOUNDS\\music\\Dungeoning06.ogg");
			ResourceManager.AddResource("Dungeoning07", ResourceType.Music, "SOUNDS\\music\\Dungeoning07.ogg");
			ResourceManager.AddResource("Dungeoning08", ResourceType.Music, "SOUNDS\\music\\Dungeoning08.ogg");
			ResourceManager.AddResource("Dungeoning09", ResourceType.Music, "SOUNDS\\music\\Dungeoning09.ogg");
			ResourceManager.AddResource("Dungeoning10", ResourceType.Music, "SOUNDS\\music\\Dungeoning10.ogg");
			ResourceManager.AddResource("Dungeoning11", ResourceType.Music, "SOUNDS\\music\\Dungeoning11.ogg");
			ResourceManager.AddResource("Dungeoning12", ResourceType.Music, "SOUNDS\\music\\Dungeoning12.ogg");
			ResourceManager.AddResource("Dungeoning13", ResourceType.Music, "SOUNDS\\music\\Dungeoning13.ogg");
			ResourceManager.AddResource("Dungeoning14", ResourceType.Music, "SOUNDS\\music\\Dungeoning14.ogg");
			ResourceManager.AddResource("DungeoningIntro", ResourceType.Music, "SOUNDS\\music\\DungeoningIntro.ogg");
		}
		
		
		// Sound effects are registered whatever loadMusic holds. The key need not match the file
		// name's case: skulljump loads skullJump.wav. Pairs such as player_land and playerLand, or
		// open_chest and openChest, point at different files and are separate entries.
		ResourceManager.AddResource("batflap", ResourceType.Sound, "SOUNDS\\batflap.wav");
		ResourceManager.AddResource("giantfootstep", ResourceType.Sound, "SOUNDS\\giantfootstep.wav");
		ResourceManager.AddResource("magic", ResourceType.Sound, "SOUNDS\\magic.wav");
		ResourceManager.AddResource("pickupland", ResourceType.Sound, "SOUNDS\\pickupland.wav");
		ResourceManager.AddResource("player_land", ResourceType.Sound, "SOUNDS\\player_land.wav");
		ResourceManager.AddResource("skulljump", ResourceType.Sound, "SOUNDS\\skullJump.wav");
		ResourceManager.AddResource("skullland", ResourceType.Sound, "SOUNDS\\skullLand.wav");
		ResourceManager.AddResource("blue_hanger_fire", ResourceType.Sound, "SOUNDS\\blue_hanger_fire.wav");
		// This key is also used for the explosion sprite sheet registered above, but here the type
		// is Sound; the Explosion field is filled through getSpriteSheet.
		ResourceManager.AddResource("explosion", ResourceType.Sound, "SOUNDS\\explosion.wav");
		ResourceManager.AddResource("pickup_collect", ResourceType.Sound, "SOUNDS\\pickup_collect.wav");
		ResourceManager.AddResource("player_fire", ResourceType.Sound, "SOUNDS\\player_fire.wav");
		ResourceManager.AddResource("player_shot_hit", ResourceType.Sound, "SOUNDS\\player_shot_hit.wav");
		ResourceManager.AddResource("slime_fire", ResourceType.Sound, "SOUNDS\\slime_fire.wav");
		ResourceManager.AddResource("take_damage", ResourceType.Sound, "SOUNDS\\take_damage.wav");
		ResourceManager.AddResource("open_chest", ResourceType.Sound, "SOUNDS\\open_chest.wav");
		ResourceManager.AddResource("bowFire", ResourceType.Sound, "SOUNDS\\bowFire.wav");
		ResourceManager.AddResource("batChirp", ResourceType.Sound, "SOUNDS\\batChirp.wav");
		ResourceManager.AddResource("fallDamage", ResourceType.Sound, "SOUNDS\\fallDamage.wav");
		ResourceManager.AddResource("fireMagic", ResourceType.Sound, "SOUNDS\\fireMagic.wav");
		ResourceManager.AddResource("arrowHit", ResourceType.Sound, "SOUNDS\\arrowHit.wav");
		ResourceManager.AddResource("footstep01", ResourceType.Sound, "SOUNDS\\footstep01.wav");
		ResourceManager.AddResource("footstep02", ResourceType.Sound, "SOUNDS\\footstep02.wav");
		ResourceManager.AddResource("footstep03", ResourceType.Sound, "SOUNDS\\footstep03.wav");
		ResourceManager.AddResource("playerLand", ResourceType.Sound, "SOUNDS\\playerLand.wav");
		ResourceManager.AddResource("magicFire", ResourceType.Sound, "SOUNDS\\magicFire.wav");
		ResourceManager.AddResource("openChest", ResourceType.Sound, "SOUNDS\\openChest.wav");
		ResourceManager.AddResource("slimeFire", ResourceType.Sound, "SOUNDS\\slimeFire.wav");
		ResourceManager.AddResource("slimeDie", ResourceType.Sound, "SOUNDS\\slimeDie.wav");
		ResourceManager.AddResource("slimeMove", ResourceType.Sound, "SOUNDS\\slimeMove.wav");
		ResourceManager.AddResource("swordSwing", ResourceType.Sound, "SOUNDS\\swordSwing.wav");
		ResourceManager.AddResource("slimeLand", ResourceType.Sound, "SOUNDS\\slimeLand.wav");
		ResourceManager.AddResource("slingshotFire", ResourceType.Sound, "SOUNDS\\slingshotFire.wav");
		ResourceManager.AddResource("ladderFootstep", ResourceType.Sound, "SOUNDS\\ladderFootstep.wav");
		ResourceManager.AddResource("blockLand", ResourceType.Sound, "SOUNDS\\blockLand.wav");
		ResourceManager.AddResource("pistonMoving", ResourceType.Sound, "SOUNDS\\pistonMoving.wav");
		ResourceManager.AddResource("pistonSlam", ResourceType.Sound, "SOUNDS\\pistonSlam.wav");
		ResourceManager.AddResource("particleSplat", ResourceType.Sound, "SOUNDS\\particleSplat.wav");
		
		ResourceManager.AddResource("bushHit", ResourceType.Sound, "SOUNDS\\bushHit.wav");
		ResourceManager.AddResource("playerDamage", ResourceType.Sound, "SOUNDS\\playerDamage.wav");
		ResourceManager.AddResource("xp", ResourceType.Sound, "SOUNDS\\xp.wav");
		ResourceManager.AddResource("ghost", ResourceType.Sound, "SOUNDS\\ghost.wav");
		ResourceManager.AddResource("enemyGlitter", ResourceType.Sound, "SOUNDS\\enemyGlitter.wav");
		ResourceManager.AddResource("splat", ResourceType.Sound, "SOUNDS\\splat.wav");
		ResourceManager.AddResource("drip", ResourceType.Sound, "SOUNDS\\drip.wav");
		ResourceManager.AddResource("batHit", ResourceType.Sound, "SOUNDS\\batHit.wav");
		ResourceManager.AddResource("rockThrow", ResourceType.Sound, "SOUNDS\\rockThrow.wav");
		
		ResourceManager.AddResource("ogreHit", ResourceType.Sound, "SOUNDS\\ogreHit.wav");
		ResourceManager.AddResource("softLand", ResourceType.Sound, "SOUNDS\\softLand.wav");
		ResourceManager.AddResource("flamePop01", ResourceType.Sound, "SOUNDS\\flamePop01.wav");
		ResourceManager.AddResource("flamePop02", ResourceType.Sound, "SOUNDS\\flamePop02.wav");
		ResourceManager.AddResource("flamePop03", ResourceType.Sound, "SOUNDS\\flamePop03.wav");
		ResourceManager.AddResource("flamePop04", ResourceType.Sound, "SOUNDS\\flamePop04.wav");
		ResourceManager.AddResource("flamePop05", ResourceType.Sound, "SOUNDS\\flamePop05.wav");
		
		ResourceManager.AddResource("pickupLandArrow", ResourceType.Sound, "SOUNDS\\pickupLandArrow.wav");
		ResourceManager.AddResource("pickupLandCoin", ResourceType.Sound, "SOUNDS\\pickupLandCoin.wav");
		ResourceManager.AddResource("pickupLandBottle", ResourceType.Sound, "SOUNDS\\pickupLandBottle.wav");
		ResourceManager.AddResource("pickupLandDull", ResourceType.Sound, "SOUNDS\\pickupLandDull.wav");
		ResourceManager.AddResource("pickupLandMetal", ResourceType.Sound, "SOUNDS\\pickupLandMetal.wav");
		
		ResourceManager.AddResource("crabHit", ResourceType.Sound, "SOUNDS\\crabHit.wav");
		ResourceManager.AddResource("ogreHit", ResourceType.Sound, "SOUNDS\\ogreHit.wav");
		ResourceManager.AddResource("ratHit", ResourceType.Sound, "SOUNDS\\ratHit.wav");
		ResourceManager.AddResource("slugHit", ResourceType.Sound, "SOUNDS\\slugHit.wav");
		ResourceManager.AddResource("towerKnightHit", ResourceType.Sound, "SOUNDS\\towerKnightHit.wav");
		
		ResourceManager.AddResource("levelUp", ResourceType.Sound, "SOUNDS\\levelUp.wav");
		ResourceManager.AddResource("magicShot", ResourceType.Sound, "SOUNDS\\magicShot.wav");
		ResourceManager.AddResource("magicShot2", ResourceType.Sound, "SOUNDS\\magicShot2.wav");
		
		ResourceManager.AddResource("menuBack", ResourceType.Sound, "SOUNDS\\menuBack.wav");
		ResourceManager.AddResource("menuMoveSelection", ResourceType.Sound, "SOUNDS\\menuMoveSelection.wav");
		ResourceManager.AddResource("menuSelect", ResourceType.Sound, "SOUNDS\\menuSelect.wav");
		ResourceManager.AddResource("tooltipAppear", ResourceType.Sound, "SOUNDS\\tooltipAppear.wav");
		
		ResourceManager.AddResource("menuOpen", ResourceType.Sound, "SOUNDS\\menuOpen.wav");
		ResourceManager.AddResource("menuClose", ResourceType.Sound, "SOUNDS\\menuClose.wav");
		
		ResourceManager.AddResource("logoSound", ResourceType.Sound, "SOUNDS\\logoSound.wav");
		
		ResourceManager.AddResource("useBluePotion", ResourceType.Sound, "SOUNDS\\useBluePotion.wav");
		ResourceManager.AddResource("healthUp", ResourceType.Sound, "SOUNDS\\healthUp.wav");
		
		ResourceManager.AddResource("statSound", ResourceType.Sound, "SOUNDS\\statSound.wav");
		ResourceManager.AddResource("statGood", ResourceType.Sound, "SOUNDS\\statGood.wav");
		ResourceManager.AddResource("statBad", ResourceType.Sound, "SOUNDS\\statBad.wav");
		
		ResourceManager.AddResource("crateOpen", ResourceType.Sound, "SOUNDS\\crateOpen.wav");
		ResourceManager.AddResource("stoneBlockDestroy", ResourceType.Sound, "SOUNDS\\stoneBlockDestroy.wav");
		ResourceManager.AddResource("stoneBlockDamage", ResourceType.Sound, "SOUNDS\\stoneBlockDamage.wav");
		ResourceManager.AddResource("woodLand1", ResourceType.Sound, "SOUNDS\\woodLand1.wav");
		ResourceManager.AddResource("woodLand2", ResourceType.Sound, "SOUNDS\\woodLand2.wav");
		ResourceManager.AddResource("woodLand3", ResourceType.Sound, "SOUNDS\\woodLand3.wav");
		
		ResourceManager.AddResource("playerDeath", ResourceType.Sound, "SOUNDS\\playerDeath.wav");
		ResourceManager.AddResource("swordHitWall", ResourceType.Sound, "SOUNDS\\swordHitWall.wav");
		
		ResourceManager.AddResource("skullHit", ResourceType.Sound, "SOUNDS\\skullHit.wav");
		ResourceManager.AddResource("wallSlugFire", ResourceType.Sound, "SOUNDS\\wallSlugFire.wav");
		ResourceManager.AddResource("scrollLand", ResourceType.Sound, "SOUNDS\\scrollLand.wav");
		
		ResourceManager.AddResource("playerJump", ResourceType.Sound, "SOUNDS\\playerJump.wav");
		
		
		// Font entries take a fourth argument: the .fnt descriptor comes third and its page image
		// fourth.
		ResourceManager.AddResource("arcadeFont", ResourceType.Font, "PressStart.fnt", "PressStart_0.png");
		ResourceManager.AddResource("5x5Font", ResourceType.Font, "5x5.fnt", "5x5_0.png");
		
		// One call loads everything registered above. A SlickException is only printed, and the
		// method then continues to the lookups below regardless.
		try {
			ResourceManager.LoadResources();
		} catch (SlickException e) {
			e.printStackTrace();
		}
		
		// Each lookup uses the key string from the matching AddResource call, and its result is
		// stored straight into the field with no null check.
		TilesForeground = ResourceManager.getSpriteSheet("tilesForeground");
		TilesMiddle = ResourceManager.getSpriteSheet("tilesMiddle");
		TilesBackground = ResourceManager.getSpriteSheet("tilesBackground");
		SpritesEntities = ResourceManager.getSpriteSheet("spritesEntities");
		SpritesEntities32 = ResourceManager.getSpriteSheet("spritesEntities32");
		Blank320x240 = ResourceManager.getSpriteSheet("blank320x240");
		BackBuffer = ResourceManager.getSpriteSheet("backBuffer");
		Blank256x256 = ResourceManager.getSpriteSheet("blank256x256");
		SpritesHud = ResourceManager.getSpriteSheet("spritesHud");
		SpritesDecals = ResourceManager.getSpriteSheet("spritesDecals");
		
		Arrow = ResourceManager.getSpriteSheet("arrow");
		Soul = ResourceManager.getSpriteSheet("soul");
		Explosion = ResourceManager.getSpriteSheet("explosion");
		ExplosionBlack = ResourceManager.getSpriteSheet("explosionBlack");
		Bow = ResourceManager.getSpriteSheet("bow");
		Sword = ResourceManager.getSpriteSheet("sword");
		Slingshot = ResourceManager.getSpriteSheet("slingshot");
		Wand = ResourceManager.getSpriteSheet("wand");

		Bowf = ResourceManager.getSpriteSheet("bowf");
		Swordf = ResourceManager.getSpriteSheet("swordf");
		Slingshotf = ResourceManager.getSpriteSheet("slingshotf");
		Wandf = ResourceManager.getSpriteSheet("wandf");
		
		Shield = ResourceManager.getSpriteSheet("shield");
		Shieldf = ResourceManager.getSpriteSheet("shieldf");
		
		IntroScreenMask = ResourceManager.getSpriteSheet("introScreenMask");
		IntroScreenBG = ResourceManager.getSpriteSheet("introScreenBG");
		Flare = ResourceManager.getSpriteSheet("flare");
		Flare2 = ResourceManager.getSpriteSheet("flare2");
		
		BigLight = ResourceManager.getSpriteSheet("bigLight");
		Border = ResourceManager.getSpriteSheet("border");
		BigSmoke = ResourceManager.getSpriteSheet("bigSmoke");
		
		// g is declared outside the try so it stays in scope after it; it remains null if
		// getGraphics throws a SlickException, which is only printed.
		Graphics g = null;
		try {
			// SpritesDecals is dereferenced here without a check, so the spritesDecals lookup
			// above must have produced an image, or a NullPointerException ends the method before
			// the texture step.
			g = SpritesDecals.getGraphics();
		} catch (SlickException e) {
			e.printStackTrace();
		}
		
		// The texture is taken from the same decal sheet, and its byte array is fetched once and
		// then written in place by the loop below.
		Texture tex = SpritesDecals.getTexture();
		byte[] pixelData = tex.getTextureData();
		
		// The bound comes from the array's own length, so an empty array leaves the loop body
		// unrun.
		int len = pixelData.length;
		for (int i=0; i<len; i++){
			// Casting the index to byte keeps its low eight bits, so values climb from 0 to 127,
			// wrap to -128 at index 128 and repeat every 256 entries. For example, index 200 gets
			// -56 and index 300 gets 44.
			pixelData[i] = (byte) i;
		}
	}
}
