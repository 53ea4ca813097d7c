/*
 * A wall torch that only runs while the player's DARKEN_LEVEL ring effect is 0. In that state it
 * keeps an orange light of radius 128 on the owner, spawns a torch flame each time about 35 ms of
 * delta has built up, and plays a random flame-pop sound every 150–300 ms. With any other value
 * the light is turned off and neither timer advances.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Light;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class CmpWallTorch extends Component {
    Light light = null;
    int fireDelay;
    int soundEffectDelay;

    public CmpWallTorch() {
        typeId = "CmpWallTorch";

    }

    @Override
    public void init() {
        light = LightManager.createLight();
        soundEffectDelay = 0;
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        int darkenLevel = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.DARKEN_LEVEL);

        // Light level
        if (darkenLevel == 0) {
            Color c = new Color(0.9f, 0.6f, 0.4f, 1.f);
            light.set(owner.getMidPoint(), c, 128, true);
            light.active = true;
        } else {
            light.active = false;
        }

        // Create particles
        if (darkenLevel == 0) {

            fireDelay -= delta;
            // fireDelay starts at 0, so the first lit update spawns a flame; a long frame still
            // spawns only one.
            if (fireDelay < 1) {
                GameHelpers.torchFlame(owner.getMidPoint());
                fireDelay = 35;
            }

            soundEffectDelay -= delta;
            if (soundEffectDelay < 0) {
                // Each value from 1 to 5 maps to one of the five flame-pop sounds.
                int r = Rand.gameRandomRangedInt(1, 5);
                if (r == 1) SoundManager.playSound("flamePop01");
                if (r == 2) SoundManager.playSound("flamePop02");
                if (r == 3) SoundManager.playSound("flamePop03");
                if (r == 4) SoundManager.playSound("flamePop04");
                if (r == 5) SoundManager.playSound("flamePop05");
                soundEffectDelay = Rand.gameRandomRangedInt(150, 300);
            }

        }
    }

    @Override
    public String describe() {
        return null;
    }
}
