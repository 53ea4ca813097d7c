/*
 * Makes a destructible barrel: a solid 15 by 15 collision box that is flagged for destruction by
 * explode(), by a player weapon strike or by a projectile able to destroy objects. The flag is
 * acted on only in update, which asks the owner to be removed and spawns the explosion, debris,
 * pickup, screen shake and sound.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.ExplosionManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpBarrel extends Component implements ICollisionResponder {
    boolean killme = false;

    public CmpBarrel() {
        this.typeId = "CmpBarrel";
    }

    @Override
    public void init() {
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 15, 15));
        owner.getCollisionBox().solid = true;
    }

    @Override
    public void destroy() {
        // The box is removed from the collision manager while the owner still holds it, then the
        // owner's reference is cleared.
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
        owner.setCollisionBox(null);
    }

    public void explode() {
        // Only sets the flag; all explosion effects happen on the next update.
        killme = true;
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        if (killme) owner.setRequestKill(true);

        if (killme) {

            Vector2f bulletPos = new Vector2f(owner.getPosition());
            bulletPos.x += 5;
            bulletPos.y += 5;

            ExplosionManager.addExplosion(owner.getMidPoint(), GlobalSettings.explosionRadius);

            // Makes the box non-solid so it stops blocking while the entity waits for removal.
            owner.getCollisionBox().solid = false;
            ParticleManager.createEffect(ParticleManager.EffectType.barrelParts, owner.getMidPoint(), new Vector2f(0, 0), 2000);
            GameBalancing.spawnPickupOnDestroy(EnemyType.BARREL, owner.getMidPoint());
            // For example, a roll of 0.9 gives a shake of (0.9 - 0.5) * 0.25 = 0.1.
            ScrollingManager.shake(((Rand.gameRandomF() - 0.5f) * 0.25f), 1);
            SoundManager.playSound("explosion");
        }
    }

    @Override
    public String describe() {
        return null;
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {
        if (e.getTypeId().compareTo("weapon") == 0) {
            // The strike is consumed, so one weapon swing breaks at most one object, and never an
            // already-flagged barrel.
            if (!killme && !GameHelpers.isPlayerWeaponStrikeConsumed()) {
                killme = true;
                GameHelpers.consumePlayerWeaponStrike();
            }
        }

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        if (killme) return;

        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player || p.team == ProjectileManager.ProjectileTeam.enemy) {

            // Projectile types that cannot destroy objects leave the barrel intact and are not
            // consumed.
            if (!ProjectileManager.canProjectileDestroyObjects(p.type)) return;

            ParticleManager.createEffect(ParticleManager.EffectType.explosion, owner.getPosition(), new Vector2f(0, 0), 2000);
            killme = true;
            p.consume();
        }

    }

}
