/*
 * Manages one of ten seat frames around a 128-pixel-wide table: static tables built once by
 * initLayout give each slot index its frame, marker, highlight and edge positions, and setSlot
 * copies one slot's values into the instance. A press-and-hold gesture runs from beginPress
 * through repeated updateProgress ticks to commitHold, which reveals the player's cards and clears
 * the table's waiting flag set at the start. Most changes of frame, depth, spacing, deadline or
 * slot mark the slot's screen rectangle for repaint through the table's view. initLayout must run
 * before setSlot or hitTest, and setBoard before setSlot, since both read what those calls set.
 */
package unnamed;

import java.util.Vector;

/**
 * 手牌框<br>
 * Hand Slot<p>
 */
public final class HandSlot extends BaseSeat {

	/**
	 * Index 0 to HAND_COUNT - 1 into the static layout arrays; set by setSlot, independent of the
	 * seat place given to the constructor.
	 */
	private int slot;
	private PokerTable board;
	/**
	 * Sizes every static layout array, so a slot index outside 0..9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int HAND_COUNT = 10;

	/*
	 * 手牌框背景图片
	 * Hand Slot Background Picture
	 */
	private static Bitmap slotImage = null;

	/*
	 * 手牌号图片
	 * Hand Picture
	 */
	private static Bitmap markerImage = null;

	/*
	 * 长按进度条图片
	 * Long-Holding Progress Image
	 */
	private static Bitmap barImage = null;

	/*
	 * 手牌框坐标
	 * Coordinates
	 */
	private static int[] slotX;
	private static int[] slotY;

	/*
	 * 高亮位置坐标
	 */
	private static int[] highlightY;

	/*
	 * 手牌号位置
	 * Hand Marker position
	 */
	private static int[] markerX;
	/**
	 * Together with markerX, offsets from the slot's own origin; setSlot adds them to originX and
	 * originY to get screen positions.
	 */
	private static int[] markerY;

	/*
	 * 底部边缘截取矩形
	 */
	private static Rect[] edgeRects;

	/*
	 * 手牌框截取矩形
	 */
	private static Rect[] slotRects;

	/*
	 * 长按进度
	 * Long-holding progress
	 */
	private int progress = 0;

	/*
	 * 截取的最后时刻
	 */
	private long deadline;

	/*
	 * 长按开始时间
	 * When the player start to hold the slot
	 */
	private long pressTime;

	/*
	 * 标志位：是否长按
	 * Flag: whether the player is pressing the slot
	 */
	private boolean pressing;

	/*
	 * 手牌框方位
	 */
	private int originX;
	/**
	 * Copied from slotX and slotY by setSlot, so they reflect the layout as it stood at that call.
	 */
	private int originY;

	/*
	 * 手牌号方位
	 * Hand marker screen positions
	 */
	private int markerScreenX;
	private int markerScreenY;

	/*
	 * 手牌物品
	 * Hand items
	 */
	private Vector items = new Vector();

	/*
	 * 手牌框截取矩形
	 */
	private Rect slotRect;

	/**
	 * Both rectangles are the shared static Rect objects from slotRects and edgeRects, not
	 * per-instance copies.
	 */
	private Rect edgeRect;

	/**
	 * 锁定标志
	 */
	private boolean locked;

	private static Font font = null;

	/**
	 * Filled by initLayout from asset sizes; all zero until it runs.
	 */
	private static int slotWidth, slotHeight, iconWidth, iconHeight, barHalfWidth;

