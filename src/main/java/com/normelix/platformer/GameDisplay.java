package com.normelix.platformer;

import com.normelix.base.Gradient;
import com.normelix.utils.FontUtils;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

public class GameDisplay {
	/**
	 * Image on which all drawing takes place then eventually rendered to screen.
	 */
	public static Image imageBuffer=null;

	public static float bufferWidth= 400;
	public static float bufferHeight=240;

	public static int windowZoomLevel=1;

	public static void init(){
		imageBuffer=GameResources.BackBuffer;		
		imageBuffer.setFilter(Image.FILTER_NEAREST);	
		imageBuffer.setAlpha(1);
	}

	/**
	 * Get the graphics context for which all drawing is done.
	 * @return
	 */
	public static Graphics getDrawContext(){
		// Returns null when the buffer's graphics cannot be obtained.
		Graphics g=null;
		try {
			g=imageBuffer.getGraphics();
		} catch (SlickException e) {						
			return null;
		}
		return g;
	}

	/**
	 * Get the image which is used when drawing.
	 * @return
	 */
	public static Image getImageBuffer(){		
		return imageBuffer;
	}	

	/**
	 * Draws scene to screen.
	 */
	public static void drawDisplay(Graphics g, int widthpx, int heightpx,float zoomLevel){

		int method=2;

		// Letterbox fit: scale by height when the window is relatively wider than the 400x240
		// buffer, else by width. For an 800x600 window, 1.33 < 1.67, so fscale = 800/400 = 2, the
		// image is 800x480 and offy = (600-480)/2 = 60.
		float baspect=bufferWidth/bufferHeight;
		float daspect=widthpx/(float)heightpx;
		float fscale=1;
		if (daspect>=baspect) {
			fscale=heightpx/bufferHeight;	
		}
		if (daspect<baspect) {
			fscale=widthpx/bufferWidth;	
		}			
		float offx=Math.abs((float)(bufferWidth*fscale)-widthpx)/2;
		float offy=Math.abs((float)(bufferHeight*fscale)-heightpx)/2;

		Color drawColour=new Color(1f, 1f, 1f, 1f);

		drawMode_renderInit(g);

		GL11.glViewport(0,0,widthpx, heightpx);				
		// Set after drawMode_renderInit, because setting a Slick draw mode also sets the blend
		// function and would replace this one.
		GL11.glBlendFunc(  GL11.GL_ONE, GL11.GL_SRC_COLOR);

		if (method==1){
			g.drawImage(getImageBuffer(),
					offx,offy,  //offset
					offx+bufferWidth*fscale,offy+bufferHeight*fscale,  //destination width         
					0,0,               //source x y
					bufferWidth,bufferHeight,  //source width         
					drawColour  //colour    		                                                                                                                                              
					);

		}else if (method==2){		

			// widthpx/2 is integer division before widening, so an 801-pixel window centres on
			// 400.
			float hw=widthpx/2;
			float hh=heightpx/2;		

			// Centred on the window midpoint and enlarged by zoomLevel on top of the fit scale. At
			// zoomLevel 1 this covers the same rectangle as the offx/offy letterbox.
			g.drawImage(getImageBuffer(),
					hw-(bufferWidth*fscale)*zoomLevel*0.5f,hh-(bufferHeight*fscale)*zoomLevel*0.5f, //offset
					hw+(bufferWidth*fscale)*zoomLevel*0.5f,hh+(bufferHeight*fscale)*zoomLevel*0.5f,  //destination width         
					0,0,               //source x y
					bufferWidth,bufferHeight,  //source width         
					drawColour  //colour    		                                                                                                                                              
					);			
		}

		// Leaves the drawing context current and back in normal mode for whatever draws next.
		Graphics.setCurrent(g);
		g.setDrawMode(Graphics.MODE_NORMAL);
	}	

	/**
	 * set the draw mode to initial state.
	 * @param g
	 */
	public static void drawMode_renderInit(Graphics g){
		g.clearAlphaMap();
		g.setDrawMode(Graphics.MODE_NORMAL);
	}

	public static void drawMode_setNormal(Graphics g){
		g.setDrawMode(Graphics.MODE_NORMAL);
	}

	public static void drawMode_setLightHaloMode(Graphics g){
		g.setDrawMode(Graphics.MODE_ADD);
		// The literal 1 is GL_ONE. This must follow setDrawMode, which replaces MODE_ADD's own
		// blend function.
		GL11.glBlendFunc(GL11.GL_DST_COLOR, 1);
	}

