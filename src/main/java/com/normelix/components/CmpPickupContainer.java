/*
 * Holds an entity's inventory as a sorted list of PickupSlots. addPickup adds to an existing slot
 * for stackable types; otherwise it creates a new slot with a unique id from idFountain and
 * re-sorts the list. Lookups by type return the first matching slot, and lookups by id scan
 * linearly. Weapon handling treats BLADE, BOW, WAND and SLINGSHOT slots as weapons. switchWeapon
 * cycles the equipped flag through them in list order and tells the player's CmpWeapon which
 * weapon and category are now active.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.PickupSlot;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.PickupManager.PickupClass;

import java.util.ArrayList;
import java.util.Collections;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpPickupContainer extends Component implements ICollisionResponder {

    public ArrayList<PickupSlot> pickupList = null;
    /**
     * Next slot id; it rises with each new slot and is never reused after a removal, so ids stay
     * unique in the list.
     */
    public int idFountain = 0;

    public CmpPickupContainer() {
        typeId = "CmpPickupContainer";
        pickupList = new ArrayList<PickupSlot>();
    }

    public void init() {

    }

    public void destroy() {

    }

    public void addPickup(PickupType type) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(type);
        // A stackable type merges into the first slot of the same type; a non-stackable type
        // always gets its own slot with count 1.
        if (pd.stackable == true) {
            // If you already have some, just increase the count.
            for (PickupSlot ps : pickupList) {
                if (ps.pickupType == type) {
                    ps.count++;
                    return;
                }
            }
        }

        PickupSlot ps = new PickupSlot();
        ps.pickupType = type;
        ps.condition = 100.0f;
        ps.count = 1;
        ps.id = idFountain++;
        pickupList.add(ps);
        // Re-sorting after every insertion keeps the list in PickupSlot's natural order, which is
        // also the order switchWeapon cycles through.
        Collections.sort(pickupList);

    }

    /**
     * Returns the first matching slot's count. A non-stackable type held twice sits in two slots
     * of count 1, so this returns 1, not 2.
     */
    public int checkForPickup(PickupType type) {
        for (PickupSlot ps : pickupList) {
            if (ps.pickupType == type) {
                return ps.count;
            }
        }
        return 0;
    }

    public void update(GameContainer gc, StateBasedGame sb, int delta) {

    }

    /**
     * Returns the first slot that is both equipped and of a weapon class, or null when none is
     * equipped.
     */
    public PickupSlot getEquippedWeapon() {
        for (PickupSlot ps : pickupList) {
            if (ps.equipped == true) {
                PickupClass pc = PickupManager.getDescriptionFromType(ps.pickupType).pickupClass;
                if (pc == PickupClass.BLADE ||
                        pc == PickupClass.BOW ||
                        pc == PickupClass.WAND ||
                        pc == PickupClass.SLINGSHOT) {
                    return ps;
                }
            }
        }

        return null;
    }

    /**
     * Same search as getEquippedWeapon but restricted to the SHIELD class; null when no shield is
     * equipped.
     */
    public PickupSlot getEquippedShield() {
        for (PickupSlot ps : pickupList) {
            if (ps.equipped == true) {
                PickupClass pc = PickupManager.getDescriptionFromType(ps.pickupType).pickupClass;
                if (pc == PickupClass.SHIELD) {
                    return ps;
                }
            }
        }

        return null;
    }

    // Switch weapon from one to the next, or the previous.
    public void switchWeapon(int dir) {
        // Find the player's weapon component.
        CmpWeapon cmpWeapon = GameHelpers.getPlayerWeaponComponent();
        // The switch is refused entirely while the weapon component reports it cannot switch.
        if (cmpWeapon.canSwitchWeapon() == false) return;

        ArrayList<PickupSlot> itemList = null;


        itemList = new ArrayList<PickupSlot>();

        int listSize = 0;
        int equippedIndex = -1;
        int newEquipIndex = -1;
        PickupClass pc = null;

        // Collects weapon slots in inventory order and records the equipped slot's position among
        // them; if several are equipped, the last one found wins.
        for (PickupSlot ps : pickupList) {
            pc = PickupManager.getDescriptionFromType(ps.pickupType).pickupClass;
            if (pc == PickupClass.BLADE ||
                    pc == PickupClass.BOW ||
                    pc == PickupClass.WAND ||
                    pc == PickupClass.SLINGSHOT) {
                itemList.add(ps);
                if (ps.equipped) {
                    equippedIndex = listSize;
                }
                listSize++;
            }
        }

        // With no weapon equipped there is nothing to step from, so nothing changes.
        if (equippedIndex == -1) return;
        newEquipIndex = equippedIndex + dir;
        // A single wrap in each direction covers dir from -listSize to listSize. With 3 weapons,
        // index 2 and dir +1 gives 3, which wraps to 0; index 0 and dir -1 gives -1, which wraps
        // to 2.
        if (newEquipIndex < 0) newEquipIndex += listSize;
        if (newEquipIndex > listSize - 1) newEquipIndex -= listSize;

        itemList.get(equippedIndex).equipped = false;
        itemList.get(newEquipIndex).equipped = true;
        PickupType pt = itemList.get(newEquipIndex).pickupType;
        pc = PickupManager.getDescriptionFromType(pt).pickupClass;


        // The weapon component is told the new pickup type first and then its category; a class
        // not listed here gets no category call.
        cmpWeapon.switchWeapon(pt);
        if (pc == PickupClass.BLADE)
            cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.SWORD, pt);
        if (pc == PickupClass.BOW)
            cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.BOW, pt);
        if (pc == PickupClass.WAND)
            cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.MAGIC, pt);
        if (pc == PickupClass.SLINGSHOT)
            cmpWeapon.setCurrentWeapon(CmpWeapon.WeaponType.CATAPULT, pt);
    }

    public String describe() {
        return null;
    }

    public void CollisionHandler(Entity e, Component c) {

    }

    public void CollisionHandler(Projectile p, Vector2f pos) {

    }

    /**
     * Calls the single add repeatedly, so a stackable type gains count and a non-stackable type
     * gains count separate slots.
     */
    public void addPickup(PickupType type, int count) {
        for (int i = 0; i < count; i++) {
            addPickup(type);
        }
    }

    /**
     * Removes one item from the first slot of that type; it does nothing if the type is absent.
     */
    public void removeOnePickupByType(PickupType type) {
        for(PickupSlot ps : pickupList){
            if(ps.pickupType == type){
                removePickup(ps.id);
                return;
            }
        }
    }

    /**
     * Linear scan by id; returns null when no slot has that id.
     */
    public PickupSlot getPickupById(int id){
        for(int i=0;i<pickupList.size();i++){
            if(pickupList.get(i).id == id) return pickupList.get(i);
        }
        return null;
    }

    // Remove 1 piece of the selected pickup.
    public void removePickup(int id){
        // Find the slot by id.
        int foundIndex = -1;
        for(int i=0;i<pickupList.size();i++){
            if(pickupList.get(i).id == id){
                foundIndex = i;
                break;
            }
        }

        // An unknown id is ignored. A slot with count above 1 loses one item, and a slot at 1 is
        // removed, so no slot is left with a count of zero.
        if(foundIndex!=-1){
            if(pickupList.get(foundIndex).count>1){
                pickupList.get(foundIndex).count--;
            }else{
                pickupList.remove(foundIndex);
            }
        }
    }
}
