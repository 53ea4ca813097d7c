/*
 * Holds the static balance tables for enemies and turns them into per-run values. init() builds
 * one EnemyConfig per EnemyType, indexed by ordinal, and fills in stats, generator data, hit
 * sounds and damage resistances. It must run before any getter, since the array starts out holding
 * nulls. The getters then read these configs and scale health and XP by the new game plus level
 * from GameStats. spawnPickupOnDestroy picks a loot list per enemy type, hands each entry to
 * GameHelpers.spawnPickupOccasionally, and ends with one coin call that every type shares.
 */
package com.normelix.platformer;

import com.normelix.base.EnemyType;
import com.normelix.base.PayloadType;
import com.normelix.base.PickupType;
import com.normelix.utils.Rand;

import org.newdawn.slick.geom.Vector2f;

public class GameBalancing {

	/**
	 * Preset resistance levels that are copied into EnemyConfig fields. BASE is the starting value
	 * of every resistance, and setEnemyResistances overrides some of them with WEAK, STRONG or
	 * FULL. The floats are copied by value, so changing a preset after init leaves configs that
	 * are already filled unchanged.
	 */
	static public float BASE=0.5f;
	static public float WEAK=0.8f;
	static public float STRONG=0.2f;
	static public float FULL=0.0f;
	

	/**
	 * Sized from the enum when the class loads and indexed by ordinal, so each EnemyType owns
	 * exactly one slot. Every slot stays null until init() runs, and callers that read fields
	 * through getEnemy before then throw a NullPointerException.
	 */
	public static EnemyConfig[] enemyConfig = new EnemyConfig[EnemyType.values().length];

	public static float gameMultiplier = 1.0f;
	
	/**
	 * Mutable per-type record. A type that init never calls set on keeps zero health, weight, XP
	 * and progress. A type that setExtra also skips keeps a null payloadType and an empty hit
	 * sound.
	 */
	public static class EnemyConfig {
		public float health;
		public float xp;
		public float weight;
		public float gameProgress;
		public int generatorObjectType;
		public PayloadType payloadType;
		public String enemyHitSound="";
		/**
		 * Every resistance starts at BASE (0.5) when the config is created; setEnemyResistances
		 * overwrites only the ones it names.
		 */
		public float resistPhysical=BASE;
		public float resistFire=BASE;
		public float resistPoison=BASE;
		public float resistBleed=BASE;
		public float resistMagic=BASE;
		
		/**
		 * Besides storing the four stats, this resets generatorObjectType to 0. It must therefore
		 * run before setExtra for the same type, or it wipes the object type that setExtra stored;
		 * init keeps that order.
		 */
		public void set(float health, float xp, float weight, float gameProgress) {
			this.health=health;
			this.xp=xp;
			this.weight=weight;
			this.gameProgress=gameProgress;
			this.generatorObjectType=0;
			
		}
		
		/**
		 * Stores the generator object type, payload type and hit sound name. init passes an empty
		 * string for types that have no hit sound.
		 */
		public void setExtra(int objectType, PayloadType payloadType, String hitSound) {
			this.generatorObjectType=objectType;
			this.payloadType=payloadType;
			this.enemyHitSound=hitSound;
		}
		
	}
				
	/**
	 * Plain array lookup by ordinal with no null check. It returns the same shared instance each
	 * time, so writes to the result change the table for every caller.
	 */
	static public EnemyConfig getEnemy(EnemyType enemy) {
		return enemyConfig[enemy.ordinal()];
	}
	
	/**
	 * Grows by a quarter per new game plus level: level 0 gives 1.0 and level 2 gives 1.5.
	 * getEnemyXP reuses this same factor for XP scaling.
	 */
	public static float computeDifficultyMultiplierForHealth() {
		int ngp = GameStats.currentGameNewGamePlusLevel;
		float value = 1f;
		value += (float)ngp * 0.25f;		
		
		return value;		
	}

