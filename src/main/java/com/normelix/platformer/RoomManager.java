/*
 * Holds the game's rooms in one static list, where a room's index in the list is its id. Rooms are
 * added empty, or are rebuilt from room_data.xml on the classpath by loadData and readRoom.
 * saveAsXML writes them out with XOM as width, height and a room_data string. getListOfRooms picks
 * the rooms whose door on a given side exists and has a given size. init must run before any other
 * method, since it creates the list.
 */
package com.normelix.platformer;

import com.normelix.Sides;
import com.normelix.base.Room;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;
import nu.xom.Serializer;

public class RoomManager implements Serializable {

	private static final long serialVersionUID = 1L;
	static ArrayList<Room> rooms;

	public static void init() {
		rooms = new ArrayList<Room>();
	}

	public static void addNewRoom(int width, int height) {
		Room newRoom = new Room(width, height);
		rooms.add(newRoom);
		return;
	}

	public static Room getRoomFromId(int id) {
		// Only the upper bound is checked: an id at or past the end gives null, while a negative
		// id reaches rooms.get and throws.
		if (id < rooms.size()) {
			return rooms.get(id);
		} else {
			return null;
		}
	}

	public static int size() {
		return rooms.size();
	}

	public static void saveAsXML() {
		Element root = new Element("rooms");

		for (int i = 0; i < rooms.size(); i++) {
			Room cr = rooms.get(i);

			Element elRoom = new Element("room");

			Element elWidth = new Element("width");
			// Width and height are written as decimal text, which readRoom parses back with
			// Integer.parseInt.
			elWidth.appendChild(Integer.valueOf(cr.width).toString());
			elRoom.appendChild(elWidth);

			Element elHeight = new Element("height");
			elHeight.appendChild(Integer.valueOf(cr.height).toString());
			elRoom.appendChild(elHeight);

			Element elRoomData = new Element("room_data");
			elRoomData.appendChild(cr.getDataAsString());
			elRoom.appendChild(elRoomData);

			root.appendChild(elRoom);
		}

		Document doc = new Document(root);

		// This path is relative to the working directory, but loadData reads room_data.xml from
		// the classpath root, so a saved file is read back only if the data directory is on the
		// classpath.
		try (OutputStream out = new FileOutputStream("data/room_data.xml")) {
			Serializer serializer = new Serializer(out, "ISO-8859-1");
			serializer.setIndent(4);
			serializer.setMaxLength(64);
			serializer.write(doc);

		} catch (IOException ex) {
			// An IO failure is only printed, and the rooms in memory are not changed.
			System.err.println(ex);
		}
	}

	public static void loadData() {

		// The list is cleared first, so a missing resource leaves no rooms at all.
		rooms.clear();

		InputStream is = ClassLoader.getSystemClassLoader()
				.getResourceAsStream("room_data.xml");
		if (is == null) {
			return;
		}

		try {
			Builder parser = new Builder();

			Document doc = parser.build(is);

			Element root = doc.getRootElement();

			// Whitespace text nodes and any element not named room are skipped.
			for (int i = 0; i < root.getChildCount(); i++) {
				Node n = root.getChild(i);
				if (n instanceof Element) {
					Element temp = (Element) n;
					if ("room".equals(temp.getQualifiedName())) {
						readRoom(n);
					}
				}
			}

		} catch (ParsingException ex) {
			System.err.println("room_data.xml - Parsing Exception."
					+ ex.toString());
		} catch (IOException ex) {
			System.err.println("room_data.xml - IO Exception." + ex.toString());
		}
	}

	/**
	 * A room is built as soon as a nonzero width, a nonzero height and room_data have all been
	 * seen, and the three are then reset. A room element missing any of them, or with a width or
	 * height of 0, adds nothing. Text that is not a number makes parseInt throw
	 * NumberFormatException, which loadData does not catch.
	 */
	public static void readRoom(Node root) {
		Room newRoom = null;
		int width = 0;
		int height = 0;
		String roomData = null;

		int numChildren = root.getChildCount();

		for (int i = 0; i < numChildren; i++) {
			Node n = root.getChild(i);

			if (n instanceof Element
					&& "width".equals(((Element) n).getQualifiedName()))
				width = Integer.parseInt(((Element) n).getValue());

			if (n instanceof Element
					&& "height".equals(((Element) n).getQualifiedName()))
				height = Integer.parseInt(((Element) n).getValue());

			if (n instanceof Element
					&& "room_data".equals(((Element) n).getQualifiedName()))
				roomData = ((Element) n).getValue();

			if (width != 0 && height != 0 && roomData != null) {
				newRoom = new Room(width, height);
				newRoom.setDataFromString(roomData);
				rooms.add(newRoom);
				width = 0;
				height = 0;
				roomData = null;
			}

		}

	}

	/**
	 * Returns the ids of rooms whose door on doorSide exists and matches size exactly, or an empty
	 * list if none do.
	 */
	public static ArrayList<Integer> getListOfRooms(Sides doorSide, int size) {
		ArrayList<Integer> roomList = new ArrayList<Integer>();

		Room currentRoom = null;
		for (int i = 0; i < rooms.size(); i++) {
			currentRoom = rooms.get(i);

			if (doorSide == Sides.RIGHT && currentRoom.rightDoor.exists
					&& currentRoom.rightDoor.size == size) {
				roomList.add(Integer.valueOf(i));
			}

			if (doorSide == Sides.LEFT && currentRoom.leftDoor.exists
					&& currentRoom.leftDoor.size == size) {
				roomList.add(Integer.valueOf(i));
			}

			if (doorSide == Sides.TOP && currentRoom.topDoor.exists
					&& currentRoom.topDoor.size == size) {
				roomList.add(Integer.valueOf(i));
			}

			if (doorSide == Sides.BOTTOM && currentRoom.bottomDoor.exists
					&& currentRoom.bottomDoor.size == size) {
				roomList.add(Integer.valueOf(i));
			}

		}

		return roomList;
	}

	public static void roomReport() {
		// There are sixteen slots, one for each combination of the four door bits.
		int[] roomsWithDoors = new int[16];

		for (Room r : rooms) {
			// The mask is left 1, top 2, right 4, bottom 8. For example, a room with left and
			// bottom doors falls into slot 9.
			int roomDoorConfig = 0;
			// analyse runs before the door flags are read on each room.
			r.analyse();

			if (r.leftDoor.exists) {
				roomDoorConfig++;
			}
			if (r.topDoor.exists) {
				roomDoorConfig += 2;
			}
			if (r.rightDoor.exists) {
				roomDoorConfig += 4;
			}
			if (r.bottomDoor.exists) {
				roomDoorConfig += 8;
			}

			roomsWithDoors[roomDoorConfig]++;
		}

		// Each index is turned back into side names by testing the same four bits.
		for (int i = 0; i < roomsWithDoors.length; i++) {
			String txt = String.format("Rooms: %d  ", roomsWithDoors[i]);

			if ((i & (1)) == 1) {
				txt = txt.concat("LEFT ");
			}
			if ((i & (2)) == 2) {
				txt = txt.concat("TOP ");
			}
			if ((i & (4)) == 4) {
				txt = txt.concat("RIGHT ");
			}
			if ((i & (8)) == 8) {
				txt = txt.concat("BOTTOM ");
			}

		}

	}

}
