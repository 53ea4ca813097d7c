/*
 * Runs the in-game pause menu: a column of five tab buttons on the left and, for the selected tab,
 * a scrollable list of inventory weapons, consumables, stat upgrades, system options or control
 * bindings. update reads input each frame and moves focus between the TABS and MAINAREA sections.
 * In the main area it takes selections from the scroll lists, which arrive as SCROLL_LIST_ACTION
 * messages, and passes them to activateItem, activateStat, activateSystem or the key-rebinding
 * mode. render draws that state, adding header info, player bars and an item description popup.
 * Inventory rows store indices into the player's pickup list, so refresh must rebuild both
 * inventory lists whenever that list changes, and init must run before update, render or reset.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;
import com.normelix.base.Entity;
import com.normelix.base.PickupSlot;
import com.normelix.base.PickupType;
import com.normelix.components.CmpLife;
import com.normelix.components.CmpPickup;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpPlayerStats;
import com.normelix.components.CmpRings;
import com.normelix.components.CmpShield;
import com.normelix.components.CmpWeapon;
import com.normelix.gui.Button;
import com.normelix.gui.GuiManager;
import com.normelix.gui.ScrollList;
import com.normelix.platformer.ControlManager.ControlDescriptor;
import com.normelix.platformer.MessageSystem.Message;
import com.normelix.platformer.MessageSystem.MessageType;
import com.normelix.platformer.PickupManager.PickupClass;
import com.normelix.platformer.PickupManager.PickupDescriptor;
import com.normelix.utils.FontUtils;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class GameMenu {

	/**
	 * Tab ids run from 1 to 5 without gaps; the wraparound in update relies on WEAPONS being the
	 * lowest and CONTROLS the highest.
	 */
	static int TAB_ID_WEAPONS = 1;
	static int TAB_ID_CONSUMABLES = 2;
	static int TAB_ID_STATS = 3;
	static int TAB_ID_SYSTEM = 4;
	static int TAB_ID_CONTROLS = 5;

	/**
	 * Ids given to each ScrollList; update compares them with data1 of SCROLL_LIST_ACTION messages
	 * to send a selection to the right handler.
	 */
	static int SCROLL_LIST_WEAPONS = 5;
	static int SCROLL_LIST_CONSUMABLES = 6;
	static int SCROLL_LIST_STATS = 7;
	static int SCROLL_LIST_SYSTEM = 8;
	static int SCROLL_LIST_CONTROLS = 9;

	/**
	 * Which part of the menu takes directional input: the tab column or the selected tab's content
	 * area.
	 */
	enum MenuSection {
		TABS,
		MAINAREA
	}

	MenuSection currentMenuSection = MenuSection.TABS;

	Button buttonTabWeapons = null;
	Button buttonTabConsumables = null;
	Button buttonTabStats = null;
	Button buttonTabSystem = null;
	Button buttonTabControls = null;

	ScrollList weaponScrollList = null;
	ScrollList consumablesScrollList = null;
	ScrollList statsScrollList = null;
	ScrollList systemScrollList = null;
	ScrollList controlsScrollList = null;

	/**
	 * guiManager holds the tab buttons and is updated every frame; each other manager holds one
	 * tab's scroll list and is updated only while that tab is selected and the main area has
	 * focus.
	 */
	GuiManager guiManager = null;
	GuiManager guiManagerWeapons = null;
	GuiManager guiManagerConsumables = null;
	GuiManager guiManagerStatus = null;
	GuiManager guiManagerSystem = null;
	GuiManager guiManagerControls = null;

	/**
	 * Holds a TAB_ID value and decides which content update and render handle.
	 */
	int currentTab = TAB_ID_WEAPONS;

	Color backgroundColour = new Color(0.2f, 0.2f, 0.2f, 1.0f);
	Color textColourHighlighted = new Color(0.9f, 0.9f, 0.8f, 1.0f);
	Color textColourUnHighlighted = new Color(0.6f, 0.6f, 0.6f, 1.0f);

	int headerPosX = 16;
	int headerPosY = 16;
	int headerInfoPosX = 256;
	int headerInfoPosY = 16;

	int tabPosX = 20;
	int tabPosY = 35;

	/**
	 * Row data values for the system list; activateSystem and refreshSettingsItems match rows by
	 * these numbers.
	 */
	int SYSTEM_ITEM_QUIT = 1;
	int SYSTEM_ITEM_HELP = 2;
	int SYSTEM_ITEM_ABOUT = 3;
	int SYSTEM_ITEM_TOGGLE_FULLSCREEN = 4;
	int SYSTEM_ITEM_TOGGLE_WINDOW_SIZE = 5;
	int SYSTEM_ITEM_CONFIGURE_KEYS = 6;
	int SYSTEM_ITEM_CREDITS = 7;
	int SYSTEM_ITEM_MUSIC = 8;
	int SYSTEM_ITEM_SOUNDS = 9;

	/**
	 * Row data values for the controls list, matched in update's SCROLL_LIST_ACTION handling.
	 */
	int CONTROLS_ITEM_DEF_KEYBOARD = 1;
	int CONTROLS_ITEM_DEF_JOYSTICK = 2;
	int CONTROLS_ITEM_DEFAULTS = 3;

	/**
	 * Captured on the first update call so activateSystem, which is given no container, can toggle
	 * fullscreen or window size; null until then.
	 */
	GameContainer gameContainerRegister = null;

	/**
	 * Runs from 0 (tabs focused) to 1 (main area focused) and blends the highlight rectangle
	 * between its two layouts in render.
	 */
	float selectionRectSlideValue = 0.0f;
	/**
	 * Wraps within 0 to 1 once per second of frame time and picks the colour from the tab flash
	 * gradient.
	 */
	float tabFlashProgress = 0.0f;

	/**
	 * While either mode is set, update sends input to rebinding instead of menu navigation, and
	 * configControlCurrentItem counts which configurable control gets the next key or button.
	 */
	boolean configControlKeyboardMode = false;
	boolean configControlJoypadMode = false;
	int configControlCurrentItem = 0;

	/**
	 * Milliseconds left before updateConfigJoypad reads another button.
	 */
	int configControlInputDelay = 0;

	// we detect this key and eat it so that entering the menu doesn't select
	// anything.
	boolean skipMessageProcessingThisFrame = false;

	// descriptor
	boolean showTextDescription = false;
	/**
	 * describeItem overwrites both strings each time it opens the popup.
	 */
	String textDescriptionHeading = "Iron Ring";
	String textDescriptionBody = "These common rings are made of rough iron alloyed with another unknown metal.  " +
			"They were found on the corpses of long dead creatures found deep in the catacombs under the castle. Amongst the " +
			"many dents on the surface are stamped ruines in an unkown language.";

	/**
	 * Game buttons used to drive the menu, filled by setMenuControls; render looks up their bound
	 * names for the hint line.
	 */
	ButtonCodes selectButton = null;
	ButtonCodes backButton = null;
	ButtonCodes describeButton = null;
	ButtonCodes dropButton = null;

	// These are the buttons used for menu controls.
	public void setMenuControls() {
		// Reassigned by init, reset and refresh, so these four mappings are restored every time
		// the menu is rebuilt.
		selectButton = ButtonCodes.JUMP;
		backButton = ButtonCodes.FIRE;
		describeButton = ButtonCodes.TARGET;
		dropButton = ButtonCodes.WEAPON_PREV;
	}

	/**
	 * Builds every GUI manager, tab button and list once. The managers must exist before elements
	 * are added to them. Each inventory list field must also be assigned before addPlayerItems is
	 * called, because addPlayerItems picks its filter by comparing its argument with
	 * weaponScrollList and consumablesScrollList.
	 */
	public void init() {
		setMenuControls();

		guiManager = new GuiManager();
		guiManagerWeapons = new GuiManager();
		guiManagerConsumables = new GuiManager();
		guiManagerStatus = new GuiManager();
		guiManagerSystem = new GuiManager();
		guiManagerControls = new GuiManager();

		// Tab buttons sit in a column at tabPosX, 20 pixels apart starting from tabPosY; the
		// weapons tab starts with focus to match the initial currentTab.
		buttonTabWeapons = new Button(TAB_ID_WEAPONS, 0, 7, 23, tabPosX, tabPosY, 16, 16);
		buttonTabWeapons.hasFocus = true;
		guiManager.guiElements.add(buttonTabWeapons);

		buttonTabConsumables = new Button(TAB_ID_CONSUMABLES, 0, 8, 24, tabPosX, tabPosY + 20, 16, 16);
		guiManager.guiElements.add(buttonTabConsumables);

		buttonTabStats = new Button(TAB_ID_STATS, 0, 9, 25, tabPosX, tabPosY + 40, 16, 16);
		guiManager.guiElements.add(buttonTabStats);

		buttonTabSystem = new Button(TAB_ID_SYSTEM, 0, 10, 26, tabPosX, tabPosY + 60, 16, 16);
		guiManager.guiElements.add(buttonTabSystem);

		buttonTabControls = new Button(TAB_ID_CONTROLS, 0, 11, 27, tabPosX, tabPosY + 80, 16, 16);
		guiManager.guiElements.add(buttonTabControls);

		weaponScrollList = new ScrollList(SCROLL_LIST_WEAPONS, 1, 53, 48, 310, 150);
		addPlayerItems(weaponScrollList);
		guiManagerWeapons.guiElements.add(weaponScrollList);

		consumablesScrollList = new ScrollList(SCROLL_LIST_CONSUMABLES, 1, 53, 48, 310, 150);
		addPlayerItems(consumablesScrollList);
		guiManagerConsumables.guiElements.add(consumablesScrollList);

		statsScrollList = new ScrollList(SCROLL_LIST_STATS, 1, 60, 132, 170, 100);

		// The last argument of each addItem is the row's data value; activateStat reads 1 to 4 as
		// strength, vitality, defense and magic.
		statsScrollList.addItem(0, 0, "Upgrade Strength", 1);
		statsScrollList.addItem(0, 0, "Upgrade Vitality", 2);
		statsScrollList.addItem(0, 0, "Upgrade Defense", 3);
		statsScrollList.addItem(0, 0, "Upgrade Magic", 4);
		guiManagerStatus.guiElements.add(statsScrollList);
		statsScrollList.setRowHeight(17);

		systemScrollList = new ScrollList(SCROLL_LIST_SYSTEM, 1, 60, 40, 180, 150);
		systemScrollList.addItem(0, 0, "Toggle Fullscreen", SYSTEM_ITEM_TOGGLE_FULLSCREEN);
		systemScrollList.addItem(0, 0, "Window Size", SYSTEM_ITEM_TOGGLE_WINDOW_SIZE);
		systemScrollList.addItem(0, 0, "Music", SYSTEM_ITEM_MUSIC);
		systemScrollList.addItem(0, 0, "Sounds", SYSTEM_ITEM_SOUNDS);
		systemScrollList.addItem(0, 0, "Quit", SYSTEM_ITEM_QUIT);

		systemScrollList.setRowHeight(21);
		guiManagerSystem.guiElements.add(systemScrollList);

		controlsScrollList = new ScrollList(SCROLL_LIST_CONTROLS, 1, 60, 150, 200, 70);
		controlsScrollList.addItem(0, 0, "Redefine Keyboard", CONTROLS_ITEM_DEF_KEYBOARD);
		controlsScrollList.addItem(0, 0, "Redefine Controller", CONTROLS_ITEM_DEF_JOYSTICK);
		controlsScrollList.addItem(0, 0, "Reset to defaults", CONTROLS_ITEM_DEFAULTS);
		guiManagerControls.guiElements.add(controlsScrollList);

		// Runs after systemScrollList is filled so the music and sounds rows get their ON/OFF
		// labels.
		refreshSettingsItems();
	}

	/**
	 * Returns to the weapons tab with the tab column focused and resets four lists; the controls
	 * list is not reset here. Tab button focus catches up on the next update, which reassigns it
	 * while the TABS section is active.
	 */
	public void reset(){
		setMenuControls();

		weaponScrollList.reset();
		consumablesScrollList.reset();
		statsScrollList.reset();
		systemScrollList.reset();

		currentTab = TAB_ID_WEAPONS;
		currentMenuSection = MenuSection.TABS;

	}

	// Rebuild the inventory lists from the player's pickups.
	public void refresh() {
		setMenuControls();

		// Both lists are cleared and refilled, so row data values match the current pickup list
		// indices; calculateMetrics then runs on each rebuilt list.
		addPlayerItems(weaponScrollList);
		addPlayerItems(consumablesScrollList);

		weaponScrollList.calculateMetrics();
		consumablesScrollList.calculateMetrics();
	}

	/**
	 * Called once per frame with t in milliseconds. The order matters: global keys (fullscreen,
	 * menu close) come first, then section changes, then an early return on the frame the main
	 * area is entered, then animation, tab navigation and finally main-area input and message
	 * handling.
	 */
	public void update(GameContainer gc, StateBasedGame game, int t) {
		if (gameContainerRegister == null)
			gameContainerRegister = gc;

		guiManager.update(t);

		// Example: t = 16 adds 0.016; a long 2500 ms frame gives 2.5, and the loop brings it back
		// to 0.5.
		float time = (float) t / 1000.0f;
		tabFlashProgress += time * 1.0f;
		while (tabFlashProgress > 1.0f) {
			tabFlashProgress -= 1.0f;
		}

		// menuMode is set only around these two calls, so the player's stats and life components
		// run a menu-mode update here and see false in any other update.
		GameHelpers.getPlayerStatsComonent().menuMode = true;
		GameHelpers.getPlayerLifeComponent().menuMode = true;

		GameHelpers.getPlayerStatsComonent().update(gc, game, t);
		GameHelpers.getPlayerLifeComponent().update(gc, game, t);

		GameHelpers.getPlayerStatsComonent().menuMode = false;
		GameHelpers.getPlayerLifeComponent().menuMode = false;

		// we are configuring controls in some sort of way.
		boolean configuringControls = false;
		if (configControlKeyboardMode || configControlJoypadMode)
			configuringControls = true;

		// Input handling
		if (InputSystem.isPressedSingle(ButtonCodes.FULLSCREEN) && configuringControls == false) {
			// Fullscreen is blocked while rebinding so its key can be captured as a binding.
			GameDisplay.toggleFullScreenMode(gc);
		}

		// Closing posts DEACTIVATE_MENU and resets focus to the tab column, so the next opening
		// starts there; this is ignored while rebinding.
		if (InputSystem.isPressedSingle(ButtonCodes.MENU) && configControlKeyboardMode == false && configControlJoypadMode == false) {
			showTextDescription = false;
			MessageSystem.postMessage(MessageSystem.MessageType.DEACTIVATE_MENU, 0);
			currentMenuSection = MenuSection.TABS;
			ResourceManager.playSound("menuClose");
		}

		// if theres a message popup box then be very limited in what we are doing
		if (showTextDescription == false && configuringControls == false) {
			if (currentMenuSection == MenuSection.TABS) {
				// Select on the tab column moves into the main area and sets the skip flag, so the
				// same press does not also reach the list below and activate its row.
				if (InputSystem.isPressedSingle(selectButton)) {
					currentMenuSection = MenuSection.MAINAREA;
					skipMessageProcessingThisFrame = true;
				}
				// Back on the tab column closes the whole menu.
				if (InputSystem.isPressedSingle(backButton) && configControlKeyboardMode == false && configControlJoypadMode == false) {
					showTextDescription = false;
					MessageSystem.postMessage(MessageSystem.MessageType.DEACTIVATE_MENU, 0);
				}
			} else if (currentMenuSection == MenuSection.MAINAREA) {
				if (InputSystem.isPressedSingle(backButton)) {
					currentMenuSection = MenuSection.TABS;
				}
			}
		} else {
			// While the popup or rebinding is active, the only input handled here is back or
			// select closing the popup.
			if (showTextDescription) {
				if (InputSystem.isPressedSingle(backButton) || InputSystem.isPressedSingle(selectButton)) {
					showTextDescription = false;
				}
			}
		}

		// We have entered the menu so lets skip processing anything else now..
		if (skipMessageProcessingThisFrame) {
			// The early return also skips the slide animation and tab logic for this one frame.
			skipMessageProcessingThisFrame = false;
			return;
		}

		// Flash strip
		float slideSpeed = 0.05f;
		// The value moves a fixed 0.05 per frame, not per millisecond, so a full slide takes 20
		// frames; the clamps keep it within 0 to 1.
		if (currentMenuSection == MenuSection.TABS) {
			if (selectionRectSlideValue > 0) {
				selectionRectSlideValue -= slideSpeed;
			}
			if (selectionRectSlideValue < 0) {
				selectionRectSlideValue = 0;
			}
		} else {
			if (selectionRectSlideValue < 1.0f) {
				selectionRectSlideValue += slideSpeed;
			}
			if (selectionRectSlideValue > 1.0f) {
				selectionRectSlideValue = 1.0f;
			}
		}

		// Tab selection
		if (currentMenuSection == MenuSection.TABS) {
			if (InputSystem.isPressedSingle(ButtonCodes.RIGHT)) {
				currentMenuSection = MenuSection.MAINAREA;
				ResourceManager.playSound("menuSelect");
			}

			// Repeat-press lets a held UP or DOWN step through tabs; for example UP on weapons (1)
			// gives 0, which the check below wraps to controls (5).
			if (InputSystem.isPressedRepeat(ButtonCodes.UP)) {
				currentTab--;
				ResourceManager.playSound("menuMoveSelection");
			}
			if (InputSystem.isPressedRepeat(ButtonCodes.DOWN)) {
				currentTab++;
				ResourceManager.playSound("menuMoveSelection");
			}

			if (currentTab < TAB_ID_WEAPONS)
				currentTab = TAB_ID_CONTROLS;
			if (currentTab > TAB_ID_CONTROLS)
				currentTab = TAB_ID_WEAPONS;

			// Focus is cleared on all tabs and then set on the one matching currentTab, so exactly
			// one tab button shows focus.
			buttonTabWeapons.hasFocus = false;
			buttonTabConsumables.hasFocus = false;
			buttonTabStats.hasFocus = false;
			buttonTabSystem.hasFocus = false;
			buttonTabControls.hasFocus = false;

			if (currentTab == TAB_ID_WEAPONS)
				buttonTabWeapons.hasFocus = true;
			if (currentTab == TAB_ID_CONSUMABLES)
				buttonTabConsumables.hasFocus = true;
			if (currentTab == TAB_ID_STATS)
				buttonTabStats.hasFocus = true;
			if (currentTab == TAB_ID_SYSTEM)
				buttonTabSystem.hasFocus = true;
			if (currentTab == TAB_ID_CONTROLS)
				buttonTabControls.hasFocus = true;

		}

		// MAIN AREA of menu code.
		if (currentMenuSection == MenuSection.MAINAREA) {
			// LEFT returns to the tabs except while rebinding, when it must stay capturable as a
			// binding.
			if (configControlKeyboardMode == false && configControlJoypadMode == false) {
				if (InputSystem.isPressedSingle(ButtonCodes.LEFT)) {
					currentMenuSection = MenuSection.TABS;
					ResourceManager.playSound("menuClose");
				}
			}

			if (currentTab == TAB_ID_WEAPONS) {
				guiManagerWeapons.update(t);
			}
			if (currentTab == TAB_ID_CONSUMABLES) {
				guiManagerConsumables.update(t);
			}

			if (currentTab == TAB_ID_STATS) {
				guiManagerStatus.update(t);
			}

			if (currentTab == TAB_ID_SYSTEM) {
				guiManagerSystem.update(t);
			}

			if (currentTab == TAB_ID_CONTROLS) {
				// While rebinding, the controls list is not updated, so key presses do not move
				// its selection.
				if (configControlKeyboardMode || configControlJoypadMode) {
					// special keyboard mode
				} else {
					guiManagerControls.update(t);
				}

				if (configControlKeyboardMode) {
					updateConfigKeyboard(gc);
				} else if (configControlJoypadMode) {
					updateConfigJoypad(gc, t);
				}

				// Row 1 of the controls list is relabelled every frame to reflect whether a
				// controller is present.
				if(InputSystem.controllerActive==false){
					controlsScrollList.listItems.get(1).text = "[No Controller detected]";
				}
				else{
					controlsScrollList.listItems.get(1).text = "Redefine Controller";
				}
			}

			// WEAPON DROP
			if (currentTab == TAB_ID_WEAPONS) {
				// Uses WEAPON_PREV directly, the same code that setMenuControls gives to
				// dropButton.
				if (InputSystem.isPressedSingle(ButtonCodes.WEAPON_PREV)) {
					dropSelectedWeapon();
				}
			}

			// TARGET toggles the description popup; on the consumables tab it opens only when the
			// list has rows.
			if (InputSystem.isPressedSingle(ButtonCodes.TARGET)) {
				if (showTextDescription) {
					showTextDescription = false;
				} else {
					if (currentTab == TAB_ID_WEAPONS) {
						int rowId = weaponScrollList.getSelectedItemData();
						describeItem(rowId);
					}
					if (currentTab == TAB_ID_CONSUMABLES && !consumablesScrollList.listItems.isEmpty()) {
						int rowId = consumablesScrollList.getSelectedItemData();
						describeItem(rowId);
					}
				}
			}

			// Only SCROLL_LIST_ACTION messages are consumed here; a message of any other type
			// stays at the head of the queue for its own handler.
			Message m = MessageSystem.peekMessage();

			// Do we have a message?
			if (m != null) {
				// Specifically looking for a list item activation message
				if (m.type == MessageType.SCROLL_LIST_ACTION) {
					// data1 names the list and data2 is the selected row's data value, the last
					// argument given to addItem: an inventory index for the item lists and an item
					// constant for the others.
					int listId = m.data1;
					int rowId = m.data2;

					if (listId == SCROLL_LIST_WEAPONS) {
						activateItem(rowId);
					}
					if (listId == SCROLL_LIST_CONSUMABLES) {
						activateItem(rowId);
					}
					if (listId == SCROLL_LIST_STATS) {
						activateStat(rowId);
					}
					if (listId == SCROLL_LIST_SYSTEM) {
						activateSystem(game, rowId);
					}
					if (listId == SCROLL_LIST_CONTROLS) {
						if (rowId == CONTROLS_ITEM_DEF_KEYBOARD) {
							// Clearing the pressed records drops the press that chose this row, so
							// it is not captured as the first binding.
							configControlKeyboardMode = true;
							configControlCurrentItem = 0;
							gc.getInput().clearControlPressedRecord();
							gc.getInput().clearKeyPressedRecord();
						}
						if (rowId == CONTROLS_ITEM_DEF_JOYSTICK) {
							if (InputSystem.controllerActive) {
								configControlJoypadMode = true;
								configControlCurrentItem = 0;
								// Gives 300 ms before updateConfigJoypad reads the first button,
								// so a button still down from choosing this row is not taken at
								// once; ControlManager.clearJoypadPresets runs before any
								// assignment.
								configControlInputDelay = 300;
								gc.getInput().clearControlPressedRecord();
								gc.getInput().clearKeyPressedRecord();
								ControlManager.clearJoypadPresets();
							}
						}
						if (rowId == CONTROLS_ITEM_DEFAULTS) {
							// Defaults are saved straight away.
							ControlManager.resetToDefults();
							SaveGame.saveControls();
						}
					}
					// Deleted after handling whichever list sent it, including list ids that none
					// of the branches match.
					MessageSystem.deleteMessage();
				}

			}
		}

	}

	/**
	 * Draws the frame from the state that update keeps, reading menu state without changing it;
	 * the drawing order places the drawTextBox popup over everything else.
	 */
	public void render() {
		float screenWidth = GameDisplay.bufferWidth;
		float screenHeight = GameDisplay.bufferHeight;

		// The background is sized in 16-pixel tiles with an 8-pixel margin; for instance a
		// 320-wide buffer gives (320 - 16) / 16 = 19 tiles.
		GameDisplay.drawBackgroundContainer(GameDisplay.getDrawContext(), 8, 8, (int) ((screenWidth - 16) / 16),
				(int) ((screenHeight - 16) / 16));

		Color tabSurround = ColorManager.gradFlashColourTabs.getCachedColor(tabFlashProgress);
		// As selectionRectSlideValue goes from 0 to 1, the colour blends from the flashing tab
		// colour toward a yellow with zero alpha. The rectangle below blends with SmoothLerp from
		// (tabPosX - 2, tabPosY - 2) sized 19 by 99, around the tab column, to (40, 30) sized 260
		// by 180, around the main area.
		GameDisplay.getDrawContext().setColor(Utils.ColorLerp(tabSurround, new Color(1.0f, 1.0f, 0.0f, 0.0f), selectionRectSlideValue));

		// The flashing rect behind the tabs.
		GameDisplay.getDrawContext().drawRect(Utils.SmoothLerp(tabPosX - 2, 40, selectionRectSlideValue), Utils.SmoothLerp(tabPosY - 2, 30, selectionRectSlideValue),
				Utils.SmoothLerp(19, 260, selectionRectSlideValue), Utils.SmoothLerp(99, 180, selectionRectSlideValue));

		// Tab buttons are drawn every frame, whatever the section.
		guiManager.render(GameDisplay.getDrawContext());

		GameDisplay.getDrawContext().setColor(ColorManager.textColourHighlighted);

		int playerMoney = GameHelpers.getPlayerMoney();
		String headerInfo = "LVL:1 TIME 02:22";
		String strGold = "200G";
		String ngpp = "NGP: ";

		// currentGameStage is shown one-based; currentGameTime is in milliseconds and is divided
		// to whole seconds before formatting.
		int currentStageNumber = SessionManager.currentGameStage + 1;

		String currentGameTime = Utils.naturalTimeHHMMSS(SessionManager.currentGameTime / 1000);
		headerInfo = String.format("LVL:%d TIME:%s ", currentStageNumber, currentGameTime);
		strGold = String.format("%dG", playerMoney);
		int ngp = GameStats.currentGameNewGamePlusLevel;

		// One plus sign per level in GameStats.currentGameNewGamePlusLevel, capped at ten; level 3
		// gives "NGP: +++".
		for (int i = 0; i < ngp && i < 10; i++)
			ngpp += "+";

		GameDisplay.drawTextShadowed(headerInfo, headerInfoPosX, headerInfoPosY, ColorManager.textColourHighlighted);
		GameDisplay.drawTextShadowed(strGold, headerInfoPosX - 60, headerInfoPosY, ColorManager.textColourGold);

		// The extra line is drawn only when that level is above zero.
		if (ngp > 0)
			GameDisplay.drawTextShadowed(ngpp, headerInfoPosX, headerInfoPosY + 10, ColorManager.textColourHighlighted);

		// The hint text shows whatever key or button each menu control is currently bound to, so
		// it follows rebinding.
		String selectButtonName = ControlManager.getControlTextName(ControlManager.getCD(selectButton).gameCode);
		String backButtonName = ControlManager.getControlTextName(ControlManager.getCD(backButton).gameCode);
		String describeButtonName = ControlManager.getControlTextName(ControlManager.getCD(describeButton).gameCode);
		String dropButtonName = ControlManager.getControlTextName(ControlManager.getCD(dropButton).gameCode);

		String controlHintText = "ACCEPT: " + selectButtonName + "  BACK: " + backButtonName;
		controlHintText += "  DESCRIBE: " + describeButtonName;

		if (currentTab == TAB_ID_WEAPONS) {

			controlHintText += "  DROP: " + dropButtonName;
		}

		// The three bars appear only on the weapons, consumables and status tabs.
		if (currentTab == TAB_ID_WEAPONS || currentTab == TAB_ID_CONSUMABLES || currentTab == TAB_ID_STATS) {
			GameDisplay.drawTextShadowed("Hlth/Stmn/Mgc", 55, 32, ColorManager.textColourHighlighted);
			drawHealthBars(GameDisplay.getDrawContext(), 160, 26);
		}

		if (currentTab == TAB_ID_WEAPONS) {
			GameDisplay.drawTextShadowed("EQUIPMENT", headerPosX, headerPosY, ColorManager.textColourHighlighted);
			guiManagerWeapons.render(GameDisplay.getDrawContext());
			ScrollList.ScrollListItem sli = weaponScrollList.listItems.get(weaponScrollList.getSelectedItem());
			// The hint for the highlighted row is looked up by its inventory index and replaced by
			// a prompt while the tab column has focus.
			String activationText = getActivationText(sli.data1);

			if (currentMenuSection == MenuSection.TABS) {
				activationText = "Push RIGHT to select main area.";
			}

			GameDisplay.drawTextShadowedCentred(controlHintText, GameDisplay.bufferWidth / 2.0f, 205, ColorManager.textColourHighlighted);
			GameDisplay.drawTextShadowedCentred(activationText, GameDisplay.bufferWidth / 2.0f, 215, ColorManager.textColourHighlighted);
		} else if (currentTab == TAB_ID_CONSUMABLES) {
			GameDisplay.drawTextShadowed("CONSUMABLES", headerPosX, headerPosY, ColorManager.textColourHighlighted);
			guiManagerConsumables.render(GameDisplay.getDrawContext());

			int selectedItemInt = consumablesScrollList.getSelectedItem();
			String activationText;

			// An out-of-range selection falls back to row 0. With nothing to consume there is no row.
			if (selectedItemInt < 0)
				selectedItemInt = 0;
			if (selectedItemInt > consumablesScrollList.listItems.size() - 1)
				selectedItemInt = 0;

			activationText = consumablesScrollList.listItems.isEmpty() ? ""
					: getActivationText(consumablesScrollList.listItems.get(selectedItemInt).data1);
			if (currentMenuSection == MenuSection.TABS) {
				activationText = "Push RIGHT to select main area.";
			}

			GameDisplay.drawTextShadowedCentred(controlHintText, GameDisplay.bufferWidth / 2.0f, 205, ColorManager.textColourHighlighted);
			GameDisplay.drawTextShadowedCentred(activationText, GameDisplay.bufferWidth / 2.0f, 215, ColorManager.textColourHighlighted);
		} else if (currentTab == TAB_ID_STATS) {
			GameDisplay.drawTextShadowed("STATUS", headerPosX, headerPosY, ColorManager.textColourHighlighted);
			guiManagerStatus.render(GameDisplay.getDrawContext());

			// Player stats.
			CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

			// Stats are drawn top down from (50, 50) on 10-pixel lines, with 4-pixel gaps before
			// the level line and before the weapon line.
			int textXPos = 50;
			int textYPos = 50;
			int lineHeight = 10;

			int levelCap = playerStats.getLevelCap();
			int statStrength = playerStats.getStatStrength();
			int statVitality = playerStats.getStatVitality();
			int statDefense = playerStats.getStatDefense();
			int statMagic = playerStats.getStatMagic();
			int experience = playerStats.getExperience();
			int level = playerStats.getPlayerLevel();
			int cost = playerStats.getCostOfNextLevel();

			GameDisplay.getDrawContext().setColor(ColorManager.textColourUnHighlighted);

			GameDisplay.getDrawContext().drawString(String.format("Strength %d / %d", new Object[] { statStrength, levelCap }), textXPos, textYPos);
			textYPos += lineHeight;
			GameDisplay.getDrawContext().drawString(String.format("Vitality %d / %d", new Object[] { statVitality, levelCap }), textXPos, textYPos);
			textYPos += lineHeight;
			GameDisplay.getDrawContext().drawString(String.format("Defense  %d / %d", new Object[] { statDefense, levelCap }), textXPos, textYPos);
			textYPos += lineHeight;
			GameDisplay.getDrawContext().drawString(String.format("Magic    %d / %d", new Object[] { statMagic, levelCap }), textXPos, textYPos);
			textYPos += lineHeight;
			textYPos += 4;
			String strLevelAndXP = String.format("Level:%d  NextCost:%d  XP:%d ", new Object[] { level, cost, experience });
			GameDisplay.getDrawContext().drawString(strLevelAndXP, textXPos, textYPos);
			textYPos += lineHeight;

			float weaponDamage = GameHelpers.getDamageFromPlayerWeapon();

			textYPos += 4;
			GameDisplay.getDrawContext().drawString(String.format("Weapon power (adjusted) %.2f", new Object[] { weaponDamage }), textXPos, textYPos);
			textYPos += lineHeight;

			float damageReduction = 100.0f;
			// Shows what adjustDamageRecieved makes of a 100-point hit after the player's
			// adjustments.
			damageReduction = playerStats.adjustDamageRecieved(100.0f);
			GameDisplay.getDrawContext().drawString(String.format("Damage reduction %.2f / 100", new Object[] { damageReduction }), textXPos, textYPos);

			textYPos += 10;

			String ringEffectsText = "Ring Fx:";
			textXPos = 270;
			textYPos = 140;
			CmpRings rings = GameHelpers.getPlayerRingsComonent();

			ringEffectsText += "\n";
			// Lists one line for each ring effect whose status is above zero, in enum order, under
			// a heading line.
			for (CmpRings.RingEffect re : CmpRings.RingEffect.values()) {
				if (rings.getEffectStatus(re) > 0) {
					ringEffectsText += rings.getTextForRingEffect(re);
					ringEffectsText += "\n";
				}
			}

			GameDisplay.getDrawContext().drawString(ringEffectsText, textXPos, textYPos);

			String activationText = "Select stat to upgrade.";
			if (currentMenuSection == MenuSection.TABS) {
				activationText = "Push RIGHT to select main area.";
			}
			GameDisplay.drawTextShadowedCentred(activationText, GameDisplay.bufferWidth / 2.0f, 215, ColorManager.textColourHighlighted);
		} else if (currentTab == TAB_ID_SYSTEM) {
			GameDisplay.drawTextShadowed("SYSTEM", headerPosX, headerPosY, ColorManager.textColourHighlighted);
			guiManagerSystem.render(GameDisplay.getDrawContext());

			String activationText = " ";
			if (currentMenuSection == MenuSection.TABS) {
				activationText = "Push RIGHT to select main area.";
			}
			GameDisplay.drawTextShadowedCentred(activationText, GameDisplay.bufferWidth / 2.0f, 215, ColorManager.textColourHighlighted);

		} else if (currentTab == TAB_ID_CONTROLS) {
			GameDisplay.drawTextShadowed("CONTROLS", headerPosX, headerPosY, ColorManager.textColourHighlighted);
			guiManagerControls.render(GameDisplay.getDrawContext());
			// Draws the binding table and, while rebinding, the prompt.
			render_Controls();
		}

		// Drawn last so the popup covers the whole menu.
		drawTextBox(GameDisplay.getDrawContext());
	}

	/**
	 * The weapons tab holds the classes accepted here, rings and shields included; addPlayerItems
	 * sends every other class to consumables.
	 */
	public boolean isPickupClassAWeapon(PickupClass pc) {
		if (pc == PickupClass.BLADE)
			return true;
		if (pc == PickupClass.WAND)
			return true;
		if (pc == PickupClass.BOW)
			return true;
		if (pc == PickupClass.SLINGSHOT)
			return true;
		if (pc == PickupClass.RING)
			return true;
		if (pc == PickupClass.SHIELD)
			return true;
		return false;
	}

	/**
	 * Drops one of the items selected in the weapons list into the world. The row's data is an
	 * inventory index, so the weapons list must match the current pickup list. An equipped item is
	 * dropped only if at least two are held, which keeps the equipped copy.
	 */
	public void dropSelectedWeapon() {
		Logger.logMessage("drop Item");
		Entity e = EntityManager.getEntity("player");

		if (e == null)
			return;
		CmpPickupContainer pc = (CmpPickupContainer) e.getComponent("CmpPickupContainer");

		int itemIndex = weaponScrollList.getSelectedItemData();

		PickupSlot ps = (PickupSlot) pc.pickupList.get(itemIndex);

		PickupType pickupType = ps.pickupType;

		// is this an equipped item?
		if (ps.equipped == true) {

			// check if we have at least two (we never drop the last one)
			int count = pc.checkForPickup(pickupType);
			if (count < 2)
				return;
		}

		// remove one
		pc.removeOnePickupByType(pickupType);

		// create a pickup
		spawnPickup(pickupType);

		// Rebuilds both lists so their rows match the pickup list again after the removal.
		refresh();
	}

	/**
	 * Throws a new pickup from the player's position with a random angle of -45 to 45 degrees and
	 * a force of 150 to 225. Example: angle 30 and force 200 give an x velocity of sin(30°) × 200
	 * = 100 and a y velocity of 0.5 × 200 = 100.
	 */
	public void spawnPickup(PickupType pt) {
		Vector2f pos = GameHelpers.getPersistentPlayer().getMidPoint();
		Entity e = EntityFactory.createPickup("Pickup", pos.x - 8, pos.y - 8);
		double angle = Rand.gameRandomRangedInt(-45, 45);
		double force = (double) Rand.gameRandomRangedInt(150, 225);
		e.getVelocity().x = (float) (Math.sin(Math.toRadians(angle)) * force);
		e.getVelocity().y = (float) -(-0.5 * force);

		CmpPickup pickupCmp = (CmpPickup) e.getComponent("CmpPickup");
		pickupCmp.type = pt;
		// The collection delay is five seconds, converted to milliseconds.
		pickupCmp.delayCollection = Utils.SecondsToMilliseconds(5);

		EntityManager.addEntity(e);
	}

	// Fills the scroll list with the player's items that belong in it.
	public void addPlayerItems(ScrollList scrollList) {
		// Cleared first so repeated calls do not duplicate rows; with no player entity the list is
		// left empty.
		scrollList.listItems.clear();
		Entity e = EntityManager.getEntity("player");
		if (e == null)
			return;
		CmpPickupContainer pc = (CmpPickupContainer) e.getComponent("CmpPickupContainer");

		int numItems = pc.pickupList.size();
		for (int i = 0; i < numItems; i++) {
			PickupSlot ps = pc.pickupList.get(i);
			PickupType pt = pc.pickupList.get(i).pickupType;
			// get the pickup descriptor
			PickupClass pclass = PickupManager.pickupRegister[pt.ordinal()].pickupClass;

			// filter depending on which list we are filling.
			if (scrollList == weaponScrollList) {
				// The filter is chosen by comparing the list object with the two inventory fields,
				// so any other list receives every item.
				if (isPickupClassAWeapon(pclass) == false)
					continue;
			}

			if (scrollList == consumablesScrollList) {
				if (isPickupClassAWeapon(pclass) == true)
					continue;
			}

			// pickupRegister is indexed by the PickupType ordinal.
			int inventorySprite = PickupManager.pickupRegister[pt.ordinal()].inventorySpriteId;
			int itemCount = pc.pickupList.get(i).count;

			String itemName;
			// A single item shows just its name and a stack of 3 shows "Name [3]"; the result is
			// then cut to 28 characters.
			if (itemCount < 2)
				itemName = String.format("%s", new Object[] { PickupManager.pickupRegister[pt.ordinal()].name });
			else
				itemName = String.format("%s [%d]", new Object[] { PickupManager.pickupRegister[pt.ordinal()].name, itemCount });

			itemName = Utils.truncateString(itemName, 28);

			int extraSprite = 0;
			if (ps.equipped == true) {
				// Equipped items get this extra sprite; all other items get 0.
				extraSprite = 66;
			}

			// Row data is the index i into pickupList, which activateItem, describeItem,
			// dropSelectedWeapon and getActivationText use to find the slot.
			scrollList.addItem(inventorySprite, extraSprite, itemName, i);
		}

	}

	/**
	 * Called each frame in keyboard rebinding mode. Each accepted key is stored as the userKey of
	 * the current configurable control, and the index then moves on to the next control. A key
	 * already bound to a control at or before the current one is ignored, and the same control
	 * waits. When the index passes the last configurable control, the mode ends and the controls
	 * are saved.
	 */
	public void updateConfigKeyboard(GameContainer gc) {
		ControlDescriptor cd = getConfigurableControl(configControlCurrentItem);
		if (cd == null) {
			configControlKeyboardMode = false;
			configControlCurrentItem = 0;
			SaveGame.saveControls();
			return;
		}

		// 0 means no allowed key was pressed this frame.
		int key = getFilteredKeyPress(gc);

		if (key > 0) {
			if (hasKeyBeenUsedYet(key) == false) {
				cd.userKey = key;
				configControlCurrentItem++;
			}
		}
	}

	/**
	 * Checks configurable controls in enum order up to and including the current one. Example:
	 * with configControlCurrentItem 2, controls 0, 1 and 2 are checked, so a key that matches the
	 * old binding of control 3 is still accepted.
	 */
	public boolean hasKeyBeenUsedYet(int key) {
		int count = 0;
		for (ButtonCodes bc : ButtonCodes.values()) {
			ControlDescriptor cd = ControlManager.getCD(bc);
			if (cd.configurable == false)
				continue;

			if (cd.userKey == key) {
				return true;
			}

			if (count == configControlCurrentItem) {
				// we are only checking final keys where we have selected to
				// put them.
				return false;
			}

			count++;
		}
		return false;
	}

	/**
	 * Joypad counterpart of updateConfigKeyboard, paced by configControlInputDelay: after each
	 * accepted button it waits 200 ms, and a frame that is still counting down reads nothing.
	 * Example: a delay of 300 ms with 16 ms frames reaches 0 on the 19th frame, and the first read
	 * happens on the 20th.
	 */
	public void updateConfigJoypad(GameContainer gc, int t) {
		ControlDescriptor cd = getConfigurableControl(configControlCurrentItem);

		int joyPadInputDelay = 0;

		// Escape turns joypad mode off; the rest of this call still runs.
		if (detectKeyPress(gc, Input.KEY_ESCAPE) > 0) {
			configControlJoypadMode = false;
		}

		if (cd == null) {
			configControlJoypadMode = false;
			configControlCurrentItem = 0;
			SaveGame.saveControls();
			return;
		}

		if (configControlInputDelay > 0) {
			configControlInputDelay -= t;
			if (configControlInputDelay < 0)
				configControlInputDelay = 0;
			return;
		}

		int key = getFilteredJoypadPress(gc);
		if (key != -1) {
			if (hasButtonBeenUsedYet(key) == false) {
				cd.userButton = key;
				configControlCurrentItem++;
				configControlInputDelay = 200;
			}
		}
	}

	/**
	 * Same walk as hasKeyBeenUsedYet, but compares userButton values.
	 */
	public boolean hasButtonBeenUsedYet(int key) {
		int count = 0;
		for (ButtonCodes bc : ButtonCodes.values()) {
			ControlDescriptor cd = ControlManager.getCD(bc);
			if (cd.configurable == false)
				continue;

			if (cd.userButton == key) {
				return true;
			}

			if (count == configControlCurrentItem) {
				// we are only checking final keys where we have selected to
				// put them.
				return false;
			}

			count++;
		}
		return false;
	}

	// returns the nth configurable control
	public ControlDescriptor getConfigurableControl(int id) {
		// Counts only configurable controls, in ButtonCodes declaration order; id 0 is the first
		// configurable one, and an id past the last gives null, which ends rebinding.
		int count = 0;
		for (ButtonCodes bc : ButtonCodes.values()) {
			ControlDescriptor cd = ControlManager.getCD(bc);
			if (cd.configurable == false)
				continue;
			if (id == count)
				return cd;
			count++;
		}
		return null;
	}

	/**
	 * -1 means no joypad button this frame.
	 */
	public int getFilteredJoypadPress(GameContainer gc) {

		int button = InputSystem.checkJoypadButton(gc);

		if (button != -1)
			return button;

		return -1;
	}

	// Only accepts key codes from a fixed set of ranges.
	public int getFilteredKeyPress(GameContainer gc) {
		// Ranges are tried in this order and the first hit wins, so with two allowed keys pressed
		// the key from the earlier range is returned; 0 means no allowed key was pressed.
		int test = 0;

		test = detectKeyPressRange(gc, 16, 25);
		if (test > 0)
			return test;
		test = detectKeyPressRange(gc, 30, 38);
		if (test > 0)
			return test;
		test = detectKeyPressRange(gc, 44, 50);
		if (test > 0)
			return test;
		test = detectKeyPressRange(gc, 2, 11);
		if (test > 0)
			return test;
		test = detectKeyPressRange(gc, 59, 102);
		if (test > 0)
			return test;

		test = detectKeyPressRange(gc, 51, 57);
		if (test > 0)
			return test;

		test = detectKeyPressRange(gc, 39, 43);
		if (test > 0)
			return test;

		test = detectKeyPress(gc, 29);
		if (test > 0)
			return test;

		test = detectKeyPress(gc, 42);
		if (test > 0)
			return test;

		test = detectKeyPress(gc, 1);
		if (test > 0)
			return test;

		return 0;
	}

	/**
	 * Both ends are inclusive and the lowest pressed code in the range wins; 0 means none, so code
	 * 0 itself can never be returned.
	 */
	public int detectKeyPressRange(GameContainer gc, int start, int end) {
		for (int i = start; i <= end; i++) {
			if (gc.getInput().isKeyPressed(i))
				return i;
		}
		return 0;
	}

	/**
	 * Returns the key code if it was pressed this frame, otherwise 0.
	 */
	public int detectKeyPress(GameContainer gc, int key) {
		if (gc.getInput().isKeyPressed(key))
			return key;
		return 0;
	}

	/**
	 * Builds the hint under the item lists from the slot's pickup class and the select button's
	 * current binding. Rings switch between wear and remove by their equipped state. A class not
	 * covered by the switch gives an empty string, and a missing player gives "error".
	 */
	public String getActivationText(int playerInventoryIndex) {
		Entity e = EntityManager.getEntity("player");
		if (e == null)
			return "error";
		CmpPickupContainer pc = (CmpPickupContainer) e.getComponent("CmpPickupContainer");

		PickupSlot ps = pc.pickupList.get(playerInventoryIndex);

		PickupType pickupType = ps.pickupType;
		PickupClass pickupClass = PickupManager.getDescriptionFromType(pickupType).pickupClass;

		String actionButtonName = ControlManager.getControlTextName(ControlManager.getCD(selectButton).gameCode);

		String activationText = "";

		switch (pickupClass) {
		case BLADE:
			activationText = "Press " + actionButtonName + " to equip weapon.";
			break;
		case BOW:
			activationText = "Press " + actionButtonName + " to equip weapon.";
			break;
		case WAND:
			activationText = "Press " + actionButtonName + " to equip weapon.";
			break;
		case SLINGSHOT:
			activationText = "Press " + actionButtonName + " to equip weapon.";
			break;
		case RING:
			if (ps.equipped)
				activationText = "Press " + actionButtonName + " to remove ring.";
			else
				activationText = "Press " + actionButtonName + " to wear ring.";
			break;
		case SHIELD:
			activationText = "Press " + actionButtonName + " to equip shield.";
			break;
		case FOOD:
			activationText = "Press " + actionButtonName + " to consume.";
			break;
		case POTION:
			activationText = "Press " + actionButtonName + " to consume.";
			break;
		case SCROLL:
			activationText = "Press " + actionButtonName + " to upgrade skill.";
			break;
		}
		return activationText;
	}

	/**
	 * Loads the heading and body for the slot's pickup type and opens the popup; update closes it
	 * on back, select or TARGET, and render draws it through drawTextBox.
	 */
	public void describeItem(int playerInventoryIndex) {
		Entity e = EntityManager.getEntity("player");

		if (e == null)
			return;
		CmpPickupContainer pc = (CmpPickupContainer) e.getComponent("CmpPickupContainer");
		PickupSlot ps = pc.pickupList.get(playerInventoryIndex);

		showTextDescription = true;
		textDescriptionBody = PickupManager.getPickupTextDescription(ps.pickupType);
		textDescriptionHeading = PickupManager.getDescriptionFromType(ps.pickupType).name;
	}

	// Use an item
	public void activateItem(int playerInventoryIndex) {
		// Uses the item at the given inventory index. Consumable types add energy to life and
		// magicPower to magic, both scaled by the player's potion multiplier, and are then
		// removed. Weapon and shield classes replace the one currently equipped, rings toggle, and
		// scrolls raise stats. The lists are rebuilt afterwards because a removal changes the
		// indices.
		Logger.logMessage("activateItem(int playerInventoryIndex):" + playerInventoryIndex);
		Entity e = EntityManager.getEntity("player");

		if (e == null)
			return;
		CmpPickupContainer pc = (CmpPickupContainer) e.getComponent("CmpPickupContainer");

		Entity weaponEntity = EntityManager.getEntity("weapon");
		CmpWeapon cmpWeapon = (CmpWeapon) weaponEntity.getComponent("CmpWeapon");

		// lets asume consumed is false
		boolean consume = false;

		// the current item in your inventory.
		PickupSlot ps = pc.pickupList.get(playerInventoryIndex);

		// the type of pickup currently selected
		PickupType pickupType = ps.pickupType;
		PickupClass pickupClass = PickupManager.getDescriptionFromType(pickupType).pickupClass;
		PickupDescriptor pickupDescriptor = PickupManager.getDescriptionFromType(pickupType);

		// for life changes and effects
		CmpLife playerLife = GameHelpers.getPlayerLifeComponent();

		// for magic and stat changes
		CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

		// for the HUD notify messages
		float healthAdded = 0.0f;

		// get the multiplier from rings and stuff.
		float potionMultiplier = playerStats.adjustPotionAmount(1.0f);

		// Apply a bunch of things depending on the item you just selected.

		if (ps.pickupType == PickupType.APPLE) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			// Example: energy 20 with a multiplier of 1.5 adds 30 life, and healthAdded collects
			// the same 30 for the notification.
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			consume = true;
			ToolTipManager.recordAction(ToolTipManager.TTAction.CONSUMED_HEALTH);
			ResourceManager.playSound("healthUp");
		}

		if (ps.pickupType == PickupType.PINK_MUSHROOM) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			consume = true;
			ResourceManager.playSound("useBluePotion");
		}

		if (ps.pickupType == PickupType.RED_POTION) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			consume = true;
			GameStats.increaseStat(GameStats.StatCatagories.POTIONS_CONSUMED);
			playerLife.triggerSimpleEffect(CmpLife.SimpleEffectType.RED_POTION);
			ToolTipManager.recordAction(ToolTipManager.TTAction.CONSUMED_HEALTH);
			ResourceManager.playSound("healthUp");
		}

		if (ps.pickupType == PickupType.BLUE_POTION) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			consume = true;
			GameStats.increaseStat(GameStats.StatCatagories.POTIONS_CONSUMED);
			playerLife.triggerSimpleEffect(CmpLife.SimpleEffectType.BLUE_POTION);
			ToolTipManager.recordAction(ToolTipManager.TTAction.CONSUMED_MAGIC_POTION);
			ResourceManager.playSound("useBluePotion");
		}

		if (ps.pickupType == PickupType.RED_POTION_SMALL) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			consume = true;
			GameStats.increaseStat(GameStats.StatCatagories.POTIONS_CONSUMED);
			playerLife.triggerSimpleEffect(CmpLife.SimpleEffectType.RED_POTION);
			ToolTipManager.recordAction(ToolTipManager.TTAction.CONSUMED_HEALTH);
			ResourceManager.playSound("healthUp");

		}

		if (ps.pickupType == PickupType.BLUE_POTION_SMALL) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			consume = true;
			GameStats.increaseStat(GameStats.StatCatagories.POTIONS_CONSUMED);
			playerLife.triggerSimpleEffect(CmpLife.SimpleEffectType.BLUE_POTION);
			ToolTipManager.recordAction(ToolTipManager.TTAction.CONSUMED_MAGIC_POTION);
			ResourceManager.playSound("useBluePotion");
		}

		if (ps.pickupType == PickupType.BERRY_WATER) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			// Water berries also cure fire and willow berries cure poison, on top of the usual
			// life and magic gain.
			playerLife.cureFire();
			consume = true;
			playerLife.triggerSimpleEffect(CmpLife.SimpleEffectType.WATER_DROPLETS);
			ToolTipManager.recordAction(ToolTipManager.TTAction.BERRY_USED);
		}

		if (ps.pickupType == PickupType.BERRY_WILLOW) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
			playerLife.curePoison();
			consume = true;
			ToolTipManager.recordAction(ToolTipManager.TTAction.BERRY_USED);
		}

		if (ps.pickupType == PickupType.BERRY_PILL) {
			// apply to player stats
			playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
			healthAdded += pickupDescriptor.energy * potionMultiplier;
			playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);

			consume = true;
			ToolTipManager.recordAction(ToolTipManager.TTAction.BERRY_USED);
		}

		if (pickupClass == PickupClass.BLADE) {
			// if there is a weapon equipped, unquip it.
			if (pc.getEquippedWeapon() != null) {
				pc.getEquippedWeapon().equipped = false;
			}

			// The weapon branches do not set consume, so the item stays in the inventory and only
			// becomes the equipped one.
			cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.SWORD, pickupType);
			ps.equipped = true;
		}

		// bow
		if (pickupClass == PickupClass.BOW) {
			if (pc.getEquippedWeapon() != null) {
				pc.getEquippedWeapon().equipped = false;
			}

			cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.BOW, pickupType);
			ps.equipped = true;
		}

		// magic
		if (pickupClass == PickupClass.WAND) {
			if (pc.getEquippedWeapon() != null) {
				pc.getEquippedWeapon().equipped = false;
			}

			cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.MAGIC, pickupType);
			ps.equipped = true;
		}

		// slingshot
		if (pickupClass == PickupClass.SLINGSHOT) {
			if (pc.getEquippedWeapon() != null) {
				pc.getEquippedWeapon().equipped = false;
			}

			cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.CATAPULT, pickupType);
			ps.equipped = true;
		}

		if (pickupClass == PickupClass.SHIELD) {
			// if there is a shield equipped, unquip it
			if (pc.getEquippedShield() != null) {
				pc.getEquippedShield().equipped = false;
			}
			// The shield component receives the new type after the old slot is unmarked.
			ps.equipped = true;
			((CmpShield) GameHelpers.getPersistentShield().getComponent("CmpShield")).setCurrentShield(pickupType);
		}

		if (pickupClass == PickupClass.RING) {
			// At most two rings are worn. With two already on, selecting an unworn ring changes
			// nothing, though RING_WORN is still recorded below.
			int numRingsCurrentlyWorn = GameHelpers.getPlayerRingsComonent().getNumberOfWornRings();

			// Wear the ring if it is not worn and fewer than two are worn,
			// otherwise take it off if it is worn.
			if (ps.equipped == false && numRingsCurrentlyWorn < 2) {
				GameHelpers.getPlayerRingsComonent().wearRing(pickupType);
				GameHelpers.getPlayerRingsComonent().refreshRingEffects();
				ps.equipped = true;
			} else if (ps.equipped == true) {
				GameHelpers.getPlayerRingsComonent().removeRing(pickupType);
				GameHelpers.getPlayerRingsComonent().refreshRingEffects();
				ps.equipped = false;
			}
			ToolTipManager.recordAction(ToolTipManager.TTAction.RING_WORN);
		}

		if (pickupClass == PickupClass.SCROLL) {
			// Counted for any scroll-class item, including scroll types the switch below does not
			// handle, which are not consumed.
			GameStats.increaseStat(GameStats.StatCatagories.SCROLLS_READ);

			switch (pickupType) {
			case SCROLL_STRENGTH:
				playerStats.adjustStatStrength(1);
				consume = true;
				break;

			case SCROLL_VITALITY:
				playerStats.adjustStatVitality(1);
				consume = true;
				break;

			case SCROLL_DEFENSE:
				playerStats.adjustStatDefense(1);
				consume = true;
				break;

			case SCROLL_MAGIC:
				playerStats.adjustStatMagic(1);
				consume = true;
				break;

			case SCROLL_ALL:
				playerStats.adjustStatStrength(1);
				playerStats.adjustStatVitality(1);
				playerStats.adjustStatDefense(1);
				playerStats.adjustStatMagic(1);
				consume = true;
				break;

			// Restore scrolls use the descriptor's energy or magicPower with the same potion
			// multiplier as potions.
			case SCROLL_RESTORE_HEALTH:
				playerLife.addLife(pickupDescriptor.energy * potionMultiplier);
				healthAdded += pickupDescriptor.energy * potionMultiplier;
				consume = true;
				break;

			case SCROLL_RESTORE_MAGIC:
				playerStats.addMagicPower(pickupDescriptor.magicPower * potionMultiplier);
				consume = true;
				break;
			}

		}

		// remove this item
		if (consume) {
			// The slot's id is read at the same index before refresh rebuilds the lists.
			pc.removePickup(pc.pickupList.get(playerInventoryIndex).id);
		}

		refresh();

		if (healthAdded > 0) {
			// The int cast truncates, so 30.7 shows as 30; no notification appears when only
			// magic, or nothing, was added.
			TinyNotificationManager.creatNewHealth( (int)healthAdded, GameHelpers.getPersistentPlayer().getMidPoint());
		}
	}

	// Upgrade a stat
	public void activateStat(int rowId) {
		// Spends getCostOfNextLevel experience on one stat. With a cost of 100 and 99 XP nothing
		// changes and the bad sound plays, while exactly 100 XP is enough. rowId values 1 to 4
		// come from the rows built in init.
		Entity e = EntityManager.getEntity("player");
		if (e == null)
			return;

		CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

		int cost = playerStats.getCostOfNextLevel();
		int playerXP = playerStats.getExperience();

		// not enough XP..
		if (cost > playerXP) {
			ResourceManager.playSound("statBad");
			return;
		} else {
			ResourceManager.playSound("statGood");
			ToolTipManager.recordAction(ToolTipManager.TTAction.LEVELLED_UP);
		}

		playerStats.consumeXP(cost);

		if (rowId == 1)
			playerStats.increaseStrengthStat();
		if (rowId == 2)
			playerStats.increaseVitalityStat();
		if (rowId == 3)
			playerStats.increaseDefenseStat();
		if (rowId == 4)
			playerStats.increaseMagicStat();
	}

	// Handle a system menu item
	public void activateSystem(StateBasedGame game, int rowId) {
		// Acts on the system list's row data. Fullscreen and window size need
		// gameContainerRegister from update and do nothing without it. Music and sound flags flip
		// between 1 and 0, with any other value becoming 1, and their row labels are refreshed.
		// Quit enters the start screen state, then saves settings and copies the current game
		// stats to the all-time totals.
		Entity e = EntityManager.getEntity("player");
		if (e == null)
			return;

		if (rowId == SYSTEM_ITEM_QUIT) {
			game.enterState(GlobalSettings.gameStateId_StartScreen);
			SaveGame.saveSettings();
			GameStats.copyCurrentGameStatsToAllTime();
		}

		if (rowId == SYSTEM_ITEM_TOGGLE_FULLSCREEN) {
			if (gameContainerRegister != null)
				GameDisplay.toggleFullScreenMode(gameContainerRegister);
		}

		if (rowId == SYSTEM_ITEM_TOGGLE_WINDOW_SIZE) {
			if (gameContainerRegister != null)
				GameDisplay.cycleWindowSize(gameContainerRegister, false);
		}

		if (rowId == SYSTEM_ITEM_MUSIC) {
			if (SaveGame.musicActive == 1) {
				SaveGame.musicActive = 0;
			} else {
				SaveGame.musicActive = 1;
			}
			refreshSettingsItems();
		}

		if (rowId == SYSTEM_ITEM_SOUNDS) {
			if (SaveGame.soundsActive == 1) {
				SaveGame.soundsActive = 0;
			} else {
				SaveGame.soundsActive = 1;
			}
			refreshSettingsItems();
		}
	}

	/**
	 * Labels the music and sounds rows from the SaveGame flags, which activateSystem flips; it
	 * must run after any change to them.
	 */
	public void refreshSettingsItems() {
		if (SaveGame.musicActive == 1) {
			systemScrollList.setRowText(SYSTEM_ITEM_MUSIC, "Music ON");
		} else {
			systemScrollList.setRowText(SYSTEM_ITEM_MUSIC, "Music OFF");
		}

		if (SaveGame.soundsActive == 1) {
			systemScrollList.setRowText(SYSTEM_ITEM_SOUNDS, "Sounds ON");
		} else {
			systemScrollList.setRowText(SYSTEM_ITEM_SOUNDS, "Sounds OFF");
		}
	}

	/**
	 * Three gradient bars 5 pixels apart for health, stamina and magic, each given its current
	 * value and maximum.
	 */
	public void drawHealthBars(Graphics g, int xpos, int ypos) {
		CmpLife cmpLife = GameHelpers.getPlayerLifeComponent();

		CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();

		GameHud.drawStatBarGradient(g, ColorManager.gradStatHealth, xpos + 5, ypos + 5, cmpLife.getLife().getValue(), cmpLife.getLife().getMax(), 0.5f);
		GameHud.drawStatBarGradient(g, ColorManager.gradStatStamina, xpos + 5, ypos + 10, playerStats.getStamina().getValue(), playerStats.getStamina().getMax(),
				.5f);
		GameHud.drawStatBarGradient(g, ColorManager.gradStatMagic, xpos + 5, ypos + 15, playerStats.getMagicPower().getValue(), playerStats.getMagicPower().getMax(),
				.5f);
	}

	/**
	 * Draws one row per configurable control in ButtonCodes order, 12 pixels apart from y = 30,
	 * with columns for action, key and button. While rebinding, the control for
	 * configControlCurrentItem is drawn in the highlight colour and named in a prompt below. The
	 * match is made by reference to the descriptor from ControlManager.getCD.
	 */
	public void render_Controls() {
		int rowHeight = 12;
		int rootX = 60;
		int rootY = 30;
		int column1x = 60;
		int column2x = 160;
		int column3x = 240;
		Color colDefault = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		Color colSelected = new Color(1.0f, 0.2f, 0.5f, 1.0f);

		// Null once past the last configurable control, so no row matches then.
		ControlDescriptor ccd = getConfigurableControl(configControlCurrentItem);
		String editActionName = "";

		boolean editMode = false;
		if (configControlKeyboardMode)
			editMode = true;
		if (configControlJoypadMode)
			editMode = true;

		for (ButtonCodes bc : ButtonCodes.values()) {
			ControlDescriptor cd = ControlManager.getCD(bc);
			if (cd.configurable == false)
				continue;

			GameDisplay.getDrawContext().setColor(colDefault);

			if (ccd == cd && editMode)
				GameDisplay.getDrawContext().setColor(colSelected);

			String strAction = getControlText_ActionName(cd.gameCode);
			String strKey = ControlManager.getControlText_KeyName(cd.gameCode);
			String strButton = ControlManager.getControlText_ButtonName(cd.gameCode);
			GameDisplay.getDrawContext().drawString(strAction, column1x, rootY);
			GameDisplay.getDrawContext().drawString(strKey, column2x, rootY);

			GameDisplay.getDrawContext().drawString(strButton, column3x, rootY);
			rootY += rowHeight;

			if (ccd == cd && editMode) {
				editActionName = strAction;
			}

		}

		if (editMode) {
			GameDisplay.getDrawContext().setColor(colDefault);
			GameDisplay.getDrawContext().drawString("Press key for " + editActionName, 60, 140);
		}
	}

	/**
	 * Reads the display name stored on the control's descriptor.
	 */
	public String getControlText_ActionName(ButtonCodes bc) {
		ControlDescriptor cd = ControlManager.getCD(bc);
		String strAction = cd.name;
		return strAction;
	}

	/**
	 * Draws the description popup only while showTextDescription is set: a translucent full-screen
	 * fill, then a box of 16-pixel tiles centred on the buffer with the heading and justified body
	 * text inside.
	 */
	public void drawTextBox(Graphics g) {
		if (showTextDescription == false)
			return;

		Font font;

		int textPad = 10;
		int width = 280;
		int height = 170;

		// Rounds down to whole tiles: 280 becomes 272 (17 tiles) and 170 becomes 160 (10 tiles).
		width = (width / 16) * 16;
		height = (height / 16) * 16;

		int midX = (int) (GameDisplay.bufferWidth / 2.0f);
		int midY = (int) (GameDisplay.bufferHeight / 2.0f);

		g.setColor(new Color(0.0f, 0.1f, 0.2f, 0.7f));
		g.fillRect(0, 0, GameDisplay.bufferWidth, GameDisplay.bufferHeight);
		g.flush();

		GameDisplay.drawBackgroundContainer(g, midX - width / 2, midY - height / 2, width / 16, height / 16);

		font = GameDisplay.getDrawContext().getFont();

		GameDisplay.drawTextShadowedCentred(textDescriptionHeading, midX, midY - height / 2 + textPad, Color.white);

		// The body starts three paddings below the box top, under the heading, and wraps within
		// the box width minus padding on both sides: 272 - 20 = 252 pixels.
		FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, textDescriptionBody, midX - width / 2 + textPad, midY - height / 2 + textPad * 3, width - textPad * 2,
				Color.white, true);
	}
}
