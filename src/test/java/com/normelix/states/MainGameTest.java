package com.normelix.states;

import static org.junit.Assert.*;

import com.normelix.base.BufferedDirection;
import com.normelix.base.Direction;
import com.normelix.base.Entity;
import com.normelix.base.Map;
import com.normelix.base.PickupType;
import com.normelix.base.ShopType;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpShield;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameHud;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalDebug;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.GlobalDebug.DebugDrawComponents;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.LocationManager;
import com.normelix.platformer.MessageSystem;
import com.normelix.platformer.MessageSystem.MessageType;
import com.normelix.platformer.MusicManager;
import com.normelix.platformer.ResourceManager;
import com.normelix.platformer.SaveGame;
import com.normelix.platformer.SessionManager;
import com.normelix.platformer.generation.MapDecoratorStyle;
import com.normelix.platformer.generation.MapGenerator;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.Music;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;

public class MainGameTest {

    GameWindow w;
    StateMainGame main;

    @Before
    public void newGame() throws Exception {
        w = GameWindow.open();
        main = w.newGame();
        // The menu keeps its tab from game to game.
        main.menu.reset();
        // Doors take 0.3 s to become usable.
        w.step(20);
    }

    void moveTo(float x, float y) {
        GameHelpers.getPlayerComponent().setPlayerPosition(new Vector2f(x, y));
    }

    void stage(int id) {
        SessionManager.currentGameStage = id;
        main.startStage();
    }

    @Test
    public void everyStageGeneratesInItsStyle() throws Exception {
        for (int i = 0; i < 16; i++) {
            stage(i);
            w.step(2);
            LocationManager.Stage s = main.location.stages.get(i);
            assertEquals(MapDecoratorStyle.values()[i / 4], s.decoratorStyle);
            assertEquals(s.decoratorStyle, GameStats.getCurrentLevelStyle());
            assertNotNull(EntityManager.getEntity("player"));
            assertTrue(EntityManager.getMatchingEntities("door").size() >= (i == 15 ? 1 : 2));
        }
        assertNotNull(EntityManager.getEntity("chestEndGame"));

        // A room target the map cannot hold ends with the rooms that fit.
        final LocationManager.Stage s = main.location.stages.get(8);
        s.numRooms = 1000;
        Thread build = new Thread(() -> MapGenerator.generateMap(s));
        build.setDaemon(true);
        build.start();
        build.join(60000);
        assertFalse(build.isAlive());
    }

    @Test
    public void aDestroyedEntityLeavesNoLightBehind() throws Exception {
        Entity[] lit = { EntityFactory.createFirefly("firefly", 0, 0), EntityFactory.createPoisonCloud("poisonCloud", 0, 0),
                EntityFactory.createChest("chest", 0, 0), EntityFactory.createShop("shop", 0, 0),
                EntityFactory.createExitSign("exitSign", 0, 0), EntityFactory.createLava("lava", 0, 0) };
        for (Entity e : lit) {
            e.initComponents();
            String before = LightManager.describe();
            int lights = Integer.parseInt(before.substring(before.lastIndexOf(' ') + 1));
            e.destroy();
            assertTrue(e.getTypeId(), LightManager.describe().endsWith("/ " + (lights - 1)));
        }
    }

    @Test
    public void thePlayerRunsJumpsAndStrikes() throws Exception {
        Vector2f pos = GameHelpers.getPersistentPlayer().getPosition();
        float startX = pos.x;
        float startY = pos.y;
        w.keysDown.add(Input.KEY_RIGHT);
        w.step(20);
        w.keysDown.clear();
        assertTrue(pos.x > startX);

        float highest = pos.y;
        w.keysDown.add(Input.KEY_Z);
        for (int i = 0; i < 15; i++) {
            w.step(1);
            highest = Math.min(highest, pos.y);
        }
        w.keysDown.clear();
        assertTrue(highest < startY - 8);

        w.step(60);
        boolean struck = false;
        w.keysDown.add(Input.KEY_X);
        for (int i = 0; i < 10; i++) {
            w.step(1);
            struck |= !GameHelpers.isPlayerWeaponStrikeConsumed();
        }
        w.keysDown.clear();
        assertTrue(struck);
    }

