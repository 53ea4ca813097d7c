/*
 * Builds a platformer stage map from a stage seed by growing rooms outward from an origin room
 * through matching doors, then sealing or tunnelling the doors left over, adding ladders, exit
 * doors, decoration, objects and the player. All methods share the static map and the two
 * open-door lists, so generateMap has to run first and the other methods act on the map it built
 * last. Growth runs in passes: placeRoom queues each new room's unjoined doors in openDoorsAdded,
 * copyNewDoorsToList moves them into openDoors, and each pass tries to attach a fitting room to
 * every unconsumed door. Objects are placed through MapObjectCreationTests checks in random rooms,
 * initEnemies turns generatorData tile ids into entities, and fillChests stocks the chests that
 * initEnemies created.
 */
package com.normelix.platformer.generation;

import com.normelix.Sides;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.Map;
import com.normelix.base.PickupType;
import com.normelix.base.Room;
import com.normelix.base.RoomDescriptor;
import com.normelix.components.CmpChest;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpPlayer;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LocationManager;
import com.normelix.platformer.Logger;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.RoomManager;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SessionManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import java.util.ArrayList;

import org.newdawn.slick.geom.Vector2f;

/**
 * Every member is static, so only one map can be under construction at a time; a second
 * generateMap call replaces the map and door lists of the first.
 */
public class MapGenerator {

	/**
	 * Replaced by each generateMap call. Every other method here reads or writes this map, so
	 * calling one before any generateMap would dereference null.
	 */
	public static Map theMap;
	/**
	 * These are copied from GlobalSettings once, when the class is initialized, so later changes
	 * to the settings are not seen here.
	 */
	public static int mapWidth = GlobalSettings.mapWidth;
	public static int mapHeight = GlobalSettings.mapHeight;

	/**
	 * Doors the growth passes and post-processing walk over. Entries are marked consumed rather
	 * than removed, so within one generateMap call the list only grows.
	 */
	public static ArrayList<OpenDoor> openDoors;
	/**
	 * Holds doors from rooms placed during the current pass. They can't go straight into openDoors
	 * because that list is being walked with a for-each loop at the time, and adding to it would
	 * throw ConcurrentModificationException.
	 */
	public static ArrayList<OpenDoor> openDoorsAdded;

	/**
	 * Decides whether a door on side s may grow a room for this stage shape. NORMAL allows every
	 * side. TALL always allows top and bottom, WIDE always allows left and right, and the other
	 * two sides pass only when the random draw returns 0. Any other shape returns false.
	 */
	public static boolean checkStageShape(LocationManager.Stage stage, Sides s) {
		int chance = 15;
		if (stage.stageShape == LocationManager.StageShape.NORMAL) {
			return true;
		}
		if (stage.stageShape == LocationManager.StageShape.TALL) {
			if (s == Sides.BOTTOM)
				return true;
			if (s == Sides.TOP)
				return true;

			// This draw advances the seeded sequence even when it fails, so adding or removing a
			// call here changes every later choice made for the same seed.
			if (Rand.seededRandomRangedInt(0, chance) == 0)
				return true;

		}
		if (stage.stageShape == LocationManager.StageShape.WIDE) {
			if (s == Sides.LEFT)
				return true;
			if (s == Sides.RIGHT)
				return true;

			if (Rand.seededRandomRangedInt(0, chance) == 0)
				return true;

		}

		return false;

	}

