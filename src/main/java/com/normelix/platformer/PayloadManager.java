/*
 * Holds a fixed table of six-part payload values, one PayloadConfig per PayloadType, looked up by
 * the enum's ordinal. init must run before getPayload is used, since the array slots start null;
 * it allocates a fresh config for every slot and then fills the listed types through set. The
 * PHYS, FIRE, PSN, SPK, MAG and SHLD helpers return their argument unchanged and only label each
 * position of set's argument list.
 */
package com.normelix.platformer;

import com.normelix.base.PayloadType;

public class PayloadManager {
    /**
     * All six values default to 0, so a type that init never sets keeps zeros.
     */
    public static class PayloadConfig {
        public float physical = 0;
        public float fire = 0;
        public float poison = 0;
        public float spike = 0;
        public float magic = 0;
        public float shieldStamina = 0;

        /**
         * Overwrites all six fields at once, in the order physical, fire, poison, spike, magic,
         * shieldStamina.
         */
        public void set(float physical, float fire, float poison, float spike, float magic, float shieldStamina) {
            this.physical = physical;
            this.fire = fire;
            this.poison = poison;
            this.spike = spike;
            this.magic = magic;
            this.shieldStamina = shieldStamina;
        }

    }

    /**
     * Sized from PayloadType.values(), so adding a constant grows the table; its entry stays all
     * zero unless a set line for it is added in init.
     */
    public static PayloadConfig[] payloadConfig = new PayloadConfig[PayloadType.values().length];

    public static PayloadConfig getPayload(PayloadType payloadType) {
        // Throws NullPointerException for a null type, and returns null for any slot before init
        // has run.
        return payloadConfig[payloadType.ordinal()];
    }