	/**
	 * draws the border  which visibly delineates the bounds of the playing area.
	 */
	public static void drawBorder(Color col){
		Graphics g=getDrawContext();

		g.setDrawMode(Graphics.MODE_NORMAL);

		if (col==null){
			// Default tint is black with alpha 0.025.
			col=new Color(0,0, 0,0.025f);	
		}

		// Stretches a 320x240 source region over the 400x240 buffer.
		g.drawImage(
				GameResources.Border, //img
				0,0, 
				400,240,		
				0,0,//srx
				320,240,//sry    		
				col                                       
				);
	}




	public static void drawTextShadowed(String str, float x, float y, Color c){
		drawText(str, x, y+1, Color.black);
		drawText(str, x,y, c);		
	}


	public static void drawTextShadowedCentred(String str, float x, float y, Color c){		
		int width=ResourceManager.getFont("arcadeFont").getWidth(str);
		// Integer halving, so an odd width centres half a pixel to the left.
		drawText(str, x-(width/2), y+1, Color.black);
		drawText(str,  x-(width/2), y, c);
	}


	/**
	 * Draws a string of text to the screen at the specified <code>float x, float y</code> coords.  String is drawn in colour specified by <code>c</code>
	 */
	public static void drawText(String str, float x, float y, Color c){
		Graphics gr=getDrawContext();		
		gr.setColor(c);
		gr.drawString(str, x, y);
	}

	/**
	 * Given a <code>String str</code> this method attempts to draw it centred around <code>x</code>.<br>
	 * 
	 * @param str - String to draw.
	 * @param x
	 * @param y
	 * @param width
	 * @param c
	 * @return - Second value returned by <code>FontUtils.drawJustifiedSpaceSeparatedSubstrings</code>.
	 */
	public static int drawTextJustified(String str, float x, float y, float width, Color c){
		//Draw text centred around x.

		int[] retVals=FontUtils.drawJustifiedSpaceSeparatedSubstrings(ResourceManager.getFont("arcadeFont"), str, (int)(x-width/2), (int)y, (int)width, c, true);		
		// Only the second value from the justified draw is returned.
		return retVals[1];		
	}


	public static void cycleWindowSize(GameContainer gc, boolean reset){
		AppGameContainer agc=(AppGameContainer)gc;
		if (agc.isFullscreen()) return;		
		if (reset){
			windowZoomLevel=2;
		}else if (windowZoomLevel==2){ windowZoomLevel=3;
		}else if (windowZoomLevel==3){ windowZoomLevel=4;
		}else if (windowZoomLevel==4){ windowZoomLevel=2;
		}else{ windowZoomLevel=2; }

		// The cast applies to bufferWidth before multiplying. Level 3 gives a 1200x720 window.
		int width=(int)GameDisplay.bufferWidth*windowZoomLevel;
		int height=(int)GameDisplay.bufferHeight*windowZoomLevel;		

		try {
			agc.setDisplayMode(width, height, false);
		} catch (SlickException e) {e.printStackTrace();}
	}


	public static void toggleFullScreenMode(GameContainer gc){
		// Queried on both branches, but only the windowed-to-fullscreen branch uses it.
		DisplayMode dMode=GameDisplay.getFullScreenDisplayMode();

		AppGameContainer agc=(AppGameContainer)gc;
		if (agc.isFullscreen()){
			try {
				int scale=2;
				// Leaving fullscreen always returns to 800x480, whatever windowZoomLevel holds.
				agc.setDisplayMode(400*scale, 240*scale, false);
			} catch (SlickException e) {e.printStackTrace();}			
			GameHud.addTextMessage("Windowed Mode.",0);
			agc.setMouseGrabbed(false);
		}else{

			try {
				agc.setDisplayMode(dMode.getWidth(), dMode.getHeight(), true);
			} catch (SlickException e) {
				e.printStackTrace();
			}
			getDrawContext().drawRect(1, 1, 2, 2);
			getDrawContext().flush();
			String str=String.format("FullScreen Mode [%d x %d]",dMode.getWidth(),dMode.getHeight());
			GameHud.addTextMessage(str,0);
			agc.setVSync(true);
			agc.setMouseGrabbed(true);
		}		
	}	

