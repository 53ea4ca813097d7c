/*
 * Animates a flickering exit sign: each update counts a random timer down and switches the tint
 * and light between on and off colours.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Light;
import com.normelix.platformer.LightManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpExitSign extends Component {

    Light light = null;
    int frame = 0;
    Vector2f goodPosition = null;
    Color colOn = new Color(0.2f, 1.0f, 0.2f, 1.0f);
    Color colOff = new Color(0.0f, 0.3f, 0.2f, 1.0f);

    public CmpExitSign() {
        typeId = "CmpExitSign";
        light = LightManager.createLight();
    }

    public void init() {

    }

    public void destroy() {
        LightManager.removeLight(light);
    }

    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        light.position.x = owner.getMidPoint().x + 8;
        light.position.y = owner.getMidPoint().y + 6;

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        int frameTime = 100;

        rs.setImageId(169);

        // frame is a millisecond countdown. The sign is dark while frame is at or below a random
        // 10–100 drawn fresh each update. At 0 it restarts at a random 10–1000, so each cycle ends
        // in a short dark flicker.
        frame = frame - delta;

        if (frame <= Rand.gameRandomRangedInt(10, 100)) {
            rs.setTint(colOff);
            light.active = false;
        } else {
            rs.setTint(colOn);
            light.set(owner.getMidPoint(), colOn, 32, true);
            light.active = true;
        }

        if (frame <= 0) {
            frame = Rand.gameRandomRangedInt(10, 1000);
        }

    }

    public String describe() {
        return null;
    }


}