	/**
	 * Loads the images and font, then computes all ten slots: 0 at bottom centre, 1 to 4 up the
	 * left edge, 5 at top centre and 6 to 9 down the right edge.
	 */
	public static void initLayout() {
		slotImage = Assets.getImage(30);
		markerImage = Assets.getImage(31);
		barImage = Assets.getImage(32);
		font = Assets.getFont(6);
		Bitmap iconImage = Assets.getImage(28);
		iconWidth = iconImage.getWidth();
		iconHeight = iconImage.getHeight();
		slotWidth = slotImage.getWidth();
		// The frame is tall enough for the slot image, the icon and one text line; with a 20-pixel
		// image, 16-pixel icon and 12-pixel font it is 20 + 16 + 12 - 1 = 47.
		slotHeight = slotImage.getHeight() + iconHeight + font.getHeight() - 1;
		/*
		 * 水平等分
		 */
		barHalfWidth = barImage.getWidth() >>> 1;
		/*
		 * 记录中间值以备后用
		 */
		int slotImageHalfHeight = slotImage.getHeight();
		/*
		 * 设置边框、号牌的位置坐标
		 * Screen positions of slots and markers
		 */
		slotX = new int[HAND_COUNT];
		slotY = new int[HAND_COUNT];
		highlightY = new int[HAND_COUNT];
		markerX = new int[HAND_COUNT];
		markerY = new int[HAND_COUNT];
		slotRects = new Rect[HAND_COUNT];
		edgeRects = new Rect[HAND_COUNT];
		/* slot 0 */
		slotX[0] = MathUtil.center(128, slotWidth);
		// Bottom-row slots are anchored so their lower edge sits at y = 139 regardless of frame
		// height.
		slotY[0] = 139 - slotHeight;
		markerX[0] = slotWidth - markerImage.getWidth();
		markerY[0] = slotHeight - 23 - markerImage.getHeight();
		slotRects[0] = new Rect(slotX[0], slotY[0], slotWidth, slotHeight);
		// A one-pixel-high strip, inset one pixel left and right, on the frame's second-to-last
		// row.
		edgeRects[0] = new Rect(slotX[0] + 1, slotY[0] + slotHeight - 1 - 1, slotWidth - 2,
				1);
		/* slot 1 */
		slotX[1] = 0;
		slotY[1] = 139 - slotHeight;
		markerX[1] = slotWidth - markerImage.getWidth();
		markerY[1] = slotHeight - 23 - markerImage.getHeight();
		slotRects[1] = new Rect(slotX[1], slotY[1], slotWidth, slotHeight);
		edgeRects[1] = new Rect(slotX[1] + 1, slotY[1] + slotHeight - 1 - 1, slotWidth - 2,
				1);
		/* slot 2 */
		slotX[2] = 0;
		slotY[2] = 104 - slotHeight;
		markerX[2] = slotWidth - markerImage.getWidth();
		markerY[2] = slotHeight - slotImageHalfHeight - markerImage.getHeight();
		slotRects[2] = new Rect(slotX[2], slotY[2], slotWidth, slotHeight);
		edgeRects[2] = new Rect(slotX[2] + 1, slotY[2] + slotHeight - 1 - 1, slotWidth - 2,
				1);
		/* slot 3 */
		slotX[3] = 0;
		slotY[3] = 35;
		markerX[3] = slotWidth - markerImage.getWidth();
		markerY[3] = slotImageHalfHeight;
		slotRects[3] = new Rect(slotX[3], slotY[3], slotWidth, slotHeight);
		// For upper slots the strip sits on the second-to-last row of the slot image rather than
		// of the whole frame.
		edgeRects[3] = new Rect(slotX[3] + 1, slotY[3] + slotImageHalfHeight - 1 - 1,
				slotWidth - 2, 1);
		/* slot 4 */
		slotX[4] = 0;
		slotY[4] = 0;
		markerX[4] = slotWidth - markerImage.getWidth();
		markerY[4] = 23;
		slotRects[4] = new Rect(slotX[4], slotY[4], slotWidth, slotHeight);
		edgeRects[4] = new Rect(slotX[4] + 1, slotY[4] + slotImageHalfHeight - 1 - 1,
				slotWidth - 2, 1);
		/* slot 5 */
		slotX[5] = MathUtil.center(128, slotWidth);
		slotY[5] = 0;
		markerX[5] = slotWidth - markerImage.getWidth();
		markerY[5] = 23;
		slotRects[5] = new Rect(slotX[5], slotY[5], slotWidth, slotHeight);
		edgeRects[5] = new Rect(slotX[5] + 1, slotY[5] + slotImageHalfHeight - 1 - 1,
				slotWidth - 2, 1);
		/* slot 6 */
		slotX[6] = 128 - slotWidth;
		slotY[6] = 0;
		markerX[6] = 0;
		markerY[6] = 23;
		slotRects[6] = new Rect(slotX[6], slotY[6], slotWidth, slotHeight);
		edgeRects[6] = new Rect(slotX[6] + 1, slotY[6] + slotImageHalfHeight - 1 - 1,
				slotWidth - 2, 1);
		/* slot 7 */
		slotX[7] = 128 - slotWidth;
		slotY[7] = 35;
		markerX[7] = 0;
		markerY[7] = slotImageHalfHeight;
		slotRects[7] = new Rect(slotX[7], slotY[7], slotWidth, slotHeight);
		edgeRects[7] = new Rect(slotX[7] + 1, slotY[7] + slotImageHalfHeight - 1 - 1,
				slotWidth - 2, 1);
		/* slot 8 */
		slotX[8] = 128 - slotWidth;
		slotY[8] = 104 - slotHeight;
		markerX[8] = 0;
		markerY[8] = slotHeight - slotImageHalfHeight - markerImage.getHeight();
		slotRects[8] = new Rect(slotX[8], slotY[8], slotWidth, slotHeight);
		edgeRects[8] = new Rect(slotX[8] + 1, slotY[8] + slotHeight - 1 - 1, slotWidth - 2,
				1);
		/* slot 9 */
		slotX[9] = 128 - slotWidth;
		slotY[9] = 139 - slotHeight;
		markerX[9] = 0;
		markerY[9] = slotHeight - 23 - markerImage.getHeight();
		slotRects[9] = new Rect(slotX[9], slotY[9], slotWidth, slotHeight);
		edgeRects[9] = new Rect(slotX[9] + 1, slotY[9] + slotHeight - 1 - 1, slotWidth - 2,
				1);

		// Lower slots (0, 1, 2, 8, 9) put the image-sized highlight at the bottom of the frame;
		// upper slots put it at the top.
		highlightY[0] = (slotY[0] + slotHeight - slotImageHalfHeight);
		highlightY[1] = (slotY[1] + slotHeight - slotImageHalfHeight);
		highlightY[2] = (slotY[2] + slotHeight - slotImageHalfHeight);
		highlightY[3] = (slotY[3]);
		highlightY[4] = (slotY[4]);
		highlightY[5] = (slotY[5]);
		highlightY[6] = (slotY[6]);
		highlightY[7] = (slotY[7]);
		highlightY[8] = (slotY[8] + slotHeight - slotImageHalfHeight);
		highlightY[9] = (slotY[9] + slotHeight - slotImageHalfHeight);
	}

