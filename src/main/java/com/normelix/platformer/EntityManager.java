/*
 * Holds every game entity in static lists and drives their per-frame update, rendering, queries
 * and removal. New entities go into a pending list and join the main list only at the start of the
 * next update, so additions made during an update loop do not disturb its iteration. Update runs
 * entities that are near the screen or were recently on it, then destroys and removes those
 * requesting death. Most queries read only the main list, while report reads only the pending
 * list. init must run before any other call because it creates both lists.
 */
package com.normelix.platformer;

import com.normelix.base.DrawOrder;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.PickupSlot;
import com.normelix.components.CmpDoor;
import com.normelix.components.CmpLife;
import com.normelix.components.CmpPickupContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class EntityManager {
    /**
     * Main list: updated, rendered and queried each frame.
     */
    static ArrayList<Entity> entities = null;
    /**
     * Pending list, filled by addEntity and emptied into the main list at the start of update.
     */
    static ArrayList<Entity> newEntities = null;

    /**
     * Clearing the old lists before replacing them also empties them for any holder of the old
     * references; the entities themselves are not destroyed here.
     */
    public static void init() {
        if (entities != null) {
            entities.clear();
        }

        if (newEntities != null) {
            newEntities.clear();
        }

        entities = new ArrayList<Entity>();
        newEntities = new ArrayList<Entity>();
    }

    public static void addEntity(Entity e) {
        if (e == null)
            return;
        newEntities.add(e);
    }

    /**
     * Covers both lists, so every entity added so far gets its components initialised whether or
     * not an update has moved it yet.
     */
    public static void initAll() {
    	// Initialise entities already in the main list.
        for (Entity e : entities) {
            e.initComponents();
        }
        // Initialise entities still waiting to be moved into the main list by update().
        for (Entity e : newEntities) {
            e.initComponents();
        }
    }

    public static void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Moving pending entities first means an entity added during the last frame is updated in
        // this one.
        Iterator<Entity> i = newEntities.iterator();
		while (i.hasNext()) {
			Entity e = i.next();
			entities.add(e);
			i.remove();
		}

        boolean update = false;
		i = entities.iterator();

		while (i.hasNext()) {
			update = false;
			Entity e = i.next();

			// An entity that passes the on-screen check with factor 1.3 always updates and has its
			// off-screen timer reset.
			if (ScrollingManager.isCoordOnScreen(e.getPosition().x, e.getPosition().y, 1.3f) == true) {
				update = true;
				e.offscreenTime = 0;
			} else {
				e.offscreenTime += delta;
			}

			// Off-screen entities keep updating until they have accumulated 4000 of delta; with a
			// delta of 16 per frame that is 250 frames, after which they freeze until they come
			// back on screen.
			if (update == false && e.offscreenTime < 4000) {
				update = true;
			}

			if (update) {
				e.update(gc, sb, delta);
			}
		}

        // Handle any entities that are marked for
        // deletion.
		i = entities.iterator();
        while (i.hasNext()) {
			Entity e = i.next();
            if (e.isRequestKill() == true) {
                e.destroy();
                i.remove();
            }
        }
    }

    /**
     * Returns the first main-list entity with the given type id, or null; pending entities are not
     * searched.
     */
    public static Entity getEntity(String id) {
        for (Entity e : entities) {
            if (e.getTypeId().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * getMatchingEntities Find all entities that match 'id' and return a
     * collection of them. Pending entities of type "chest" are always included.
     */
    public static ArrayList<Entity> getMatchingEntities(String id) {
        ArrayList<Entity> matchingEntities = null;
        matchingEntities = new ArrayList<Entity>();

        for (Entity e : entities) {
            if (e.getTypeId().compareTo(id) == 0) {
                matchingEntities.add(e);
            }
        }

        for (Entity e : newEntities) {
            if (e.getTypeId().compareTo(id) == 0 || e.getTypeId() == "chest") {
                matchingEntities.add(e);
            }
        }

        return matchingEntities;
    }

    public static Entity getClosestEntityToPoint(float x, float y,
            float maxDistance) {
        // minDist is compared against squared distances, so only entities within 100 units can be
        // chosen, and only if they are also nearer than maxDistance. Example: maxDistance 50
        // squares to 2500, so an entity at squared distance 1600 qualifies and one at 3000 does
        // not.
        float minDist = 10000;
        Entity bestEntity = null;

        maxDistance *= maxDistance;

        for (Entity e : entities) {
            if (e.getTypeId() == "player") {
                continue;
            }

            if (e.getTypeId() == "weapon") {
                continue;
            }

            if (e.isTargetable() == false) {
                continue;
            }
			// Distances use each entity's position rather than its midpoint.
			float dx = e.getPosition().x - x;
			float dy = e.getPosition().y - y;
			float dist = dx * dx + dy * dy;
			if (dist < minDist) {
				if (dist < maxDistance) {
					minDist = dist;
					bestEntity = e;
				}
			}
		}

        return bestEntity;
    }

    public static ArrayList<Entity> getEntitiesInRange(float x, float y,
            float radius) {

        ArrayList<Entity> entitiesInRange = null;
        entitiesInRange = new ArrayList<Entity>();

        for (Entity e : entities) {
            float dx = e.getMidPoint().x - x;
            float dy = e.getMidPoint().y - y;

            // This is a square test, not a circle: with radius 10, an entity offset by 9 on both
            // axes is included although it is about 12.7 away. Callers that need a true radius
            // check distance again themselves.
            if (Math.abs(dx) < radius && Math.abs(dy) < radius) {
                entitiesInRange.add(e);
            }
        }

        return entitiesInRange;
    }

    public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
        // Makes one pass over the main list per DrawOrder value, in declaration order, so entities
        // with later orders draw on top.
        for (DrawOrder order : DrawOrder.values()) {
            for (Entity e : entities) {
                if (e.drawOrder == order) {
                    e.render(gc, sb, gr);
                }
            }
        }

        // Health bars are drawn after all entities, onto the display's draw context rather than
        // the graphics passed in.
        Graphics g = GameDisplay.getDrawContext();
        g.setColor(ColorManager.colourLifeBarNormal);
        for (Entity e : entities) {
            renderEntityHealthBar(e, g);
        }
    }

    /**
     * Skips the player, entities without CmpLife, those not hurt recently and those whose bar is
     * hidden.
     */
    public static void renderEntityHealthBar(Entity e, Graphics gr) {
        if (e.getTypeId() == "player") {
            return;
        }
        CmpLife l = (CmpLife) (e.getComponent("CmpLife"));
        if (l == null) {
            return;
        }

        if (l.hurtRecently() == false) {
            return;
        }

        if (l.showHealthBar() == false) {
            return;
        }
        // The bar is 18 wide and 1 tall, centred horizontally on the midpoint and placed 2 above
        // the top of the collision box. At 50% health the filled part is 9 wide.
        float barSize = 18;

        float x = (float) (e.getMidPoint().x - SpriteSystem.scrollX);
        float y = (float) (e.getMidPoint().y - SpriteSystem.scrollY);

        float healthPercent = l.getLifeAsPercentageOfMax();

        x -= barSize / 2;
        y -= e.getCollisionBox().height / 2;
        y -= 2;

        gr.setColor(ColorManager.colourLifeBarBG);
        gr.fillRect(x, y, barSize, 1.0f);
        gr.setColor(ColorManager.colourLifeBarNormal);
        gr.fillRect(x, y, barSize * healthPercent, 1.0f);

    }

    public static void RenderEntityOverview(GameContainer gc,
            StateBasedGame sb, Graphics gr) {

        // Positions are scaled by 2/16, one eighth, so an entity at (160,80) is marked at (20,10).
        // Each entity is also rendered normally before its marks are drawn.
        int scale = 2;
        gr.setColor(new Color(100, 200, 100, 70));

        for (Entity e : entities) {
            e.render(gc, sb, gr);
            gr.fillRect(e.getPosition().x * scale / 16, e.getPosition().y
                    * scale / 16, scale + 1, scale + 1);

            gr.fillRect(e.getMidPoint().x * scale / 16, e.getMidPoint().y
                    * scale / 16, 1, 1);
        }

    }

    /**
     * Persistent entities survive; all others in the main list are destroyed and removed, and the
     * pending list is left as it is.
     */
    public static void clear() {
        Iterator<Entity> i = entities.iterator();
        while (i.hasNext()) {
            Entity e = i.next();

            if (e.isPersistent()) {
                continue;
            }
            e.destroy();
            i.remove();
        }
    }

    public static void debugRender(GameContainer gc, StateBasedGame sb, Graphics gr) {

        // The graphics passed in is replaced with the display's draw context.
        gr = GameDisplay.getDrawContext();
        String text = "";
        for (Entity e : entities) {
            if (e.getTypeId() == "door") {
                CmpDoor door = (CmpDoor) (e.getComponent("CmpDoor"));
                text = String.format("%s %d", door.doorType.toString(),
                        door.targetId);
                // Door labels apply the zoom factor, while the magenta midpoint markers below only
                // subtract the scroll position.
                float textX = (e.getPosition().x - ScrollingManager
                        .getScrollPos().x) * GlobalSettings.zoom;
                float textY = (e.getPosition().y - ScrollingManager
                        .getScrollPos().y) * GlobalSettings.zoom;
                gr.getFont().drawString(textX, textY - 20, text);
            }

            Vector2f midPoint = e.getMidPoint();
            gr.setColor(Color.magenta);
            gr.fillRect(
                    midPoint.x - ScrollingManager.getScrollPos().x,
                    midPoint.y - ScrollingManager.getScrollPos().y, 2, 2);
        }

    }

    public static String describe() {
        String txt = "";

        txt = String.format("EntityManager: entities %d", entities.size());

        return txt;
    }

    /**
     * Counts only pending entities, so it is filled just before update moves them into the main
     * list and comes out empty afterwards. Enemies of type NA are not counted, and chest contents
     * are tallied per pickup type.
     */
    public static String report() {
        String reportString = "\nEntityManager Report:\n";

        Map<String, Integer> mapCount = new HashMap<String, Integer>();
        Map<String, Integer> mapChestItems = new HashMap<String, Integer>();

        Integer count = 0;
        float totalXp = 0;
        float totalHealth = 0;

        // Every new entity waiting to be placed in the level on the next update.
        for (Entity e : newEntities) {

            EnemyType et = e.getEnemyType();
            if (et != EnemyType.NA) {

                String name = et.toString();
                count = mapCount.get(name);
                if (count == null) {
                    count = 0;
                }
                mapCount.put(name, count + 1);
                totalXp += GameBalancing.getEnemyXP(et);
                totalHealth += GameBalancing.getEnemyStartingHealth(et);
            }

            if (e.getTypeId() == "chest") {
                CmpPickupContainer pc = (CmpPickupContainer) e
                        .getComponent("CmpPickupContainer");
                if (pc != null) {

                    for (PickupSlot ps : pc.pickupList) {
                        String name = ps.pickupType.toString();
                        count = mapChestItems.get(name);
                        if (count == null) {
                            count = 0;
                        }
                        mapChestItems.put(name, count + 1);
                    }

                }
            }

        }

        // Form a nice output of all the maps.
        reportString += mapCount.toString();
        reportString += "\n";
        reportString += mapChestItems.toString();
        reportString += String.format("\n Total XP: %f  Total Health: %f \n",
                totalXp, totalHealth);
        return reportString;
    }
}
