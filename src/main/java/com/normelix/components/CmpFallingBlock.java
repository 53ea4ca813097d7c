/*
 * Makes a block that hangs in place until the player comes within range beneath it, then falls and
 * shatters on the first solid tile under it. Gravity stays off; dormant decides, through the
 * collision sibling's noFall flag, whether the block can drop. It refuses damage and ignores
 * collisions.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.generation.MapDecoratorStyle;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpFallingBlock extends Component implements ICollisionResponder {

    Light light = null;

    /**
     * True until the player is spotted below; once false, only init sets it back.
     */
    boolean dormant = true;

    public CmpFallingBlock() {
        typeId = "CmpFallingBlock";
    }

    @Override
    public void init() {
        light = LightManager.createLight();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1, 1, 14, 14));
        owner.getCollisionBox().solid = false;

        owner.setPushable(false);
        dormant = true;
        owner.setTargetable(false);
        GameHelpers.setEntityStartingLife(owner, 20);

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        MapDecoratorStyle style = GameStats.getCurrentLevelStyle();

        // The sprite follows the current level style; any other style keeps the renderer's
        // existing image.
        if (style == MapDecoratorStyle.DUNGEON) {
            rs.setImageId(42);
        } else if (style == MapDecoratorStyle.PALACE) {
            rs.setImageId(76);
        } else if (style == MapDecoratorStyle.WORKSHOP) {
            rs.setImageId(158);
        } else if (style == MapDecoratorStyle.MINES) {
            rs.setImageId(156);
        }

    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        /// Gravity is always off; falling is controlled through noFall below.
        CmpSimplePhysics spp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        spp.applyGravity = false;

        if (dormant) {
            Entity e = EntityManager.getEntity("player");
            if (e == null) {
                return;
            }

            Vector2f d = new Vector2f();
            d.x = e.getPosition().x - owner.getPosition().x;
            d.y = e.getPosition().y - owner.getPosition().y;

            float awarenessRadius = 64;
            float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;
            boolean playerIsNear = false;

            // Wakes only when the player is within 64 px (squared 4096) and below, since d.y > 0
            // means a larger y. For example, 30 across and 40 down gives 2500, which wakes it.
            if (((d.x * d.x) + (d.y * d.y)) < awarenessRadiusSqrd && d.y > 0) {
                playerIsNear = true;
            }

            if (playerIsNear) {
                dormant = false;
            }
        } else {
            if (!dormant) {
                // Probes just under the middle of the 16 px block. Hitting a solid tile removes
                // the block with rock effects, a camera shake and a landing sound.
                if (LevelSystem.testCollision(owner.getPosition().x + 8, owner.getPosition().y + 16)) {
                    owner.setRequestKill(true);
                    ParticleManager.createEffect(ParticleManager.EffectType.rockExplosion, owner.getMidPoint(), null, 0);
                    ParticleManager.createEffect(ParticleManager.EffectType.rocks, owner.getMidPoint(), null, 0);

                    ScrollingManager.shake(0.0f, 1.0f);
                    SoundManager.playSound("blockLand");
                }
            }
        }

        /// Allow falling when not in dormant mode.
        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        // noFall mirrors dormant and is set in the same update that wakes the block, so falling
        // starts on that frame.
        if (sp != null) {
            if (dormant) {
                sc.noFall = true;
            } else {
                sc.noFall = false;
            }
        }

    }

    @Override
    public String describe() {
        return null;
    }

    /**
     * Always returns false, so the block never takes damage.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        return false;
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

    }

}
