/*
 * Draws the in-game heads-up display and keeps the static, per-frame state behind it. init resets
 * that state and reads the saved high score, update(delta) advances every timer and counter, and
 * render draws from the resulting values in a fixed back-to-front order. Text messages form a
 * queue: addTextMessage appends to the tail, updateTextMessages counts down only the head line and
 * then slides it away and removes it. Score and gold are drawn from buffered copies that step
 * toward the live values, so the numbers count rather than jump. All state is static, and
 * textLines stays null until init runs, so init must come before any other call.
 */
package com.normelix.platformer;

import com.normelix.base.BuildModes;
import com.normelix.base.Gradient;
import com.normelix.base.PickupSlot;
import com.normelix.base.PickupType;
import com.normelix.components.CmpLife;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpPlayerStats;
import com.normelix.components.CmpRings;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;
import com.normelix.utils.Vector2i;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class GameHud {

	/**
	 * One queued message: timer is milliseconds left before it slides out, width is its pixel
	 * width (0 means not yet measured, filled in by drawTextMessages), and a spriteId of 0 means
	 * no icon.
	 */
	public static class HudTextLine{
		String text=null;
		int timer=0;
		int width=0;
		int spriteId=0;
	}
	
	/**
	 * Null until init; adding, updating and drawing messages all dereference it.
	 */
	static ArrayList<HudTextLine> textLines=null;
	
	public static float playerEnergy=0;
	public static float playerEnergyMax=100;

	public static float playerStamina=0;
	public static float playerStaminaMax=100;
	
	public static float playerMagicPower=0;
	public static float playerMagicPowerMax=100;

	public static Color statBarColourHealth = new Color(50,225,70,255) ;
	public static Color statBarColourStamina = new Color(200,180,100,255) ;
	public static Color statBarColourMagic = new Color(50,120,170,255) ;
	public static Color statBarRed = new Color(255,0,0,255) ;
	public static Color statBarBG = new Color(10,10,10,90) ;
	public static Color statBarColourPoison = new Color(150,20,170,255) ;
	public static Color statBarColourFire = new Color(220,120,20,255) ;
	
	/**
	 * Counts down in milliseconds from showWeaponNameMaxTime; the weapon name is drawn while it is
	 * above 0 and fades by its ratio to the maximum.
	 */
	public static int showWeaponName=0;
	public static int showWeaponNameMaxTime=1800;
	
	/**
	 * Any nonzero value makes render draw the death message; set by toggleDeathMessage and cleared
	 * by init.
	 */
	static int displayDeathMessage=0;
	
	public static Gradient levelUpGradient=null;
	
	/**
	 * Phase in 0..1 that advances two cycles per second; it picks colours for the level-up text
	 * and for a new high score.
	 */
	public static float levelUpGradientPosition=0;
	
	public static void init() {
		if(textLines==null)textLines=new ArrayList<>();
		
		textLines.clear();
		// A slide left running by the last game would remove a line that is no longer there.
		slideInProgress=false;
		
		levelUpGradient=new Gradient();
		// The first and last points share a colour, so a position that wraps from 1 back to 0
		// shows no jump.
		levelUpGradient.addGradientPoint(new Color(1f,1f,0f,0.3f), 0f);
		levelUpGradient.addGradientPoint(new Color(0.7f,0.5f,0f,0.3f), 0.8f);
		levelUpGradient.addGradientPoint(new Color(1f,1f,0f,0.3f), 1f);

		levelUpGradient.buildCache(20);
		
		displayDeathMessage=0;
		
		bufferedScore=0;

		// Defaults to "0" when nothing is saved; a stored value that is not an integer makes the
		// Integer constructor throw NumberFormatException.
		String existingHiScore=SaveGame.loadValue("HISCORE","0");
		Integer iHiScore=new Integer(existingHiScore);
		loadedHighScore=iHiScore;
		
		bufferedGold=0;
	}
	
	public static void update(int delta) {
		float time=(float)delta/1000f;
		updateTextMessages(delta);

		processLevelUpAvailable(delta);
		
		// A while loop rather than an if keeps the phase inside 0..1 even after a frame longer
		// than half a second.
		levelUpGradientPosition+=time*2f;
		while(levelUpGradientPosition>1) {
			levelUpGradientPosition-=1;
		}
		
		demoTextGradTime+=time*1f;
		while(demoTextGradTime>1) {
			demoTextGradTime-=1;
		}
		
		if(showWeaponName>0) {
			showWeaponName-=delta;
			if(showWeaponName<0)showWeaponName=0;
		}
		
		//Do score flash. Buffer the score so it climbs gradually to the target value.
		int actualScore=SessionManager.currentScore;
		// One step per 10 ms: +10 while the gap exceeds 100, then +1. Example: a gap of 250 takes
		// 15 steps of 10 down to a gap of 100, then 100 single steps, about 1.15 seconds.
		int scoreTickLimit=10;
		if(actualScore>bufferedScore) {
			bufferedScoreTickCount+=delta;
			// Several steps can run in one frame so a long frame catches up; the +10 is only taken
			// while the gap exceeds 100, so the buffered score cannot pass the real one.
			while(bufferedScoreTickCount>scoreTickLimit && bufferedScore<actualScore) {
				bufferedScoreTickCount-=scoreTickLimit;
				if(actualScore-bufferedScore>100) {
					bufferedScore+=10;
				}else {
					bufferedScore+=1;
				}

			}
			// Rises at 2 per second while the score is climbing and falls at 1 per second
			// otherwise, clamped to 0..1; drawScore uses it to pick the flash colour.
			scoreEffectController+=time*2f;
			if(scoreEffectController>1f)scoreEffectController=1f;
		}else {
			scoreEffectController-=time*1f;
			if(scoreEffectController<0)scoreEffectController=0;
		}
		
		//Do Gold flash. Buffer the gold so it moves gradually to the target value.
		int goldTickLimit=Utils.SecondsToMilliseconds(0.1f);
		int actualGold=GameHelpers.getPlayerMoney();
		if(actualGold>bufferedGold) {
			bufferedGoldTickCount+=delta;
			// Unlike the score, at most one unit moves per frame; losses run four times faster
			// than gains because the limit is divided by 4.
			if(bufferedGoldTickCount>goldTickLimit) {
				bufferedGoldTickCount-=goldTickLimit;
				bufferedGold++;
			}
			
			// Held at 1 while the value moves, then fades at 0.3 per second; drawGold hides below
			// 0.05, so the gold stays visible about 3.2 seconds after it settles.
			goldEffectController=1f;
		}else if(actualGold<bufferedGold) {
			bufferedGoldTickCount+=delta;
			if(bufferedGoldTickCount>goldTickLimit/4) {
				bufferedGoldTickCount-=goldTickLimit/4;
				bufferedGold--;
			}
			goldEffectController=1f;
		}else {
			// Cleared so the next change starts its first step from zero.
			bufferedGoldTickCount=0;
			goldEffectController-=time*0.3f;
			if(goldEffectController<0)goldEffectController=0;
		}
	}
	
	public static boolean slideInProgress=false; // true when a text message is rolling in.
	/**
	 * Seconds of sliding so far, scaled by queue length, running from 0 to slideProgressMax.
	 */
	public static float slideProgress=0;	
	public static float slideProgressMax=0.6f;
	/**
	 * Pixel shift applied to every message line, from 0 up to textMessageHeight while the head
	 * line slides away.
	 */
	public static float slideOffset=0f;
	
	public static float textMessageHeight=10;
	public static int bufferedScore=0;
	
	public static int statNotificationDelay=0;							// total time item has been displayed
	public static int statDisplayTimeThreshhold=1000*1;				// amount of time a stat item must be displayed before beeps start
	
	/**
	 * Wraps in 0..1 at one cycle per second to animate the demo warning colours.
	 */
	public static float demoTextGradTime=0f;
	public static int bufferedScoreTickCount=0;
	public static float scoreEffectController=0f;
	public static int loadedHighScore=0;

	public static int bufferedGold=0;
	public static int bufferedGoldTickCount=0;
	public static float goldEffectController=0f;
	
	/**
	 * Only the head line's timer runs; with n lines queued, both its countdown and the slide run n
	 * times faster so a backlog clears sooner. Example: three lines and 16 ms frames take 48 ms
	 * per frame off the 1300 ms wait, so the slide starts on the 28th frame and lasts
	 * 0.6/(0.016*3), about 13 frames.
	 */
	public static void updateTextMessages(int delta) {
		HudTextLine lineToDelete=null;
		float time=(float)delta/1000f;
		int reduceWaitTime=1;
		if(textLines.size()>1)reduceWaitTime=textLines.size();
		if(!slideInProgress) {
			// On an empty list the loop body never runs, so no slide can start.
			for(HudTextLine tl:textLines) {
				tl.timer-=delta*reduceWaitTime;						// check wait timer on the line. Check first line only
				if(tl.timer<=0) {
					slideInProgress=true;
					slideProgress=0;
				}
				break;
			}
		}
		if(slideInProgress) {
			slideProgress+=time*reduceWaitTime;
			// Finishing the slide removes the head and resets the offset in the same call, so the
			// next line becomes the head without a visible jump.
			if(slideProgress>=slideProgressMax){					// Check line is slid in.
				slideInProgress=false;
				slideProgress=0;
				
				//remove line 0
				lineToDelete=textLines.get(0);
			}
		}
		
		if(lineToDelete!=null) {
			textLines.remove(lineToDelete);
		}
		
		if(!slideInProgress) {
			slideOffset=0;
		}else {
			// As slideProgress/slideProgressMax goes from 0 to 1, every line is lifted by up to
			// one line height.
			slideOffset=Utils.SmoothLerp(0,textMessageHeight, slideProgress/slideProgressMax);
		}
	}

	public static void showWeaponName() {
		showWeaponName=showWeaponNameMaxTime;
	}
	
	/**
	 * Returns at once when the hide-HUD cheat is set; otherwise each part is drawn in order, so
	 * later calls paint over earlier ones.
	 */
	public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
		if(GlobalSettings.cheat_hideHud)return;

		// The passed Graphics is replaced, so all drawing below goes to GameDisplay's draw
		// context.
		gr=GameDisplay.getDrawContext();
		
		CmpLife cmpLife = GameHelpers.getPlayerLifeComponent();
		CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

		Color barColor=null;

		
		int hx = 5;
		int hy = 5;
		
		// The 80x32 frame is drawn first so the bars, placed 26 px in from its left edge, sit on
		// top of it.
		drawHudLargeSprite(gr,hx+0,hy+0,80,32,112,48);

		barColor = statBarColourHealth;
		// Scale 0.5 makes a maximum of 100 draw as a 50 px bar; the three main bars are stacked 5
		// px apart.
		drawStatBarGradient(gr,ColorManager.gradStatHealth, hx+26, hy+4, cmpLife.getLife().getValue(), cmpLife.getLife().getMax(), 0.5f);
		barColor = statBarColourStamina;
		drawStatBarGradient(gr, ColorManager.gradStatStamina,hx+26, hy+4+5, playerStats.getStamina().getValue(), playerStats.getStamina().getMax(), 0.5f);
		barColor = statBarColourMagic;
		drawStatBarGradient(gr,ColorManager.gradStatMagic, hx+26, hy+4+10, playerStats.getMagicPower().getValue(), playerStats.getMagicPower().getMax(), 0.5f);

		cmpLife.getPoison().getMax();
		barColor = statBarColourPoison;
		// Poison and fire use the thinner 0.2 scale and sit side by side, the fire bar 23 px to
		// the right.
		drawStatBar(gr, barColor, hx+26+2, hy+4+15+2, cmpLife.getPoison().getValue(), cmpLife.getPoison().getMax(), 0.2f);
		
		barColor = statBarColourFire;
		drawStatBar(gr, barColor, hx+26+2+23, hy+4+15+2, cmpLife.getFire().getValue(), cmpLife.getFire().getMax(), 0.2f);
		
		drawTextMessages(gr);
		
		drawEquippedWeapon(gr);
		
		drawKeys(gr);
		
		drawStatusIcons(gr);
		
		
		float screenWidth=(float)GameDisplay.bufferWidth;
		
		// The cheat indicator row starts 80 px from the right edge at y 234.
		drawDebugOptionWarnings(gr, (int)screenWidth-80, 234);
		
		drawLevelUpAvailable(gr);
		
		if(displayDeathMessage>0)drawDeathMessage(gr);
		
		drawMap(gr);
		
		drawScore(gr);
		drawGold(gr);
		
		drawHudLargeSprite(gr, 319, 9, 80, 64, 176, 192);
		
		displayDemoMessage(gr);
	}

	/**
	 * Shown only in a DEMO build after demo time runs out; the second line samples the wrapped
	 * gradient 0.3 further along, so the two lines pulse out of phase.
	 */
	public static void displayDemoMessage(Graphics gr) {
		if(GlobalSettings.buildMode==BuildModes.DEMO && SessionManager.demoTimeExpired) {
			GameDisplay.drawTextShadowedCentred("- DEMO TIME EXCEEDED -", GameDisplay.bufferWidth/2f, 30f, ColorManager.gradDemoText.getCachedColorWrapped(demoTextGradTime));
			GameDisplay.drawTextShadowedCentred("-   PLAYER CURSED    -", GameDisplay.bufferWidth/2f, 45f, ColorManager.gradDemoText.getCachedColorWrapped(demoTextGradTime+0.3f));
		}
	}
	
	/**
	 * Copies a w by h region from (srcx, srcy) on the HUD sheet to the same size at (x, y), with
	 * no scaling.
	 */
	public static void drawHudLargeSprite(Graphics gr,int x, int y, int w, int h, int srcx, int srcy) {
		gr.drawImage(GameResources.SpritesHud,
				x,
				y,
				x+w,
				y+h,
				srcx,
				srcy,
				srcx+w,
				srcy+h
				);
	}
	
	public static void drawDeathMessage(Graphics gr) {
		String message="YOU DIED";
		int width=ResourceManager.getFont("arcadeFont").getWidth(message);
		
		gr.setFont(ResourceManager.getFont("arcadeFont"));
		float screenWidth=(float)GameDisplay.bufferWidth;
		// Half the text width is subtracted to centre the message horizontally.
		int xPos=(int) (screenWidth/2f - width/2);
		int yPos=160;

		gr.setColor(Color.red);
		
		
		// On frames where the roll comes up 0, the text is nudged by a random offset on each axis,
		// giving an occasional shake.
		if(Rand.gameRandomRangedInt(0, 3)==0) {
			xPos+=Rand.gameRandomRangedInt(-2,2);
			yPos+=Rand.gameRandomRangedInt(-2,2);
		}
		
		gr.drawString(message, xPos, yPos);
		
	}
	
	/**
	 * 0 hides the death message; any other value shows it.
	 */
	public static void toggleDeathMessage(int toggle) {
		displayDeathMessage=toggle;
	}
	
	/**
	 * Draws nothing when no weapon is equipped; otherwise its icon goes at (8,10) with ammo count
	 * and name near it.
	 */
	public static void drawEquippedWeapon(Graphics gr) {
		PickupSlot weapon = GameHelpers.getPlayerPickupComonent().getEquippedWeapon();
		
		int weaponX=8;
		int weaponY=10;
		if(weapon!=null) {
			PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(weapon.pickupType);
			int spriteId = pd.inventorySpriteId;
			GameHelpers.drawItemSpriteWithShadow(spriteId,weaponX,weaponY);
			if(pd.pickupClass ==PickupManager.PickupClass.BOW) {
				CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
				int arrowsAvailable=pc.checkForPickup(PickupType.ARROW);
				if(arrowsAvailable>0) {
					// The ammo count appears under the icon in the small font, and only when at
					// least one is held.
					drawShadowTextSmall(gr, String.format("%d", arrowsAvailable), weaponX+3, weaponY+20, Color.gray, true);
				}
			}
			
			if(pd.pickupClass ==PickupManager.PickupClass.SLINGSHOT) {
				CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
				int rocksAvailable=pc.checkForPickup(PickupType.ROCK);
				if(rocksAvailable>0) {
					drawShadowTextSmall(gr, String.format("%d", rocksAvailable), weaponX+3, weaponY+20, Color.gray, true);
				}
			}
			
			if(showWeaponName>0) {
				String txtWeaponName = pd.name;
				// The ratio falls from 1 to 0, so the gradient is sampled from 0 toward 1.
				// Example: 900 ms left of 1800 samples the colour at 0.5.
				float wpProgress=(float)showWeaponName/(float)showWeaponNameMaxTime;
				Color weaponCol=ColorManager.gradHudWeaponName.getCachedColor(1f-wpProgress);
				drawShadowTextSmall(gr, txtWeaponName, weaponX+22, weaponY+5+17, weaponCol, false);
			}
			
		}
	}
	
	/**
	 * statNotificationDelay counts milliseconds while experience covers the next level's cost and
	 * drops to 0 the moment it does not. With the default 1000 ms threshold, beeps sound at 900
	 * and 1100 ms, either side of the moment drawLevelUpAvailable starts showing text.
	 */
	public static void processLevelUpAvailable(int t) {
		CmpPlayerStats stats = GameHelpers.getPlayerStatsComonent();
		int cost=stats.getCostOfNextLevel();
		int playerXP=stats.getExperience();
		
		
		if(cost>playerXP) {
			statNotificationDelay=0;
			return;
		}
		
		int oldValue=statNotificationDelay;
		
		statNotificationDelay+=t;
		
		int beepTime1=statDisplayTimeThreshhold-100;
		int beepTime2=statDisplayTimeThreshhold+100;
		
		// Each beep needs the old value below the mark and the new one above it, so it plays only
		// on the frame that crosses the mark.
		if(oldValue<beepTime1 && statNotificationDelay>beepTime1) {
			ResourceManager.playSound("statSound");
			
		}
		
		if(oldValue<beepTime2 && statNotificationDelay>beepTime2) {
			ResourceManager.playSound("statSound");
		}


	}
	
	/**
	 * The tooltip action is recorded on every frame the notice is drawn, not just the first.
	 */
	public static void drawLevelUpAvailable(Graphics gr) {
		if(statNotificationDelay<statDisplayTimeThreshhold)return;
		ToolTipManager.recordAction(ToolTipManager.TTAction.ENOUGH_XP_TO_LEVEL_UP);
		Color c = levelUpGradient.getCachedColor(levelUpGradientPosition);
		drawShadowText(gr, "STATS", 5, 230, c, true);
	}
	
	/**
	 * Icons are packed left to right from (5,39), each shown one moving the next 12 px right, so
	 * absent effects leave no gaps. Poison and fire show when their value exceeds 1.
	 */
	public static void drawStatusIcons(Graphics gr) {
		GameHelpers.getPlayerStatsComonent();
		CmpRings rings = GameHelpers.getPlayerRingsComonent();
		CmpLife life = GameHelpers.getPlayerLifeComponent();
		int effect=0;

		int posX=5;
		int posY=39;
		
		if(life.getPoison().getValue()>1) {
			posX+=drawStatusIconImage(161,posX,posY,false,effect);
		}

		if(life.getFire().getValue()>1) {
			posX+=drawStatusIconImage(160,posX,posY,false,effect);
		}
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.HARVEST_HEALTH);
		if(effect!=0)posX+=drawStatusIconImage(146,posX,posY,false,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.HARVEST_MAGIC);
		if(effect!=0)posX+=drawStatusIconImage(147,posX,posY,false,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.HEALTH_REGEN);
		if(effect!=0)posX+=drawStatusIconImage(148,posX,posY,false,effect);
		
		// Paired rings cancel out: JUMP_UP 2 and JUMP_DOWN 1 give 1, one icon with the positive
		// arrow, while 1 and 1 give 0, so no icon is drawn and no space is used.
		effect=rings.getEffectStatus(CmpRings.RingEffect.JUMP_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.JUMP_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(149,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.MAGIC_ATTACK_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.MAGIC_ATTACK_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(150,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.MAGIC_MAX_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.MAGIC_MAX_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(151,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.MAGIC_REGEN);
		if(effect!=0)posX+=drawStatusIconImage(152,posX,posY,false,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(153,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_DEFENSE_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_DEFENSE_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(154,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.REDUCE_VISIBILITY);
		if(effect!=0)posX+=drawStatusIconImage(155,posX,posY,false,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.RESIST_FIRE);
		if(effect!=0)posX+=drawStatusIconImage(156,posX,posY,false,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.RESIST_SPIKES);
		if(effect!=0)posX+=drawStatusIconImage(157,posX,posY,false,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.SPEED_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.SPEED_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(158,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.STAMINA_MAX_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.STAMINA_MAX_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(159,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.STAMINA_REGEN_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.STAMINA_REGEN_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(162,posX,posY,true,effect);
		
		effect=rings.getEffectStatus(CmpRings.RingEffect.HEALTH_MAX_UP);
		effect-=rings.getEffectStatus(CmpRings.RingEffect.HEALTH_MAX_DOWN);
		if(effect!=0)posX+=drawStatusIconImage(163,posX,posY,true,effect);
		
		

	}
	
	/**
	 * The arrow is drawn 4 px left of the icon, sprite 144 for a positive amount and 145 for a
	 * negative one, and none for 0. The fixed return of 12 is how far the caller advances.
	 */
	public static int drawStatusIconImage(int imageId,int x,int y,boolean addArrow, int effectAmount) {
		SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, imageId, x, y, 1.0,null);
		if(addArrow) {
			if(effectAmount>0) {
				SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, 144, x-4, y, 1.0,null);
			}else if(effectAmount<0) {
				SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, 145, x-4, y, 1.0,null);
			}
		}
		return 12;
	}
	
	/**
	 * Each key is drawn 2 px below the previous one, so a count shows as a stack; the chest-key
	 * stack starts 16 px below the door-key stack.
	 */
	public static void drawKeys(Graphics gr) {
		int keyX=3;
		int keyY=46;
		int separator=16;
		
		int numChestKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.CHEST_KEY);
		int numDoorKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.DOOR_KEY);

		for(int i=0;i<numDoorKeysHeld;i++) {
			int spriteId=97;
			SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteId, keyX, keyY+i*2, 1.0,null);
		}
		
		for(int i=0;i<numChestKeysHeld;i++) {
			int spriteId=96;
			SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteId, keyX, separator+keyY+i*2, 1.0,null);
		}
	}
	
	public static void drawClock(Graphics gr) {
		Color textColor = new Color(0.7f,0.7f,0.7f,0.7f);
		// Game time is held in milliseconds and divided by 1000 before formatting, and the text is
		// drawn 50 px from the right and 15 px from the bottom.
		String timeText = Utils.naturalTimeHHMMSS(SessionManager.currentGameTime/1000);
		drawShadowText(gr, timeText, GameDisplay.bufferWidth-50f, GameDisplay.bufferHeight-15f, textColor, true);
		
	}
	
	public static void drawGold(Graphics gr) {
		// Hidden once the flash has faded below 0.05, so gold shows only while it changes and for
		// a few seconds after.
		if(goldEffectController<0.05)return;
		Color textColor = ColorManager.gradGoldFlash.getCachedColor(goldEffectController);
		
		String scoreText=new String();
		scoreText=String.format("%d Gold", bufferedGold);
		
		int scoreWidthPixels= ResourceManager.getFont("arcadeFont").getWidth(scoreText);
		
		scoreWidthPixels=ResourceManager.getFont("arcadeFont").getWidth(scoreText);
		
		scoreWidthPixels+=10;
		
		int yo=0;
		
		// Subtracting half of width+10 places the text 5 px left of true centre. Example: 60 px of
		// text starts at bufferWidth/2 - 35.
		drawShadowText(gr, scoreText, GameDisplay.bufferWidth/2f-(scoreWidthPixels/2), yo+10, textColor, true);
	}
	
	public static void drawScore(Graphics gr) {
		Color textColor = ColorManager.gradScoreFlash.getCachedColor(scoreEffectController);
		
		String scoreText=new String();
		
		scoreText=String.format("%d", bufferedScore);
		
		int scoreWidthPixels= ResourceManager.getFont("arcadeFont").getWidth(scoreText);
		
		scoreWidthPixels=ResourceManager.getFont("arcadeFont").getWidth(scoreText);
		
		scoreWidthPixels+=10;
		
		// loadedHighScore is read only in init, so beating it during play switches the score to
		// the cycling new-high-score colours.
		if(bufferedScore>loadedHighScore) {
			textColor = ColorManager.gradNewHighScore.getCachedColor(levelUpGradientPosition);
		}
		
		// Moves the score vertically by three times the screen-shake offset.
		int yo=(int) (ScrollingManager.shakeOffset.x*3f);
		
		// Right-aligned with a 10 px margin, 15 px above the bottom edge.
		drawShadowText(gr, scoreText, GameDisplay.bufferWidth-scoreWidthPixels, yo+GameDisplay.bufferHeight-15f, textColor, true);
	}
	 
	/**
	 * Lines stack downward from y 220, one textMessageHeight apart, all lifted by slideOffset;
	 * only the head line fades by slide fraction and loses its shadow while it slides out.
	 */
	public static void drawTextMessages(Graphics gr) {
		gr.setColor(Color.gray);
		int numLines=textLines.size();
		if(numLines==0)return;
		
		int yPos=220;
		int count=0;
		int xPos=0;
		boolean useShadow=true;
		float screenWidth=(float)GameDisplay.bufferWidth;
		for(HudTextLine tl:textLines) {
			// Measured once and cached on the line, so later frames skip the font call.
			if(tl.width==0)tl.width=ResourceManager.getFont("arcadeFont").getWidth(tl.text); //width in pixels
			xPos=(int)screenWidth/2-tl.width/2;
			useShadow=true;
			Color textColor = ColorManager.gradTextFadeOut.getCachedColor(0);
			if(slideInProgress && count==0) {
				textColor = ColorManager.gradTextFadeOut.getCachedColor(slideProgress/slideProgressMax);
				useShadow=false;
			}
			drawShadowText(gr, tl.text, xPos, (int)(yPos-slideOffset), textColor, useShadow);
			if(tl.spriteId!=0) {
				// The icon is centred 10 px left of the text and tinted the same colour, so it
				// fades with its line.
				SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16|SpriteSystem.DrawModes.CENTERED, tl.spriteId, xPos-10,(int)(yPos+2-slideOffset), 1.0,textColor);
			}
			
			yPos+=textMessageHeight; //line height
			count++;
		}
	}

	/**
	 * The black copy 1 px lower is drawn first so the coloured pass lands on top of it.
	 */
	public static void drawShadowText(Graphics gr, String str,float x, float y, Color c, boolean shadow) {
		gr.setFont(ResourceManager.getFont("arcadeFont"));
		if(shadow) {
			gr.setColor(Color.black);
			gr.drawString(str, x , y+1);
		}
		gr.setColor(c);
		gr.drawString(str, x , y);
	}
	
	public static void drawShadowTextSmall(Graphics gr, String str,float x, float y, Color c, boolean shadow) {
		gr.setFont(ResourceManager.getFont("5x5Font"));
		if(shadow) {
			gr.setColor(Color.black);
			gr.drawString(str, x , y+1);
		}
		gr.setColor(c);
		gr.drawString(str, x , y);
	}
	
	/**
	 * A 4 px-tall background, 1 px larger on each side than the full bar, sits behind a 2 px fill
	 * that turns red below a quarter of the maximum. Example: max 100 at scale 0.2 gives a 22 px
	 * background, and a value of 20 is red because it is under 25.
	 */
	public static void drawStatBar(Graphics gr, Color barCol, int x, int y, float value, float maxValue, float scale) {		
		gr.setColor(statBarBG);
		gr.fillRect(x-1,y-1,(maxValue*scale)+2,4);
		gr.setColor(barCol);
		if(value<maxValue/4)gr.setColor(statBarRed); // Make stat value red if it is low.
		gr.fillRect(x,y,value*scale,2);
		drawStatusBarGradations(gr,x-1,y-1,(int)(maxValue*scale+2),3,20);
	}

	/**
	 * Splits the fill into 5 px segments coloured across the gradient, the last absorbing the
	 * remainder. Example: 37 px gives 7 segments sampled at 0/7 to 6/7, the last 7 px wide. Under
	 * 5 px no segment is drawn; the low-value branch uses one flat red fill instead.
	 */
	public static void drawStatBarGradient(Graphics gr,Gradient barGradient, int x, int y, float value, float maxValue, float scale) {		
		gr.setColor(ColorManager.colStatBarBG);
		gr.fillRect(x-1,y-1,(maxValue*scale)+2,4);
		if(value<maxValue/4) {
			gr.setColor(ColorManager.colStatBarRed); // Make stat value red if it is low.
			gr.fillRect(x,y,value*scale,2);
		}else {
			int width=(int)(value*scale);
			int segSize=5;
			int numSegs=(width/segSize);
			for(int i=0;i<numSegs;i++) {
				int segW=segSize;
				if(i==numSegs-1) segW=width-((numSegs-1)*segSize);
				gr.setColor(barGradient.getCachedColor((float)i/(float)numSegs));
				gr.fillRect(x+i*segSize, y,segW,2);
			}
		}
		
		// A translucent dark line across the lower pixel row shades the fill, whichever branch
		// drew it.
		gr.setColor(new Color(0f,0f,0.2f,0.4f));
		gr.fillRect(x,y+1,value*scale,1);
	}
	
	public static void drawStatusBarGradations(Graphics gr, int x, int y,int w,int h,int interval) {
		int numGrads=w/interval;
		float xOffset;
		
		for(int i=0;i<=numGrads;i++) {
			xOffset=i*interval;
			gr.setColor(new Color(1f,1f,1f,0.12f));
			gr.drawLine(x+xOffset, y, x+xOffset, y+h);
			gr.setColor(new Color(0f,0f,0f,0.12f));
			gr.drawLine(x+xOffset-1, y, x+xOffset-1, y+h);
		}
	}
	
	/**
	 * Shows a window of 35 by 25 map cells around the player, whose position is divided by 16,
	 * drawn at zoom 2 into a 70x50 area 10 px from the top-right corner.
	 */
	public static void drawMap(Graphics gr) {
		if(GlobalSettings.cheat_hideHud)return;
		int zoom=2;
		float mw=35;
		float mh=25;
		float _srcx=(GameHelpers.getPersistentPlayer().getPosition().x/16f);
		float _srcy=(GameHelpers.getPersistentPlayer().getPosition().y/16f);
		// Clamping keeps the window inside the map, and near an edge the player dot shifts off
		// centre by the difference between the clamped and unclamped positions.
		float srcx=Utils.clamp(_srcx,mw,GlobalSettings.mapWidth-mw);
		float srcy=Utils.clamp(_srcy,mh,GlobalSettings.mapHeight-mh);
		Vector2i screenPos=new Vector2i((int)((float)GameDisplay.bufferWidth-(mw*2f)-10),10);
		Color mapColour=new Color(1f,1f,1f,0.7f);
		GameDisplay.drawMode_setNormal(gr);

		gr.drawImage(GameResources.Blank256x256, screenPos.x, screenPos.y, screenPos.x+(mw*zoom), screenPos.y+(mh*zoom), srcx-mw, srcy-mh, srcx+mw, srcy+mh,mapColour);
		
		gr.setColor(new Color(0.9f,0.5f,1f,0.7f));
		gr.fillRect(screenPos.x+mw+(_srcx-srcx), screenPos.y+mh+(_srcy-srcy), 1, 1);
		
		
	}
	
	/**
	 * Messages leave oldest first; each waits 1.3 seconds at the head before sliding away, less
	 * when others are queued behind it.
	 */
	public static void addTextMessage(String message,int spriteId) {
		HudTextLine htl=new HudTextLine();
		htl.text=new String(message);
		htl.timer=Utils.SecondsToMilliseconds(1.3f);
		htl.spriteId=spriteId;
		textLines.add(htl);
		
	}

	/**
	 * One orange 2x3 mark is drawn for each active cheat, a non-release build and a nonzero
	 * starting level, packed left to right 4 px apart so unset flags leave no gaps.
	 */
	public static void drawDebugOptionWarnings(Graphics gr,int x,int y) {
		int stride=4;
		int offset=0;
		gr.setColor(Color.orange);
		if(GlobalSettings.cheat_maxStats) {
			gr.fillRect(x+offset, y, 2, 3);
			offset+=stride;
		}
		
		if(GlobalSettings.cheat_noPlayerDamage) {
			gr.fillRect(x+offset, y, 2, 3);
			offset+=stride;
		}
		
		if(GlobalSettings.cheat_noPlayerDeath) {
			gr.fillRect(x+offset, y, 2, 3);
			offset+=stride;
		}
		
		if(GlobalSettings.cheat_noPlayerFallDamage) {
			gr.fillRect(x+offset, y, 2, 3);
			offset+=stride;
		}
		
		if(GlobalSettings.buildMode!=BuildModes.RELEASE) {
			gr.fillRect(x+offset, y, 2, 3);
			offset+=stride;
		}
		
		if(GlobalSettings.startingLevel!=0) {
			gr.fillRect(x+offset, y, 2, 3);
			offset+=stride;
		}
	}
}
