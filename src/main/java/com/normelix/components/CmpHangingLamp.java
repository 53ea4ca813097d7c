/*
 * Lights a hanging lamp and spawns two torch flames plus random flame-pop sounds, but only while
 * the player's rings component reports a DARKEN_LEVEL status of 0. Any other status switches the
 * light off and skips the flames and sounds. The light is created in init and removed in destroy,
 * so init must run before update.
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
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpHangingLamp extends Component {

    Light light = null;
    int fireDelay = 0;
    int soundEffectDelay = 0;
    
    public CmpHangingLamp() {
	typeId = "CmpHangingLamp";
    }
    
    @Override
    public void init() {
        light = LightManager.createLight();
    }
    
    @Override
    public void destroy() {
	LightManager.removeLight(light);
    }
    
    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
	// Is the lamp on?
	int darkenLevel = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.DARKEN_LEVEL);
	if (darkenLevel==0) {
	    Color c = new Color(0.8f, 0.6f, 0.4f, 1f);        
	    // The light is repositioned to the owner's midpoint every frame, so it follows a moving
	    // owner.
	    light.set(owner.getMidPoint(), c, 160, true);
	    light.active = true;    
	} else {
	    // Lamp should be off.
	    light.active = false;
	}
	
	// Fire
        if (darkenLevel==0) {
	    // Both countdowns sit inside the status check, so they pause while the level is darkened.
	    fireDelay -= delta;
	    if (fireDelay<1) {
		Vector2f torchPos = null;
		torchPos = new Vector2f(owner.getMidPoint());
		torchPos.x+=1;
		torchPos.y+=4;
		// Two flames are placed at (1, 4) and (12, 4) from the midpoint, then the next pair is
		// scheduled 35 ms later.
		GameHelpers.torchFlame(torchPos);
		
		torchPos = new Vector2f(owner.getMidPoint());
		torchPos.x+=12;
		torchPos.y+=4;
		GameHelpers.torchFlame(torchPos);
		
		fireDelay = 35;
	    }
	    
	    // Sound
	    soundEffectDelay -= delta;
	    if (soundEffectDelay < 0) {		
		int r = Rand.gameRandomRangedInt(1, 5);
		// Each value from 1 to 5 maps to one pop sound, and any other value plays nothing.
		if (r==1) SoundManager.playSound("flamePop01");
		if (r==2) SoundManager.playSound("flamePop02");
		if (r==3) SoundManager.playSound("flamePop03");
		if (r==4) SoundManager.playSound("flamePop04");
		if (r==5) SoundManager.playSound("flamePop05");
		
		// The next pop is scheduled at a random 250 to 500 ms.
		soundEffectDelay = Rand.gameRandomRangedInt(250, 500);
	    }
	}
    }    
    
    @Override
    public String describe() {

        return null;
    }


}