    public static void init() {
        // Populate this thing.

        for (int i = 0; i < payloadConfig.length; i++) {
            // Rerunning init replaces every object, so a config fetched earlier keeps its old
            // values instead of the new ones.
            payloadConfig[i] = new PayloadConfig();
        }

        // Projectile payloads
        getPayload(PayloadType.PROJ_normal).set(PHYS(5), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));
        // A literal written 00 is octal zero in Java, the same value as 0.
        getPayload(PayloadType.PROJ_slimeBlob).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_redSlimeBlob).set(PHYS(25), FIRE(0), PSN(0), SPK(10), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_blueAcid).set(PHYS(10), FIRE(0), PSN(40), SPK(0), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_fireball).set(PHYS(20), FIRE(30), PSN(0), SPK(0), MAG(0), SHLD(20));
        // The left and right sword projectiles have identical values, so the swing direction does
        // not change the payload.
        getPayload(PayloadType.PROJ_swordLeft).set(PHYS(30), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_swordRight).set(PHYS(30), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_arrow).set(PHYS(30), FIRE(0), PSN(0), SPK(30), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_blueMagic).set(PHYS(30), FIRE(0), PSN(10), SPK(20), MAG(10), SHLD(20));
        getPayload(PayloadType.PROJ_redMagic).set(PHYS(30), FIRE(50), PSN(0), SPK(30), MAG(20), SHLD(20));
        getPayload(PayloadType.PROJ_whiteMagic).set(PHYS(50), FIRE(10), PSN(10), SPK(40), MAG(30), SHLD(20));
        // Poison peaks at 40 in this table, reached by the blue acid, dark magic and wall slug
        // projectiles.
        getPayload(PayloadType.PROJ_darkMagic).set(PHYS(40), FIRE(0), PSN(40), SPK(20), MAG(40), SHLD(20));
        getPayload(PayloadType.PROJ_yellowMagic).set(PHYS(40), FIRE(10), PSN(0), SPK(40), MAG(30), SHLD(20));

        // The rock is the only projectile here with shieldStamina 40 instead of 20.
        getPayload(PayloadType.PROJ_rock).set(PHYS(30), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(40));
        getPayload(PayloadType.PROJ_smallRock).set(PHYS(15), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(20));
        getPayload(PayloadType.PROJ_wallSlugBlob).set(PHYS(30), FIRE(10), PSN(40), SPK(0), MAG(00), SHLD(20));

        getPayload(PayloadType.PROJ_eyeBall).set(PHYS(10), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(20));
        getPayload(PayloadType.PROJ_shuriken).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(20));

        // Physical payloads
        getPayload(PayloadType.PHYS_NA).set(PHYS(0), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(0));
        getPayload(PayloadType.PHYS_GREEN_SLIME).set(PHYS(10), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(20));
        getPayload(PayloadType.PHYS_RED_SLIME).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(20));
        getPayload(PayloadType.PHYS_BAT).set(PHYS(15), FIRE(0), PSN(30), SPK(5), MAG(00), SHLD(20));
        getPayload(PayloadType.PHYS_FLYING_CRAB).set(PHYS(40), FIRE(0), PSN(0), SPK(20), MAG(00), SHLD(20));

        getPayload(PayloadType.PHYS_BLUE_GHOUL).set(PHYS(30), FIRE(0), PSN(10), SPK(0), MAG(20), SHLD(20));
        getPayload(PayloadType.PHYS_RED_GHOUL).set(PHYS(35), FIRE(0), PSN(0), SPK(0), MAG(30), SHLD(20));
        getPayload(PayloadType.PHYS_OGRE).set(PHYS(40), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));

        getPayload(PayloadType.PHYS_BLUE_THIEF).set(PHYS(25), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(20));
        getPayload(PayloadType.PHYS_BLUE_HANGAR).set(PHYS(30), FIRE(0), PSN(25), SPK(0), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_SENTINEL).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(20), SHLD(20));
        getPayload(PayloadType.PHYS_SKULL).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(20));
        getPayload(PayloadType.PHYS_MINISKULL).set(PHYS(15), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(20));
        // Fire peaks at 50 in this table, shared by the red magic projectile, the flaming skull,
        // the fire sprite and the fire jet.
        getPayload(PayloadType.PHYS_FLAMINGSKULL).set(PHYS(30), FIRE(50), PSN(0), SPK(0), MAG(0), SHLD(20));

        getPayload(PayloadType.PHYS_THORN_BUSH).set(PHYS(20), FIRE(0), PSN(0), SPK(20), MAG(0), SHLD(20));
        // The barrel sets only shieldStamina, with the other five values at zero.
        getPayload(PayloadType.PHYS_BARREL).set(PHYS(0), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_FIRE_SPRITE).set(PHYS(30), FIRE(50), PSN(0), SPK(0), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_BLUE_SLIME).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_GHOST).set(PHYS(40), FIRE(0), PSN(0), SPK(0), MAG(20), SHLD(20));


        getPayload(PayloadType.PHYS_WALL_SLUG).set(PHYS(30), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_RAT).set(PHYS(10), FIRE(0), PSN(15), SPK(5), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_WITCH).set(PHYS(30), FIRE(0), PSN(0), SPK(0), MAG(20), SHLD(20));
        getPayload(PayloadType.PHYS_CHEST_MONSTER).set(PHYS(40), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));

        getPayload(PayloadType.PHYS_SPIKE).set(PHYS(30), FIRE(0), PSN(0), SPK(20), MAG(0), SHLD(20));
        getPayload(PayloadType.PHYS_FALLING_BLOCK).set(PHYS(40), FIRE(0), PSN(0), SPK(0), MAG(0), SHLD(20));
        // From the piston onward shieldStamina is 50, and the piston's physical value of 80 is the
        // largest in the table.
        getPayload(PayloadType.PHYS_PISTON).set(PHYS(80), FIRE(0), PSN(0), SPK(10), MAG(00), SHLD(50));
        getPayload(PayloadType.PHYS_POISON_CLOUD).set(PHYS(10), FIRE(0), PSN(30), SPK(00), MAG(00), SHLD(50));
        getPayload(PayloadType.PHYS_FIRE_JET).set(PHYS(10), FIRE(50), PSN(00), SPK(00), MAG(00), SHLD(50));

        getPayload(PayloadType.PHYS_ZOMBIE_PLAYER).set(PHYS(20), FIRE(0), PSN(15), SPK(0), MAG(0), SHLD(50));
        getPayload(PayloadType.PHYS_TOWER_KNIGHT).set(PHYS(20), FIRE(0), PSN(0), SPK(0), MAG(00), SHLD(50));
        getPayload(PayloadType.PHYS_GOON).set(PHYS(25), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(50));

        getPayload(PayloadType.PHYS_EYESORE).set(PHYS(35), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(50));
        getPayload(PayloadType.PHYS_ASSASSIN).set(PHYS(35), FIRE(0), PSN(0), SPK(0), MAG(10), SHLD(50));
    }

    /**
     * Identity helpers: each returns val as given so the arguments of set read by name; swapping
     * two helpers in a call does not move a value to another field, since position alone decides
     * the field.
     */
    public static float PHYS(float val) {
        return val;
    }

    public static float FIRE(float val) {
        return val;
    }

    public static float PSN(float val) {
        return val;
    }

    public static float SPK(float val) {
        return val;
    }

    public static float MAG(float val) {
        return val;
    }

    public static float SHLD(float val) {
        return val;
    }
}
