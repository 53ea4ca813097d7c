/*
 * Holds the lazily created player, weapon and shield entities as shared static state, and gives
 * shortcuts to the player's components and to the weapon entity registered as "weapon" in
 * EntityManager. It also runs the fixed start-up and reset order of the game's subsystems. For
 * enemies it computes recoil, drop chances and death rewards (XP, score, particles, sound). The
 * particle helpers turn random draws into positions, velocities and delays for ParticleManager.
 */
package com.normelix.platformer;

import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.PickupType;
import com.normelix.components.CmpLife;
import com.normelix.components.CmpPickup;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpPlayer;
import com.normelix.components.CmpPlayerStats;
import com.normelix.components.CmpRings;
import com.normelix.components.CmpSimpleCollision;
import com.normelix.components.CmpSimplePhysics;
import com.normelix.components.CmpWeapon;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.geom.Vector2f;

public class GameHelpers {

	/**
	 * These stay null until their getter first runs; resetGameSystems never touches them, so the
	 * same instances survive a reset.
	 */
	public static Entity persistentPlayer=null;
	public static Entity persistentWeapon=null;
	public static Entity persistentShield=null;


	/**
	 * Creates the player at the origin on the first call only; later calls return that same
	 * instance and do not move it.
	 */
	public static Entity getPersistentPlayer(){
		if (persistentPlayer==null){
			persistentPlayer=EntityFactory.createPlayer("player", 0, 0);			
		}
		return persistentPlayer;
	}

	public static Entity getPersistentWeapon(){
		if (persistentWeapon==null){
			persistentWeapon=EntityFactory.createWeapon("weapon", 0, 0);
		}
		return persistentWeapon;
	}

	public static Entity getPersistentShield(){
		if (persistentShield==null){
			persistentShield=EntityFactory.createShield("shield", 0, 0);
		}
		return persistentShield;
	}

	/**
	 * Looks the weapon up by name, so it returns whatever EntityManager holds under "weapon"
	 * (possibly nothing), unlike getPersistentWeapon, which creates one when absent.
	 */
	public static Entity getPlayerWeaponEntity(){
		Entity weaponEntity=EntityManager.getEntity("weapon");
		return weaponEntity;
	}

	/**
	 * These accessors all go through getPersistentPlayer, so calling any of them first creates the
	 * player if needed; each one picks the component by its class-name string.
	 */
	public static CmpPlayer getPlayerComponent(){
		return (CmpPlayer) getPersistentPlayer().getComponent("CmpPlayer");
	}

	public static CmpLife getPlayerLifeComponent(){
		return (CmpLife) getPersistentPlayer().getComponent("CmpLife");
	}

	public static CmpPlayerStats getPlayerStatsComonent(){
		return (CmpPlayerStats) getPersistentPlayer().getComponent("CmpPlayerStats");	
	}

	public static CmpRings getPlayerRingsComonent(){
		return (CmpRings) getPersistentPlayer().getComponent("CmpRings");
	}

	public static CmpPickupContainer getPlayerPickupComonent(){
		return (CmpPickupContainer) getPersistentPlayer().getComponent("CmpPickupContainer");
	}	

	/**
	 * Reads the weapon from the persistent instance rather than from the EntityManager lookup used
	 * by the methods below.
	 */
	public static CmpWeapon getPlayerWeaponComponent(){
		Entity weaponEntity=getPersistentWeapon();
		return (CmpWeapon) weaponEntity.getComponent("CmpWeapon");
	}

	/**
	 * Does nothing when no "weapon" entity is registered or it has no CmpWeapon.
	 */
	public static void applyStatusEffectsToEnemy(Entity e){
		Entity weaponEntity=EntityManager.getEntity("weapon");
		if (weaponEntity!=null){
			CmpWeapon cw=(CmpWeapon)weaponEntity.getComponent("CmpWeapon");
			if (cw!=null){
				cw.applyStatusEffectsToEnemy(e);	
			}		
		}
	}

	/**
	 * Amount of damage that will be inflicted by the weapon.
	 * @return amount of damage.
	 */

	public static float getDamageFromPlayerWeapon(){
		// Stays 0 when either the weapon entity or its CmpWeapon is missing.
		float damageAmount=0;

		Entity weaponEntity=EntityManager.getEntity("weapon");
		if (weaponEntity!=null){
			CmpWeapon cw=(CmpWeapon)weaponEntity.getComponent("CmpWeapon");
			if (cw!=null){
				damageAmount=cw.getDamageAmount();
			}
		}
		return damageAmount;
	}

