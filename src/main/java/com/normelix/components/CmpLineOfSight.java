/*
 * Lets an owner entity notice the player. Roughly every quarter second it checks whether the
 * player is inside a detection radius and, if so, whether a tile ray between their midpoints is
 * clear. Results are cached between checks and read through the getters. A sighting also records
 * the player's position and sets a spotted flag that only forget() clears.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.utils.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpLineOfSight extends Component {
	boolean targetIsVisible = false;
	/**
	 * Milliseconds between ray tests; a test runs once the accumulated delta exceeds this, e.g. on
	 * the 17th frame of 16 ms.
	 */
	int timeBetweenRaytests = 257;
	int timeSinceLastRaytest = 0;
	Entity target = null;
	boolean targetHasBeenSpotted = false;
	Vector2f lastKnownTargetPosition = null;

	public CmpLineOfSight() {
		typeId = "CmpLineOfSight";
		lastKnownTargetPosition = new Vector2f(0, 0);
	}

	public void init() {

	}

	public void destroy() {

	}

	public void forget() {
		targetHasBeenSpotted = false;
		targetIsVisible = false;
	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		Entity p = owner;

		float time = delta / 1000f;
		timeSinceLastRaytest += delta;

		if (timeSinceLastRaytest > timeBetweenRaytests) {
			target = findTargetEntity();
			if (target != null) {
				// We found a target entity so do a ray test
				Vector2f startPos = owner.getMidPoint();
				Vector2f endPos = target.getMidPoint();

				boolean rayTestResult = Utils.rayTest(startPos, endPos);
				if (rayTestResult == false) {
					// Target is NOT obscured by a level tile!
					targetIsVisible = true;
					targetHasBeenSpotted = true;
					lastKnownTargetPosition.x = endPos.x;
					lastKnownTargetPosition.y = endPos.y;
				} else {
					targetIsVisible = false;
				}
				// The counter restarts at zero rather than subtracting the interval, so leftover
				// time is dropped.
				timeSinceLastRaytest = 0;
			} else {
				targetIsVisible = false;
				timeSinceLastRaytest = 0;
			}
		}
	}

	public Entity findTargetEntity() {
		Entity e = EntityManager.getEntity("player");
		if (e == null) {
			return null;
		}

		Vector2f d = new Vector2f();
		d.x = e.getMidPoint().x - owner.getMidPoint().x;
		d.y = e.getMidPoint().y - owner.getMidPoint().y;

		// The base radius of 192 is passed through the player stats, and the comparison uses
		// squared lengths to avoid a square root: a radius of 192 compares against 36864.
		float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(192);
		float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

		boolean playerIsNear = false;

		if (d.x * d.x + d.y * d.y < awarenessRadiusSqrd) {
			playerIsNear = true;
		}

		if (playerIsNear) {
			return e;
		} else {
			return null;
		}
	}

	public Entity getTarget() {
		return target;
	}

	public boolean isTargetVisible() {
		return targetIsVisible;
	}

	public boolean hasTargetBeenSpotted() {
		return targetHasBeenSpotted;
	}

	/**
	 * Returns the stored vector itself, which is updated in place on each sighting.
	 */
	public Vector2f getLastKnownTargetPosition() {
		return lastKnownTargetPosition;
	}

	public String describe() {
		return null;
	}

}