	/**
	 * Same shape as the health multiplier with a smaller step of 0.15: level 0 gives 1.0 and level
	 * 2 gives 1.3. Nothing in this class calls it.
	 */
	public static float computeDifficultyMultiplierForPlayerDamageTaken() {
		int ngp = GameStats.currentGameNewGamePlusLevel;
		float value = 1f;
		value += (float)ngp * 0.15f;		
		
		return value;		
	}

	

	/**
	 * Creates fresh configs first, so calling init again discards any earlier edits and rebuilds
	 * the whole table from these literals.
	 */
	public static void init() {
		for (int i=0;i<EnemyType.values().length;i++) {
			enemyConfig[i] = new EnemyConfig();
		}
	
		// Arguments are health, XP, weight and game progress, in that order; for example, OGRE
		// starts at 65 health and 55 base XP.
		getEnemy(EnemyType.GREEN_SLIME).set(6,10,1,0.01f);
		getEnemy(EnemyType.BAT).set(10,20,0.5f,0.5f);
		getEnemy(EnemyType.GHOST).set(7,20,1,0.3f);
		getEnemy(EnemyType.RAT).set(6,15,0.5f,0.1f);
		getEnemy(EnemyType.CHEST_MONSTER).set(20,25,3f,0f);
		getEnemy(EnemyType.RED_SLIME).set(20,30,1,0.15f);
		getEnemy(EnemyType.BLUE_GHOUL).set(20,25,3f,0.4f);
		getEnemy(EnemyType.RED_GHOUL).set(40,45,3f,0.5f);
		getEnemy(EnemyType.OGRE).set(65,55,9,0.7f);
		getEnemy(EnemyType.BLUE_THIEF).set(25,25,4f,0.1f);
		getEnemy(EnemyType.ASSASSIN).set(25,25,4f,0.1f);
		getEnemy(EnemyType.BLUE_HANGAR).set(30,1,1f,0.2f);
		getEnemy(EnemyType.SENTINEL).set(85,65,1f,0.8f);
		getEnemy(EnemyType.SKULL).set(30,25,3f,0.3f);
		getEnemy(EnemyType.MINISKULL).set(15,15,2f,0.3f);
		getEnemy(EnemyType.FLAMINGSKULL).set(55,35,4f,0.5f);
		getEnemy(EnemyType.THORN_BUSH).set(10,15,1f,0f);
		getEnemy(EnemyType.BARREL).set(15,15,1f,0f);
		getEnemy(EnemyType.CRATE).set(2,15,1f,0f);
		getEnemy(EnemyType.FLYING_CRAB).set(45,35,2f,0.8f);
		getEnemy(EnemyType.FIRE_SPRITE).set(55,35,1f,0.4f);
		getEnemy(EnemyType.BLUE_SLIME).set(25,25,1f,0.2f);
		getEnemy(EnemyType.WALL_SLUG).set(35,15,1f,0.7f);
		getEnemy(EnemyType.WITCH).set(17,35,1f,0.7f);
		getEnemy(EnemyType.ZOMBIE_PLAYER).set(20,35,1f,0.7f);
		getEnemy(EnemyType.TOWER_KNIGHT).set(30,55,1.5f,0.7f);
		getEnemy(EnemyType.GOON).set(65,55,1.5f,0.7f);
		getEnemy(EnemyType.EYESORE).set(25,55,1.5f,0.7f);
		
		
		
		// Second pass that sets generator object type, payload and hit sound. It must come after
		// the set calls above, because set zeroes generatorObjectType.
		getEnemy(EnemyType.GREEN_SLIME).setExtra(100,PayloadType.PHYS_GREEN_SLIME,"slimeDie");
		getEnemy(EnemyType.RED_SLIME).setExtra(104,PayloadType.PHYS_RED_SLIME,"slimeDie");
		getEnemy(EnemyType.BAT).setExtra(106,PayloadType.PHYS_BAT,"batHit");
		getEnemy(EnemyType.FLYING_CRAB).setExtra(115,PayloadType.PHYS_FLYING_CRAB,"crabHit");
		getEnemy(EnemyType.BLUE_GHOUL).setExtra(102,PayloadType.PHYS_BLUE_GHOUL,"take_damage");
		getEnemy(EnemyType.RED_GHOUL).setExtra(112,PayloadType.PHYS_RED_GHOUL,"take_damage");
		getEnemy(EnemyType.OGRE).setExtra(103,PayloadType.PHYS_OGRE,"ogreHit");
		getEnemy(EnemyType.BLUE_THIEF).setExtra(116,PayloadType.PHYS_BLUE_THIEF,"take_damage");
		getEnemy(EnemyType.ASSASSIN).setExtra(136,PayloadType.PHYS_ASSASSIN,"take_damage");
		getEnemy(EnemyType.BLUE_HANGAR).setExtra(101,PayloadType.PHYS_BLUE_HANGAR,"slugHit");
		getEnemy(EnemyType.SENTINEL).setExtra(114,PayloadType.PHYS_SENTINEL,"take_damage");
		getEnemy(EnemyType.SKULL).setExtra(105,PayloadType.PHYS_SKULL,"skullHit");
		getEnemy(EnemyType.MINISKULL).setExtra(135,PayloadType.PHYS_MINISKULL,"skullHit");
		getEnemy(EnemyType.FLAMINGSKULL).setExtra(117,PayloadType.PHYS_FLAMINGSKULL,"skullHit");
		getEnemy(EnemyType.THORN_BUSH).setExtra(110,PayloadType.PHYS_THORN_BUSH,"bushHit");
		getEnemy(EnemyType.BARREL).setExtra(14,PayloadType.PHYS_BARREL,"");
		getEnemy(EnemyType.CRATE).setExtra(18,PayloadType.PHYS_CRATE,"arrowHit");
		getEnemy(EnemyType.FIRE_SPRITE).setExtra(120,PayloadType.PHYS_FIRE_SPRITE,"");
		getEnemy(EnemyType.BLUE_SLIME).setExtra(121,PayloadType.PHYS_BLUE_SLIME,"slimeDie");
		getEnemy(EnemyType.GHOST).setExtra(122,PayloadType.PHYS_GHOST,"slimeDie");
		getEnemy(EnemyType.WALL_SLUG).setExtra(123,PayloadType.PHYS_WALL_SLUG,"slugHit");
		getEnemy(EnemyType.RAT).setExtra(126,PayloadType.PHYS_RAT,"ratHit");
		getEnemy(EnemyType.WITCH).setExtra(127,PayloadType.PHYS_WITCH,"batHit");
		getEnemy(EnemyType.CHEST_MONSTER).setExtra(128,PayloadType.PHYS_CHEST_MONSTER,"take_damage");

		// These five types get only setExtra and no set call, so their health, XP, weight and
		// progress stay 0. getEnemyXP still reports 1 XP for them because of its floor.
		getEnemy(EnemyType.SPIKE).setExtra(12,PayloadType.PHYS_SPIKE,"");
		getEnemy(EnemyType.FALLING_BLOCK).setExtra(108,PayloadType.PHYS_FALLING_BLOCK,"");
		getEnemy(EnemyType.PISTON).setExtra(107,PayloadType.PHYS_PISTON,"");
		getEnemy(EnemyType.POISON_CLOUD).setExtra(129,PayloadType.PHYS_POISON_CLOUD,"");
		getEnemy(EnemyType.FIRE_JET).setExtra(130,PayloadType.PHYS_FIRE_JET,"");
		
		getEnemy(EnemyType.ZOMBIE_PLAYER).setExtra(131,PayloadType.PHYS_ZOMBIE_PLAYER,"playerDamage");
		getEnemy(EnemyType.TOWER_KNIGHT).setExtra(132,PayloadType.PHYS_TOWER_KNIGHT,"towerKnightHit");
		getEnemy(EnemyType.GOON).setExtra(133,PayloadType.PHYS_GOON,"towerKnightHit");
		getEnemy(EnemyType.EYESORE).setExtra(134,PayloadType.PHYS_EYESORE,"towerKnightHit");
		
		// Runs last, on the configs created above; any resistance not named there stays at BASE.
		setEnemyResistances();
		
	}
	
