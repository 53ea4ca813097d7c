/*
 * A level door that glows and carries a lock state for other code to query. init adds a non-solid
 * 24x26 box, so overlapping entities are detected without being blocked, and starts a 0.3 second
 * use delay. update keeps the light on the door's midpoint, counts the delay down and sets sprite
 * 16 each frame. Locked starts true and is changed only through unlock and setLockableAndLocked.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.LocationManager;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpDoor extends Component implements ICollisionResponder {
	Light light=null;
	public int targetId = 0;
	public LocationManager.DoorType doorType;
	boolean locked = true;
	boolean lockable = true;

	/**
	 * Counted down by each frame's delta, so it can end slightly below zero; for example 300 ms at
	 * a 16 ms delta reaches 4 and then -12.
	 */
	public int delayUse = 0;

	
	public CmpDoor() {
		typeId = "CmpDoor";
	}

	public void init(){
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner,this, 5, 6, 24, 26));
		owner.getCollisionBox().solid = false;
		delayUse = Utils.SecondsToMilliseconds(0.3f);
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		rs.setlargeSize(true);
	}

	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
		owner.setCollisionBox(null);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		Color c = new Color(0.5f, 0.3f, 1f, 1f);
		// The light is re-set every frame so it follows the door's current midpoint with radius
		// 150.
		light.set(owner.getMidPoint(), c, 150, true);
		
		if(delayUse>0){
			delayUse-=delta;
		}

		RendSimple rs = (RendSimple) owner.getRenderComponent();
		if (lockable) {
			rs.setImageId(16);
		} else {
			rs.setImageId(16);
		}


		
	}

	public boolean isLocked(){
		return locked;
	}

	public void unlock(){
		locked = false;
	}

	/**
	 * This restores the default state after unlock, making the door both lockable and locked
	 * again.
	 */
	public void setLockableAndLocked(){
		locked = true;
		lockable = true;
	}

	public String describe() {
		return null;
	}

	/**
	 * Both collision callbacks are empty and exist only to satisfy ICollisionResponder; collisions
	 * with the door trigger nothing here.
	 */
	@Override
	public void CollisionHandler(Entity e, Component other) {

	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {

	}
}
