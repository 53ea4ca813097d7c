/*
 * Holds one inventory or shop entry for a pickup type and orders entries for sorting.
 */
package com.normelix.base;

import com.normelix.platformer.PickupManager;

public class PickupSlot implements Comparable<PickupSlot> {
	public PickupType pickupType;
	public int count;
	public float condition;
	public int id;
	public boolean equipped = false;
	public boolean shopItem = false; // Shop items are sorted by price instead of by type.
	
	@Override
	public int compareTo(PickupSlot arg0) {		
		if (!shopItem) {
			return pickupType.ordinal() - arg0.pickupType.ordinal();
		} else {
			// Price difference gives ascending price order; equal prices compare as zero whatever
			// the types.
			int diff = PickupManager.getDescriptionFromType(pickupType).price-PickupManager.getDescriptionFromType(arg0.pickupType).price;
			return diff;
		}
	}
}
