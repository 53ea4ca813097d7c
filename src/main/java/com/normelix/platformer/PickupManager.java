/*
 * Builds a static catalogue of item definitions, holding one mutable PickupDescriptor for each
 * PickupType constant in an array indexed by that constant's ordinal. init must run before
 * anything reads the catalogue. It first creates a descriptor for every slot, then fills in class,
 * sprites, name, light colour, quality and price, and adds weapon, consumable or shield stats and
 * weapon images where a type needs them. The query methods scan every PickupType against that
 * shared array, filtering by PickupClass and, for equipment and rings, by a quality window limited
 * to 0..1, or picking one match at random. Two switch-based methods, which do not read the array,
 * map a new-game-plus level to an artifact and a type to its flavour text.
 */
package com.normelix.platformer;

import com.normelix.base.PickupType;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;

/**
 * Every member is static and the class is abstract, so it is never instantiated and all callers
 * share one catalogue. Lookups made before init find null slots, and reading a field from one
 * throws NullPointerException.
 */
public abstract class PickupManager  {

    /**
     * The categories the query methods filter on. getWeaponListByQuality treats BLADE, BOW, WAND,
     * SLINGSHOT and SHIELD as equipment, and getRingListByQuality looks only at RING. Each of the
     * fourteen constants is given to at least one item in init.
     */
    public static enum PickupClass {
        BLADE, BOW, WAND, SLINGSHOT, SHIELD, FOOD, POTION, RING, MONEY, KEY, SCROLL, ARROW, ROCK, ARTIFACT
    }

    /**
     * A plain record of one item's static data with public mutable fields. Any field that init
     * does not set for a type keeps its Java default of zero, false or null. The stat groups are
     * written by separate setters, so an item carries only the groups init chose to call for it.
     */
    public static class PickupDescriptor {
        /**
         * Package-private and written only by init, which stores PickupType.values()[i] in slot i.
         * A registered descriptor's type therefore always has the ordinal of its own slot.
         */
        PickupType type = null;
        /**
         * Stays null until set is called for the type. A null class never equals a non-null
         * argument, so descriptors left unset are skipped by every class filter unless the caller
         * passes null.
         */
        public PickupClass pickupClass = null;
        /**
         * In init this is false for rings and scrolls and true for every other item that is
         * configured.
         */
        public boolean stackable = false;
        public String name;

        /**
         * A Slick Color built from RGBA float components in each init call. Several items pass
         * components above 1 (the arrows and rocks pass 5 or 7 as red), and these values are
         * stored exactly as given.
         */
        public Color lightColour = null;

        /**
         * Two sprite indices stored exactly as passed to set. Items of one kind tend to share the
         * first value: 192 for every sword, 195 for every ring, 215 for every scroll. The second
         * value varies more widely.
         */
        public int pickupSpriteId = 0;
        public int inventorySpriteId = 0;

        /**
         * Every quality passed in init lies between 0 and 0.9. The quality-window queries compare
         * this value against bounds limited to 0..1, and price is a separate integer that no
         * filter uses.
         */
        public float quality = 0;
        public int price = 0;
        public float energy = 0;
        public float magicPower = 0;

        /**
         * The damage and element amounts written together by setWeaponInfo. Items that never call
         * it, such as potions, shields and rings, keep zero here.
         */
        public float damage = 0;
        public float poison = 0;
        public float fire = 0;
        public float magic = 0;
        public float spike = 0;

        /**
         * projectileSpeed is 0 for every sword in init and nonzero for every bow, wand and
         * slingshot. magicConsumed is nonzero only for the wands, the enchanted bow and the
         * enchanted sword.
         */
        public float magicConsumed = 0;
        public float projectileSpeed = 0;

        /**
         * Written only by setShield, which init calls only for the three shields. Their physical
         * value falls from 0.6 to 0.5 to 0.4 as price rises from 25 to 150 to 300, while the other
         * four values are the same on all three shields.
         */
        public float physicalDR = 0;
        public float magicDR = 0;
        public float fireDR = 0;
        public float poisonDR = 0;
        public float spikeDR = 0;

        /**
         * Loaded by setWeaponSprites, which init calls only for the swords. Every bow, wand,
         * slingshot and non-weapon therefore keeps null here, and code that draws these images
         * must allow for that.
         */
        public Image leftImage = null;
        public Image rightImage = null;

        /**
         * Returns the type that init stored, which matches the descriptor's index in
         * pickupRegister.
         */
        public PickupType getType() {
            return type;
        }

        /**
         * Overwrites exactly the eight basic fields and does not touch the weapon, consumable,
         * shield or image groups. Calling it before or after those setters gives the same result,
         * and calling it twice keeps only the second set of values.
         */
        public void set(PickupClass pickupClass, boolean stackable, int pickupSpriteId, int inventorySpriteId,
                        String name, Color lightColour, float quality, int price) {
            this.pickupClass = pickupClass;
            this.stackable = stackable;
            this.pickupSpriteId = pickupSpriteId;
            this.inventorySpriteId = inventorySpriteId;
            this.name = name;
            this.lightColour = lightColour;
            this.quality = quality;
            this.price = price;
        }

        /**
         * The parameter order differs from the field declaration order: magicConsumed comes second
         * and projectileSpeed last. For example, the rusty sword's arguments (3, 0, 0.1, 0, 0, 3,
         * 0) give damage 3, poison 0.1, spike 3 and a speed of 0. Swapping arguments by position
         * gives no compile error because every parameter is a float.
         */
        public void setWeaponInfo(float damage, float magicConsumed, float poison, float fire,
                                  float magic, float spike, float projectileSpeed) {
            this.damage = damage;
            this.magicConsumed = magicConsumed;
            this.poison = poison;
            this.fire = fire;
            this.magic = magic;
            this.spike = spike;
            this.projectileSpeed = projectileSpeed;
        }

        /**
         * Sets only energy and magicPower. For example, the red potion passes (40, 0) and the
         * apple passes (30, 5). Calling it again replaces both values rather than adding to them.
         */
        public void setConsumableInfo(float energy, float magicPower) {
            this.energy = energy;
            this.magicPower = magicPower;
        }

        /**
         * The arguments go to the five resistance fields in the order physical, magic, fire,
         * poison, spike, matching the parameter names.
         */
        public void setShield(float physicalDR, float magicDR, float fireDR, float poisonDR, float spikeDR) {
            this.physicalDR = physicalDR;
            this.magicDR = magicDR;
            this.fireDR = fireDR;
            this.poisonDR = poisonDR;
            this.spikeDR = spikeDR;
        }