    @Test
    public void aCoinPickedUpAddsGoldAndScore() throws Exception {
        // The HUD's score ticks as in the first game of a run.
        GameHud.bufferedScoreTickCount = 0;
        int gold = GameHelpers.getPlayerMoney();
        GameHelpers.spawnPickupOccasionally(PickupType.COIN, GameHelpers.getPersistentPlayer().getMidPoint(), 1);
        // The new coin is the last pickup listed; the player follows it until it is collected.
        ArrayList<Entity> pickups = EntityManager.getMatchingEntities("Pickup");
        Entity coin = pickups.get(pickups.size() - 1);
        for (int i = 0; i < 200 && GameHelpers.getPlayerMoney() == gold; i++) {
            w.step(1);
            moveTo(coin.getPosition().x, coin.getPosition().y);
        }
        // Coins the stage left lying near it may be picked up on the way.
        int gained = GameHelpers.getPlayerMoney() - gold;
        assertTrue(gained >= 1);
        assertEquals(gained * GlobalSettings.pointsPerCoin, SessionManager.currentScore);
        // The HUD's score counts up to the score and stops there.
        w.step(60);
        assertEquals(SessionManager.currentScore, GameHud.bufferedScore);
    }

    @Test
    public void anEnemyTurnedAroundAtAWallKeepsItsNewDirection() throws Exception {
        BufferedDirection dir = new BufferedDirection();
        dir.setAbsoluteDirection(Direction.RIGHT);
        dir.update(20);
        assertEquals(Direction.RIGHT, dir.getDirection());
    }

    @Test
    public void aStagePlaysOneOfTheGameTracks() throws Exception {
        // The track played before fades out first.
        w.step(50);
        boolean playing = false;
        for (int i = 1; i <= 14; i++) {
            playing |= MusicManager.isTrackPlaying(String.format("Dungeoning%02d", i));
        }
        assertTrue(playing);
    }

    @Test
    public void aNewGameStartedWhileAHudMessageSlidesRuns() throws Exception {
        GameHud.addTextMessage("Door key required.", 97);
        w.step(70);
        main = w.newGame();
        w.step(40);
        assertEquals(GlobalSettings.gameStateId_MainGame, w.state().getID());
    }

    @Test
    public void theLongFramesAroundAStageBuildKillNoEnemy() throws Exception {
        // In the real window the frame that builds a new game's first stage began before it, and
        // the next one holds the build and the first draw; both may be long.
        ((StateStartScreen) w.game().getState(3)).startNewGame(w.game());
        w.updateAndRender(400);
        w.updateAndRender(400);
        w.step(10);
        assertEquals(0, SessionManager.level_numEnemiesKilled);
        // A stage built after a door.
        main.startStage();
        w.updateAndRender(400);
        w.step(10);
        assertEquals(0, SessionManager.level_numEnemiesKilled);
        // Frames on a machine that draws slowly.
        for (int i = 0; i < 5; i++) {
            w.updateAndRender(60);
        }
        assertEquals(0, SessionManager.level_numEnemiesKilled);
    }

    @Test
    public void theDeathMusicPlaysAfterAFadeCutShort() throws Exception {
        MusicManager.playTitleMusic();
        w.step(60);
        assertTrue(MusicManager.isTrackPlaying("DungeoningIntro"));
        // The game track starts before Slick has finished fading the title.
        MusicManager.selectAndPlayGameTrack();
        MusicManager.update(w, 1000);
        MusicManager.playDeathMusic();
        w.step(120);
        assertTrue(MusicManager.isTrackPlaying("DungeoningIntro"));
        // Asked for again while it fades out for a game track.
        MusicManager.selectAndPlayGameTrack();
        MusicManager.playDeathMusic();
        w.step(80);
        assertTrue(MusicManager.isTrackPlaying("DungeoningIntro"));
    }

