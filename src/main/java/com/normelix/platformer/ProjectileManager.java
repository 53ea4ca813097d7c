/*
 * Runs a fixed pool of reusable projectiles. init fills the array with Projectile objects,
 * createBullet claims and resets the first free slot, update advances each active slot every
 * frame, and render draws them. Each frame a projectile moves by velocity times elapsed seconds,
 * then gets the light, gravity, drag or particle trail for its type. It is freed when its
 * millisecond timer runs out, when consumed or requestConsume is set, or when the level reports a
 * solid tile at its collision point; triggerCollisionEffect then plays the impact. init must run
 * first, because the array is null until then.
 */
package com.normelix.platformer;

import com.normelix.base.Entity;
import com.normelix.base.PayloadType;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class ProjectileManager {

	public static float speedEyeball = 70;

	/**
	 * Of the types handled here, only arrows read the subtype, which picks the arrow's light
	 * colour and particle trail.
	 */
	public enum ProjectileSubType {normal, fire, magic, poison};

    public enum ProjectileType {
		normal, slimeBlob, redSlimeBlob, blueAcid, fireball, swordLeft, swordRight, arrow,
    	blueMagic, redMagic, whiteMagic, darkMagic, yellowMagic, rock, smallRock, wallSlugBlob, eyeBall, shuriken
    }

    public enum ProjectileTeam {
    	player, enemy, environment
    }
    
	/**
	 * Pool capacity; once all 300 slots are active, createBullet drops further shots.
	 */
	static int numProjectiles = 300;

	/**
	 * Null until init; slots are allocated once and then recycled, so a Projectile reference
	 * obtained through getProjectiles may later hold a different shot.
	 */
	static Projectile[] projectiles = null;
	
	public static void init(){

		// Replaces the whole array, so calling init again discards any live projectiles.
		projectiles = new Projectile[numProjectiles];
		for (int i=0;i<numProjectiles;i++){ 
			projectiles[i] = new Projectile();
		}
		
	}
	
	/**
	 * Overload that defaults the subtype to normal.
	 */
	public static void createBullet(Entity owner, Vector2f pos, Vector2f velocity, ProjectileType type, ProjectileTeam team, float damage){
		createBullet(owner, pos, velocity, type, ProjectileSubType.normal, team, damage);
	}
	
	/**
	 * Find space for new projectile 
	 * If no space exit
	 * Set members of projectile
	 */
	public static void createBullet(Entity owner, Vector2f pos, Vector2f velocity, ProjectileType type, ProjectileSubType subType, ProjectileTeam team, float damage){
		// Linear scan that takes the lowest-index inactive slot; p stays null when every slot is
		// active.
		Projectile p = null;
		for (int i=0;i<numProjectiles;i++){
			if (!projectiles[i].active){
				p = projectiles[i];
				break;
			}
		}
		
		// Full pool: the shot is dropped with no sound and no error.
		if (p==null) return;
		
		// Fields are overwritten because the slot may hold state from an earlier shot; set copies
		// the vector values into the projectile's own vectors.
		p.active=true;
		p.velocity.set(velocity);
		p.pos.set(pos);
		p.type = type;
		p.subType = subType;
		p.owner = owner;
		p.consumed = false;
		// time is the remaining life in milliseconds, reduced by delta in processProjectile, so
		// the default lasts five seconds; timeStart is the reference that the sword frame fraction
		// is measured against.
		p.time = 5000;
		p.timeStart = 50;
		p.light.active = true;
		p.team = team;
		p.collisionOffset.set(0.0f,0.0f);
		p.damage = damage;
		
		if (type == ProjectileType.fireball){
			// Fireballs get a random lifetime drawn from the 10 to 500 ms range instead of the
			// default.
			p.time = Rand.gameRandomRangedInt(10,500);
		}
		
		if (type == ProjectileType.swordLeft || type == ProjectileType.swordRight){
			// Swords live 100 ms and timeStart matches, so (timeStart - time) / timeStart runs
			// from 0 to 1; with 50 ms left it is 0.5, which gives frame 2 of 4.
			p.time = 100;
			p.timeStart = p.time;
		}
		
		if (type == ProjectileType.arrow){
			// The arrow's collision point sits 6 units ahead along its flight direction: a
			// velocity of (30,40) normalises to (0.6,0.8), giving an offset of (3.6,4.8).
			Vector2f motion = new Vector2f(p.velocity);
			motion.normalise();
			float acd = 6.0f;
			p.collisionOffset.set(motion.x * acd, motion.y * acd);
		}
		
		// Called for every type, but only the magic cases below make a sound.
		playProjectileFireSound(type);
	}
	

	public static void playProjectileFireSound(ProjectileType type){
		// Blue, red and white magic share one sound and dark magic has its own; yellowMagic and
		// all other types play nothing.
		switch(type){
		
		case blueMagic:
			SoundManager.playSound("magicShot");
			break;
		case redMagic:
			SoundManager.playSound("magicShot");
			break;
		case whiteMagic:
			SoundManager.playSound("magicShot");
			break;
		case darkMagic:
			SoundManager.playSound("magicShot2");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the live pool array itself, or null before init.
	 */
	public static Projectile[] getProjectiles(){
		return projectiles;
	}
	
	
	public static void update(GameContainer gc, int delta){
		Projectile p = null;
		// delta is in milliseconds and time in seconds for velocity scaling; a 16 ms frame gives
		// 0.016, so a velocity of 70 moves 1.12 units.
		float time = delta/1000.0f;
		int i = 0;
		
		for ( i = 0; i < numProjectiles; i++){
			
			// Switching off the light of every inactive slot each frame keeps freed projectiles
			// from leaving a light behind.
			if (projectiles[i].active == false){
				projectiles[i].light.active = false;
				continue;
			}
			
			p = projectiles[i];
			processProjectile(p, delta, time);
		}
	}
	
	
	private static void processProjectile(Projectile p, int delta, float time){
		Color c = null;
		// Position advances with the velocity from the previous frame; the type cases below change
		// velocity only for the next step.
		p.pos.x+= p.velocity.x * time;
		p.pos.y+= p.velocity.y * time;
		
		// Captured after the move but before the type switch changes collisionOffset, and it is
		// this point that the level test at the end uses.
		Vector2f collisionTestPoint = new Vector2f(p.pos.x + p.collisionOffset.x, p.pos.y + p.collisionOffset.y);
		
		// Runs before the lifetime check, so a consumed flag set here is handled by the block
		// below in the same frame.
		CollisionManager.collideProjectile(p);
		
		// At zero or below the projectile counts as consumed; e.g. a shot with the default 5000 ms
		// expires after about 312 frames of 16 ms.
		p.time-=delta;
		if (p.time<=0) p.consumed = true;
		
		// Consumed projectiles skip the type switch, the second collision call and the level test,
		// but still trigger impact effects.
		if (p.consumed) {
			p.active = false;
			p.light.active = false;
			triggerCollisionEffect(p);
			return;
		}
		
		switch(p.type){
			
			case normal:
				c = new Color(0.2f,0.3f,0.4f,1);
				p.light.set(p.pos,c,60,true);
				break;
			case slimeBlob:
				c = new Color(0.2f,0.8f,0.2f,1);
				p.light.set(p.pos,c,60,true);
				// Gravity is scaled by seconds; other types use fractions of it: blueAcid 0.25,
				// smallRock 0.3, arrow 0.05.
				p.velocity.y+= GlobalSettings.gravity * time;
				break;
			case redSlimeBlob:
				c = new Color(0.8f,0.2f,0.2f,1);
				p.light.set(p.pos,c,60,true);
				p.velocity.y+= GlobalSettings.gravity * time;
				break;
			case blueAcid:
				c = new Color(0.2f,0.2f,0.8f,1);
				p.light.set(p.pos,c,60,true);
				p.velocity.y+= GlobalSettings.gravity * time * 0.25f;
				p.collisionOffset.set(2.0f, 3.0f);
				break;	
			case fireball:
				c = new Color(0.3f,0.2f,0.0f,1);
				p.light.set(p.pos,c,140,true);
				// Drag removes 1.5 * time of the velocity each frame; at 16 ms that is 2.4 percent
				// per frame.
				p.velocity.x-= p.velocity.x * time * 1.5f;
				p.velocity.y-= p.velocity.y * time * 1.5f;
				break;
			case swordLeft:
				// Sword hitboxes are pinned to the owner each frame, so sword types need a
				// non-null owner; left and right differ only in the offset, -6 versus 22.
				p.pos.x = p.owner.getPosition().x;
				p.pos.y = p.owner.getPosition().y;
				p.collisionOffset.set(-6.0f , 8.0f);
				break;
			case swordRight:
				p.pos.x = p.owner.getPosition().x;
				p.pos.y = p.owner.getPosition().y;
				p.collisionOffset.set(22.0f, 8.0f );
				break;					
			case arrow:				
				p.velocity.y += GlobalSettings.gravity * time * 0.05f;
				Color arrowLightColour = ColorManager.colArrowLight_normal;
				int arrowLightRadius = 64;
				
				// Particles spawn at the arrow tip, position plus the offset set in createBullet.
				Vector2f front = new Vector2f(p.pos);
				front.x+= p.collisionOffset.x;
				front.y+= p.collisionOffset.y;
				
				if (p.subType == ProjectileSubType.fire){
					arrowLightColour = ColorManager.colArrowLight_fire;
					// The spawn threshold scales with the frame's seconds, so longer frames make a
					// spawn more likely; at 16 ms this fire threshold is 1.6.
					if (Rand.gameRandomF() < 100.0f * time)
						ParticleManager.createParticle(front, new Vector2f(0,0), ParticleManager.ParticleType.fire, Rand.gameRandomRangedInt(10,800) );
					if (Rand.gameRandomF() < 20.0f * time)
						ParticleManager.createParticle(front, new Vector2f(0,0), ParticleManager.ParticleType.smoke, Rand.gameRandomRangedInt(1000,4000) );
					if (Rand.gameRandomF() < 40.0f * time)
						ParticleManager.createParticle(Utils.jitterPos(front,3), new Vector2f(p.velocity), ParticleManager.ParticleType.spark, Rand.gameRandomRangedInt(10,800) );
				}
					
				if (p.subType == ProjectileSubType.magic){
					arrowLightColour = ColorManager.colArrowLight_magic;
					if (Rand.gameRandomF() < 30.0f * time)
						ParticleManager.createParticle(Utils.jitterPos(front,3), new Vector2f(0,0), ParticleManager.ParticleType.blueMagic, Rand.gameRandomRangedInt(600,800) );
					if (Rand.gameRandomF() < 20.0f * time)
						ParticleManager.createParticle(front, new Vector2f(0,0), ParticleManager.ParticleType.smoke, Rand.gameRandomRangedInt(1000,4000) );
				}
				
				if (p.subType == ProjectileSubType.poison){
					arrowLightColour = ColorManager.colArrowLight_poison;
					if (Rand.gameRandomF() < 50.0f * time)
						ParticleManager.createParticle(Utils.jitterPos(front,3), new Vector2f(p.velocity), ParticleManager.ParticleType.poison, Rand.gameRandomRangedInt(500,3000) );
				}	
				
				// Set after the subtype blocks so that it uses the colour they chose.
				p.light.set(p.pos, arrowLightColour, arrowLightRadius,true );
				
				break;

			case blueMagic:
				c = new Color(0.2f,0.2f,0.8f,1);
				p.light.set(p.pos,c,40,true);
				p.collisionOffset.set(0,0);
				
				// Blue magic uses a fixed chance per frame that is not scaled by time, unlike the
				// other magic cases, which pass the frame time to Utils.throttle.
				if (Rand.gameRandom() < 0.3f){
					ParticleManager.createParticle(p.pos, new Vector2f(0,0), ParticleManager.ParticleType.blueMagic, Rand.gameRandomRangedInt(100,1000) );
					ParticleManager.createGlitter(p.pos, null, Rand.gameRandomRangedInt(500,3000), 0, ColorManager.gradGlitterBlue);	
				}
				
				break;
			case redMagic:
				c = new Color(0.8f,0.2f,0.2f,1);
				p.light.set(p.pos,c,40,true);
				p.collisionOffset.set(0,0);
				if (Utils.throttle(time,25)){
					ParticleManager.createParticle(p.pos, new Vector2f(0,0), ParticleManager.ParticleType.redMagic, Rand.gameRandomRangedInt(100,1000) );
				}
				if (Utils.throttle(time,25)){
					ParticleManager.createParticle(Utils.jitterPos(p.pos,3), new Vector2f(0,0), ParticleManager.ParticleType.fire, Rand.gameRandomRangedInt(100,1000) );
					ParticleManager.createGlitter(Utils.jitterPos(p.pos,3), null, Rand.gameRandomRangedInt(500,3000), 0, ColorManager.gradGlitterRed);
				}
				break;
			case whiteMagic:
				c = new Color(0.7f,0.7f,0.7f,1);
				p.light.set(p.pos,c,40,true);
				p.collisionOffset.set(0,0);
				if (Utils.throttle(time,25)){
					ParticleManager.createParticle(Utils.jitterPos(p.pos,3), new Vector2f(0,0), ParticleManager.ParticleType.whiteMagic, Rand.gameRandomRangedInt(100,1000) );
					ParticleManager.createGlitter(Utils.jitterPos(p.pos,3), null, Rand.gameRandomRangedInt(500,2000), 0, ColorManager.gradGlitterRainbow);
				}
				break;		
			case darkMagic:
				c = new Color(0.1f,0.2f,0.1f,1);
				p.light.set(p.pos,c,40,true);
				p.collisionOffset.set(0,0);
				if (Utils.throttle(time, 25)){
					ParticleManager.createParticle(Utils.jitterPos(p.pos,2), new Vector2f(0,0), ParticleManager.ParticleType.darkMagic, Rand.gameRandomRangedInt(100,1000) );
					ParticleManager.createGlitter(Utils.jitterPos(p.pos,4), null, Rand.gameRandomRangedInt(500,2000), 0, ColorManager.gradGlitterBlue);
				}
				break;
			case yellowMagic:
				c = new Color(0.5f,0.5f,0.0f,1);
				p.light.set(p.pos,c,40,true);
				p.collisionOffset.set(0,0);
				if (Utils.throttle(time,25)){
					ParticleManager.createParticle(Utils.jitterPos(p.pos,3), new Vector2f(0,0), ParticleManager.ParticleType.yellowMagic, Rand.gameRandomRangedInt(100,1000) );
					ParticleManager.createGlitter(Utils.jitterPos(p.pos,3), null, Rand.gameRandomRangedInt(500,2000), 0, ColorManager.gradGlitterYellow);
				}
				break;
			case rock:
				c = new Color(0.2f,0.2f,0.2f,1);
				p.light.set(p.pos,c,60,true);
				p.velocity.y+= GlobalSettings.gravity * time;
				break;
			case smallRock:
				c = new Color(0.2f,0.2f,0.2f,1);
				p.light.set(p.pos,c,60,true);
				p.velocity.y+= GlobalSettings.gravity * time * 0.3f;
				break;
			case wallSlugBlob:
				c = new Color(0.8f,0.0f,0.7f,1);
				p.light.set(p.pos,c,60,true);
				p.velocity.y+= GlobalSettings.gravity * time;
				break;	
			case eyeBall:
				c = new Color(0.3f,0.3f,0.0f,1);
				p.light.set(p.pos,c,60,true);
				// Eyeballs leave a sparse blood trail through a low throttle rate.
				if (Utils.throttle(time, 3)){
					ParticleManager.createParticle(p.pos, new Vector2f(0,0), ParticleManager.ParticleType.blood, Rand.gameRandomRangedInt(10,800));
				}
				break;
			case shuriken:
				c = new Color(0.4f,0.1f,0.3f,1);
				p.light.set(p.pos,c,30,true);
				break;
		}
		

		
		// Called a second time after the switch, so sword positions snapped to the owner and
		// offsets set this frame are seen within the same frame.
		CollisionManager.collideProjectile(p);
		
		Vector2f collisionTest2 = new Vector2f(p.pos.x + p.collisionOffset.x, p.pos.y + p.collisionOffset.y);
		
		// Tests collisionTestPoint from before the switch, not the updated offset; requestConsume
		// ends the projectile as well.
		if (LevelSystem.testCollision(collisionTestPoint.x, collisionTestPoint.y) || p.requestConsume){
			
			//Kill projectile
			p.active = false;
			p.light.active = false;
			// consumed is cleared because the slot is being freed here, and createBullet sets it
			// false again on reuse anyway.
			p.consumed = false;
			
			Color c2 = new Color(0.4f,0.4f,0.9f,1);
			// This flash of radius 50 adds to the radius 30 flash that triggerCollisionEffect
			// paints, so wall hits light up more than expiry or consumption.
			LightingMatrix.paint(p.pos,c2,50);
			triggerCollisionEffect(p);
		}
	}


	/**
	 * Do effects like particles and lighting on impact.
	 */
	public static void triggerCollisionEffect(Projectile p){
		// Each impact paints a light first; types with no case below, namely fireball and both
		// swords, get only this flash.
		Color c2 = new Color(0.4f,0.4f,0.9f,1);
		LightingMatrix.paint(p.pos,c2,30);
		
		switch(p.type){
		case normal:	
			ParticleManager.createEffect(ParticleManager.EffectType.basic, p.pos, p.velocity, 500);
			ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, p.pos, p.velocity, 500);
			SoundManager.playSound("player_shot_hit",p.pos);
			break;
		case slimeBlob:
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, p.pos, p.velocity, 500);
			ParticleManager.createParticle(p.pos, new Vector2f(0,-5), ParticleManager.ParticleType.smoke, 4500);
			ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, p.pos, p.velocity, 500);
			break;
		case redSlimeBlob:
			ParticleManager.createEffect(ParticleManager.EffectType.redSlimeSplat, p.pos, p.velocity, 500);
			ParticleManager.createParticle(p.pos, new Vector2f(0,-5), ParticleManager.ParticleType.smoke, 4500);
			ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, p.pos, p.velocity, 500);
			break;
		case blueAcid:
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, p.pos, p.velocity, 500);
			ParticleManager.createParticle(p.pos, new Vector2f(0,-5), ParticleManager.ParticleType.smoke, 4500);
			ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, p.pos, p.velocity, 500);
			break;
		case arrow:
		case rock:
		case smallRock:
		case shuriken:
			// Arrows, rocks and shuriken place their smoke at pos plus collisionOffset, which for
			// arrows is the tip 6 units ahead.
			Vector2f smokePos = new Vector2f(p.pos);
			smokePos.x+= p.collisionOffset.x;
			smokePos.y+= p.collisionOffset.y;
			ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, smokePos, p.velocity, 500);
			SoundManager.playSound("arrowHit");
			break;
		case blueMagic:
			ParticleManager.createEffect(ParticleManager.EffectType.blueMagicImpact, p.pos, p.velocity, 500);
			break;
		case redMagic:
			ParticleManager.createEffect(ParticleManager.EffectType.redMagicImpact, p.pos, p.velocity, 500);
			break;
		case whiteMagic:
			ParticleManager.createEffect(ParticleManager.EffectType.whiteMagicImpact, p.pos, p.velocity, 500);
			break;
		case darkMagic:
			ParticleManager.createEffect(ParticleManager.EffectType.darkMagicImpact, p.pos, p.velocity, 500);
			break;
		case yellowMagic:
			ParticleManager.createEffect(ParticleManager.EffectType.yellowMagicImpact, p.pos, p.velocity, 500);
			break;
		case wallSlugBlob:
			ParticleManager.createEffect(ParticleManager.EffectType.redSlimeSplat, p.pos, p.velocity, 500);
			ParticleManager.createParticle(p.pos, new Vector2f(0,-5), ParticleManager.ParticleType.smoke, 4500);
			ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, p.pos, p.velocity, 500);
			break;
		case eyeBall:
			ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, p.pos, p.velocity, 500);
			break;
		}
	}


	
	public static void render(GameContainer gc, Object object, Graphics g){
		
		Color tintFireball = new Color(1.0f, 1.0f, 0.0f, 1.0f);		
	    Color tintBlueMagic = new Color(0.1f, 0.5f, 1.0f, 1.0f);
	    Color tintRedMagic = new Color(1.0f, 0.2f, 0.2f, 1.0f);
	    Color tintWhiteMagic = new Color(0.8f, 0.8f, 1.0f, 1.0f);
	    Color tintDarkMagic = new Color(0.8f, 0.3f, 5.0f, 0.7f);
	    Color tintYellowMagic = new Color(0.9f, 0.8f, 0.2f, 1.0f);
	    
	    int frame = 0;
	    float zoom = GlobalSettings.zoom;
	    
		// Draw mode flags are bit masks combined with OR and passed to SpriteSystem.drawSprite.
		int SCROLLED_TINT_CENTRED = SpriteSystem.DrawModes.SCROLLED | SpriteSystem.DrawModes.TINT | SpriteSystem.DrawModes.CENTERED; 
		int SCROLLED_CENTRED = SpriteSystem.DrawModes.SCROLLED | SpriteSystem.DrawModes.CENTERED; 
		int SCROLLED_TINT = SpriteSystem.DrawModes.SCROLLED | SpriteSystem.DrawModes.TINT; 
	    
	    for (int i=0;i<numProjectiles;i++){
			if (!projectiles[i].active) continue;
			Projectile p = projectiles[i];

			switch (p.type){
					
						case slimeBlob:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 9, p.pos.x, p.pos.y, zoom, null);
							break;
						case redSlimeBlob:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 111, p.pos.x, p.pos.y, zoom, null);
							break;
						case blueAcid:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT, 12, p.pos.x - 1, p.pos.y-1, zoom, null);
							break;
						case fireball:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT, 14, p.pos.x, p.pos.y, zoom, tintFireball);
							break;		
						case swordLeft:
 
							frame = (int)((float)(p.timeStart-p.time) / (float)p.timeStart * 4.0f);
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT, 14, p.pos.x - 8, p.pos.y + 2, zoom, tintFireball);
							break;
						case swordRight:
							frame = (int)((float)(p.timeStart-p.time) / (float)p.timeStart * 4.0f);
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT | SpriteSystem.DrawModes.FLIPH, 14, p.pos.x - 8, p.pos.y + 2, zoom, tintFireball);
							break;	
						case arrow:
							frame = 39;
							// Arrows are drawn rotated to their current velocity from a separate
							// image, through a call that takes no zoom.
							float angle = Utils.getAngleFromVector(p.velocity);
							SpriteSystem.drawSpriteRotated(GameResources.Arrow, p.pos.x, p.pos.y, angle);
							break;	
							
						case blueMagic:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 10, p.pos.x, p.pos.y, zoom, tintBlueMagic);
							break;
						case redMagic:
							
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 10, p.pos.x, p.pos.y, zoom, tintRedMagic);
							break;
						case whiteMagic:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 10, p.pos.x, p.pos.y, zoom, tintWhiteMagic);
							break;
						case darkMagic:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 10, p.pos.x, p.pos.y, zoom, tintDarkMagic);
							break;	
						case yellowMagic:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 5, p.pos.x, p.pos.y, zoom, tintYellowMagic);
							break;
						case rock:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 58, p.pos.x, p.pos.y, zoom, tintBlueMagic);
							break;
						case smallRock:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_CENTRED, 109, p.pos.x, p.pos.y, zoom, null);
							break;
						case wallSlugBlob:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_TINT_CENTRED, 123, p.pos.x, p.pos.y, zoom, null);
							break;		
						case eyeBall:
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_CENTRED, 84, p.pos.x, p.pos.y, zoom, null);
							break;
						case shuriken:
				 			// Shuriken swap between sprites 51 and 52 every 100 ms of remaining
				 			// life: time 4950 gives 49, then 1, so sprite 52.
				 			frame = p.time / 100;
							frame %= 2;
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SCROLLED_CENTRED, 51+frame, p.pos.x, p.pos.y, zoom, null);
							break;
						default:
							// Only the normal type has no case of its own and lands here, drawing
							// sprite 15 without centring.
							SpriteSystem.drawSprite(GameResources.SpritesEntities, SpriteSystem.DrawModes.SCROLLED, 15, p.pos.x, p.pos.y, zoom, null);
							break;
					
			}
	    }
	}


	/**
	 * One-to-one mapping by type; any value with no match, including null, logs a message and
	 * falls back to PROJ_normal.
	 */
	public static PayloadType getPayloadForProjectileType(ProjectileType type){
		if (type == ProjectileType.normal) return PayloadType.PROJ_normal;
		if (type == ProjectileType.slimeBlob) return PayloadType.PROJ_slimeBlob;
		if (type == ProjectileType.redSlimeBlob) return PayloadType.PROJ_redSlimeBlob;
		if (type == ProjectileType.blueAcid) return PayloadType.PROJ_blueAcid;
		if (type == ProjectileType.fireball) return PayloadType.PROJ_fireball;
		if (type == ProjectileType.swordLeft) return PayloadType.PROJ_swordLeft;
		if (type == ProjectileType.swordRight) return  PayloadType.PROJ_swordRight;
		if (type == ProjectileType.arrow) return  PayloadType.PROJ_arrow;
		
		if (type == ProjectileType.blueMagic) return PayloadType.PROJ_blueMagic;
		if (type == ProjectileType.redMagic) return PayloadType.PROJ_redMagic;
		if (type == ProjectileType.whiteMagic) return PayloadType.PROJ_whiteMagic;
		if (type == ProjectileType.darkMagic) return PayloadType.PROJ_darkMagic;
		if (type == ProjectileType.yellowMagic) return PayloadType.PROJ_yellowMagic;
		if (type == ProjectileType.rock) return PayloadType.PROJ_rock;
		if (type == ProjectileType.smallRock) return PayloadType.PROJ_smallRock;
		if (type == ProjectileType.wallSlugBlob) return PayloadType.PROJ_wallSlugBlob;
		if (type == ProjectileType.eyeBall) return PayloadType.PROJ_eyeBall;
		if (type == ProjectileType.shuriken) return PayloadType.PROJ_shuriken;
		
		Logger.logMessage("MISSING PAYLOAD DEFINITION, see getPayloadForProjectileType");
		return PayloadType.PROJ_normal;
	}

	public static boolean canProjectileDestroyObjects(ProjectileType type){
		//Blue acid and slime blobs can't destroy things
		if (type==ProjectileType.blueAcid) return false;
		if (type==ProjectileType.slimeBlob) return false;
		// All other types return true, including redSlimeBlob and wallSlugBlob.
		return true;
	}

	public static float getWeaponSpeed(PickupType pt){
		// The register is indexed by ordinal, so its entries must follow PickupType's declaration
		// order; a null pt throws a NullPointerException here.
		PickupManager.PickupDescriptor pd = PickupManager.pickupRegister[pt.ordinal()];
		
		return pd.projectileSpeed;
	}	

}