	/**
	 * Get the full screen mode to use: a mode of half the size of the largest available mode
	 * (same bit depth) if one exists, otherwise the largest mode.
	 */
	public static DisplayMode getFullScreenDisplayMode(){	

		DisplayMode[] displayModes=(DisplayMode[])null;
		try {
			displayModes=Display.getAvailableDisplayModes();
		} catch (LWJGLException e) {e.printStackTrace();}


		DisplayMode dMode=null;

		DisplayMode bestDMode=null;
		int maxPixels=0;

		// The score multiplies width, height and bit depth. 1920x1080x32 gives 66,355,200, so ties
		// in pixel count are broken by depth.
		for (int i=0;i<displayModes.length;i++){			
			dMode=displayModes[i];
			int pixels=dMode.getWidth()*dMode.getHeight()*dMode.getBitsPerPixel();		
			if (pixels>maxPixels){
				maxPixels=pixels;
				bestDMode=dMode;
			}
		}

		// Takes the first mode at exactly half the width and height with the same depth. 1920x1080
		// picks 960x540, if it is listed. Otherwise the largest mode stays.
		for (int i=0;i<displayModes.length;i++){			
			dMode=displayModes[i];
			if (dMode.getWidth()==bestDMode.getWidth()/2){
				if (dMode.getHeight()==bestDMode.getHeight()/2){
					if (dMode.getBitsPerPixel()==bestDMode.getBitsPerPixel()){
						bestDMode=dMode;
						break;
					}
				}
			}		
		}	
		return bestDMode;
	}

	public static void drawGradientLine(Graphics g, Gradient grad, float start, float end, float x1, float y1,float x2, float y2){
		int numSegs=30;
		float dx=(x2-x1)/numSegs;
		float dy=(y2-y1)/numSegs;

		// A colour is chosen per segment, stepping from start toward end. The last segment uses
		// end-(end-start)/30, never exactly end. x1 and y1 are advanced locally.
		for (int i=0;i<numSegs;i++){
			g.setColor(grad.getCachedColorWrapped(start+((end-start)/numSegs)*i));
			g.drawLine(x1, y1, x1+dx, y1+dy);
			x1+=dx;
			y1+=dy;
		}	
	}

	/**
	 * Draws a box formed of 4 gradient lines.<br>
	 * 
	 * @param g
	 * @param grad
	 * @param offset
	 * @param x - Top left x
	 * @param y - Top left y
	 * @param w - Width
	 * @param h - Height
	 */
	public static void drawGradientBox(Graphics g, Gradient grad, float offset, float x, float y, float w, float h){
		// Each side spans a quarter of the gradient, clockwise from the top-left corner, so the
		// box covers offset to offset+1. Changing offset rotates the colours around the box.
		drawGradientLine(g, grad, offset+0.f, offset+0.25f, x,   y,   x+w, y);
		drawGradientLine(g, grad, offset+0.25f, offset+0.5f, x+w, y,   x+w, y+h);
		drawGradientLine(g, grad, offset+0.5f, offset+0.75f, x+w, y+h, x,   y+h);
		drawGradientLine(g, grad, offset+0.75f, offset+1.f, x,   y+h, x,   y);
	}

	/**
	 * Draw a box of specified width and height in 16 pixel tiles.  Draws using the HUD sprite sheet.
	 * 
	 * @param g
	 * @param xpos
	 * @param ypos
	 * @param width
	 * @param height
	 */
	public static void drawBackgroundContainer(Graphics g, int xpos,int ypos,int width,int height){

		// width and height count 16-pixel tiles. Corners are checked before edges, so a
		// one-tile-wide or one-tile-high box draws only the left-column or top-row pieces.
		for (int y=0;y<height;y++){
			for (int x=0;x<width;x++){
				int spriteId=0;							
				if (y==0 && x==0){
					spriteId=19;
				}else if (y==0 && x==width-1){
					spriteId=21;
				}else if (y==height-1 && x==0){
					spriteId=51;
				}else if (y==height-1 && x==width-1){
					spriteId=53;
				}else if (y==0){
					spriteId=20;
				}else if (y==height-1){
					spriteId=52;
				}else if (x==0){
					spriteId=35;
				}else if (x==width-1){
					spriteId=37;
				}else{
					spriteId=36;
				}				
				SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteId, xpos+x*16, ypos+y*16, 1.0, null);

			}
		}
	}
}
