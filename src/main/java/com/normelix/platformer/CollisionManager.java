/*
 * Runs the game's collision detection over a shared list of axis-aligned boxes, each positioned
 * relative to its owning entity. Each update first sorts every active box into a fixed grid of
 * 64-unit buckets, then tests only boxes that share a bucket, calls both responders'
 * CollisionHandler on each hit and pushes jostling pairs apart. Projectile and solid-point queries
 * look only in the bucket containing the point, so they see the grid as the last update left it.
 * init must run before anything else, because it creates both the box list and the buckets.
 */
package com.normelix.platformer;

import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.utils.Utils;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CollisionManager {
	/**
	 * Every registered box, active or not; createCollisionBox adds to it and removeCollisionBox
	 * takes from it.
	 */
	public static ArrayList<CollisionBox> collisionBoxes;
	static int countCollideBoxWithPoint=0;
	
	/**
	 * The grid is 100 by 100 squares of 64 units, 10000 buckets in all, spanning 0 to 6400 on each
	 * axis; numBuckets is fixed when the class loads, so change the width and height together with
	 * it.
	 */
	static int bucketSize=64;
	static int bucketListWidth=100;
	static int bucketListHeight=100;
	static int numBuckets=bucketListWidth*bucketListHeight;
	static ArrayList<Bucket> bucketList;
	
	/**
	 * One grid cell; contents holds the active boxes that had a corner in this cell at the last
	 * addBoxesToBuckets.
	 */
	static public class Bucket {
		
		public Bucket() {
			contents = new ArrayList<CollisionBox>();
		}

		public ArrayList<CollisionBox> contents = null;
	}
	
	/**
	 * Clears any old list before replacing it, and rebuilds all 10000 empty buckets, so boxes
	 * created before a re-init are dropped from both.
	 */
	public static void init() {
		if (collisionBoxes != null) {
			collisionBoxes.clear();
		}
		
		collisionBoxes = new ArrayList<CollisionBox>();
		
		bucketList = new ArrayList<Bucket>();
		for (int i=0;i<(bucketListWidth*bucketListHeight);i++) {
			bucketList.add(new Bucket());
		}
		
	}
	
	/**
	 * Rebuilds the grid from scratch on each call, so buckets reflect box positions only as of
	 * this call, and inactive boxes never appear in any bucket.
	 */
	public static void addBoxesToBuckets() {

		// Clear the buckets of boxes
		for (Bucket b:bucketList) {
			b.contents.clear();
		}
		
		
		
		for (CollisionBox cb:collisionBoxes) {
			if (cb.active == false) {
				continue;
			}
			
			Vector2f pos = cb.owner.getPosition();
			
			// A box is placed by its four world-space corners only, so it lands in each distinct
			// bucket that holds one of its corners.
			int index00 = getBucketIdFromPos(pos.x+cb.x , pos.y+cb.y);
			int index01 = getBucketIdFromPos(pos.x+cb.x , pos.y+cb.y+cb.height);
			int index10 = getBucketIdFromPos(pos.x+cb.x+cb.width , pos.y+cb.y);
			int index11 = getBucketIdFromPos(pos.x+cb.x+cb.width , pos.y+cb.y+cb.height);
			
			bucketList.get(index00).contents.add(cb);
			
			// Each corner is compared with the earlier ones so a box enters a bucket at most once;
			// a duplicate would let update pair a box with itself.
			if (index00!=index01) {
				bucketList.get(index01).contents.add(cb);
			}
			if (index00!=index10 && index01!=index10) {
				bucketList.get(index10).contents.add(cb);
			}
			if (index00!=index11 && index01!=index11 && index10!=index11) {
				bucketList.get(index11).contents.add(cb);
			}
			
		}
	}
	
	//Should be being passed game coordinates
	public static int getBucketIdFromPos(float x, float y) {
		// Casting to int truncates toward zero before dividing, so x from -63 to 63 all give
		// column 0. For x 130, y 70: xx is 2, yy is 1, index is 2 + 1 * 100 = 102.
		int xx = ( ( (((int)x)) /bucketSize) );
		int yy = ( ( (((int)y)) /bucketSize) );
		int index = (xx+ (yy*bucketListWidth ));
		// Clamping keeps any index inside 0 to 9999, so points far off the grid fall into the
		// first or last bucket.
		if (index < 0) index=0;
		if (index >= numBuckets) index = numBuckets-1;
		return index;
	}
	
	/**
	 * The responder is stored as a Component but later cast to ICollisionResponder, so it must
	 * implement that interface; x and y are offsets from the owner's position.
	 */
	public static CollisionBox createCollisionBox(Entity owner, Component responder, float x, float y, float w, float h) {
		CollisionBox cb = new CollisionBox();
		cb.owner = owner;
		cb.responder = responder;
		cb.x = x;
		cb.y = y;
		cb.width = w;
		cb.height = h;
		cb.projectile = null;
				
		collisionBoxes.add(cb);
		
		return cb;
	}
	
	public static void removeCollisionBox(CollisionBox cb) {
		collisionBoxes.remove(cb);
	}
	
	/**
	 * Each bucket with at least two boxes is checked pairwise; a pair that shares two buckets is
	 * tested and reported once in each.
	 */
	public static void update(GameContainer gc, int t) {
		CollisionBox box1 = null;
		CollisionBox box2 = null;
		boolean collision = false;
		
		countCollideBoxWithPoint=0;
		
		addBoxesToBuckets();
		
		// Milliseconds become seconds for the push force, so 16 ms gives 0.016.
		float time = ((float)t)/1000;
		
		for (Bucket b:bucketList) {
			int bucketSize=b.contents.size();
			if (bucketSize < 2) continue;
			
			for (int i1=0;i1<bucketSize;i1++) {
				box1 = b.contents.get(i1);
				
				if (box1.active==false) continue;
				
				// Starting i2 at i1 and skipping i1 == i2 tests each unordered pair in a bucket
				// once.
				for (int i2=i1;i2<bucketSize;i2++) {
					box2 = b.contents.get(i2);
					if (i1 != i2) {
						collision = false;
						
						if (box2.active==false) continue;
						
						collision = collideBoxes(box1, box2); 
						
						// Both sides are told, each receiving the other's owner and responder.
						if (collision) {
							((ICollisionResponder)box1.responder).CollisionHandler(box2.owner,box2.responder);
							((ICollisionResponder)box2.responder).CollisionHandler(box1.owner,box1.responder);
							// Only pairs where both boxes have jostle set are pushed apart.
							if (box1.jostle && box2.jostle) pushObjectsAway(time, box1, box2);
						}
						
						
					}
				}
				
			}
			
		}
	}
	
	
	/**
	 * Brute-force variant: tests every pair in collisionBoxes, ignores the active flag and does no
	 * pushing.
	 */
	public static void update_old(GameContainer gc, int t) {
		int numBoxes = collisionBoxes.size();
		int i;
		CollisionBox box1 = null;
		CollisionBox box2 = null;
		boolean collision = false;
		
		countCollideBoxWithPoint=0;
		
		addBoxesToBuckets();
		
		for (i=0;i<numBoxes;i++) {
			box1 = collisionBoxes.get(i);
			
			// start l at i so that we don't double check any box.
			for (int l=i;l<numBoxes;l++) {
				if (i!=l) {
					collision = false;
					box2 = collisionBoxes.get(l);
					collision = collideBoxes(box1, box2); 
					
					if (collision) {
						((ICollisionResponder)box1.responder).CollisionHandler(box2.owner,box2.responder);
						((ICollisionResponder)box2.responder).CollisionHandler(box1.owner,box1.responder);
					}
					
					
				}
			}
		}
	}
	
	
	/**
	 * Skips active projectiles that are already consumed; projectiles after them in the array are
	 * still tested.
	 */
	public static void collideProjectiles(CollisionBox box) {
		// Tests one box against every projectile in the manager's array, without using the
		// buckets.
		Projectile[] projectiles = ProjectileManager.getProjectiles();
		int numProjectiles = projectiles.length;
		int i;
		
		for (i=0;i<numProjectiles;i++) {
			if (projectiles[i].active==true) {
				Projectile p = projectiles[i];
				// A projectile can only collide with one target.
				if (p.consumed == true) continue;
				
				// A projectile can not collide with the owner.
				if (p.owner == box.owner) continue;
								
				boolean collision = CollisionManager.collideBoxWithPoint(box, p.pos.x + p.collisionOffset.x, p.pos.y+p.collisionOffset.y);
				
				if (collision == true) {
					Vector2f collisionPos = new Vector2f(p.pos.x + p.collisionOffset.x, p.pos.y+p.collisionOffset.y);
					((ICollisionResponder)box.responder).CollisionHandler(p, collisionPos);
				}
			}
		}
	}
	
	public static void collideProjectile(Projectile p) {
		
		float x = p.pos.x + p.collisionOffset.x;
		float y = p.pos.y + p.collisionOffset.y;
		
		// The point tested is the projectile position plus its collision offset.
		LevelSystem.recordCollisionTest(x,y);
		
		// Only the bucket holding the point is searched, so this depends on update having filled
		// the buckets this frame. The consumed check runs per box, so once a handler marks the
		// projectile consumed the remaining boxes are skipped.
		int bucketId = getBucketIdFromPos(x,y);
		Bucket bucket = bucketList.get(bucketId);
		
		for (CollisionBox box:bucket.contents) {
			// A projectile can only collide with one target.
			if (p.consumed == true) continue;
			
			// A projectile can not collide with the owner.
			if (p.owner == box.owner) continue;
							
			boolean hit = CollisionManager.collideBoxWithPoint(box, x, y);
			
			if (hit == true) {
				
				Vector2f collisionPos = new Vector2f(x, y);
				((ICollisionResponder)box.responder).CollisionHandler(p, collisionPos);
			}
			
			
		}
		
	}
	
	/**
	 * Two boxes overlap when their centres are no further apart on each axis than half their
	 * summed sizes.
	 */
	public static boolean collideBoxes(CollisionBox a, CollisionBox b) {
		
		
	    Vector2f opa = a.owner.getPosition();
	    Vector2f opb = b.owner.getPosition();
	    
	    Vector2f ca = new Vector2f(a.x + opa.x + (a.width/2), a.y + opa.y + (a.height/2));
	    Vector2f cb = new Vector2f(b.x + opb.x + (b.width/2), b.y + opb.y + (b.height/2));
	    
	    
	    // The test is strict, so touching edges count as a hit: widths 10 at x 0 and x 10 give
	    // centres 5 and 15, gap 10, half-sum 10, so the boxes collide.
	    if (Math.abs(ca.x - cb.x) > ((a.width + b.width)/2)) return false;
	    if (Math.abs(ca.y - cb.y) > ((a.height + b.height)/2)) return false;

	    return true;
	}
	
	public static boolean collideBoxWithPoint(CollisionBox box, float x, float y) {
		// Counts tests for describe; update and describe both reset it.
		countCollideBoxWithPoint++;
		Vector2f boxPos = box.owner.getPosition();
		
		// The point is truncated toward zero, so 12.9 is tested as 12.
		x=(int)x;
		y=(int)y;
		
		float rightEdge = boxPos.x + box.x + box.width;
		
		// All four edges are inclusive, so a point exactly on the right or bottom edge still hits.
		if (x < boxPos.x + box.x) return false;
		if (y < boxPos.y + box.y) return false;
		if (x > boxPos.x + box.x + box.width)	return false;
		if (y > boxPos.y + box.y + box.height)	return false;
		return true;		
	}
	
	public static boolean testCollisionPointAgainstSolidObjects(float x, float y) {
		
		// Returns true at the first solid box in the point's bucket that contains it; non-solid
		// boxes are ignored.
		int bucketId = getBucketIdFromPos(x,y);
		Bucket bucket = bucketList.get(bucketId);
		
		
		for (CollisionBox box:bucket.contents) {

			if (box.solid==true) {
				if (collideBoxWithPoint(box,x,y)==true) {
					return true;
				}
			}			
		}
		
		return false;
	}
	
	/**
	 * Same test as above, but it scans every registered box, including inactive ones, instead of
	 * one bucket.
	 */
	public static boolean testCollisionPointAgainstSolidObjects_OLD(float x, float y) {
		boolean result = false;
		
		for (CollisionBox box:collisionBoxes) {

			if (box.solid==true) {
				if (collideBoxWithPoint(box,x,y)==true) {
					return true;
				}
			}			
		}
		
		return result;
	}
	
	public static void renderCollisionBoxes(GameContainer gc, StateBasedGame sb, Graphics gr) {
		// Debug view: box outlines in green and, for each non-empty bucket, its square and box
		// count in pink, shifted by the sprite scroll; z stays 1, so nothing is scaled.
		float sx = (float)SpriteSystem.scrollX;
		float sy = (float)SpriteSystem.scrollY;
		float z=1;
		Graphics g = GameDisplay.getDrawContext();
		g.setColor(new Color(0.3f, 0.7f, 0.5f, 0.4f));
		
		for (CollisionBox box:collisionBoxes) {
			if (box.active == false) continue;
			Vector2f pos = box.owner.getPosition();
			g.drawRect((pos.x+box.x-sx)*z, (pos.y+box.y-sy)*z, box.width*z, box.height*z );
		}
		
		g.setColor(new Color(0.7f, 0.3f, 0.5f, 0.4f));
		for (int y=0;y<bucketListHeight;y++) {
			for (int x=0;x<bucketListWidth;x++) {
				int count = bucketList.get(x+(y*bucketListWidth)).contents.size();
				if (count>0) {
					g.drawRect((x*bucketSize-sx)*z, (y*bucketSize-sy)*z, bucketSize*z, bucketSize*z);
					g.getFont().drawString(5+(x*bucketSize-sx)*z, 5+(y*bucketSize-sy)*z, String.format("%d",count));
				}
			}
		}
		
	}
	
	/**
	 * Reading the description resets the point-test counter, so each call reports the tests made
	 * since the previous one.
	 */
	public static String describe() {
		String txt = "";
		txt = String.format("CollisionManager: collisionBoxes %d CBWP: %d", collisionBoxes.size(),countCollideBoxWithPoint);
		countCollideBoxWithPoint=0;
		return txt;
	}

	
	/**
	 * Adds equal and opposite velocity changes along the normalised vector between the owners'
	 * midpoints: box1 moves by minus v, box2 by plus v.
	 */
	public static void pushObjectsAway(float time, CollisionBox box1, CollisionBox box2) {
		
		Vector2f p1 = box1.owner.getMidPoint();
		Vector2f p2 = box2.owner.getMidPoint();
		Vector2f v = Utils.getNormalisedVectorBetweenPoints(p1, p2);
		// At 16 ms, time is 0.016, so each owner's velocity changes by 0.64 along v.
		float force = 40*time;
		
		box1.owner.getVelocity().x -= v.x*force;
		box1.owner.getVelocity().y -= v.y*force;
		
		box2.owner.getVelocity().x += v.x*force;
		box2.owner.getVelocity().y += v.y*force;
		
	}
}
