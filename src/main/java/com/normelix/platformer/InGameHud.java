/*
 * Draws the player's heads-up display from the player components and animates its timed parts:
 * stat bars, equipped weapon and ammo, keys, ring and status icons, debug-setting marks, a
 * level-up prompt, a death message and a queue of short text messages. All state is static and
 * shared, so init must run before update or render, because textLines stays null until then. Each
 * frame, update advances the message queue, the level-up colour cycle and the weapon-name timer
 * using delta in milliseconds, and render then reads that state. Messages enter through
 * addTextMessage and leave from the front of the queue after a timed slide.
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

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class InGameHud {
    /**
     * One queued message: timer is the milliseconds left before it starts sliding out, width
     * caches its measured pixel width (0 means not yet measured), and spriteId 0 means no icon is
     * drawn.
     */
    public static class HudTextLine {
        String text = null;
        int timer = 0;
        int width = 0;
        int spriteId = 0;
    }

    public static float playerEnergy = 0;
    public static float playerEnergyMax = 100f;

    public static float playerStamina = 0;
    public static float playerStaminaMax = 100f;

    public static float playerMagicPower = 0;
    public static float playerMagicPowerMax = 100f;

    static ArrayList<HudTextLine> textLines = null;

    /**
     * Milliseconds left to show the weapon name; 10 * 60 gives 600 ms per showWeaponName call.
     */
    public static int showWeaponName = 0;
    public static int showWeaponNameMaxTime = 10 * 60;

    /**
     * Colour cycle for the STATS prompt; the position runs over 0..1 and wraps.
     */
    public static Gradient levelUpGradient = null;
    public static float levelUpGradientPosition = 0;

    /**
     * Slide-out state for the front message: slideProgress counts seconds up to slideProgressMax,
     * and slideOffset is how far every line is lifted.
     */
    public static boolean slideInProgress = false;
    public static float slideProgress = 0;
    public static float slideProgressMax = 0.8f;
    public static float slideOffset = 0;


    /**
     * Both the vertical spacing between messages and the distance they scroll during a slide, so
     * after a removal the next line lands exactly where the old one was.
     */
    public static float textMessageHeight = 10.0f;
    /**
     * Non-zero shows the death message; set through toggleDeathMessage.
     */
    static int displayDeathMessage = 0;

    /**
     * Resets the message queue and death flag and rebuilds the level-up gradient, which runs
     * yellow to orange at 0.8 and back to yellow, all at alpha 0.3.
     */
    public static void init() {
        if (textLines == null) {
            textLines = new ArrayList<>();
        }
        textLines.clear();

        levelUpGradient = new Gradient();
        levelUpGradient.addGradientPoint(new Color(1.0f, 1.0f, 0.0f, 0.3f), 0.0f);
        levelUpGradient.addGradientPoint(new Color(0.7f, 0.5f, 0.0f, 0.3f), 0.8f);
        levelUpGradient.addGradientPoint(new Color(1.0f, 1.0f, 0.0f, 0.3f), 1.0f);
        levelUpGradient.buildCache(20);

        displayDeathMessage = 0;
    }

    /**
     * Delta is in milliseconds; time converts it to seconds for the float animations.
     */
    public static void update(int delta) {
        float time = delta / 1000.0f;

        updateTextMessages(delta);

        // Advances 2 units per second, so the STATS colour loops every half second. Example: at
        // 0.95 with delta 50 it becomes 1.05, then wraps to 0.05.
        levelUpGradientPosition += time * 2;
        while (levelUpGradientPosition > 1.0f) {
            levelUpGradientPosition -= 1.0f;
        }

        // Counts down in the same milliseconds as delta and clamps at 0, so drawEquippedWeapon's
        // check for a positive value ends cleanly.
        if (showWeaponName > 0) {
            showWeaponName -= delta;
            if (showWeaponName < 0) {
                showWeaponName = 0;
            }
        }
    }

    public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
        // The passed Graphics is replaced by the display's own draw context, so all HUD drawing
        // goes there.
        gr = GameDisplay.getDrawContext();

        CmpLife cmpLife = GameHelpers.getPlayerLifeComponent();
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

        Color barColor = null;

        int xStart = 5;

        //Health
        barColor = ColorManager.colStatBarColourHealth;
        if (cmpLife.getLife().isIncreasing()) {
            barColor = Color.white;
        }

        // Bars sit 5 px apart at y 5, 10 and 15, at half scale, so a maximum of 100 gives a 50 px
        // bar.
        drawStatBar(gr, barColor, xStart, 5, cmpLife.getLife().getValue(), cmpLife.getLife().getMax(), 0.5f);

        barColor = ColorManager.colStatBarColourStamina;
        if (playerStats.getStamina().isIncreasing()) {
            barColor = Color.white;
        }

        drawStatBar(gr, barColor, xStart, 10, playerStats.getStamina().getValue(), playerStats.getStamina().getMax(), 0.5f);

        barColor = ColorManager.colStatBarColourMagic;
        if (playerStats.getMagicPower().isIncreasing()) {
            barColor = Color.white;
        }

        drawStatBar(gr, barColor, xStart, 15, playerStats.getMagicPower().getValue(), playerStats.getMagicPower().getMax(), 0.5f);

        drawTextMessages(gr);
        drawEquippedWeapon(gr);
        drawKeys(gr);
        drawStatusIcons(gr);

        drawDebugOptionWarnings(gr, 240, 234);

        drawLevelUpAvailable(gr);

        if (displayDeathMessage > 0) {
            drawDeathMessage(gr);
        }
    }

    /**
     * Runs the message queue as a FIFO: only the front line's timer counts down, and when it
     * expires a slide starts; once the slide finishes, the front line is removed and the next line
     * begins its own countdown.
     */
    public static void updateTextMessages(int delta) {
        HudTextLine lineToDelete = null;

        float time = delta / 1000.0f;

        if (!slideInProgress) {

            //check if it'll be timed out soon.
            for (HudTextLine tl : textLines) {
                tl.timer -= delta;
                if (tl.timer <= 0) {
                    slideInProgress = true;
                    slideProgress = 0.0f;
                }
                break;
            }
        }

        // The slide lasts slideProgressMax (0.8 s), so each message lives its timer plus 0.8 s
        // once it is first.
        if (slideInProgress) {
            slideProgress += time;
            if (slideProgress >= slideProgressMax) {
                slideInProgress = false;
                slideProgress = 0.0f;
                // Index 0 always exists here, because a slide only starts from a line in the list.
                lineToDelete = textLines.get(0);
            }
        }

        if (lineToDelete != null) {
            textLines.remove(lineToDelete);
        }

        if (!slideInProgress) {
            slideOffset = 0;
        } else {
            // Eases the lift from 0 to textMessageHeight. Example: at 0.4 s of 0.8 s the ratio is
            // 0.5, so the lines sit roughly halfway through their 10 px move.
            slideOffset = Utils.SmoothLerp(0, textMessageHeight, slideProgress / slideProgressMax);
        }
    }

    public static void showWeaponName() {
        showWeaponName = showWeaponNameMaxTime;
    }

    /**
     * Draws the text centred on x 160. On frames where the random roll gives 0, it jitters by a
     * random offset on each axis to make it shake.
     */
    public static void drawDeathMessage(Graphics g) {
        String message = "YOU DIED";

        int width = ResourceManager.getFont("arcadeFont").getWidth(message);

        int xPos = 160 - width / 2;
        int yPos = 160;

        g.setColor(Color.red);

        if (Rand.gameRandomRangedInt(0, 3) == 0) {
            xPos += Rand.gameRandomRangedInt(-2, 2);
            yPos += Rand.gameRandomRangedInt(-2, 2);
        }

        g.drawString(message, xPos, yPos);
    }

    public static void toggleDeathMessage(int toggle) {
        displayDeathMessage = toggle;
    }

    /**
     * Draws the weapon sprite at (5, 40). For bows and slingshots it also shows the held arrow or
     * rock count, but only when the count is positive. The weapon name appears further right while
     * the showWeaponName timer runs.
     */
    public static void drawEquippedWeapon(Graphics g) {
        PickupSlot weapon = GameHelpers.getPlayerPickupComonent().getEquippedWeapon();

        int weaponX = 5;
        int weaponY = 40;

        if (weapon != null) {
            PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(weapon.pickupType);
            int spriteId = pd.inventorySpriteId;

            SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteId, weaponX, weaponY, 1.0, null);

            if (pd.pickupClass == PickupManager.PickupClass.BOW) {
                CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
                int arrowsAvailable = pc.checkForPickup(PickupType.ARROW);

                //Arrow numbers
                if (arrowsAvailable > 0) {
                    drawShadowText(g, String.format("%d", arrowsAvailable), weaponX + 8 + 5, weaponY + 8, Color.gray, true);
                }
            }

            if (pd.pickupClass == PickupManager.PickupClass.SLINGSHOT) {
                CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
                int rocksAvailable = pc.checkForPickup(PickupType.ROCK);

                //Rock numbers
                if (rocksAvailable > 0) {
                    drawShadowText(g, String.format("%d", rocksAvailable), weaponX + 8 + 5, weaponY + 8, Color.gray, true);
                }
            }

            if (showWeaponName > 0) {
                String txtWeaponName = pd.name;
                drawShadowText(g, txtWeaponName, weaponX + 8 + 5 + 20, weaponY + 8 - 3, Color.gray, true);
            }
        }
    }


    /**
     * Shows STATS in the cycling gradient colour only when experience is at least the cost of the
     * next level; an equal amount counts as affordable.
     */
    public static void drawLevelUpAvailable(Graphics g) {
        CmpPlayerStats stats = GameHelpers.getPlayerStatsComonent();
        int cost = stats.getCostOfNextLevel();
        int playerXP = stats.getExperience();

        if (cost > playerXP) {
            return;
        }

        Color c = levelUpGradient.getCachedColor(levelUpGradientPosition);

        drawShadowText(g, "STATS", 5, 230, c, true);
    }

    /**
     * Lays icons out left to right from x 5, each advancing posX by the width drawStatusIconImage
     * returns, so only the active effects take up space and no gaps are left.
     */
    public static void drawStatusIcons(Graphics g) {
        CmpPlayerStats stats = GameHelpers.getPlayerStatsComonent();
        CmpRings rings = GameHelpers.getPlayerRingsComonent();
        CmpLife life = GameHelpers.getPlayerLifeComponent();

        int effect = 0;
        int posX = 5;
        int posY = 24;

        // Poison and fire show only above 1.0, not at any non-zero value.
        if (life.getPoison().getValue() > 1.0f) {
            posX += drawStatusIconImage(161, posX, posY, false, effect);
        }
        if (life.getFire().getValue() > 1.0f) {
            posX += drawStatusIconImage(160, posX, posY, false, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.HARVEST_HEALTH);
        if (effect != 0) {
            posX += drawStatusIconImage(146, posX, posY, false, effect);
        }
        effect = rings.getEffectStatus(CmpRings.RingEffect.HARVEST_MAGIC);
        if (effect != 0) {
            posX += drawStatusIconImage(147, posX, posY, false, effect);
        }
        effect = rings.getEffectStatus(CmpRings.RingEffect.HEALTH_REGEN);
        if (effect != 0) {
            posX += drawStatusIconImage(148, posX, posY, false, effect);
        }

                    /* Generate icons for up down effects */

        effect = rings.getEffectStatus(CmpRings.RingEffect.JUMP_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.JUMP_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(149, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.MAGIC_ATTACK_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.MAGIC_ATTACK_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(150, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.MAGIC_MAX_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.MAGIC_MAX_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(151, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.MAGIC_REGEN);
        if (effect != 0) {
            posX += drawStatusIconImage(152, posX, posY, false, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_ATTACK_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(153, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_DEFENSE_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.PHYSICAL_DEFENSE_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(154, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.REDUCE_VISIBILITY);
        if (effect != 0) {
            posX += drawStatusIconImage(155, posX, posY, false, effect);
        }
        effect = rings.getEffectStatus(CmpRings.RingEffect.RESIST_FIRE);
        if (effect != 0) {
            posX += drawStatusIconImage(156, posX, posY, false, effect);
        }
        effect = rings.getEffectStatus(CmpRings.RingEffect.RESIST_SPIKES);
        if (effect != 0) {
            posX += drawStatusIconImage(157, posX, posY, false, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.SPEED_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.SPEED_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(158, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.STAMINA_MAX_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.STAMINA_MAX_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(159, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.STAMINA_REGEN_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.STAMINA_REGEN_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(162, posX, posY, true, effect);
        }

        effect = rings.getEffectStatus(CmpRings.RingEffect.HEALTH_MAX_UP);
        effect -= rings.getEffectStatus(CmpRings.RingEffect.HEALTH_MAX_DOWN);
        if (effect != 0) {
            posX += drawStatusIconImage(163, posX, posY, true, effect);
        }

    }

    /**
     * Draws the icon and, for paired effects, overlays sprite 144 for a positive net or 145 for a
     * negative one, 4 px to the left. Zero draws no arrow. The return is a fixed 12 px advance
     * whatever is drawn.
     */
    public static int drawStatusIconImage(int imageId, int x, int y, boolean addArrow, int effectAmount) {
        SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, imageId, x, y, 1.0, null);
        if (addArrow) {
            if (effectAmount > 0) {
                SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, 144, x - 4, y, 1.0, null);
            } else if (effectAmount < 0) {
                SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, 145, x - 4, y, 1.0, null);
            }
        }
        return 12;
    }

    /**
     * Each key is drawn 2 px below the previous one so held keys stack as a pile. Door keys start
     * at y 56 and chest keys 16 px lower at 72; a count of 0 draws nothing.
     */
    public static void drawKeys(Graphics gr) {
        int keyX = 3;
        int keyY = 56;
        int separator = 16;

        int numChestKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.CHEST_KEY);
        int numDoorKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.DOOR_KEY);

        //Door keys
        for (int i = 0; i < numDoorKeysHeld; i++) {
            int spriteId = 97;
            SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteId, keyX, keyY + i * 2, 1.0, null);
        }

        //Chest keys
        for (int i = 0; i < numChestKeysHeld; i++) {
            int spriteId = 96;
            SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteId, keyX, separator + keyY + i * 2, 1.0, null);
        }

    }

    /**
     * Lines stack downward from y 220 at textMessageHeight spacing, and all are raised by
     * slideOffset during a slide. Only the front line fades along gradTextFadeOut and drops its
     * shadow; the others use the gradient's start colour.
     */
    public static void drawTextMessages(Graphics gr) {
        gr.setColor(Color.gray);

        int numLines = textLines.size();

        if (numLines == 0) {
            return;
        }

        int yPos = 220;
        int count = 0;

        boolean useShadow = true;

        for (HudTextLine tl : textLines) {
            // Width is measured once and cached, and the line is centred on x 160 from it.
            if (tl.width == 0) {
                tl.width = ResourceManager.getFont("arcadeFont").getWidth(tl.text);
            }

            int xPos = 160 - tl.width / 2;

            useShadow = true;

            Color textColor = ColorManager.gradTextFadeOut.getCachedColor(0.0f);

            if (slideInProgress && count == 0) {
                textColor = ColorManager.gradTextFadeOut.getCachedColor(slideProgress / slideProgressMax);
                useShadow = false;
            }

            drawShadowText(gr, tl.text, xPos, (int) (yPos - slideOffset), textColor, useShadow);

            if (tl.spriteId != 0) {
                // The icon is centred 10 px left of the text start and tinted with the same
                // colour, so it fades along with its line.
                SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16 | SpriteSystem.DrawModes.CENTERED, tl.spriteId, xPos - 10, (int) (yPos + 2 - slideOffset), 1.0, textColor);
            }
            yPos += textMessageHeight;
            count++;
        }
    }

    /**
     * The shadow is the same string in black one pixel lower, drawn first so the coloured text
     * lands on top.
     */
    public static void drawShadowText(Graphics gr, String str, float x, float y, Color c, boolean shadow) {
        if (shadow) {
            gr.setColor(Color.black);
            gr.drawString(str, x, y + 1);
        }

        gr.setColor(c);
        gr.drawString(str, x, y);
    }

    /**
     * The background is 2 px wider and taller than the bar on each side. Below a quarter of the
     * maximum the fill turns red whatever barCol is; for example, a value of 24 out of 100 draws
     * red. Tick marks are then drawn over the full background width.
     */
    public static void drawStatBar(Graphics gr, Color barCol, int x, int y, float value, float maxValue, float scale) {
        gr.setColor(ColorManager.colStatBarBG);
        gr.fillRect(x - 1, y - 1, maxValue * scale + 2, 4);
        gr.setColor(barCol);
        if (value < maxValue / 4.0f) {
            gr.setColor(ColorManager.colStatBarRed);
        }

        gr.fillRect(x, y, value * scale, 2);

        drawStatusBarGradations(gr, x - 1, y - 1, (int) (maxValue * scale + 2), 3, 20);
    }

    /**
     * Below a quarter of the maximum it draws a solid red bar; otherwise it fills whole 5 px
     * segments, so any remainder under 5 px is left empty. Example: a width of 23 px gives 4
     * segments covering 20 px.
     */
    public static void drawStatBarGradient(Graphics gr, Gradient barGradient, int x, int y, float value, float maxValue, float scale) {
        gr.setColor(ColorManager.colStatBarBG);
        gr.fillRect(x - 1, y - 1, maxValue * scale + 2, 4);

        if (value < maxValue / 4.0f) {
            gr.setColor(ColorManager.colStatBarRed);

            gr.fillRect(x, y, value * scale, 2);
        } else {
            int width = (int) (value * scale);
            int segSize = 5;
            int numSegs = (int) (width / segSize);

            for (int i = 0; i < numSegs; i++) {
                gr.setColor(barGradient.getCachedColor(0.5f));
                gr.fillRect(x + i * segSize, y, segSize, 2);
            }
        }
    }

    /**
     * The loop is inclusive, so a tick is also drawn at offset 0. Example: w 52 with interval 20
     * gives numGrads 2 and ticks at 0, 20 and 40, each a faint light line with a faint dark line
     * one pixel to its left.
     */
    public static void drawStatusBarGradations(Graphics gr, int x, int y, int w, int h, int interval) {
        int numGrads = w / interval;

        for (int i = 0; i <= numGrads; i++) {
            float xOffset = i * interval;
            gr.setColor(new Color(1.0f, 1.0f, 1.0f, 0.12f));
            gr.drawLine(x + xOffset, y, x + xOffset, y + h);
            gr.setColor(new Color(0.0f, 0.0f, 0.0f, 0.12f));
            gr.drawLine(x + xOffset - 1, y, x + xOffset - 1, y + h);
        }
    }

    /**
     * The timer is 1.5 seconds, in the same millisecond units as delta. The line is appended to
     * the end of the queue, so it shows below any existing messages.
     */
    public static void addTextMessage(String message, int spriteId) {
        HudTextLine htl = new HudTextLine();

        htl.text = new String(message);
        htl.timer = Utils.SecondsToMilliseconds(1.5f);
        htl.spriteId = spriteId;

        textLines.add(htl);
    }

    /**
     * Draws a small orange mark for each active debug setting, packed left to right 4 px apart
     * starting at (x, y), so the number of marks shows how many are on.
     */
    public static void drawDebugOptionWarnings(Graphics gr, int x, int y) {
        int stride = 4;
        int offset = 0;
        gr.setColor(Color.orange);

        if (GlobalSettings.cheat_maxStats) {
            gr.fillRect(x + offset, y, 2, 3);
            offset += stride;
        }

        if (GlobalSettings.cheat_noPlayerDamage) {
            gr.fillRect(x + offset, y, 2, 3);
            offset += stride;
        }

        if (GlobalSettings.cheat_noPlayerDeath) {
            gr.fillRect(x + offset, y, 2, 3);
            offset += stride;
        }

        if (GlobalSettings.cheat_noPlayerFallDamage) {
            gr.fillRect(x + offset, y, 2, 3);
            offset += stride;
        }

        if (GlobalSettings.buildMode != BuildModes.RELEASE) {
            gr.fillRect(x + offset, y, 2, 3);
            offset += stride;
        }

        if (GlobalSettings.startingLevel != 0) {
            gr.fillRect(x + offset, y, 2, 3);
            offset += stride;
        }

    }

}