        /**
         * Calls ResourceManager.getSpriteSheet once per name and stores each result as an Image.
         * In init the second name is always the first with "_f" appended, so an item loads a pair
         * of sheets named after the item.
         */
        public void setWeaponSprites(String left, String right) {
            this.leftImage = ResourceManager.getSpriteSheet(left);
            this.rightImage = ResourceManager.getSpriteSheet(right);
        }


    }

    /**
     * Sized from PickupType.values().length, so adding an enum constant grows the array
     * automatically, and a type's slot is its ordinal. The field is public and non-final, so any
     * code can replace the array or its entries, and every slot stays null until init runs.
     */
    static public PickupDescriptor[] pickupRegister = new PickupDescriptor[PickupType.values().length];

    /**
     * Resolves the descriptor by ordinal. A null type throws NullPointerException at
     * type.ordinal(), and the result is null if init has not yet run.
     */
    public static PickupDescriptor getDescriptionFromType(PickupType type) {
        int typeId = type.ordinal();
        return pickupRegister[typeId];
    }

    /*
     * Convenience method
     */
    public static PickupDescriptor getPickup(PickupType type){
        // Performs the same ordinal lookup as getDescriptionFromType. init and every query method
        // go through it, so they all share the same descriptor instances.
        return pickupRegister[type.ordinal()];
    }

