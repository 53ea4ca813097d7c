/*
 * A vertical list widget that shows numberOfRowsToDisplay rows starting at scrollPosition,
 * flashing the selected row and adding a proportional scrollbar when rows overflow. process runs
 * each frame: it advances the flash, moves the selection on UP and DOWN, and posts
 * SCROLL_LIST_ACTION with the row's data1 on accept. It then clamps the selection and nudges
 * scrollPosition so the selection stays in view. render reads this state to draw the border, the
 * visible rows through drawItem, and the scrollbar.
 */
package com.normelix.gui;

import com.normelix.base.ButtonCodes;
import com.normelix.platformer.ColorManager;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.InputSystem;
import com.normelix.platformer.MessageSystem;
import com.normelix.platformer.ResourceManager;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

public class ScrollList extends GuiElement {

	int spriteNormal;
	int spriteHighlight;
	/**
	 * Index into listItems; scrollPosition is the index of the first visible row.
	 */
	int selectedItem = 0;
	int scrollPosition = 0;
	int itemHeight = 21;
	int numberOfRowsToDisplay = 0;
	boolean drawBorder = true;
	boolean drawRowBorder = false;
	/**
	 * Advanced in seconds by process and wrapped back below 1, it picks the flash gradient colour
	 * for the highlighted row.
	 */
	float flashProgress = 0;

	/**
	 * data1 is the value posted on accept and the key used by setRowText; a sprite id of 0 means
	 * no sprite.
	 */
	public class ScrollListItem {
		public int spriteId;
		public String text;
		public int data1;
		public int spriteIdOther;
	}

	public ArrayList<ScrollListItem> listItems = null;

	public ScrollList(int id, int groupId, int x, int y, int w, int h) {
		this.id = id;
		this.groupId = groupId;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		// Height is trimmed here, e.g. h 100 with rows of 21 becomes 84, giving 4 rows.
		calculateMetrics();
		listItems = new ArrayList<ScrollList.ScrollListItem>();
	}

	// Calculate the number of whole rows that will fit in the list and adjust
	// the list height to keep bottom and top edges aligned
	public void calculateMetrics() {
		height = height - (height % itemHeight);
		numberOfRowsToDisplay = height / itemHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.itemHeight = rowHeight;
		// This works from the already trimmed height, so 84 with rows of 20 becomes 80 and the
		// trimmed pixels are never regained.
		calculateMetrics();
	}

	public void reset() {
		selectedItem = 0;
		scrollPosition = 0;
	}

	/**
	 * Top and left edges are drawn dark when inset and light when raised, and bottom and right the
	 * other way; the bottom and right lines sit at y+h and x+w.
	 */
	public void drawBevelledBox(Graphics g, int x, int y, int w, int h, boolean inset) {
		if (inset) {
			g.setColor(ColorManager.colMenuBevelDark);
		} else {
			g.setColor(ColorManager.colMenuBevelLight);
		}

		g.drawLine(x, y, x + w - 1, y + 0);
		g.drawLine(x, y, x + 0, y + h - 1);

		if (inset) {
			g.setColor(ColorManager.colMenuBevelLight);
		} else {
			g.setColor(ColorManager.colMenuBevelDark);
		}

		g.drawLine(x + 1, y + h, x + w - 1, y + h);
		g.drawLine(x + w, y + 1, x + w, y + h);

	}

	public void render(Graphics g) {

		if (hasFocus) {
			g.setColor(ColorManager.textColourHighlighted);
		} else {
			g.setColor(ColorManager.textColourUnHighlighted);
		}

		g.setColor(ColorManager.textColourUnHighlighted);

		if (drawBorder) {
			drawBevelledBox(g, x, y, width, height, true);
		}

		// render the menu items (only display what's needed)
		int itemIndex = 0;
		for (int i = 0; i < numberOfRowsToDisplay; i++) {

			// Only rows scrollPosition to scrollPosition+rows-1 are drawn; indices past the end of
			// the list are skipped.
			itemIndex = i + scrollPosition;
			if (itemIndex >= listItems.size())
				continue;

			ScrollListItem item = listItems.get(itemIndex);

			if (item != null)
				drawItem(item, x + 1, y + 1 + i * itemHeight, itemIndex == selectedItem);
		}

		// render the slider for scrolling.

		int numItems = listItems.size();
		// The scrollbar appears only when there are more items than rows, so the division by
		// (numItems - numberOfRowsToDisplay) never divides by zero. Example: height 84, 4 rows, 10
		// items gives a thumb of 33.6 and steps of 50.4/6 = 8.4, so scrollPosition 6 puts the
		// thumb at the bottom.
		if (numberOfRowsToDisplay < numItems) {

			float scrollBarHeight = 0.0f;

			scrollBarHeight = ((float) numberOfRowsToDisplay / (float) numItems) * (float) height;

			float yOffset = (height - scrollBarHeight);
			yOffset = yOffset / (numItems - numberOfRowsToDisplay);
			yOffset = yOffset * (float) scrollPosition;

			g.setColor(ColorManager.textColourUnHighlighted);

			int sx = x + width - 5;
			int sy = y + ((int) yOffset) + 1;
			int sw = 4;
			int sh = ((int) scrollBarHeight) - 1;

			drawBevelledBox(g, sx, sy, sw, sh, false);
		}

	}

