/*
 * Maps each game action to a default and user-chosen keyboard key and joystick button, and gives
 * the text shown for the current input device. init fills a slot for every action in enum order,
 * sets the defaults, then calls SaveGame.loadControls. The getters return a user value when it is
 * 0 or more and fall back to the default otherwise, so the reset methods restore defaults just by
 * setting user values back to -1.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;

import org.newdawn.slick.Input;

public class ControlManager {
	
	/**
	 * A value of -1 in any key or button field means unset; an action not set up in init keeps a
	 * null code, an empty name and -1 everywhere.
	 */
	public static class ControlDescriptor {
		ButtonCodes gameCode=null;
		String name="";
		int defaultKey=-1;
		int userKey=-1;
		int defaultButton=-1;
		int userButton=-1;
		boolean configurable=false;
		
		public void setCodeAndName(ButtonCodes gameCode, String name) {
			this.gameCode=gameCode;
			this.name=name;
		}
		
		public void setKeysAndButtons(int defaultKey, int userKey, int defaultButton, int userButton) {
			this.defaultKey=defaultKey;
			this.userKey=userKey;
			this.defaultButton=defaultButton;
			this.userButton=userButton;
		}
		
		public void setConfigurable(boolean val) {
			configurable=val;
		}
		
		/**
		 * For example, FIRE with userKey -1 returns its default KEY_X; once userKey is 0 or more,
		 * that value wins.
		 */
		public int getKeyboardKey() {
			if (userKey>=0) return userKey;
			return defaultKey;
		}
		
		public int getJoystickButton() {
			if (userButton>=0) return userButton;
			return defaultButton;
		}
		
	}
	
	/**
	 * Indexed by ButtonCodes ordinal, so every slot is null until init runs.
	 */
	public static ControlDescriptor[] controlRegister = new ControlDescriptor[ButtonCodes.values().length];
	
	public static ControlDescriptor getCD(ButtonCodes bc) {
		return controlRegister[bc.ordinal()];
	}
	
	/**
	 * Clears both keyboard and joystick overrides; defaults are kept.
	 */
	public static void resetToDefults() {
		for (int i=0;i<controlRegister.length;i++) {
			controlRegister[i].userKey=-1;
			controlRegister[i].userButton=-1;
		}
	}
	
	/**
	 * Each action gets a fresh descriptor before defaults are set, so calling init again discards
	 * all user choices until they are loaded again.
	 */
	public static void init() {
		for (int i=0;i<controlRegister.length;i++) {
			controlRegister[i]=new ControlDescriptor();
		}
		
		getCD(ButtonCodes.DEV_RELOAD_LEVEL).setCodeAndName(ButtonCodes.DEV_RELOAD_LEVEL,"RELOAD LEVEL");
		getCD(ButtonCodes.DEV_RELOAD_LEVEL).setKeysAndButtons(Input.KEY_R,-1,-1,-1);
		
		getCD(ButtonCodes.DEV_SHOW_MAP).setCodeAndName(ButtonCodes.DEV_SHOW_MAP,"SHOW MAP");
		getCD(ButtonCodes.DEV_SHOW_MAP).setKeysAndButtons(Input.KEY_M,-1,-1,-1);
		
		getCD(ButtonCodes.TOGGLE_EDITOR).setCodeAndName(ButtonCodes.TOGGLE_EDITOR,"EDITOR");
		getCD(ButtonCodes.TOGGLE_EDITOR).setKeysAndButtons(Input.KEY_E,-1,-1,-1);
		
		
		getCD(ButtonCodes.UP).setCodeAndName(ButtonCodes.UP,"UP");
		getCD(ButtonCodes.UP).setKeysAndButtons(Input.KEY_UP,-1,-1,-1);
		
		getCD(ButtonCodes.DOWN).setCodeAndName(ButtonCodes.DOWN,"DOWN");
		getCD(ButtonCodes.DOWN).setKeysAndButtons(Input.KEY_DOWN,-1,-1,-1);
		
		getCD(ButtonCodes.LEFT).setCodeAndName(ButtonCodes.LEFT,"LEFT");
		getCD(ButtonCodes.LEFT).setKeysAndButtons(Input.KEY_LEFT,-1,-1,-1);
		
		getCD(ButtonCodes.RIGHT).setCodeAndName(ButtonCodes.RIGHT,"RIGHT");
		getCD(ButtonCodes.RIGHT).setKeysAndButtons(Input.KEY_RIGHT,-1,-1,-1);
		
		
		
		getCD(ButtonCodes.FIRE).setCodeAndName(ButtonCodes.FIRE,"FIRE");
		getCD(ButtonCodes.FIRE).setKeysAndButtons(Input.KEY_X,-1,1,-1);
		// Only the gameplay actions from FIRE onward are marked configurable; the dev, editor and
		// direction keys stay false.
		getCD(ButtonCodes.FIRE).setConfigurable(true);
		
		getCD(ButtonCodes.JUMP).setCodeAndName(ButtonCodes.JUMP,"JUMP");
		getCD(ButtonCodes.JUMP).setKeysAndButtons(Input.KEY_Z,-1,0,-1);
		getCD(ButtonCodes.JUMP).setConfigurable(true);
		
		getCD(ButtonCodes.SHIELD).setCodeAndName(ButtonCodes.SHIELD,"SHIELD");
		getCD(ButtonCodes.SHIELD).setKeysAndButtons(Input.KEY_LSHIFT,-1,2,-1);
		getCD(ButtonCodes.SHIELD).setConfigurable(true);
		
		getCD(ButtonCodes.HEALTH).setCodeAndName(ButtonCodes.HEALTH,"HEALTH");
		getCD(ButtonCodes.HEALTH).setKeysAndButtons(Input.KEY_S,-1,3,-1);
		getCD(ButtonCodes.HEALTH).setConfigurable(true);
		
		getCD(ButtonCodes.TARGET).setCodeAndName(ButtonCodes.TARGET,"TARGET");
		getCD(ButtonCodes.TARGET).setKeysAndButtons(Input.KEY_A,-1,8,-1);
		getCD(ButtonCodes.TARGET).setConfigurable(true);
		
		getCD(ButtonCodes.WEAPON_NEXT).setCodeAndName(ButtonCodes.WEAPON_NEXT,"NEXT WEAPON");
		getCD(ButtonCodes.WEAPON_NEXT).setKeysAndButtons(Input.KEY_2,-1,5,-1);
		getCD(ButtonCodes.WEAPON_NEXT).setConfigurable(true);
		
		getCD(ButtonCodes.WEAPON_PREV).setCodeAndName(ButtonCodes.WEAPON_PREV,"PREV WEAPON");
		getCD(ButtonCodes.WEAPON_PREV).setKeysAndButtons(Input.KEY_1,-1,4,-1);
		getCD(ButtonCodes.WEAPON_PREV).setConfigurable(true);
		
		getCD(ButtonCodes.FULLSCREEN).setCodeAndName(ButtonCodes.FULLSCREEN,"FULLSCREEN");
		getCD(ButtonCodes.FULLSCREEN).setKeysAndButtons(Input.KEY_F11,-1,6,-1);
		getCD(ButtonCodes.FULLSCREEN).setConfigurable(true);
		
		getCD(ButtonCodes.MENU).setCodeAndName(ButtonCodes.MENU,"MENU");
		getCD(ButtonCodes.MENU).setKeysAndButtons(Input.KEY_ESCAPE,-1,7,-1);
		getCD(ButtonCodes.MENU).setConfigurable(true);
		
		// Called last, so it runs after every default is in place.
		SaveGame.loadControls();
	}
	
	/**
	 * Button ids 0 to 9 have names; anything else, including the unset value -1, gives an empty
	 * string.
	 */
	public static String getXboxButtonName(int button) {
		String name="";
		if (button==0) return "A";
		if (button==1) return "B";
		if (button==2) return "X";
		if (button==3) return "Y";
		if (button==4) return "LB";
		if (button==5) return "RB";
		if (button==6) return "BACK";
		if (button==7) return "START";
		if (button==8) return "L3";
		if (button==9) return "R3";
		return "";
	}
	
	public static String getControlText_KeyName(ButtonCodes bc) {
		ControlDescriptor cd =getCD(bc);
		String strKeyName = Input.getKeyName(cd.getKeyboardKey());
		return strKeyName;
	}
	
	public static String getControlText_ButtonName(ButtonCodes bc) {
		ControlDescriptor cd =getCD(bc);
		int buttonId=cd.getJoystickButton();
		String strKeyName = getXboxButtonName(buttonId);
		return strKeyName;
		
	}
	
	/**
	 * Keyboard text is used when InputSystem.controllerActive is false, button text when it is
	 * true; the starting value of 2 is always replaced.
	 */
	public static String getControlTextName(ButtonCodes bc) {
		// 1 = keyboard, 2 = controller
		int inputType = 2;
		
		// Get the input type
		if (InputSystem.controllerActive) {
			inputType = 2;
		} else {
			inputType = 1;
		}
		
		
		if (inputType == 1) {
			return getControlText_KeyName(bc);
		} else {
			return getControlText_ButtonName(bc);
		}
	}
	
	/**
	 * Clears only the joystick overrides; keyboard overrides are kept.
	 */
	public static void clearJoypadPresets() {
		for (int i=0;i<controlRegister.length;i++) {
			controlRegister[i].userButton=-1;
		}
	}
}
