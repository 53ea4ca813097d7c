/*
 * Tracks an entity's health and five status ailments (poison, fire, freeze, shock, bleed) as
 * ManagedAttribute values, and turns the ailments into damage over time. Callers raise ailments
 * through the apply methods and deal direct hits through applyDamage. Each update then counts down
 * the hit, hurt and stun timers, decays every active ailment and subtracts its per-second damage
 * from life. It also spawns ailment and short potion particles. An enemy resistance of zero from
 * GameBalancing clears that ailment at once, while other values multiply its damage; init must run
 * before update, since the attributes stay null until then.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ManagedAttribute;
import com.normelix.platformer.ColorManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.Logger;
import com.normelix.platformer.ParticleManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpLife extends Component {
	ManagedAttribute life;
	ManagedAttribute poison;
	ManagedAttribute fire;
	ManagedAttribute freeze;
	ManagedAttribute shock;
	ManagedAttribute bleed;
	/**
	 * Counts down in milliseconds, unlike the two float timers below, which count seconds;
	 * hitFlash() is true while it is above zero.
	 */
	int hitFlashTimer;

	public enum SimpleEffectType {
		RED_POTION, BLUE_POTION, WATER_DROPLETS
	};

	/**
	 * Seconds left in which hurtRecently() reports true; applyDamage sets it to a fixed 2.
	 */
	float hurtRecentlyTimer = 0;
	/**
	 * Seconds of hit flash given by applyDamage, converted to milliseconds for hitFlashTimer; it
	 * is not used for hurtRecentlyTimer.
	 */
	float hurtRecentlyDelay = 0.2f;
	float stunnedTimer = 0;
	float stunnedTimerMax = 0.3f;

	boolean showHealthBar = true;
	public boolean menuMode = false;

	/**
	 * Indexed by SimpleEffectType ordinal, so adding an enum constant grows both arrays with it.
	 */
	boolean simpleEffectActive[] = new boolean[SimpleEffectType.values().length];
	float simpleEffectProgress[] = new float[SimpleEffectType.values().length];

	// Damage tallys
	float totalNormalDamage = 0;
	/**
	 * Running totals of life removed per source, printed by printDamageLog; reset does not clear
	 * them.
	 */
	float totalPoisonDamage = 0;
	float totalFireDamage = 0;
	float totalIceDamage = 0;
	float totalMagicDamage = 0;
	float totalBleedDamage = 0;

	public CmpLife() {
		typeId = "CmpLife";
	}

	/**
	 * Guarded by initialised, so a second call keeps current health and ailments. Life is built
	 * with 100 for all three ManagedAttribute arguments, each ailment with 0, 0, 100.
	 */
	public void init() {
		if (initialised) {
			return;
		}

		life = new ManagedAttribute(100, 100, 100);
		poison = new ManagedAttribute(0, 0, 100);
		fire = new ManagedAttribute(0, 0, 100);
		freeze = new ManagedAttribute(0, 0, 100);
		shock = new ManagedAttribute(0, 0, 100);
		bleed = new ManagedAttribute(0, 0, 100);

		// A freshly initialised entity flashes until the first 10 ms have passed.
		hitFlashTimer = 10;
		initialised = true;
	}

	public void reset() {
		// If this component has not been initialised, return.
		if (life == null) {
			return;
		}

		// Life's target is adjusted as well as its value being set, because every damage and heal
		// in this class goes through adjustTarget.
		life.adjustTarget(life.getMax());
		life.setToMaximum();
		// Timers, simple effects and damage totals are left as they are.
		poison.setValue(0);
		fire.setValue(0);
		freeze.setValue(0);
		shock.setValue(0);
		bleed.setValue(0);
	}

	public void destroy() {

	}

	/**
	 * Called once per frame with delta in milliseconds; time holds the same span in seconds, e.g.
	 * delta 16 gives time 0.016.
	 */
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		float time = delta / 1000f;

		// Every attribute is stepped each frame, including in menu mode.
		life.update(delta);
		poison.update(delta);
		fire.update(delta);
		freeze.update(delta);
		bleed.update(delta);
		shock.update(delta);

		// ec supplies the per-enemy resistance multipliers read below.
		EnemyType et = owner.getEnemyType();
		GameBalancing.EnemyConfig ec = GameBalancing.getEnemy(et);

		// Timers clamp at zero so the boolean queries see exactly zero after expiry rather than a
		// negative count.
		if (hitFlashTimer > 0) {
			hitFlashTimer -= delta;
			if (hitFlashTimer < 0) {
				hitFlashTimer = 0;
			}
		}

		if (hurtRecentlyTimer > 0) {
			hurtRecentlyTimer -= time;
			if (hurtRecentlyTimer < 0) {
				hurtRecentlyTimer = 0;
			}
		}

		if (stunnedTimer > 0) {
			stunnedTimer -= time;
			if (stunnedTimer < 0) {
				stunnedTimer = 0;
			}
		}

		// If this entity is being used for a menu, don't process effects.
		if (menuMode) {
			// The timers above still run in menu mode; ailment decay, ailment damage and particles
			// are skipped.
			return;
		}

		// Constant adjust factor for status effects.
		float scale = 10.0f;

		// Use all the remaining values to recover
		// or reduce status effects.

		if (poison.getValue() > 0) {

			// Every ailment target falls by scale per second, 0.16 for a 16 ms frame. A resistance
			// of zero clears the ailment at once, and because this runs before the damage step, a
			// fully resistant enemy takes none of that ailment's damage.
			poison.adjustTarget(scale * -time);
			if (ec.resistPoison == 0) {
				poison.setValue(0);
			}
		}

		if (fire.getValue() > 0) {
			fire.adjustTarget(scale * -time);
			if (ec.resistFire == 0) {
				fire.setValue(0);
			}
		}

		// Freeze has no resistance check, so it only wears off gradually.
		if (freeze.getValue() > 0) {
			freeze.adjustTarget(scale * -time);
		}

		if (shock.getValue() > 0) {
			shock.adjustTarget(scale * -time);

			if (ec.resistMagic == 0) {
				shock.setValue(0);
			}
		}

		if (bleed.getValue() > 0) {
			bleed.adjustTarget(scale * -time);
			if (ec.resistBleed == 0) {
				bleed.setValue(0);
			}
		}

		// Apply active status effects
		float dmg = 0;

		// Damage per second is the base rate times the resistance: with resistPoison 1 and a 16 ms
		// frame, 3 × 0.016 × 1 = 0.048 is taken from life's target and added to the poison tally.
		if (poison.getValue() > 0) {
			dmg = 3 * time * ec.resistPoison;
			life.adjustTarget(-dmg);
			totalPoisonDamage += dmg;
		}

		if (fire.getValue() > 0) {
			dmg = 5 * time * ec.resistFire;
			life.adjustTarget(-dmg);
			totalFireDamage += dmg;
		}

		// Freeze damage ignores resistance: a flat 2 per second.
		if (freeze.getValue() > 0) {
			dmg = 2 * time;
			life.adjustTarget(-dmg);
			totalIceDamage += dmg;
		}

		if (shock.getValue() > 0) {
			dmg = 2 * time * ec.resistMagic;
			life.adjustTarget(-dmg);
			totalMagicDamage += dmg;
		}

		if (bleed.getValue() > 0) {
			dmg = 2 * time * ec.resistBleed;
			life.adjustTarget(-dmg);
			totalBleedDamage += dmg;
		}

		processStatusEffectsParticles(time);
		processSimpleEffects(time);
	}

	/**
	 * Each active simple effect lasts about one second: progress grows by time × 0.5 × 2, i.e. by
	 * time, and the effect switches off and resets once progress passes 1.
	 */
	public void processSimpleEffects(float time) {
		Vector2f entityPos = new Vector2f(owner.getMidPoint());
		Vector2f pPos = new Vector2f();
		Vector2f pVel = new Vector2f();

		for (SimpleEffectType type : SimpleEffectType.values()) {
			int id = type.ordinal();

			if (simpleEffectActive[id] == false) {
				continue;
			}

			simpleEffectProgress[id] += time * 0.5f * 2;

			if (simpleEffectProgress[id] > 1) {
				simpleEffectProgress[id] = 0;
				simpleEffectActive[id] = false;
			} else {
				float progress = simpleEffectProgress[id];

				// Spawn chance per frame: a roll between 0 and (int)(50000 × time) must fall under
				// the effect's threshold; at 16 ms the upper bound is 800, so a threshold of 35
				// fires on roughly one frame in 23 if the roll is uniform.
				int randomInt = Rand.gameRandomRangedInt(0, (int) (50000 * time));

				if (type == SimpleEffectType.BLUE_POTION && randomInt < 35) {
					pPos.x = entityPos.x - 4 + Rand.gameRandomF() * 12;
					// Particles climb as progress rises: y runs from midpoint + 8 at progress 0 to
					// midpoint − 8 at progress 1.
					pPos.y = entityPos.y + 8 - progress * 16;
					pVel.set(0, 0);
					ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.blueSlime,
							Rand.gameRandomRangedInt(100, 300));
				}

				if (type == SimpleEffectType.RED_POTION && randomInt < 25) {
					pPos.x = entityPos.x - 4 + Rand.gameRandomF() * 14;
					pPos.y = entityPos.y + 10 - progress * 18;
					pVel.set(0, -50);
					ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.greenLine,
							Rand.gameRandomRangedInt(100, 300));
					ParticleManager.createGlitter(pPos, pVel, Rand.gameRandomRangedInt(100, 2000), 0,
							ColorManager.gradGlitterGreen);
				}

				if (type == SimpleEffectType.WATER_DROPLETS && randomInt < 35) {
					// Uses this class's getRandomPointInEntity, which replaces pPos with a new
					// vector rather than filling the existing one.
					pPos = getRandomPointInEntity(owner);
					pVel.set(0, 5);
					ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.rocks,
							Rand.gameRandomRangedInt(100, 300));
				}

			}
		}
	}

	/**
	 * Picks a point inside ent's collision box: the box offset is added to the entity position,
	 * plus a Rand.gameRandomF fraction of the box width and height. For position (100, 50) and a
	 * 14×14 box at (1, 1), a fraction of 0.5 on both axes gives (108, 58).
	 */
	public Vector2f getRandomPointInEntity(Entity ent) {
		Vector2f pPos = new Vector2f(ent.getPosition());
		pPos.x += Rand.gameRandomF() * ent.getCollisionBox().width;
		pPos.x += ent.getCollisionBox().x;
		pPos.y += Rand.gameRandomF() * ent.getCollisionBox().height;
		pPos.y += ent.getCollisionBox().y;
		return pPos;
	}

	/**
	 * Spawns drifting particles for each active ailment except freeze; poison and fire use the
	 * same random roll as processSimpleEffects, while bleed and shock use Utils.throttle with 5
	 * and 10.
	 */
	public void processStatusEffectsParticles(float time) {
		Vector2f pPos;
		Vector2f pVel;

		if (poison.getValue() > 0) {
			if (Rand.gameRandomRangedInt(0, (int) (50000 * time)) < 25) {
				pPos = Utils.getRandomPointInEntity(owner);
				pVel = new Vector2f(0, 4);
				ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.poison,
						Rand.gameRandomRangedInt(1500, 3000));
			}
		}

		if (fire.getValue() > 0) {
			if (Rand.gameRandomRangedInt(0, (int) (50000 * time)) < 25) {
				pPos = Utils.getRandomPointInEntity(owner);
				pVel = new Vector2f(0, -8);
				// Fire and smoke share one position and velocity, so the smoke rises with the
				// flame.
				ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.fire, 500);
				ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.smoke, 1500);
			}
		}

		if (bleed.getValue() > 0) {
			if (Utils.throttle(time, 5)) {
				pPos = Utils.getRandomPointInEntity(owner);
				pVel = new Vector2f(0, 2);
				ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.blood, 1000);
			}
		}

		if (shock.getValue() > 0) {
			if (Utils.throttle(time, 10)) {
				pPos = Utils.getRandomPointInEntity(owner);
				pVel = new Vector2f(0, 2);
				ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.whiteMagic, 500);
			}
		}
	}

	/**
	 * A direct hit lowers life's target, starts the hit flash, stuns for stunnedTimerMax (0.3 s)
	 * and marks the entity hurt for 2 s. Ailment ticks in update go straight to adjustTarget and
	 * skip these timers.
	 */
	public void applyDamage(float damage) {
		life.adjustTarget(-damage);
		hitFlashTimer = Utils.SecondsToMilliseconds(hurtRecentlyDelay);
		stunnedTimer = stunnedTimerMax;
		hurtRecentlyTimer = 2;
		totalNormalDamage += damage;
	}

	/**
	 * The amount is added to the ailment target without scaling; resistance only acts later in
	 * update.
	 */
	public void applyPoison(float amount) {
		poison.adjustTarget(amount);
	}

	public void applyFire(float amount) {
		fire.adjustTarget(amount);
	}

	public void applyFreeze(float amount) {
		freeze.adjustTarget(amount);
	}

	public void applyMagic(float amount) {
		shock.adjustTarget(amount);
	}

	/**
	 * Spike hits feed the bleed attribute.
	 */
	public void applySpike(float amount) {
		bleed.adjustTarget(amount);
	}

	public void curePoison() {
		poison.setValue(0);
	}

	public void cureFire() {
		fire.setValue(0);
	}

	public void setHurtRecentlyDelay(float v) {
		hurtRecentlyDelay = v;
	}

	/**
	 * Heals through the target, as damage does; the parameter shadows the field, hence this.life.
	 */
	public void addLife(float life) {
		this.life.adjustTarget(life);
	}

	/**
	 * Strictly above zero, so life at exactly 0 counts as dead.
	 */
	public boolean isAlive() {
		if (life.getValue() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hurtRecently() {
		if (hurtRecentlyTimer > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean stunned() {
		if (stunnedTimer > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a fraction, not a percentage: 50 of 100 gives 0.5. A max of 0 returns 0 instead of
	 * dividing by zero.
	 */
	public float getLifeAsPercentageOfMax() {
		if (life.getMax() == 0) {
			return 0;
		} else {
			return life.getValue() / life.getMax();
		}

	}

	public boolean hitFlash() {
		if (hitFlashTimer > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean showHealthBar() {
		return showHealthBar;
	}

	public void setShowHealthBar(boolean val) {
		showHealthBar = val;
	}

	/**
	 * Restarts the effect from the beginning if it is already running.
	 */
	public void triggerSimpleEffect(SimpleEffectType type) {
		int typeOrdinal = type.ordinal();
		simpleEffectActive[typeOrdinal] = true;
		simpleEffectProgress[typeOrdinal] = 0;
	}

	public String describe() {
		return null;
	}

	/**
	 * Getters return the attribute objects themselves, so changes by callers act on this
	 * component's state.
	 */
	public ManagedAttribute getLife() {
		return life;
	}

	public ManagedAttribute getPoison() {
		return poison;
	}

	public ManagedAttribute getFire() {
		return fire;
	}

	public ManagedAttribute getFreeze() {
		return freeze;
	}

	/**
	 * Totals grow from applyDamage and from each ailment tick in update.
	 */
	public void printDamageLog() {
		Logger.logMessage("totalNormalDamage " + totalNormalDamage);
		Logger.logMessage("totalPoisonDamage " + totalPoisonDamage);
		Logger.logMessage("totalFireDamage " + totalFireDamage);
		Logger.logMessage("totalIceDamage " + totalIceDamage);
		Logger.logMessage("totalMagicDamage " + totalMagicDamage);
		Logger.logMessage("totalBleedDamage " + totalBleedDamage);
	}
}