	/**
	 * The seat place goes to the base class; the screen slot is assigned separately with setSlot.
	 */
	public HandSlot(int place) {
		super(place);
	}

	/**
	 * Repaints only when the value actually changes, so repeated calls with the same deadline cost
	 * nothing.
	 */
	public void setDeadline(long d) {
		if (d != deadline) {
			deadline = d;
			submitSlotRect();
		}
	}

	/**
	 * True when the inherited name has no characters.
	 */
	public boolean isEmpty() {
		return name.length() <= 0;
	}

	/**
	 * 按方向与当前框位置查表（无对应时为 0）
	 * 
	 * @param edge 方向
	 * @return 查表结果
	 */
	public int getLinkType(final int edge) {
		// Returns 0 for any edge other than 1, 2, 5 or 6 and for slots not listed under it; for
		// example edge 6 with slot 5 gives 6, with slot 2 gives 10.
		int v = 0, i = slot;
		switch (edge) {
		case 1:
			switch (i) {
			case 0:
				v = 1;
				break;
			case 1:
			case 2:
			case 3:
				v = 9;
				break;
			case 7:
			case 8:
			case 9:
				v = 10;
				break;
			}
			break;
		case 2:
			switch (i) {
			case 0:
			case 1:
			case 8:
			case 9:
				v = 9;
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				v = 10;
				break;
			}
			break;
		case 5:
			switch (i) {
			case 0:
			case 1:
			case 2:
			case 9:
				v = 10;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				v = 9;
				break;
			}
			break;
		case 6:
			switch (i) {
			case 2:
			case 3:
			case 4:
				v = 10;
				break;
			case 5:
				v = 6;
				break;
			case 6:
			case 7:
			case 8:
				v = 9;
				break;
			}
			break;
		}
		return v;
	}

