/*
 * Records a generated room's placement, size, distance from the origin, template and id. A new
 * room starts as an unmapped, non-secret leaf with no enemies.
 */
package com.normelix.base;

public class RoomDescriptor {
	public int x, y, w, h, distanceFromOrigin;
	public int roomId;
	public int roomTemplateId;
	public int enemyCount;
	public boolean leaf;
	public boolean mapped;
	public boolean secret;
	
	public RoomDescriptor(int roomId, int x, int y, int w, int h, int distanceFromOrigin, int roomTemplateId){
		this.roomId = roomId;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.distanceFromOrigin = distanceFromOrigin;
		enemyCount = 0;
		leaf = true;
		mapped = false;
		secret = false;
		this.roomTemplateId = roomTemplateId;
	}
}
