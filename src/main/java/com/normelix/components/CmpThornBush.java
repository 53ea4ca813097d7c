/*
 * A destructible thorn bush with CmpLife-based health and a non-solid, untargetable collision box.
 * Player weapon swings and projectiles able to destroy objects go through ApplyDamage, which
 * lowers life, shows the number, switches to a hit sprite and plays leaf particles and a sound.
 * Each update checks for zero life, then requests the kill, spawns the pickup and records the
 * stat. setBushType must be called before init, because init reads the type to choose the sprite
 * and health.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpThornBush extends Component implements ICollisionResponder {

    public static enum BushType {NORMAL, STRONG}

    Light light = null;
    float life = 15;
    BushType bushType = null;

    public CmpThornBush() {
        typeId = "CmpThornBush";
        // STRONG is the default unless setBushType changes it before init.
        bushType = BushType.STRONG;
    }

    public void setBushType(BushType bushType) {
        this.bushType = bushType;
    }

    @Override
    public void init() {
        light = LightManager.createLight();

        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1, 1, 14, 14));
        owner.getCollisionBox().solid = false;
        owner.setPushable(false);
        owner.setTargetable(false);

        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.THORN_BUSH));

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        if (bushType == BushType.NORMAL) rs.setImageId(57);
        if (bushType == BushType.STRONG) {
            rs.setImageId(152);
            // This overrides the life set just above, so a base health of 10 becomes 20 for a
            // STRONG bush.
            GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.THORN_BUSH) * 2);

        }
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        // Also fires for damage that overshoots below zero.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x, owner.getPosition().y);

            ParticleManager.createEffect(ParticleManager.EffectType.leaves, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);
            owner.getCollisionBox().solid = false;

            GameBalancing.spawnPickupOnDestroy(EnemyType.THORN_BUSH, owner.getMidPoint());
            GameStats.increaseStat(GameStats.StatCatagories.BUSHES_DESTROYED);
        }
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {
        // We are being hit by an entity with collision.
        if (e.getTypeId().compareTo("weapon") == 0) {
            // We are being hit by a weapon that the player swung.
            // Apply damage if weapon strike is not used.
            if (!GameHelpers.isPlayerWeaponStrikeConsumed()) {
                // The effect position is halfway between the weapon's midpoint and the bush's
                // midpoint.
                Vector2f hitPos = e.getMidPoint().add(owner.getMidPoint()).scale(0.5f);
                ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), hitPos);
                GameHelpers.applyStatusEffectsToEnemy(owner);
                GameHelpers.consumePlayerWeaponStrike();
            }
        }
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player
                || p.team == ProjectileManager.ProjectileTeam.enemy) {
            // Projectile types that cannot destroy objects return here without being consumed, so
            // they pass through; for the rest the damage amount comes from the player's weapon
            // whatever the team.
            if (!ProjectileManager.canProjectileDestroyObjects(p.type)) return;
            ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();
        }
    }

    @Override
    public String describe() {
        return null;
    }

    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l != null) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());

            RendSimple rs = (RendSimple) owner.getRenderComponent();
            // Nothing switches the hit sprite back, so the bush keeps its damaged look after the
            // first hit.
            if (bushType == BushType.NORMAL) rs.setImageId(73);
            if (bushType == BushType.STRONG) rs.setImageId(168);

            Vector2f cp = new Vector2f(owner.getPosition().x, owner.getPosition().y);

            ParticleManager.createEffect(ParticleManager.EffectType.leaves, cp, owner.getVelocity(), 200);

            SoundManager.playSound("bushHit");
            // TODO particle effect based on damage type of player weapon
            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
        }
        // Returns true whether or not a CmpLife was found.
        return true;
    }
}