	/**
	 * Steps run in a fixed order: seed, fill, grow rooms, seal and tunnel leftover doors, ladders,
	 * exit doors, solidify, falling blocks, style decoration, player, objects, entities, then
	 * chest contents. Moving a step that draws random numbers changes the map produced for a seed.
	 */
	public static Map generateMap(LocationManager.Stage stage) {
		int seed = stage.stageSeed;
		Logger.logMessage("generateMap for stage  " + Integer.valueOf(stage.stageId).toString());
		// Adding the salt to the stage seed means every random choice below follows from the stage
		// seed and the salt together, so an unchanged stage seed produces the same sequence of
		// draws.
		Rand.setSeededRandomSeed(seed + GlobalSettings.levelGeneratorSalt);
		theMap = new Map(mapWidth, mapHeight);
		openDoors = new ArrayList<OpenDoor>();
		openDoorsAdded = new ArrayList<OpenDoor>();

		// The room catalogue is reset and reloaded on each call, before any room is looked up by
		// id.
		RoomManager.init();
		RoomManager.loadData();

		// Fill the map arrays with a default value.
		for (int y = 0; y < mapHeight; y++) {
			for (int x = 0; x < mapWidth; x++) {
				// The whole foreground starts solid and the background empty; rooms are then
				// pasted over this. The collision layer is not written here, but testPlaceRoom
				// rejects any nonzero collision tile.
				theMap.setTile(Map.MapLayer.foreground, x, y, 1);
				theMap.setTile(Map.MapLayer.background, x, y, 0);
			}
		}

		// Insert origin room in center
		Room room = RoomManager.getRoomFromId(0);
		// The origin room's top-left corner, not its middle, sits at the map centre. With a 200 by
		// 200 map the room starts at (100, 100) and extends right and down. It gets distance 0
		// from the origin and catalogue room id 0.
		int roomId = theMap.insertRoomDescriptor(mapWidth / 2, mapHeight / 2, room.width, room.height, 0, 0);
		// Sides.NONE joins no side, so every door of the origin room becomes an open door.
		placeRoom(room, Sides.NONE, (mapWidth / 2), (mapHeight / 2), roomId, 0);

		int terminate = 0;
		int numRooms = 0;
		// Each open door gets at most 20 random room picks per pass; terminate is reset for every
		// unconsumed door.
		int terminateLimit = 20;
		int passes = 0;
		int passLimit = 100;

		// numRooms counts only rooms attached to doors, so the finished map holds stage.numRooms
		// rooms plus the origin room. When the map runs out of space, or no room fits any open
		// door, the loop ends after passLimit passes with fewer rooms.
		while (numRooms < stage.numRooms && passes++ < passLimit) {

			// Moves in the doors of rooms placed in the previous pass. On the first pass these are
			// the origin room's doors.
			copyNewDoorsToList();

			// The room target is checked only between passes. A pass that starts below
			// stage.numRooms still tries to fill every unconsumed door, so the final count can end
			// above the target.
			for (OpenDoor d : openDoors) {

				// Consumed doors already lead to a room or tunnel. Unconsumed doors that fail here
				// stay in the list and are tried again in later passes.
				if (d.consumed) {
					continue;
				}

				// we got here. There is an opendoor we don't yet have a room for.
				terminate = 0;
				// A door has one side, so at most one of the four branches below runs for it.
				// checkStageShape may also reject the side for this pass only.
				if (d.side == Sides.LEFT && checkStageShape(stage, d.side)) {
					// The door is on the left. Find append a room that has plug on right hand side.
					// room is placed to the left of the opened door.
					// get a room list that matches plug on right size and size
					ArrayList<Integer> potentialRooms = RoomManager.getListOfRooms(Sides.RIGHT, d.size);
					// With no catalogue room of this door size and opposite plug, the door is
					// skipped for this pass; if nothing ever fits, postProcessDoors seals it.
					if (potentialRooms.size() == 0) {
						continue;
					}

					// Keeps picking random candidates until one fits or 20 tries are used. A pick
					// that doesn't fit costs a try but changes nothing on the map.
					while (!d.consumed && terminate < terminateLimit) {
						terminate++;
						// Pick a room from the list.
						int pickRoom = potentialRooms.get(Rand.seededRandomRangedInt(0, potentialRooms.size() - 1));
						Room newRoom = RoomManager.getRoomFromId(pickRoom);

						// compute position
						int px = 0;
						int py = 0;

						// A left door lies on its room's first column, so the new room ends one
						// column to its left. For door (50, 40), width 12 and right door position
						// 3: px = 38, py = 37, which puts the new right edge at column 49 and its
						// door row at 40.
						px = d.x - newRoom.width;
						py = d.y - newRoom.rightDoor.position;

						// The new room is tested with its right side joined, and placeRoom then
						// leaves that right door out of the open-door list.
						if (testPlaceRoom(newRoom, Sides.RIGHT, px, py)) {
							roomId = theMap.insertRoomDescriptor(px, py, newRoom.width, newRoom.height, d.distanceFromOrigin + 1, pickRoom);
							placeRoom(newRoom, Sides.RIGHT, px, py, roomId, d.distanceFromOrigin + 1);
							d.consumed = true;
							numRooms++;
							// The parent now has a child, so it no longer counts as a leaf.
							// createEnemyInRoom uses the leaf flag to restrict chests and favour
							// shops.
							theMap.roomRegister.get(d.parentRoomId).leaf = false;
						}
					}
				}

				// A right door lies on its room's last column, so the new room starts one column
				// past it, with its left door aligned to the open door row.
				if (d.side == Sides.RIGHT && checkStageShape(stage, d.side)) {
					ArrayList<Integer> potentialRooms = RoomManager.getListOfRooms(Sides.LEFT, d.size);
					if (potentialRooms.size() == 0) {
						continue;
					}

					while (!d.consumed && terminate < terminateLimit) {
						terminate++;

						int pickRoom = potentialRooms.get(Rand.seededRandomRangedInt(0, potentialRooms.size() - 1));
						Room newRoom = RoomManager.getRoomFromId(pickRoom);
						// compute position
						int px = 0;
						int py = 0;

						px = d.x + 1;
						// For door (61, 40) with left door position 5: px = 62, py = 35, and the
						// new left door sits at row 40.
						py = d.y - newRoom.leftDoor.position;

						if (testPlaceRoom(newRoom, Sides.LEFT, px, py)) {
							roomId = theMap.insertRoomDescriptor(px, py, newRoom.width, newRoom.height, d.distanceFromOrigin + 1, pickRoom);
							placeRoom(newRoom, Sides.LEFT, px, py, roomId, d.distanceFromOrigin + 1);
							d.consumed = true;
							numRooms++;
							theMap.roomRegister.get(d.parentRoomId).leaf = false;
						}

					}
				}

				// Bottom doors lie on their room's last row; the new room starts on the next row
				// down.
				if (d.side == Sides.BOTTOM && checkStageShape(stage, d.side)) {
					// The door is on the bottom. Find append a room that has plug on top
					// room is placed below the opened door.

					ArrayList<Integer> potentialRooms = RoomManager.getListOfRooms(Sides.TOP, d.size);
					if (potentialRooms.size() == 0) {
						continue;
					}

					while (!d.consumed && terminate < terminateLimit) {
						terminate++;
						int pickRoom = potentialRooms.get(Rand.seededRandomRangedInt(0, potentialRooms.size() - 1));
						Room newRoom = RoomManager.getRoomFromId(pickRoom);

						// compute position
						int px = 0;
						int py = 0;

						// For door (70, 55) with top door position 2: px = 68, py = 56, so the top
						// door starts at column 70.
						px = d.x - newRoom.topDoor.position;
						py = d.y + 1;

						if (testPlaceRoom(newRoom, Sides.TOP, px, py)) {
							roomId = theMap.insertRoomDescriptor(px, py, newRoom.width, newRoom.height, d.distanceFromOrigin + 1, pickRoom);
							placeRoom(newRoom, Sides.TOP, px, py, roomId, d.distanceFromOrigin + 1);
							d.consumed = true;
							numRooms++;
							theMap.roomRegister.get(d.parentRoomId).leaf = false;
						}
					}
				}

				// Top doors lie on their room's first row; the new room ends on the row above.
				if (d.side == Sides.TOP && checkStageShape(stage, d.side)) {
					ArrayList<Integer> potentialRooms = RoomManager.getListOfRooms(Sides.BOTTOM, d.size);
					if (potentialRooms.size() == 0) {
						continue;
					}

					while (!d.consumed && terminate < terminateLimit) {
						terminate++;

						int pickRoom = potentialRooms.get(Rand.seededRandomRangedInt(0, potentialRooms.size() - 1));
						Room newRoom = RoomManager.getRoomFromId(pickRoom);
						// compute position
						int px = 0;
						int py = 0;

						px = d.x - newRoom.bottomDoor.position;
						// For door (70, 30), bottom door position 4 and height 10: px = 66, py =
						// 20, so the new bottom row is 29 and its door starts at column 70.
						py = d.y - newRoom.height;

						if (testPlaceRoom(newRoom, Sides.BOTTOM, px, py)) {
							roomId = theMap.insertRoomDescriptor(px, py, newRoom.width, newRoom.height, d.distanceFromOrigin + 1, pickRoom);
							placeRoom(newRoom, Sides.BOTTOM, px, py, roomId, d.distanceFromOrigin + 1);
							d.consumed = true;
							numRooms++;
							theMap.roomRegister.get(d.parentRoomId).leaf = false;
						}
					}
				}

			} // end of openDoors loop

		} // end of while numRooms < stage.numRooms

		// ---------- POST PROCESS --------------------

		// Process doors
		postProcessDoors();

		// Tunnel from unused doors to nearby open space
		ropeyDoorConnect();

		// Place ladders
		createLadders();

		// Called once the room layout, tunnels and ladders are final; the exit-door code that
		// follows reads theMap.doorPos1 and doorPos2.
		MapObjectCreationTests.doDoors(theMap);

		// CREATE LEVEL-EXIT DOORS
		Entity e = null;
		boolean lastLevel = false;
		// The final stage index gets no exit door or sign; it gets an end-game chest marker
		// instead.
		if (stage.stageId == GlobalSettings.numStages - 1) {
			lastLevel = true;
		}

		for (LocationManager.Door d : stage.doors) {
			int targetId = d.targetStageId;
			// Door entities take pixel positions: tile coordinates times 16. The four setTile
			// calls mark the 2 by 2 tile block under the door in generatorData.
			if (d.doorType == LocationManager.DoorType.STAGE_START || d.doorType == LocationManager.DoorType.LEVEL_START) {
				e = EntityFactory.createDoor("door1", theMap.doorPos1.x * 16, theMap.doorPos1.y * 16, d.doorType, targetId);
				EntityManager.addEntity(e);
				theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos1.x, theMap.doorPos1.y, 5);
				theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos1.x + 1, theMap.doorPos1.y, 5);
				theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos1.x + 1, theMap.doorPos1.y + 1, 5);
				theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos1.x, theMap.doorPos1.y + 1, 5);
			}
			if (d.doorType == LocationManager.DoorType.STAGE_END || d.doorType == LocationManager.DoorType.LEVEL_END) {

				// On the last stage the door and sign are skipped, and tile 17 is written at
				// doorPos2. initEnemies later turns that tile into a chest named chestEndGame.
				if (!lastLevel) {
					e = EntityFactory.createDoor("door1", theMap.doorPos2.x * 16, theMap.doorPos2.y * 16, d.doorType, targetId);
					EntityManager.addEntity(e);

					theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos2.x, theMap.doorPos2.y, 5);
					theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos2.x + 1, theMap.doorPos2.y, 5);
					theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos2.x + 1, theMap.doorPos2.y + 1, 5);
					theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos2.x, theMap.doorPos2.y + 1, 5);
				} else {
					theMap.setTile(Map.MapLayer.generatorData, theMap.doorPos2.x, theMap.doorPos2.y, 17);
				}

				if (!lastLevel) {
					// The sign is offset from the door's top-left pixel by 9 to the right and 11
					// up.
					e = EntityFactory.createExitSign("exitSign", theMap.doorPos2.x * 16 + 9, theMap.doorPos2.y * 16 - 11);
					EntityManager.addEntity(e);
				}

			}

		}

		// Runs before objects are placed, so the placement checks see the solidified map.
		MapDecorator.solidifyOutsideAreas(theMap);

		// place enemies and props

		// FallingBlock is 108
		distributeEnemies(108, ephr(stage, 10), 1);

		// Only these four styles get decoration; any other style leaves the map undecorated.
		if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.DUNGEON) {
			MapDecoratorDungeon.decorateMap(theMap);
		} else if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.WORKSHOP) {
			MapDecoratorWorkshop.decorateMap(theMap);
		} else if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.PALACE) {
			MapDecoratorPalace.decorateMap(theMap);
		} else if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.MINES) {
			MapDecoratorMines.decorateMap(theMap);
		}

		// The player starts on the start door's tile, in pixels.
		Vector2f playerPos = new Vector2f(theMap.doorPos1.x * 16, theMap.doorPos1.y * 16);

		// The player
		Entity pe = GameHelpers.getPersistentPlayer();
		// The same player entity is carried between stages; only its position and velocity are
		// reset before it is added to this stage's entities.
		CmpPlayer cp = (CmpPlayer) pe.getComponent("CmpPlayer");
		cp.setPlayerPosition(playerPos);
		cp.resetVelocity();
		EntityManager.addEntity(pe);

		// The weapon
		Entity we = GameHelpers.getPersistentWeapon();
		// Weapon and shield start on the player's position so they don't appear elsewhere on the
		// first frame.
		we.setPosition(playerPos);
		EntityManager.addEntity(we);

		// The shield
		Entity shlde = GameHelpers.getPersistentShield();
		shlde.setPosition(playerPos);
		EntityManager.addEntity(shlde);

		// Auto scroll camera to start position
		ScrollingManager.forceScroll(theMap.doorPos1.x * 16, theMap.doorPos1.y * 16 + 16);

		// Create all the enemies.
		createEnemies(stage);

		// Runs after createEnemies, which does its placement through the MapObjectCreationTests
		// checks. fillChests below looks up entities named chest, which initEnemies creates from
		// tile 11, so it must come after it.
		initEnemies(stage);

		// Fill all the chests in the level with contents
		fillChests(stage);

		// Returns the same object held in theMap.
		return theMap;
	}

	/**
	 * Gives every non-solid collision tile a shadow tile chosen from its solid neighbours up-left
	 * (0), up (1) and left (3). The first rule that matches wins, and tiles that match no rule
	 * keep whatever shadow value they had. generateMap does not call this.
	 */
	public static void calculateShadows() {
		// Check neighbours of empty tiles to see if we need a shadow..

		int checks[] = new int[9];

		for (int y = 0; y < mapHeight; y++) {
			for (int x = 0; x < mapWidth; x++) {
				// Index 4 is the tile itself; only non-solid tiles are shaded.
				checks[4] = theMap.getTile(Map.MapLayer.collision, x, y) == 1 ? 1 : 0;

				if (checks[4] <= 0) {
					checks[0] = theMap.getTile(Map.MapLayer.collision, x - 1, y - 1) == 1 ? 1 : 0;
					checks[1] = theMap.getTile(Map.MapLayer.collision, x, y - 1) == 1 ? 1 : 0;
					checks[2] = theMap.getTile(Map.MapLayer.collision, x + 1, y - 1) == 1 ? 1 : 0;

					checks[3] = theMap.getTile(Map.MapLayer.collision, x - 1, y) == 1 ? 1 : 0;
					checks[5] = theMap.getTile(Map.MapLayer.collision, x + 1, y) == 1 ? 1 : 0;

					checks[6] = theMap.getTile(Map.MapLayer.collision, x - 1, y + 1) == 1 ? 1 : 0;

					// Example: solid above and to the left, open up-left. Rule 1 fails because the
					// left is solid; rule 2 fails because up-left must be solid... rule 2 fails
					// because it needs up-left open and left solid, which holds, so it writes 99
					// before rule 3 is reached. Rule 3's 97 applies only when up-left is solid as
					// well as above and left.
					if (checks[1] > 0 && checks[3] == 0 && checks[0] > 0) {
						theMap.setTile(Map.MapLayer.shadows, x, y, 130);
					} else if (checks[3] > 0 && checks[0] == 0) {
						theMap.setTile(Map.MapLayer.shadows, x, y, 99);
					} else if (checks[1] > 0 && checks[3] > 0) {
						theMap.setTile(Map.MapLayer.shadows, x, y, 97);
					} else if (checks[1] > 0 && checks[0] == 0) {
						theMap.setTile(Map.MapLayer.shadows, x, y, 129);
					} else if (checks[0] > 0 && checks[1] == 0 && checks[3] == 0) {
						theMap.setTile(Map.MapLayer.shadows, x, y, 131);
					} else if (checks[3] > 0 && checks[0] > 0) {
						theMap.setTile(Map.MapLayer.shadows, x, y, 115);
					}

				}

			}
		}

	}

	/**
	 * Gives each chest one of five random kinds. One chest, at index k, also gets a door key and
	 * is never locked. Each other chest is locked when its draw returns 0.
	 */
	public static void fillChests(LocationManager.Stage stage) {
		// get a list of all chests.
		ArrayList<Entity> chestEntities = null;
		chestEntities = EntityManager.getMatchingEntities("chest");

		int i = 0;
		int r = 0;
		int k = 0;

		// Picks the index of the chest that gets the guaranteed door key.
		k = Rand.seededRandomRangedInt(0, chestEntities.size() - 1);

		// Fill chests with random stuff.
		for (Entity e : chestEntities) {
			// Values 0 through 4 each select one of five content kinds.
			r = Rand.seededRandomRangedInt(0, 4);
			if (r == 0) {
				fillChest(stage, e, chestType.CHEST_WEAPON_BASIC);
			}
			if (r == 1) {
				fillChest(stage, e, chestType.CHEST_CONSUMABLES);
			}
			if (r == 2) {
				fillChest(stage, e, chestType.CHEST_RARE_ITEM);
			}
			if (r == 3) {
				fillChest(stage, e, chestType.CHEST_SCROLL);
			}
			if (r == 4) {
				fillChest(stage, e, chestType.CHEST_COINS);
			}

			// Add a door key to a random chest. Pick the one chest with the same id as k.
			if (i == k) {
				fillChest(stage, e, chestType.CHEST_ADD_DOOR_KEY);
			}

			// The lock draw happens only for chests other than k, so the key chest uses one fewer
			// random number and is always left unlocked.
			if (i != k && Rand.seededRandomRangedInt(0,3) == 0) {
				lockChest(e);
			}

			i++;
		}

	}

	/**
	 * Marks the chest lockable and locked through its CmpChest component.
	 */
	public static void lockChest(Entity chest) {
		CmpChest cc = (CmpChest) chest.getComponent("CmpChest");
		cc.setLockableAndLocked();
	}

	/**
	 * Adds pickups to the chest's CmpPickupContainer. Each call first rolls for a chest key and a
	 * door key, so the key chest, which gets a second call, has two extra chances at both.
	 */
	public static void fillChest(LocationManager.Stage stage, Entity chest, chestType type) {
		// add pickups
		CmpPickupContainer pc = (CmpPickupContainer) chest.getComponent("CmpPickupContainer");

		// These two rolls happen before the type-specific contents, whatever the type.
		if (Rand.seededRandomRangedInt(1, 20) == 1) {
			pc.addPickup(PickupType.CHEST_KEY, 1);
		}
		if (Rand.seededRandomRangedInt(1, 20) == 1) {
			pc.addPickup(PickupType.DOOR_KEY, 1);
		}

		PickupType tmp = null;

		// Each kind adds pickups to what the container already holds. It doesn't replace them, so
		// the key chest keeps its first kind's contents too.
		switch (type) {
			case CHEST_COINS:
				pc.addPickup(PickupType.COIN, Rand.seededRandomRangedInt(10, 25));
				break;
			case CHEST_WEAPON_BASIC:
				tmp = chooseWeaponForChest(stage);
				pc.addPickup(tmp, 1);
				break;
			case CHEST_CONSUMABLES:
				// Each consumable is rolled on its own, so a consumables chest can end up with
				// several items or none at all.
				if (Rand.seededRandomRangedInt(1, 20) == 1) {
					pc.addPickup(PickupType.RED_POTION, Rand.seededRandomRangedInt(1, 1));
				}
				if (Rand.seededRandomRangedInt(1, 20) == 1) {
					pc.addPickup(PickupType.BLUE_POTION, Rand.seededRandomRangedInt(1, 1));
				}
				if (Rand.seededRandomRangedInt(1, 7) == 1) {
					pc.addPickup(PickupType.RED_POTION_SMALL, Rand.seededRandomRangedInt(1, 1));
				}
				if (Rand.seededRandomRangedInt(1, 7) == 1) {
					pc.addPickup(PickupType.BLUE_POTION_SMALL, Rand.seededRandomRangedInt(1, 2));
				}
				if (Rand.seededRandomRangedInt(1, 6) == 1) {
					pc.addPickup(PickupType.PINK_MUSHROOM, Rand.seededRandomRangedInt(1, 1));
				}
				if (Rand.seededRandomRangedInt(1, 6) == 1) {
					pc.addPickup(PickupType.ARROW_10, Rand.seededRandomRangedInt(1, 1));
				}
				if (Rand.seededRandomRangedInt(1, 6) == 1) {
					pc.addPickup(PickupType.ROCK_10, Rand.seededRandomRangedInt(1, 1));
				}

				break;

			case CHEST_RARE_ITEM:
				// A draw of 1 gives a ring; 2 or 3 gives a scroll.
				if (Rand.seededRandomRangedInt(1, 3) == 1) {
					tmp = chooseRingForChest();
					pc.addPickup(tmp, 1);
				} else {
					tmp = chooseScrollForChest();
					pc.addPickup(tmp, 1);
				}

				break;
			case CHEST_SCROLL:
				tmp = chooseScrollForChest();
				pc.addPickup(tmp, 1);
				break;
			case CHEST_ADD_DOOR_KEY:
				pc.addPickup(PickupType.DOOR_KEY, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns a random entry from the SCROLL class list. The index variable keeps the name
	 * chosenRingId.
	 */
	public static PickupType chooseScrollForChest() {
		int scrollCount = 0;
		ArrayList<PickupType> scrollPickups = PickupManager.getPickupListByClass(PickupManager.PickupClass.SCROLL);

		scrollCount = scrollPickups.size();
		int chosenRingId = Rand.seededRandomRangedInt(0, scrollCount - 1);
		return scrollPickups.get(chosenRingId);
	}

	/**
	 * Returns a random entry from the RING class list.
	 */
	public static PickupType chooseRingForChest() {
		int ringCount = 0;
		ArrayList<PickupType> ringPickups = PickupManager.getPickupListByClass(PickupManager.PickupClass.RING);

		ringCount = ringPickups.size();
		int chosenRingId = Rand.seededRandomRangedInt(0, ringCount - 1);
		return ringPickups.get(chosenRingId);
	}

	/**
	 * Asks for weapons matched to stage progress, passing 0.2 along with it. Returns null when
	 * none match; otherwise it returns a random entry.
	 */
	public static PickupType chooseWeaponForChest(LocationManager.Stage stage) {
		ArrayList<PickupType> weapons;
		weapons = PickupManager.getWeaponListByQuality(stage.percentageThroughGame, 0.2f);

		if (weapons.size() == 0) {
			return null;
		}
		int numWeapons = weapons.size();
		int chosenId = Rand.seededRandomRangedInt(0, numWeapons - 1);
		return weapons.get(chosenId);
	}

	/**
	 * Scans generatorData and creates one entity for each recognised tile id, at the tile's pixel
	 * position. Ids with no case are ignored. Enemy ids here match the ids given to
	 * distributeEnemies.
	 */
	public static void initEnemies(LocationManager.Stage stage) {
		// look for enemies

		Entity e = null;

		// Rows come from the map's own height and columns from the cached mapWidth.
		for (int y = 0; y < theMap.getHeight(); y++) {
			for (int x = 0; x < mapWidth; x++) {
				int tileId = theMap.getTile(Map.MapLayer.generatorData, x, y);

				switch (tileId) {
					case 136:
						e = EntityFactory.createEnemyAssassin("assassin", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 100:
						e = EntityFactory.createEnemySlime("slime", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 101:
						e = EntityFactory.createEnemyHanger("hangar", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 102:
						e = EntityFactory.createEnemyGhoul("ghoul", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 103:
						e = EntityFactory.createEnemyOgre("ogre", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 104:
						e = EntityFactory.createEnemyRedSlime("redslime", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 105:
						e = EntityFactory.createEnemySkull("skull", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 106:
						e = EntityFactory.createEnemyBat("bat", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 107:
						e = EntityFactory.createEnemyPiston("piston", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 108:
						e = EntityFactory.createFallingBlock("fallingBlock", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 109:
						e = EntityFactory.createFireJet("firejet", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					// A thorn bush is dry on a one-off draw of 0, and always dry past half the
					// game.
					case 110:
						// dry or wet thornbush
						boolean dryBush = false;
						if (Rand.seededRandomRangedInt(0, 20) == 0) {
							dryBush = true;
						}
						if (stage.percentageThroughGame > 0.5f) {
							dryBush = true;
						}
						e = EntityFactory.createThornBush("thornBush", x * 16, y * 16, dryBush);
						EntityManager.addEntity(e);
						break;
					case 111:
						e = EntityFactory.createDestructableBlock("destructableBlock", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 112:
						e = EntityFactory.createRedGhoul("redGhoul", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 113:
						e = EntityFactory.createExplodingMushroom("explodingMushroom", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 114:
						e = EntityFactory.createSentinel("sentinel", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 115:
						e = EntityFactory.createFlyingCrab("flyingCrab", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 116:
						e = EntityFactory.createEnemyThief("thief", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 117:
						e = EntityFactory.createEnemyFlamingSkull("flamingSkull", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 118:
						e = EntityFactory.createEnemyBomb("bomb", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 120:
						e = EntityFactory.createEnemyFireSprite("fireSprite", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 121:
						e = EntityFactory.createEnemyBlueSlime("blueSlime", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 122:
						e = EntityFactory.createEnemyGhost("ghost", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 123:
						e = EntityFactory.createEnemyWallSlug("wallSlug", x * 16, y * 16, Direction.LEFT);
						EntityManager.addEntity(e);
						break;
					// Ids 123 and 124 both create left-facing wall slugs; 125 creates a
					// right-facing one.
					case 124:
						e = EntityFactory.createEnemyWallSlug("wallSlug", x * 16, y * 16, Direction.LEFT);
						EntityManager.addEntity(e);
						break;
					case 125:
						e = EntityFactory.createEnemyWallSlug("wallSlug", x * 16, y * 16, Direction.RIGHT);
						EntityManager.addEntity(e);
						break;
					case 126:
						e = EntityFactory.createEnemyRat("rat", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 127:
						e = EntityFactory.createEnemyWitch("witch", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 128:
						e = EntityFactory.createEnemyChestMonster("chestMonster", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 131:
						e = EntityFactory.createEnemyZombiePlayer("zombiePlayer", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 132:
						e = EntityFactory.createEnemyTowerKnight("towerKnight", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 133:
						e = EntityFactory.createEnemyGoon("goon", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					case 134:
						e = EntityFactory.createEnemyEyesore("eyesore", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;

					// 17 is the marker generateMap writes at the end door on the last stage.
					case 17:
						e = EntityFactory.createChest("chestEndGame", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					// Only a draw of 3 creates the spike, so some spike markers produce nothing.
					case 12:
						if (Rand.seededRandomRangedInt(1, 3) == 3) {
							e = EntityFactory.createSpike("spike", x * 16, y * 16);
							EntityManager.addEntity(e);
						}
						break;
					case 18:
						e = EntityFactory.createCrate("crate", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 14:
						e = EntityFactory.createBarrel("barrel", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 15:
						// Wall torches are offset 6 pixels right and 1 down within the tile.
						e = EntityFactory.createWallTorch("wallTorch", (x * 16) + 6, (y * 16) + 1);
						EntityManager.addEntity(e);
						break;
					case 11:
						e = EntityFactory.createChest("chest", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 19:
						e = EntityFactory.createShop("shop", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
					case 16:
						e = EntityFactory.createHangingLamp("hangingLamp", x * 16, y * 16);
						EntityManager.addEntity(e);
						break;
				}
			}
		}

	}

	/**
	 * Offers every top and bottom door, consumed or not, to the ladder check, passing its start
	 * tile and width. Side doors never get ladders here.
	 */
	public static void createLadders() {

		for (OpenDoor od : openDoors) {
			if (od.side == Sides.TOP || od.side == Sides.BOTTOM) {
				MapObjectCreationTests.createLadderIfPossible(theMap, od.x, od.y, od.size);
			}
		}
	}

	/**
	 * Tries up to 500 random interior spots in the room to place amount objects of the given type
	 * through the matching MapObjectCreationTests check. Returns how many were placed. Chests and
	 * shops count toward the room's enemyCount too.
	 */
	public static int createEnemyInRoom(RoomDescriptor room, int enemyType, int amount) {
		int x = 0;
		int y = 0;
		int count = 0;
		int term = 0;
		boolean created = false;
		boolean solidTarget = false;

		// Rooms already holding two or more placed objects take nothing more. The cap is checked
		// only on entry: a room with count 1 asked for 2 can reach 3.
		if (room.enemyCount > 1) {
			return 0;
		}

		while (count < amount && term < 500) {
			term++;
			// Offsets start at 1, which keeps the room's first row and column out of the draw.
			x = Rand.seededRandomRangedInt(1, room.w - 1) + room.x;
			y = Rand.seededRandomRangedInt(1, room.h - 1) + room.y;

			// Only the thorn bush case uses this; it requires a non-solid target tile.
			solidTarget = theMap.getTile(Map.MapLayer.collision, x, y) == 1;

			created = false;

			switch (enemyType) {
				case 136:
					if (MapObjectCreationTests.createAssassinIfPossible(theMap, x, y)) {
						created = true;
					}
					break;
				case 100:
					if (MapObjectCreationTests.createSlimeIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 102:
					if (MapObjectCreationTests.createGhoulIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 101:
					if (MapObjectCreationTests.createHangerIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 104:
					if (MapObjectCreationTests.createRedSlimeIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 105:
					if (MapObjectCreationTests.createSkullIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 106:
					if (MapObjectCreationTests.createBatIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 107:
					if (MapObjectCreationTests.createPistonIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 103:
					if (MapObjectCreationTests.createOgreIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 108:
					if (MapObjectCreationTests.createFallingBlockIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 109:
					if (MapObjectCreationTests.createFireJetIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 110:
					if (!solidTarget) {
						if (MapObjectCreationTests.createThornBushIfPossible(theMap, x, y)) {
							created = true;
						}
					}
					break;
				case 111:
					if (MapObjectCreationTests.createDestructableBlockIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 19:
					// Leaf rooms always try for a shop; other rooms try only on a draw of 1.
					// Because of short-circuiting, that draw is made only for non-leaf rooms.
					if (room.leaf || Rand.seededRandomRangedInt(1, 5) == 1) {
						if (MapObjectCreationTests.createShopIfPossible(theMap, x, y)) {
							created = true;
						}
					}
					break;

				case 112:
					if (MapObjectCreationTests.createRedGhoulIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 113:
					if (MapObjectCreationTests.createExplodingMushroomIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 114:
					if (MapObjectCreationTests.createSentinelIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 115:
					if (MapObjectCreationTests.createFlyingCrabIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 116:
					if (MapObjectCreationTests.createThiefIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 117:
					if (MapObjectCreationTests.createFlamingSkullIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 132:
					if (MapObjectCreationTests.createTowerKnightIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 134:
					if (MapObjectCreationTests.createEyesoreIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 133:
					if (MapObjectCreationTests.createGoonIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 118:
					if (MapObjectCreationTests.createBombIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 120:
					if (MapObjectCreationTests.createFireSpriteIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 121:
					if (MapObjectCreationTests.createBlueSlimeIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 122:
					if (MapObjectCreationTests.createGhostIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 123:
					if (MapObjectCreationTests.createWallSlugIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 126:
					if (MapObjectCreationTests.createRatIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 127:
					if (MapObjectCreationTests.createWitchIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 128:
					if (MapObjectCreationTests.createChestMonsterIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 131:
					if (MapObjectCreationTests.createZombiePlayerIfPossible(theMap, x, y)) {
						created = true;
					}
					break;

				case 11:
					// Chests go only in leaf rooms, so a non-leaf room spends all 500 tries
					// without placing anything.
					if (room.leaf) {
						if (MapObjectCreationTests.createChestIfPossible(theMap, x, y)) {
							created = true;
						}
					}
					break;
				default:
					break;
			}

			// Room count and return count rise together, so later calls see this room as fuller.
			if (created == true) {
				count++;
				room.enemyCount++;
			}

		}
		return count;
	}

	/**
	 * Tries to place numBatches groups of one object type in random rooms, skipping the rooms
	 * holding the start and end doors. A batch counts when at least one object of the group is
	 * placed.
	 */
	public static void distributeEnemies(int enemyType, int numBatches, int batchSize) {
		RoomDescriptor room = null;
		int numRooms = theMap.roomRegister.size();

		int terminateCount = 0;
		int batchesAdded = 0;

		// The batch size is drawn once per call and shared by every batch: passing 2 gives either
		// 1 or 2 for all of them.
		batchSize = Rand.seededRandomRangedInt(1, batchSize);

		// The 20 attempts include the skipped door rooms and rooms that reject the object, so at
		// most 20 batches are ever added. Asking for 30 still yields 20 or fewer.
		while (batchesAdded < numBatches && terminateCount < 20) {
			terminateCount++;
			int roomId = Rand.seededRandomRangedInt(0, numRooms - 1);
			room = theMap.roomRegister.get(roomId);

			if (theMap.doorRoomId1 == roomId || theMap.doorRoomId2 == roomId) {
				continue;
			}

			if (createEnemyInRoom(room, enemyType, batchSize) > 0) {
				batchesAdded++;
			}

		}

	}

	/**
	 * Same loop as distributeEnemies but with single objects and 100 attempts, so requests of up
	 * to 100 can be met.
	 */
	public static void createSpecificNumberOfEnemies(int enemyType, int numEnemies) {
		RoomDescriptor room = null;
		int numRooms = theMap.roomRegister.size();

		int terminateCount = 0;
		int batchesAdded = 0;

		while (batchesAdded < numEnemies && terminateCount < 100) {
			terminateCount++;
			int roomId = Rand.seededRandomRangedInt(0, numRooms - 1);
			room = theMap.roomRegister.get(roomId);

			if (theMap.doorRoomId1 == roomId || theMap.doorRoomId2 == roomId) {
				continue;
			}

			if (createEnemyInRoom(room, enemyType, 1) > 0) {
				batchesAdded++;
			}

		}

	}

	// Scales a count given per 100 rooms to this stage's room count, at least 1.
	public static int ephr(LocationManager.Stage theStage, int numEnemies) {
		int numRooms = theStage.numRooms;

		// Uses the stage's target room count, not the count actually placed. With 40 rooms and 10
		// per hundred: 0.4 × 10 = 4. With 40 rooms and 2 per hundred: 0.8 truncates to 0, which
		// the clamp raises to 1.
		float amount = (float) numRooms / 100.0f;

		amount = amount * (float) numEnemies;
		int iAmount = Utils.clamp((int) amount, 1, 10000);
		return iAmount;
	}

	/**
	 * Puts objects into rooms through distributeEnemies, then props into every room. Order
	 * matters: each placement raises a room's enemyCount, and rooms at two or more refuse further
	 * objects, so types placed earlier, such as chests and the shop, claim room slots first.
	 */
	public static void createEnemies(LocationManager.Stage theStage) {

		// Choose how enemies are populated.
		boolean populateByLevelStyle = true;
		// Only one branch below runs, checked in the order level style, stage config, debug, stage
		// type.
		boolean debugTest = false;
		boolean populateByStage = false;

		// Always add some chests
		distributeEnemies(11, ephr(theStage, 20), 1);

		// One shop attempt on a draw of 1 out of 1 to 3.
		if (Rand.seededRandomRangedInt(1, 3) == 1) {
			distributeEnemies(19, 1, 1);
			Logger.logMessage("'''''''''''''''   CREATING SHOP.");
		}

		// The stage where the player last died gets a single zombie, tried in up to 100 rooms.
		if (theStage.stageId == SessionManager.stagePlayerDiedLast) {
			Logger.logMessage("'''''''''''''''   CREATING ZOMBIE.");
			createSpecificNumberOfEnemies(131, 1);
		}

		if (populateByLevelStyle) {

			if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.PALACE) {
				distributeEnemies(126, ephr(theStage, 30), 1);
				distributeEnemies(122, ephr(theStage, 20), 1);
				distributeEnemies(106, ephr(theStage, 5), 1);
				distributeEnemies(100, ephr(theStage, 40), 1);
				distributeEnemies(101, ephr(theStage, 10), 1);

				// Later stages add extra types, and the further check adds another type in new
				// game plus.
				if (theStage.laterStage) {
					distributeEnemies(134, ephr(theStage, 2), 1);
					if (GameStats.currentGameNewGamePlusLevel > 0) {
						distributeEnemies(136, ephr(theStage, 10), 1);
					}
				}

			}

			if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.WORKSHOP) {
				distributeEnemies(132, ephr(theStage, 1), 1);
				distributeEnemies(107, ephr(theStage, 30), 2);
				distributeEnemies(118, ephr(theStage, 20), 1);
				distributeEnemies(106, ephr(theStage, 10), 2);
				distributeEnemies(116, ephr(theStage, 10), 1);
				distributeEnemies(104, ephr(theStage, 20), 1);
				distributeEnemies(134, ephr(theStage, 10), 1);

				if (theStage.laterStage) {
					distributeEnemies(127, ephr(theStage, 10), 1);
					distributeEnemies(133, ephr(theStage, 2), 1);
				}

				if (GameStats.currentGameNewGamePlusLevel > 0) {
					distributeEnemies(136, ephr(theStage, 10), 1);
				}
			}

			if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.DUNGEON) {
				distributeEnemies(127, ephr(theStage, 10), 1);
				distributeEnemies(107, ephr(theStage, 20), 2);
				distributeEnemies(105, ephr(theStage, 10), 1);
				distributeEnemies(123, ephr(theStage, 20), 1);
				distributeEnemies(104, ephr(theStage, 10), 1);
				distributeEnemies(115, ephr(theStage, 10), 1);
				distributeEnemies(109, ephr(theStage, 20), 1);
				distributeEnemies(100, ephr(theStage, 10), 1);
				distributeEnemies(133, ephr(theStage, 10), 1);
				if (theStage.laterStage) {
					distributeEnemies(102, ephr(theStage, 30), 2);
					distributeEnemies(101, ephr(theStage, 20), 2);
				}

				if (GameStats.currentGameNewGamePlusLevel > 0) {
					distributeEnemies(136, ephr(theStage, 10), 1);

				}

			}

			if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.MINES) {
				distributeEnemies(118, ephr(theStage, 30), 2);
				distributeEnemies(123, ephr(theStage, 20), 1);
				distributeEnemies(114, ephr(theStage, 10), 1);
				distributeEnemies(122, ephr(theStage, 10), 1);
				distributeEnemies(101, ephr(theStage, 20), 2);
				distributeEnemies(103, ephr(theStage, 20), 1);
				distributeEnemies(133, ephr(theStage, 10), 1);
				if (theStage.laterStage) {
					distributeEnemies(113, ephr(theStage, 10), 2);
					distributeEnemies(109, ephr(theStage, 30), 1);
				}
				if (GameStats.currentGameNewGamePlusLevel > 0) {
					distributeEnemies(136, ephr(theStage, 10), 1);
				}

			}

			// Later progress adds the id 111 objects past 0.1 and the id 128 objects past 0.2.
			if (theStage.percentageThroughGame > 0.1f) {
				distributeEnemies(111, ephr(theStage, 30), 1);
			}

			if (theStage.percentageThroughGame > 0.2f) {
				distributeEnemies(128, ephr(theStage, 10), 2);
			}

		} else if (populateByStage) {
			// Populate by enemy config.
			// check each enemy to see if it's in suitable time to be added
			float progress = theStage.percentageThroughGame;
			// An enemy qualifies when its jittered progress falls strictly between half the stage
			// progress and the progress plus 0.05. At progress 0.4 the window is 0.2 to 0.45, so
			// an enemy at 0.3 with a jitter of 0.05 lands at 0.35 and is added.
			float lowerRange = progress / 2.0f;
			float upperRange = progress + 0.05f;

			for (int i = 0; i < theStage.numRooms / 2; i++) {
				for (EnemyType et : EnemyType.values()) {
					GameBalancing.EnemyConfig ec = GameBalancing.getEnemy(et);
					// A config with progress 0 is never distributed through this route.
					if (ec.gameProgress == 0.0f) {
						continue;
					}
					// The jitter adds between 0 and 0.1 in steps of 0.001.
					float progressJittered = ec.gameProgress + ((float) Rand.seededRandomRangedInt(0, 100) / 100.0f * 0.1f);
					if (progressJittered > lowerRange && progressJittered < upperRange) {
						// Add this enemy to the mix
						boolean doubleIt = Rand.seededRandomRangedInt(0, 3) == 0 ? true : false;

						// A draw of 0 gives a batch of 1; any other draw gives 2.
						int numEnemies = doubleIt ? 1 : 2;
						distributeEnemies(ec.generatorObjectType, 1, numEnemies);
					}
				}
			}

			if (theStage.percentageThroughGame > 0.1f) {
				distributeEnemies(111, ephr(theStage, 30), 1);
			}

			if (theStage.percentageThroughGame > 0.3f) {
				distributeEnemies(109, ephr(theStage, 30), 2);

			}

			if (theStage.percentageThroughGame > 0.6f) {
				distributeEnemies(113, ephr(theStage, 30), 1);
			}

			if (theStage.percentageThroughGame > 0.4f) {
				distributeEnemies(128, ephr(theStage, 10), 2);
			}

			if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.WORKSHOP) {
				distributeEnemies(107, ephr(theStage, 30), 2);
				distributeEnemies(118, ephr(theStage, 20), 1);
				distributeEnemies(122, ephr(theStage, 30), 1);
				distributeEnemies(128, ephr(theStage, 10), 2);

			}

		} else if (debugTest) {
			distributeEnemies(126, ephr(theStage, 50), 2);

		} else {

			// distribute various types of enemies
			switch (theStage.stageType) {
				// Each stage type has its own fixed list of ids and per-hundred-room rates.
				case JUST_SOME_SLIMES:
					distributeEnemies(118, ephr(theStage, 50), 2);
					distributeEnemies(100, ephr(theStage, 30), 2);
					distributeEnemies(104, ephr(theStage, 10), 2);
					distributeEnemies(105, ephr(theStage, 10), 1);
					distributeEnemies(123, ephr(theStage, 50), 1);
					distributeEnemies(122, ephr(theStage, 20), 1);
					break;
				case SLIMES_ALL_TYPES:
					// Place all types of slimes.
					distributeEnemies(100, ephr(theStage, 20), 2);
					distributeEnemies(104, ephr(theStage, 30), 2);
					distributeEnemies(107, ephr(theStage, 10), 2);
					distributeEnemies(101, ephr(theStage, 10), 2);
					distributeEnemies(106, ephr(theStage, 10), 1);
					break;
				case BLUE_GHOULS_BATS:
					// Add ghouls and bats
					distributeEnemies(104, ephr(theStage, 10), 2);
					distributeEnemies(102, ephr(theStage, 40), 1);
					distributeEnemies(106, ephr(theStage, 30), 2);
					distributeEnemies(105, ephr(theStage, 50), 2);
					distributeEnemies(101, ephr(theStage, 10), 2);
					break;
				case SKULLS_AND_OGRES:
					distributeEnemies(103, ephr(theStage, 10), 1);
					distributeEnemies(105, ephr(theStage, 50), 2);
					distributeEnemies(106, ephr(theStage, 30), 2);
					distributeEnemies(116, ephr(theStage, 30), 2);
					break;
				case RED_GHOULS_AND_RED_SLIMES:
					distributeEnemies(116, ephr(theStage, 20), 2);
					distributeEnemies(104, ephr(theStage, 30), 2);
					distributeEnemies(112, ephr(theStage, 40), 1);
					distributeEnemies(101, ephr(theStage, 20), 2);
					distributeEnemies(106, ephr(theStage, 20), 1);
					break;
				case RED_GHOULS_AND_RED_SLIMES_AND_FLAMING_SKULLS:
					distributeEnemies(104, ephr(theStage, 50), 2);
					distributeEnemies(112, ephr(theStage, 50), 1);
					distributeEnemies(117, ephr(theStage, 70), 2);
					break;
				case HANGARS_AND_SENTINELS:
					distributeEnemies(101, ephr(theStage, 50), 2);
					distributeEnemies(114, ephr(theStage, 50), 1);
					distributeEnemies(112, ephr(theStage, 20), 1);
					break;
				case FLYING_CRABS_AND_BATS:
					distributeEnemies(106, ephr(theStage, 60), 2);
					distributeEnemies(115, ephr(theStage, 80), 1);
					break;
			}

			// Extra types unlock as progress passes each threshold, regardless of stage type.
			if (theStage.percentageThroughGame > 0.2f) {
				distributeEnemies(111, ephr(theStage, 30), 1);
			}

			if (theStage.percentageThroughGame > 0.4f) {
				distributeEnemies(109, ephr(theStage, 30), 2);

			}

			if (theStage.percentageThroughGame > 0.6f) {
				distributeEnemies(113, ephr(theStage, 30), 1);
			}

			if (theStage.percentageThroughGame > 0.5f) {
				distributeEnemies(128, ephr(theStage, 10), 2);
			}

		}

		// Always add some thorn bushes
		distributeEnemies(110, 6, 2);

		// Place props in each room

		int x = 0;
		int y = 0;
		int count = 0;
		int term = 0;

		// Props are tried in every registered room, including the start and end door rooms. They
		// don't raise enemyCount, so they are not limited by it.
		for (RoomDescriptor rd : theMap.roomRegister) {

			// place a torch in the room
			count = 0;
			term = 0;
			while (count < 1 && term < 30) {
				term++;
				// Offsets start at 0 and reach the room's width and height, so spots on the room's
				// edge rows and columns can be drawn too.
				x = Rand.seededRandomRangedInt(0, rd.w);
				y = Rand.seededRandomRangedInt(0, rd.h);

				if (MapObjectCreationTests.createTorchIfPossible(theMap, x + rd.x, y + rd.y) == true) {
					// A torch also writes tile 7 on the mid layer at the same spot.
					theMap.setTile(Map.MapLayer.midLayer, x + rd.x, y + rd.y, 7);
					count++;
				}
			}

			// Barrels and crates each appear only on a draw of 0 out of 0 to 3.
			if (Rand.seededRandomRangedInt(0, 3) == 0) {
				// place a barrel in the room
				count = 0;
				term = 0;
				while (count < 1 && term < 30) {
					term++;
					x = Rand.seededRandomRangedInt(0, rd.w);
					y = Rand.seededRandomRangedInt(0, rd.h);

					if (MapObjectCreationTests.createBarrelIfPossible(theMap, x + rd.x, y + rd.y) == true) {

						count++;
					}
				}

			}

			if (Rand.seededRandomRangedInt(0, 3) == 0) {
				// place a crate in the room
				count = 0;
				term = 0;
				while (count < 1 && term < 30) {
					term++;
					x = Rand.seededRandomRangedInt(0, rd.w);
					y = Rand.seededRandomRangedInt(0, rd.h);

					if (MapObjectCreationTests.createCrateIfPossible(theMap, x + rd.x, y + rd.y) == true) {

						count++;
					}
				}

			}

			// Fireflies and hanging lamps each aim for three on a coin-flip draw, within 30 and 40
			// tries.
			if (Rand.seededRandomRangedInt(0, 1) == 0) {
				// place a firefly in the room
				count = 0;
				term = 0;
				while (count < 3 && term < 30) {
					term++;
					x = Rand.seededRandomRangedInt(0, rd.w);
					y = Rand.seededRandomRangedInt(0, rd.h);

					if (MapObjectCreationTests.createFireflyIfPossible(theMap, x + rd.x, y + rd.y) == true) {

						count++;
					}
				}

			}

			count = 0;
			term = 0;
			// Corner dirt is always attempted, with a larger try budget because fitting spots are
			// rarer.
			while (count < 3 && term < 180) {
				term++;
				x = Rand.seededRandomRangedInt(0, rd.w);
				y = Rand.seededRandomRangedInt(0, rd.h);

				if (MapObjectCreationTests.createCornerDirtIfPossible(theMap, x + rd.x, y + rd.y) == true) {

					count++;
				}
			}

			// hanging lamp
			if (Rand.seededRandomRangedInt(0, 1) == 0) {
				count = 0;
				term = 0;
				while (count < 3 && term < 40) {
					term++;
					x = Rand.seededRandomRangedInt(0, rd.w);
					y = Rand.seededRandomRangedInt(0, rd.h);

					if (MapObjectCreationTests.createHangingLampIfPossible(theMap, x + rd.x, y + rd.y) == true) {
						count++;
					}
				}
			}

		}

	}

	/**
	 * Digs a 3-wide tunnel from each unconsumed size-3 door to the nearest fully empty foreground
	 * row or column within 9 tiles. Tunnels clear both the collision and foreground layers and
	 * reopen door tiles that postProcessDoors sealed. Only bottom, right and left doors are
	 * scanned.
	 */
	public static void ropeyDoorConnect() {
		// Tunnels from unused size-3 doors through solid tiles to the nearest open space, up to 9 tiles away.

		copyNewDoorsToList();
		int emptyCount = 0;
		int dist = 3;

		// Distance is the outer loop, so every door is tried at distance 1 before any at 2. Each
		// door gets its shortest tunnel, and once consumed it is skipped at greater distances.
		for (dist = 1; dist < 10; dist++) {
			for (OpenDoor od : openDoors) {

				if (od.consumed == true) {
					continue;
				}
				if (od.tunnelled == true) {
					continue;
				}
				// The scan and the tunnel are both exactly three tiles wide, so other door sizes
				// are left sealed.
				if (od.size != 3) {
					continue;
				}

				if (od.side == Sides.BOTTOM) {
					// scan down for clear tiles.
					emptyCount = 0;
					// The sum is 0 only when all three foreground tiles at that distance are 0.
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x, od.y + dist);
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x + 1, od.y + dist);
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x + 2, od.y + dist);
					if (emptyCount == 0) {
						// Clears dist rows starting at the door row; the empty row at od.y + dist
						// is next to the last cleared row.
						theMap.drawSolidBlock(Map.MapLayer.collision, od.x, od.y, 3, dist, 0);
						theMap.drawSolidBlock(Map.MapLayer.foreground, od.x, od.y, 3, dist, 0);
						// tunnel down.
						od.consumed = true;
						Logger.logMessage("tunnelled down");
					}

				}

				if (od.side == Sides.RIGHT) {
					// scan right for clear tiles.
					emptyCount = 0;
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x + dist, od.y);
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x + dist, od.y + 1);
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x + dist, od.y + 2);
					if (emptyCount == 0) {
						// Clears columns od.x to od.x + dist − 1, ending next to the empty column
						// found.
						theMap.drawSolidBlock(Map.MapLayer.collision, od.x, od.y, dist, 3, 0);
						theMap.drawSolidBlock(Map.MapLayer.foreground, od.x, od.y, dist, 3, 0);
						// tunnel right.
						od.consumed = true;
						Logger.logMessage("tunnelled right");
					}

				}

				if (od.side == Sides.LEFT) {
					// scan left for clear tiles.
					emptyCount = 0;
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x - dist, od.y);
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x - dist, od.y + 1);
					emptyCount += theMap.getTile(Map.MapLayer.foreground, od.x - dist, od.y + 2);
					if (emptyCount == 0) {
						// The block starts dist − 1 columns left of the door. With od.x = 30 and
						// dist = 4 it clears columns 27 to 30, which sit next to empty column 26.
						theMap.drawSolidBlock(Map.MapLayer.collision, od.x - dist + 1, od.y, dist, 3, 0);
						theMap.drawSolidBlock(Map.MapLayer.foreground, od.x - dist + 1, od.y, dist, 3, 0);
						// tunnel left.
						od.consumed = true;
						Logger.logMessage("tunnelled left");
					}
				}

			}
		}
	}

	/**
	 * Fills each unconsumed door's tiles with solid foreground and collision. The doors stay
	 * unconsumed, so ropeyDoorConnect can still reopen size-3 ones.
	 */
	public static void postProcessDoors() {
		// Seal any remaining open doors with solid tiles.

		copyNewDoorsToList();

		// The copy just before this matters: without it, doors of rooms placed in the final pass
		// would never be sealed.
		for (OpenDoor d : openDoors) {
			if (d.consumed) {
				continue;
			}

			if (d.side == Sides.LEFT || d.side == Sides.RIGHT) {

				// Side doors run down size tiles from their start; top and bottom doors run right.
				for (int p = 0; p < d.size; p++) {
					theMap.setTile(Map.MapLayer.foreground, d.x, d.y + p, 1);
					theMap.setTile(Map.MapLayer.collision, d.x, d.y + p, 1);
				}
			}

			if (d.side == Sides.TOP || d.side == Sides.BOTTOM) {

				for (int p = 0; p < d.size; p++) {
					theMap.setTile(Map.MapLayer.foreground, d.x + p, d.y, 1);
					theMap.setTile(Map.MapLayer.collision, d.x + p, d.y, 1);
				}
			}

		}

	}

	/**
	 * Pastes the room at (x, y) and queues each existing door except the one on consumeDoorSide,
	 * which is the side joined to the parent. Doors go to openDoorsAdded because openDoors may be
	 * mid-iteration. All queued doors share the room's id and distance.
	 */
	public static void placeRoom(Room room, Sides consumeDoorSide, int x, int y, int roomId, int distanceFromOrigin) {
		// place the room at this position in the map
		theMap.pasteRoom(room, x, y);

		if (room.leftDoor.exists == true && consumeDoorSide != Sides.LEFT) {
			int doorx = 0;
			int doory = room.leftDoor.position;
			// Door coordinates are converted to map tiles: a left door sits on column x and a top
			// door on row y. A right door sits on x + width − 1 and a bottom door on y + height −
			// 1. For a 12-wide room at x = 38, the right door is at column 49.
			openDoorsAdded.add(new OpenDoor(Sides.LEFT, doorx + x, doory + y, room.leftDoor.size, roomId, distanceFromOrigin));
		}
		if (room.topDoor.exists == true && consumeDoorSide != Sides.TOP) {
			int doorx = room.topDoor.position;
			int doory = 0;
			openDoorsAdded.add(new OpenDoor(Sides.TOP, doorx + x, doory + y, room.topDoor.size, roomId, distanceFromOrigin));
		}
		if (room.rightDoor.exists == true && consumeDoorSide != Sides.RIGHT) {
			int doorx = room.width - 1;
			int doory = room.rightDoor.position;
			openDoorsAdded.add(new OpenDoor(Sides.RIGHT, doorx + x, doory + y, room.rightDoor.size, roomId, distanceFromOrigin));
		}
		if (room.bottomDoor.exists == true && consumeDoorSide != Sides.BOTTOM) {
			int doorx = room.bottomDoor.position;
			int doory = room.height - 1;
			openDoorsAdded.add(new OpenDoor(Sides.BOTTOM, doorx + x, doory + y, room.bottomDoor.size, roomId, distanceFromOrigin));
		}
	}

	/**
	 * Returns false when the room's top-left corner is off the map or when any tile of its width
	 * by height footprint has a nonzero collision value. Fitting depends only on the collision
	 * layer, not the foreground.
	 */
	public static boolean testPlaceRoom(Room room, Sides consumeDoorSide, int x, int y) {
		// test if the room can be placed at this position in the map
		// return true if it can be placed

		int testxstart = x;
		int testystart = y;
		int testxend = x + room.width;
		int testyend = y + room.height;

		// test for room boundaries.
		if (x < 0 || y < 0) {
			return false;
		}
		// These bounds checks look at the corner (x, y) only.
		if (x > mapWidth - 1) {
			return false;
		}
		if (y > mapHeight - 1) {
			return false;
		}

		// test for solid tile collision.
		for (int ty = testystart; ty < testyend; ty++) {
			for (int tx = testxstart; tx < testxend; tx++) {
				// Any overlap with an earlier room's collision tiles rejects the placement.
				if (theMap.getTile(Map.MapLayer.collision, tx, ty) != 0) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Moves the queued doors into openDoors in the order they were found. It must run before
	 * openDoors is walked, so that the walk sees doors from the latest rooms.
	 */
	public static void copyNewDoorsToList() {
		// copy discovered doors to the opendoors list

		for (OpenDoor d : openDoorsAdded) {
			openDoors.add(d);
		}

		// Clearing ensures that each door is moved only once, so no duplicates build up in
		// openDoors.
		openDoorsAdded.clear();
	}

	/**
	 * The content kinds fillChest understands; fillChests draws the first five, and
	 * CHEST_ADD_DOOR_KEY is used only for the one key chest.
	 */
	static enum chestType {
		CHEST_COINS, CHEST_WEAPON_BASIC, CHEST_CONSUMABLES, CHEST_RARE_ITEM, CHEST_SCROLL, CHEST_ADD_DOOR_KEY
	}

	/**
	 * A door on a placed room's edge that may still grow a child room, get a tunnel or be sealed.
	 */
	public static class OpenDoor {

		public OpenDoor(Sides side, int x, int y, int size, int roomId, int distanceFromOrigin) {
			this.side = side;
			this.x = x;
			this.y = y;
			this.size = size;
			this.parentRoomId = roomId;
			this.distanceFromOrigin = distanceFromOrigin;
		}

		Sides side = Sides.NONE;
		/**
		 * The door's first tile in map coordinates, on the parent room's edge.
		 */
		int x = 0;
		int y = 0;
		/**
		 * Width in tiles along the edge. Rooms are matched by this size, and only size-3 doors are
		 * tunnelled.
		 */
		int size = 0;
		/**
		 * Set once a child room is attached or a tunnel is dug; sealed doors stay false.
		 */
		boolean consumed = false;
		boolean tunnelled = false;
		/**
		 * Index into theMap.roomRegister, used to clear the parent's leaf flag.
		 */
		int parentRoomId = 0;
		/**
		 * Number of room steps from the origin room; a child placed through this door gets this
		 * value plus one.
		 */
		int distanceFromOrigin = 0;

	}
}
