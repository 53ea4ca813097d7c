/*
 * Runs the player entity each frame. It reads input and probes the level for contacts, then turns
 * these into velocity, ladder climbing, wall slides and jumps, fall damage, shield and weapon
 * requests, light, sprite frame and footstep sounds. update calls testCollision first, so every
 * contact flag it reads comes from that frame's starting position. The two CollisionHandler
 * overloads receive hits from entities and projectiles, and both send harm through processPayload,
 * which applies fire, poison, magic and spike effects to the life component and returns only the
 * physical share for the caller to apply. Fields such as alive, onLadder, bypassPlayerInput, the
 * cooldown timers and lastStandingPosition carry state between frames and tie these paths
 * together.
 */
package com.normelix.components;

import com.normelix.base.BuildModes;
import com.normelix.base.ButtonCodes;
import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PayloadType;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.music.ProceduralMusicManager;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.ColorManager;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameHud;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.InputSystem;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.LocationManager;
import com.normelix.platformer.Logger;
import com.normelix.platformer.MessageSystem;
import com.normelix.platformer.MusicManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.PayloadManager;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.ResourceManager;
import com.normelix.platformer.SaveGame;
import com.normelix.platformer.ScreenWipe;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SessionManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.platformer.ToolTipManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Component attached to the player entity; as an ICollisionResponder it is handed contacts from
 * other entities and from projectiles through the two CollisionHandler overloads.
 */
public class CmpPlayer extends Component implements ICollisionResponder {

    /**
     * Base horizontal acceleration and jump impulse copied from GlobalSettings at construction;
     * most uses pass them through the player stats adjustments first, so these hold the unmodified
     * values.
     */
    public float runForce;
    public float jumpForce;
    /**
     * Contact flags rewritten by testCollision at the start of each update. ColLeft and ColRight
     * probe one unit beyond the contracted side and ColLeft2 and ColRight2 probe two, so the 2
     * variants also report a wall one unit further away and are the ones that drive wall sliding.
     * ColBottom2 probes just inside the bottom edge and signals that the body is sunk into solid
     * ground.
     */
    boolean ColTop;
    boolean ColLeft;
    boolean ColRight;
    boolean ColBottom;
    boolean ColBottom2;
    boolean ColLeft2;
    boolean ColRight2;
    /**
     * Milliseconds before another ground jump is accepted; set to GlobalSettings.delayBetweenJumps
     * on each jump, counted down by delta and clamped at zero.
     */
    int jumpDelay;
    /**
     * Side used for shield blocking, weapon aim and lunges; movement and wall jumps set facingDir
     * to the same value, and facingDir is what drives sprite flipping and the jump-back direction.
     */
    Direction direction = Direction.LEFT;
    int shootDelay = 1000;
    /**
     * wallJumpCooldown (500 after a wall jump) and quickHealthCooldown (200 after a quick heal)
     * count down by delta in milliseconds. jumpBackCooldown is set to 200 but is decremented by
     * one per update, so it lasts 200 updates.
     */
    int wallJumpCooldown = 0;
    int jumpBackCooldown = 0;
    int quickHealthCooldown = 0;
    /**
     * Point light owned by this component: created in init, repositioned and recoloured in every
     * update, removed in destroy.
     */
    Light light = null;

    /**
     * True from a jump until the jump button is released. While it is true a wall jump and a
     * ladder jump are refused. Releasing the button while still rising cuts the upward speed to 30
     * percent, which gives a shorter hop.
     */
    boolean jumpHeld = false;
    CollisionBox collisionBox = null;

    Direction facingDir = Direction.LEFT;

    /**
     * animTime is walk-cycle progress kept in [0,1) and advanced by horizontal speed; animFrame is
     * the sprite index derived from it. Example: animTime 0.5 gives (int)(0.5*8)+18 = 22.
     */
    int animFrame = 0;
    float animTime = 0;

    float swordSwipeTime = 0;

    /**
     * Cleared once when life reaches zero. While it is false both collision handlers ignore hits,
     * and update runs the death sequence that waits for a button press before returning to the
     * start screen.
     */
    boolean alive = true;
    /**
     * Milliseconds since the last footstep sound; another one plays only after more than 100, so a
     * walk frame that lingers for several updates does not repeat the sound.
     */
    int timeSinceLastFootstepSound = 0;
    /**
     * Public flag for other code to read: true when ColBottom was false in the latest update.
     */
    public boolean inAir = false;
    /**
     * Milliseconds during which doors, chests and shops ignore the player. Door and chest use set
     * it to actionDelayTime (half a second), so holding UP does not repeat the action every frame.
     */
    int actionDelay = 0;
    int actionDelayTime = Utils.SecondsToMilliseconds(0.5f);
    /**
     * While true the player is held on a ladder column: gravity is off, velocity is zeroed and UP
     * and DOWN move the position directly.
     */
    boolean onLadder = false;
    /**
     * Zero while waiting for a button after death; a press sets it to 1, and it then grows by
     * delta each update. Above 49 it starts the closing wipe, and above 50 it leaves to the start
     * screen once the wipe reports finished.
     */
    int deathDelay = 0;

    /**
     * Accumulates milliseconds spent climbing; past 250 it triggers a ladder footstep and flips
     * ladderFrameToggle, which alternates between the two climbing frames.
     */
    int ladderFootstepSoundTimer = 0;
    /**
     * After a weapon switch, further switch presses are ignored for 100 ms.
     */
    int weaponSwitchDelay = 0;
    /**
     * Position at the last update in which the player stood on ground, climbed a ladder or slid on
     * a wall; the drop from here to the next landing sets fall damage. setPlayerPosition resets it
     * so teleports are not measured as falls.
     */
    Vector2f lastStandingPosition = null;
    /**
     * Set on death and on collecting the artifact. It blocks movement, jumping, ladder entry and
     * weapon input while the rest of update keeps running.
     */
    boolean bypassPlayerInput = false;
    /**
     * Set by handleCollectingArtifact. update then waits for a button press to leave to the start
     * screen, and processPayload returns zero, so the player takes no harm.
     */
    boolean gameCompleted = false;

    /**
     * Seconds UP or DOWN has been held while off a ladder; past 0.75 the scrolling offset moves by
     * 70 toward that side.
     */
    float lookUpTimer = 0;
    float  lookDownTimer = 0;

    int ladderFrameToggle = 0;


    /**
     * Copies the global tuning values and allocates lastStandingPosition; setup that needs owner
     * waits for init.
     */
    public CmpPlayer() {
        typeId = "CmpPlayer";
        runForce = GlobalSettings.runForce;
        jumpForce = GlobalSettings.jumpForce;
        jumpDelay = 0;
        lastStandingPosition = new Vector2f();
    }

