/*
 * Describes how to draw one sprite image. New sprites are visible, uncentred and unrotated.
 */
package com.normelix.base;

public class SpriteDescriptor {
	
	public int imageId;
	public boolean flipH;
	public boolean largeSize;
	public int offsetX;
	public int offsetY;
	public boolean visible;
	public boolean centred;
	public boolean rotated;
	public float angle;
	
	public SpriteDescriptor(int imageId, boolean largeSize){
		this.imageId = imageId;
		this.largeSize = largeSize;
		visible = true;
		centred = false;
		rotated = false;
	}

}
