package com.normelix.platformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import com.normelix.Sides;
import com.normelix.base.Room;

public class RoomManagerTest {

	/**
	 * MapGenerator starts from room 0 and joins rooms through 3-wide doors on opposite sides, so
	 * the shipped rooms must open every way.
	 */
	@Test
	public void loadDataFindsTheShippedRoomsAndTheirDoors() {
		RoomManager.init();
		RoomManager.loadData();

		assertTrue(RoomManager.size() > 0);
		Room origin = RoomManager.getRoomFromId(0);
		assertTrue(origin.leftDoor.exists && origin.topDoor.exists && origin.rightDoor.exists
				&& origin.bottomDoor.exists);
		for (Sides side : new Sides[] { Sides.LEFT, Sides.TOP, Sides.RIGHT, Sides.BOTTOM }) {
			assertFalse(side.toString(), RoomManager.getListOfRooms(side, 3).isEmpty());
		}
	}

	/**
	 * The editor's S saves to data/room_data.xml, which is on the classpath the next start reads.
	 */
	@Test
	public void roomsSavedByTheEditorLoadAgain() throws Exception {
		Path file = Paths.get("data/room_data.xml");
		byte[] shipped = Files.readAllBytes(file);
		try {
			RoomManager.init();
			RoomManager.loadData();
			RoomManager.getRoomFromId(0).setTile(3, 8, 3);
			RoomManager.addNewRoom(5, 4);
			RoomManager.saveAsXML();

			RoomManager.init();
			RoomManager.loadData();
			assertEquals(2, RoomManager.size());
			assertEquals(3, RoomManager.getRoomFromId(0).getTile(3, 8));
		} finally {
			Files.write(file, shipped);
		}
	}
}
