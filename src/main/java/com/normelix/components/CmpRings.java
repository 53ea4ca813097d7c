/*
 * Tracks the rings an entity wears and turns them into a count for each effect. wearRing and
 * removeRing edit the list of worn rings, which is capped by numberOfSlots. Each update call
 * zeroes the counts and then adds the effects of every worn ring, using the ring-to-effect table
 * in addEffectsForRingType. Other code reads a count with getEffectStatus and gets a short label
 * with getTextForRingEffect. A ring that is put on or taken off therefore changes the counts only
 * at the next update or refreshRingEffects call.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.PickupType;

import java.util.ArrayList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class CmpRings extends Component {
	
	/**
	 * Each constant's ordinal is its index into activeEffects, so reordering or inserting
	 * constants changes which counter an effect reads; the array is sized from values(), so a new
	 * constant gets a slot without further changes.
	 */
	public enum RingEffect{
		STAMINA_REGEN_UP,
		STAMINA_REGEN_DOWN,
		STAMINA_MAX_UP,
		STAMINA_MAX_DOWN,
		HEALTH_MAX_UP,
		HEALTH_MAX_DOWN,
		MAGIC_MAX_UP,
		MAGIC_MAX_DOWN,
		PHYSICAL_DEFENSE_UP,
		PHYSICAL_DEFENSE_DOWN,
		PHYSICAL_ATTACK_UP,
		PHYSICAL_ATTACK_DOWN,
		MAGIC_ATTACK_UP,
		MAGIC_ATTACK_DOWN,
		MAGIC_REGEN,
		HEALTH_REGEN,
		SPEED_UP,
		SPEED_DOWN,
		JUMP_UP,
		JUMP_DOWN,
		RESIST_FIRE,
		RESIST_SPIKES,
		RESIST_POISON,
		HARVEST_MAGIC,
		HARVEST_HEALTH,
		REDUCE_VISIBILITY,
		LIGHT_RED,
		LIGHT_GREEN,
		LIGHT_BLUE,
		DARKEN_LEVEL,
		POTION_INCREASE,
		BOW_SKILLS
	}

	/**
	 * wearRing refuses a ring once the list holds this many.
	 */
	int numberOfSlots = 2;
	
	/**
	 * Because this list is static, every CmpRings instance shares it, and each constructor or
	 * reset call replaces it for all of them.
	 */
	static ArrayList<PickupType> ringSlots = null;
	
	/**
	 * Holds counts, not flags: wearing RING_BRONZE and RING_GOLD makes HEALTH_MAX_UP read 2.
	 */
	int[] activeEffects;


	public CmpRings() {
		typeId = "CmpRings";
		activeEffects = new int[RingEffect.values().length];
		ringSlots = new ArrayList<PickupType>();
	}

	@Override
	public void init() {
		if (initialised) { return; }

	}

	public void reset() {
		activeEffects = new int[RingEffect.values().length];
		ringSlots = new ArrayList<PickupType>();

		clearActiveEffects();
	}

	@Override
	public void destroy() {

	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		float time = (float) delta / 1000;

		// Rebuilding the counts every frame keeps them in step with wearRing and removeRing, which
		// only edit the list.
		refreshRingEffects();
	}

	public int getNumberOfWornRings() {
		return ringSlots.size();
	}
	
	public void refreshRingEffects() {
		// The counts must be zeroed first, because the loop only adds; without this they would
		// grow on every frame.
		clearActiveEffects();
		for (PickupType pt : ringSlots) {
			addEffectsForRingType(pt);
		}
	}

	public void clearActiveEffects() {
		int numEffects = RingEffect.values().length;
		for (int i = 0; i < numEffects; i++) {
			activeEffects[i] = 0;
		}
	}
	
	public void addRingEffectToActiveEffects(RingEffect re) {
		int effectId = re.ordinal();
		// Incrementing rather than setting lets the same effect from two rings stack.
		activeEffects[effectId] += 1;
	}
	
	
	// Add the effects of the passed ring type onto the collection of effects.
	public void addEffectsForRingType(PickupType pt) {

		// Switching on a null pt throws NullPointerException, and a pickup type with no case here
		// adds no effect.
		switch (pt) {
		case RING_BRONZE:
			addRingEffectToActiveEffects(RingEffect.HEALTH_MAX_UP);
			break;
		case RING_SILVER:
			addRingEffectToActiveEffects(RingEffect.STAMINA_REGEN_UP);
			break;
		case RING_JADE:
			addRingEffectToActiveEffects(RingEffect.HARVEST_HEALTH);
			addRingEffectToActiveEffects(RingEffect.MAGIC_MAX_DOWN);
			break;
		case RING_TOURMALINE:
			addRingEffectToActiveEffects(RingEffect.HARVEST_MAGIC);
			addRingEffectToActiveEffects(RingEffect.RESIST_POISON);
			addRingEffectToActiveEffects(RingEffect.PHYSICAL_DEFENSE_DOWN);
			break;
		case RING_IRON:
			addRingEffectToActiveEffects(RingEffect.PHYSICAL_DEFENSE_UP);
			break;
		case RING_ROSE:
			addRingEffectToActiveEffects(RingEffect.RESIST_SPIKES);
			addRingEffectToActiveEffects(RingEffect.STAMINA_REGEN_DOWN);
			break;
		case RING_GOLD:
			addRingEffectToActiveEffects(RingEffect.HEALTH_MAX_UP);
			addRingEffectToActiveEffects(RingEffect.STAMINA_MAX_UP);
			addRingEffectToActiveEffects(RingEffect.MAGIC_MAX_UP);
			break;
		case RING_ELECTRUM:
			addRingEffectToActiveEffects(RingEffect.MAGIC_ATTACK_UP);
			break;
		case RING_GRANITE:
			addRingEffectToActiveEffects(RingEffect.SPEED_DOWN);
			addRingEffectToActiveEffects(RingEffect.PHYSICAL_DEFENSE_UP);
			addRingEffectToActiveEffects(RingEffect.PHYSICAL_ATTACK_UP);
			break;
		case RING_SPARKLING:
			addRingEffectToActiveEffects(RingEffect.HARVEST_MAGIC);
			addRingEffectToActiveEffects(RingEffect.MAGIC_ATTACK_UP);
			addRingEffectToActiveEffects(RingEffect.MAGIC_MAX_UP);
			addRingEffectToActiveEffects(RingEffect.STAMINA_REGEN_DOWN);
			addRingEffectToActiveEffects(RingEffect.STAMINA_MAX_DOWN);
			addRingEffectToActiveEffects(RingEffect.MAGIC_REGEN);
			break;
		case RING_GLASS:
			addRingEffectToActiveEffects(RingEffect.REDUCE_VISIBILITY);
			addRingEffectToActiveEffects(RingEffect.SPEED_UP);
			break;
		case RING_FILIGREE:
			addRingEffectToActiveEffects(RingEffect.SPEED_UP);
			addRingEffectToActiveEffects(RingEffect.JUMP_UP);
			break;
		case RING_BASALT:
			addRingEffectToActiveEffects(RingEffect.RESIST_FIRE);
			break;
		case RING_CURSED:
			addRingEffectToActiveEffects(RingEffect.STAMINA_REGEN_DOWN);
			addRingEffectToActiveEffects(RingEffect.HEALTH_MAX_DOWN);
			addRingEffectToActiveEffects(RingEffect.REDUCE_VISIBILITY);
			break;
		case RING_GLOWING_RED:
			addRingEffectToActiveEffects(RingEffect.LIGHT_RED);
			break;
		case RING_GLOWING_GREEN:
			addRingEffectToActiveEffects(RingEffect.LIGHT_GREEN);
			break;
		case RING_GLOWING_BLUE:
			addRingEffectToActiveEffects(RingEffect.LIGHT_BLUE);
			break;
		case RING_DARKNESS:
			addRingEffectToActiveEffects(RingEffect.DARKEN_LEVEL);
			break;
		case RING_THICK:
			addRingEffectToActiveEffects(RingEffect.POTION_INCREASE);
			break;
		case RING_ARCHER:
			addRingEffectToActiveEffects(RingEffect.BOW_SKILLS);
			break;

		}

	}
	
	/**
	 * Returns 0 when no worn ring grants the effect, and more than 1 when several do.
	 */
	public int getEffectStatus(RingEffect re){
		int effectId = re.ordinal();
		return activeEffects[effectId];
	}

	@Override
	public String describe() {
		return null;
	}

	public boolean wearRing(PickupType pt) {
		// A full list returns false and leaves the list unchanged; below the cap, duplicates are
		// accepted, so two of the same ring double their effects.
		if (ringSlots.size() >= numberOfSlots) {
			return false;
		}

		ringSlots.add(pt);

		return true;
	}

	public boolean removeRing(PickupType pt) {

		int foundId = -1;

		// The loop does not stop at a match, so the last matching slot wins: with [IRON, GOLD,
		// IRON], removing IRON sets foundId to 2.
		for (int i=0;i<ringSlots.size();i++) {
			if (ringSlots.get(i) == pt) {
				foundId = i;
			}
		}
		
		if (foundId==-1){
			return false;
		}

		// The int argument selects List.remove(int), which removes by position, so the entry found
		// above is the one taken out.
		ringSlots.remove(foundId);

		return true;
	}
	
	public String getTextForRingEffect(RingEffect re){
		
		// Switching on a null re throws NullPointerException instead of returning a label.
		switch(re){
		case STAMINA_REGEN_UP:
			return "STM RG+";
		case STAMINA_REGEN_DOWN:
			return "STM RG-";
		case STAMINA_MAX_UP:
			return "STM MX+";
		case STAMINA_MAX_DOWN:
			return "STM MX-";
		case HEALTH_MAX_UP:
			return "HLTH MX+";
		case HEALTH_MAX_DOWN:
			return "HLTH MX-";
		case MAGIC_MAX_UP:
			return "MGC MX+";
		case MAGIC_MAX_DOWN:
			return "MGC MX-";
		case PHYSICAL_DEFENSE_UP:
			return "PHY DF+";
		case PHYSICAL_DEFENSE_DOWN:
			return "PHY DF-";
		case PHYSICAL_ATTACK_UP:
			return "PHY AT+";
		case PHYSICAL_ATTACK_DOWN:
			return "PHY AT-";
		case MAGIC_ATTACK_UP:
			return "MGC AT+";
		case MAGIC_ATTACK_DOWN:
			return "MGC AT-";
		case MAGIC_REGEN:
			return "MGC RG";
		case HEALTH_REGEN:
			return "HLT RG";
		case SPEED_UP:
			return "SPD +";
		case SPEED_DOWN:
			return "SPD -";
		case JUMP_UP:
			return "JMP +";
		case JUMP_DOWN:
			return "JPM -";
		case RESIST_FIRE:
			return "RES FR";
		case RESIST_SPIKES:
			return "RES SPK";
		case RESIST_POISON:
			return "RES PSN";
		case HARVEST_MAGIC:
			return "HRV MGC";
		case HARVEST_HEALTH:
			return "HRV HLT";
		case REDUCE_VISIBILITY:
			return "STEALTH+";
		case LIGHT_RED:
			return "REDNESS";
		case LIGHT_GREEN:
			return "GREENNESS";
		case LIGHT_BLUE:
			return "BLUENESS";
		case DARKEN_LEVEL:
			return "DARK XP+";
		case POTION_INCREASE:
			return "POTION+";
		case BOW_SKILLS:
			return "BOW+";

		}
		
		
		// This line is reached only if an effect has no case above; every current constant has
		// one.
		return "XXX";
	}

}