    /**
     * The allocation loop must come before the configuration calls, because each
     * getPickup(...).set(...) line reads an existing slot. Calling init again creates fresh
     * descriptors and loads the weapon sprites again, so references to earlier descriptors held
     * elsewhere stop matching the catalogue.
     */
    public static void init() {
        // Creates one descriptor for every enum constant, including types that receive no
        // configuration below. Those keep default fields, with a null class and an empty name.
        for (int i = 0; i < pickupRegister.length; i++) {
            pickupRegister[i] = new PickupDescriptor();
            // Records the constant for slot i, which keeps getType consistent with the ordinal
            // lookup.
            pickupRegister[i].type = PickupType.values()[i];
        }

        // Items are here
        getPickup(PickupType.COIN).set(PickupClass.MONEY, true, 210, 98, "Gold Coin", new Color(0.2f, 0.2f, 0, 1),0, 1);
        // The two keys are stackable KEY items with different sprites, colours and prices (20 and
        // 100). They receive no stat setter calls.
        getPickup(PickupType.CHEST_KEY).set(PickupClass.KEY, true, 208, 96, "Chest Key", new Color(1, 0.5f, 0.5f, 1), 0, 20);
        getPickup(PickupType.DOOR_KEY).set(PickupClass.KEY, true, 209, 97, "Door Key", new Color(0.5f, 0.5f, 1, 1), 0, 100);

        // Each potion gets a set call followed by setConsumableInfo. The large potions restore 40
        // and the small ones 20, with health or magic chosen by which argument is nonzero.
        getPickup(PickupType.RED_POTION).set(PickupClass.POTION, true, 213, 101, "Red Potion", new Color(1f, 0f, 0f, 1f), 0,
                50);
        // Energy 40 and magic power 0. The blue potion below mirrors this with (0, 40).
        getPickup(PickupType.RED_POTION).setConsumableInfo(40, 0);

        getPickup(PickupType.BLUE_POTION).set(PickupClass.POTION, true, 214, 102, "Blue Potion", new Color(0f, 0f, 1f, 1f),
                0, 40);
        getPickup(PickupType.BLUE_POTION).setConsumableInfo(0, 40);

        getPickup(PickupType.RED_POTION_SMALL).set(PickupClass.POTION, true, 218, 109, "Small Red Potion",
                new Color(1f, 0f, 0f, 1f), 0, 30);
        getPickup(PickupType.RED_POTION_SMALL).setConsumableInfo(20, 0);

        getPickup(PickupType.BLUE_POTION_SMALL).set(PickupClass.POTION, true, 219, 110, "Small Blue Potion",
                new Color(0f, 0f, 1f, 1f), 0, 20);
        getPickup(PickupType.BLUE_POTION_SMALL).setConsumableInfo(0, 20);

        // Food items are stackable, priced from 2 to 5, and also use setConsumableInfo. For
        // example, the water berry gives (0, 10) and the sweet mushroom gives (25, 25).
        getPickup(PickupType.BERRY_WATER).set(PickupClass.FOOD, true, 216, 107, "Water Berry", new Color(0f, 0f, 1f, 1f),
                0, 2);
        getPickup(PickupType.BERRY_WATER).setConsumableInfo(0, 10);

        getPickup(PickupType.BERRY_WILLOW).set(PickupClass.FOOD, true, 217, 108, "Willow Berry",
                new Color(0.1f, 0, 1, 1), 0, 2);
        getPickup(PickupType.BERRY_WILLOW).setConsumableInfo(10, 0);

        getPickup(PickupType.BERRY_PILL).set(PickupClass.FOOD, true, 217, 108, "Pill Berry", new Color(0, 0.1f, 0, 1),
                0, 2);
        getPickup(PickupType.BERRY_PILL).setConsumableInfo(15, 2);

        getPickup(PickupType.PINK_MUSHROOM).set(PickupClass.FOOD, true, 222, 103, "Sweet Mushroom",
                new Color(0f, 0f, 1f, 1f), 0, 4);
        getPickup(PickupType.PINK_MUSHROOM).setConsumableInfo(25, 25);

        getPickup(PickupType.APPLE).set(PickupClass.FOOD, true, 221, 104, "Soft Apple", new Color(0f, 0f, 1f, 1f), 0, 5);
        getPickup(PickupType.APPLE).setConsumableInfo(30, 5);

        // Rings here.
        getPickup(PickupType.RING_BRONZE).set(PickupClass.RING, false, 195, 112 , "Bronze Ring", new Color(1f, 0.5f, 0.5f, 1),0, 45);
        // Every ring here is non-stackable with quality 0 and pickup sprite 195, and differs by
        // inventory sprite, colour and price. Because all rings have quality 0,
        // getRingListByQuality returns them only when its lower bound reaches 0.
        getPickup(PickupType.RING_SILVER).set(PickupClass.RING, false, 195, 113 , "Silver Ring", new Color(1f, 1f, 1f, 1),0, 60);
        getPickup(PickupType.RING_JADE).set(PickupClass.RING, false, 195, 114 , "Jade Ring", new Color(0f, 1f, 0f, 1),0, 74);
        getPickup(PickupType.RING_TOURMALINE).set(PickupClass.RING, false, 195, 115 , "Tourmaline Ring", new Color(1f, 0f, 1f, 1),0, 63);
        getPickup(PickupType.RING_IRON).set(PickupClass.RING, false, 195, 116 , "Iron Ring", new Color(0.6f, 0.5f, 0.5f, 1),0, 70);

        getPickup(PickupType.RING_ROSE).set(PickupClass.RING, false, 195, 117 , "Rose Ring", new Color(1f, 0.0f, 0.3f, 1),0, 55);

        getPickup(PickupType.RING_GOLD).set(PickupClass.RING, false, 195, 118 , "Gold Ring", new Color(1f, 1f, 0.0f, 1),0, 70);
        getPickup(PickupType.RING_ELECTRUM).set(PickupClass.RING, false, 195, 119 , "Electrum Ring", new Color(0.7f, 0.7f, 1f, 1),0, 60);
        getPickup(PickupType.RING_GRANITE).set(PickupClass.RING, false, 195, 120 , "Granite Ring", new Color(0.2f, 0.3f, 0.4f, 1),0, 30);
        getPickup(PickupType.RING_SPARKLING).set(PickupClass.RING, false, 195, 121 , "Sparkling Ring",new Color(0.0f, 1.0f, 1f, 1),0, 70);

        getPickup(PickupType.RING_GLASS).set(PickupClass.RING, false, 195, 122 , "Glass Ring",new Color(1.0f, 1.0f, 1f, 1),0, 60);
        getPickup(PickupType.RING_FILIGREE).set(PickupClass.RING, false, 195, 123 , "Filigree Ring",new Color(1.0f, 1.0f, 1f, 1),0, 60);
        getPickup(PickupType.RING_BASALT).set(PickupClass.RING, false, 195, 124 , "Basalt Ring",new Color(0.2f, 0.2f, 0.3f, 1),0, 50);

        getPickup(PickupType.RING_CURSED).set(PickupClass.RING, false, 195, 125 , "Cursed Ring",new Color(0.0f, 0.5f, 0.0f, 1),0, 60);

        getPickup(PickupType.RING_GLOWING_RED).set(PickupClass.RING, false, 195, 126 , "Red Glowing Ring",new Color(1.0f, 0.0f, 0.0f, 1),0, 25);
        getPickup(PickupType.RING_GLOWING_GREEN).set(PickupClass.RING, false, 195, 127 , "Green Glowing Ring",new Color(0.0f, 1.0f, 0.0f, 1),0, 20);
        getPickup(PickupType.RING_GLOWING_BLUE).set(PickupClass.RING, false, 195, 136 , "Blue Glowing Ring",new Color(0.0f, 0.0f, 1.0f, 1),0, 30);

        getPickup(PickupType.RING_DARKNESS).set(PickupClass.RING, false, 195, 137 , "Jet Black Ring",new Color(0.0f, 0.0f, 1.0f, 1),0, 60);

        getPickup(PickupType.RING_THICK).set(PickupClass.RING, false, 195, 138 , "Thick Gold Ring",new Color(0.0f, 0.0f, 1.0f, 1),0, 70);
        getPickup(PickupType.RING_ARCHER).set(PickupClass.RING, false, 195, 139 , "Feathered Silver Ring",new Color(0.0f, 0.0f, 1.0f, 1),0, 60);



        // Each sword takes three calls: set for the basics, setWeaponInfo for the stats and
        // setWeaponSprites for its pair of images. Sword qualities rise from 0 to 0.8, which
        // places them in different windows of getWeaponListByQuality.
        getPickup(PickupType.SWORD_RUSTY).set(PickupClass.BLADE, true, 192, 80, "Rusty Sword", new Color(0f, 0f, 1f, 1f), 0, 20);
        // Damage 3, poison 0.1 and spike 3. magicConsumed and projectileSpeed are both 0, as they
        // are for every sword except the enchanted one, which uses 1 magic.
        getPickup(PickupType.SWORD_RUSTY).setWeaponInfo(3.0f, 0.0f, 0.1f, 0f, 0f, 3f, 0f);
        getPickup(PickupType.SWORD_RUSTY).setWeaponSprites("sword_rusty", "sword_rusty_f");

        getPickup(PickupType.SWORD_ENGRAVED).set(PickupClass.BLADE, true, 192, 80, "Engraved Sabre", new Color(1f,1f,1f,1f),0.1f, 30);
        getPickup(PickupType.SWORD_ENGRAVED).setWeaponInfo(4.0f, 0.0f, 0.1f, 0f, 0f, 20f, 0f);
        getPickup(PickupType.SWORD_ENGRAVED).setWeaponSprites("sword_engraved", "sword_engraved_f");

        getPickup(PickupType.SWORD_KNIGHTS).set(PickupClass.BLADE, true, 192, 80, "Knights Sword", new Color(1f,0f,0f,1f),0.2f, 60);
        getPickup(PickupType.SWORD_KNIGHTS).setWeaponInfo(6.0f, 0.0f, 0.1f, 0f, 0f, 25f, 0f);
        getPickup(PickupType.SWORD_KNIGHTS).setWeaponSprites("sword_knights", "sword_knights_f");

        getPickup(PickupType.SWORD_SHARP).set(PickupClass.BLADE, true, 192, 83, "Sharp Sword", new Color(0f, 0f, 1f, 1f), 0.3f, 70);
        getPickup(PickupType.SWORD_SHARP).setWeaponInfo(5.0f, 0.0f, 0f, 0f, 0f, 30f, 0f);
        getPickup(PickupType.SWORD_SHARP).setWeaponSprites("sword_sharp", "sword_sharp_f");

        getPickup(PickupType.SWORD_MAGIC).set(PickupClass.BLADE, true, 192, 84, "Enchanted Sword", new Color(0f, 0f, 1f, 1f), 0.4f, 100);
        // The only sword with a nonzero magicConsumed (1). Its stats are damage 7 and magic 50,
        // with no spike.
        getPickup(PickupType.SWORD_MAGIC).setWeaponInfo(7.0f, 1.0f, 0f, 0f, 50f, 0f, 0f);
        getPickup(PickupType.SWORD_MAGIC).setWeaponSprites("sword_magic", "sword_magic_f");

        getPickup(PickupType.SWORD_CERIMONIAL).set(PickupClass.BLADE, true, 192, 80, "Cerimonial Blade", new Color(1f, 1f,0f, 1f),0.5f, 120);
        getPickup(PickupType.SWORD_CERIMONIAL).setWeaponInfo(3f, 0.0f, 5.1f, 0f, 30f, 20f, 0f);
        getPickup(PickupType.SWORD_CERIMONIAL).setWeaponSprites("sword_cerimonial", "sword_cerimonial_f");

        getPickup(PickupType.SWORD_POISONED).set(PickupClass.BLADE, true, 192, 85, "Infected Sword", new Color(0f, 0f, 1f, 1f), 0.6f, 150);
        getPickup(PickupType.SWORD_POISONED).setWeaponInfo(4f, 0.0f, 50f, 0f, 10f, 30f, 0f);
        getPickup(PickupType.SWORD_POISONED).setWeaponSprites("sword_poisoned", "sword_poisoned_f");

        getPickup(PickupType.SWORD_FIRE).set(PickupClass.BLADE, true, 192, 85, "Magma Sword", new Color(0f, 0f, 1f, 1f), 0.8f,130);
        getPickup(PickupType.SWORD_FIRE).setWeaponInfo(4f, 0.0f, 0f, 15f, 2f, 3f, 0);
        getPickup(PickupType.SWORD_FIRE).setWeaponSprites("sword_fire", "sword_fire_f");

        // Bows get set and setWeaponInfo but no sprites, so their images stay null. Their last
        // weapon argument is the projectile speed, ranging from 150 to 240.
        getPickup(PickupType.BOW_PEASANT).set(PickupClass.BOW, true, 193, 81, "Peasant's Bow", new Color(0f, 0f, 1f, 1f), 0, 10);
        getPickup(PickupType.BOW_PEASANT).setWeaponInfo(2f, 0.0f, 0f, 0f, 0f, 5f, 150f);

        getPickup(PickupType.BOW_HUNTERS).set(PickupClass.BOW, true, 193, 87, "Hunter's Bow", new Color(0f, 0f, 1f, 1f), 0.2f,20);
        getPickup(PickupType.BOW_HUNTERS).setWeaponInfo(4f, 0.0f, 0f, 0f, 0f, 10f, 200f);

        getPickup(PickupType.BOW_MAGIC).set(PickupClass.BOW, true, 193, 88, "Enchanted Bow", new Color(0f, 0f, 1f, 1f),0.5f, 80);
        getPickup(PickupType.BOW_MAGIC).setWeaponInfo(6f, 10f, 0f, 0f, 30f, 0f, 240f);

        getPickup(PickupType.BOW_POISONED).set(PickupClass.BOW, true, 193, 89, "Blight Bow", new Color(0f, 0f, 1f, 1f), 0.7f,120);
        getPickup(PickupType.BOW_POISONED).setWeaponInfo(6f, 0.0f, 50f, 0f, 0f, 0f, 220f);

        getPickup(PickupType.BOW_FIRE).set(PickupClass.BOW, true, 193, 89, "Blaze Bow", new Color(0f, 0f, 1f, 1f), 0.9f,150);
        getPickup(PickupType.BOW_FIRE).setWeaponInfo(7f, 0.0f, 0f, 35f, 0f, 0f, 175f);

        // Wands consume magic, from 5 for the apprentice wand up to 15 for the witch's wand, and
        // their projectile speeds are between 180 and 230.
        getPickup(PickupType.WAND_APPRENTICE).set(PickupClass.WAND, true, 194, 82, "Apprentice Wand", new Color(0f, 0f, 1f, 1f),0, 20);
        getPickup(PickupType.WAND_APPRENTICE).setWeaponInfo(3f, 5.0f, 0f, 0f, 20f, 5f, 180f);

        getPickup(PickupType.WAND_NECROMANCER).set(PickupClass.WAND, true, 194, 91, "Dark Wand", new Color(0f, 0f, 1f, 1f),0.2f, 150);
        getPickup(PickupType.WAND_NECROMANCER).setWeaponInfo(4f, 7.0f, 2f, 0f, 30f, 0f, 230f);

        getPickup(PickupType.WAND_FIREMANCER).set(PickupClass.WAND, true, 194, 92, "Charred Wand", new Color(0f, 0f, 1f, 1f),0.5f, 100);
        getPickup(PickupType.WAND_FIREMANCER).setWeaponInfo(6f, 10.0f, 0f, 35f, 10f, 0f, 180f);

        getPickup(PickupType.WAND_WITCH).set(PickupClass.WAND, true, 194, 93, "Witches Wand", new Color(0f, 0f, 1f, 1f),0.8f, 130);
        getPickup(PickupType.WAND_WITCH).setWeaponInfo(8f, 15.0f, 25f, 0f, 50f, 10f, 220f);

        // Slingshots deal only plain damage: every element and spike argument is 0, and only
        // damage and speed rise with quality.
        getPickup(PickupType.SLINGSHOT_WOOD).set(PickupClass.SLINGSHOT, true, 197, 128, "Wooden Slingshot", new Color(0f, 0f, 1f, 1f),0, 5);
        getPickup(PickupType.SLINGSHOT_WOOD).setWeaponInfo(1f, 0.0f, 0f, 0f, 0f, 0f, 160f);

        getPickup(PickupType.SLINGSHOT_REINFORCED).set(PickupClass.SLINGSHOT, true, 197, 129, "Reinforced Slingshot", new Color(0f, 0f, 1f, 1f), 0.2f,20);
        getPickup(PickupType.SLINGSHOT_REINFORCED).setWeaponInfo(3f, 0.0f, 0f, 0f, 0f, 0f, 200f);

        getPickup(PickupType.SLINGSHOT_IRON).set(PickupClass.SLINGSHOT, true, 197, 130, "Iron Slingshot", new Color(0f, 0f, 1f, 1f), 0.5f,100);
        getPickup(PickupType.SLINGSHOT_IRON).setWeaponInfo(6f, 0.0f, 0f, 0f, 0f, 0f, 220f);

        // Shields are stackable SHIELD items whose only stats come from setShield. Quality 0, 0.2
        // and 0.5 places them in the weapon quality windows alongside blades, bows, wands and
        // slingshots.
        getPickup(PickupType.SHIELD_WOOD).set(PickupClass.SHIELD, true, 198, 131, "Wooden Shield", new Color(0f, 0f, 1f, 1f),0,25);
        getPickup(PickupType.SHIELD_WOOD).setShield(0.6f, 0.9f, 0.8f, 0.8f, 0.8f);

        getPickup(PickupType.SHIELD_IRON).set(PickupClass.SHIELD, true, 198, 132, "Iron Shield", new Color(0f, 0f, 1f, 1f),0.2f,150);
        getPickup(PickupType.SHIELD_IRON).setShield(0.5f, 0.9f, 0.8f, 0.8f, 0.8f);

        getPickup(PickupType.SHIELD_KNIGHTS).set(PickupClass.SHIELD, true, 198, 133, "Knights Shield", new Color(0f, 0f, 1f, 1f),0.5f,300);
        getPickup(PickupType.SHIELD_KNIGHTS).setShield(0.4f, 0.9f, 0.8f, 0.8f, 0.8f);

        // Scrolls are non-stackable and share pickup sprite 215 and inventory sprite 105. The
        // first five get no stat setters, so their energy and magicPower stay 0.
        getPickup(PickupType.SCROLL_STRENGTH).set(PickupClass.SCROLL, false, 215, 105, "Scroll of the warrior", new Color(0f, 0f, 1f, 1f),0,30);

        getPickup(PickupType.SCROLL_VITALITY).set(PickupClass.SCROLL, false, 215, 105, "Scroll of the runner.", new Color(0f, 0f, 1f, 1f),0,40);
        
        getPickup(PickupType.SCROLL_DEFENSE).set(PickupClass.SCROLL, false, 215, 105, "Scroll of defense", new Color(0f, 0f, 1f, 1f),0,60);

        getPickup(PickupType.SCROLL_MAGIC).set(PickupClass.SCROLL, false, 215, 105, "Scroll of magic", new Color(0f, 0f, 1f, 1f),0,50);

        getPickup(PickupType.SCROLL_ALL).set(PickupClass.SCROLL, false, 215, 105, "Scroll of universal improvement", new Color(0f, 0f, 1f, 1f),0,100);

        getPickup(PickupType.SCROLL_RESTORE_HEALTH).set(PickupClass.SCROLL, false, 215, 105, "Scroll of fortification", new Color(1f, 0f, 0f, 1f),0,20);
        // The two restore scrolls are the only scrolls with consumable values, 200 health here and
        // 200 magic for the next one.
        getPickup(PickupType.SCROLL_RESTORE_HEALTH).setConsumableInfo(200, 0);
        
        getPickup(PickupType.SCROLL_RESTORE_MAGIC).set(PickupClass.SCROLL, false, 215, 105, "Scroll of enlightenment", new Color(0f, 0f, 1f, 1f),0,20);
        getPickup(PickupType.SCROLL_RESTORE_MAGIC).setConsumableInfo(0, 200);
        

        // The four arrow types share class, sprites and description and differ only by name,
        // colour and price. The count appears only in the name, because the descriptor has no
        // quantity field.
        getPickup(PickupType.ARROW).set(PickupClass.ARROW, true, 196, 106, "Arrow", new Color(5, 0.2f, 0.2f, 1), 0,5);
        getPickup(PickupType.ARROW_5).set(PickupClass.ARROW, true, 196, 106, "5 Arrows", new Color(5, 0.2f, 0.2f, 1), 0,5);
        getPickup(PickupType.ARROW_10).set(PickupClass.ARROW, true, 196, 106, "10 Arrows", new Color(7, 0.3f, 0.2f, 1), 0,10);
        getPickup(PickupType.ARROW_15).set(PickupClass.ARROW, true, 196, 106, "15 Arrows", new Color(1, 0.5f, 0.2f, 1), 0,15);

        // The rocks follow the same pattern as the arrows, with four types differing only by name,
        // colour and price (1, 1, 3, 5).
        getPickup(PickupType.ROCK).set(PickupClass.ROCK, true, 220, 111, "Rock", new Color(5, 0.2f, 0.2f, 1), 0,1);
        getPickup(PickupType.ROCK_5).set(PickupClass.ROCK, true, 220, 111, "5 Rocks", new Color(5, 0.2f, 0.2f, 1), 0,1);
        getPickup(PickupType.ROCK_10).set(PickupClass.ROCK, true, 220, 111, "10 Rocks", new Color(7, 0.3f, 0.2f, 1), 0,3);
        getPickup(PickupType.ROCK_15).set(PickupClass.ROCK, true, 220, 111, "15 Rocks", new Color(1, 0.5f, 0.2f, 1), 0,5);

        // Each artifact is priced 10000 and shares inventory sprite 103. Pickup sprites run from
        // 240 to 250 in the same order that getPickupTypeForArtefactChest hands them out, so level
        // n from 0 to 9 gets sprite 240 + n.
        getPickup(PickupType.ARTIFACT_CHALACE).set(PickupClass.ARTIFACT, true, 240, 103, "The Cinnabar Chalace", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_SKULL).set(PickupClass.ARTIFACT, true, 241, 103, "The Topaz Skull", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_SWORD).set(PickupClass.ARTIFACT, true, 242, 103, "The Glacier Sword", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_SHIELD).set(PickupClass.ARTIFACT, true, 243, 103, "The Dragon Shield", new Color(1, 1, 0.5f, 1), 0,10000);
        
        getPickup(PickupType.ARTIFACT_EYE).set(PickupClass.ARTIFACT, true, 244, 103, "The Levathian Eye", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_TRIDENT).set(PickupClass.ARTIFACT, true, 245, 103, "The Lost Trident", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_BOOT).set(PickupClass.ARTIFACT, true, 246, 103, "The Boots of Sandro", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_POTION).set(PickupClass.ARTIFACT, true, 247, 103, "The Iron Potion", new Color(1, 1, 0.5f, 1), 0,10000);

        getPickup(PickupType.ARTIFACT_ANCHOR).set(PickupClass.ARTIFACT, true, 248, 103, "The Anchor of Styx", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_ANKH).set(PickupClass.ARTIFACT, true, 249, 103, "The Ankh of Morpork", new Color(1, 1, 0.5f, 1), 0,10000);
        getPickup(PickupType.ARTIFACT_HEART).set(PickupClass.ARTIFACT, true, 250, 103, "The Stolen Heart", new Color(1, 1, 0.5f, 1), 0,10000);
    }

