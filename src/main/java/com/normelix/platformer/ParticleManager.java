/*
 * Runs a fixed pool of reusable particles for visual effects such as splats, smoke, fire, magic
 * impacts and xp pickups. init fills the pool and builds two colour gradients. createParticle,
 * createGlitter and createEffect claim inactive slots. update moves particles, counts down their
 * life and drives each particle's attached light once per frame, and render draws every live
 * particle. All state is static and shared, and the pool array starts null, so init must run
 * before any other call. The active count that update leaves behind feeds getThrottle, which thins
 * later effects when the pool is busy.
 */
package com.normelix.platformer;

import com.normelix.base.Gradient;
import com.normelix.base.Light;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class ParticleManager {


	/**
	 * Each value selects both the motion rules in update and the sprite and colour in render; a
	 * value with no case in update gets no motion, and in render it falls through to the normal
	 * drawing.
	 */
	public enum ParticleType {
		normal, fire, bigFire, smoke, greenSlime, blueSlime, ember, blood, blackFluff, poison, blueMagic, redMagic, whiteMagic, darkMagic, yellowMagic,rocks, leaves, redSlime,barrelPart,xp,weaponHit,spark,torchSmoke,greenLine,whiteFadingDot,glitter
	}

	/**
	 * Each value has its own case in createEffect, which decides particle counts, speeds, types
	 * and any decal, flash or inward smoke.
	 */
	public enum EffectType {
		basic, greenSlimeSplat, redSlimeSplat, blueSlimeSplat, bloodSplat, smokeBurst, smallSmokeBurst, explosion, rockExplosion, blackFluffPuff,rocks,leaves,barrelParts,weaponHit,spark,blueMagicImpact,darkMagicImpact,yellowMagicImpact,redMagicImpact,whiteMagicImpact, crateOpen
	}

	@SuppressWarnings("unused")
	static class Particle {
		Vector2f pos;
		Vector2f velocity;
		ParticleType type;
		Boolean active = false;
		int life;
		int maxLife;
		Light light;
		boolean stuck;
		/**
		 * Drawn once per spawn and read every frame, so per-particle choices such as whether the
		 * light glows, how heavy glitter falls or which barrel sprite is shown stay fixed for the
		 * particle's whole life.
		 */
		float randomValue;
		float delayStart;
		float angle;
		float angularMomentum;
		Gradient gradient;
		
		/**
		 * Allocates the vectors and the light once; spawning later only overwrites these fields,
		 * so reusing a slot creates no new Particle or Light.
		 */
		public Particle() {
			pos = new Vector2f();
			velocity = new Vector2f();
			angle = 0;
			angularMomentum = 0;
			type = ParticleType.normal;
			active = false;
			maxLife = 0;
			life = 0;
			light = LightManager.createLight();
			stuck = false;
			randomValue = 0;
			delayStart = 0;
			gradient = null;
		}
		
		/**
		 * Switches the attached light off together with the particle, so a freed slot leaves no
		 * glow behind.
		 */
		public void deactivate() {
			active = false;
			light.active = false;
		}
	}

	@SuppressWarnings("unused")
	static int numParticles = 2400;
	/**
	 * Recounted from zero in each update and only for particles past their start delay, so between
	 * updates it describes the previous frame.
	 */
	static int activeParticles = 0; // number of active particles
	/**
	 * Counts update calls, not milliseconds, since the last splat sound played.
	 */
	static int timeSinceSplatSound = 0;
	static Particle[] particles = null;
	
	
	public static Gradient gradFire = null;
	public static Gradient gradRainbow = null;
	
	
	/**
	 * Must run before createParticle, update or render. A second call replaces the whole pool and
	 * drops every live particle.
	 */
	public static void init() {
		particles = new Particle[numParticles];
		for (int i = 0; i < numParticles; i++) {

			particles[i] = new Particle();
		}
		gradFire = new Gradient();
		// Fire runs from opaque white at 0 through yellow and red to a fully transparent dark red
		// at 1.
		gradFire.addGradientPoint(new Color(1.0f, 1.0f, 1.0f, 1.0f), 0f);
		gradFire.addGradientPoint(new Color(1.0f, 1.0f, 0.2f, 1.0f), 0.15f);
		gradFire.addGradientPoint(new Color(0.8f, 0.0f, 0.0f, 0.8f), 0.50f);
		gradFire.addGradientPoint(new Color(0.5f, 0.1f, 0.0f, 0.0f), 1f);
		gradFire.buildCache(20);
		
		
		// Rainbow from red at 0 to blue at 1; update and render sample it for xp lights and
		// sprites and for white magic.
		gradRainbow = new Gradient();
		gradRainbow.addGradientPoint(new Color(1.0f, 0f, 0f, 1.0f), 0.00f);
		gradRainbow.addGradientPoint(new Color(1.0f, 1f, 0f, 1.0f), 0.25f);
		gradRainbow.addGradientPoint(new Color(0f, 1f, 0f, 1.0f), 0.50f);
		gradRainbow.addGradientPoint(new Color(0f, 1f, 1f, 1.0f), 0.75f);
		gradRainbow.addGradientPoint(new Color(0f, 0f, 1f, 1.0f), 1.00f);
		gradRainbow.buildCache(20);
	}

	/**
	 * Starts the particle with no delay and discards the returned slot, so callers cannot tell
	 * whether the pool was full.
	 */
	public static void createParticle(Vector2f pos, Vector2f velocity, ParticleType type, int life) {
		ParticleManager.createParticle(pos, velocity, type, life, 0f);
	}

	/**
	 * Claims the first free slot, overwrites its motion, type and lifetime fields and returns it,
	 * or returns null when all slots are in use. Fields not assigned here, such as angle,
	 * angularMomentum and gradient, keep whatever the slot last held.
	 */
	public static Particle createParticle(Vector2f pos, Vector2f velocity, ParticleType type, int life, float delayStart) {

		Particle p = null;

		// find an inactive particle
		for (int i = 0; i < numParticles; i++) {
			if (particles[i].active == false) {
				p = particles[i];
				break;
			}
		}

		// We found no dead particles.
		if (p == null)
			return null;

		// default to no velocity
		if (velocity == null)
			velocity = new Vector2f(0, 0);

		// now we can use the particle
		p.active = true;
		// Copies the components into the slot's own vectors, which is why createEffect can reuse
		// one scratch vector for many spawns.
		p.velocity.set(velocity);
		p.pos.set(pos);
		p.type = type;
		p.life = life;
		p.maxLife = life;
		p.stuck = false;
		// Lights start off; the type cases in update decide each frame whether to turn them on.
		p.light.active = false;
		p.randomValue = Rand.gameRandomF();
		p.delayStart = delayStart;
		
		return p;
	}

	/**
	 * Spawns a glitter particle and attaches the gradient that update and render sample with a
	 * fresh random position each frame; nothing is attached when the pool is full.
	 */
	public static Particle createGlitter(Vector2f pos, Vector2f velocity, int life, float delayStart, Gradient grad) {
		Particle p =  ParticleManager.createParticle(pos, velocity, ParticleType.glitter, life, delayStart);
		if (p!=null) {
			p.gradient = grad;
		}
		return p;
	}
	
	/**
	 * Reads the active count from the last update. With 2400 slots, 801 to 1200 active gives 2 and
	 * above 1200 gives 3, so an effect that asks for 25 particles spawns 25, 12 or 8 through
	 * integer division.
	 */
	public static int getThrottle() {
		int throttle = 1;
		if (activeParticles > numParticles/3) {
			throttle = 2;
		}
		if (activeParticles > numParticles/2) {
			throttle = 3;
		}
		return throttle;
	}
	
	// This function is called when we want to create an effect eg explosion, slime splat.
	public static void createEffect(EffectType type, Vector2f pos, Vector2f velocity, int life) {

		int i = 0;
		Vector2f o = null;
		// Shared scratch velocity; createParticle copies it, so it is safely overwritten on each
		// loop pass.
		Vector2f pv = new Vector2f();
		
		int throttle = getThrottle();
		
		float delayStart = 0;
		
		boolean createInwardSmoke = false;  // Used for magic impacts.

		switch (type) {
		case basic:
			for (i = 0; i < 25/throttle; i++) {
				o = pv;

				// Each axis is (r1 - 0.5) * 400 * r2, so speeds stay within about 200 either way
				// and cluster near zero; for example r1 = 0.9 and r2 = 0.5 give 0.4 * 400 * 0.5 =
				// 80.
				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 400 * Rand.gameRandom());
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 400 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.normal, Rand.gameRandomRangedInt(60, 220));
			}
			break;
		case greenSlimeSplat:
			for (i = 0; i < 20/throttle; i++) {

				o = pv;

				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 200 * Rand.gameRandom());
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 200 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.greenSlime, Rand.gameRandomRangedInt(100, 2000));
			}
			// The decal is added once per splat, independent of the throttle, so stains still
			// appear when particles are thinned.
			DecalManager.addDecal(DecalManager.DecalType.GREEN_SLIME, pos);
			break;
		case redSlimeSplat:
			for (i = 0; i < 20/throttle; i++) {

				o = pv;

				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 200 * Rand.gameRandom());
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 200 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.redSlime, Rand.gameRandomRangedInt(100, 2000));
			}
			DecalManager.addDecal(DecalManager.DecalType.RED_SLIME, pos);
			break;
		case blueSlimeSplat:
			for (i = 0; i < 20/throttle; i++) {

				o = pv;

				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 120 * Rand.gameRandom());
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 120 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.blueSlime, Rand.gameRandomRangedInt(100, 2000));
			}
			DecalManager.addDecal(DecalManager.DecalType.BLUE_SLIME, pos);
			break;
		case bloodSplat:
			for (i = 0; i < 20/throttle; i++) {

				o = pv;

				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 120 * Rand.gameRandom());
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 120 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.blood, Rand.gameRandomRangedInt(100, 2000));
			}
			DecalManager.addDecal(DecalManager.DecalType.BLOOD_SPLAT, pos);
			break;
		case smallSmokeBurst:
			for (i = 0; i < 3/throttle; i++) {

				o = pv;

				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 50 * Rand.gameRandom());
				// The vertical spread is a fifth of the horizontal one, so the small puff drifts
				// mostly sideways.
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 10 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.smoke, Rand.gameRandomRangedInt(60, 5000));
			}
			break;
		case smokeBurst:
			for (i = 0; i < 10/throttle; i++) {
				// Up to 0.15 seconds of delay staggers the puffs so they do not all appear on the
				// same frame.
				delayStart = Rand.gameRandomF() * 0.15f;
				o = Utils.createRandomDirection((float) (80 * Rand.gameRandom()));
				createParticle(pos, o, ParticleType.smoke, Rand.gameRandomRangedInt(60, 5000), delayStart);
			}
			break;
		case barrelParts:
			for (i = 0; i < 35/throttle; i++) {
				// Each part gets its own start point jittered by up to 6 units, so a fresh vector
				// is built per pass instead of using pos directly.
				Vector2f newPos = new Vector2f(
						pos.x + Rand.gameRandomRangedInt(-6, +6), 
						pos.y + Rand.gameRandomRangedInt(-6, +6));
				
				// The second factor runs from 0.5 to 1.5, so each axis reaches up to 0.5 * 250 *
				// 1.5 = 187.5 and parts fly further than the plain splats.
				pv.x = (float) ((float)(Rand.gameRandom()-0.5)*250*(Rand.gameRandom()+0.5));
				pv.y = (float) ((float)(Rand.gameRandom()-0.5)*250*(Rand.gameRandom()+0.5));
				
				createParticle(newPos, pv, ParticleType.barrelPart, Rand.gameRandomRangedInt(3000, 7000));
			}
			break;
		case crateOpen:
			for (i = 0; i < 25/throttle; i++) {
				Vector2f newPos = new Vector2f(
						pos.x + Rand.gameRandomRangedInt(-6, +6), 
						pos.y + Rand.gameRandomRangedInt(-6, +6));
				
				pv.x = (float) ((float)(Rand.gameRandom()-0.5)*150*(Rand.gameRandom()+0.5));
				pv.y = (float) ((float)(Rand.gameRandom()-0.5)*150*(Rand.gameRandom()+0.5));
				
				createParticle(newPos, pv, ParticleType.barrelPart, Rand.gameRandomRangedInt(3000, 7000));
			}
			
			// Crates add five smoke puffs on top of the parts, also divided by the throttle, so a
			// throttle of 3 leaves only one.
			for (i = 0; i < 5/throttle; i++) {
				Vector2f newPos = new Vector2f(
						pos.x + Rand.gameRandomRangedInt(-6, +6), 
						pos.y + Rand.gameRandomRangedInt(-6, +6));
				
				pv.x = (float) ((float)(Rand.gameRandom()-0.5)*150*(Rand.gameRandom()+0.5));
				pv.y = (float) ((float)(Rand.gameRandom()-0.5)*150*(Rand.gameRandom()+0.5));
				
				createParticle(newPos, pv, ParticleType.smoke, Rand.gameRandomRangedInt(3000, 7000));
			}
			break;
		case explosion:
			for (i = 0; i < 10/throttle; i++) {
				// The smoke waits 0.05 to 0.36 seconds, so it emerges after the fire that starts
				// within 0.1 seconds.
				delayStart = 0.05f + Rand.gameRandomF() * 0.31f;
				o = Utils.createRandomDirection((float) (140 * Rand.gameRandom()));
				createParticle(pos, o, ParticleType.smoke, Rand.gameRandomRangedInt(60, 6000), delayStart);
			}

			for (i = 0; i < 70/throttle; i++) {
				delayStart = Rand.gameRandomF() * 0.1f;
				o = Utils.createRandomDirection((float) (150 * Rand.gameRandom()));
				// Subtracting 120 from y pushes the flames toward smaller y, the same way update
				// makes fire drift.
				o.y -= 120;
				createParticle(pos, o, ParticleType.fire, Rand.gameRandomRangedInt(160, 1300), delayStart);
			}
			DecalManager.addDecal(DecalManager.DecalType.EXPLOSION, pos);
			LightManager.createFlash(pos, new Color(1.0f,1.0f,0.5f,1f), 160, 500);
			break;
		case rockExplosion:
			// Only two smoke puffs are requested, so a throttle of 3 leaves none and only the
			// rocks remain.
			for (i = 0; i < 2/throttle; i++) {
				delayStart = Rand.gameRandomF() * 0.15f;
				pv.x = (float) ((float) (Rand.gameRandom() - 0.5) * 60 * Rand.gameRandom());
				pv.y = (float) ((float) (Rand.gameRandom() - 0.5) * 60 * Rand.gameRandom());
				createParticle(pos, pv, ParticleType.smoke, Rand.gameRandomRangedInt(60, 3000), delayStart);
			}

			for (i = 0; i < 25/throttle; i++) {

				pv.x = (float) ((float) (Rand.gameRandom() - 0.5) * 80 * Rand.gameRandom());
				pv.y = (float) ((float) (Rand.gameRandom() - 0.5) * 80 * Rand.gameRandom());
				
				createParticle(Utils.jitterPos(pos, 8), pv, ParticleType.rocks, Rand.gameRandomRangedInt(60, 600));
			}
			break;

		case blackFluffPuff:
			for (i = 0; i < 20/throttle; i++) {

				o = pv;
				o.x = (float) ((float) (Rand.gameRandom() - 0.5) * 80 * Rand.gameRandom());
				o.y = (float) ((float) (Rand.gameRandom() - 0.5) * 80 * Rand.gameRandom());

				createParticle(pos, o, ParticleType.blackFluff, Rand.gameRandomRangedInt(60, 500));
			}
			break;
		case rocks:
			for (i = 0; i < 15/throttle; i++) {
				// Offsets are added in the positive direction only, so the rocks fill a 16-unit
				// area extending right and down from pos.
				Vector2f newPos = new Vector2f(pos.x + Rand.gameRandomRangedInt(0, 16), pos.y + Rand.gameRandomRangedInt(0, 16));
				pv.x = (float) ((float) (Rand.gameRandom() - 0.5) * 80 * Rand.gameRandom());
				pv.y = (float) ((float) (Rand.gameRandom() - 0.5) * 80 * Rand.gameRandom());

				createParticle(newPos, pv, ParticleType.rocks, Rand.gameRandomRangedInt(60, 300));
			}
			break;
			
		case leaves:
			for (i = 0; i < 25/throttle; i++) {
				Vector2f newPos = new Vector2f(pos.x + Rand.gameRandomRangedInt(0, 16), pos.y + Rand.gameRandomRangedInt(0, 16));
				pv.x = (float) ((float) (Rand.gameRandom() - 0.5) * 110 * Rand.gameRandom());
				pv.y = (float) ((float) (Rand.gameRandom() - 0.5) * 110 * Rand.gameRandom());

				createParticle(newPos, pv, ParticleType.leaves, Rand.gameRandomRangedInt(60, 1500));
			}
			
			break;
		case weaponHit:
			// pv is still the zero vector here, so the hit marker stays where it spawned for its
			// 600 milliseconds.
			createParticle(pos, pv, ParticleType.weaponHit, 600);
			break;
		case spark:

			for (i = 0; i < 30/throttle; i++) {
				pv = Utils.createRandomDirection((float) (150 * Rand.gameRandom()));
				createParticle(pos, pv, ParticleType.spark, Rand.gameRandomRangedInt(100, 500));
			}
			// This smoke loop does not divide by the throttle, so every spark effect adds five
			// smoke particles.
			for (i = 0; i < 5; i++) {
				createParticle(pos,
						Utils.createRandomDirection((float) (100)), ParticleType.smoke, Rand.gameRandomRangedInt(100, 2500));
			}
			break;
		case blueMagicImpact:
			for (i = 0; i < 30/throttle; i++) {
				// Magic sparks move at 10 to 50 units per second, slower than the splats, so they
				// stay clustered round the impact.
				pv = Utils.createRandomDirection((float)(10+(40 * Rand.gameRandom())));
				createParticle(pos, pv, ParticleType.blueMagic, Rand.gameRandomRangedInt(160, 1000));
			}
			LightManager.createFlash(pos, new Color(0.5f,0.5f,1.0f,1f), 80, 800);
			// Defers the inward smoke ring to the shared block after the switch.
			createInwardSmoke = true;
			break;
		case darkMagicImpact:
			for (i = 0; i < 30/throttle; i++) {
				pv = Utils.createRandomDirection((float)(10+(40 * Rand.gameRandom())));
				createParticle(pos, pv, ParticleType.darkMagic, Rand.gameRandomRangedInt(160, 1000));
			}
			LightManager.createFlash(pos, new Color(0.5f,0f,0f,1f), 80, 800);
			createInwardSmoke = true;
			break;
		case yellowMagicImpact:
			// Yellow impacts request only 10 particles, a third of the other magic colours.
			for (i = 0; i < 10/throttle; i++) {
				pv = Utils.createRandomDirection((float)(10+(40 * Rand.gameRandom())));
				createParticle(pos, pv, ParticleType.yellowMagic, Rand.gameRandomRangedInt(160, 1000));
			}
			LightManager.createFlash(pos, new Color(0.5f,0.5f,0f,1f), 80, 800);
			createInwardSmoke = true;
			break;
		case redMagicImpact:
			for (i = 0; i < 30/throttle; i++) {
				pv = Utils.createRandomDirection((float)(10+(40 * Rand.gameRandom())));
				createParticle(pos, pv, ParticleType.redMagic, Rand.gameRandomRangedInt(160, 1000));
			}
			LightManager.createFlash(pos, new Color(1.0f,0.5f,0.5f,1f), 80, 800);
			createInwardSmoke = true;
			break;
		case whiteMagicImpact:
			for (i = 0; i < 30/throttle; i++) {
				pv = Utils.createRandomDirection((float)(10+(40 * Rand.gameRandom())));
				createParticle(pos, pv, ParticleType.whiteMagic, Rand.gameRandomRangedInt(160, 1000));
			}
			LightManager.createFlash(pos, new Color(1.0f,1.0f,1.0f,1f), 80, 800);
			createInwardSmoke = true;
			break;

		}
		
		
		// Some magic effects have an inward smoke particle that's added.
		if (createInwardSmoke) {
			// Builds a ring of smoke that starts outside the impact and converges on it.
			Vector2f pos2 = new Vector2f(pos);
			float smokeDist = 15;
			float smokeSpeed = 52.5f;
			for (i = 0; i < 10/throttle; i++) {

				
				// Each puff starts 15 units out along -dir and moves along +dir at 52.5 units per
				// second, so it reaches pos after 15 / 52.5, about 0.29 seconds; the start delay
				// of up to 0.5 seconds staggers the arrivals.
				pv = Utils.createRandomDirection(1.0f);
				pos2.set(pos);
				pos2.x-=pv.x*smokeDist;
				pos2.y-=pv.y*smokeDist;
				pv.x*=smokeSpeed;
				pv.y*=smokeSpeed;
				
				createParticle(pos2, pv, ParticleType.smoke, Rand.gameRandomRangedInt(1000, 2000),Rand.gameRandomF()*0.5f);
			}
		}

	}

	

	/**
	 * Advances every live particle by t milliseconds: delayed particles only count down, others
	 * move, then get their type's drag, gravity, light and collision rules, and finally lose t
	 * from life.
	 */
	public static void update(GameContainer gc, int t) {

		float friction = 0;
		Particle p = null;
		// Converts milliseconds to seconds for velocity and drag, while life is still decremented
		// in milliseconds below.
		float time = (float) t / 1000f;
		activeParticles = 0;

		// Read once per frame and copied, so every xp particle homes toward the same point this
		// frame.
		Vector2f playerPos = new Vector2f(GameHelpers.getPersistentPlayer().getMidPoint());
		
		// Counted once per update call, which gives playSplatSound a frame-based cooldown.
		timeSinceSplatSound++;

		for (int i = 0; i < numParticles; i++) {
			p = particles[i];

			// Keeps the lights of free slots dark even if something switched them on after the
			// particle ended.
			if (p.active == false) {
				p.light.active = false;
				continue;
			} else {
				// A delayed particle neither moves, ages nor counts toward activeParticles until
				// its delay runs out.
				if (p.delayStart > 0) {
					p.delayStart -= time;
					
					// Clamped to exactly zero because render only draws particles whose delayStart
					// equals zero.
					if (p.delayStart < 0) {
						p.delayStart = 0;
					}
					
					continue;
				} else {

					// Counted before the off-screen test, so a particle removed this frame still
					// counts toward the throttle.
					activeParticles++;
					p.pos.x += p.velocity.x * time;
					p.pos.y += p.velocity.y * time;

					// If the particle would be offscreen, deactivate it.
					if (ScrollingManager.isCoordOnScreen(p.pos.x, p.pos.y, 1.1f)==false) {
						p.deactivate();
					}
					
					// progress is 1 at start, down to 0 at end.
					float progress = (float) (p.life) / (float) (p.maxLife);
					Color c = null;

					switch (p.type) {
					
					default:
						break;
					case normal:
						c = new Color(0.2f, 0.3f, 0.4f, 0.2f);
						p.light.set(p.pos, c, 80, (i % 5) > 0);
						// Drag is applied as v -= v * k * time; at 16 milliseconds this gives
						// 11.57 * 0.016, about 0.185, so speed keeps about 81 percent per frame.
						friction = 11.57f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;
						p.light.active = false;
						break;
					case fire:
					case bigFire:
						c = new Color(0.5f, 0.2f, 0f, 1f);
						p.light.set(p.pos, c, 40, true);
						p.light.active = true;
						p.angle += p.angularMomentum * time;

						// The lift scales with randomValue, so some flames rise quickly and others
						// barely rise.
						p.velocity.y -= 300 * time * p.randomValue;

						friction = 0.99f * 10f * time;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.x -= p.velocity.x * friction;

						// Particles with randomValue above 0.9 get the drag twice and stall sooner
						// than the rest.
						if (p.randomValue > 0.9f) {
							friction = 0.99f * 10f * time;
							p.velocity.y -= p.velocity.y * friction;
							p.velocity.x -= p.velocity.x * friction;
						}
						
						
						// Only flames with randomValue above 0.3 keep their light on, limiting how
						// many lights fire adds.
						if (p.randomValue > 0.3f) {
							p.light.active = true;
						} else {
							p.light.active = false;
						}

						break;
					case smoke:

						friction = 6.9f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;

						p.velocity.y -= 15 * time;
						p.light.active = false;
						break;
					case greenSlime:
						// Slime falls under full gravity until the level reports a collision at
						// its position, then stays pinned with zero velocity for the rest of its
						// life.
						if (!p.stuck) {
							c = new Color(0f, 0.04f, 0f, 1f);
							p.light.set(p.pos, c, 30, true);
							p.velocity.y += GlobalSettings.gravity * time;

							if (LevelSystem.testCollision(p.pos.x, p.pos.y)) {
								p.stuck = true;
								p.velocity.x = 0;
								p.velocity.y = 0;
								// The sound goes through playSplatSound, so many drops landing
								// together play at most one splat.
								playSplatSound();
							}
						} else {
							p.velocity.x = 0;
							p.velocity.y = 0;
						}
						break;
					case blueSlime:
						if (!p.stuck) {
							c = new Color(0f, 0f, 0.04f, 1f);
							p.light.set(p.pos, c, 30, true);
							p.velocity.y += GlobalSettings.gravity * time;

							if (LevelSystem.testCollision(p.pos.x, p.pos.y)) {
								p.stuck = true;
								p.velocity.x = 0;
								p.velocity.y = 0;
								playSplatSound();
							}
						} else {
							p.velocity.x = 0;
							p.velocity.y = 0;
						}

						break;
					case ember:
						friction = 0.9f * time;
						p.velocity.x -= p.velocity.x * friction;

						// A random sideways push each frame makes embers flicker left and right as
						// they rise.
						p.velocity.x -= (Rand.gameRandomF() - 0.5f) * 150 * time;

						friction = 0.9f * time;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.y -= 17 * time;
						p.light.active = true;
						c = new Color(0.2f, 0.02f, 0.01f, 1f);
						p.light.set(p.pos, c, 80, true);
						break;

					case blood:
						if (!p.stuck) {
							c = new Color(0.01f, 0f, 0f, 1f);
							p.light.set(p.pos, c, 30, true);
							// Blood falls at half gravity, so it arcs further than slime before
							// sticking.
							p.velocity.y += GlobalSettings.gravity * time * 0.5f;
							if (LevelSystem.testCollision(p.pos.x, p.pos.y)) {
								p.stuck = true;
								p.velocity.x = 0;
								p.velocity.y = 0;
								playSplatSound();
							}
						} else {
							p.velocity.x = 0;
							p.velocity.y = 0;
						}
						break;
					case blackFluff:
						friction = 0.91f * time;
						p.velocity.x -= p.velocity.x * friction;
						friction = 0.92f * time;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.y += 15 * time;
						p.light.active = false;
						break;
					case poison:
						friction = 9.91f * time;
						p.velocity.x -= p.velocity.x * friction;
						friction = 9.92f * time;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.y -= 10 * time;
						p.light.active = false;
						break;
					// Most magical effects grow and fade.
					case blueMagic:
						c = new Color(0f, 0.2f, 0.3f, 1f);
						p.light.set(p.pos, c, 40, true);
						friction = 0.9f * time;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.x -= p.velocity.x * friction;
						if (p.randomValue > 0.3f) {
							p.light.active = true;
						} else {
							p.light.active = false;
						}
						break;
					case redMagic:
						c = new Color(0.3f, 0.2f, 0f, 1f);
						p.light.set(p.pos, c, 40, true);
						p.velocity.y -= 20 * time;

						friction = 0.9f * time;
						p.velocity.x -= p.velocity.x * friction;
						if (p.randomValue > 0.5f) {
							p.light.active = true;
						} else {
							p.light.active = false;
						}

						break;
						
					case whiteMagic:
						c = new Color(0.2f, 0.2f, 0.3f, 1f);
						p.light.set(p.pos, c, 40, true);
						p.velocity.y += 20 * time;
						friction = 0.9f * time;
						p.velocity.x -= p.velocity.x * friction;

						if (p.randomValue > 0.5f) {
							p.light.active = true;
						} else {
							p.light.active = false;
						}
						break;
					
					case darkMagic:
						c = new Color(0.2f, 0.1f, 0.1f, 1f);
						p.light.set(p.pos, c, 40, true);
						p.velocity.y += 20 * time;
						friction = 0.9f * time;
						p.velocity.x -= p.velocity.x * friction;

						if (p.randomValue > 0.5f) {
							p.light.active = true;
						} else {
							p.light.active = false;
						}
						break;
					case yellowMagic:
						c = new Color(0.9f, 0.7f, 0.1f, 1f);
						p.light.set(p.pos, c, 40, true);
						p.velocity.y += 20 * time;
						friction = 0.9f * time;
						p.velocity.x -= p.velocity.x * friction;

						if (p.randomValue > 0.8f) {
							p.light.active = true;
						} else {
							p.light.active = false;
						}
						break;
					
					case rocks:
						
						friction = 0.91f * time;
						p.velocity.x -= p.velocity.x * friction;

						friction = 0.92f * time;
						p.velocity.y -= p.velocity.y * friction;

						p.velocity.y += GlobalSettings.gravity* time * 0.5f;
						p.light.active = false;
						break;
					case leaves:
						friction = 0.91f * time;
						p.velocity.x -= p.velocity.x * friction;
						friction = 0.92f * time;
						p.velocity.y -= p.velocity.y * friction;
						
						p.light.active = false;
						
						if (!p.stuck) {
							p.velocity.y += GlobalSettings.gravity * time * 0.25f;

							// Testing one unit below the leaf makes it settle on top of the
							// surface rather than inside it.
							if (LevelSystem.testCollision(p.pos.x, p.pos.y + 1)) {
								p.stuck = true;
								p.velocity.x = 0;
								p.velocity.y = 0;
							}
						} else {
							p.velocity.x = 0;
							p.velocity.y = 0;
						}
						break;
					case redSlime:
						if (!p.stuck) {
							c = new Color(0.04f, 0f, 0f, 1f);
							p.light.set(p.pos, c, 30, true);
							p.velocity.y += GlobalSettings.gravity * time;

							if (LevelSystem.testCollision(p.pos.x, p.pos.y)) {
								p.stuck = true;
								p.velocity.x = 0;
								p.velocity.y = 0;
								playSplatSound();
							}
						} else {
							p.velocity.x = 0;
							p.velocity.y = 0;

						}
						break;
					case barrelPart:
						if (!p.stuck) {
							c = new Color(0.01f, 0f, 0f, 1f);
							p.light.set(p.pos, c, 30, true);
							p.velocity.y += GlobalSettings.gravity * time * 0.5f;
							if (LevelSystem.testCollision(p.pos.x, p.pos.y)) {
								p.stuck = true;
								p.velocity.x = 0;
								p.velocity.y = 0;
								// Only parts with randomValue above 0.6 play a landing sound, so a
								// barrel bursting does not trigger a sound for every piece.
								if (p.randomValue>0.6f) {
									int woodRnd = Rand.gameRandomRangedInt(1, 3);
									if (woodRnd==1) ResourceManager.playSound("woodLand1");
									if (woodRnd==2) ResourceManager.playSound("woodLand2");
									if (woodRnd==3) ResourceManager.playSound("woodLand3");
								}
							}
						} else {
							p.velocity.x = 0;
							p.velocity.y = 0;

						}
						
						break;
					case xp:
						// Builds a unit vector from the particle toward the player's midpoint and
						// accelerates along it.
						Vector2f dir = new Vector2f(playerPos);
						dir.x-=p.pos.x;
						dir.y-=p.pos.y;
						float dist = dir.length();
						dir.x /= dist;
						dir.y /= dist;
						
						// Inside 8 units the remaining life is quartered every frame; for example
						// 400 drops to 100 and then 25, so the particle expires within a few
						// frames and plays its sound.
						if (dist<8) {
							p.life = (int) (p.life * 0.25f);
						}
						
						float speed = 150;
						
						// Inside 80 units the pull rises from 150 to 750 and extra drag is added,
						// so the particle turns sharply onto the player instead of orbiting.
						if (dist<80) {
							speed*=5;
							friction = 2.5f*time;
							p.velocity.x-=p.velocity.x*friction;
							p.velocity.y-=p.velocity.y*friction;
						}
						
						p.velocity.x += dir.x * speed * time;
						p.velocity.y += dir.y * speed * time;
						
						friction = 0.8f*time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;
						
						// The light colour runs backwards through the rainbow as life drains, from
						// blue at spawn to red near the end.
						c = gradRainbow.getCachedColor(progress);
						p.light.set(p.pos, c, 48, true);
						p.light.active = true;
						
						break;
						
					case spark:
						friction = 8.2f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.y += GlobalSettings.gravity* time * 0.15f;
						if (p.randomValue>0.8f) {
							p.light.active = true;
						}
						break;
					case torchSmoke:
						friction = 1.9f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;

						p.velocity.y -= 15 * time;
						p.light.active = false;
						break;
					case greenLine:
						friction = 2.2f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;
						if (p.randomValue>0.8f) {
							p.light.active = true;
						}
						break;
					case whiteFadingDot:
						friction = 2.2f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;
						p.velocity.y += (GlobalSettings.gravity* time * 0.15f) * 0.1f;
						if (p.randomValue>0.8f) {
							p.light.active = true;
							// Uses ColorManager's rainbow rather than this class's, with a fixed
							// position per particle, so each glowing dot keeps one hue.
							p.light.c = ColorManager.gradRainbow.getCachedColor(p.randomValue);
						}
						break;
						
					case glitter:
						friction = 8.2f * time;
						p.velocity.x -= p.velocity.x * friction;
						p.velocity.y -= p.velocity.y * friction;
						// For randomValue between 0 and 1 the weight runs from 1 to 2.7, so
						// glitter falls at different rates.
						float randWeight = (p.randomValue * 1.7f) + 1f;
						p.velocity.y += (GlobalSettings.gravity* time * 0.1f) * randWeight;
						if (p.randomValue>0.8f) {
							if (p.gradient!=null) {
								// A new random position on the particle's gradient every frame
								// makes the light twinkle through the gradient's colours.
								p.light.c = p.gradient.getCachedColor(Rand.gameRandomF());
								p.light.active = true;
							}
						}
						
						break;
					}
					
					// Life is in milliseconds; a particle spawned with 600 lasts about 38 frames
					// of 16 milliseconds.
					p.life -= t;
					// A particle only ends once life goes below zero, so one that reaches exactly
					// zero still gets one more frame, which render allows with its life >= 0 test.
					if (p.life < 0) {
						p.active = false;
						p.life = 0;
						p.light.active = false;
						
						// The xp sound plays when the particle expires, which the near-player life
						// cut above forces on arrival.
						if (p.type == ParticleType.xp) {
							SoundManager.playSound("xp");
						}
					}

				}
			}
		}
	}

	/**
	 * Draws each live particle whose delay has finished, choosing sprite, colour and scale by type
	 * from its remaining-life fraction; the object argument is not read.
	 */
	public static void render(GameContainer gc, Object object, Graphics g) {
		

		float progress = 0;
		Color c = null;
		int image = 5;

		// These colour pairs use 0 to 255 components; each type blends between its pair by the
		// life fraction.
		Color normalCol1 = new Color(255, 255, 255, 200);
		Color normalCol2 = new Color(255, 255, 255, 0);

		Color smokeCol1 = new Color(255, 255, 255, 100);
		Color smokeCol2 = new Color(255, 255, 255, 0);

		Color slimeCol1 = new Color(0, 250, 0, 250);
		Color slimeCol2 = new Color(0, 100, 0, 100);

		Color redSlimeCol1 = new Color(250, 0, 0, 250);
		Color redSlimeCol2 = new Color(100, 0, 0, 100);
		
		Color bslimeCol1 = new Color(100, 180, 250, 250);
		Color bslimeCol2 = new Color(50, 50, 250, 100);

		Color emberCol1 = new Color(255, 250, 0, 250);
		Color emberCol2 = new Color(255, 100, 100, 20);

		Color bloodCol1 = new Color(250, 0, 0, 250);
		Color bloodCol2 = new Color(150, 0, 0, 100);
		
		Color fluffCol1 = new Color(0, 0, 0, 250);
		Color fluffCol2 = new Color(0, 0, 0, 100);

		Color redMagicCol1 = new Color(255, 50, 55, 250);
		Color redMagicCol2 = new Color(50, 10, 10, 100);
		
		Color rocksCol1 = new Color(250, 250, 250, 250);
		Color rocksCol2 = new Color(250, 250, 250, 100);
		
		Color leavesCol1 = new Color(250, 250, 250, 250);
		Color leavesCol2 = new Color(250, 250, 250, 100);
		
		Color barrelCol1 = new Color(250, 250, 250, 250);
		Color barrelCol2 = new Color(250, 250, 250, 100);
		
		GameDisplay.drawMode_setNormal(g);
		float scale = 0;
		
		
		
		
		
		
		for (int i = 0; i < numParticles; i++) {

			Particle p = particles[i];

			// delayStart must be exactly zero, which the clamp in update guarantees once the delay
			// runs out.
			if (p.active == true && p.delayStart == 0 && p.life >= 0) {
				progress = (float) (p.life) / (float) (p.maxLife);
				c = null;
				
				// Two shared draw-mode masks: tinted and centered for coloured sprites, or
				// centered and lit for sprites that take scene lighting.
				int DM_ScrTintCent = SpriteSystem.DrawModes.SCROLLED |SpriteSystem.DrawModes.TINT | SpriteSystem.DrawModes.CENTERED;
				int DM_ScrCentLit = SpriteSystem.DrawModes.SCROLLED | SpriteSystem.DrawModes.CENTERED |SpriteSystem.DrawModes.LIT; 
				
				switch (p.type) {
				default:
				case normal:
					c = Utils.ColorLerp(normalCol2, normalCol1, progress);
					image = 5;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrCentLit, 14, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
				case smoke:
					c = Utils.ColorLerp(smokeCol2, smokeCol1, progress);
					image = 8;
					// Smoke grows from scale 1.5 at spawn to 2.5 at the end of its life.
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrCentLit, image, p.pos.x, p.pos.y, 1.5 + (1-progress), c);
					break;
				case bigFire: 
				{
					// These gradients are rebuilt for every bigFire particle on every frame.
					Gradient tempGrad = new Gradient();
					tempGrad.addGradientPoint(new Color(1.0f, 0.5f, 0f, 0.8f), 0f);
					tempGrad.addGradientPoint(new Color(1.0f, 0.6f, 0f, 0.8f), 0.1f);
					tempGrad.addGradientPoint(new Color(0.9f, 0.7f, 0.2f, 0.8f), 0.75f);
					tempGrad.addGradientPoint(new Color(0.8f, 0.0f, 0.0f, 0.0f), 1f);
					tempGrad.buildCache(20);
					
					Gradient tempGrad2 = new Gradient();
					tempGrad2.addGradientPoint(new Color(1.0f, 0.5f, 0f, 0.0f), 0f);
					tempGrad2.addGradientPoint(new Color(1.0f, 0.0f, 0.0f, 0.5f), 0.5f);
					tempGrad2.addGradientPoint(new Color(0.0f, 0.0f, 0.0f, 0.9f), 0.80f);
					tempGrad2.addGradientPoint(new Color(0.0f, 0.0f, 0.0f, 0.0f), 1f);
					tempGrad2.buildCache(20);
					
					// Sampled at 1 - progress, so the colour moves from the gradient's start to
					// its end as life drains.
					c = tempGrad.getCachedColor(1f-progress);
					image = 5;
					image = 77 + Rand.gameRandomRangedInt(0, 2);
					image = 160;
					scale = 1;
					scale = 1.7f + (progress * 0.8f);
					
					// randomValue splits bigFire between the normal and black explosion sprites,
					// fixed for the particle's life.
					if (p.randomValue<0.5f) {
						SpriteSystem.drawSpriteRotatedCol(GameResources.Explosion, p.pos.x, p.pos.y, p.angle, c);
					} else {
						SpriteSystem.drawSpriteRotatedCol(GameResources.ExplosionBlack, p.pos.x, p.pos.y, p.angle, c);
					}
					
				} break;
				case fire:
					// Fire takes its colour from ColorManager's fire gradient, not from this
					// class's gradFire.
					c = ColorManager.gradParFire.getCachedColor(1f-progress);
					image = 5;
					image = 77 + Rand.gameRandomRangedInt(0, 2);
					scale = 1;
					// Flames shrink from scale 1.6 at spawn to 0.8 at the end.
					scale = 0.8f + (progress * 0.8f);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, scale, c);
					break;
				
				case greenSlime:
					c = Utils.ColorLerp(slimeCol2, slimeCol1, progress);
					image = 5;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
					
				case blueSlime:
					c = Utils.ColorLerp(bslimeCol2, bslimeCol1, progress);
					image = 5;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
					
				case ember:
					c = Utils.ColorLerp(emberCol2, emberCol1, progress);
					image = 5;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;

				case blood:

					c = Utils.ColorLerp(bloodCol2, bloodCol1, progress);
					image = 5;
					// Flying drops use one of three sprites picked by randomValue in thirds; once
					// stuck they switch to sprite 5.
					if (p.stuck == false) {
						
						if (p.randomValue < 0.33f) {
							image = 106;
						} else if (p.randomValue < 0.66f) {
							image = 107;
						} else {
							image = 108;
						}
						
					}

					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
					
				case blackFluff:

					c = Utils.ColorLerp(fluffCol2, fluffCol1, progress);
					image = 5;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
					
				case poison:
					c = ColorManager.gradParPoison.getCachedColor(1f-progress);
					image = 5;
					// Poison swells from size 0.5 at spawn to 1.5 at the end.
					float size = 0.5f + ((1f-progress) * 1f);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, size, c);
					break;
				case blueMagic:
					c = ColorManager.gradParBlueMagic.getCachedColor(1f-progress);
					image = 32;
					scale = 0.25f + ((1f-progress) * 1f);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, scale, c);
					break;
				case redMagic:

					c = Utils.ColorLerp(redMagicCol2, redMagicCol1, progress);
					image = 5;
					image = 77 + Rand.gameRandomRangedInt(0, 2);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
				
				case whiteMagic:
				{
					c = gradRainbow.getCachedColor(1.0f-progress);
					image = 5;
					image = 93 + Rand.gameRandomRangedInt(0, 2);
					scale = Utils.SinCurve(progress);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, scale, c);
				}	
				break;
				case darkMagic: 
					c = ColorManager.gradParDarkMagic.getCachedColor(1f-progress);
					image = 16;
					scale = 0.2f + ((1f-progress) * 1.5f);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, scale, c);
					break;
				case yellowMagic:
					c = ColorManager.gradParYellowMagic.getCachedColor(1f-progress);
					image = 106 + Rand.gameRandomRangedInt(0, 2);
					scale = 0.2f + ((1f-progress) * 1.5f);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, scale, c);
					break;
				case rocks:

					c = Utils.ColorLerp(rocksCol2, rocksCol1, progress);
					image = 55;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrCentLit, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);

					break;
				case leaves:
					c = Utils.ColorLerp(leavesCol2, leavesCol1, progress);
					image = 71;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrCentLit, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
				case redSlime:
					c = Utils.ColorLerp(redSlimeCol2, redSlimeCol1, progress);
					image = 5;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
				case barrelPart:
					c = Utils.ColorLerp(barrelCol2, barrelCol1, progress);
					// randomValue picks one of three barrel sprites; for example 0.5 gives 90 + 1
					// = 91.
					image = 90 + (int)(p.randomValue*3);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrCentLit, image, p.pos.x, p.pos.y, GlobalSettings.zoom, c);
					break;
					
				case xp: {
					c = gradRainbow.getCachedColor(progress);
					image = 5;
					float soulAngle = 0;
					// The soul sprite is rotated to face along its velocity, so it points toward
					// where it is flying.
					soulAngle = Utils.getAngleFromVector(p.velocity);
					SpriteSystem.drawSpriteRotated(GameResources.Soul, p.pos.x, p.pos.y, soulAngle);
				} break;
				case weaponHit:
					c = ColorManager.gradWeaponHit.getCachedColor(1f-progress);
					image = 15;
					// The hit marker grows from 0.7 at spawn to 2.7 as it fades.
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, 0.7f + ((1f-progress) * 2f), c);
					break;
				case spark:
					c = ColorManager.gradParSpark.getCachedColor(1f-progress);
					image = 4;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, 0.5, c);
					break;
				case torchSmoke:
					c = ColorManager.gradParTorchSmoke.getCachedColor(1f-progress);
					image = 8;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, 0.5 + (1-progress), c);
					break;
				case greenLine:
					c = ColorManager.gradParGreenLine.getCachedColor(1f-progress);
					image = 6;
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, 0.8f, c);
					break;
				case whiteFadingDot:
				{
					c = ColorManager.gradWhiteFading.getCachedColor(1f-progress);
					image = 5;
					float sizeWF = 0.1f + ((1f-progress) * 1f);
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, sizeWF, c);
				}
				break;
				case glitter:
					c = ColorManager.gradParSpark.getCachedColor(1f-progress);
					if (p.gradient!=null) {
						// With a gradient attached, the colour is re-sampled at random every
						// frame, which overrides the spark gradient above.
						c = p.gradient.getCachedColor(Rand.gameRandomF());
					}
					image = 128;
					// Each frame about one draw in five may switch to the alternate sprite, adding
					// a sparkle flicker.
					if (Rand.gameRandomF()>0.8f) {
						image = 144;
					}
					SpriteSystem.drawSprite(GameResources.SpritesEntities, DM_ScrTintCent, image, p.pos.x, p.pos.y, 1, c);
					break;
				}
			}
		}
		
		
		
		
	}

	/**
	 * Reports the count left by the last update against the pool size.
	 */
	public static String describe() {
		String txt = "";
		txt = String.format("ParticleManager: particles %d / %d", activeParticles, numParticles);
		return txt;
	}

	/**
	 * Plays only when more than 100 update calls have passed since the last splat; at 60 updates
	 * per second that is about 1.7 seconds.
	 */
	public static void playSplatSound() { 
		if (timeSinceSplatSound>100) {
			SoundManager.playSound("splat");
			timeSinceSplatSound = 0;
		}
	}
	
}