	/**
	 * Consumes the weapon strike.
	 */
	public static void consumePlayerWeaponStrike(){
		// Does nothing when no "weapon" entity is registered.
		Entity weaponEntity=EntityManager.getEntity("weapon");
		if (weaponEntity!=null){
			CmpWeapon cw=(CmpWeapon)weaponEntity.getComponent("CmpWeapon");
			cw.consumeWeaponStrike();
		}
	}

	/**
	 * Reports false when no "weapon" entity is registered.
	 */
	public static boolean isPlayerWeaponStrikeConsumed(){
		Entity weaponEntity=EntityManager.getEntity("weapon");
		if (weaponEntity!=null){
			CmpWeapon cw=(CmpWeapon)weaponEntity.getComponent("CmpWeapon");
			return cw.isStrikeConsumed();
		}
		return false;
	}

	/**
	 * Sets the starting and maximum life of an entity if it has a life component.
	 * 
	 * @param e
	 * @param life
	 */
	public static void setEntityStartingLife(Entity e, float life){
		// init runs before the value and max are set, so the new life starts from a fresh state;
		// entities without CmpLife are left unchanged.
		CmpLife lifeCmp=(CmpLife)e.getComponent("CmpLife");
		if (lifeCmp!=null){
			lifeCmp.init();
			lifeCmp.getLife().setValue(life);
			lifeCmp.getLife().setMax(life);
		}
	}

	/**
	 * Occassionally spawns a pickup of a particular type. Has a 1 in <code>chance</code> chance of spawning based upon calculations by <code>Rand.gameRandomRangedInt</code>.  Returns 1 
	 * if a pickup of type <code>type</code> was created.
	 * @param type
	 * @param pos
	 * @param chance
	 */
	public static int spawnPickupOccasionally(PickupType type, Vector2f pos,int chance){
		// The pickup spawns only when the draw equals 1; for example, chance 4 draws from 1 to 4.
		int num=Rand.gameRandomRangedInt(1, chance);
		if (num==1){			
			// Shifted up and left by 8 units from pos.
			Entity e=EntityFactory.createPickup("Pickup", pos.x-8, pos.y-8);
			double angle=Rand.gameRandomRangedInt(-45, 45);//Random angle of -45 to 45 degrees(upwards)
			double force=Rand.gameRandomRangedInt(100, 175);
			// The angle is measured from straight up: 0 degrees gives vx 0 and vy -force, and 45
			// degrees with force 100 gives about (70.7, -70.7).
			e.getVelocity().x=(float)(Math.sin(Math.toRadians(angle)) * force);
			e.getVelocity().y=-(float)(Math.cos(Math.toRadians(angle)) * force);

			CmpPickup pickupCmp=(CmpPickup)e.getComponent("CmpPickup");
			// The type is set before the entity is handed to the EntityManager.
			pickupCmp.type=type;
			EntityManager.addEntity(e);
			return 1;						
		}
		return 0;
	}

	/**
	 * Order matters: GameDisplay.init reads GameResources.BackBuffer, so resources must load
	 * first, and ScrollingManager is sized from GameDisplay's 400x240 buffer. EntityManager.init
	 * runs here and again near the end.
	 */
	public static void initGameSystems(){
		GlobalDebug.init();	
		ControlManager.init();
		SaveGame.init();
		ColorManager.init();
		ResourceManager.Init();	
		GameResources.init();
		GameDisplay.init();		
		EntityManager.init();	
		InputSystem.init();
		LightManager.init();
		ProjectileManager.init();		
		ParticleManager.init();		
		LightingMatrix.init();		
		CollisionManager.init();		
		ScrollingManager.init(GlobalSettings.mapWidth,GlobalSettings.mapHeight,(int) GameDisplay.bufferWidth,(int)GameDisplay.bufferHeight);
		PickupManager.init();
		GameBalancing.init();
		GameHud.init();
		TinyNotificationManager.init();
		GameMap.init();
		// Needs GameMap.init to have run first.
		GameMap.renderEmptyMap(null);
		SpriteSystem.init();	
		LevelSystem.init();
		PayloadManager.init();
		ExplosionManager.init();
		DecalManager.init();
		MusicManager.init();
		EntityManager.init();
		SummaryWindow.init();
		ToolTipManager.init();
	}

