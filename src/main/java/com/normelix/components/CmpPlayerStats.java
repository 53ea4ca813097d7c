/*
 * Tracks the player's four levelled stats, experience, stamina and magic power, and turns them
 * plus equipped ring effects into multipliers for other game code. Each update first advances the
 * stamina and magic attributes, then recomputes the max adjustments for stamina, magic and the
 * player's life from the current stats. It then regenerates values while menuMode is false and
 * clamps each value to its max. The adjust* methods take a base value from a caller and return it
 * scaled. Most of them map a stat plus a ring bonus through statLerp, which clamps the level to
 * 0..levelCap. Experience is earned by enemyKilled and spent through consumeXP.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ManagedAttribute;
import com.normelix.base.PickupSlot;
import com.normelix.base.PickupType;
import com.normelix.platformer.ColorManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameHud;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.ResourceManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.platformer.ToolTipManager;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class CmpPlayerStats extends Component {
    ManagedAttribute stamina;
    ManagedAttribute magicPower;

    int levelCap = 30;
    int statStrength = 0;
    int statVitality = 0;
    int statDefense = 0;
    int statMagic = 0;
    int experience = 0;

    /**
     * While true, update skips all stamina, magic and health regeneration, but it still recomputes
     * the max adjustments and still clamps values.
     */
    public boolean menuMode = false;


    public CmpPlayerStats() {
        typeId = "CmpPlayerStats";
        stamina = new ManagedAttribute(100, 100, 100);
        magicPower = new ManagedAttribute(100, 100, 100);
    }

    @Override
    public void init() {
        // The guard makes repeated init calls harmless, so reset runs only on the first call.
        if (initialised)
            return;

        reset();

        initialised = true;
    }

    public void reset() {
        // With the cheat on, every stat starts at levelCap, so statLerp returns its high end for
        // each of them, and experience starts at zero.
        if (GlobalSettings.cheat_maxStats) {
            levelCap = 30;
            statStrength = levelCap;
            statVitality = levelCap;
            statDefense = levelCap;
            statMagic = levelCap;
            experience = 0;
        } else {
            levelCap = 30;
            statStrength = 5;
            statVitality = 5;
            statDefense = 5;
            statMagic = 5;
            experience = GlobalSettings.startingXp;
        }

        // Only the current values are reset. The max adjustments are recomputed on the next
        // update.
        stamina.setValue(100);
        magicPower.setValue(100);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Delta is in milliseconds, so a 16 ms frame gives time = 0.016 and per-second rates below
        // are scaled by it.
        float time = (float) delta / 1000.0f;
        ManagedAttribute life = GameHelpers.getPlayerLifeComponent().getLife();

        stamina.update(delta);
        magicPower.update(delta);

        // Maxima are rebuilt from the unadjusted base every frame, so stat or ring changes take
        // effect on the next update and the adjustments never compound.
        stamina.setMaxAdjustment(adjustStaminaMax(stamina.getMaxUnadjusted()));
        magicPower.setMaxAdjustment(adjustMagicMax(magicPower.getMaxUnadjusted()));
        float unadjustedHealth = life.getMaxUnadjusted();
        life.setMaxAdjustment(adjustHealthMax(unadjustedHealth));

        if (!menuMode) {
            if (stamina.getValue() < stamina.getMax()) {
                // The gain is capped at the gap to max, so regeneration never pushes stamina past
                // max, e.g. max 100 and value 99.9 gives a cap of 0.1.
                float span = stamina.getMax() - stamina.getValue();
                // The base rate is 10 per second before the vitality and shield scaling in
                // adjustStaminaRegen.
                float staminaIncrease = 10;

                staminaIncrease = adjustStaminaRegen(staminaIncrease);

                staminaIncrease *= time;

                if (staminaIncrease > span)
                    staminaIncrease = span;

                stamina.adjustTarget(staminaIncrease);

            }
        }

        if (!menuMode) {
            // Any level of the regen ring gives a flat 1 point per second; higher ring levels add
            // no extra speed.
            if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.MAGIC_REGEN) > 0) {

                if (magicPower.getValue() < magicPower.getMax()) {
                    float magicIncrease = 1;
                    magicPower.adjustTarget(magicIncrease * time);
                }
            }
        }

        if (!menuMode) {
            if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.HEALTH_REGEN) > 0) {

                if (life.getValue() < life.getMax()) {
                    float healthIncrease = 1;
                    life.adjustTarget(healthIncrease * time);
                }
            }
        }

        // Clamping runs even in menu mode, because a lowered max (e.g. after removing a max-up
        // ring) can leave a value above its new max.
        if (life.getValue() > life.getMax()) life.setValue(life.getMax());
        if (stamina.getValue() > stamina.getMax()) stamina.setValue(stamina.getMax());
        if (magicPower.getValue() > magicPower.getMax()) magicPower.setValue(magicPower.getMax());
    }

    public void enemyKilled(float xp) {
        CmpLife playerLife = GameHelpers.getPlayerLifeComponent();

        int harvestHealth = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.HARVEST_HEALTH);
        int harvestMagic = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.HARVEST_MAGIC);

        // Each harvest ring level adds 5, so level 2 restores 10 life per kill; magic works the
        // same way.
        for (int i = 0; i < harvestHealth; i++) {
            playerLife.getLife().add(5);
        }

        for (int i = 0; i < harvestMagic; i++) {
            magicPower.add(5);
        }

        // Compound assignment narrows the float sum to int, so experience 10 plus xp 2.7 stores
        // 12.
        experience += xp;
        GameStats.increaseStat(GameStats.StatCatagories.ENEMIES_KILLED);
    }

    // Adjustment methods
    // Handlers that use data and build in the adjustments from certain values.

    public float adjustDamageRecieved(float value) {
        // The defense bonus counts double: each net ring level adds 2 to the defense level given
        // to statLerp. The result scales from 1.0 at level 0 down to 0.1 at levelCap, so more
        // defense means less damage taken.
        if (GlobalSettings.cheat_noPlayerDamage) return 0;

        int defenseAdjustment = 0;

        defenseAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.PHYSICAL_DEFENSE_UP);
        defenseAdjustment -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.PHYSICAL_DEFENSE_DOWN);

        defenseAdjustment *= 2;

        float multiplier = statLerp(statDefense + defenseAdjustment, 1.0f, 0.1f);

        return value * multiplier;

    }

    public float adjustHealthMax(float value) {
        int strengthAdjustment = 0;
        strengthAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.HEALTH_MAX_UP);
        strengthAdjustment -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.HEALTH_MAX_DOWN);

        // Each net ring level is worth 5 stat points, so one HEALTH_MAX_UP ring on strength 5
        // gives level 10 and fraction 10/30.
        strengthAdjustment *= 5;

        float multiplier = statLerp(statStrength + strengthAdjustment, 0.0f, 2.0f);

        return value * multiplier;
    }

    public float adjustStaminaMax(float value) {
        int vitalityAdjustment = 0;
        vitalityAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.STAMINA_MAX_UP);
        vitalityAdjustment -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.STAMINA_MAX_DOWN);

        vitalityAdjustment *= 5;

        // Vitality maps from 0.0 to 2.0, so the base stamina max is scaled by up to twice its
        // value at levelCap.
        float multiplier = statLerp(statVitality + vitalityAdjustment, 0.0f, 2.0f);
        return value * multiplier;
    }

    public float adjustMagicMax(float value) {
        int magicAdjustment = 0;
        magicAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.MAGIC_MAX_UP);
        magicAdjustment -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.MAGIC_MAX_DOWN);

        magicAdjustment *= 5;


        float multiplier = statLerp(statMagic + magicAdjustment, 0.0f, 2.0f);
        return value * multiplier;
    }

    public float adjustWeaponDamage(float value) {
        int damageAdjustment = 0;

        damageAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_UP);
        damageAdjustment -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_DOWN);

        damageAdjustment *= 5;

        // Strength scales weapon damage from 1.0 at level 0 up to 6.0 at levelCap, with each net
        // attack ring level adding 5 strength.
        float multiplier = statLerp(statStrength + damageAdjustment, 1.0f, 6.0f);
        return value * multiplier;

    }

    public float statLerp(int level, float lowVal, float highVal) {
        // Clamping keeps the fraction within 0..1 whatever bonuses are added, e.g. level 35
        // becomes 30 (fraction 1.0), and a negative total from down rings becomes 0.
        level = Utils.clamp(level, 0, levelCap);
        float l = (float) level / (float) levelCap;
        return Utils.Lerp(lowVal, highVal, l);

    }

    public float adjustStaminaRegen(float value) {
        int statAdjustment = 0;

        statAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_UP);
        statAdjustment -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_DOWN);
        statAdjustment *= 5;
        // Vitality scales regeneration from 1.0 to 5.0, with each net ring level worth 5 points,
        // and a raised shield then cuts the result to 70 percent.
        float multiplier = statLerp(statVitality + statAdjustment, 1.0f, 5.0f);

        float shieldStaminaReduction = 1.0f;
        if (isShieldUp()) shieldStaminaReduction = 0.7f;

        return value * multiplier * shieldStaminaReduction;
    }

    public float adjustPotionAmount(float value) {
        int statAdjustment = 0;
        statAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.POTION_INCREASE);
        // Any POTION_INCREASE level above zero gives a flat 1.5x; higher levels add nothing more.
        if (statAdjustment > 0) return value * 1.5f;
        return value;

    }

    public float adjustArrowSpeed(float value) {
        int statAdjustment = 0;
        statAdjustment += GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.BOW_SKILLS);
        // Level 2 or higher gives 1.5x, level 1 gives 1.3x, and no ring leaves the speed
        // unchanged.
        if (statAdjustment > 1) return value * 1.5f;
        if (statAdjustment > 0) return value * 1.3f;
        return value;
    }

    public boolean isShieldUp() {
        // This needs the persistent shield entity to carry a CmpShield component, since the cast
        // and call assume it is present.
        Entity shieldEntity = GameHelpers.getPersistentShield();
        CmpShield shield = (CmpShield) shieldEntity.getComponent("CmpShield");
        return shield.isShieldUp();
    }

    public float adjustPlayerDetectionDistance(float value) {
        int visibilityAdjustment = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.REDUCE_VISIBILITY);

        // Any nonzero REDUCE_VISIBILITY level halves the detection distance; the level's size does
        // not matter.
        if (visibilityAdjustment == 0) {
            return value;
        }

        return value * 0.5f;
    }

    public float adjustFallDamage(float value) {
        if (GlobalSettings.cheat_noPlayerFallDamage) return 0;
        return value * 1.0f;
    }

    public float adjustJumpForce(float value) {
        int jumpAdjust = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.JUMP_UP);
        jumpAdjust -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.JUMP_DOWN);

        // Only the sign of the net up minus down level counts, so up 2 and down 1 still gives just
        // 1.2x.
        if (jumpAdjust > 0)
            return value * 1.2f;
        if (jumpAdjust < 0)
            return value * 0.8f;
        return value;
    }

    public float adjustRunForce(float value) {
        // Adjust player acceleration force.
        int speedAdjust = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.SPEED_UP);
        speedAdjust -= GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.SPEED_DOWN);

        // As with jumping, only the sign counts: net positive gives 1.6x and net negative gives
        // 0.5x.
        if (speedAdjust > 0)
            return value * 1.6f;
        if (speedAdjust < 0)
            return value * 0.5f;
        return value;
    }

    public Color getLightAdjustment() {
        int red = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_RED);
        int green = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_GREEN);
        int blue = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_BLUE);
        // Null means no light colour ring is active, so callers must handle the null case.
        if (red == 0 && green == 0 && blue == 0) return null;

        Color pc = ColorManager.colourPlayerLight;
        // Each channel is switched fully on when its ring is active at any level, e.g. red plus
        // blue gives full magenta at full alpha.
        Color newCol = new Color((red > 0) ? 1.f : 0.0f, (green > 0) ? 1.f : 0.0f, (blue > 0) ? 1.f : 0.0f, 1.0f);
        return newCol;
    }

    public float getLightBrightnessAdjustment() {
        // Each colour adds 0.4 at level 1 or 0.8 at level 2, and other levels add nothing, e.g.
        // red 1 and blue 2 give 1 + 0.4 + 0.8 = 2.2.
        float adjust = 0.4f;
        float multiplier = 1.0f;
        if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_RED) == 1) {
            multiplier += adjust;
        }
        if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_GREEN) == 1) {
            multiplier += adjust;
        }
        if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_BLUE) == 1) {
            multiplier += adjust;
        }
        if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_RED) == 2) {
            multiplier += adjust * 2.0f;
        }
        if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_GREEN) == 2) {
            multiplier += adjust * 2.0f;
        }
        if (GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.LIGHT_BLUE) == 2) {
            multiplier += adjust * 2.0f;
        }
        return multiplier;
    }

    // Consumes a health pickup from the player's inventory if health is not already full.
    public void quickHealth() {
        CmpLife plc = GameHelpers.getPlayerLifeComponent();

        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();

        float currentLife = plc.life.getValue();
        float currentLifeMax = plc.life.getMax();
        float requiredHealth = currentLifeMax - currentLife;

        // The absolute value also skips the heal when life is above max by less than 3.
        if (Math.abs(requiredHealth) < 3) {
            return;
        }

        // Search through the player's pickups; the last health item found is used.
        int searchId = -1;
        float searchHealth = 0;

        PickupType pt = null;

        for (PickupSlot ps : pc.pickupList) {
            // The pickup energy is looked up for every slot, but it is only kept when the slot's
            // type is one of the listed healing items.
            float pickupHealth = PickupManager.getDescriptionFromType(ps.pickupType).energy;
            if (ps.pickupType == PickupType.APPLE || ps.pickupType == PickupType.RED_POTION || ps.pickupType == PickupType.RED_POTION_SMALL || ps.pickupType == PickupType.PINK_MUSHROOM || ps.pickupType == PickupType.BERRY_PILL) {
                searchId = ps.id;
                searchHealth = pickupHealth;
                pt = ps.pickupType;
            }
        }

        // Nothing is consumed, and no feedback is given, when the inventory holds no healing item.
        if (searchId == -1) return;

        // Life is added before the pickup is removed, and the HUD, stats, tooltip, sound and
        // notification steps follow only after a successful heal.
        plc.addLife(searchHealth);
        pc.removePickup(searchId);
        int spriteId = PickupManager.getDescriptionFromType(pt).inventorySpriteId;
        GameHud.addTextMessage("Consumed Item", spriteId);

        GameStats.increaseStat(GameStats.StatCatagories.POTIONS_CONSUMED);

        plc.triggerSimpleEffect(CmpLife.SimpleEffectType.RED_POTION);
        ToolTipManager.recordAction(ToolTipManager.TTAction.CONSUMED_HEALTH);
        ToolTipManager.recordAction(ToolTipManager.TTAction.USED_QUICK_HEALTH);

        ResourceManager.playSound("healthUp");
        // The floating number truncates the energy, so 12.8 shows as 12.
        TinyNotificationManager.creatNewHealth((int) searchHealth, GameHelpers.getPersistentPlayer().getMidPoint());
    }

    @Override
    public String describe() {
        return null;
    }

    public void addStamina(float life) {
        stamina.adjustTarget(life);
    }

    public void addMagicPower(float life) {
        magicPower.adjustTarget(life);
    }

    // XP related.
    public int getPlayerLevel() {
        // The player level is the sum of all four stats, e.g. the default 5 each gives 20.
        int levelTotal = 0;
        levelTotal += statStrength;
        levelTotal += statVitality;
        levelTotal += statDefense;
        levelTotal += statMagic;

        return levelTotal;
    }

    public int getCostOfNextLevel() {
        int currentLevel = getPlayerLevel();
        // Integer division keeps the cost whole: level 20 costs 1 + 400/15 = 27, and the cheat's
        // 120 costs 1 + 960 = 961.
        int cost = 1 + (currentLevel * currentLevel) / 15;
        return cost;
    }

    public void consumeXP(int amount) {
        // Experience is floored at zero instead of going negative when the amount exceeds the
        // balance.
        experience -= amount;
        if (experience < 0) experience = 0;
    }

    public void increaseStrengthStat() {
        // Nothing here stops a stat from passing levelCap; statLerp clamps it only when the stat
        // is used.
        statStrength++;
    }

    public void increaseVitalityStat() {
        statVitality++;
    }

    public void increaseDefenseStat() {
        statDefense++;
    }

    public void increaseMagicStat() {
        statMagic++;
    }

    public ManagedAttribute getStamina() {
        return stamina;
    }

    public ManagedAttribute getMagicPower() {
        return magicPower;
    }

    public int getLevelCap() {
        return levelCap;
    }

    public int getStatStrength() {
        return statStrength;
    }

    public int getStatVitality() {
        return statVitality;
    }

    public int getStatDefense() {
        return statDefense;
    }

    public int getStatMagic() {
        return statMagic;
    }

    public int getExperience() {
        return experience;
    }

    /**
     * These adjust methods add any signed value without bounds checks; statLerp clamps the result
     * only when the stat is used.
     */
    public void adjustStatStrength(int v) {
        statStrength += v;
    }

    public void adjustStatVitality(int v) {
        statVitality += v;
    }

    public void adjustStatDefense(int v) {
        statDefense += v;
    }

    public void adjustStatMagic(int v) {
        statMagic += v;
    }
    public void adjustExperience(int v) {
        experience += v;
    }
}