    /**
     * Returns a new list on each call, in enum declaration order, with every type whose registered
     * class equals pc. An unused class gives an empty list, and passing null returns the types
     * that init left without a set call.
     */
    static public ArrayList<PickupType> getPickupListByClass(PickupClass pc){
        ArrayList<PickupType> returnList=null;
        returnList = new ArrayList<PickupType>();

        for (PickupType p:
                PickupType.values()) {
            if (getPickup(p).pickupClass == pc){
                returnList.add(p);
            }
        }
        return returnList;
    }

    // Gets all weapons and shields whose quality lies within the given range
    static public ArrayList<PickupType> getWeaponListByQuality(float position, float spread){
	// Considers only the five equipment classes, then keeps those whose quality falls inside a
	// window centred on position with total width spread.
	ArrayList<PickupType> returnList=null;
	returnList = new ArrayList<PickupType>();

    // The bounds are position minus and plus half the spread, passed through Utils.clamp with
    // limits 0 and 1. For example, position 0.5 and spread 0.3 give 0.35 and 0.65, which selects
    // the qualities 0.4, 0.5 and 0.6.
    float minQ = Utils.clamp(position - spread /2, 0, 1);
    float maxQ = Utils.clamp(position + spread /2, 0, 1);

	for (PickupType p:
		PickupType.values()) {
            PickupDescriptor pd = getPickup(p);
	    // Keys, food, rings and every other non-equipment class are rejected here, whatever their
	    // quality.
	    if (pd.pickupClass == PickupClass.BLADE ||
                pd.pickupClass == PickupClass.BOW ||
                pd.pickupClass == PickupClass.WAND ||
                pd.pickupClass == PickupClass.SLINGSHOT ||
                pd.pickupClass == PickupClass.SHIELD) {
		// Both ends are inclusive. With the 0.35..0.65 window from above, the result is the
		// enchanted, ceremonial and infected swords, the enchanted bow, the charred wand, the iron
		// slingshot and the knights shield.
		if (pd.quality >= minQ && pd.quality <= maxQ){
		    returnList.add(p);
		}
	    }
	}
	return returnList;
    }