	/**
	 * Needs the configs from init to exist; otherwise the first getEnemy call returns null and the
	 * field assignment throws.
	 */
	public static void setEnemyResistances() {
		//baseline enemy resistances
		
		//type NA
		getEnemy(EnemyType.NA).resistFire=1f;
		// Together with the fire line above, this gives NA 1 in all five resistances, a value none
		// of the four presets use.
		getEnemy(EnemyType.NA).resistBleed=1f;
		getEnemy(EnemyType.NA).resistMagic=1f;
		getEnemy(EnemyType.NA).resistPhysical=1f;
		getEnemy(EnemyType.NA).resistPoison=1f;
		
		//physical
		getEnemy(EnemyType.GREEN_SLIME).resistPhysical=WEAK;
		getEnemy(EnemyType.BLUE_HANGAR).resistPhysical=WEAK;		
		//fire
		getEnemy(EnemyType.GREEN_SLIME).resistFire=WEAK;
		getEnemy(EnemyType.RED_SLIME).resistFire=WEAK;
		getEnemy(EnemyType.BLUE_HANGAR).resistFire=WEAK;
		//bleeding
		getEnemy(EnemyType.GREEN_SLIME).resistBleed=STRONG;
		getEnemy(EnemyType.RED_SLIME).resistBleed=STRONG;
		getEnemy(EnemyType.BLUE_HANGAR).resistBleed=STRONG;
		getEnemy(EnemyType.WALL_SLUG).resistBleed=STRONG;
		getEnemy(EnemyType.WALL_SLUG).resistBleed=STRONG;
		
		// FULL is 0, the lowest preset; here it is applied to magic for both ghoul types and the
		// witch.
		getEnemy(EnemyType.BLUE_GHOUL).resistMagic=FULL;
		getEnemy(EnemyType.RED_GHOUL).resistMagic=FULL;
		getEnemy(EnemyType.WITCH).resistMagic=FULL;
		
		getEnemy(EnemyType.TOWER_KNIGHT).resistPhysical=STRONG;
		getEnemy(EnemyType.TOWER_KNIGHT).resistBleed=STRONG;
		
		getEnemy(EnemyType.THORN_BUSH).resistFire=WEAK;
		getEnemy(EnemyType.THORN_BUSH).resistMagic=FULL;
		getEnemy(EnemyType.THORN_BUSH).resistBleed=STRONG;
		getEnemy(EnemyType.THORN_BUSH).resistPoison=FULL;
		getEnemy(EnemyType.SKULL).resistBleed=FULL;
		getEnemy(EnemyType.FLAMINGSKULL).resistBleed=FULL;
		
		getEnemy(EnemyType.WITCH).resistFire=WEAK;
		getEnemy(EnemyType.CHEST_MONSTER).resistFire=WEAK;
		
		// GHOST gets FULL (0) for fire, bleed and poison, STRONG (0.2) for physical, and WEAK
		// (0.8) only for magic.
		getEnemy(EnemyType.GHOST).resistPhysical=STRONG;
		getEnemy(EnemyType.GHOST).resistFire=FULL;
		getEnemy(EnemyType.GHOST).resistMagic=WEAK;
		getEnemy(EnemyType.GHOST).resistBleed=FULL;
		getEnemy(EnemyType.GHOST).resistPoison=FULL;
		
		// Explicitly assigns BASE, the same value the field already holds by default.
		getEnemy(EnemyType.EYESORE).resistPhysical=BASE;
		getEnemy(EnemyType.EYESORE).resistFire=FULL;
		getEnemy(EnemyType.EYESORE).resistMagic=WEAK;
		getEnemy(EnemyType.EYESORE).resistBleed=WEAK;
		getEnemy(EnemyType.EYESORE).resistPoison=FULL;
		
	}
	
