/*
 * Animates the ending: an artefact sprite rises above the player while embers spray from it in a
 * rotating spiral. update raises the artefact and spawns particles from time-based counters shared
 * as static state, and render draws the artefact chest's pickup sprite at the player's midpoint,
 * lifted by the current height.
 */
package com.normelix.platformer;

import com.normelix.base.PickupType;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class EndSequence {

	static int particleSpawnTimer = 0;
	static int particleSpawnTime = 200;
	static float particleSpawnAngle = 0f;

	/**
	 * Phase for the sine wave that varies particle speed; it grows by 0.002 per millisecond.
	 */
	static float velEffect = 0;
	
	static float artefactRaisedHeight = 0;
	
	/**
	 * Only the height is reset; spawn timer, angle and speed phase carry over between runs.
	 */
	public static void init() {
		
		artefactRaisedHeight = 0;
	}

	public static void update(int t) {
		
		float time = t / 1000f;
		
		// Rises at 30 units per second and stops once it reaches 20, possibly a little past it on
		// the last step.
		if (artefactRaisedHeight < 20) {
			artefactRaisedHeight += time * 30;
		}
		
		updateParticles(t);
	}
	
	public static void updateParticles(int t) {
		// The spawn interval is forced to 20 ms on every call, whatever it started at.
		particleSpawnTime = 20;
		// spawn some particles!
		particleSpawnTimer += t;
		velEffect += t * 0.002f;
		// At most one particle spawns per call; any extra time stays in the timer. With t 50 the
		// timer reaches 50, one ember spawns and 30 carries over.
		if (particleSpawnTimer > particleSpawnTime)
		{
			particleSpawnTimer -= particleSpawnTime;
			
			Vector2f pos = new Vector2f(GameHelpers.getPersistentPlayer().getMidPoint());
			pos.y -= artefactRaisedHeight;
			
			Vector2f dir = new Vector2f();
			
			float vel = 70;
			// Speed swings between 40 and 100 as the phase advances; each ember lives 2000 ms.
			vel += (Math.sin(velEffect) * 30);
			
			dir.x = (float) (Math.sin(particleSpawnAngle) * vel);
			dir.y = (float) (Math.cos(particleSpawnAngle) * vel);
			
			ParticleManager.createParticle(pos, dir, ParticleManager.ParticleType.ember, 2*1000);
			
			// golden ratio * 2 * PI
			particleSpawnAngle += 10.166407487770295;
		}
	}
	
	
	public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
		PickupType pt = PickupManager.getPickupTypeForArtefactChest();
		PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(pt);
		float screenWidth = GameDisplay.bufferWidth;
		
		Vector2f playerPos = new Vector2f(GameHelpers.getPersistentPlayer().getMidPoint());
		
		
		Image spriteImage = GameResources.SpritesEntities;
		// The minus 8 on each axis centres the sprite on the raised point, drawn at the current
		// zoom.
		SpriteSystem.drawSprite(spriteImage, SpriteSystem.DrawModes.SCROLLED, pd.pickupSpriteId, playerPos.x - 8, playerPos.y-artefactRaisedHeight - 8, GlobalSettings.zoom, Color.white);
	}
}
