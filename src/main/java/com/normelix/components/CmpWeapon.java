/*
 * Drives the player's held weapon as a component. Each update converts the frame delta to seconds
 * and runs one of the per-weapon state machines: the sword cycles IDLE, SWING and COOLDOWN, while
 * the bow, wand and catapult cycle IDLE and COOLDOWN. The update then refreshes the target lock
 * and takes the stamina and magic costs recorded during the tick from the player's stats. The
 * requestUse flag is read during the tick and cleared at its end, so a caller must set it before
 * update runs. During a swing the sword moves and enables the component's own collision box as its
 * hitbox, and other code reads the strike and lunge flags and getDamageAmount when it applies a
 * hit.
 */
package com.normelix.components;

import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.base.SpriteDescriptor;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.ToolTipManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

/**
 * A weapon component attached to a persistent entity; its render component must be a RendMultiple,
 * and sprite slot 0 belongs to the sword swing.
 */
public class CmpWeapon extends Component implements ICollisionResponder {


    /**
     * Selects which update routine runs; NONE and GLAVE have no branch in update, so for them only
     * targeting and stat deduction happen.
     */
    public enum WeaponType {
        NONE,
        SWORD,
        BOW,
        MAGIC,
        GLAVE,
        CATAPULT
    }


    /**
     * Also drives the catapult, so the bow and catapult share one cooldown.
     */
    enum BowStates {
        IDLE, COOLDOWN
    }

    enum SwordStates {
        IDLE, SWING, COOLDOWN
    }

    enum MagicStates {
        IDLE, COOLDOWN
    }

    /**
     * One state per weapon family; only the machine for currentWeapon advances, and the others
     * keep their state until reset.
     */
    BowStates bowState = BowStates.IDLE;
    SwordStates swordState = SwordStates.IDLE;
    MagicStates magicState = MagicStates.IDLE;

    int timer = 0;

    Light light = null;

    /**
     * Written as 0 at the start of every update, so a non-zero value lasts only for the tick that
     * set it.
     */
    int playerAnimFrameOverride = 0;

    /**
     * Pushed in from outside through setPlayerWalkCycleProgress and used only to sway the aimed
     * sprite when there is no target.
     */
    float playerWalkCycleProgress = 0.0f;

    WeaponType currentWeapon = WeaponType.SWORD;

    /**
     * Its ordinal indexes PickupManager.pickupRegister for damage, projectile speed, magic cost
     * and sword images.
     */
    PickupType specificWeaponType = PickupType.SWORD_RUSTY;

    /**
     * Cleared at the end of every update, so a click that lands on a cooldown tick is never queued
     * for later.
     */
    boolean requestUse = false;
    /**
     * Shared by whichever state machine is running; each state change writes 0 to it.
     */
    float stateTimer = 0.0f;

    public Direction playerDirection = Direction.LEFT;

    /**
     * Costs recorded during a tick and subtracted from the player's stats at the end of update,
     * then written back to 0.
     */
    public float staminaUsed = 0.0f;
    public float magicPowerUsed = 0.0f;

    RendMultiple renderComponent = null;

    /**
     * Starts true; a new swing sets it false so the swing can land, and consumeWeaponStrike sets
     * it true again once a hit has been taken.
     */
    boolean strikeConsumed = true;
    boolean lungeConsumed = true;
    boolean plungeAttack = false;
    boolean lungeAttack = false;
    /**
     * Countdown in seconds after a plunge bounce; when it runs out the strike is armed again.
     */
    float plungeAttackDelay = 0.0f;

    boolean targettingActive = false;
    Entity currentTarget = null;

    /**
     * Time spent in sword IDLE since the last cooldown; together with the penalty it decides
     * whether a swing continues the combo.
     */
    float swordIdleTime = 0.0f;
    /**
     * Set to 0.5 by a click during cooldown, which pushes the next idle sum past the 0.2 s combo
     * window.
     */
    float swordIdleTimePenalty = 0.0f;
    /**
     * Cycles through 0, 1 and 2; it scales stamina cost, particle count and damage.
     */
    int swordComboCount = 0;

    public CmpWeapon() {
        typeId = "CmpWeapon";
    }