	/**
	 * Multiplies the table health by the new game plus factor: OGRE's 65 at level 2 gives 65 × 1.5
	 * = 97.5. The initial 0 is overwritten at once.
	 */
	public static float getEnemyStartingHealth(EnemyType type) {
		float health = 0;
		health = getEnemy(type).health;
		float scalingValue = computeDifficultyMultiplierForHealth();
		return health * scalingValue;		
	}

	/**
	 * Returns the table weight unscaled, regardless of the new game plus level.
	 */
	public static float getEnemyWeight(EnemyType type) {
		float weight = 0;
		weight = getEnemy(type).weight;
		return weight;		
	}

	
	
	public static float getEnemyXP(EnemyType type) {
		float xp = 0;
		
		
		// Cuts every type's XP to about a third before the floor below is applied.
		float globalScaling = 0.33f;
		
		float scalingValue = computeDifficultyMultiplierForHealth();
		float enemyXP = getEnemy(type).xp;
		
		// Example: GREEN_SLIME at level 0 gives 10 × 1.0 × 0.33 = 3.3, and RED_GHOUL at level 2
		// gives 45 × 1.5 × 0.33 ≈ 22.3.
		xp = enemyXP * scalingValue * globalScaling;
		
		//xp scales with difficulty and never drops below 1
		if (xp<1) {xp=1;}
		// The floor above catches low-XP types: BLUE_HANGAR's 1 × 1.0 × 0.33 = 0.33 becomes 1, as
		// do types with no set call. The result is logged on every call.
		Logger.logMessage("Enemy XP:" + xp);
		return xp;		
	}