    /**
     * Creates the light, registers a collision box on the owner with this component as responder,
     * and initialises CmpLife, which must already be on the owner because it is used without a
     * null check. It then marks the entity persistent.
     */
    @Override
    public void init() {
        light = LightManager.createLight();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 3, 1, 8, 14));
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        l.init();
        owner.setPersistent(true);
    }

    /**
     * Restores life to 100 with a maximum of 100 and re-enables input after death or game
     * completion; life is left alone when CmpLife or its life value is missing.
     */
    public void reset() {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l != null && l.getLife() != null) {
            l.getLife().setValue(100f);
            l.getLife().setValue(100f);
            l.getLife().setMax(100f);
        }

        bypassPlayerInput = false;
        gameCompleted = false;
    }

    public void resetVelocity() {
        owner.getVelocity().x = 0;
        owner.getVelocity().y = 0;
    }

    /**
     * Releases the light created in init.
     */
    @Override
    public void destroy() {
        LightManager.removeLight(light);
    }

    /**
     * Called once per frame with delta in milliseconds. The order of steps matters: contact flags
     * are refreshed first, then come death and completion handling, cooldowns, wall slides,
     * landing, jumps, running, ladders, the speed cap, fall damage, camera look, shield and
     * weapon, physics settings, light, and last the sprite and footsteps.
     */
    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // The persistent shield entity and its CmpShield are used without null checks for the run
        // slowdown, stamina cost, aim direction and walk-cycle sync.
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        Entity shieldEntity = GameHelpers.getPersistentShield();
        CmpShield shield = (CmpShield) shieldEntity.getComponent("CmpShield");

        // Frame time in seconds; the per-second rates below are multiplied by it. Example: delta
        // 16 gives 0.016.
        float time = delta / 1000.0f;

        boolean playFootstepSound = false;

        timeSinceLastFootstepSound += delta;

        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");

        boolean moving = false;
        // Must run before any contact flag is read in this update.
        testCollision();

        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

        if (actionDelay > 0) {
            actionDelay -= delta;
            if (actionDelay < 0)
                actionDelay = 0;
        }

        CmpLife playerLife = GameHelpers.getPlayerLifeComponent();
        playerLife.setHurtRecentlyDelay(1.0f);
        if (playerLife.getPoison().getValue()>0.5f) {
            ToolTipManager.recordAction(ToolTipManager.TTAction.POISONED);
        }

        // The music speeds up while life is below a quarter of the unadjusted maximum; with a
        // maximum of 100 that means below 25.
        if (l.life.getValue()<l.life.getMaxUnadjusted()/4f) {
            ProceduralMusicManager.toggleSpeedBoost(true);
        } else {
            ProceduralMusicManager.toggleSpeedBoost(false);
        }

        // Runs only on the update that life first reaches zero, because alive is cleared here; the
        // no-death cheat keeps the player alive at zero life. The equipped weapon type and the
        // current experience are stored in SessionManager's zombie fields.
        if (alive && playerLife.getLife().getValue() <= 0 && GlobalSettings.cheat_noPlayerDeath == false) {
            alive = false;
            onLadder = false;
            GameHud.toggleDeathMessage(1);
            bypassPlayerInput = true;
            MessageSystem.postMessage(MessageSystem.MessageType.GAME_FINISHED, 0);
            ResourceManager.playSound("playerDeath");
            MusicManager.playDeathMusic();
            SessionManager.stagePlayerDiedLast = SessionManager.currentGameStage;
            SessionManager.zombiePickups.addPickup(GameHelpers.getPlayerPickupComonent().getEquippedWeapon().pickupType);
            SessionManager.zombieXp = playerStats.experience;
        }

        // After the artifact ends the game, any of the four buttons (unless
        // SessionManager.delayInput holds input back) updates the new-game-plus level, saves,
        // copies the stats to the all-time totals and enters the start screen.
        if (gameCompleted) {
            int exitGameCompleteDelay = Utils.SecondsToMilliseconds(20f);
            boolean exitGameCompleteMode = false;

            if (!SessionManager.delayInput()) {
                if (InputSystem.isPressedSingle(ButtonCodes.JUMP)
                        || InputSystem.isPressedSingle(ButtonCodes.FIRE)
                        || InputSystem.isPressedSingle(ButtonCodes.GENERAL_ACCEPT)
                        || InputSystem.isPressedSingle(ButtonCodes.MENU)) {
                    exitGameCompleteMode = true;
                }
            }
            if (exitGameCompleteMode) {
                // A first completion from level 0 with no saved level unlocks level 1, and
                // finishing level n (n above 0) writes n+1. Example: completing level 2 saves 3.
                // Finishing level 0 while the save is already above 0 leaves the save unchanged.
                if (GameStats.currentGameNewGamePlusLevel == 0 && SaveGame.newGamePlusLevel == 0) {
                    SaveGame.newGamePlusLevel = 1;
                }
                else if (GameStats.currentGameNewGamePlusLevel > 0){
                    SaveGame.newGamePlusLevel=GameStats.currentGameNewGamePlusLevel+1;
                }
                SaveGame.saveSettings();
                GameStats.copyCurrentGameStatsToAllTime();
                sb.enterState(GlobalSettings.gameStateId_StartScreen);
            }
        }


        // The increment test runs before the press test, so the update with the press only sets
        // deathDelay to 1; counting by delta starts on the next update.
        if (alive == false) {
            if (deathDelay > 0)
                deathDelay += delta;
            if (deathDelay == 0) {
                if (!SessionManager.delayInput()) {
                    if (InputSystem.isPressedSingle(ButtonCodes.JUMP)
                            || InputSystem.isPressedSingle(ButtonCodes.FIRE)
                            || InputSystem.isPressedSingle(ButtonCodes.GENERAL_ACCEPT)
                            || InputSystem.isPressedSingle(ButtonCodes.MENU)) {
                        deathDelay = 1;
                    }
                }
            }
            // Life, alive and deathDelay are reset and the state changes only after ScreenWipe
            // reports the wipe finished, so this branch can wait across many updates.
            if (deathDelay > 50) {
                    if (ScreenWipe.isWipeFinished()) {
                        deathDelay = 0;
                        alive = true;
                        playerLife.getLife().setValue(100);
                        sb.enterState(GlobalSettings.gameStateId_StartScreen);
                        SaveGame.saveSettings();
                        GameStats.copyCurrentGameStatsToAllTime();
                    }
            }
            // startWipe is called on every update while deathDelay is above 49, including the
            // updates spent waiting for the wipe to finish.
            if (deathDelay > 49) {
                ScreenWipe.startWipe(ScreenWipe.WipeMode.HORIZONTAL_CLOSE);
            }

        }




        // quick health

        if (alive == true && quickHealthCooldown == 0 && InputSystem.isPressedSingle(ButtonCodes.HEALTH)) {
            // The 200 ms quickHealthCooldown limits quick heals to one per press window.
            playerStats.quickHealth();
            quickHealthCooldown = 200;
        }

        if (quickHealthCooldown>0) {
            quickHealthCooldown -= delta;
            if (quickHealthCooldown<0)
                quickHealthCooldown=0;
        }


        // weapon cycling

        if (weaponSwitchDelay == 0) {
            // Previous and next are tested separately, so pressing both on one update switches
            // back and then forward; the 100 ms delay only blocks later updates. Both need a
            // CmpPickupContainer on the owner.
            if (InputSystem.isPressedSingle(ButtonCodes.WEAPON_PREV)) {
                CmpPickupContainer pc = (CmpPickupContainer) owner.getComponent("CmpPickupContainer");
                if (pc != null) {
                    pc.switchWeapon(-1);
                    Logger.logMessage("pc.switchWeapon(-1);");

                    weaponSwitchDelay = 100;
                    GameHud.showWeaponName();
                }
            }
            if (InputSystem.isPressedSingle(ButtonCodes.WEAPON_NEXT)) {
                CmpPickupContainer pc = (CmpPickupContainer) owner.getComponent("CmpPickupContainer");
                if (pc != null) {
                    pc.switchWeapon(1);
                    Logger.logMessage("pc.switchWeapon(1);");
                    weaponSwitchDelay = 100;
                    GameHud.showWeaponName();
                }
            }
        } else {
            // Counts the switch lockout down by delta and clamps it at zero.
            weaponSwitchDelay -= delta;
            if (weaponSwitchDelay < 0)
                weaponSwitchDelay = 0;
        }

        // wallSlide marks wall contact while airborne or while pushing into a wall.
        // wallSlideDirection stays DOWN for passive contact and otherwise picks the side where
        // sparks appear.
        boolean wallSlide = false;
        boolean wallGrind = false;
        Direction wallSlideDirection = Direction.DOWN;

        if (onLadder == false && bypassPlayerInput==false) {
            // Pushing into a wall on the left while airborne cancels leftward speed above 5, so
            // the player sticks instead of sliding off. Example: x velocity -40 in the air becomes
            // 0, while -3 is kept.
            if (InputSystem.isPressed(ButtonCodes.LEFT) && ColLeft2 == true) {
                wallSlide = true;
                wallGrind = true;
                wallSlideDirection = Direction.LEFT;

                // counteract player momentum.
                float absx = Math.abs(owner.getVelocity().x);
                if (absx > 5 && ColBottom == false && owner.getVelocity().x < -5)
                    owner.getVelocity().x = 0;
            }

            if (InputSystem.isPressed(ButtonCodes.RIGHT) && ColRight2 == true) {
                wallSlide = true;
                wallGrind = true;
                wallSlideDirection = Direction.RIGHT;

                // counteract player momentum.
                float absx = Math.abs(owner.getVelocity().x);
                if (absx > 5 && ColBottom == false && owner.getVelocity().x > 5)
                    owner.getVelocity().x = 0;
            }

            // Touching a wall while airborne counts as sliding even without directional input, so
            // a wall jump can start from passive contact.
            if ((ColRight2 || ColLeft2) && ColBottom == false) {
                wallSlide = true;
            }


            // Counts the wall-jump cooldown down and clamps it at zero.
            if (wallJumpCooldown > 0) {
                wallJumpCooldown -= delta;
            }
            if (wallJumpCooldown < 0)
                wallJumpCooldown = 0;

            // A wall jump needs airborne wall contact, a fresh jump press, no cooldown and the
            // button released since the last jump. It sets vertical speed to 95 percent of the
            // base jumpForce, and horizontal speed to the adjusted jump force times 19.8 (5.5*3.6)
            // away from the wall; the later cap limits that to 136. The ColLeft2 branch wins when
            // both sides touch.
            if (ColBottom == false && wallSlide && InputSystem.isPressedSingle(ButtonCodes.JUMP) && wallJumpCooldown == 0 && ColBottom == false && jumpHeld == false) {
                owner.getVelocity().y = -jumpForce * 0.95f;
                float adjustedJumpForce = GameHelpers.getPlayerStatsComonent().adjustJumpForce(jumpForce);
                Vector2f footPos = new Vector2f(owner.getMidPoint());
                if (ColLeft2) {
                    owner.getVelocity().x = adjustedJumpForce * 5.5f * 3.6f;
                    footPos.x-=4;
                    ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst,footPos,null,1000);
                    direction = Direction.LEFT;
                    facingDir = Direction.LEFT;
                    SoundManager.playSound("playerJump");
                    ToolTipManager.countWallJumps++;
                } else if (ColRight2) {
                    owner.getVelocity().x = -adjustedJumpForce * 5.5f * 3.6f;
                    footPos.x+=4;
                    ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst,footPos,null,1000);
                    direction = Direction.RIGHT;
                    facingDir = Direction.RIGHT;
                    SoundManager.playSound("playerJump");
                    ToolTipManager.countWallJumps++;
                }
                // jumpHeld, jumpDelay and the 500 ms cooldown keep the same press, or the updates
                // right after it, from starting a second wall jump or a ground jump.
                jumpHeld = true;
                jumpDelay = GlobalSettings.delayBetweenJumps;
                wallJumpCooldown = 500;

            }
        }

        // Sparks appear 6 units to the wall side of the midpoint, with their rate limited through
        // Utils.throttle and each given a random direction and a random lifetime between 10 and
        // 500.
        if (wallSlide && ColBottom == false) {
            Vector2f spp = new Vector2f(owner.getMidPoint());
            if (wallSlideDirection == Direction.LEFT) {spp.x-=6;}
            if (wallSlideDirection == Direction.RIGHT) {spp.x+=6;}
            Vector2f pdir = null;
            if (Utils.throttle(time, 45)) {
                pdir = Utils.createRandomDirection(Rand.gameRandomF() * 100);
                ParticleManager.createParticle(spp, pdir, ParticleManager.ParticleType.spark, Rand.gameRandomRangedInt(10, 500));
            }
        }




        // Velocity is zeroed against contacts: upward into a ceiling, downward onto ground and
        // sideways into a wall. A landing faster than 2 plays the land sound and puffs smoke 8
        // below the midpoint.
        if (ColTop && owner.getVelocity().y < 0) {
            owner.getVelocity().y = 0;
        }
        if (owner.getVelocity().y > 0) {
            if (ColBottom) {
                if (owner.getVelocity().y>2.0f) {
                    SoundManager.playSound("playerLand");
                    Vector2f footPos = new Vector2f(owner.getMidPoint());
                    footPos.y+=8;
                    ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst,footPos,null,1000);
                }
                owner.getVelocity().y = 0;
            }
        }
        if (owner.getVelocity().x > 0 && ColRight) {
            owner.getVelocity().x = 0;
        }
        if (owner.getVelocity().x < 0 && ColLeft) {
            owner.getVelocity().x = 0;
        }

        // A ground jump subtracts the stats-adjusted force from vertical velocity. With DOWN held,
        // the same press does a jump back instead: a smaller hop pushed away from facingDir.
        if (InputSystem.isPressedSingle(ButtonCodes.JUMP) && jumpDelay == 0 && onLadder == false  && bypassPlayerInput==false && ColBottom) {
            float adjustedJumpForce = GameHelpers.getPlayerStatsComonent().adjustJumpForce(jumpForce);
            if (InputSystem.isPressed(ButtonCodes.DOWN) == false) {
                owner.getVelocity().y -= adjustedJumpForce;
                jumpDelay = GlobalSettings.delayBetweenJumps;
                jumpHeld = true;
                SoundManager.playSound("playerJump");
                ToolTipManager.countJumps++;
            } else {
                if (jumpBackCooldown == 0) {
                    // jump back

                    // cancel if in front of ladder



                    boolean inFrontOfLadder = false;
                    // The jump back is cancelled when the midpoint reads map code 2, the same code
                    // that starts ladder climbing below.
                    if (LevelSystem.testMapCollision(owner.getMidPoint().x,owner.getMidPoint().y)==2) {
                        inFrontOfLadder = true;
                    }


                    if (inFrontOfLadder == false) {
                        owner.getVelocity().y -= adjustedJumpForce * 0.45f;
                        // Facing left pushes right and facing right pushes left, each only when no
                        // wall touches that side. Example: adjusted force 200 gives an upward
                        // change of 90 and a sideways change of 90.
                        if (facingDir == Direction.LEFT && ColRight == false)
                            owner.getVelocity().x += adjustedJumpForce * 0.45f;
                        if (facingDir == Direction.RIGHT && ColLeft == false)
                            owner.getVelocity().x -= adjustedJumpForce * 0.45f;
                        jumpDelay = GlobalSettings.delayBetweenJumps;
                        jumpHeld = true;
                        SoundManager.playSound("playerJump");
                        // This cooldown also blocks ladder grabbing below until it runs out.
                        jumpBackCooldown = 200;
                    }
                }
            }



        }

        // Counts jumpDelay down by delta and clamps it at zero.
        if (jumpDelay > 0) {
            jumpDelay -= delta;
        }
        if (jumpDelay < 0)
            jumpDelay = 0;


        // Variable jump height: releasing jump while still rising keeps 30 percent of the upward
        // speed (example: -150 becomes -45). This is skipped while input is bypassed, so jumpHeld
        // stays set then.
        if (jumpHeld && onLadder == false && InputSystem.isPressed(ButtonCodes.JUMP) == false) {
            if (bypassPlayerInput == false) {
                jumpHeld = false;
                if (owner.getVelocity().y < 0) {
                    owner.getVelocity().y *= 0.3f;
                }
            }
        }


        // Acceleration is the stats-adjusted run force per second, halved while the shield is up,
        // halved again in the air, then times 1.6. Example: adjusted force 100, on the ground,
        // delta 16 ms gives 100*0.016*1.6 = 2.56 added per update. Running with the shield up
        // drains 20 stamina per second.
        if (onLadder == false && bypassPlayerInput == false) {
            float adjustedRunForce = GameHelpers.getPlayerStatsComonent().adjustRunForce(runForce);
            if (shield.isShieldUp())
                adjustedRunForce *= 0.5f;
            float currentStamina = GameHelpers.getPlayerStatsComonent().stamina.getValue();
            float runStamina = 20;


            if (InputSystem.isPressed(ButtonCodes.LEFT) && ColLeft == false) {
                if (ColBottom) {
                    owner.getVelocity().x -= adjustedRunForce * time * 1.6f;
                } else {
                    owner.getVelocity().x -= adjustedRunForce * time * 0.5f* 1.6f;
                }
                moving = true;
                direction = Direction.LEFT;
                facingDir = Direction.LEFT;
                if (shield.isShieldUp()) {
                    playerStats.addStamina(-(runStamina * time));
                }
            }
            if (InputSystem.isPressed(ButtonCodes.RIGHT) && ColRight == false) {
                if (ColBottom) {
                    owner.getVelocity().x += adjustedRunForce * time * 1.6f;
                } else {
                    owner.getVelocity().x += adjustedRunForce * time * 0.5f* 1.6f;
                }
                moving = true;
                direction = Direction.RIGHT;
                facingDir = Direction.RIGHT;
                if (shield.isShieldUp()) {
                    playerStats.addStamina(-(runStamina * time));
                }
            }

        }




        // Counted per update rather than by delta, unlike the other cooldowns.
        if(jumpBackCooldown > 0) {
            jumpBackCooldown--;
        }






        // Holding UP grabs a ladder when either probe at x+8, 10 or 15 below the top, reads map
        // code 2. DOWN probes at 17, below the feet, so the player can climb down onto a ladder
        // underneath. Both are blocked during the jump-back cooldown and cancel any plunge attack.
        if (InputSystem.isPressed(ButtonCodes.UP)  && bypassPlayerInput==false) {
            if (onLadder == false) {
                if (jumpBackCooldown == 0 ) {
                    if (LevelSystem.testMapCollision(owner.getPosition().x + 8, owner.getPosition().y + 10) == 2 ||
                            LevelSystem.testMapCollision(owner.getPosition().x + 8, owner.getPosition().y + 15) == 2) {
                        onLadder = true;
                        GameHelpers.getPlayerWeaponComponent().plungeAttack = false;
                    }
                }
            }
        }
        if (InputSystem.isPressed(ButtonCodes.DOWN)  && bypassPlayerInput==false) {
            if (onLadder == false) {
                if (jumpBackCooldown == 0)
                {
                    if (LevelSystem.testMapCollision(owner.getPosition().x + 8, owner.getPosition().y + 17) == 2) {
                        onLadder = true;
                        GameHelpers.getPlayerWeaponComponent().plungeAttack = false;
                    }
                }
            }
        }
        if (onLadder)
            ToolTipManager.recordAction(ToolTipManager.TTAction.CLIMBED_LADDER);

        // In non-release builds the level-reload key posts ACTIVATE_SHOP.
        if (GlobalSettings.buildMode != BuildModes.RELEASE) {
            if (InputSystem.isPressedSingle(ButtonCodes.DEV_RELOAD_LEVEL)) {

                MessageSystem.postMessage(MessageSystem.MessageType.ACTIVATE_SHOP, 0);

            }
        }


        // On a ladder, velocity is zeroed and the position moves directly: 50 per second up or
        // down, or 150 per second down while DOWN and JUMP are held. Example: delta 20 moves 1
        // unit, or 3 when sliding.
        if (onLadder && bypassPlayerInput == false) {
                owner.getVelocity().x = 0;
                owner.getVelocity().y = 0;
                if (InputSystem.isPressed(ButtonCodes.UP)) {
                    owner.getPosition().y -= time * 50;
                    ladderFootstepSoundTimer += delta;
                }
                if (InputSystem.isPressed(ButtonCodes.DOWN)) {
                    if (InputSystem.isPressed(ButtonCodes.JUMP)) {
                        owner.getPosition().y += time * 150;
                        ToolTipManager.recordAction(ToolTipManager.TTAction.SLID_DOWN_LADDER);
                    } else {
                        owner.getPosition().y += time * 50;
                        ladderFootstepSoundTimer += delta;

                        // Climbing down leaves the ladder when the point 10 below the feet reads
                        // map code 1.
                        if (LevelSystem.testMapCollision(owner.getPosition().x + 8, owner.getPosition().y + 16f + 10) == 1) {
                            onLadder = false;
                        }
                    }
                }
                // The player also leaves the ladder when pressing DOWN on ground, or when neither
                // probe, 12 and 16 below the top, reads code 2 any longer.
                if (InputSystem.isPressed(ButtonCodes.DOWN) && ColBottom) {
                    onLadder = false;
                }

                if (LevelSystem.testMapCollision(owner.getPosition().x + 8, owner.getPosition().y + 12) != 2 &&
                        LevelSystem.testMapCollision(owner.getPosition().x + 8, owner.getPosition().y + 16f) != 2) {
                    onLadder = false;
                }

                // A fresh jump press without DOWN jumps off the ladder. Every other update clears
                // jumpHeld, so a jump still held from before grabbing must be pressed again.
                if (InputSystem.isPressedSingle(ButtonCodes.JUMP) && jumpHeld == false && InputSystem.isPressed(ButtonCodes.DOWN) == false) {
                    float adjustedJumpForce = GameHelpers.getPlayerStatsComonent().adjustJumpForce(jumpForce);
                    owner.getVelocity().y -= adjustedJumpForce;
                    jumpDelay = GlobalSettings.delayBetweenJumps;
                    jumpHeld = true;
                    onLadder = false;
                } else {
                    jumpHeld = false;
                }
                // Snaps x to the tile column that contains x+8. Example: tile size 16 and x 37
                // give (37+8)/16 = 2, so x becomes 32.
                int idealX = (int) ((owner.getPosition().x + 8) / GlobalSettings.tileSize) * GlobalSettings.tileSize;
                owner.getPosition().x = idealX;

        }

        // Caps horizontal speed at 136 each way after the input, wall-jump and jump-back impulses;
        // the lunge added further down is only capped on the next update.
        float maxRunSpeed = 136;
        owner.getVelocity().x = Utils.clamp(owner.getVelocity().x, -maxRunSpeed, maxRunSpeed);

        // Fall damage uses the drop since lastStandingPosition, with y growing downward. Drops up
        // to 128 cost nothing; beyond that damage is interpolated from 5 up to 100 at 320 and held
        // at 100 past that, before the stats adjustment. Example: a drop of 224 gives
        // (224-128)/192 = 0.5 and 52.5 damage.
        if (ColBottom) {
            float yDiff = owner.getPosition().y - lastStandingPosition.y;
            float fallDamage = 0;

            float fallHeightMin = 128f;
            float fallHeightMax = 320f;

            if (yDiff>fallHeightMin) {
                float lerpValue = (yDiff-fallHeightMin)/(fallHeightMax-fallHeightMin);
                lerpValue = Utils.clamp(lerpValue,0,1);

                fallDamage = Utils.Lerp(5, 100, lerpValue);

                fallDamage = GameHelpers.getPlayerStatsComonent().adjustFallDamage(fallDamage);

                // The fall counts as fatal when the adjusted damage exceeds the current life
                // value.
                if (fallDamage > playerLife.life.getValue())
                    GameStats.increaseStat(GameStats.StatCatagories.FATAL_FALLS);

                GameHelpers.getPlayerLifeComponent().applyDamage(fallDamage);

                TinyNotificationManager.creatNewPlayerDamage((int)fallDamage, owner.getMidPoint());
                SoundManager.playSound("fallDamage");
                SoundManager.playSound("playerDamage");

            }


            // Refreshed on every grounded update, so the next fall is measured from here.
            lastStandingPosition.set( owner.getPosition());
        }

        // Ladder and wall-slide updates also refresh the reference point, so climbing down or
        // sliding along a wall is never scored as a fall.
        if (onLadder) {
            lastStandingPosition.set( owner.getPosition());
        }


        // Holding DOWN takes priority over UP once both timers pass 0.75 seconds; releasing both
        // returns the offset to 0.
        if (onLadder == false) {

            if (InputSystem.isPressed(ButtonCodes.DOWN)) {
                lookDownTimer += time;
            } else
                lookDownTimer = 0;

            if (InputSystem.isPressed(ButtonCodes.UP)) {
                lookUpTimer += time;
            } else
                lookUpTimer = 0;

            float lookTime = 0.75f;
            if (lookDownTimer > lookTime) {
                ScrollingManager.setLookUpDownOffset(70);
            }
            else if (lookUpTimer > lookTime) {
                ScrollingManager.setLookUpDownOffset(-70);
            } else {
                ScrollingManager.setLookUpDownOffset(0);
            }
        }


        // stuff with the shield

        shieldEntity.getPosition().x = owner.getMidPoint().x;
        // The shield follows the player's midpoint on every update, and holding SHIELD asks
        // CmpShield to be used on every update it is held.
        shieldEntity.getPosition().y = owner.getMidPoint().y;

        boolean playerShieldItem = true;
        if (playerShieldItem == true) {
            if (InputSystem.isPressed(ButtonCodes.SHIELD)) {
                shield.requestUse();
            }
        }

        // stuff with weapons

        Entity weaponEntity = EntityManager.getEntity("weapon");
        // Weapon input runs only when an entity named weapon exists, has CmpWeapon and input is
        // not bypassed. The weapon is placed at the midpoint, and both the weapon and the shield
        // are given the aim direction.
        if (weaponEntity != null) {
            if (bypassPlayerInput == false) {
                CmpWeapon cw = (CmpWeapon) weaponEntity.getComponent("CmpWeapon");
                if (cw != null) {


                    weaponEntity.getPosition().x = owner.getMidPoint().x;
                    weaponEntity.getPosition().y = owner.getMidPoint().y;

                    if (direction == Direction.LEFT) {
                        cw.playerDirection = Direction.LEFT;
                        shield.playerDirection = Direction.LEFT;
                    } else {
                        cw.playerDirection = Direction.RIGHT;
                        shield.playerDirection = Direction.RIGHT;
                    }

                    // FIRE requests an attack. With DOWN held it also sets a lunge when on the
                    // ground, or a plunge when falling faster than 10.
                    if (InputSystem.isPressedSingle(ButtonCodes.FIRE) && onLadder == false) {
                        cw.requestUse = true;

                        if (InputSystem.isPressed(ButtonCodes.DOWN)) {
                            if (ColBottom) {
                                cw.setLungeAttack(true);
                            }

                            if (ColBottom == false && owner.getVelocity().y > 10) {
                                cw.setPlungeAttack(true);
                            }
                        }
                    }

                    // Each press of TARGET flips the weapon's targeting on or off.
                    if (InputSystem.isPressedSingle(ButtonCodes.TARGET)) {
                        if (cw.targettingActive) {
                            cw.setTargetting(false);
                        } else {
                            cw.setTargetting(true);
                        }
                    }

                    // A lunge that has not been consumed adds 5 to horizontal speed toward
                    // direction, once, unless a wall blocks that side; consumeLunge is called in
                    // both cases.
                    if (cw.isLungeConsumed() == false) {
                        float lungeVelocity = 5;
                        if (direction == Direction.LEFT && ColLeft == false) {
                            owner.getVelocity().x -= lungeVelocity;
                        } else if (direction == Direction.RIGHT && ColRight == false) {
                            owner.getVelocity().x += lungeVelocity;
                        }
                        cw.consumeLunge();
                    }

                }
            }
        }

        // While the feet are sunk into solid ground, the body is lifted by 1 on each update until
        // the probe clears.
        if (ColBottom2)
            owner.getPosition().y-=1;

        // On ground, gravity is off and friction depends on whether run input was given this
        // update. In the air, air friction and gravity apply. Sliding on a wall while falling
        // faster than 1 swaps in the moving friction.
        if (onLadder == false) {
            if (ColBottom) {
                if (moving)
                    sp.horizontalFriction = GlobalSettings.frictionMoving;
                else
                    sp.horizontalFriction = GlobalSettings.frictionRest;
                sp.applyGravity = false;
            } else {
                sp.horizontalFriction = GlobalSettings.frictionAir;
                sp.applyGravity = true;
            }
            if (wallSlide && owner.getVelocity().y > 1) {

                sp.horizontalFriction = GlobalSettings.frictionMoving;
            }
        }

        if (wallSlide)  {
            lastStandingPosition.x = owner.getPosition().x;
            lastStandingPosition.y = owner.getPosition().y;
        }
        // The ladder turns gravity off last, after the branches above that skip ladder updates.
        if (onLadder)
            sp.applyGravity = false;


        // Light colour depends on the owner's current status

        Color c = ColorManager.colourPlayerLight;

        // Player stats may replace the light colour, and the brightness adjustment scales the base
        // value 70 passed to light.set.
        Color adjustedLight = GameHelpers.getPlayerStatsComonent().getLightAdjustment();
        float adjustedLightBrightness = GameHelpers.getPlayerStatsComonent().getLightBrightnessAdjustment();

        if (adjustedLight != null)
            c = adjustedLight;

        if (light != null) {
            light.set(owner.getMidPoint(), c, (int) (70 * adjustedLightBrightness), true);
        }

        inAir = false;
        if (ColBottom == false)
            inAir = true;

        // The walk cycle advances by 2 percent of horizontal speed per second and wraps into
        // [0,1). Example: speed 100 for 0.5 s adds 1.0, which wraps back to 0.
        float moveSpeed = Math.abs(owner.getVelocity().x);
        animTime += time * moveSpeed * 0.02f;
        while (animTime >= 1)
            animTime -= 1;


        RendSimple rs = (RendSimple) owner.getRenderComponent();



        // Player animation based on current state of weapon. Extra frames are required for attacks with equipped weapons.

        int weaponAnimOverride = 0;
        // The weapon may supply a sprite index that overrides the player's own. Horizontal speed
        // under 0.1 resets the walk cycle of the player, the weapon and the shield together, so
        // they restart in step.
        if (weaponEntity != null) {
            CmpWeapon cw = (CmpWeapon) weaponEntity.getComponent("CmpWeapon");
            if (cw != null) {
                weaponAnimOverride = cw.getPlayerAnimFrameOverride();
                if (owner.getVelocity().x > -0.1f && owner.getVelocity().x < 0.1f) {
                    cw.setPlayerWalkCycleProgress(0);
                    shield.setPlayerWalkCycleProgress(0);
                    animTime=0;
                } else {
                    cw.setPlayerWalkCycleProgress(animTime);
                    shield.setPlayerWalkCycleProgress(animTime);
                }
            }
        }

        // Every 250 ms of climbing plays a ladder step and alternates the two climbing frames.
        if (onLadder && ladderFootstepSoundTimer > 250) {
            playFootstepSound = true;
            ladderFootstepSoundTimer = 0;
            if (ladderFrameToggle==0)
                ladderFrameToggle=1;
            else
                ladderFrameToggle=0;
        }

        // Sprite priority: the death frame, then any weapon override (flipped toward facingDir),
        // then the alternating ladder frames, then airborne, standing or walking frames.
        if (alive == false) {
            animFrame = 54;
            rs.setImageId(animFrame);
        } else if (weaponAnimOverride != 0 ) {
            rs.setImageId(weaponAnimOverride);
            rs.setFlipH(!(facingDir == Direction.LEFT));
        } else if (onLadder ) {
            animFrame = 26+ladderFrameToggle;
            rs.setImageId(animFrame);
        } else if (onLadder == false) {
            // Walking frames run from 18 to 25 across the cycle; frames 18 and 22 trigger footstep
            // sounds.
            animFrame = (int)(animTime*8) + 18;
            boolean stationary = false;
            if (owner.getVelocity().x<0.1f && owner.getVelocity().x > -0.1f) {
                stationary = true;
            }
            if (rs != null) {
                // Rising or airborne uses index 18 in both directions, leaving the flip as it was
                // last set.
                if (owner.getVelocity().y < -0.01 || ColBottom == false) {
                    if (facingDir == Direction.LEFT)
                        rs.setImageId(18);
                    if (facingDir == Direction.RIGHT)
                        rs.setImageId(18);
                } else {
                    if (stationary) {
                        animFrame = 0;
                        rs.setImageId(3);
                        if (facingDir == Direction.RIGHT)
                            rs.setFlipH(true);
                        if (facingDir == Direction.LEFT)
                            rs.setFlipH(false);
                    } else {
                        if (facingDir == Direction.LEFT) {
                            rs.setImageId(animFrame);
                            rs.setFlipH(false);
                            if (animFrame == 18 || animFrame == 22) {
                                playFootstepSound = true;
                            }
                        } else if (facingDir == Direction.RIGHT) {
                            rs.setImageId(animFrame);
                            rs.setFlipH(true);
                            if (animFrame == 18 || animFrame == 22) {
                                playFootstepSound = true;
                            }
                        }
                    }
                }
            }
        }
        // A footstep needs more than 100 ms since the last one; off ladders, one of three footstep
        // sounds is picked at random.
        if (playFootstepSound) {
            if (timeSinceLastFootstepSound > 100) {
                if (onLadder == false) {
                    int randSound = Rand.gameRandomRangedInt(0, 2);
                    if (randSound == 0)
                        SoundManager.playSound("footstep01");

                    if (randSound == 1)
                        SoundManager.playSound("footstep02");

                    if (randSound == 2)
                        SoundManager.playSound("footstep03");
                } else {
                    SoundManager.playSound("ladderFootstep");
                }
                timeSinceLastFootstepSound = 0;
            }
        }
    }

    /**
     * Probes the level around a 12.8 by 16 box whose top-left corner is the owner position. The
     * top and bottom probes are pulled in by 2 from each side so that wall contact is not read as
     * floor or ceiling. The side probes sit at mid height.
     */
    private void testCollision() {
        float width = 12.8f;
        float height = 16.0f;
        float width_2 = width/2;
        float height_2 = height/2;
        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        ColRight2 = false;
        ColLeft2 = false;

        ColBottom2 = false;
        ColBottom = false;
        ColRight = false;
        ColLeft = false;
        ColTop = false;



        float contract = 2;

        // ColBottom2 tests one unit inside the bottom edge, so it only fires when the body
        // overlaps solid ground.
        if (LevelSystem.testCollision(x + contract, y + height-1)) { ColBottom2 = true; }
        if (LevelSystem.testCollision(x + width_2, y + height-1)) { ColBottom2 = true; }
        if (LevelSystem.testCollision(x + width -contract, y + height-1)) { ColBottom2 = true; }

        if (LevelSystem.testCollision(x+contract, y)) { ColTop = true; }
        if (LevelSystem.testCollision(x + width_2, y)) { ColTop = true; }
        if (LevelSystem.testCollision(x + width-contract, y)) { ColTop = true; }

        if (LevelSystem.testCollision(x-1+contract, y + height_2)) { ColLeft = true; }
        if (LevelSystem.testCollision(x-2+contract, y + height_2)) { ColLeft2 = true; }

        if (LevelSystem.testCollision(x+width+1-contract, y + height_2)) { ColRight = true; }
        if (LevelSystem.testCollision(x+width+2-contract, y + height_2)) { ColRight2 = true; }

        // Map code 2 just below the feet counts as ground unless a bottom corner 2 units higher
        // also reads code 2, so standing on top of such a column registers while being inside it
        // does not.
        if (LevelSystem.testMapCollision(x, y + height) == 2) { ColBottom = true; }
        if (LevelSystem.testMapCollision(x + width_2, y + height) == 2) { ColBottom = true; }
        if (LevelSystem.testMapCollision(x + width, y + height) == 2) { ColBottom = true; }

        if (ColBottom) {
            if (LevelSystem.testMapCollision(x, y + height-2) == 2) { ColBottom = false; }
            if (LevelSystem.testMapCollision(x + width, y + height-2) == 2) { ColBottom = false; }
        }

        // The solid-tile probes run last, so map code 2 can never clear ground contact that a
        // solid tile gives.
        if (LevelSystem.testCollision(x + contract, y + height)) { ColBottom = true; }
        if (LevelSystem.testCollision(x + width_2, y + height)) { ColBottom = true; }
        if (LevelSystem.testCollision(x + width - contract, y + height)) { ColBottom = true; }




    }

    @Override
    public String describe() {
        return null;
    }


    /**
     * Ends play: input is locked, the game is marked completed so update waits for the exit press
     * and processPayload stops all harm, and the end-sequence message is posted.
     */
    public void handleCollectingArtifact(PickupManager.PickupDescriptor pd) {
        bypassPlayerInput = true;
        gameCompleted = true;
        MessageSystem.postMessage(MessageSystem.MessageType.ACTIVATE_END_SEQUENCE,0);
    }


    /**
     * An attack is blockable when it lies on the side the player faces, judged by x only; an
     * attack at exactly the same x never is. The result is false whenever the shield is cooling
     * down after a hit. Example: player at x 100 facing RIGHT and an attack at 120 gives true.
     */
    public boolean isAttackBlockable(Vector2f playerPos, Vector2f attackPos) {
        float xDiff = 0;
        xDiff = attackPos.x - playerPos.x;
        boolean blockable = false;
        if (xDiff > 0 && direction == Direction.RIGHT)
            blockable = true;
        if (xDiff < 0 && direction == Direction.LEFT)
            blockable = true;

        Entity shieldEntity = GameHelpers.getPersistentShield();
        CmpShield shield = (CmpShield) shieldEntity.getComponent("CmpShield");
        if (shield.isCoolingDownAfterHit()) {
            return false;
        }

        return blockable;
    }

    /**
     * Called for each entity touching the player. It first works out damage from the enemy's
     * payload, through the shield when that faces the attacker. It then handles interaction by
     * type id (poison cloud, pickup, door, chests, shop). Last, it applies any physical damage
     * with recoil.
     */
    @Override
    public void CollisionHandler(Entity e, Component c) {
        if (!alive)
            return;
        float damage = 0f;
        float rfs = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.RESIST_SPIKES);
        float rff = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.RESIST_FIRE);
        float rfp = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.RESIST_POISON);
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

        Entity shieldEntity = GameHelpers.getPersistentShield();
        CmpShield shield = (CmpShield) shieldEntity.getComponent("CmpShield");

        boolean shieldUp = shield.isShieldUp();
        boolean blockable = isAttackBlockable(owner.getMidPoint(), e.getMidPoint());

        GameBalancing.EnemyConfig enemyConfig = GameBalancing.getEnemy(e.getEnemyType());

        // handle shield & apply payload

        if (blockable && shieldUp && shield.isCoolingDownAfterHit() == false) {
            // hit the shield
            damage = processPayload(enemyConfig.payloadType, true);

            // bounce player
            if (damage > 0.001f) {
                // When physical damage still comes through a block, player and enemy are pushed 80
                // apart in opposite directions and the shield records a hit. The shield-adjusted
                // amount is still applied below.
                float reboundForce = 80;

                if (direction == Direction.LEFT) {
                    owner.getVelocity().x += reboundForce;
                    e.getVelocity().x -= reboundForce;
                }
                if (direction == Direction.RIGHT) {
                    owner.getVelocity().x -= reboundForce;
                    e.getVelocity().x += reboundForce;
                }

                shield.takeHit();

            }
        } else {
            // hit the player
            if (enemyConfig.payloadType != null) {
                damage = processPayload(enemyConfig.payloadType, false);
            }
        }


        // remove poison clouds
        if (e.getTypeId() == "poisonCloud") {
            // A poison cloud is destroyed after its payload has been processed.
            e.destroy();
        }

        // Collectable pickups go into the CmpPickupContainer. Coins also add score, and the
        // artifact ends the game. Arrow and rock bundles add 1, 5, 10 or 15 single items by type,
        // and every other class, coins included, adds its own type. Most classes post a HUD
        // message, and the pickup is consumed after its landing sound.
        if (e.getTypeId() == "Pickup") {
            CmpPickup pickup = (CmpPickup) e.getComponent("CmpPickup");
            if (pickup.canBeCollected()) {
                CmpPickupContainer pc = (CmpPickupContainer) owner.getComponent("CmpPickupContainer");
                if (pc != null) {
                    PickupManager.PickupDescriptor pd = PickupManager.getPickup(pickup.getPickupType());
                    if (pd.pickupClass == PickupManager.PickupClass.MONEY) {

                        GameStats.increaseStat(GameStats.StatCatagories.GOLD_COLLECTED);
                        SessionManager.currentScore += 1 * GlobalSettings.pointsPerCoin;
                    }
                    if (pd.pickupClass == PickupManager.PickupClass.ARTIFACT) {
                        handleCollectingArtifact(pd);
                    }
                    if (pd.pickupClass == PickupManager.PickupClass.ARROW) {
                        int numArrows = 1;
                        if (pickup.getPickupType() == PickupType.ARROW_5)
                            numArrows=5;
                        if (pickup.getPickupType() == PickupType.ARROW_10)
                            numArrows=10;
                        if (pickup.getPickupType() == PickupType.ARROW_15)
                            numArrows=15;
                        for (int i = 0; i < numArrows; i++) {
                            pc.addPickup(PickupType.ARROW);
                        }
                        GameHud.addTextMessage(pd.name, pd.inventorySpriteId);
                    } else if (pd.pickupClass == PickupManager.PickupClass.ROCK) {
                        int numRocks = 1;
                        if (pickup.getPickupType() == PickupType.ROCK_5)
                            numRocks=5;
                        if (pickup.getPickupType() == PickupType.ROCK_10)
                            numRocks=10;
                        if (pickup.getPickupType() == PickupType.ROCK_15)
                            numRocks=15;
                        for (int i = 0; i < numRocks; i++) {
                            pc.addPickup(PickupType.ROCK);
                        }
                        GameHud.addTextMessage(pd.name, pd.inventorySpriteId);
                    } else {
                        pc.addPickup(pickup.getPickupType());
                    }
                    if (pd.pickupClass == PickupManager.PickupClass.BLADE || pd.pickupClass == PickupManager.PickupClass.BOW
                            || pd.pickupClass == PickupManager.PickupClass.WAND || pd.pickupClass == PickupManager.PickupClass.SLINGSHOT
                    || pd.pickupClass == PickupManager.PickupClass.RING || pd.pickupClass == PickupManager.PickupClass.SCROLL
                    || pd.pickupClass == PickupManager.PickupClass.SHIELD)
                        GameHud.addTextMessage(pd.name, pd.inventorySpriteId);

                    if (pd.pickupClass == PickupManager.PickupClass.POTION || pd.pickupClass == PickupManager.PickupClass.KEY
                            || pd.pickupClass == PickupManager.PickupClass.FOOD) {
                        GameHud.addTextMessage(pd.name, pd.inventorySpriteId);
                    }

                    if (pd.pickupClass == PickupManager.PickupClass.RING) {
                        ToolTipManager.recordAction(ToolTipManager.TTAction.RING_COLLECTED);
                    }
                    if (pickup.getPickupType() == PickupType.BERRY_PILL || pickup.getPickupType() == PickupType.BERRY_WATER
                            || pickup.getPickupType() == PickupType.BERRY_WILLOW)
                        ToolTipManager.recordAction(ToolTipManager.TTAction.BERRY_COLLECTED);

                    if (pd.pickupClass == PickupManager.PickupClass.SCROLL) {
                        ToolTipManager.recordAction(ToolTipManager.TTAction.COLLECTED_SCROLL);
                    }

                    pickup.playLandingSound();
                    pickup.consume();
                }
            }
        }

        // Doors that start a level or stage cannot be used. Pressing UP on a usable door whose
        // delayUse is below 1 posts SWITCH_LEVEL with its target, counts a completed level and
        // adds points; a locked door first spends one door key, or shows a key-required message.
        // Every attempt sets actionDelay.
        if (e.getTypeId() == "door" && actionDelay == 0) {
            CmpDoor door = (CmpDoor) e.getComponent("CmpDoor");
            boolean usableDoor = true;
            if (door.doorType == LocationManager.DoorType.LEVEL_START ) {
                usableDoor = false;
            }
            if (door.doorType == LocationManager.DoorType.STAGE_START ) {
                usableDoor = false;
            }

            if (usableDoor)
                ToolTipManager.recordAction(ToolTipManager.TTAction.STOOD_IN_FRONT_OF_DOOR);
            int numDoorKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.DOOR_KEY);

            if (InputSystem.isPressed(ButtonCodes.UP) && door.delayUse < 1 && usableDoor) {
                if (door.isLocked() == false) {

                    GameStats.increaseStat(GameStats.StatCatagories.LEVELS_COMPLETED);
                    MessageSystem.postMessage(MessageSystem.MessageType.SWITCH_LEVEL, door.targetId);
                    SessionManager.currentScore += GlobalSettings.pointsPerLevel;
                    actionDelay = actionDelayTime;
                } else {
                    if (numDoorKeysHeld > 0) {
                        door.unlock();
                        GameHelpers.getPlayerPickupComonent().removeOnePickupByType(PickupType.DOOR_KEY);
                        MessageSystem.postMessage(MessageSystem.MessageType.SWITCH_LEVEL, door.targetId);
                        GameStats.increaseStat(GameStats.StatCatagories.LEVELS_COMPLETED);
                        GameHud.addTextMessage("Used a door key.", 97);
                        actionDelay = actionDelayTime;
                        SessionManager.currentScore += GlobalSettings.pointsPerLevel;
                    } else {
                        GameHud.addTextMessage("Door key required.", 97);
                        actionDelay = actionDelayTime;
                    }

                }
            }
        }

        // The end-game chest opens on UP without any key and without setting actionDelay.
        if (e.getTypeId() == "chestEndGame" && actionDelay == 0) {
            CmpChest chest = (CmpChest) e.getComponent("CmpChest");
            int numChestKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.CHEST_KEY);
            if (InputSystem.isPressed(ButtonCodes.UP) && (chest.open == false)) {
                chest.open();
            }
        }


        // A shop activates on UP; nothing here sets actionDelay after it.
        if (e.getTypeId() == "shop" && actionDelay == 0) {
            CmpShop shop = (CmpShop) e.getComponent("CmpShop");
            if (InputSystem.isPressed(ButtonCodes.UP)) {
                shop.activate();
            }
        }


        // Chests follow the door pattern: an unlocked chest opens on UP, a locked one spends one
        // chest key, and otherwise a key-required message is shown. Each attempt sets actionDelay.
        if (e.getTypeId() == "chest" && actionDelay == 0) {
            CmpChest chest = (CmpChest) e.getComponent("CmpChest");
            int numChestKeysHeld = GameHelpers.getPlayerPickupComonent().checkForPickup(PickupType.CHEST_KEY);

            ToolTipManager.recordAction(ToolTipManager.TTAction.STOOD_IN_FRONT_OF_CHEST);

            if (InputSystem.isPressed(ButtonCodes.UP) && (chest.open == false)) {
                if (chest.isLocked() == false) {
                    chest.open();
                    actionDelay = actionDelayTime;
                    ToolTipManager.recordAction(ToolTipManager.TTAction.OPENED_CHEST);
                } else {
                    if (numChestKeysHeld > 0) {
                        GameHelpers.getPlayerPickupComonent().removeOnePickupByType(PickupType.CHEST_KEY);
                        GameHud.addTextMessage("Used a chest key.", 96);
                        chest.open();
                        actionDelay = actionDelayTime;
                        ToolTipManager.recordAction(ToolTipManager.TTAction.OPENED_CHEST);

                    } else {
                        GameHud.addTextMessage("Chest key required.", 96);
                        actionDelay = actionDelayTime;
                    }

                }
            }
        }

        // Damage is skipped entirely while CmpLife reports hitFlash. Otherwise blood, recoil away
        // from the other entity (left when the player is left of it), the damage, a sound and a
        // floating number follow.
        if (damage>0) {
            CmpLife l = (CmpLife) owner.getComponent("CmpLife");
            if (l != null) {


                if (l.hitFlash())
                    return;

                Vector2f cp =  new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
                ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat,cp,owner.getVelocity(), 500);


                boolean recoilLeft = false;
                if (owner.getPosition().x < e.getPosition().x) {
                    recoilLeft = true;
                }

                recoilAfterDamage(recoilLeft);

                l.applyDamage(damage);
                SoundManager.playSound("playerDamage");
                TinyNotificationManager.creatNewPlayerDamage((int)damage, owner.getMidPoint());

            }
        }
    }


    /**
     * Knock-back uses the unadjusted runForce. Horizontal speed is set to 0.4*runForce*0.65 away
     * from the hit, and vertical speed to -0.4*runForce*0.9*0.65 unless the player is already
     * rising faster than 2. Example: runForce 500 gives x of plus or minus 130 and y of -117.
     */
    public void recoilAfterDamage(boolean left) {
        float pushForce = runForce * 0.4f;
        if (left)
            pushForce = -pushForce;

        float recoilScale = 0.65f;

        if (owner.getVelocity().y > -2)
            owner.getVelocity().y = -Math.abs(pushForce) * 0.9f * recoilScale;

        owner.getVelocity().x = pushForce * recoilScale;
    }


    /**
     * Handles projectile hits and ignores player-team projectiles. A blocked projectile is
     * consumed with a rebound of 40 and returns before damage is applied, though processPayload
     * still runs for its elemental effects and shield stamina cost. An unblocked projectile has
     * its payload processed, is consumed and deals physical damage with recoil.
     */
    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

        if (!alive)
            return;
        double damage = 10;

        if (p.team == ProjectileManager.ProjectileTeam.player)
            return;

        PayloadType payloadType = ProjectileManager.getPayloadForProjectileType(p.type);

        Entity shieldEntity = GameHelpers.getPersistentShield();
        CmpShield shield = (CmpShield) shieldEntity.getComponent("CmpShield");

        boolean blockable = isAttackBlockable(owner.getMidPoint(), pos);

        boolean shieldUp = shield.isShieldUp();

        if (blockable && shieldUp) {
            p.consume();
            SoundManager.playSound("swordHitWall");

            CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();
            // blocked. Bounce player away.
            float reboundForce = 40.0f;

            if (direction == Direction.LEFT) {
                owner.getVelocity().x += reboundForce;

            }
            if (direction == Direction.RIGHT) {
                owner.getVelocity().x -= reboundForce;
            }

            damage = processPayload(payloadType, true);



            return;
        } else {
            damage = processPayload(payloadType, false);
            ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat,owner.getMidPoint(),owner.getVelocity(), 500);

            p.consume();
        }

        // we were hit.
        if (damage > 0) {
            CmpLife l = (CmpLife) owner.getComponent("CmpLife");
            if (l != null) {
                if (l.hitFlash())
                    return;

                boolean recoilLeft = false;
                // Recoil goes left when the projectile travels left.
                if (p.velocity.x < 0)
                    recoilLeft = true;


                recoilAfterDamage(recoilLeft);

                l.applyDamage((float) damage);
            }
            TinyNotificationManager.creatNewPlayerDamage((int)damage, owner.getMidPoint());


            SoundManager.playSound("playerDamage");
        }

    }

    /**
     * Moves the player and sets lastStandingPosition to the same point, so the move is not
     * measured as a fall at the next landing.
     */
    public void setPlayerPosition(Vector2f pos) {
        owner.getPosition().set(pos);
        lastStandingPosition.set(pos);
    }


    /**
     * Applies fire, poison, magic and spike effects directly to CmpLife and returns the physical
     * damage for the caller to apply. It returns 0 with no effects after game completion, for a
     * null payload, for spike and thorn-bush payloads when any spike resistance is held, and
     * during hit flash.
     */
    public float processPayload(PayloadType payloadType, boolean shieldUp) {
        if (gameCompleted)
            return 0;

        if (payloadType == null)
            return 0;

        CmpLife life = (CmpLife) owner.getComponent("CmpLife");
        Entity shieldEntity = GameHelpers.getPersistentShield();
        CmpShield shield = (CmpShield) shieldEntity.getComponent("CmpShield");



        PayloadManager.PayloadConfig payloadConfig = PayloadManager.getPayload(payloadType);
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

        int resistSpikes = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.RESIST_SPIKES);
        int resistFire = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.RESIST_FIRE);
        int resistPoison = GameHelpers.getPlayerRingsComonent().getEffectStatus(CmpRings.RingEffect.RESIST_POISON);

        float fireAmount = payloadConfig.fire;
        float physicalAmount = payloadConfig.physical;
        float poisonAmount = payloadConfig.poison;
        float spikeAmount = payloadConfig.spike;
        float magicAmount = payloadConfig.magic;



        if (resistSpikes > 0) {
            if (payloadType == PayloadType.PHYS_SPIKE)
                return 0;

            if (payloadType == PayloadType.PHYS_THORN_BUSH)
                return 0;
        }

        if (life.hitFlash())
            return 0;

        // Each point of fire or poison resistance cuts that element by 30 percent, compounding.
        // Example: fire 20 with 2 points gives 20*0.7*0.7 = 9.8.
        for (int i = 0; i< resistFire; i++) {
            fireAmount *= 0.7f;
        }

        for (int i = 0; i< resistPoison; i++) {
            poisonAmount*=0.7f;
        }

        // Physical damage goes through the stats adjustment before any shield adjustment.
        physicalAmount = playerStats.adjustDamageRecieved(physicalAmount);

        if (resistSpikes>0)
            spikeAmount=0f;

        // With the shield up, each part goes through the shield's own adjustment and the payload's
        // shield stamina cost is paid.
        if (shieldUp) {
            fireAmount = shield.shieldFireDamageAdjust(fireAmount);
            physicalAmount = shield.shieldPhysicalDamageAdjust(physicalAmount);
            poisonAmount = shield.shieldPoisonDamageAdjust(poisonAmount);
            spikeAmount = shield.shieldSpikeDamageAdjust(spikeAmount);

            playerStats.addStamina(-payloadConfig.shieldStamina);

               }

        // Element effects apply only above 1. BURNED is shown only when the current fire value is
        // below 0.5.
        if (fireAmount>1) {
            if (life.getFire().getValue()<0.5f) {
                GameHud.addTextMessage("BURNED", 0);
            }
            life.applyFire(fireAmount);
            GameStats.increaseStat(GameStats.StatCatagories.TIMES_ALIGHT);

        }
        if (poisonAmount>1) {
            life.applyPoison(poisonAmount);
            GameHud.addTextMessage("POISON", 0);
            GameStats.increaseStat(GameStats.StatCatagories.TIMES_POISONED);

        }
        if (magicAmount>1) {
            life.applyMagic(magicAmount);
        }
        if (spikeAmount>1) {
            life.applySpike(spikeAmount);
        }

        // Only the physical part is returned, since the other elements have already been applied
        // above.
        return physicalAmount;
    }



}