    @Test
    public void musicTurnedOffWhileATrackWaitsStaysSilent() throws Exception {
        MusicManager.playTitleMusic();
        w.step(60);
        MusicManager.selectAndPlayGameTrack();
        SaveGame.musicActive = 0;
        w.step(80);
        SaveGame.musicActive = 1;
        int playing = 0;
        for (int i = 1; i <= 14; i++) {
            Music m = ResourceManager.getMusic(String.format("Dungeoning%02d", i));
            if (m.playing()) {
                playing++;
                assertEquals(0f, m.getVolume(), 0f);
            }
        }
        assertEquals(1, playing);
    }

    @Test
    public void theKeyedExitDoorLeadsThroughTheSummaryToTheNextStage() throws Exception {
        Map first = LevelSystem.map;
        GameHelpers.getPlayerPickupComonent().addPickup(PickupType.DOOR_KEY);
        moveTo(first.doorPos2.x * 16 + 8, first.doorPos2.y * 16 + 16);
        w.keysDown.add(Input.KEY_UP);
        w.step(3);
        w.keysDown.clear();
        w.step(1);
        assertEquals(StateMainGame.Summary.LEVEL_COMPLETE, main.summary);
        assertEquals(1, SessionManager.currentGameStage);
        assertEquals(0, GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.DOOR_KEY));

