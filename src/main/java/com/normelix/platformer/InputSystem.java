/*
 * Turns keyboard keys and game-controller input into per-frame pressed flags for each ButtonCodes
 * action, kept in static arrays indexed by the action's ordinal. Each frame, update shifts the
 * current flags into the previous-frame array and clears them. It then ORs in the bound keyboard
 * keys and controller buttons looked up through ControlManager, adds stick and POV directions, and
 * works out repeat flags from elapsed time. A controller only takes part once it has been chosen:
 * its axis or POV readings must differ from the baseline that init records, and it must then be
 * pushed past half deflection. Callers read the result through isPressed, isPressedSingle and
 * isPressedRepeat.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;

import org.lwjgl.input.Controller;
import org.lwjgl.input.Controllers;
import org.lwjgl.input.Keyboard;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;

public class InputSystem {

    /**
     * The lookups below treat a key or button value below 0 as unbound and prefer a user value of
     * 0 or more over the default, so -1 in these fields means no binding.
     */
    public static class controlRegister {
        String name = "";
        ButtonCodes gameCode = null;
        int defaultKey = -1;
        int userKey = -1;
        int defaultButton = -1;
        int userButton = -1;
    }

    /**
     * Holds this frame's state; isPressedSingle compares it with buttonsDownPrev to find the frame
     * on which a press starts.
     */
    static boolean[] buttonsDown;
    static boolean[] buttonsDownPrev;
    /**
     * Set on the first frame of a press, then again at the repeat rate once the delay has passed;
     * processKeyRepeat rebuilds it each frame.
     */
    static boolean[] buttonsDownRepeat;
    
    /**
     * Measured in the same units as the t that update passes to processKeyRepeat.
     */
    static int repeatDelayTime = 150;
    static int repeatRateTime = 100;

    static int repeatDelayTimer[] = new int[ButtonCodes.values().length];
    static int repeatrateTimer[] = new int[ButtonCodes.values().length];

    static final int MAX_CONTROLLERS = 16;

    /**
     * Four baseline readings per controller, in the order x axis, y axis, POV x, POV y, starting
     * at index id*4; controller 2 uses slots 8 to 11.
     */
    static float controllerStartingValues[] = new float[MAX_CONTROLLERS * 4];
    /**
     * Latched per controller once any reading differs from its baseline; the direction checks
     * ignore controllers whose latch is not set.
     */
    static boolean controllersActive[] = new boolean[MAX_CONTROLLERS];
    /**
     * Once set, the activation scan stops and init keeps the existing baselines; controllerId
     * names the chosen controller, and -1 means none, in which case lookups fall back to
     * controller 0.
     */
    static boolean controllerActive = false;
    static int controllerId = -1;

    /**
     * Number of update calls still to skip; delayInput() sets it.
     */
    static int delayInput = 0;
    static {
        // Sized to the number of ButtonCodes values so that code.ordinal() indexes every flag
        // array.
        buttonsDown = new boolean[ButtonCodes.values().length];
        buttonsDownPrev = new boolean[ButtonCodes.values().length];
        buttonsDownRepeat = new boolean[ButtonCodes.values().length];
    }

    /**
     * Clears all press and repeat state. If no controller has been chosen yet, it also records
     * each controller's resting readings, so sticks should be at rest when this runs.
     */
    public static void init() {

        // Init button presses.
        for (int i = 0; i < buttonsDown.length; i++) {
            buttonsDownPrev[i] = false;
            buttonsDown[i] = false;
            buttonsDownRepeat[i] = false;
            repeatDelayTimer[i] = 0;
            repeatrateTimer[i] = 0;
        }

        // After a controller has been chosen, its baselines and latch are left as they are.
        if (controllerActive) return;
        // Scan for controllers and load their starting values.
        int numControllers = getControllerCount();
        // Capped because the baseline and latch arrays only have room for 16 controllers.
        if (numControllers > MAX_CONTROLLERS) numControllers = MAX_CONTROLLERS;

        for (int cid = 0; cid < numControllers; cid++) {

            controllersActive[cid] = false;
            Controller cont = Controllers.getController(cid);

            if (cont != null) {
                int startValueIndex = cid * 4;
                controllerStartingValues[startValueIndex + 0] = cont.getXAxisValue();
                controllerStartingValues[startValueIndex + 1] = cont.getYAxisValue();
                controllerStartingValues[startValueIndex + 2] = cont.getPovX();
                controllerStartingValues[startValueIndex + 3] = cont.getPovY();
            }
        }
    }

    public static void delayInput() {
        // update returns early for the next five calls. Because both flag arrays are cleared, a
        // key still held afterwards counts as a new single press, since its previous flag starts
        // out false.
        delayInput = 5;
        for (int i = 0; i < buttonsDown.length; i++) {
            buttonsDownPrev[i] = false;
            buttonsDown[i] = false;
        }
    }

    /**
     * The order matters: previous flags must be copied before polling, and repeat must run after
     * all press sources have set this frame's flags.
     */
    public static void update(GameContainer gc, int t) {

        if (delayInput > 0) {
            delayInput--;
            return;
        }

        Input input = gc.getInput();

        // Slick's own key repeat is turned off because repeat is timed in processKeyRepeat from
        // held state.
        input.disableKeyRepeat();
        Keyboard.poll();

        copyAndClearPresses();

        checkHardwarePresses_new(input);
        checkHardwareJoypadDirections(input);

        processKeyRepeat(t);
    }

    public static void copyAndClearPresses() {
        for (int i = 0; i < buttonsDown.length; i++) {
            buttonsDownPrev[i] = buttonsDown[i];
            buttonsDown[i] = false;
        }
    }

    /**
     * Returns the user key when it is 0 or more, otherwise the default, which may itself be -1;
     * with default 30 and user -1 the result is 30.
     */
    public static int getEffectiveKeyCodeForAction(ButtonCodes code) {
        int keyboardKey = ControlManager.getCD(code).defaultKey;
        int keyboardKeyAlt = ControlManager.getCD(code).userKey;
        if (keyboardKeyAlt >= 0) {
            return keyboardKeyAlt;
        }
        return keyboardKey;
    }

    public static int getEffectiveButtonCodeForAction(ButtonCodes code) {
        int keyboardKey = ControlManager.getCD(code).defaultButton;
        int keyboardKeyAlt = ControlManager.getCD(code).userButton;
        if (keyboardKeyAlt >= 0) {
            return keyboardKeyAlt;
        }
        return keyboardKey;
    }

    // Checks for controller button presses and returns the first pressed button index.
    public static int checkJoypadButton(GameContainer gc) {

        // Returns the lowest pressed button index on the chosen controller, or on controller 0
        // when controllerId is -1.
        if (!controllerActive) return -1;

        Input input = gc.getInput();

        int controller = 0;
        if (controllerId != -1) controller = controllerId;

        Controller cont = Controllers.getController(controller);
        if (cont == null) return -1;

        int numButtons = cont.getButtonCount();
        for (int i = 0; i < numButtons; i++) {
            if (isButtonPressed(i, controller)) {
                return i;
            }
        }

        return -1;
    }

    /** Determines if a controller should be activated.
     * Checks a controller and its axis state to determine if the controller is in use.
     * @param id controller id to check.
     * @return true if the controller is valid and is being moved in some direction.
     */
    public static boolean checkForControllerActivation(Input input, int id) {

        int numButtons = 4;


        Controller cont = Controllers.getController(id);
        if (cont == null) return false;
        if (isValidController(cont) == false) return false;

        numButtons = cont.getButtonCount();

        // The latch has to be updated first, because the direction tests below return false for a
        // controller whose latch is not set.
        updateControllersActive(id);

        // If a controller is moved along a particular axis then that rules out controllers which start other than 0.0.
        if (isControllerUp(id)) return true;
        if (isControllerDown(id)) return true;
        if (isControllerLeft(id)) return true;
        if (isControllerRight(id)) return true;

        return false;
    }

    /**
     * Checks the device name by case-sensitive substring; "ontroller" also matches names
     * containing lower-case "controller".
     */
    public static boolean isValidController(Controller cont) {
        if (cont == null) return false;
        String ctrlName = cont.getName();

        if (ctrlName.contains("360")) return true;
        if (ctrlName.contains("Logitech")) return true;
        if (ctrlName.contains("Pad")) return true;
        if (ctrlName.contains("Joystick")) return true;
        if (ctrlName.contains("Controller")) return true;
        if (ctrlName.contains("ontroller")) return true;

        return false;
    }

    public static void checkHardwarePresses_new(Input input) {

        int controller = 0;
        if (controllerId != -1) controller = controllerId;

        // See if any controller can be activated.
        if (!controllerActive) {
            int cid = 0;
            int numControllers = getControllerCount();
            // Controllers past MAX_CONTROLLERS have no baseline slots or activation latches.
            if (numControllers > MAX_CONTROLLERS) numControllers = MAX_CONTROLLERS;
            if (numControllers >= 1) {

                // For every controller plugged in...
                for (cid = 0; cid < numControllers; cid++) {
                    // The loop does not stop on a match, so when several controllers are moved in
                    // one frame the highest index wins: with 0 and 2 both moved, controllerId
                    // becomes 2.
                    if (checkForControllerActivation(input, cid)) {
                        controllerActive = true;
                        controllerId = cid;
                    }
                }
            }
        }

        // For every action, the keyboard key and (once a controller is active) the mapped button
        // can each set the flag; nothing here clears a flag.
        for (ButtonCodes code : ButtonCodes.values()) {
            int testKey = getEffectiveKeyCodeForAction(code);
            int testButton = getEffectiveButtonCodeForAction(code);

            if (testKey >= 0) {
                if (input.isKeyDown(testKey)) {
                    setPressed(code);
                }
            }

            if (controllerActive) {
                if (testButton >= 0) {
                    if (isButtonPressed(testButton, controller)) {
                        setPressed(code);
                    }
                }
            }
        }

        // Make SPACE or RETURN keys activate ACCEPT.
        if (input.isKeyDown(Keyboard.KEY_SPACE)) setPressed(ButtonCodes.GENERAL_ACCEPT);
        // GENERAL_ACCEPT is also set by Space, Return and the keys and buttons bound to FIRE and
        // JUMP, on top of its own binding.
        if (input.isKeyDown(Keyboard.KEY_RETURN)) setPressed(ButtonCodes.GENERAL_ACCEPT);
        if (input.isKeyDown(getEffectiveKeyCodeForAction(ButtonCodes.FIRE))) setPressed(ButtonCodes.GENERAL_ACCEPT);
        if (input.isKeyDown(getEffectiveKeyCodeForAction(ButtonCodes.JUMP))) setPressed(ButtonCodes.GENERAL_ACCEPT);
        if (controllerActive) {
            if ((getEffectiveButtonCodeForAction(ButtonCodes.FIRE)) >= 0) {
                if (isButtonPressed((getEffectiveButtonCodeForAction(ButtonCodes.FIRE)), controller)) {
                    setPressed(ButtonCodes.GENERAL_ACCEPT);
                }
            }
            if ((getEffectiveButtonCodeForAction(ButtonCodes.JUMP)) >= 0) {
                if (isButtonPressed((getEffectiveButtonCodeForAction(ButtonCodes.JUMP)), controller)) {
                    setPressed(ButtonCodes.GENERAL_ACCEPT);
                }
            }
        }

        // Console info about buttons pressed.
        if (!GlobalDebug.canDraw(GlobalDebug.DebugDrawComponents.LOG_CONTROLLER)) return;
        if (!controllerActive) return;
        // Only buttons 0 to 9 are logged.
        for (int i = 0; i < 10; i++) {
            if (isButtonPressed(i, controller)) {
                Logger.logMessage("Button:" + i + " " + ControlManager.getXboxButtonName(i));
            }
        }

    }

    /**
     * Presses stick or POV past half deflection on the chosen controller as LEFT, RIGHT, UP and
     * DOWN, in addition to any keyboard presses.
     */
    public static void checkHardwareJoypadDirections(Input input) {

        int controller = 0;
        if (controllerId != -1) controller = controllerId;

        if (!controllerActive) return;

        // Handle all controller movements.
        if (isControllerLeft(controller)) {
            setPressed(ButtonCodes.LEFT);
        }
        if (isControllerRight(controller)) {
            setPressed(ButtonCodes.RIGHT);
        }
        if (isControllerUp(controller)) {
            setPressed(ButtonCodes.UP);
        }
        if (isControllerDown(controller)) {
            setPressed(ButtonCodes.DOWN);
        }

    }

    /**
     * With delay 150, rate 100 and t=16 each frame, a held button repeats on frame 1. The delay
     * timer reaches 160 on frame 10, so on frame 11 the rate timer, preset to 100, goes to 116,
     * fires and resets. After that it fires every 7 frames (112 > 100): frames 18, 25 and so on.
     */
    public static void processKeyRepeat(int t) {

        for (int i = 0; i < buttonsDown.length; i++) {
            buttonsDownRepeat[i] = false;
            if (buttonsDown[i]) {

                // If the delay timer is on zero then this is a new button, trigger repeat.
                if (repeatDelayTimer[i] == 0) {
                    buttonsDownRepeat[i] = true;
                }

                if (repeatDelayTimer[i] < repeatDelayTime) {
                    // If the key has been pressed for < repeat delay time
                    repeatDelayTimer[i] += t;
                    // Presetting the rate timer to the full rate makes the first repeat fire on
                    // the first frame after the delay runs out.
                    repeatrateTimer[i] = repeatRateTime;

                } else {
                    // If the key has been pressed for > repeat delay time
                    repeatrateTimer[i] += t;
                    if (repeatrateTimer[i] > repeatRateTime) {
                        repeatrateTimer[i] = 0;
                        buttonsDownRepeat[i] = true;
                    }
                }
            } else {
                buttonsDownRepeat[i] = false;
                // Releasing a button resets both timers, so the next press starts a new delay.
                repeatDelayTimer[i] = 0;
                repeatrateTimer[i] = 0;
            }
        }

    }

    public static boolean isPressed(ButtonCodes code) {
        int i = code.ordinal();
        return buttonsDown[i];
    }

    /**
     * True only on the frame a press starts: current flag set and previous flag clear.
     */
    public static boolean isPressedSingle(ButtonCodes code) {
        int i = code.ordinal();
        if (buttonsDown[i] == true && buttonsDownPrev[i] == false) {
            return true;
        }
        return false;
    }

    public static boolean isPressedRepeat(ButtonCodes code) {
        int i = code.ordinal();
        return buttonsDownRepeat[i];
    }

    public static void setPressed(ButtonCodes code) {
        int i = code.ordinal();
        buttonsDown[i] = true;
    }

    /**
     * Uses exact float inequality, so any difference at all from the baseline, however small,
     * latches the controller; callers keep the index below 16.
     */
    public static void updateControllersActive(int controller) {

        Controller cont = Controllers.getController(controller);

        if (cont == null) return;
        if (controllersActive[controller] == false) {
            int startValueIndex = controller * 4;
            if (controllerStartingValues[startValueIndex + 0] != cont.getXAxisValue()) {
                controllersActive[controller] = true;
            }

            if (controllerStartingValues[startValueIndex + 2] != cont.getPovX()) {
                controllersActive[controller] = true;
            }

            if (controllerStartingValues[startValueIndex + 1] != cont.getYAxisValue()) {
                controllersActive[controller] = true;
            }

            if (controllerStartingValues[startValueIndex + 3] != cont.getPovY()) {
                controllersActive[controller] = true;
            }
        }
    }

    public static int getControllerCount() {
        return Controllers.getControllerCount();
    }

    /**
     * An index of -1 asks about all controllers, recursing over each index. An out-of-range index
     * or an unlatched controller reports false. Left means x axis or POV x below -0.5.
     */
    public static boolean isControllerLeft(int controller) {

        if (controller >= getControllerCount()) return false;

        if (controller == -1) {
            for (int i = 0; i < getControllerCount(); i++) {
                if (isControllerLeft(i) == true) return true;
            }
            return false;
        }

        if (isControllersActive(controller)) {
            Controller cont = Controllers.getController(controller);
            if (cont.getXAxisValue() < -0.5f) return true;
            if (cont.getPovX() < -0.5f) return true;
        }
        return false;
    }

    /**
     * Same as isControllerLeft, but with x axis or POV x above 0.5.
     */
    public static boolean isControllerRight(int controller) {

        if (controller >= getControllerCount()) return false;

        if (controller == -1) {
            for (int i = 0; i < getControllerCount(); i++) {
                if (isControllerRight(i) == true) return true;
            }
            return false;
        }

        if (isControllersActive(controller)) {

            Controller cont = Controllers.getController(controller);

            if (cont.getXAxisValue() > 0.5f) return true;
            if (cont.getPovX() > 0.5f) return true;
        }

        return false;
    }

    /**
     * Indexes past the 16 latch slots count as inactive instead of reading past the array.
     */
    public static boolean isControllersActive(int i) {
        if (i >= MAX_CONTROLLERS) return false;
        return controllersActive[i];
    }

    /**
     * Negative y means up here: the y axis or POV y must be below -0.5.
     */
    public static boolean isControllerUp(int controller) {

        if (controller >= getControllerCount()) return false;

        if (controller == -1) {
            for (int i = 0; i < getControllerCount(); i++) {
                if (isControllerUp(i) == true) return true;
            }
            return false;
        }

        if (isControllersActive(controller)) {
            Controller cont = Controllers.getController(controller);
            if (cont.getYAxisValue() < -0.5f) return true;
            if (cont.getPovY() < -0.5f) return true;
        }

        return false;
    }

    /**
     * Down means the y axis or POV y is above 0.5.
     */
    public static boolean isControllerDown(int controller) {

        if (controller >= getControllerCount()) return false;

        if (controller == -1) {
            for (int i = 0; i < getControllerCount(); i++) {
                if (isControllerDown(i) == true) return true;
            }
            return false;
        }

        if (isControllersActive(controller)) {
            Controller cont = Controllers.getController(controller);
            if (cont.getYAxisValue() > 0.5f) return true;
            if (cont.getPovY() > 0.5f) return true;
        }

        return false;
    }

    /**
     * With -1, every controller that has at least index+1 buttons is checked and any press counts.
     * Otherwise an index past the button count gives false without querying the device.
     */
    public static boolean isButtonPressed(int index, int controller) {

        if (controller >= getControllerCount()) return false;

        if (controller == -1) {
            for (int i = 0; i < getControllerCount(); i++) {
                Controller cont1 = Controllers.getController(i);
                if (cont1 != null) {
                    if (index >= cont1.getButtonCount()) continue;
                    if (isButtonPressed(index, i)) return true;
                }
            }
            return false;
        }

        Controller cont = Controllers.getController(controller);

        if (cont != null) {
            if (index >= cont.getButtonCount()) return false;
            return cont.isButtonPressed(index);
        }

        return false;
    }

    /**
     * Buttons 1 to 3 map to zero-based indices 0 to 2.
     */
    public static boolean isButton1Pressed(int controller) {
        return InputSystem.isButtonPressed(0, controller);
    }

    public static boolean isButton2Pressed(int controller) {
        return InputSystem.isButtonPressed(1, controller);
    }

    public static boolean isButton3Pressed(int controller) {
        return InputSystem.isButtonPressed(2, controller);
    }

}