    /**
     * Collects the same matches that getPickupListByClass would, then returns one of them. The
     * result is a single type rather than a list.
     */
    static public PickupType getRandomPickupByType(PickupClass type){
        ArrayList<PickupType> returnList=null;
        returnList = new ArrayList<PickupType>();


        for (PickupType p:
                PickupType.values()) {
            PickupDescriptor pd = getPickup(p);
            if (pd.pickupClass == type) {
                returnList.add(p);
            }
        }

        // Passes 0 and size - 1 as bounds to Rand.seededRandomRangedInt and uses the result as a
        // list index. For example, the KEY class has two entries, giving bounds 0 and 1 for the
        // chest key and the door key.
        int rnd = Rand.seededRandomRangedInt(0,returnList.size()-1);
        return returnList.get(rnd);
    }

    /**
     * Works like getWeaponListByQuality but keeps only RING descriptors, with the same window
     * built from position and spread.
     */
    static public ArrayList<PickupType> getRingListByQuality(float position, float spread){
	ArrayList<PickupType> returnList=null;
	returnList = new ArrayList<PickupType>();

	// Position 0.5 with spread 0.2 gives 0.4 and 0.6, which no ring matches because every
	// registered ring has quality 0. Position 0.1 with spread 0.4 gives a lower value of -0.1
	// before Utils.clamp applies its 0 limit.
	float minQ = Utils.clamp(position - spread/2, 0, 1);
	float maxQ = Utils.clamp(position + spread/2, 0, 1);	

	for (PickupType p:
	     PickupType.values()) {
	    PickupDescriptor pd = getPickup(p);
	    if (pd.pickupClass == PickupClass.RING) {
		// The inclusive comparison means quality 0 passes once minQ is 0, and then every ring is
		// kept, provided maxQ is not below 0.
		if (pd.quality >= minQ && pd.quality <= maxQ){
		    returnList.add(p);
		}
	    }
	}
	return returnList;	
    }
    