	/**
	 * @return 此框是否为当前操作框<br>
	 *         Whether the slot is the current or not
	 */
	public boolean isCurrent() {
		return board.getCurrentSeat() == this;
	}

	/**
	 * The old frame is saved before super.setFrame changes it, so the repaint happens only on a
	 * real change.
	 */
	public void setFrame(final int i) {
		final int f = frame;
		super.setFrame(i);
		if (i != f)
			submitSlotRect();
	}

	public void setBoard(final PokerTable table) {
		board = table;
	}

	public int getSlot() {
		return slot;
	}

	/**
	 * @param x 触屏位置 x
	 * @param y 触屏位置 y
	 * @return 触点是否位于手牌框的高亮区域内<br>
	 *         Whether the point lies inside the slot
	 */
	public boolean hitTest(final int x, final int y) {
		// Only the image-sized highlight area counts, not the full frame height, with right and
		// bottom bounds exclusive.
		return x >= slotX[slot] && x < slotX[slot] + slotImage.getWidth()
				&& y >= highlightY[slot] && y < highlightY[slot] + slotImage.getHeight();
	}

	public boolean holdsMyPlayer() {
		final Player p = player;
		return p != null && p == board.getCurrentPlayer();
	}

	public boolean isMySeat() {
		// Compares the table's own seat with the constructor's place, not with the screen slot.
		return board.mySeat == place;
	}

	public void setHighlighted(final boolean h) {
		super.setHighlighted(h);
		Player p = null;
		if ((p = player) != null) {
			if (h) {
				// Only turning the highlight on sets the player's state; turning it off leaves the
				// state untouched.
				p.state = 5;
			}
		}
	}

	/**
	 * Called repeatedly while held: up to 500 ms the bar grows, from 500 to 1000 ms it shrinks and
	 * the hand is announced once, past 1000 ms the hold commits.
	 */
	protected void updateProgress() {
		if (!pressing)
			return;
		final long t = System.currentTimeMillis();
		long time = 0;
		// auto-confirm(when time outs)
		if ((time = t - pressTime) > 1000) {
			commitHold();
		}
		// announce the hand once
		else if (time > 500) {
			// With iconWidth 16 and 750 ms elapsed this gives 16 * 250 / 1000 = 4.
			progress = (int) (iconWidth * (1000 - time) / 1000);
			final Player player = this.player;
			if (!player.notified) {
				final int hand = player.combination;
				if (hand > 0) {
					board.view
							.showMessage(name
									+ Localizer.localize((": _hand" + hand)));
				}
				player.notified = true;
			}
		}
		// tick for confirmation(hold 500 milliseconds)
		else {
			// With barHalfWidth 20 and 250 ms elapsed this gives 20 * 250 / 500 = 10, reaching the
			// full half width at 500 ms.
			progress = (int) (barHalfWidth * (time) / 500);
		}
		submitSlotRect();
	}

	/**
	 * Does nothing unless a hold is active; the notified flag keeps the hand message from
	 * repeating if updateProgress already showed it.
	 */
	protected void commitHold() {
		if (pressing) {
			final Player player = this.player;
			// 通知手牌
			// Announce the hand
			if (!player.notified) {
				final int hand = player.combination;
				if (hand > 0) {
					board.view
							.showMessage(name
									+ Localizer.localize((": _hand" + hand)));
				}
				player.notified = true;
			}
			// 亮牌
			// Show the cards
			Deck deck = board.getGameState().context.players;
			// The held player's cards are opened and the move passes on.
			deck.showCards(deck.indexOf(player));
			submitSlotRect();
			pressing = false;
			progress = 0;
			// Releases the waiting state that beginPress set on the table.
			board.setWaiting(false);
		}
	}