	/**
	 * Re-runs only the per-run systems. Resources, display, save data, controls, HUD, map,
	 * balancing, pickups, payloads and summary keep their state, and decals and music use reset
	 * instead of init.
	 */
	public static void resetGameSystems(){
		GlobalDebug.init();			
		// Existing entities are cleared before the manager is initialised again.
		EntityManager.clear();
		EntityManager.init();	
		InputSystem.init();
		LightManager.init();		
		ProjectileManager.init();		
		ParticleManager.init();		
		LightingMatrix.init();				
		TinyNotificationManager.init();
		CollisionManager.init();		
		ScrollingManager.init(GlobalSettings.mapWidth,GlobalSettings.mapHeight,(int) GameDisplay.bufferWidth,(int)GameDisplay.bufferHeight);
		SpriteSystem.init();	
		LevelSystem.init();		
		ExplosionManager.init();
		DecalManager.reset();
		MusicManager.reset();
		EntityManager.init();
		ToolTipManager.init();
	}

	/**
	 *  Calculates the amount of recoil to apply to an enemy when it is damaged.
	 * @param et - EnemyType
	 * @param damageAmount - Amount of incomming damage.
	 * @return - Amount of recoil force.
	 */

	public static float calculateRecoil(EnemyType et, float damageAmount){

		// Recoil is damage divided by weight, times 10, clamped to 0 to 200. Damage 20 on weight 2
		// gives 100; damage 30 on weight 0.5 gives 600, which clamps to 200.
		float enemyWeight=GameBalancing.getEnemyWeight(et);
		float acceleration=(damageAmount/enemyWeight);

		acceleration*=10;
		acceleration=Utils.clamp(acceleration, 0, 200);
		return acceleration;

	}

	/**
	 * Create XP particles so that they look like they're coming out of pos
	 * @param pos
	 * @param xp
	 */
	public static void createXPParticles(Vector2f pos,float xp){		
		float speed=50;		
		float sa=1;
		int numParticles=1;
		float startDelaySpan=0.02f;//offset before each xp flies
		// The compound assignment truncates the sum, so xp 10 gives (int)(1 + 3.33) = 4 particles.
		numParticles+=xp/3;
		// Particles are spread evenly around a circle (2π/4 apart for 4) and rotated by a random
		// offset ao.
		float angle=(float)((Math.PI*2)/(float)numParticles);
		float ao=(float)(Rand.gameRandomF()*(Math.PI*2));
		Vector2f dir=new Vector2f();
		float startDelay=0;
		for (int i=0;i<numParticles;i++){	
			// Each particle's speed is scaled by 0.5 plus half a random draw, so the particles
			// don't fly at one uniform speed.
			sa=(Rand.gameRandomF()*0.5f)+0.5f;		
			dir.x=(float)(Math.sin((angle*i)+ao)*speed*sa);
			dir.y=(float)(Math.cos((angle*i)+ao)*speed*sa);
			// Launches are staggered by 0.02 per particle, so the fourth one waits 0.06.
			startDelay=(i*startDelaySpan);
			ParticleManager.createParticle(pos, dir, ParticleManager.ParticleType.xp,20000,startDelay);			
		}			
	}

	public static void enemyDeathTasks(Entity entity, EnemyType enemyType){		
		Vector2f midPoint=entity.getMidPoint();
		float xp=GameBalancing.getEnemyXP(enemyType);

		// Zombie players give the session's stored XP instead of the balancing table value.
		if (enemyType==EnemyType.ZOMBIE_PLAYER){
			xp=SessionManager.zombieXp;
		}

		if (GlobalDebug.canDraw(GlobalDebug.DebugDrawComponents.SHOW_ENEMY_DAMAGE_STATS)){
			CmpLife lifeCmp=(CmpLife)entity.getComponent("CmpLife");
			if (lifeCmp!=null) lifeCmp.printDamageLog();
		}		

		int darkenLevel=	getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.DARKEN_LEVEL);
		if (darkenLevel>0){
			// The darken-level ring boosts XP by half, so 10 becomes 15 before it feeds stats,
			// particles, the notification and the score.
			xp*=1.5f;
		}

		GameBalancing.spawnPickupOnDestroy(enemyType, midPoint);
		getPlayerStatsComonent().enemyKilled(xp);		
		GameHelpers.createXPParticles(midPoint, xp);
		// The notification shows the XP truncated to a whole number.
		TinyNotificationManager.creatNewXP((int)(xp), midPoint);
		SessionManager.level_numEnemiesKilled++;
		ToolTipManager.countEnemiesKilled++;
		SessionManager.currentScore+=xp*GlobalSettings.pointsPerXP;

