/*
 * Declares GameController, an empty public class with no fields or methods.
 */
package com.normelix.platformer;

public class GameController {
}