	/**
	 * Ignored while a hold is already running, so the start time is not reset by repeated presses.
	 */
	protected void beginPress() {
		if (pressing)
			return;
		pressTime = System.currentTimeMillis();
		// 开始长按
		// Begin hold
		pressing = true;
		board.setWaiting(true);
	}

	/**
	 * Caches this slot's position, marker and rectangles, then repaints; board must already be set
	 * because submitSlotRect reads board.view.
	 */
	public void setSlot(final int i) {
		slot = i;
		originX = slotX[slot];
		originY = slotY[slot];
		markerScreenX = originX + markerX[slot];
		markerScreenY = originY + markerY[slot];
		slotRect = slotRects[slot];
		edgeRect = edgeRects[slot];
		submitSlotRect();
	}

	public static int getSlotWidth() {
		return slotWidth;
	}

	public boolean isPressing() {
		return pressing;
	}

	public void setDepth(int d) {
		super.setDepth(d);
		submitSlotRect();
	}

	public void setSpacing(int s) {
		super.setSpacing(s);
		submitSlotRect();
	}

	public void setPlayer(Player p) {
		if (p == null) {
			Player player = this.player;
			if (player != null) {
				// When the seat is emptied, the leaving player's timeout status is kept so
				// isLocked still reports it.
				locked = player.timedOut;
			}
		}
		super.setPlayer(p);
	}

	public boolean isLocked() {
		// A seated player's own timedOut flag takes precedence over the stored value.
		return player != null ? player.timedOut : locked;
	}

	public void setLocked(boolean b) {
		locked = b;
	}

	public void onUpdate() {
		super.onUpdate();
		submitSlotRect();
	}

	// 清除已显示的道具卡
	// Clear the showed Items elements
	public void clearItems() {
		// After syncItems this vector is the player's cards vector, so clearing here empties that
		// same vector.
		items.removeAllElements();
	}

	// 更新道具卡
	// Update Items
	public void syncItems() {
		Player p = null;
		// Assigns the player's vector itself, so later changes to the player's cards show here
		// without another call; with no player the current vector is kept.
		if ((p = player) != null) {
			// inject reference
			items = p.cards;
		}
	}

	public final PokerTable getBoard() {
		return board;
	}

	public final int getX() {
		return originX;
	}

	public final int getY() {
		return originY;
	}

	public final int getMarkerScreenX() {
		return markerScreenX;
	}

	public final int getMarkerScreenY() {
		return markerScreenY;
	}

	public final int getProgress() {
		return progress;
	}

	public final Vector getItems() {
		return items;
	}

	public final long getDeadline() {
		return deadline;
	}

	public final Rect getSlotRect() {
		return slotRect;
	}

	public final void submitSlotRect() {
		// Nothing is queued before setSlot sets slotRect or before the table has its view.
		if (slotRect == null || board.view == null)
			return;
		// Invalidation happens under the dialog lock so it does not interleave with other code
		// holding that lock.
		synchronized (DialogManager.getLock()) {
			board.view.invalidate(slotRect);
		}
	}

	/**
	 * Repaints only the one-pixel edge strip, under the same null checks and lock as
	 * submitSlotRect.
	 */
	public final void submitEdgeRect() {
		if (edgeRect == null || board.view == null)
			return;
		synchronized (DialogManager.getLock()) {
			board.view.invalidate(edgeRect);
		}
	}

	protected final void checkDeadline() {
		// detect timeout
		final Player p = player;
		// The deadline is reset to -1 only when all of these hold: the player has a move banner
		// (wordsIndex), is not active in the board's game, and the deadline is at least 3000 ms old.
		// After the reset, the -1 check stops it from firing again.
		if (p != null && p.wordsIndex != -1 && !p.isActiveIn(board.getGameState())
				&& deadline != -1 && System.currentTimeMillis() - deadline >= 3000) {
			// Because -1 differs from the old deadline, this also repaints the slot.
			setDeadline(-1);
		}
	}

}
