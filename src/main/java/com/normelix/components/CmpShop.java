/*
 * A shop placed in the level. On init it gets a non-solid collision box and one ShopType picked
 * from all enum values. Each update sets a flickering yellow light on the shop and chooses the
 * sprite frame for its type. activate announces the shop to the rest of the game through
 * MessageSystem. destroy releases the light and the collision box.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.ShopType;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.MessageSystem;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpShop extends Component implements ICollisionResponder {

    Light light = null;
    boolean killme = false;
    ShopType shopType = ShopType.MISC;

    public CmpShop() {
        typeId = "CmpShop";
    }

    @Override
    public void init() {

        light = LightManager.createLight();

        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 31, 31));
        owner.getCollisionBox().solid = false;

        // Uses the seeded generator, unlike the per-frame flicker below, and passes the last enum
        // index as the upper bound.
        int integerShopType = Rand.seededRandomRangedInt(0, ShopType.values().length - 1);

        shopType = ShopType.values()[integerShopType];

    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
        owner.setCollisionBox(null);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        float time;
        time = (float) delta / 1000;

        Color c = null;
        float eff = Rand.gameRandomF();

        // Red and green stay at 0.8 while blue is 0.3 times a fresh random value each frame, so
        // the light's tint flickers; its radius is 100.
        c = new Color(.8f, .8f, 0.3f * eff, 1.f);
        light.set(owner.getMidPoint(), c, 100, true);

        RendSimple rs = (RendSimple) owner.getRenderComponent();

        if (killme) {
            owner.setRequestKill(true);
        }

        // Frame 5 is the fallback for any shop type not matched below; for example WEAPONS gives
        // 14 and MISC gives 6.
        int frame = 5;
        if (shopType == ShopType.MISC) {
            frame = 6;
        }
        if (shopType == ShopType.POTIONS) {
            frame = 5;
        }
        if (shopType == ShopType.PROJECTILES) {
            frame = 13;
        }
        if (shopType == ShopType.WEAPONS) {
            frame = 14;
        }

        rs.setlargeSize(true);
        rs.setImageId(frame);
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        if (killme) return;
    }

    @Override
    public String describe() {
        return null;
    }

    public void activate() {
        // Only the ordinal is sent, so receivers must map it back through ShopType.values(), and
        // reordering the enum changes what they see.
        MessageSystem.postMessage(MessageSystem.MessageType.ACTIVATE_SHOP, shopType.ordinal());
    }

    public void handleOpening() {
        CmpPickupContainer pc = (CmpPickupContainer) owner.getComponent("CmpPickupContainer");
        if (pc == null) return;

    }
}
