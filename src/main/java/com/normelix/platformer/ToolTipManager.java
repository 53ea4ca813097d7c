/*
 * Shows first-stage hint messages in a box that slides in at the bottom-right corner, picked from
 * flags and counters that other code reports during play. Other code sets flags through
 * recordAction and bumps the public counters; update runs once per frame and drives a four-state
 * cycle: pick a tip, slide it in, hold it while it is still the best choice, then slide it out.
 * chooseTooltip ranks the candidate tips, and canDisplay drops any tip whose total time on screen
 * has passed maxDisplayTime. render turns currentMessage into text and hands it to drawTooltip,
 * which places the box using slideProgress.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;
import com.normelix.utils.FontUtils;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class ToolTipManager {

    /**
     * One flag per TTAction, indexed by ordinal. recordAction only ever sets a flag to true, and
     * init clears them all.
     */
    public static boolean actions[] = new boolean[TTAction.values().length];
    /**
     * Seconds each tip has spent in the DISPLAY state, indexed by ToolTip ordinal and summed over
     * every showing. init does not clear it, so a tip that has used up its time stays blocked
     * after init.
     */
    public static float tooltipTimes[] = new float[ToolTip.values().length];
    /**
     * Starts as MENU, so render has a message before update first runs.
     */
    public static ToolTip currentMessage = ToolTip.MENU;



    /**
     * Read by chooseTooltip and reset by init; most rules test exact values, so a tip tied to a
     * count only matches while the count stays at that value.
     */
    public static int countEnemiesKilled = 0;
    public static int countJumps = 0;
    public static int countWallJumps = 0;

    public static DisplayStates currentState = DisplayStates.NO_MESSAGE;
    /**
     * Slide factor for drawTooltip: 1 is the slid-away end and 0 the resting position. The
     * transitions move it by one unit per second.
     */
    public static float slideProgress = 1.0f;

    /**
     * In seconds; canDisplay compares against it with a strict greater-than, so a tip at exactly 7
     * s can still be shown.
     */
    public static float maxDisplayTime = 7;

    /**
     * The flags must be cleared one by one because the arrays are created once, when the class
     * loads.
     */
    public static void init() {
        int numActions = TTAction.values().length;
        for (int i = 0; i < numActions; i++) {
            actions[i] = false;
        }
        countEnemiesKilled = 0;
        countJumps = 0;
        countWallJumps = 0;
    }

    public static void update(int delta) {
        // delta is in milliseconds, so a frame of 16 ms gives time = 0.016 s.
        float time = (float) delta / 1000f;
        ToolTip newTT = ToolTip.NONE;
        int currentLevel = SessionManager.currentGameStage;

        // Tool tips are only shown on the first stage.
        if (currentLevel > 0) {
            // The return happens before the switch, so currentState and slideProgress stay where
            // they were on later stages. Clearing currentMessage is what stops render from
            // drawing.
            currentMessage = ToolTip.NONE;
            return;
        }

        float slideSpeed = 1.0f;


        // While a message is displayed, chooseTooltip is still called so that
        // a different tooltip can replace the current one.

        switch (currentState) {
            case NO_MESSAGE:
                // Do we want to display a tip.
                newTT = chooseTooltip();
                // Keeps the box at the slid-away end while nothing is chosen. render still draws
                // currentMessage, which this state does not clear.
                slideProgress = 1.0f;

                if (newTT != ToolTip.NONE && currentLevel == 0) {
                    // Setting the message before the state change lets render draw the new text
                    // from the first frame of the slide-in.
                    currentMessage = newTT;
                    slideProgress = 1.0f;
                    currentState = DisplayStates.TRANSITION_IN;
                    SoundManager.playSound("tooltipAppear");
                    }
                break;
            case TRANSITION_IN:
                // At slideSpeed 1 the slide takes about one second: for example, 60 frames of
                // 0.016 s take 1.0 down to 0.04, and the next frame clamps it to 0.
                slideProgress -= slideSpeed * time;
                if (slideProgress < 0) {
                    slideProgress = 0;
                    currentState = DisplayStates.DISPLAY;
                }
                break;
            case DISPLAY:
                // Increase how long has been spent displaying this message
                tooltipTimes[currentMessage.ordinal()] += time;
                // Check if we should clear this message
                newTT = chooseTooltip();
                boolean dispose = false;
                // Covers both a higher-priority tip appearing and the current tip's condition no
                // longer holding, such as a third kill ending a tip tied to two kills.
                if (currentMessage != newTT) dispose = true;
                if (!canDisplay(currentMessage)) dispose = true;


                if (dispose) {
                    // TRANSITION_OUT counts up from 0, so the reset makes sure the slide-out
                    // starts from the resting position.
                    slideProgress = 0;
                    currentState = DisplayStates.TRANSITION_OUT;
                }
                break;
            case TRANSITION_OUT:
                slideProgress += slideSpeed * time;
                // currentMessage is kept during the slide-out, so the same text keeps drawing as
                // the box leaves.
                if (slideProgress > 1) {
                    slideProgress = 1;
                    currentState = DisplayStates.NO_MESSAGE;
                }
                break;
        }
    }

    public static void recordAction(TTAction a) {
        actions[a.ordinal()] = true;
    }

    public static boolean getAction(TTAction a) {
        return actions[a.ordinal()];
    }

    /**
     * Every rule runs and each match overwrites the one before, so the last matching rule in the
     * list wins. When several tips share a trigger, they come out in reverse list order, each one
     * once the tip below it in the list runs out of time. For example, at 4 kills SWITCH_WEAPON
     * shows first, then DROP_ITEMS, then SHOP.
     */
    public static ToolTip chooseTooltip() {
        ToolTip selectedTip = ToolTip.NONE;

        // Based on previously performed actions decide if we want to show a tooltip.
        // Later checks take priority over earlier ones.

        // BERRIES - If a berry has been collected but not used, suggest using it.
        if (canDisplay(ToolTip.BERRY)) {
            if (getAction(TTAction.BERRY_COLLECTED) && !getAction(TTAction.BERRY_USED)) {
                selectedTip = ToolTip.BERRY;
            }
        }

        // LADDER SLIDE - If player has climbed a ladder but hasn't slid down it.
        if (canDisplay(ToolTip.LADDER_SLIDE)) {
            if (getAction(TTAction.CLIMBED_LADDER) && !getAction(TTAction.SLID_DOWN_LADDER)) {
                selectedTip = ToolTip.LADDER_SLIDE;
            }
        }

        // LEVEL UP.
        if (canDisplay(ToolTip.LEVEL_UP)) {
            if (getAction(TTAction.ENOUGH_XP_TO_LEVEL_UP) && !getAction(TTAction.LEVELLED_UP)) {
                selectedTip = ToolTip.LEVEL_UP;
            }
        }

        // MAGIC - Player has used magic but hasn't drunk a magic potion yet.
        if (canDisplay(ToolTip.USE_MAGIC)) {
            if (getAction(TTAction.USED_MAGIC) && !getAction(TTAction.CONSUMED_MAGIC_POTION)) {
                selectedTip = ToolTip.USE_MAGIC;
            }
        }

        // ENEMIES - 2 enemies killed, explain how to earn XP.
        if (canDisplay(ToolTip.ENEMY_XP)) {
            // ENEMY_XP and POGO_ATTACK share this trigger; POGO_ATTACK is checked later, so it
            // wins until its time runs out.
            if (countEnemiesKilled == 2) {
                selectedTip = ToolTip.ENEMY_XP;
            }
        }

        // POGO-ATTACK - After killing two enemies.
        if (canDisplay(ToolTip.POGO_ATTACK)) {
            if (countEnemiesKilled == 2) {
                selectedTip = ToolTip.POGO_ATTACK;
            }
        }

        // SPECIAL ATTACK - After killing five enemies.
        if (canDisplay(ToolTip.SPECIAL_ATTACK)) {
            if (countEnemiesKilled == 5) {
                selectedTip = ToolTip.SPECIAL_ATTACK;
            }
        }

        // WALL-JUMP - After player has jumped a certain number of times but used less that 5 wall-jumps.
        if (canDisplay(ToolTip.WALL_JUMP)) {
            // Uses the counters, not the JUMPED or WALL_JUMP flags: more than 30 jumps and fewer
            // than 5 wall jumps.
            if (countJumps > 30 && countWallJumps < 5) {
                selectedTip = ToolTip.WALL_JUMP;
            }
        }

        // SHIELD - Suggest using the shield
        if (canDisplay(ToolTip.USE_SHIELD)) {
            if (countEnemiesKilled == 3) {
                selectedTip = ToolTip.USE_SHIELD;
            }
        }

        // SHOP - After killing four enemies.
        if (canDisplay(ToolTip.SHOP)) {
            if (countEnemiesKilled == 4) {
                selectedTip = ToolTip.SHOP;
            }
        }

        // DROP_ITEMS - After killing four enemies.
        if (canDisplay(ToolTip.DROP_ITEMS)) {
            if (countEnemiesKilled == 4) {
                selectedTip = ToolTip.DROP_ITEMS;
            }
        }



        // RING - Player has collected a ring but not worn one.
        if (canDisplay(ToolTip.WEAR_RING)) {
            if (getAction(TTAction.RING_COLLECTED) && !getAction(TTAction.RING_WORN)) {
                selectedTip = ToolTip.WEAR_RING;
            }
        }

        // POISION - If player is poisoned, explain how to fix it.
        if (canDisplay(ToolTip.POSION)) {
            if (getAction(TTAction.POISONED)) {
                selectedTip = ToolTip.POSION;
            }
        }

        // SCROLL - If player has collected a scroll but not used it yet.
        if (canDisplay(ToolTip.SCROLL)) {
            if (getAction(TTAction.COLLECTED_SCROLL) && !getAction(TTAction.USED_SCROLL)) {
                selectedTip = ToolTip.SCROLL;
            }
        }

        // SWITCH WEAPON - After killing four enemies, suggest switching by using shortcuts.
        if (canDisplay(ToolTip.SWITCH_WEAPON)) {
            if (countEnemiesKilled == 4) {
                selectedTip = ToolTip.SWITCH_WEAPON;
            }
        }


        // MENU - Suggest opening menu, only suggest if not already opened.
        if (canDisplay(ToolTip.MENU)) {
            // MENU comes after most rules, so while the menu has never been opened it hides them.
            // Only the bow, door, chest and health rules below can override it, until its own 7 s
            // run out.
            if (!getAction(TTAction.OPENED_MENU)) {
                selectedTip = ToolTip.MENU;
            }
        }


        // TARGETTING (Bow) - Show a tooltip when player uses the bow to explain targetting.
        if (canDisplay(ToolTip.TARGETTING)) {
            if (getAction(TTAction.USED_BOW)) {
                selectedTip = ToolTip.TARGETTING;
            }
        }


        // DOOR - When standing in front of a door
        if (canDisplay(ToolTip.USE_DOOR)) {
            if (getAction(TTAction.STOOD_IN_FRONT_OF_DOOR) && !getAction(TTAction.ENTERED_DOOR)) {
                selectedTip = ToolTip.USE_DOOR;
            }
        }

        // CHEST - When standing in front of unopened chest.
        if (canDisplay(ToolTip.CHEST_OPEN)) {
            if (getAction(TTAction.STOOD_IN_FRONT_OF_CHEST) && !getAction(TTAction.OPENED_CHEST)) {
                selectedTip = ToolTip.CHEST_OPEN;
            }
        }

        // HEALTH - low health, health has been consumed but the quick health button hasn't been used.
        if (canDisplay(ToolTip.USE_QUICK_HEALTH)) {
            // This rule and the next both need LOW_HEALTH but split on CONSUMED_HEALTH, so at most
            // one of the two health tips can match.
            if (getAction(TTAction.LOW_HEALTH) && getAction(TTAction.CONSUMED_HEALTH)) {
                if (!getAction(TTAction.USED_QUICK_HEALTH)) {
                    selectedTip = ToolTip.USE_QUICK_HEALTH;
                }
            }
        }

        // HEALTH - low health and no health item consumed yet.
        if (canDisplay(ToolTip.USE_HEALTH)) {
            if (getAction(TTAction.LOW_HEALTH) && !getAction(TTAction.CONSUMED_HEALTH)) {
                selectedTip = ToolTip.USE_HEALTH;
            }
        }

        return selectedTip;
    }

    public static boolean canDisplay(ToolTip tt) {
        // Because ToolTip includes NONE, tooltipTimes has a slot for it too; update only adds to
        // the slot of the tip being displayed.
        if (tooltipTimes[tt.ordinal()] > maxDisplayTime) return false;
        return true;
    }


    /**
     * Draws only while currentMessage is not NONE; the cases that call getControlTextName show the
     * current key binding in the text.
     */
    public static void render(GameContainer gameContainer, StateBasedGame game, Graphics graphics) {
        if (currentMessage != ToolTip.NONE) {
            String txt = "";

            if (currentMessage == ToolTip.MENU) {
                txt = "Press " + ControlManager.getControlTextName(ButtonCodes.MENU);
                txt += " to access the Menu for Equipment, Health Items and player stats.";
            }
            if (currentMessage == ToolTip.CHEST_OPEN) {
                txt = "Push up to open an unlocked chest.";
            }
            if (currentMessage == ToolTip.LADDER_SLIDE) {
                txt = "Push down and jump to slide down ladders.";
            }
            if (currentMessage == ToolTip.LEVEL_UP) {
                txt = "You have gained enough experience to level up, do so in the Status Screen.";
            }
            if (currentMessage == ToolTip.USE_HEALTH) {
                txt = "Drink a red potion to recover your health";
            }
            if (currentMessage == ToolTip.USE_QUICK_HEALTH) {
                txt = "Press " + ControlManager.getControlTextName(ButtonCodes.HEALTH);
                txt += " to quickly use a health item.";
            }
            if (currentMessage == ToolTip.USE_MAGIC) {
                txt = "Drink a blue potion to recover your magic power";
            }

            if (currentMessage == ToolTip.ENEMY_XP) {
                txt = "Killing enemies gives you xp to spend on levelling up in the status screen";
            }
            if (currentMessage == ToolTip.WALL_JUMP) {
                txt = "Jump off the side of a wall to reach higher areas";
            }
            if (currentMessage == ToolTip.SPECIAL_ATTACK) {
                txt = "Push down when attacking for a special attack";
            }
            if (currentMessage == ToolTip.WEAR_RING) {
                txt = "Wear magic rings you find by selecting them in the equipment screen";
            }
            if (currentMessage == ToolTip.BERRY) {
                txt = "Berries heal a variety of ailments, experiment with them";
            }

            if (currentMessage == ToolTip.USE_DOOR) {
                txt = "Push up to open the door and complete the level";
            }

            if (currentMessage == ToolTip.USE_SHIELD) {
                txt = "Use the shield button to raise your shield and deflect attacks";
            }
            if (currentMessage == ToolTip.SHOP) {
                txt = "Push up to talk to merchants.";
            }
            if (currentMessage == ToolTip.DROP_ITEMS) {
                txt = "Drop unwanted weapon in the weapon menu.";
            }
            if (currentMessage == ToolTip.POGO_ATTACK) {
                txt = "When in the air, push down and attack for a POGO-ATACK.";
            }

            if (currentMessage == ToolTip.SWITCH_WEAPON) {
                txt = "You can change your equipped weapon in the menu or using the ";
                txt += ControlManager.getControlTextName(ButtonCodes.WEAPON_PREV) + " and ";
                txt += ControlManager.getControlTextName(ButtonCodes.WEAPON_NEXT) + " buttons.";
            }


            if (currentMessage == ToolTip.TARGETTING) {
                txt = "Target nearby enemies using the ";
                txt += ControlManager.getControlTextName(ButtonCodes.TARGET) + " button.";
            }

            if (currentMessage == ToolTip.POSION) {
                txt = "Be careful of posion, it drains your health. some items may be able to heal you";
            }

            if (currentMessage == ToolTip.SCROLL) {
                txt = "Read scrolls to improve various aspects of your character";
            }

            // The position arguments only place the measuring pass, because drawTooltip works out
            // its own position from the measured size.
            drawTooltip(graphics, txt, 5, 170, 145, 40);
        }

    }


    public static void drawTooltip(Graphics graphics, String text, int posx, int posy, int width, int height) {
        int textPad = 3;
        // The last component is the alpha: the background is 80% opaque and the border and text
        // are 90%.
        Color colToolTipBG = new Color(0.05f, .2f, .05f, 0.8f);
        Color colToolTipFG = new Color(0.8f, .7f, .1f, 0.9f);

        final Font font;
        font = ResourceManager.getFont("5x5Font");

        // Just checking the size
        int[] ps = FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, text, posx + textPad, posy + textPad, width - textPad * 2, colToolTipFG, false);
        // 5 pixels from the edge of the screen.
        posx = (int) (GameDisplay.bufferWidth - ps[0] - 5.0f);
        // Anchors the box 5 pixels in from the right and bottom of the buffer. For example, a
        // 100x20 box in a 320x240 buffer lands at (215, 215).
        posy = (int) (GameDisplay.bufferHeight - ps[1] - 5.0f);

        // Interpolates between no offset and the box width plus 10 pixels, using slideProgress as
        // the factor. The box slides to the right, off the buffer, as slideProgress rises.
        int xOffset = (int) Utils.SmoothLerp(0, ps[0] + 10, slideProgress);

        graphics.setColor(colToolTipBG);
        // The fill and the outline use the same rectangle, so the border sits on the edge of the
        // background. The text is drawn last, inset by textPad, so it lies on top of both.
        graphics.fillRect(posx + xOffset, posy, ps[0], ps[1]);
        graphics.setColor(colToolTipFG);
        graphics.drawRect(posx + xOffset, posy + 0, ps[0], ps[1]);
        FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, text, posx + textPad + xOffset, posy + textPad, width - textPad * 2, colToolTipFG, true);
    }

    /**
     * update moves through these states in declared order and wraps from TRANSITION_OUT back to
     * NO_MESSAGE.
     */
    enum DisplayStates {
        NO_MESSAGE,
        TRANSITION_IN,
        DISPLAY,
        TRANSITION_OUT,
    }

    /**
     * Each constant's ordinal indexes actions, whose size comes from values(), so adding a
     * constant grows the array with no other change.
     */
    public enum TTAction {
        OPENED_MENU,
        STOOD_IN_FRONT_OF_CHEST,
        OPENED_CHEST,
        CLIMBED_LADDER,
        SLID_DOWN_LADDER,
        LOW_HEALTH,
        CONSUMED_HEALTH,
        USED_BOW,
        USED_MAGIC,
        CONSUMED_MAGIC_POTION,
        STOOD_IN_FRONT_OF_DOOR,
        ENTERED_DOOR,
        ENOUGH_XP_TO_LEVEL_UP,
        LEVELLED_UP,
        JUMPED,
        WALL_JUMP,
        RING_COLLECTED,
        RING_WORN,
        BERRY_COLLECTED,
        BERRY_USED,
        POISONED,
        COLLECTED_SCROLL,
        USED_SCROLL,
        USED_QUICK_HEALTH,
    }

    /**
     * NONE means no tip. Ordinals index tooltipTimes, and the rules in chooseTooltip, not this
     * order, decide priority.
     */
    enum ToolTip {
        NONE,
        MENU,
        CHEST_OPEN,
        LADDER_SLIDE,
        LEVEL_UP,
        USE_HEALTH,
        USE_QUICK_HEALTH,
        USE_MAGIC,
        ENEMY_XP,
        WALL_JUMP,
        SPECIAL_ATTACK,
        WEAR_RING,
        BERRY,
        USE_DOOR,
        USE_SHIELD,
        SWITCH_WEAPON,
        POSION,
        SCROLL,
        SHOP,
        DROP_ITEMS,
        TARGETTING,
        POGO_ATTACK,
    }
}