	public static String getEnemyHitSound(EnemyType type) {
		return getEnemy(type).enemyHitSound;
	}
	
	/**
	 * Chooses a loot list by type. Each entry is one call to GameHelpers.spawnPickupOccasionally
	 * with a pickup type, the position and an integer that differs per entry. Repeated COIN lines
	 * each make their own call. Types without a case, such as ASSASSIN, BLUE_SLIME, FIRE_SPRITE
	 * and EYESORE, fall to default and still get the final coin call.
	 */
	public static void spawnPickupOnDestroy(EnemyType type, Vector2f midPoint) {
		// Sums the values the helper returns in the BARREL and CHEST_MONSTER/CRATE cases; a zero
		// sum there triggers a fallback apple.
		int count=0;
		switch (type) {
		case GREEN_SLIME:
			GameHelpers.spawnPickupOccasionally(PickupType.PINK_MUSHROOM,midPoint,4);
			break;
		case RED_SLIME:
			GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION_SMALL,midPoint,6);
			break;
		case BAT:
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,4);
			break;
		case FLYING_CRAB:
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,3);
			break;
		case BLUE_GHOUL:
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION,midPoint,13);
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION_SMALL,midPoint,3);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case RED_GHOUL:
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION,midPoint,10);
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION_SMALL,midPoint,5);
			GameHelpers.spawnPickupOccasionally(PickupType.WAND_FIREMANCER,midPoint,20);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case OGRE:
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION_SMALL,midPoint,5);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case BLUE_THIEF:
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION,midPoint,13);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case BLUE_HANGAR:
			GameHelpers.spawnPickupOccasionally(PickupType.CHEST_KEY,midPoint,8);
			GameHelpers.spawnPickupOccasionally(PickupType.DOOR_KEY,midPoint,15);
			break;
		case SENTINEL:
			GameHelpers.spawnPickupOccasionally(PickupType.ARROW_5,midPoint,6);
			GameHelpers.spawnPickupOccasionally(PickupType.CHEST_KEY,midPoint,4);
			break;
		case SKULL:
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case FLAMINGSKULL:
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			break;
		case THORN_BUSH:
			// Rolls once per bush. The three equality checks below exclude each other, so at most
			// one berry call runs, and a roll outside 1 to 3 would skip the berry entirely.
			int bushRand = Rand.gameRandomRangedInt(1, 3);
			GameHelpers.spawnPickupOccasionally(PickupType.ARROW_5,midPoint,10);
			GameHelpers.spawnPickupOccasionally(PickupType.ARROW_15,midPoint,20);
			
			if (bushRand==1) {GameHelpers.spawnPickupOccasionally(PickupType.BERRY_WATER,midPoint,2);}
			if (bushRand==2) {GameHelpers.spawnPickupOccasionally(PickupType.BERRY_WILLOW,midPoint,2);}
			if (bushRand==3) {GameHelpers.spawnPickupOccasionally(PickupType.BERRY_PILL,midPoint,2);}
			break;
		case BARREL:
			// The ten entries here add their return values into count; the coin call after the
			// fallback check is not counted.
			count+=GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION_SMALL,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION_SMALL,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION,midPoint,20);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION,midPoint,20);
			
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ARROW_5,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ROCK_5,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ARROW_10,midPoint,20);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ROCK_10,midPoint,20);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.APPLE,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.PINK_MUSHROOM,midPoint,10);
			// If every entry above returned 0, one more APPLE call is made with 1 as its integer
			// argument.
			if (count==0) {GameHelpers.spawnPickupOccasionally(PickupType.APPLE,midPoint,1);}
			
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case GHOST:
			GameHelpers.spawnPickupOccasionally(PickupType.RING_GLOWING_GREEN,midPoint,10);
			break;
		case WALL_SLUG:
			GameHelpers.spawnPickupOccasionally(PickupType.RING_ROSE,midPoint,10);
			break;
		case RAT:
			GameHelpers.spawnPickupOccasionally(PickupType.CHEST_KEY,midPoint,15);
			GameHelpers.spawnPickupOccasionally(PickupType.DOOR_KEY,midPoint,30);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		case WITCH:
			GameHelpers.spawnPickupOccasionally(PickupType.WAND_WITCH,midPoint,20);
			GameHelpers.spawnPickupOccasionally(PickupType.PINK_MUSHROOM,midPoint,3);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			break;			
		// No break here: CHEST_MONSTER falls through and uses the same list as CRATE, including
		// the same count fallback.
		case CHEST_MONSTER:
		case CRATE:
			count+=GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION_SMALL,midPoint,5);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION_SMALL,midPoint,5);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION,midPoint,15);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION,midPoint,15);
			
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ARROW_5,midPoint,5);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ROCK_5,midPoint,5);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ARROW_10,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.ROCK_10,midPoint,10);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.APPLE,midPoint,3);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.PINK_MUSHROOM,midPoint,3);
			if (count==0) {GameHelpers.spawnPickupOccasionally(PickupType.APPLE,midPoint,1);}
			
			// These three coin calls add to count only after the fallback check, so they cannot
			// prevent the fallback apple.
			count+=GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			count+=GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			
			break;		
		case ZOMBIE_PLAYER:
			// Uses only the first stored zombie pickup, and only when the list is non-empty and
			// that entry's type is not null.
			if (SessionManager.zombiePickups.pickupList.size()>0) {
				PickupType zombiePickup = SessionManager.zombiePickups.getPickupById(0).pickupType;
				if (zombiePickup!=null) GameHelpers.spawnPickupOccasionally(zombiePickup,midPoint,1);
			}
			
			// These seven calls run whether or not the stored pickup call above ran.
			GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.BLUE_POTION,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.DOOR_KEY,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.SCROLL_ALL,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,1);
			break;
		case TOWER_KNIGHT:
			GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION_SMALL,midPoint,3);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,3);
			break;
		case GOON:
			GameHelpers.spawnPickupOccasionally(PickupType.RED_POTION_SMALL,midPoint,5);
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,3);
			break;
		case MINISKULL:
			GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,2);
			break;
		default:
			break;
		}
		
		// Runs after the switch for every type, including those handled by default, so each
		// destroyed enemy gets at least this one coin call.
		GameHelpers.spawnPickupOccasionally(PickupType.COIN,midPoint,3);
		
	}
	
}
