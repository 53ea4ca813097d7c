/*
 * Shows short floating numbers and messages for damage, XP, health and info in the game world,
 * using a fixed pool of reusable slots. init builds the pool, and each slot creates its own light
 * once, in its constructor. The creatNew helpers offset the spawn point and call createNew, which
 * claims the first inactive slot or drops the note when every slot is busy. update, called each
 * tick with a delta in milliseconds, floats active notes upward and colours them and their lights
 * by age. It then retires expired notes and nudges overlapping ones apart; render draws the active
 * notes relative to the scroll position.
 */
package com.normelix.platformer;

import com.normelix.base.Light;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class TinyNotificationManager {

    enum TinyNoteType {
        DAMAGE,
        XP,
        HEALTH,
        INFO
    }

    /**
     * Pool size, so at most 20 notes can be shown at once.
     */
    static int numItems = 20;

    public static class TinyNotification {
        String text = "";
        Vector2f pos;
        /**
         * time and timeMax are in milliseconds; their ratio selects the colour from the gradient
         * for the note's type.
         */
        float time = 0;
        float timeMax = 100;
        boolean active = false;
        TinyNoteType type = TinyNoteType.DAMAGE;
        float width = 0;
        Light light = null;

        public TinyNotification(){
            light = LightManager.createLight();
        }
    }

    static TinyNotification[] notifications;

    public static void init(){
        notifications = new TinyNotification[numItems];
        for(int i=0; i<numItems; i++){
            notifications[i] = new TinyNotification();
        }
    }

    public static void createNew(String text, Vector2f position, TinyNoteType type){
        TinyNotification newSlot = findFreeSlot();
        if (newSlot == null) return;

        // The jitter is applied to the caller's vector. The helpers below pass in a fresh vector,
        // so their callers' positions are untouched, and notes spawned at the same point usually
        // start slightly apart.
        position.x += Rand.gameRandomF()*0.1f;
        position.y += Rand.gameRandomF()*0.1f;

        newSlot.active = true;
        newSlot.text = text;
        newSlot.time = 0;
        // A note lives 1.5 seconds, or 3.5 seconds for INFO.
        newSlot.timeMax = 1500;
        newSlot.pos = new Vector2f(position);
        newSlot.type = type;
        if (type == TinyNoteType.INFO) newSlot.timeMax = 3500;

        // Pixel width of the text in the 5x5 font, stored so render can centre the text on pos.x.
        newSlot.width = ResourceManager.getFont("5x5Font").getWidth(newSlot.text);
    }

    public static void creatNewPlayerDamage(int damage, Vector2f position){
        String text = "";
        text = String.format("%d",damage);
        Vector2f newPos = new Vector2f(position.x, position.y-8);
        createNew(text, newPos, TinyNoteType.DAMAGE);
    }

    public static void creatNewEnemyDamage(int damage, Vector2f position){
        String text = "";
        text = String.format("%d",damage);
        // Enemy damage spawns 3 pixels higher than player damage, and XP 3 pixels lower, so notes
        // created at the same point start apart.
        Vector2f newPos = new Vector2f(position.x, position.y-8-3);
        createNew(text, newPos, TinyNoteType.DAMAGE);
    }

    public static void creatNewXP(int xp, Vector2f position){
        String text = "";
        text = String.format("%d",xp);

        Vector2f newPos = new Vector2f(position.x, position.y-8+3);
        createNew(text, newPos, TinyNoteType.XP);
    }

    public static void creatNewHealth(int xp, Vector2f position){
        String text = "";
        text = String.format("%d",xp);
        Vector2f newPos = new Vector2f(position.x, position.y-8);
        createNew(text, newPos, TinyNoteType.HEALTH);
    }

    public static void creatNewInfo(String txt, Vector2f position){
        Vector2f newPos = new Vector2f(position.x, position.y-8);
        createNew(new String(txt), newPos, TinyNoteType.INFO);
    }

    /**
     * Scans in array order and returns null when every slot is active.
     */
    public static TinyNotification findFreeSlot(){
        for(int i=0; i<numItems; i++){
            if (notifications[i].active==false) {
                return notifications[i];
            }
        }
        return null;
    }

    public static void update(int delta){
        float time = delta/1000f;

        TinyNotification slot = null;

        for(int i=0; i<numItems; i++){

            slot = notifications[i];
            // The lights of inactive slots are switched off every tick, so a light stays on only
            // while its note is active.
            if (!slot.active) {
                slot.light.active=false;
                continue;
            }

            slot.light.active=true;




            Color lightColor = null;
            // Progress is read before time advances, and a note is retired once time exceeds
            // timeMax, so progress here stays between 0 and 1.
            float progress = slot.time/slot.timeMax;
            if (slot.type == TinyNoteType.DAMAGE)lightColor = ColorManager.gradTinyTextDamage.getCachedColor(progress);
            else
            if (slot.type == TinyNoteType.XP)lightColor = ColorManager.gradTinyTextXP.getCachedColor(progress);
            else
            if (slot.type == TinyNoteType.HEALTH)lightColor = ColorManager.gradTinyTextHealth.getCachedColor(progress);
            else
            if (slot.type == TinyNoteType.INFO)lightColor = ColorManager.gradTinyTextInfo.getCachedColor(progress);

            slot.light.set(slot.pos,lightColor,32,true);

            // Notes rise 15 pixels per second; for example, a 1500 ms damage note climbs 22.5
            // pixels over its life.
            slot.pos.y -= 15*time;
            slot.time += delta;
            if (slot.time>slot.timeMax) {
                slot.active = false;
            }
        }

        pushAway(delta);

    }

    public static void pushAway(int delta){
        float time = delta/1000f;
        TinyNotification slot1 = null;
        TinyNotification slot2 = null;
        for(int i=0; i<numItems; i++){
            slot1 = notifications[i];
            if (!slot1.active) continue;
            for(int j=0; j<numItems; j++) {
                slot2 = notifications[j];
                if (!slot2.active) continue;
                if (i==j) continue;

                float dx = slot1.pos.x - slot2.pos.x;
                float dy = slot1.pos.y - slot2.pos.y;

                // Only pairs within 8 pixels horizontally and 5 pixels vertically are pushed.
                if (Math.abs(dx)>8) continue;
                if (Math.abs(dy)>5) continue;

                // Each pair is visited twice, as (i,j) and (j,i), and both visits push the two
                // notes apart along the line between them. Each note therefore moves about 4
                // pixels per second while the pair overlaps.
                Vector2f dir = new Vector2f(dx, dy);
                dir = dir.normalise();
                float amount = 2*time;
                slot1.pos.x += dir.x*amount;
                slot1.pos.y += dir.y*amount;
                slot2.pos.x -= dir.x*amount;
                slot2.pos.y -= dir.y*amount;
            }
        }
    }


    public static void render(GameContainer gc, StateBasedGame sb, Graphics gr){
        gr.setFont(ResourceManager.getFont("5x5Font"));

        TinyNotification slot = null;

        GameDisplay.drawMode_setNormal(gr);

        // The scroll position is truncated to whole pixels, and the text is centred by subtracting
        // half its stored width.
        float scrollX = (int)ScrollingManager.scrollPosition.x;
        float scrollY = (int)ScrollingManager.scrollPosition.y;

        for(int i=0; i<numItems; i++){

            slot = notifications[i];
            if (slot.active==false) {
                continue;
            }

            float progress = slot.time/slot.timeMax;
            if (slot.type == TinyNoteType.DAMAGE)gr.setColor(ColorManager.gradTinyTextDamage.getCachedColor(progress));
            else
            if (slot.type == TinyNoteType.XP)gr.setColor(ColorManager.gradTinyTextXP.getCachedColor(progress));
            else
            if (slot.type == TinyNoteType.HEALTH)gr.setColor(ColorManager.gradTinyTextHealth.getCachedColor(progress));
            else
            if (slot.type == TinyNoteType.INFO)gr.setColor(ColorManager.gradTinyTextInfo.getCachedColor(progress));

            gr.drawString(slot.text, (int)(slot.pos.x - scrollX - (slot.width/2)), (int)(slot.pos.y - scrollY));

        }

        // Leaves arcadeFont set once the notes are drawn.
        gr.setFont(ResourceManager.getFont("arcadeFont"));

    }

}
