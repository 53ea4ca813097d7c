/*
 * Lists the shop categories: misc, weapons, projectiles and potions.
 */
package com.normelix.base;

public enum ShopType {
	MISC,
	
	WEAPONS,
	PROJECTILES,
	
	POTIONS
}