    /**
     * Chooses an artifact from the shared new-game-plus counter alone, with no randomness and no
     * use of the register.
     */
    static public PickupType getPickupTypeForArtefactChest(){
        // Levels 0 to 9 each map to a distinct artifact in the order below. For example, level 4
        // returns ARTIFACT_EYE.
        int ngpp = GameStats.currentGameNewGamePlusLevel;
        if(ngpp == 0) return PickupType.ARTIFACT_CHALACE;
        if(ngpp == 1) return PickupType.ARTIFACT_SKULL;
        if(ngpp == 2) return PickupType.ARTIFACT_SWORD;
        if(ngpp == 3) return PickupType.ARTIFACT_SHIELD;
        if(ngpp == 4) return PickupType.ARTIFACT_EYE;
        if(ngpp == 5) return PickupType.ARTIFACT_TRIDENT;
        if(ngpp == 6) return PickupType.ARTIFACT_BOOT;
        if(ngpp == 7) return PickupType.ARTIFACT_POTION;
        if(ngpp == 8) return PickupType.ARTIFACT_ANCHOR;
        if(ngpp == 9) return PickupType.ARTIFACT_ANKH;


        // Any other level reaches this point, including 10 and above and any negative value. For
        // example, both 12 and -1 return ARTIFACT_HEART.
        return PickupType.ARTIFACT_HEART;
    }

