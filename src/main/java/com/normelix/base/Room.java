/*
 * Stores a room as a row-major grid of integer tiles with four door descriptors. init allocates
 * the grid and sets tile 1 on every edge, and resize rescales the old grid by nearest sampling.
 * Tile data round-trips through a comma-separated string, and setDataFromString calls analyse to
 * rebuild door info from tile 2 on each edge.
 */
package com.normelix.base;

import java.io.Serializable;

public class Room implements Serializable {	
	private static final long serialVersionUID = 1L;
	
	public int width, height;
	public int data[];
	
	/**
	 * Door on one edge: position is the first non-corner index holding tile 2, and size counts all
	 * such tiles along that edge.
	 */
	public class doorInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean exists;
		public int position;
		public int size;
		public doorInfo(){
			exists = false;
			position = 0;
			size = 0;
		}
	}
	
	public doorInfo leftDoor;
	public doorInfo topDoor;
	public doorInfo rightDoor;
	public doorInfo bottomDoor;

	public Room(int width, int height) {
		super();
		leftDoor = new doorInfo();
		topDoor = new doorInfo();
		rightDoor = new doorInfo();
		bottomDoor = new doorInfo();
		init(width,height);
	}
	
	public void init( int width, int height ) {
		this.width = width;
		this.height = height;
		
		data = new int[this.width*this.height];
		addBorderingWalls();
	}
	
	public void resize(int newWidth, int newHeight) {
		// Backup the old data
		int oldw = this.width;
		int oldh = this.height;
		int oldData[] = data;
		
		this.width = newWidth;
		this.height = newHeight;
		
		data = new int[this.width*this.height];

		float nx = 0;
		float ny = 0;
		int xx = 0;
		int yy = 0;
		int tileId = 0;
		
		// Each new cell samples the old cell at the same fractional position. For example,
		// shrinking from old width 10 to new width 5 maps x=2 to old x 4.
		for (int y = 0; y < newHeight; y++) {
			for (int x = 0; x < newWidth; x++) {
				nx = (float)x/(float)newWidth;
				ny = (float)y/(float)newHeight;
				xx = (int)(nx*oldw);
				yy = (int)(ny*oldh);
				
				tileId = oldData[xx+yy*oldw];
				setTile(x, y, tileId);
			}
		}
	}
	
	public void addBorderingWalls(){
		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {
				if (x == 0 || y == 0 || x == width-1 || y == height-1) {
					setTile(x, y, 1);	
				}
			}
		}
	}
	
	public void setTile (int x, int y, int value) {
		// Out-of-range coordinates are ignored, unlike getTile, which indexes directly.
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return;
		}
		data[x+y*width]=value;
	}
	
	public int getTile(int x, int y) {
		// No bounds check here, so callers must pass 0 <= x < width and 0 <= y < height.
		return data[x+y*width];
	}
	
	public String getDataAsString () {
		String levelString = "";
		// Produces text such as "1, 0, 1", with a comma and space between values and none after
		// the last.
		for (int i = 0; i < data.length; i++) {			
			levelString = levelString.concat(Integer.valueOf(data[i]).toString());
			if (i < data.length-1) {
				levelString = levelString.concat(", ");
			}
		}
		
		return levelString;
	}
	
	public void setDataFromString(String dataString) {

		// Newlines and spaces are stripped first so values split cleanly on commas. The values
		// fill data from index 0 and must not outnumber its length.
		dataString = dataString.replace("\n", "");
		dataString = dataString.replace(" ", "");
		String[] splits = dataString.split(",");
		for (int i = 0; i < splits.length; i++) {
			data[i] = Integer.parseInt(splits[i]);
		}
		
		analyse();
	}
	
	public void analyse() {
		
		// determine the size and position of the doors
		boolean matchFound = false;
		
		matchFound = false;
		// Corners are skipped. Door state is only ever set, never cleared, so a door found earlier
		// stays flagged.
		for ( int y = 1; y < height-1; y++ ) {
			if ( this.getTile(0, y) == 2 ) {
				if (!matchFound) {
					matchFound = true;
					
					leftDoor.exists = true;
					leftDoor.position = y;	
					leftDoor.size = 1;
				} else {
					leftDoor.size++;
				}
			}
		}
		
		matchFound = false;
		for ( int x = 1; x < width-1; x++ ) {
			if ( this.getTile(x, 0) == 2 ) {
				if (!matchFound) {
					matchFound = true;
					topDoor.exists = true;
					topDoor.position = x;	
					topDoor.size = 1;
				} else {
					topDoor.size++;
				}
				
			}
		}
		
		matchFound = false;
		for ( int y = 1; y < height-1; y++ ) {
			if ( this.getTile(width-1, y) == 2 ) {
				if (!matchFound) {
					matchFound = true;
					rightDoor.exists = true;
					rightDoor.position = y;	
					rightDoor.size = 1;
				} else {
					rightDoor.size++;
				}
				
			}
		}
		
		matchFound = false;
		for ( int x = 1; x < width-1; x++ ) {
			if ( this.getTile(x, height-1) == 2 ) {
				if (!matchFound) {
					matchFound = true;
					bottomDoor.exists = true;
					bottomDoor.position = x;	
					bottomDoor.size = 1;
				} else {
					bottomDoor.size++;
				}
				
			}
		}
		
	}
	
}
