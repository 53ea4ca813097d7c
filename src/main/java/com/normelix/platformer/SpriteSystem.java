/*
 * Draws sprites and level tiles from 256-pixel-wide sheets into GameDisplay's draw context.
 * Scrolled draws subtract the offset stored by setScrollPos. Lit draws take their colour from
 * LightingMatrix at the sprite's tile. Each sprite or tile drawn by drawSprite or drawLevelTile
 * adds one to spriteCounter.
 */
package com.normelix.platformer;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;

public class SpriteSystem {

    /**
     * Bit flags that callers combine; SCROLLED_FLIPH can use + because its two bits differ.
     */
    public static class DrawModes{
        public static int SCROLLED = 1<<1;
        public static int CENTERED = 1<<2;
        public static int FLIPH = 1<<3;
        public static int FLIPV = 1<<4;
        public static int TINT = 1<<5;
        public static int LIT = 1<<6;
        public static int TILESIZE_16 = 1<<7;
        public static int TILESIZE_32 = 1<<8;
        public static int SCROLLED_FLIPH = SCROLLED+FLIPH;

    }

	

	static Image tileSet=null;
	static int tileSize=0;
	public static int spriteCounter =0;
	static Color defaultColour=null;
	public static double scrollX = 20;
	public static double scrollY=50;

	
	public static void init(){
		tileSet=GameResources.TilesForeground;
		tileSize=GlobalSettings.tileSize;
		defaultColour=new Color(1f,1f,1f,1f);
	}
	
	public static void setScrollPos(double x, double y){
		// Truncates the offset to whole pixels.
		SpriteSystem.scrollX=(int)x;
		SpriteSystem.scrollY=(int)y;
	}
	
	public static void drawSpriteRotated(Image image, float x, float y, double angle){
		image.setCenterOfRotation(image.getWidth()/2, image.getHeight()/2);
		// The +90 adds a quarter turn to the given angle in degrees before it is drawn.
		image.setRotation((float) angle+90);
		Color c=null;

        int lx = (int) (x/GlobalSettings.tileSize);
        int ly = (int) (y/GlobalSettings.tileSize);

        // The light is sampled at the tile under the unscrolled centre, and alpha is forced to 1.
        c=new Color(LightingMatrix.getForegroundColorAt(lx,ly));
        c.a=1;

		x-=scrollX;
		y-=scrollY;

		// The given x/y is the centre, so half the image size is subtracted.
		x-=image.getWidth()/2;
		y-=image.getHeight()/2;

        GameDisplay.getDrawContext().drawImage(image, x, y,c);
	}

	public static void drawSpriteRotatedCol(Image image, float x, float y, double angle, Color c){
		image.setCenterOfRotation(image.getWidth()/2, image.getHeight()/2);
		image.setRotation((float) angle+90);


        x-=scrollX;
        y-=scrollY;

        x-=image.getWidth()/2;
        y-=image.getHeight()/2;

        GameDisplay.getDrawContext().drawImage(image, x, y,c);
	}
	
	
	public static void drawSprite(Image image, int flags, int index, double x, double y, double scale, Color tint){
        int _tileSize=16;
        if ((flags&DrawModes.TILESIZE_32)>0) _tileSize=32;

		// Lighting uses the world position before scroll and centring are applied.
		double initialx=x;
		double initialy=y;
		
		if ((flags&DrawModes.SCROLLED)>0){
			x-=scrollX;
			y-=scrollY;
		}else{
		    int nick=0;
			nick++;
		}
			
		
		if ((flags&DrawModes.CENTERED)>0){
			x-=(float)(_tileSize*0.5*scale);
			y-=(float)(_tileSize*0.5*scale);
		}
		
		// Index to sheet cell: with 16 px tiles there are 16 columns, so index 37 maps to (80,
		// 32); with TILESIZE_32 there are 8 columns, so index 37 maps to (160, 128).
		int tileColumns = 256/_tileSize;
		int xx = (index%tileColumns)*_tileSize;
		int yy = (index/tileColumns)*_tileSize;
		
		
		float srcw=_tileSize;
		float srch=_tileSize;
		
		
		// The target size is truncated, e.g. scale 1.5 gives 24 px.
		float desw=(int)(_tileSize*scale);
		float desh=(int)(_tileSize*scale);
		
		Color c = tint;


        if ((flags&SpriteSystem.DrawModes.LIT)>0) {
            // The +8 samples near the middle of a 16 px sprite; alpha is taken from tint when one
            // is given, otherwise it is 1.
            int lx = (int) ((initialx + 8) / GlobalSettings.tileSize);
            int ly = (int) ((initialy + 8) / GlobalSettings.tileSize);

            c = new Color(LightingMatrix.getForegroundColorAt(lx, ly));
            c.a = tint != null ? tint.a : 1;
        }
		
		// A null tint without LIT falls back to opaque white, which needs init to have run.
		if (c==null) c=defaultColour;
		
		// The flipped branch swaps the source x bounds, which mirrors the cell horizontally.
		if ((flags&DrawModes.FLIPH)==0)
            GameDisplay.getDrawContext().drawImage(image, (float)x, (float)y,
				(float)(x+desw), (float)(y+desh),
				xx, yy, xx+srcw, yy+srch, c);
		else
            GameDisplay.getDrawContext().drawImage(image,(float)x,(float)y,
				(float)(x+desw),(float)(y+desh),
				xx+srcw,  yy, xx, yy+srch, c);
		
		
		
		spriteCounter++;
	}


    /**
     * Draws a 16 px cell at the exact x/y given, with no scroll offset. Each of the four corners
     * gets its own colour, and all corners share one transparency.
     */
    public static void drawLevelTile(Image image, int index, double x, double y, double scale, Color c1, Color c2, Color c3, Color c4, float transparency){
        int _tileSize=16;

        int tileColumns = 256/_tileSize;
        int xx = (index%tileColumns)*_tileSize;
        int yy = (index/tileColumns)*_tileSize;


        float srcw=_tileSize;
        float srch=_tileSize;

        Image ni = image.getSubImage(xx,yy,(int)srcw,(int)srch);

        ni.setColor(0,c1.r,c1.g,c1.b,transparency);
        ni.setColor(1,c2.r,c2.g,c2.b,transparency);
        ni.setColor(2,c3.r,c3.g,c3.b,transparency);
        ni.setColor(3,c4.r,c4.g,c4.b,transparency);

        GameDisplay.getDrawContext().drawImage(ni, (float) x, (float) y);
        spriteCounter++;
    }

	
	
}