	/**
	 * The spriteIdOther sprite is drawn first and spriteId over it in the same place, and either
	 * one pushes the text 25 pixels right; highlighted text is also shadowed, shifted 5 more
	 * pixels and coloured from the flash gradient.
	 */
	public void drawItem(ScrollListItem item, int x, int y, boolean highlighted) {
		int spriteOffset = 0;
		Graphics g = GameDisplay.getDrawContext();

		if (highlighted) {
			Color bgCol = ColorManager.gradFlashColour.getCachedColor(flashProgress);
			g.setColor(bgCol);

			g.setColor(ColorManager.textColourHighlighted);
		} else {
			g.setColor(ColorManager.textColourUnHighlighted);
		}

		// Highlight border
		if (highlighted && drawRowBorder)
			g.drawRect(x, y, width - 2, itemHeight - 2);

		// draw item sprite
		if (item.spriteIdOther != 0) {
			GameHelpers.drawItemSpriteWithShadow(item.spriteIdOther, x + 3, y + 3 - 1);
			spriteOffset = 25;
		}
		if (item.spriteId != 0) {
			GameHelpers.drawItemSpriteWithShadow(item.spriteId, x + 3, y + 3 - 1);
			spriteOffset = 25;
		}

		// draw item text
		if (highlighted) {
			Color txtCol = ColorManager.gradFlashColour.getCachedColor(flashProgress);
			GameDisplay.drawTextShadowed(item.text, x + spriteOffset + 5 + 5, y + 5, txtCol);
		} else {
			GameDisplay.drawText(item.text, x + spriteOffset + 5, y + 5, ColorManager.textColourUnHighlighted);
		}

	}

	/**
	 * Draws a black copy one pixel lower first, so the coloured text sits on top of its shadow.
	 */
	public static void drawShadowText(Graphics gr, String text, float x, float y, Color color) {
		gr.setColor(Color.black);
		gr.drawString(text, x, y + 1);
		gr.setColor(color);
		gr.drawString(text, x, y);
	}

	public void addItem(int imageId, int altImageId, String text, int data1) {
		ScrollListItem item = new ScrollListItem();
		item.spriteId = imageId;
		item.spriteIdOther = altImageId;
		item.text = text;
		item.data1 = data1;
		listItems.add(item);
	}

	/**
	 * Pulls an index past the end back by one and stores it; on an empty list this returns and
	 * keeps -1 until process clamps it to 0.
	 */
	public int getSelectedItem() {
		if (selectedItem >= listItems.size())
			selectedItem--;
		return selectedItem;
	}

	/**
	 * Needs a non-empty list and a valid selectedItem; otherwise ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public int getSelectedItemData() {
		int data1 = listItems.get(selectedItem).data1;
		return data1;
	}

	public void process(int delta) {
		// delta is converted from milliseconds to seconds, so the flash runs through one cycle per
		// second.
		float fDelta = (float) delta / 1000.0f;
		flashProgress += fDelta;
		while (flashProgress > 1)
			flashProgress -= 1;

		int listSize = listItems.size();

		// UP and DOWN can both fire in the same frame and cancel each other out; each plays the
		// move sound.
		if (InputSystem.isPressedRepeat(ButtonCodes.UP)) {
			selectedItem--;
			ResourceManager.playSound("menuMoveSelection");
		}

		if (InputSystem.isPressedRepeat(ButtonCodes.DOWN)) {
			selectedItem++;
			ResourceManager.playSound("menuMoveSelection");
		}

		// Accept reads only a row within the list: none when it is empty, or when UP or DOWN in
		// the same frame went past an end.
		if (InputSystem.isPressedSingle(ButtonCodes.GENERAL_ACCEPT) && selectedItem >= 0 && selectedItem < listSize) {
			int data1 = listItems.get(selectedItem).data1;
			MessageSystem.postMessage(MessageSystem.MessageType.SCROLL_LIST_ACTION, id, data1);
			ResourceManager.playSound("menuSelect");
		}

		// limit selected item to boundaries. The lower limit comes last, so an empty list keeps
		// selectedItem and scrollPosition at 0.
		if (selectedItem >= listSize - 1)
			selectedItem = listSize - 1;
		if (selectedItem < 0)
			selectedItem = 0;

		// Check scroll list scrolling up or down.
		if (selectedItem >= numberOfRowsToDisplay + scrollPosition)
			scrollPosition++;

		// The selection moves at most one row per frame, so a one-row step keeps it visible: with
		// 4 rows and scrollPosition 0, selecting index 4 raises scrollPosition to 1.
		if (selectedItem < scrollPosition)
			scrollPosition--;

		// After items are removed, scrollPosition is pulled back one row per frame until it is no
		// more than listSize minus the row count.
		if (listSize > numberOfRowsToDisplay) {
			if (scrollPosition > listSize - numberOfRowsToDisplay)
				scrollPosition--;
		}

	}

	/**
	 * Changes only the first row whose data1 matches; if none matches, nothing changes.
	 */
	public void setRowText(int dataItem, String text) {
		for (ScrollListItem li : listItems) {
			if (li.data1 == dataItem) {
				li.text = text;
				break;
			}
		}
	}

	/**
	 * Affects only the outer bevel; the scrollbar is still drawn.
	 */
	public void setDrawBorder(boolean val) {
		drawBorder = val;
	}

}