    @Override
    public void init() {
        // Starts as a 15 by 15 box; setCollisionPosition reshapes it during swings, and the other
        // weapons switch it off.
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0.0f, 0.0f, 15.0f, 15.0f));

        // The cast fails with a ClassCastException if the owner's render component is any other
        // type.
        renderComponent = (RendMultiple) owner.getRenderComponent();
        // This sprite becomes index 0, which updateSword and updateWand fetch with get(0).
        renderComponent.spriteList.add(new SpriteDescriptor(0, false));    // For non rotating sword. Hitbox is seperate.

        owner.setPersistent(true);
        reset();
    }

    /**
     * Returns every state machine to IDLE and drops the target and the attack flags; the weapon
     * choice and the combo counters are kept.
     */
    public void reset() {
        strikeConsumed = true;
        lungeConsumed = true;
        plungeAttack = false;
        lungeAttack = false;

        targettingActive = false;
        currentTarget = null;

        bowState = BowStates.IDLE;
        swordState = SwordStates.IDLE;
        magicState = MagicStates.IDLE;
    }

    @Override
    public void destroy() {
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Milliseconds to seconds, so a delta of 16 becomes 0.016.
        float time = (float) delta / 1000.0f;


        playerAnimFrameOverride = 0;

        // Lunge and plunge only apply to the sword; clearing them keeps their multipliers in
        // getDamageAmount from reaching other weapons.
        if (currentWeapon != WeaponType.SWORD) {
            plungeAttack = false;
            lungeAttack = false;
        }

        switch (currentWeapon) {
            case SWORD:
                updateSword(gc, sb, time);
                break;
            case BOW:
                updateBow(gc, sb, time);
                break;
            case MAGIC:
                updateWand(gc, sb, time);
                break;
            case CATAPULT:
                updateCatapult(gc, sb, time);
                break;
        }


        // Runs after the weapon tick, so a shot fired this tick aims at the target kept from the
        // previous tick.
        updateTargetting();

        // Update any stat change resulting from the last weapon tick.

        Entity playerEntity = EntityManager.getEntity("player");
        if (playerEntity != null) {
            CmpLife cmpLife = GameHelpers.getPlayerLifeComponent();
            CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

            // Costs are applied and cleared only when a life component exists; otherwise they
            // remain and add to the next tick's cost.
            if (cmpLife != null) {
                playerStats.addStamina(-staminaUsed);
                playerStats.addMagicPower(-magicPowerUsed);

                staminaUsed = 0.0f;
                magicPowerUsed = 0.0f;
            }
        }
        requestUse = false;
    }

    /**
     * Sets the angle, image and offsets of the rotated weapon sprite from the facing, a plunge,
     * the current target or the walk sway.
     */
    public void updateAimedWeaponSprite(Image rotatingSpriteImage, Image rotatingSpriteImageFlipped) {
        renderComponent.rotated = true;
        float angle = 0.0f;

        renderComponent.rotatedImage = rotatingSpriteImage;

        CmpLife cmpLife = GameHelpers.getPlayerLifeComponent();
        if (cmpLife != null) {
            // A dead player's weapon is drawn unrotated.
            if (!cmpLife.isAlive()) {
                renderComponent.rotated = false;
            }
        }

        // Base angle and pixel offset for each facing; the plunge case and the aiming code below
        // override the angle.
        if (playerDirection == Direction.LEFT) {
            angle = 90.0f;
            renderComponent.offsetX = 1;
            renderComponent.offsetY = 0;
        }

        if (playerDirection == Direction.RIGHT) {
            angle = 270.0f;
            renderComponent.offsetX = 2;
            renderComponent.offsetY = 0;
        }


        // A plunge points the weapon at 90 degrees and returns early, so the target aim, the sway
        // and the image flip are skipped and the unflipped image set above is kept.
        if (plungeAttack) {
            angle = 90.0f;
            renderComponent.angle = angle;

            if (playerDirection == Direction.LEFT) {
                renderComponent.offsetX = 4;
            }
            if (playerDirection == Direction.RIGHT) {
                renderComponent.offsetX = 9;
            }
            renderComponent.offsetY = 8;
            return;
        }

        // The angle points along the vector from the player to the target, whatever the facing.
        if (currentTarget != null) {
            Vector2f bowDir = new Vector2f();
            bowDir.x = currentTarget.getMidPoint().x - owner.getMidPoint().x;
            bowDir.y = currentTarget.getMidPoint().y - owner.getMidPoint().y;

            angle = Utils.getAngleFromVector(bowDir);
        } else {

            if (playerDirection == Direction.LEFT) {
                angle = 90.0f;
            } else {
                angle = 270.0f;
            }

            // Sway the weapon in time with the walk cycle.
            float amount = 35.0f;  // TODO: Make constant
            // The sway stays within plus or minus 35 degrees; at a progress of 0.5 the sine
            // argument is about 1.59, so the offset is about 35.
            float offset = (float) (Math.sin(playerWalkCycleProgress * 0.3184713f * 10.0f) * amount);
            if (playerDirection == Direction.LEFT) {
                angle -= offset;
            } else {
                angle += offset;
            }
        }


        // Brings the angle into 0 to 360 so the half-circle test below works.
        while (angle < 0.0f)
            angle += 360.0f;
        while (angle > 360.0f)
            angle -= 360.0f;

        // Angles above 180 use the normal image as they are; the others use the flipped image
        // turned back by 180, so a left-facing 90 is drawn flipped at -90.
        if (angle > 180.0f) {
            renderComponent.rotatedImage = rotatingSpriteImage;
        } else {
            renderComponent.rotatedImage = rotatingSpriteImageFlipped;
            angle -= 180.0f;
        }


        renderComponent.angle = angle;
    }


    /**
     * Arrows carry the damage, so the melee hitbox stays off.
     */
    public void updateBow(GameContainer gc, StateBasedGame sb, float time) {
        CollisionBox cb = owner.getCollisionBox();
        cb.active = false;


        float damage = PickupManager.pickupRegister[specificWeaponType.ordinal()].damage;

        updateAimedWeaponSprite(GameResources.Bow, GameResources.Bowf);
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();
        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();

        Vector2f playerMidPoint = new Vector2f(GameHelpers.getPersistentPlayer().getMidPoint());
        Vector2f playerVelocity = new Vector2f(GameHelpers.getPersistentPlayer().getVelocity());

        // The 180 default is always replaced by the register's speed for this bow.
        float arrowSpeed = 180.0f;
        arrowSpeed = PickupManager.pickupRegister[specificWeaponType.ordinal()].projectileSpeed;


        switch (bowState) {


            case IDLE:

                plungeAttack = false;

                int arrowsAvailable = pc.checkForPickup(PickupType.ARROW);

                // If the requestUse flag is set (because the player clicked), and if there are enough stamina points to use the weapon
                // then start using it.
                if (requestUse && playerStats.getStamina().getValue() > 30.0f && arrowsAvailable > 0) {
                    ToolTipManager.recordAction(ToolTipManager.TTAction.USED_BOW);

                    // Apply the player's stat modifiers to the arrow speed and damage.
                    arrowSpeed = playerStats.adjustArrowSpeed(arrowSpeed);
                    damage = playerStats.adjustArrowSpeed(damage);

                    pc.removeOnePickupByType(PickupType.ARROW);

                    SoundManager.playSound("bowFire");
                    Vector2f firePos = new Vector2f(playerMidPoint);
                    Vector2f fireDir = new Vector2f();

                    // Spawn the arrow 5 units in front of the player.
                    if (playerDirection == Direction.LEFT) {
                        fireDir.x = -arrowSpeed;
                        firePos.x -= 5.0f;
                    } else {
                        fireDir.x = arrowSpeed;
                        firePos.x += 5.0f;
                    }

                    // If the player has decided to use target aiming system, then we use the direction the target
                    // is from the player as the direction to fire the arrow. Normally, the arrow would continue horizontally.
                    if (currentTarget != null) {
                        fireDir.x = currentTarget.getMidPoint().x - playerMidPoint.x;
                        fireDir.y = currentTarget.getMidPoint().y - playerMidPoint.y;

                        fireDir = fireDir.normalise();
                        firePos.x = playerMidPoint.x + (fireDir.x * 10.0f);
                        firePos.y = playerMidPoint.y + (fireDir.y * 10.0f);

                        fireDir.x *= arrowSpeed;
                        fireDir.y *= arrowSpeed;
                    }

                    // The arrow inherits a third of the player's horizontal velocity.
                    fireDir.x += playerVelocity.x / 3.0f;


                    // The projectile subtype follows the bow variant, and any unlisted bow fires a
                    // normal arrow.
                    ProjectileManager.ProjectileSubType arrowSubType = ProjectileManager.ProjectileSubType.normal;
                    if (specificWeaponType == PickupType.BOW_FIRE) {
                        arrowSubType = ProjectileManager.ProjectileSubType.fire;
                    }

                    if (specificWeaponType == PickupType.BOW_MAGIC) {
                        arrowSubType = ProjectileManager.ProjectileSubType.magic;
                    }

                    if (specificWeaponType == PickupType.BOW_POISONED) {
                        arrowSubType = ProjectileManager.ProjectileSubType.poison;
                    }

                    ProjectileManager.createBullet(owner, firePos, fireDir, ProjectileManager.ProjectileType.arrow, arrowSubType, ProjectileManager.ProjectileTeam.player, damage);

                    // Recorded here and taken from stamina at the end of update.
                    staminaUsed = 30.0f;


                    bowState = BowStates.COOLDOWN;
                    stateTimer = 0.0f;

                    GameStats.increaseStat(GameStats.StatCatagories.AROWS_FIRED);
                }

                break;

            case COOLDOWN:
                stateTimer += time;
                // The cooldown lasts just over 0.5 s, and the state only returns to IDLE; the next
                // shot needs a click on a later tick.
                if (stateTimer > 0.5f) {
                    stateTimer = 0.0f;
                    bowState = BowStates.IDLE;
                }
                break;
        }
    }

    /**
     * The swing sprite is hidden and the hitbox switched off; only the rotated wand sprite and its
     * projectiles act.
     */
    public void updateWand(GameContainer gc, StateBasedGame sb, float time) {
        SpriteDescriptor sd = renderComponent.spriteList.get(0);
        sd.visible = false;

        renderComponent.rotated = true;

        CollisionBox cb = owner.getCollisionBox();
        cb.active = false;


        Vector2f playerMidPoint = new Vector2f(GameHelpers.getPersistentPlayer().getMidPoint());

        float magicConsumed = PickupManager.pickupRegister[specificWeaponType.ordinal()].magicConsumed;
        float damage = PickupManager.pickupRegister[specificWeaponType.ordinal()].damage;

        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

        updateAimedWeaponSprite(GameResources.Wand, GameResources.Wandf);

        // The speed comes from ProjectileManager.getWeaponSpeed, not from the pickup register used
        // for the other values.
        float magicSpeed = ProjectileManager.getWeaponSpeed(specificWeaponType);

        switch (magicState) {

            case IDLE:
                plungeAttack = false;
                // Casting needs magic power strictly above the wand's cost.
                if (requestUse && (playerStats.getMagicPower().getValue() > magicConsumed)) {
                    ToolTipManager.recordAction(ToolTipManager.TTAction.USED_MAGIC);

                    Vector2f firePos = new Vector2f(playerMidPoint);
                    Vector2f fireDir = new Vector2f();

                    // Spawn the projectile slightly in front of and above the player's mid point.
                    if (playerDirection == Direction.LEFT) {
                        fireDir.x = -magicSpeed;
                        firePos.x -= 3.0f;
                        firePos.y -= 3.0f;
                    } else {
                        fireDir.x = magicSpeed;
                        firePos.x += 6.0f;
                        firePos.y -= 3.0f;
                    }

                    // If the player has decided to use target aiming system, then we use the direction the target
                    // is from the player as the direction to fire the projectile. Normally, it would continue horizontally.
                    if (currentTarget != null) {
                        fireDir.x = currentTarget.getMidPoint().x - playerMidPoint.x;
                        fireDir.y = currentTarget.getMidPoint().y - playerMidPoint.y;

                        fireDir = fireDir.normalise();
                        firePos.x = playerMidPoint.x + (fireDir.x * 10.0f);
                        firePos.y = playerMidPoint.y + (fireDir.y * 10.0f);

                        fireDir.x *= magicSpeed;
                        fireDir.y *= magicSpeed;
                    }

                    // The projectile type follows the wand variant; a wand not listed here spawns
                    // nothing, but the cost and cooldown below still apply.
                    if (specificWeaponType == PickupType.WAND_APPRENTICE) {
                        ProjectileManager.createBullet(owner, firePos, fireDir, ProjectileManager.ProjectileType.blueMagic, ProjectileManager.ProjectileTeam.player, damage);
                    }

                    if (specificWeaponType == PickupType.WAND_FIREMANCER) {
                        ProjectileManager.createBullet(owner, firePos, fireDir, ProjectileManager.ProjectileType.redMagic, ProjectileManager.ProjectileTeam.player, damage);
                    }

                    if (specificWeaponType == PickupType.WAND_NECROMANCER) {
                        ProjectileManager.createBullet(owner, firePos, fireDir, ProjectileManager.ProjectileType.darkMagic, ProjectileManager.ProjectileTeam.player, damage);
                    }

                    if (specificWeaponType == PickupType.WAND_WITCH) {
                        ProjectileManager.createBullet(owner, firePos, fireDir, ProjectileManager.ProjectileType.whiteMagic, ProjectileManager.ProjectileTeam.player, damage);
                    }

                    magicPowerUsed = magicConsumed;


                    magicState = MagicStates.COOLDOWN;
                    stateTimer = 0.0f;

                    GameStats.increaseStat(GameStats.StatCatagories.AROWS_FIRED);
                }
                break;


            case COOLDOWN:
                stateTimer += time;
                if (stateTimer > 0.5f) {
                    stateTimer = 0.0f;
                    magicState = MagicStates.IDLE;
                }
                break;


        }


    }

    /**
     * Each tick resets sprite slot 0 to hidden and the rotated sword image, then runs the swing
     * state machine, which alone shows slot 0.
     */
    public void updateSword(GameContainer gc, StateBasedGame sb, float time) {
        CollisionBox cb = owner.getCollisionBox();
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

        SpriteDescriptor sd = renderComponent.spriteList.get(0);
        sd.imageId = 109;
        sd.visible = false;
        renderComponent.rotatedImage = GameResources.Sword;
        renderComponent.rotated = true;

        Image leftImage = PickupManager.pickupRegister[specificWeaponType.ordinal()].leftImage;
        Image rightImage = PickupManager.pickupRegister[specificWeaponType.ordinal()].rightImage;
        updateAimedWeaponSprite(leftImage, rightImage);

        switch (swordState) {
            case IDLE:

                // The hitbox stays off while idle, and idle time builds up toward the combo
                // window.
                cb.active = false;
                swordIdleTime += time;

                if (requestUse) {
                    // A swing needs stamina strictly above 10 and has a base cost of 18.
                    if (playerStats.getStamina().getValue() > 10.0f) {
                        SoundManager.playSound("swordSwing");
                        staminaUsed = 18.0f;


                        swordState = SwordStates.SWING;
                        stateTimer = 0.0f;

                        strikeConsumed = false;
                        lungeConsumed = false;

                        cb.active = false;

                        // Swinging again quickly after the last swing continues the combo.
                        if ((swordIdleTime + swordIdleTimePenalty) < 0.2f)
                            swordComboCount++;
                        else
                            swordComboCount = 0;

                        if (swordComboCount == 3) swordComboCount = 0;

                        if (swordComboCount == 1) staminaUsed *= 0.5f;
                        if (swordComboCount == 2)
                            staminaUsed *= 1.5f;

                        swordIdleTimePenalty = 0.0f;


                        // The particle count is 10 per combo level, and lifetimes are random from
                        // 50 to 250 plus 50 per level; at level 2 that is 20 embers lasting 50 to
                        // 350.
                        if (swordComboCount > 0) {
                            int numParticles = 10 * swordComboCount;
                            for (int i = 0; i < numParticles; i++) {
                                ParticleManager.createParticle(owner.getMidPoint(), Utils.createRandomDirection(Rand.gameRandomRangedFloat(50.0f, 100.0f)), ParticleManager.ParticleType.ember, Rand.gameRandomRangedInt(50, 250 + 50 * swordComboCount));
                            }

                        }

                        // A lunge pushes the player 300 toward the facing side and 50 upward, and
                        // doubles whatever stamina cost the combo produced.
                        if (lungeAttack) {
                            float lungeForce = 300.0f;
                            if (playerDirection == Direction.LEFT)
                                lungeForce *= -1.0f;
                            GameHelpers.getPersistentPlayer().getVelocity().x += lungeForce;
                            GameHelpers.getPersistentPlayer().getVelocity().y -= 50.0f;
                            staminaUsed *= 2.0f;
                        }
                    }
                }
                break;

            case SWING:

                stateTimer += time;

                float swingTime = 0.25f;
                // The swing is divided into five frames over 0.25 s; at a stateTimer of 0.12 the
                // frame is 2, and it reaches 5 only once the swing time has passed.
                int frame = (int) ((stateTimer / swingTime) * 5.0f);


                if (!plungeAttack) {

                    renderComponent.rotated = false;
                    // Selects the swing image for this frame; frame 5 is hidden because the swing
                    // has ended.
                    sd.imageId = 33 + frame;
                    sd.centred = true;

                    if (frame == 5) sd.visible = false;
                    else sd.visible = true;

                    // The hitbox is centred 14 units to the facing side and is 16 wide and 10
                    // high.
                    if (playerDirection == Direction.LEFT) {
                        sd.offsetX = -13;
                        sd.offsetY = 0;
                        sd.flipH = false;
                        setCollisionPosition(-14, 0, 16, 10);
                    } else {
                        sd.offsetX = 13;
                        sd.offsetY = 0;
                        sd.flipH = true;
                        setCollisionPosition(14, 0, 16, 10);
                    }
                } else {
                    renderComponent.rotated = true;
                    sd.visible = false;
                    int wid = 3;
                    // A plunge uses a 6 by 6 box centred at (0, 16), running from x -3 to 3 and y
                    // 13 to 19.
                    setCollisionPosition(5 - wid - 2, 16, wid * 2, 6);
                }


                // At the middle frame of a normal swing, a map test 18 units ahead at the owner's
                // height decides whether the blade struck a wall.
                if (frame == 2 && !plungeAttack) {
                    boolean hitWall = false;

                    Vector2f playerMidPoint = new Vector2f(GameHelpers.getPersistentPlayer().getMidPoint());

                    if (playerDirection == Direction.LEFT) playerMidPoint.x -= 18.0f;
                    if (playerDirection == Direction.RIGHT) playerMidPoint.x += 18.0f;

                    if (LevelSystem.testMapCollision(playerMidPoint.x, owner.getPosition().y) == 1) {
                        hitWall = true;
                    }

                    // A wall hit cuts the swing short into COOLDOWN and plays sound, sparks and a
                    // yellow flash at that point.
                    if (hitWall) {
                        SoundManager.playSound("swordHitWall");
                        swordState = SwordStates.COOLDOWN;
                        stateTimer = 0.0f;

                        ParticleManager.createEffect(ParticleManager.EffectType.spark, playerMidPoint, null, 500);
                    }


                    if (hitWall)
                        LightManager.createFlash(owner.getPosition(), new Color(1.0f, 1.0f, 0.0f, 1.0f), 80, 500.0f);

                }

                sd.offsetY = 0;

                // Handle the normal sword swing timing
                if (!plungeAttack) {
                    // A normal swing ends on the first tick after 0.25 s.
                    if (stateTimer > swingTime) {
                        swordState = SwordStates.COOLDOWN;
                        stateTimer = 0.0f;
                    }
                } else {
                    // If a plunge attack, end the attack once the player is no longer in the air.
                    // Automatically fail if the timer times out.
                    // TODO: Should check for landing state. Hack for now using inAir boolean
                    boolean inAir = GameHelpers.getPlayerComponent().inAir;


                    // A plunge ends on landing or after 3 s, whichever comes first.
                    if (stateTimer > 3.0f || (inAir == false)) {
                        swordState = SwordStates.COOLDOWN;
                        stateTimer = 0.0f;
                    }

                    // Once a hit has consumed the strike, the player bounces up at 200 and the
                    // 0.25 s delay starts, so the plunge can strike again only after it ends.
                    if (strikeConsumed && (plungeAttackDelay == 0.0f)) {
                        GameHelpers.getPersistentPlayer().getVelocity().y = -200.0f;
                        plungeAttackDelay = 0.25f;
                    }

                }

                // When the delay crosses zero it is held at exactly 0, which is the value the
                // bounce test above checks for.
                if (plungeAttackDelay > 0.0f) {
                    plungeAttackDelay -= time;

                    if (plungeAttackDelay < 0.0f) {
                        plungeAttackDelay = 0.0f;
                        strikeConsumed = false;
                    }
                }

                // The hitbox is active for the rest of this tick even when the wall check has just
                // moved to COOLDOWN; COOLDOWN switches it off on the next tick.
                cb.active = true;

                // The player's pose follows the swing frame: frames 0 and 1 map to 68, frame 2 to
                // 69, and later frames to 70.
                if (frame == 0 || frame == 1) {
                    playerAnimFrameOverride = 68;
                }
                if (frame == 2) {
                    playerAnimFrameOverride = 69;
                }
                if (frame > 2) {
                    playerAnimFrameOverride = 70;
                }

                break;

            // The cooldown lasts 0.15 s, clears both attack flags and keeps idle time at zero
            // until IDLE resumes.
            case COOLDOWN:

                cb.active = false;
                stateTimer += time;
                if (stateTimer > 0.15f) {
                    stateTimer = 0.0f;
                    swordState = SwordStates.IDLE;
                }

                lungeAttack = false;
                plungeAttack = false;

                swordIdleTime = 0;

                // Clicking during cooldown breaks the combo, and the penalty keeps the next swing
                // out of the combo window as well.
                if (requestUse) {
                    swordComboCount = 0;
                    swordIdleTimePenalty = 0.5f;
                }

                break;
        }
    }


    /**
     * Shares bowState and stateTimer with the bow, so a cooldown started by either weapon still
     * holds after a switch to the other.
     */
    public void updateCatapult(GameContainer gc, StateBasedGame sb, float time) {
        CollisionBox cb = owner.getCollisionBox();
        cb.active = false;


        float damage = PickupManager.pickupRegister[specificWeaponType.ordinal()].damage;

        updateAimedWeaponSprite(GameResources.Slingshot, GameResources.Slingshotf);
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();
        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();

        float slingshotVelocity = 250.0f;

        slingshotVelocity = PickupManager.pickupRegister[specificWeaponType.ordinal()].projectileSpeed;

        switch (bowState) {

            case IDLE:
                plungeAttack = false;

                int rocksAvailable = pc.checkForPickup(PickupType.ROCK);

                // Firing needs a click, stamina strictly above 30 and at least one rock, and costs
                // 30 stamina, as the bow does.
                if (requestUse && playerStats.getStamina().getValue() > 30.0f && rocksAvailable > 0) {

                    SoundManager.playSound("slingshotFire");

                    Vector2f firePos = GameHelpers.getPersistentPlayer().getMidPoint();
                    Vector2f fireDir = new Vector2f();

                    if (playerDirection == Direction.LEFT) {
                        fireDir.x = -slingshotVelocity;
                    } else {
                        fireDir.x = slingshotVelocity;
                    }

                    pc.removeOnePickupByType(PickupType.ROCK);

                    // With a target the velocity points at it with the same speed; without one it
                    // stays horizontal.
                    if (currentTarget != null) {
                        fireDir.x = currentTarget.getMidPoint().x - firePos.x;
                        fireDir.y = currentTarget.getMidPoint().y - firePos.y;

                        fireDir = fireDir.normalise();
                        fireDir.x *= slingshotVelocity;
                        fireDir.y *= slingshotVelocity;
                    }

                    // The vertical velocity changes by only 0.2, after any aiming.
                    fireDir.y -= 0.2f;
                    firePos = GameHelpers.getPersistentPlayer().getMidPoint();
                    ProjectileManager.createBullet(owner, firePos, fireDir, ProjectileManager.ProjectileType.smallRock, ProjectileManager.ProjectileTeam.player, damage);

                    staminaUsed = 30.0f;

                    bowState = BowStates.COOLDOWN;
                    stateTimer = 0.0f;
                }

                break;

            case COOLDOWN:
                stateTimer += time;
                if (stateTimer > 0.5f) {
                    stateTimer = 0.0f;
                    bowState = BowStates.IDLE;
                }
                break;
        }
    }


    /**
     * Converts a centre point and size into the box's corner and size; (14, 0, 16, 10) gives x 6,
     * y -5.
     */
    private void setCollisionPosition(float x, float y, float w, float h) {
        CollisionBox cb = owner.getCollisionBox();
        cb.x = x - (w / 2.0f);
        cb.y = y - (h / 2.0f);
        cb.width = w;
        cb.height = h;

    }

    /**
     * Sets both fields directly, with no check that the pickup type matches the weapon type.
     */
    public void setCurrentWeapon(WeaponType currentWeapon, PickupType specificWeaponType) {
        this.currentWeapon = currentWeapon;
        this.specificWeaponType = specificWeaponType;

    }

    /**
     * Called once a hit has been applied so the same swing cannot land again; a plunge reacts to
     * it by bouncing.
     */
    public void consumeWeaponStrike() {
        strikeConsumed = true;
    }

    public boolean isStrikeConsumed() {
        return strikeConsumed;
    }

    public void consumeLunge() {
        lungeConsumed = true;
    }

    public boolean isLungeConsumed() {
        return lungeConsumed;
    }

    /**
     * Turning targeting off also drops the target; turning it on only acquires a target on the
     * next updateTargetting.
     */
    public void setTargetting(boolean set) {
        targettingActive = set;
        if (!set)
            currentTarget = null;
    }

    public boolean isTargettingActive() {
        return targettingActive;
    }

    /**
     * Acquires the nearest entity when targeting is on and nothing is locked, and turns targeting
     * off if none is found.
     */
    public void updateTargetting() {
        if (targettingActive && currentTarget == null) {
            currentTarget = getClosestEntityToPlayer();
            if (currentTarget == null) {
                targettingActive = false;
            }
        }

        // A dead target is dropped, but targeting stays on, so the next tick locks onto the
        // nearest remaining entity.
        if (currentTarget != null) {
            CmpLife l = (CmpLife) currentTarget.getComponent("CmpLife");
            if (l != null) {
                if (l.isAlive() == false) {
                    currentTarget = null;
                }
            }
        }

        // If the player has moved away from target, drop the target.
        if (currentTarget != null) {
            // Moving farther than the disengage distance drops the target and turns targeting off.
            float distance = owner.getPosition().distance(currentTarget.getPosition());
            if (distance > GlobalSettings.targettingDisengageDistance) {
                currentTarget = null;
                targettingActive = false;
            }
        }

    }

    public Entity getCurrentTarget() {
        return currentTarget;
    }

    /**
     * Searches from the owner's position, passing GlobalSettings.targettingMinDistance to the
     * entity search.
     */
    public Entity getClosestEntityToPlayer() {
        return EntityManager.getClosestEntityToPoint(owner.getPosition().x, owner.getPosition().y, GlobalSettings.targettingMinDistance);
    }


    @Override
    public String describe() {
        return null;
    }

    /**
     * Only a sword in mid-swing blocks a switch; every other weapon and state allows it.
     */
    public boolean canSwitchWeapon() {

        if (currentWeapon == WeaponType.SWORD) {
            if (swordState == SwordStates.SWING) {
                return false;
            }
        }

        return true;
    }

    /**
     * BLADE, BOW and WAND classes set the weapon type; a pickup of any other class changes
     * specificWeaponType but keeps the previous currentWeapon.
     */
    public void switchWeapon(PickupType pt) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(pt);
        specificWeaponType = pt;
        if (pd.pickupClass == PickupManager.PickupClass.BLADE) currentWeapon = WeaponType.SWORD;
        if (pd.pickupClass == PickupManager.PickupClass.BOW) currentWeapon = WeaponType.BOW;
        if (pd.pickupClass == PickupManager.PickupClass.WAND) currentWeapon = WeaponType.MAGIC;
    }

    /**
     * Starts from the pickup's damage after the player's weapon modifier, applies a further stat
     * adjustment for the bow, and then multiplies by the attack flags and the combo level.
     */
    public float getDamageAmount() {
        float weaponDamage = PickupManager.getDescriptionFromType(specificWeaponType).damage;
        float adjustedDamage = GameHelpers.getPlayerStatsComonent().adjustWeaponDamage(weaponDamage);

        if (currentWeapon == WeaponType.BOW) {
            adjustedDamage = GameHelpers.getPlayerStatsComonent().adjustArrowSpeed(adjustedDamage);
        }

        // The multipliers stack; a lunge on combo level 2 gives 1.5 times 2.5, so 10 damage
        // becomes 37.5.
        if (lungeAttack) adjustedDamage *= 1.5f;
        if (plungeAttack) adjustedDamage *= 2.0f;

        if (swordComboCount == 1) adjustedDamage *= 1.5f;
        if (swordComboCount == 2) adjustedDamage *= 2.5f;

        return adjustedDamage;
    }


    public void applyStatusEffects(CmpLife cl) {

    }



    public int getPlayerAnimFrameOverride() {
        return playerAnimFrameOverride;
    }

    public void setPlayerWalkCycleProgress(float v) {
        playerWalkCycleProgress = v;
    }


    public void setPlungeAttack(boolean val) {
        plungeAttack = val;
    }

    public void setLungeAttack(boolean val) {
        lungeAttack = val;
    }



    @Override
    public void CollisionHandler(Entity e, Component c) {

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
    }

    /**
     * Applies the current weapon's poison, fire, magic and spike effects to an enemy's life component.
     * @param e the entity being hit.
     */
    public void applyStatusEffectsToEnemy(Entity e) {
        // An entity without a life component takes no effects.
        CmpLife enemyLife = (CmpLife) e.getComponent("CmpLife");

        if (enemyLife == null) {
            return;
        }

        // Each effect reads the current weapon's pickup descriptor and is applied only when its
        // value is positive.
        float poisonEffect = PickupManager.getDescriptionFromType(specificWeaponType).poison;
        float fireEffect = PickupManager.getDescriptionFromType(specificWeaponType).fire;
        float magicEffect = PickupManager.getDescriptionFromType(specificWeaponType).magic;
        float spikeEffect = PickupManager.getDescriptionFromType(specificWeaponType).spike;

        if (poisonEffect > 0.0f) enemyLife.applyPoison(poisonEffect);
        if (fireEffect > 0.0f) enemyLife.applyFire(fireEffect);
        if (magicEffect > 0.0f) enemyLife.applyMagic(magicEffect);
        if (spikeEffect > 0.0f) enemyLife.applySpike(spikeEffect);
    }
}