		Vector2f pPos=null;
		Vector2f pVel=null;
		// Spawns 25 dot-and-glitter pairs, each at a random point inside the entity's collision
		// box, offset by its position.
		for (int i=0;i<25;i++){

			pPos=new Vector2f(entity.getPosition());
			pPos.x+=entity.getCollisionBox().x;
			pPos.x+=Rand.gameRandomF()*entity.getCollisionBox().width;
			pPos.y+=entity.getCollisionBox().y;
			pPos.y+=Rand.gameRandomF()*entity.getCollisionBox().height;

			pVel=new Vector2f(0,-5);

			ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.whiteFadingDot,Rand.gameRandomRangedInt(500, 2000),Rand.gameRandomF()*0.5f);
			ParticleManager.createGlitter(pPos, null,Rand.gameRandomRangedInt(500, 3000),Rand.gameRandomF()*1.5f,ColorManager.gradGlitterWhite);	
		}

		ResourceManager.playSound("enemyGlitter");	
	}		

	/**
	 * Get the midPoint between 2 entities.
	 * @param e1
	 * @param e2
	 * @return
	 */

	public static Vector2f getDamagePosBetweenEntities(Entity e1, Entity e2){
		// Starts from a copy, so add and scale, which change the vector in place, leave e1's
		// midpoint untouched; midpoints (0,0) and (10,4) give (5,2).
		Vector2f newPos=new Vector2f(e1.getMidPoint());	
		newPos.add(e2.getMidPoint());		
		newPos.scale(0.5f);

		return newPos;
	}

	/**
	 * Each call emits one fire particle with a small jitter, one smoke particle 8 units above pos,
	 * and a spark on roughly 1% of calls.
	 */
	public static void torchFlame(Vector2f pos){
		Vector2f vel=new Vector2f();
		int duration=Rand.gameRandomRangedInt(100,800);

		// Negative y makes the flames rise; the smoke below is given twice this speed and spread.
		vel.y=(Rand.gameRandomF()+1)*-10;
		vel.x=(Rand.gameRandomF()-0.5f)*10;		
		Vector2f firePos=new Vector2f(pos);
		firePos.x+=(Rand.gameRandomF()-0.5f)*2;
		firePos.y+=(Rand.gameRandomF()-0.5f)*1;
		firePos.x+=1;
		ParticleManager.createParticle(firePos, vel, ParticleManager.ParticleType.fire,duration);


		vel=new Vector2f();
		duration=Rand.gameRandomRangedInt(600, 2400);		     
		vel.y=(Rand.gameRandomF()+1)*-20;
		vel.x=(Rand.gameRandomF()-0.5f)*20;		
		Vector2f smokePos=new Vector2f(pos);
		smokePos.x-=0;
		smokePos.y-=8;
		ParticleManager.createParticle(smokePos, vel, ParticleManager.ParticleType.torchSmoke,duration);

		if (Rand.gameRandomF()<0.01f ){
			vel=new Vector2f();		
			duration=Rand.gameRandomRangedInt(200, 1400);
			vel=Utils.createRandomDirection(100);
			ParticleManager.createParticle(firePos, vel, ParticleManager.ParticleType.spark,duration);
		}	
	}


	/**
	 * Does nothing unless the entity has both the collision and the physics component.
	 */
	public static void tellPhysicsIfInAir(Entity entity){
		CmpSimpleCollision sc=(CmpSimpleCollision)entity.getComponent("CmpSimpleCollision");
		CmpSimplePhysics sp=(CmpSimplePhysics)entity.getComponent("CmpSimplePhysics");
		if (sc==null || sp==null) return; 
		if (sc.areFeetOnGround()){
			sp.inAir=false;
		}else{
			sp.inAir=true;
		}
	}

	public static void drawItemSpriteWithShadow(int id,float x,float y){
		// The tinted shadow is drawn first at (+1,+1), so the plain sprite drawn next sits on top
		// of it.
		SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, id, x+1, y+1, 1.0, ColorManager.colourItemShadow);
		SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, id, x, y, 1.0, null);
	}

	public static void drawEntitySpriteWithShadow(int id,float x,float y){
		SpriteSystem.drawSprite(GameResources.SpritesEntities, SpriteSystem.DrawModes.TILESIZE_16, id, x+1, y+1, 1.0, ColorManager.colourItemShadow);
		SpriteSystem.drawSprite(GameResources.SpritesEntities, SpriteSystem.DrawModes.TILESIZE_16, id, x, y, 1.0, null);
	}


	public static int getHighScore(){
		// Defaults to "0" when nothing is saved; a stored value that is not numeric makes the
		// Integer constructor throw NumberFormatException.
		String existingHiScore=SaveGame.loadValue("HISCORE", "0");
		Integer iHiScore=new Integer(existingHiScore);
		return iHiScore;
	}

	public static int getPlayerMoney(){
		CmpPickupContainer pc=GameHelpers.getPlayerPickupComonent();
		// Money is the number of COIN pickups held in the player's pickup container.
		int coins=pc.checkForPickup(PickupType.COIN);
		return coins;
	}

}
