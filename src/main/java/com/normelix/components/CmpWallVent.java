/*
 * Emits smoke from the owner's position at random intervals: update counts spawnDelay down by each
 * frame's delta and, once it drops below zero, spawns one motionless smoke particle 5 units right
 * and down of the owner.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.platformer.ParticleManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpWallVent extends Component {
	int spawnDelay;
	public CmpWallVent() {
		typeId="CmpWallVent";
	}
	
	public void init() {
		
	}
	
	public void destroy() {
		
	}
	
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		spawnDelay-=delta;
		
		if (spawnDelay<0) {
			Vector2f spawnPos = new Vector2f(owner.getPosition());
			spawnPos.x=spawnPos.x+5;spawnPos.y=spawnPos.y+5;
			ParticleManager.createParticle(spawnPos, new Vector2f(0,0), ParticleManager.ParticleType.smoke, Rand.gameRandomRangedInt(1000, 12500));
			// spawnDelay starts at 0, so the first update with a positive delta spawns at once;
			// after that the next spawn waits a random 100 to 300.
			spawnDelay=Rand.gameRandomRangedInt(100,300);
		}
		
		
	};
	
	public String describe() {
		return null;
	};
	
}
