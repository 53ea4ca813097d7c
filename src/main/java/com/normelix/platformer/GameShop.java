/*
 * Runs a shop menu with four stock lists, one per shop type, each filled by init with fixed
 * entries plus randomly chosen ones. shopType selects the list that fills the scroll list and that
 * purchases index into. update closes the shop on input and turns scroll-list action messages into
 * purchase attempts. A purchase lowers the slot's stock, spawns the pickup by the player, removes
 * coins, and refreshes the rows.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;
import com.normelix.base.Entity;
import com.normelix.base.PickupSlot;
import com.normelix.base.PickupType;
import com.normelix.base.ShopType;
import com.normelix.components.CmpPickup;
import com.normelix.gui.GuiManager;
import com.normelix.gui.ScrollList;
import com.normelix.platformer.MessageSystem.Message;
import com.normelix.platformer.MessageSystem.MessageType;
import com.normelix.platformer.PickupManager.PickupClass;
import com.normelix.platformer.PickupManager.PickupDescriptor;
import com.normelix.utils.FontUtils;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class GameShop {

    public ShopType shopType = null;

    String shopDescription = "";

    /**
     * Id given to the scroll list. update compares it with data1 of a SCROLL_LIST_ACTION message
     * to tell that the message came from this list.
     */
    static int SCROLL_LIST_ITEMS = 1;

    GuiManager guiManager = null;
    ScrollList itemScrollList = null;

    public ArrayList<PickupSlot> itemList_MISC = null;
    public ArrayList<PickupSlot> itemList_WEAPONS = null;
    public ArrayList<PickupSlot> itemList_PROJECTILES = null;
    public ArrayList<PickupSlot> itemList_POTIONS = null;

    /**
     * The panel's top-left corner is set in init by centring menuWidth by menuHeight on the
     * display buffer; render recomputes the same corner for the panel.
     */
    int topLeftX = 0;
    int topLeftY = 0;
    int menuHeight = 180;
    int menuWidth = 320;

    /**
     * Any type without its own case falls back to the MISC list.
     */
    public ArrayList<PickupSlot> getItemListForShopType(ShopType type) {
        switch (type) {
            case MISC:
                return itemList_MISC;
            case WEAPONS:
                return itemList_WEAPONS;
            case PROJECTILES:
                return itemList_PROJECTILES;
            case POTIONS:
                return itemList_POTIONS;
            default:
                return itemList_MISC;
        }
    }

    public void init() {
        float screenWidth = GameDisplay.bufferWidth;
        float screenHeight = GameDisplay.bufferHeight;

        // For example, a buffer 480 wide gives 240 - 160 = 80, because menuWidth / 2 is integer
        // division giving 160.
        topLeftX = (int) ((screenWidth / 2f) - (menuWidth / 2));
        topLeftY = (int) ((screenHeight / 2f) - (menuHeight / 2));

        guiManager = new GuiManager();

        // The list sits 10 px in from the panel's left edge and 70 px below its top, under the
        // gold line drawn at 60 px.
        itemScrollList = new ScrollList(SCROLL_LIST_ITEMS, 1, topLeftX + 10, topLeftY + 70, 298, 100);
        guiManager.guiElements.add(itemScrollList);
        itemScrollList.setRowHeight(20);
        itemScrollList.calculateMetrics();

        // The lists must exist before configureShopForType appends to them. Calling init again
        // replaces them, which drops the old stock and draws new random items.
        itemList_MISC = new ArrayList<PickupSlot>();
        itemList_POTIONS = new ArrayList<PickupSlot>();
        itemList_PROJECTILES = new ArrayList<PickupSlot>();
        itemList_WEAPONS = new ArrayList<PickupSlot>();

        // Each call sets shopType and rebuilds the scroll list, so after init shopType is WEAPONS
        // and the list shows weapons. A caller sets shopType and calls refresh to show another
        // shop.
        configureShopForType(ShopType.MISC);
        configureShopForType(ShopType.POTIONS);
        configureShopForType(ShopType.PROJECTILES);
        configureShopForType(ShopType.WEAPONS);
    }


    /**
     * A type with no matching branch leaves the previous description in place.
     */
    public void configureShopDescriptionForType(ShopType type) {
        if (type == ShopType.MISC)
            shopDescription = "I am Drangle, wandering trader. Buy something, or don't. Your choice.";
        if (type == ShopType.POTIONS)
            shopDescription = "MIXEL: I sell bottles and curiosities. Take a look, rogue.";
        if (type == ShopType.PROJECTILES)
            shopDescription = "BLADEBEAK: You dont look well. Try attacking from a distance in future. I make these arrows myself.";
        if (type == ShopType.WEAPONS)
            shopDescription = "SANDRO: Fine weapons for sale. Looks like you could do with one of these. I'll do you a deal.";
    }

    /**
     * Appends to the type's list without clearing it, so calling twice for the same type
     * duplicates its stock.
     */
    public void configureShopForType(ShopType type) {
        shopType = type;

        if (type == ShopType.MISC) {
            addItemToItemList(type, PickupType.ARROW_10, 10);
            addItemToItemList(type, PickupType.APPLE, 3);
            addItemToItemList(type, PickupType.RING_CURSED, 1);
            addItemToItemList(type, PickupType.RING_GLOWING_RED, 1);
            addItemToItemList(type, PickupType.BERRY_PILL, 4);
            addItemToItemList(type, PickupType.BOW_HUNTERS, 1);
            addItemToItemList(type, PickupType.WAND_WITCH, 1);

            addRandomItemToList(type, PickupClass.BLADE);
            addRandomItemToList(type, PickupClass.RING);
            addRandomItemToList(type, PickupClass.WAND);
            addRandomItemToList(type, PickupClass.POTION);
        }

        if (type == ShopType.POTIONS) {
            addItemToItemList(type, PickupType.PINK_MUSHROOM, 2);
            addItemToItemList(type, PickupType.RED_POTION, 2);
            addItemToItemList(type, PickupType.RED_POTION_SMALL, 3);
            addItemToItemList(type, PickupType.BLUE_POTION_SMALL, 4);
            addItemToItemList(type, PickupType.BLUE_POTION, 4);

            addRandomItemToList(type, PickupClass.SCROLL);
            addRandomItemToList(type, PickupClass.SCROLL);
            addRandomItemToList(type, PickupClass.WAND);
            addRandomItemToList(type, PickupClass.RING);

        }

        if (type == ShopType.PROJECTILES) {
            addItemToItemList(type, PickupType.ARROW_5, 3);
            addItemToItemList(type, PickupType.ARROW_15, 10);
            addItemToItemList(type, PickupType.ARROW_10, 2);
            addItemToItemList(type, PickupType.ROCK, 100);
            addItemToItemList(type, PickupType.SLINGSHOT_REINFORCED, 1);

            addRandomItemToList(type, PickupClass.BOW);

        }

        if (type == ShopType.WEAPONS) {
            addItemToItemList(type, PickupType.SWORD_FIRE, 1);
            addItemToItemList(type, PickupType.SWORD_KNIGHTS, 1);
            addItemToItemList(type, PickupType.SWORD_SHARP, 1);
            addItemToItemList(type, PickupType.SWORD_POISONED, 1);

            addItemToItemList(type, PickupType.BOW_FIRE, 1);
            addItemToItemList(type, PickupType.BOW_HUNTERS, 1);
            addItemToItemList(type, PickupType.BOW_POISONED, 1);

            addItemToItemList(type, PickupType.ARROW_15, 1);

            addRandomItemToList(type, PickupClass.WAND);
            addRandomItemToList(type, PickupClass.SCROLL);
            addRandomItemToList(type, PickupClass.POTION);

        }

        addItemsToScrollList(type);

    }


    /**
     * Each entry is a new slot marked as a shop item. The count is the stock left; purchases
     * decrement it.
     */
    public void addItemToItemList(ShopType shopType, PickupType type, int count) {
        PickupSlot ps = new PickupSlot();
        ps.pickupType = type;
        ps.count = count;
        ps.shopItem = true;
        ArrayList<PickupSlot> itemList = getItemListForShopType(shopType);
        itemList.add(ps);
    }

    public void addRandomItemToList(ShopType shopType, PickupClass type) {
        PickupType pt = PickupManager.getRandomPickupByType(type);

        // The stock count comes from the seeded generator, while spawnPickup uses the game
        // generator.
        addItemToItemList(shopType, pt, Rand.seededRandomRangedInt(1, 3));
    }


    public void addItemsToScrollList(ShopType shopType) {

        int selectedItem = itemScrollList.getSelectedItem();

        itemScrollList.listItems.clear();


        int addedCount = 0;

        ArrayList<PickupSlot> itemList = getItemListForShopType(shopType);

        // The sort happens in place, so list index and scroll-row index stay equal.
        // getActivationText and attemptToBuyItem rely on this when they index the list by row.
        Collections.sort(itemList);

        for (PickupSlot ps : itemList) {

            PickupDescriptor pd = PickupManager.getDescriptionFromType(ps.pickupType);

            // For example, price 25, name Apple and count 3 give "25G  Apple [3]", which is cut to
            // 32 characters.
            String itemText = String.format("%dG  %s [%d]", pd.price, pd.name, ps.count);

            itemText = Utils.truncateString(itemText, 32);

            itemScrollList.addItem(pd.inventorySpriteId, pd.pickupSpriteId,
                    itemText, addedCount++);
        }

    }

    /**
     * Rebuilds all four lists, so random items and counts change, and resets the scroll list's own
     * state.
     */
    public void reset() {
        init();
        itemScrollList.reset();
    }

    /**
     * Call after shopType changes or after a purchase, so the description and the row counts match
     * the current stock.
     */
    public void refresh() {
        configureShopDescriptionForType(shopType);
        addItemsToScrollList(shopType);
    }

    /**
     * MENU and FIRE both close the shop. Pressing both in the same frame still posts one
     * DEACTIVATE_SHOP message, because they only set one flag.
     */
    public void update(GameContainer gc, StateBasedGame game, int delta) {

        boolean requestDeactivateShop = false;

        ButtonCodes backButton = ButtonCodes.FIRE;
        if (InputSystem.isPressedSingle(ButtonCodes.MENU))
            requestDeactivateShop = true;

        if (InputSystem.isPressedSingle(backButton))
            requestDeactivateShop = true;

        if (requestDeactivateShop == true) {
            MessageSystem.postMessage(MessageType.DEACTIVATE_SHOP, 0);
            ResourceManager.playSound("menuClose");
        }

        guiManager.update(delta);

        // Only the head of the queue is inspected. It is deleted only when it is a scroll-list
        // action, so other messages are left for other consumers.
        Message m = MessageSystem.peekMessage();

        if (m != null && m.type == MessageType.SCROLL_LIST_ACTION) {
            int listId = m.data1;
            int rowId = m.data2;

            if (listId == SCROLL_LIST_ITEMS) {
                attemptToBuyItem(rowId);
            }

            MessageSystem.deleteMessage();
        }

    }


    public void render() {
        float screenWidth = GameDisplay.bufferWidth;
        float screenHeight = GameDisplay.bufferHeight;

        // The panel size is passed in 16 px units: 320 / 16 = 20 and 180 / 16 = 11, the fraction
        // of 11.25 being truncated.
        GameDisplay.drawBackgroundContainer(GameDisplay.getDrawContext(), (int) ((screenWidth / 2f) - (menuWidth / 2)),
                (int) ((screenHeight / 2f) - (menuHeight / 2)), menuWidth / 16, menuHeight / 16);


        Font font = GameDisplay.getDrawContext().getFont();

        int textPad = 10;

        int iconPad = 30;

        String strMoney = String.format("%dG", GameHelpers.getPlayerMoney());
        GameDisplay.drawTextShadowed(strMoney, topLeftX + 10, topLeftY + 60, ColorManager.textColourGold);

        FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, shopDescription, topLeftX + textPad, topLeftY + textPad, 320, Color.white, true);

		String activationText = getActivationText();

		// The prompt's y position is fixed at 187 and does not follow topLeftY.
		GameDisplay.drawTextShadowedCentred(activationText, topLeftX + menuWidth / 2 - 10, 187, ColorManager.textColourHighlighted);

        guiManager.render(GameDisplay.getDrawContext());

    }

    /**
     * Reports on the selected row: stock is checked before price, so a sold-out item reads "Item
     * not available." even when it is also too expensive.
     */
    public String getActivationText() {
        ArrayList<PickupSlot> itemList = getItemListForShopType(shopType);
        int itemId = itemScrollList.getSelectedItem();
        PickupSlot ps = itemList.get(itemId);
        PickupDescriptor pd = PickupManager.getDescriptionFromType(ps.pickupType);

        int playerMoney = GameHelpers.getPlayerMoney();
        int itemPrice = pd.price;
        if (ps.count < 1)
            return "Item not available.";

        if (itemPrice > playerMoney)
            return "Not enough gold.";

        ButtonCodes selectButton = ButtonCodes.JUMP;
        ButtonCodes backButton = ButtonCodes.FIRE;

        // The prompt names whatever control is bound to JUMP, so it follows the player's key
        // bindings.
        String actionButtonName = ControlManager.getControlTextName(ControlManager.getCD(selectButton).gameCode);
        String activationText = "";

        activationText = "Press " + actionButtonName + " to purchase item.";

        return activationText;
    }

    /**
     * itemId is a scroll-list row, which matches the list index because addItemsToScrollList
     * sorted the list. Price is checked before stock; either failure returns with nothing changed.
     */
    public void attemptToBuyItem(int itemId) {
        ArrayList<PickupSlot> itemList = getItemListForShopType(shopType);
        PickupSlot ps = itemList.get(itemId);
        PickupDescriptor pd = PickupManager.getDescriptionFromType(ps.pickupType);

        Logger.logMessage("Item Id:" + itemId);
        Logger.logMessage("price:" + pd.price);
        Logger.logMessage("name:" + pd.name);

        int playerMoney = GameHelpers.getPlayerMoney();
        int itemPrice = pd.price;
        if (playerMoney < itemPrice)
            return;

        if (ps.count < 1)
            return;

        // This decrements only the selected slot, the same one the stock check above reads.
        ps.count--;
        spawnPickup(ps.pickupType);

        // Pay one coin per unit of price
        for (int i = 0; i < itemPrice; i++) {
            // For example, a price of 25 makes 25 separate calls, each removing one coin pickup.
            GameHelpers.getPlayerPickupComonent().removeOnePickupByType(PickupType.COIN);
        }
        // Rebuilds the rows so the lowered count and the new gold total show at once.
        refresh();
    }

    public void spawnPickup(PickupType pt) {
        Vector2f pos = GameHelpers.getPersistentPlayer().getMidPoint();
        // The pickup is created 8 px up and left of the player's midpoint.
        Entity e = EntityFactory.createPickup("Pickup", pos.x - 8, pos.y - 8);

        double angle = Rand.gameRandomRangedInt(-45, 45);
        double force = Rand.gameRandomRangedInt(100, 175);

        // Horizontal speed is sin(angle) times force. For example, angle 30 and force 150 give 0.5
        // × 150 = 75.
        e.getVelocity().x = (float) (Math.sin(Math.toRadians(angle)) * force);
        e.getVelocity().y = -(float) (-0.5 * force);

        CmpPickup pickupCmp = (CmpPickup) e.getComponent("CmpPickup");
        pickupCmp.type = pt;

        EntityManager.addEntity(e);
    }

}