    /**
     * Maps a type to fixed flavour text through a switch with no default branch. A null argument
     * throws NullPointerException when the switch reads the enum.
     */
    static public String getPickupTextDescription(PickupType pt) {
        // Kept for any type that no case below names, so a new PickupType shows this text until a
        // case is added.
        String txt = "Unidentified object";
        switch (pt) {
            case RED_POTION:
                txt = "A large red potion brewed by Erland the apothecary. These were taken to speed the " +
                        "healing of wounds and to aid the sick.  Erland became famous for his Red Tincture " +
                        " and his name was well known throughout the kingdom.";
                break;
            case BLUE_POTION:
                txt = "An imported large blue potion.  These were commonly consumed in secret by students " +
                        "of magic who lacked the natural ability of their peers. It is said that " +
                        "prolonged use can lead to a wandering mind.";
                break;
            case RED_POTION_SMALL:
                txt = "A small red potion brewed by Erland the apothecary. These were taken to speed the " +
                        "healing of wounds and to aid the sick.  Erland added an ingredient to make them " +
                        "red as people found the original green colour distasteful.";
                break;
            case BLUE_POTION_SMALL:
                txt = "An imported small blue potion that provides some magic ability.  Blue potions were " +
                        "often mistrusted due to their tendency to be watered down with low quality " +
                        "ingredients, the worst of which being blue slime essence, which can " +
                        "cause considerable discomfort the day after use.";
                break;
            case PINK_MUSHROOM:
                txt = "A bitter tasting mushroom that, while having some slight health and magic benefits, " +
                        "was usually not consumed due to it's unwanted side-effects.";
                break;
            case APPLE:
                txt = "An old wrinkled apple from the overgrown castle orchards. Who knows how " +
                        "long this has been lying here.";
                break;
            case BERRY_WATER:
                txt = "A bright blue, juicy berry. They don't have a strong taste but have been useful " +
                        "for centuries in the healing of burns and scalds.";
                break;
            case BERRY_WILLOW:
                txt = "A small yellow berry covered in must. Often prescribed to heal ailments and " +
                        "mild poison.  It's hard to eat many of these due to their bitter taste.";
                break;
            case BERRY_PILL:
                txt = "A delicious red berry, commonly added to sweet foods and said to be healthy.";
                break;

            case SWORD_RUSTY:
                txt = "A basic iron sword as issued to the palace guard, it has become dull and rusty " +
                        "over time from the sea air, but it still does some damage. The initials " +
                        "of the guard who used it are stamped into the hilt.";
                break;
            case SWORD_ENGRAVED:
                txt = "A light and well balanced sword, finely decorated and engraved. " +
                        "This is a valuable and deadly weapon. Engraved on the hilt is the name Kentilla.";
                break;
            case SWORD_CERIMONIAL:
                txt = "An ancient sword of an unknown origin. The hilt is " +
                        "caked in centuries old blood, the weapon seems to hum with the power of evil.";
                break;
            case SWORD_SHARP:
                txt = "A sharp sword made by the head blacksmith. His skill has produced a blade that is " +
                        "resistant to time and has stayed sharp for hundreds of years.";
                break;
            case SWORD_KNIGHTS:
                txt = "The standard, high quality sword issues to the Kings knights.  To carry one of " +
                        "these highly polished weapons was to be bound to the knight's code.";
                break;
            case SWORD_MAGIC:
                txt = "A rare magical sword constructed from unknown shimmering metals.  This type of weapon " +
                        "was outlawed after the uprising of the dark arts, and to be caught with it " +
                        "would result in a heavy punishment - most likely death.";
                break;
            case SWORD_POISONED:
                txt = "Mage Morcants\u2019 personal sword. It was said that one single cut from this sword " +
                        "would cause great suffering to anyone inflicted. This makes the sword " +
                        "dangerous to handle and even more dangerous to be attacked with.";
                break;
            case SWORD_FIRE:
                txt = "This sword is not very sharp but is crafted from highly sought after dragon steel, " +
                        "which remains eternally at molten temperature.  It burns anything it touches, " +
                        "which makes carrying it difficult.";
                break;

            case BOW_PEASANT:
                txt = "A bow made from low quality wood, good enough for hunting small woodland " +
                        "animals but not much else.";
                break;
            case BOW_HUNTERS:
                txt = "A high quality bow made from yew tree branches, bound together for flexibility.";
                break;
            case BOW_MAGIC:
                txt = "A bow made from high-quality wildern wood, it imbues arrows with a slight " +
                        "magic field.";
                break;
            case BOW_POISONED:
                txt = "A bow made from the trees in the castle garden after the land had been poisoned. " +
                        " Arrows fired from this are dangerously poisonous. To be handled with great care.";
                break;
            case BOW_FIRE:
                txt = "A charred bow that is warm to the touch yet surprisingly pliable. " +
                        "Arrows fired from this bow are set alight by the woods' magical properties";
                break;

            case WAND_APPRENTICE:
                txt = "Before the darker days, a  simple wand such as this would be presented to students of magic. " +
                        "It is made from the sapling of a wildern tree. It does not take much skill to use " +
                        "and is not very powerful.";
                break;
            case WAND_NECROMANCER:
                txt = "The wand of Mage Morcant, crafted in secret and powered by outlawed dark magic.  " +
                        "It is said that to create a wand like this requires the soul of a highborn infant. " +
                        "It crackles with dark energy.";
                break;
            case WAND_FIREMANCER:
                txt = "A charred and brittle wooden wand, of the type favoured by firemancers. " +
                        "Firemancers were not generally welcomed due to the destructive accidents " +
                        "that seemed to follow them.";
                break;
            case WAND_WITCH:
                txt = "Sindris wand of white hazelwood.  This wand is powerful but was only ever " +
                        "used to protect others";
                break;

            case SLINGSHOT_WOOD:
                txt = "A childrens toy, made from elm wood. This is not very powerful but can be used " +
                        "to bother rats and other vermin. Handy for causing mischief.";
                break;
            case SLINGSHOT_REINFORCED:
                txt = "A powerful slingshot used by staff in the palace for killing rats and bats. " +
                        "They are made from bound layers of strengthened wood. " +
                        "Children were banned from owning these after an unfortunate incident with the " +
                        "Queen's pet cat, Florin, who never trusted children again.";
                break;
            case SLINGSHOT_IRON:
                txt = "The iron slingshot is not a toy. It is capable of inflicting a " +
                        "reasonable amount of damage and was given to young soldiers as a side arm.";
                break;

            case SHIELD_WOOD:
                txt = "A basic training shield made of oak. This is a cumbersome shield that offers " +
                        "partial protection, although it is less effective no as the wood has degraded " +
                        "over the years. It is pitted with tiny holes suggesting woodworm.";
                break;
            case SHIELD_IRON:
                txt = "A standard iron shield issued to the castle guard. These have saved many a " +
                        "young guards life and were made by Haldor the blacksmith, who proudly stamped " +
                        "his seal on each one.";
                break;
            case SHIELD_KNIGHTS:
                txt = "A lightweight metal shield made of many layers of folded metals.  These offer " +
                        "great protection and mobility and were made in secret in the smelting rooms. " +
                        "On becoming a Kings Knight, a guard would be issued one of these shields by " +
                        "Queen Freya in grand ceremony.";
                break;

            case RING_BRONZE:
                txt = "A rough bronze ring owned by Erland the apothecary, who would give it to the " +
                        "sick and wounded until they were healed. It feels heavier than it should.";
                break;
            case RING_SILVER:
                txt = "A dented and scratched silver ring bearing the insignia of Head Knight Amund. " +
                        "He wore this ring during every Joust and was never beaten.";
                break;
            case RING_JADE:
                txt = "The jade in this ring has been finely carved into the shape of a dragon. " +
                        "It has been lost for centuries but was once owned by the Old Birger, " +
                        "who for many years trained young men to fight.  " +
                        "He had a strong mistrust for the magical arts.";
                break;
            case RING_TOURMALINE:
                txt = "This ring was the prized possession of the White Witch Sindri.  " +
                        "The multicoloured stone is from a far off land where Sindri was said to have " +
                        "been born. Before magic was outlawed, Sindri taught white magic to the " +
                        "King's' Sons.";
                break;
            case RING_IRON:
                txt = "These common rings are made of rough iron alloyed with another unknown metal.  " +
                        "They were found on the corpses of long dead creatures found deep in the " +
                        "catacombs under the castle. Amongst the many dents on the surface are stamped " +
                        "ruines in an unknown language.";
                break;
            case RING_ROSE:
                txt = "The castle gardener, Anwyn, wore this ring while tending the Queens rose gardens.  " +
                        "The ring was a gift from the Queen for her extraordinary work.";
                break;
            case RING_GOLD:
                txt = "Royal wedding ring worn by both the King and Queen. These were commissioned and gifted " +
                        "by the kings advisor, Mage Morcant. They were forged at great expense in the fabled " +
                        "magical forges in the volcanic islands to the far north.";
                break;
            case RING_ELECTRUM:
                txt = "A powerful ring worn by the former advisor to the King, Mage Morcant.  " +
                        "It is said this ring is what gave him his power and is what ultimately led him " +
                        "to the path of the dark arts.";
                break;
            case RING_GRANITE:
                txt = "A tough granite ring worn by members of the builders guild, and bearing the guilds insignia. " +
                        "Builders were typically slow but very strong. The builders were honoured by the King for " +
                        "their help in hiding the Kings children during the uprising, during which many were killed.";
                break;
            case RING_GLASS:
                txt = "A beautiful glass ring once worn by the assassin Hulda, who infiltrated the castle and very nearly " +
                        "struck a fatal blow to King Cadeyrn. Erland won great praise from the King for his healing mixtures.";
                break;
            case RING_FILIGREE:
                txt = "A gift from Sindri to Amund, given to help keep him safe in battle.  " +
                        "There is a very personal sentiment etched on the inside of the ring, which is made of delicate silver.";
                break;
            case RING_BASALT:
                txt = "A dark, rough ring which appears to be made of porus stone.  These rings were " +
                        "commonly used by those who worked with metal to protect them from the " +
                        "high temperatures involved in smelting.";
                break;
            case RING_CURSED:
                txt = "The original purpose of this once powerful ring has been lost and now it is a " +
                        "blight on those who would wear it. It feels heavy and cold to the touch.";
                break;

            // The three glowing rings fall through to one shared text, although init gives them
            // different colours and inventory sprites.
            case RING_GLOWING_RED:
            case RING_GLOWING_GREEN:
            case RING_GLOWING_BLUE:
                txt = "This kind of ring was commonly gifted to children. It is imbued with a colourful " +
                        "magic stone that lights the way in the dark.";
                break;
            case RING_DARKNESS:
                txt = "This ring is ice cold, frost has formed all around it. " +
                        "You feel as if the ring is goading you to wear it.";
                break;

            case RING_THICK:
                txt = "Gluttons ring.";
                break;
            case RING_ARCHER:
                txt = "A perfectly weighted ring crafted by the royal fletcher, that gives an archers hand " +
                        "extra stability.";
                break;

            case COIN:
                txt = "The coin is roughly stamped with a portrait of one of the " +
                        "Kings many predecessors.  The writing is from a language you do not understand. " +
                        "This does not feel as heavy as expected and is probably not very pure gold.";
                break;

            case CHEST_KEY:
                txt = "A small key that is easily lost. It is made of pewter and has been heavily " +
                        "used. It is of the size commonly used in locked chests.";
                break;

            case DOOR_KEY:
                txt = "A castle door key. This is made of smelted iron in the workshops below the " +
                        "living quarters of the castle. Haldor, who makes these, would entertain " +
                        "the children with tales of the iron used to make keys falling from the sky.";
                break;

            case SCROLL_STRENGTH:
                txt = "A guide to strength, written for the blacksmiths guild by Haldor the strong. " +
                        "Haldor was secretive, and this scroll gives nothing away of his " +
                        "crafting and smelting techniques.";
                break;

            case SCROLL_VITALITY:
                txt = "A page from the diary of Quinton the messenger.  This contains advice on " +
                        "sustaining stamina during lengthy journeys.";
                break;

            case SCROLL_DEFENSE:
                txt = "A guide to effective use of defensive tactices.";
                break;

            case SCROLL_MAGIC:
                txt = "A magic lesson written by Sindri the White Witch. There were many of " +
                        "these but most were destroyed when magic was outlawed.";
                break;

            case SCROLL_ALL:
                txt = "A guide to universal improvement, inner strength and clean living.";
                break;

            case SCROLL_RESTORE_HEALTH:
                txt = "A magic spell guaranteed to improve the health and outlook of the reader.";
                break;

            case SCROLL_RESTORE_MAGIC:
                txt = "A magic spell used to store magic, to be read when it's most needed.";
                break;

            // All four arrow types share one text, so the displayed description never states the
            // count that the name carries.
            case ARROW:
            case ARROW_5:
            case ARROW_10:
            case ARROW_15:
                txt = "A basic arrow that can be used with any bow. The quality is reasonable as it " +
                        "was made by one of the castles many fletchers, but it will survive " +
                        "being fired only once.";
                break;

            case ROCK:
            case ROCK_5:
            case ROCK_10:
            case ROCK_15:
                txt = "A small roundish rock, of the kind a child would use with a catapult or slingshot.";
                break;

            // All eleven artifacts fall through to the same one-line text, so only their names and
            // sprites tell them apart.
            case ARTIFACT_CHALACE:
            case ARTIFACT_SKULL:
            case ARTIFACT_SWORD:
            case ARTIFACT_SHIELD:
            case ARTIFACT_EYE:
            case ARTIFACT_TRIDENT:
            case ARTIFACT_BOOT:
            case ARTIFACT_POTION:
            case ARTIFACT_ANCHOR:
            case ARTIFACT_ANKH:
            case ARTIFACT_HEART:
                txt = "A rare and valuable artifact.";
                break;
        }

        // Returns either the case text or the default. No case returns early, so this is the
        // method's only exit.
        return txt;
    }

    // Helper methods to make the numbers on PickupTypes
    // a little more readable with context where needed.
    static public float DAMAGE(float v){
        // Each of these helpers returns its argument unchanged, so wrapping a literal in DAMAGE,
        // MGK_USED, PSN, FIRE, MGK or SPK labels it without altering the value.
        return v;
    }

    /**
     * Returns the argument unchanged, like the other helpers.
     */
    static public float MGK_USED(float v){
        return v;
    }

    static public  float PSN(float v){
        return v;
    }

    static public  float FIRE(float v){
        return v;
    }

    static public float MGK(float v){
        return v;
    }

    static public  float SPK(float v){
        return v;
    }

}