        // JUMP counts only once the summary's input delay is over.
        w.press(Input.KEY_Z);
        assertSame(first, LevelSystem.map);
        w.step(60);
        w.press(Input.KEY_Z);
        assertEquals(StateMainGame.Summary.NONE, main.summary);
        assertNotSame(first, LevelSystem.map);
    }

    @Test
    public void deathShowsTheGameOverSummarySavesTheHiScoreAndReturnsToTheStart() throws Exception {
        SaveGame.saveValue("HISCORE", "10");
        SessionManager.currentScore = 500;
        // Life runs down to its new value over a few frames.
        GameHelpers.getPlayerLifeComponent().getLife().setValue(0);
        w.step(50);
        assertEquals(StateMainGame.Summary.GAME_OVER, main.summary);
        assertEquals("500", SaveGame.loadValue("HISCORE", "0"));

        w.step(160);
        w.press(Input.KEY_Z);
        w.step(100);
        assertEquals(GlobalSettings.gameStateId_StartScreen, w.state().getID());
    }

    @Test
    public void theLastStageEndsWithTheArtifactAndSavesNewGamePlus() throws Exception {
        SaveGame.newGamePlusLevel = 0;
        GameStats.setCurrentGameNewGamePlusLevel(0);
        stage(15);
        w.step(1);
        Entity chest = EntityManager.getEntity("chestEndGame");
        moveTo(chest.getPosition().x, chest.getPosition().y);
        // UP opens the chest; then the player is put onto what spills out, the artifact among it.
        // The ending waits ten seconds with the world running; the player must not die in it.
        GlobalSettings.cheat_noPlayerDeath = true;
        w.keysDown.add(Input.KEY_UP);
        for (int i = 0; i < 600 && main.summary != StateMainGame.Summary.GAME_COMPLETE; i++) {
            w.step(1);
            for (Entity pickup : EntityManager.getMatchingEntities("Pickup")) {
                moveTo(pickup.getPosition().x, pickup.getPosition().y);
            }
        }
        w.keysDown.clear();
        assertEquals(StateMainGame.Summary.GAME_COMPLETE, main.summary);

        w.step(520);
        w.press(Input.KEY_Z);
        w.step(1);
        GlobalSettings.cheat_noPlayerDeath = false;
        assertEquals(GlobalSettings.gameStateId_StartScreen, w.state().getID());
        assertEquals("1", SaveGame.loadValue("newGamePlusLevel", "0"));
    }

    @Test
    public void theShopOpensOnceAndAPurchaseTakesTheGold() throws Exception {
        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
        pc.addPickup(PickupType.COIN, 500);
        // The player posts ACTIVATE_SHOP on every frame UP is held.
        MessageSystem.postMessage(MessageType.ACTIVATE_SHOP, ShopType.POTIONS.ordinal());
        w.step(1);
        assertTrue(main.shopOpen);
        assertEquals(ShopType.POTIONS, main.shop.shopType);
        int row = main.shop.itemList_POTIONS.size();

        w.press(Input.KEY_SPACE);
        assertTrue(GameHelpers.getPlayerMoney() < 500);
        int gold = GameHelpers.getPlayerMoney();

        // FIRE closes the shop and also accepts; the accept must not buy after the shop closes.
        w.press(Input.KEY_X);
        w.step(1);
        assertFalse(main.shopOpen);
        assertEquals(gold, GameHelpers.getPlayerMoney());
        assertNull(MessageSystem.peekMessage());
        assertEquals(row, main.shop.itemList_POTIONS.size());
    }

    @Test
    public void escapeOpensAndClosesTheMenu() throws Exception {
        w.press(Input.KEY_ESCAPE);
        assertTrue(main.menuOpen);
        // A new player has nothing to consume; the consumables tab and its empty list still draw.
        w.press(Input.KEY_DOWN);
        w.press(Input.KEY_Z);
        w.press(Input.KEY_DOWN);
        w.press(Input.KEY_ESCAPE);
        w.step(1);
        assertFalse(main.menuOpen);
    }

    @Test
    public void acceptAndDescribeOnTheEmptyConsumablesTabDoNothing() throws Exception {
        w.press(Input.KEY_ESCAPE);
        w.press(Input.KEY_DOWN);
        w.press(Input.KEY_Z);
        w.press(Input.KEY_A);
        w.press(Input.KEY_SPACE);
        // Up and accept in one frame would read row -1.
        w.keysDown.add(Input.KEY_UP);
        w.press(Input.KEY_SPACE);
        w.keysDown.clear();
        assertEquals(GlobalSettings.gameStateId_MainGame, w.state().getID());
        assertTrue(main.menuOpen);
    }

    @Test
    public void soundsTurnedOffInTheMenuStaySilent() throws Exception {
        Sound sound = ResourceManager.getSound("menuOpen");
        SaveGame.soundsActive = 1;
        ResourceManager.playSound("menuOpen");
        assertTrue(sound.playing());
        sound.stop();

        // Menu, down the tabs to System, into it, down to Sounds, accept.
        w.press(Input.KEY_ESCAPE);
        for (int i = 0; i < 3; i++) w.press(Input.KEY_DOWN);
        w.press(Input.KEY_Z);
        for (int i = 0; i < 3; i++) w.press(Input.KEY_DOWN);
        w.press(Input.KEY_SPACE);
        assertEquals(0, SaveGame.soundsActive);
        // Opening the menu played it while sounds were still on.
        sound.stop();
        ResourceManager.playSound("menuOpen");
        SaveGame.soundsActive = 1;
        assertFalse(sound.playing());
    }

    @Test
    public void aShieldEquippedInTheMenuGuardsWithItsOwnResistance() throws Exception {
        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
        pc.addPickup(PickupType.SHIELD_IRON);
        for (int i = 0; i < pc.pickupList.size(); i++) {
            if (pc.pickupList.get(i).pickupType == PickupType.SHIELD_IRON) main.menu.activateItem(i);
        }
        assertEquals(PickupType.SHIELD_IRON, pc.getEquippedShield().pickupType);
        CmpShield shield = (CmpShield) GameHelpers.getPersistentShield().getComponent("CmpShield");
        assertEquals(5f, shield.shieldPhysicalDamageAdjust(10f), 0.001f);
    }

    @Test
    public void theEditorOpensFromPlayAndReturnsToTheSameStage() throws Exception {
        Map map = LevelSystem.map;
        w.press(Input.KEY_E);
        w.step(1);
        assertEquals(GlobalSettings.gameStateId_Editor, w.state().getID());
        w.step(110);
        // A key is held for several frames; back in the game it must not count again.
        w.keysDown.add(Input.KEY_E);
        w.step(10);
        w.keysDown.clear();
        w.step(1);
        assertEquals(GlobalSettings.gameStateId_MainGame, w.state().getID());
        assertSame(map, LevelSystem.map);
    }

    @Test
    public void mTogglesTheMapOverview() throws Exception {
        w.press(Input.KEY_M);
        assertTrue(GlobalDebug.canDraw(DebugDrawComponents.SHOW_MAP));
        w.press(Input.KEY_M);
        assertFalse(GlobalDebug.canDraw(DebugDrawComponents.SHOW_MAP));
    }
}
