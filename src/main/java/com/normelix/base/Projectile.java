/*
 * Holds the state of one projectile: position, velocity, team, damage and lifetime, plus a light
 * taken from LightManager at construction. consume switches that light off and marks the
 * projectile consumed.
 */
package com.normelix.base;

import com.normelix.platformer.LightManager;
import com.normelix.platformer.ProjectileManager;

import org.newdawn.slick.geom.Vector2f;

public class Projectile {

	public Vector2f pos;
	public Vector2f collisionOffset;
	public Vector2f velocity;
	
	public ProjectileManager.ProjectileType type;
	public ProjectileManager.ProjectileSubType subType;
	public ProjectileManager.ProjectileTeam team;
	
	public Boolean active = false;
	public Light light = null;
	public Entity owner = null;

	public float damage;
	
	public boolean consumed;
	public boolean requestConsume;
	
	public int time;
	public int timeStart;
	
	public Projectile() {
		pos = new Vector2f();
		collisionOffset = new Vector2f();
		velocity = new Vector2f();
		type = ProjectileManager.ProjectileType.normal;
		subType = ProjectileManager.ProjectileSubType.normal;
		team = ProjectileManager.ProjectileTeam.player;
		active = false;
		light = LightManager.createLight();
		owner = null;
		damage = 5.0f;
		consumed = false;
		// timeStart keeps a copy of the initial lifetime of 10000.
		time = 10000;
		timeStart = time;
	}
	
	/**
	 * Disables the light and sets consumed, but leaves active and requestConsume unchanged.
	 */
	public void consume() {
		light.active = false;
		consumed = true;
	}
}
