/*
 * Draws the whole 128x160 poker screen from bitmaps, fonts and layout numbers that init loads once
 * into static fields, so init must run before paintTable or isPointerInside. paintTable fills the
 * background, then draws the table image, the log, a clock with elapsed and start time, an
 * optional pointer icon and every seat whose rectangle is visible. Seats in slots 0-2, 8 and 9 go
 * through paintSeatFront, which puts the name plate at the bottom of the cell with cards above it.
 * Slots 3-7 go through paintSeatBack, which puts the plate at the top with cards below. The
 * community cards are drawn last. Every number and label passes through the one shared textBuffer,
 * so each drawer clears or sets it first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TableRenderer {

    private static Bitmap clockIcon = null;
    private static Bitmap markerIcon = null;
    private static Bitmap cardFrame = null;
    private static Bitmap suitIcon = null;
    private static Bitmap tableBackground = null;
    private static Bitmap pointerIcon = null;
    private static Bitmap nameFrame = null;
    private static Bitmap bannerIcon = null;
    private static Bitmap selectionFrame = null;
    private static Font textFont = null;
    private static Font numberFont = null;
    /**
     * Set to 15 by init; the table image and the card row are placed below this band.
     */
    private static int headerHeight;
    /**
     * Horizontal offset that puts the rank and suit icons in the middle of a card frame.
     */
    private static int suitOffsetX;
    /**
     * Vertical gap that splits the card height into three parts around the rank and suit icons;
     * never below 1.
     */
    private static int suitGap;
    private static int cardWidth;
    /**
     * cardWidth >> 1; the split point used when a card is drawn as two clipped halves.
     */
    private static int halfCardWidth;
    /**
     * selectionWidth is split into selectionHalf and selectionRemainder, so that 2 * half +
     * remainder equals the width. For example, width 9 gives half 4 and remainder 1.
     */
    private static int selectionWidth;
    private static int selectionHalf;
    private static int selectionRemainder;
    /**
     * x of the first of the five community cards, computed so the row sits centered on the
     * 128-pixel screen.
     */
    private static int leftMargin = 0;
    private static int topY;
    private static int bannerX;
    private static int bannerY;
    /**
     * The pointer position is used both to draw the icon and as the hit area that isPointerInside
     * tests.
     */
    private static int pointerX;
    private static int pointerY;
    /**
     * Scratch text for every number and label drawn here; each user clears it or calls setText
     * before drawing.
     */
    private static StringBuffer textBuffer = new StringBuffer();
    private static int nameWidth;
    /**
     * Height of a seat cell: name plate, plus one card, plus one number line, minus 1.
     */
    private static int cellHeight;

    /**
     * Paints one full frame; the table's game state may be null, in which case the clock and the
     * community cards are skipped.
     */
    public static void paintTable(Graphics canvas, PokerTable table) {
        // The full-screen clip is set between begin and end, and end sits in finally so it runs
        // even if drawing throws.
        ClipGuard.begin(canvas);
        try {
            canvas.clipRect(0, 0, 128, 160);
            canvas.setColor(0x116577);
            canvas.fillRect(0, 0, 128, 160);
        } finally {
            ClipGuard.end(canvas);
        }
        tableBackground.draw(canvas, 0, headerHeight);
        table.view.paintLog(canvas);
        GameState state = table.getGameState();
        if (state != null) {
            BettingRound round = state.context.bettingRound;
            long startTime = round.startTime;
            long totalTime = round.now() - startTime;
            // The clock shows when either the elapsed time or the start time is positive. With
            // both at zero, no clock and no text appear.
            if (totalTime > 0 || startTime > 0) {
                clockIcon.draw(canvas, 42, 38);
            }
            // Both time lines start one pixel right of the clock icon. The elapsed time goes at y
            // 38 and the start time one number-line lower.
            int textX = 42 + (clockIcon.getWidth() + 1);
            if (totalTime > 0) {
                clearTextBuffer();
                MathUtil.appendNumber(textBuffer, totalTime, 1);
                numberFont.drawString(canvas, textX, 38, textBuffer);
            }
            if (startTime > 0) {
                int textY = 38 + numberFont.getLineHeight();
                setText(":;" + startTime);
                numberFont.drawString(canvas, textX, textY, textBuffer);
            }
        }
        // The pointer icon is drawn only when Logger reports pointer events; its hit area exists
        // whether it is drawn or not.
        if (Logger.hasPointerEvents()) {
            pointerIcon.draw(canvas, pointerX, pointerY);
        }
        Vector boards = table.seats;
        int i = 0;
        while (i < boards.size()) {
            HandSlot board = (HandSlot) boards.elementAt(i);
            // Seats whose slot rectangle lies outside the current clip are skipped; a slot number
            // outside 0-9 matches no case and draws nothing.
            if (ClipGuard.isVisible(canvas, board.getSlotRect())) {
                switch (board.getSlot()) {
                    case 0:
                    case 1:
                    case 9:
                        paintSeatFront(canvas, board);
                        break;
                    case 2:
                    case 8:
                        paintSeatFront(canvas, board);
                        break;
                    case 3:
                    case 7:
                        paintSeatBack(canvas, board);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        paintSeatBack(canvas, board);
                        break;
                }
            }
            i++;
        }
        // Community cards and the hand name are painted after the seats, so they lie on top.
        if (table.getGameState() != null) {
            paintHands(canvas, table);
        }
    }

    /**
     * Empties the buffer one character at a time from the front, so the next append starts from
     * nothing.
     */
    private static void clearTextBuffer() {
        while (textBuffer.length() > 0) {
            textBuffer.deleteCharAt(0);
        }
    }

    /**
     * Replaces the buffer contents; a null text leaves it empty.
     */
    private static void setText(String text) {
        clearTextBuffer();
        if (text != null) {
            textBuffer.append(text);
        }
    }

    /**
     * Draws the dealt community cards in a row from leftMargin, topY, then names the current
     * player's hand under them.
     */
    private static void paintHands(Graphics canvas, PokerTable table) {
        GameState state = table.getGameState();
        BlindSettings mode = state.context.rules;
        CardDeck dealingMachine = state.context.board;
        // Winner-only mode applies in game states 15, 36 and 34 when the rules allow a straddle.
        // It is dropped again when there is no single winner place.
        boolean winnerOnly = 
            (state.state == 15 || state.state == 36
                        || state.state == 34)
                    && mode.isStraddleAllowed();
        int winnerPlace = -1;
        if (winnerOnly) {
            winnerPlace = table.getSingleWinnerPlace();
            if (winnerPlace == -1) {
                winnerOnly = false;
            }
        }
        int x = leftMargin;
        int y = topY;
        // This lookup runs even with place -1, but winner is used only when winnerOnly is true,
        // which needs a real place.
        Player winner = table.getPlayerAtPlace(winnerPlace);
        Vector dealtCards = dealingMachine.dealt;
        int i = 0;
        while (i < dealtCards.size()) {
            boolean off = false;
            if (winnerOnly) {
                // In winner-only mode, card i stays lit only if the winner's activeCards holds
                // Integer(i); every other card gets the dimmed frame.
                if (!winner.activeCards.contains(new Integer(i))) {
                    off = true;
                }
            }
            paintCardSlot(((Card) dealtCards.elementAt(i)).suit, ((Card) dealtCards.elementAt(i)).rank, off, x, y, canvas, 0);
            // Cards sit one pixel apart. With cardWidth 15, x steps by 16: leftMargin, +16, +32,
            // and so on.
            x += cardWidth + 1;
            i++;
        }
        Player player = table.getCurrentPlayer();
        if (player != null) {
            int rank = player.combination;
            // Only combinations 2 to 11 have a label. The key is "_hand" plus the number, centered
            // on the screen one card height below the row.
            if (rank > 1 && rank < 12) {
                y += cardFrame.getHeight();
                setText(Localizer.localize("_hand" + rank));
                x = MathUtil.center(128, textFont.measure(textBuffer));
                canvas.setColor(0xffffff);
                textFont.drawString(canvas, x, y, textBuffer);
            }
        }
    }

    // A non-zero size draws the card as two halves pushed apart by that many pixels
    private static void paintCardSlot(int suit, int rank, boolean stacked, int x, int y, Graphics canvas, int size) {
        // Frame 1 of the card bitmap is the dimmed or stacked look and frame 0 the normal one.
        if (stacked) {
            cardFrame.setFrame(1);
        } else {
            cardFrame.setFrame(0);
        }
        // Suits 0 and 1 use icon variant 0 and suits 2 and 3 variant 1; any other suit keeps
        // whatever variant was set last.
        switch (suit) {
            case 0:
            case 1:
                suitIcon.setVariant(0);
                break;
            case 2:
            case 3:
                suitIcon.setVariant(1);
                break;
            default:
                break;
        }
        if (size != 0) {
            ClipGuard.begin(canvas);
            try {
                // The left clip starts size pixels in and the card is drawn size pixels right. The
                // right clip ends size pixels early and the card is drawn size pixels left, so 2 *
                // size middle columns vanish. Example with cardWidth 15, half 7 and size 2: the
                // left window x+2..x+6 shows card columns 0..4, and the right window x+7..x+12
                // shows columns 9..14.
                canvas.clipRect(x + size, y, halfCardWidth - size, cardFrame.getHeight());
                cardFrame.draw(canvas, x + size, y);
                // Suit -1 draws only the frame, with no rank or suit icon.
                if (suit != -1) {
                    // Rank frames start at 0 for rank 2 and suit frames at 13 + suit; rank 14
                    // gives frame 12 and suit 0 gives frame 13. The rank sits suitGap from the top
                    // and the suit suitGap from the bottom.
                    suitIcon.setFrame(rank - 2);
                    suitIcon.draw(canvas, x + suitOffsetX + size, y + suitGap - 1);
                    suitIcon.setFrame(suit + 14 - 1);
                    suitIcon.draw(canvas, x + suitOffsetX + size,
                            y + cardFrame.getHeight() - suitGap - suitIcon.getHeight() + 1);
                }
            } finally {
                ClipGuard.end(canvas);
            }
            ClipGuard.begin(canvas);
            try {
                canvas.clipRect(x + halfCardWidth, y, cardWidth - size - halfCardWidth, cardFrame.getHeight());
                cardFrame.draw(canvas, x - size, y);
                if (suit != -1) {
                    suitIcon.setFrame(rank - 2);
                    suitIcon.draw(canvas, x + suitOffsetX - size, y + suitGap - 1);
                    suitIcon.setFrame(suit + 14 - 1);
                    suitIcon.draw(canvas, x + suitOffsetX - size,
                            y + cardFrame.getHeight() - suitGap - suitIcon.getHeight() + 1);
                }
            } finally {
                ClipGuard.end(canvas);
            }
        } else {
            cardFrame.draw(canvas, x, y);
            if (suit != -1) {
                suitIcon.setFrame(rank - 2);
                suitIcon.draw(canvas, x + suitOffsetX, y + suitGap - 1);
                suitIcon.setFrame(suit + 14 - 1);
                suitIcon.draw(canvas, x + suitOffsetX, y + cardFrame.getHeight() - suitGap - suitIcon.getHeight() + 1);
            }
        }
    }

    /**
     * Loads the table's images and fonts by asset index and derives every layout number the paint
     * methods share; call it before any painting.
     */
    public static void init() {
        tableBackground = Assets.getImage(26);
        clockIcon = Assets.getImage(27);
        cardFrame = Assets.getImage(28);
        suitIcon = Assets.getImage(29);
        pointerIcon = Assets.getImage(34);
        bannerIcon = Assets.getImage(33);
        selectionFrame = Assets.getImage(32);
        nameFrame = Assets.getImage(30);
        markerIcon = Assets.getImage(31);
        numberFont = Assets.getFont(6);
        textFont = Assets.getFont(5);
        cardWidth = cardFrame.getWidth();
        halfCardWidth = cardWidth >> 1;
        suitOffsetX = MathUtil.center(cardFrame.getWidth(), suitIcon.getWidth());
        // Example: card height 20 and icon height 6 give (20 - 12) / 3 = 2 pixels per gap. Small
        // cards that give 0 are raised to 1.
        suitGap = (cardFrame.getHeight() - 2 * suitIcon.getHeight()) / 3;
        if (suitGap == 0) {
            suitGap = 1;
        }
        headerHeight = 15;
        // Five cards with 1-pixel gaps span 5 * (cardWidth + 1) - 1 pixels; with cardWidth 15 that
        // is 79, centered in 128.
        leftMargin = MathUtil.center(128, 5 * (cardWidth + 1) - 1);
        topY = headerHeight + MathUtil.center(tableBackground.getHeight(), cardFrame.getHeight());
        nameWidth = nameFrame.getWidth();
        cellHeight = nameFrame.getHeight() + cardFrame.getHeight() + numberFont.getLineHeight() - 1;
        // Vertical space left above y 139 after a seat cell, the card row, one text line and the
        // pointer icon.
        int avatarYOffset = 139 - cellHeight - topY - cardFrame.getFrameHeight(0) - textFont.getLineHeight()
                - pointerIcon.getHeight();
        int rightMargin = 0;
        // With room to spare, the pointer goes under the card row and hand-name line, centered
        // across the screen. Otherwise it goes beside the slot width, level with the card frame.
        if (avatarYOffset >= 0) {
            pointerX = MathUtil.center(128, pointerIcon.getWidth());
            pointerY = topY + cardFrame.getFrameHeight(0) + textFont.getLineHeight() + MathUtil.center(avatarYOffset, 0);
        } else {
            pointerX = MathUtil.center(rightMargin + HandSlot.getSlotWidth() + leftMargin, pointerIcon.getWidth());
            pointerY = topY + MathUtil.center(cardFrame.getFrameHeight(0), pointerIcon.getHeight());
        }
        // selectionHalf first takes the full width and is then halved without sign extension; the
        // remainder is 1 for an odd width and 0 for an even one.
        selectionHalf = selectionWidth = selectionFrame.getWidth();
        selectionHalf >>>= 1;
        selectionRemainder = selectionWidth - 2 * selectionHalf;
        // These banner offsets place both the words banner and the timeout banner inside a seat,
        // relative to the name plate.
        bannerX = (MathUtil.center(nameFrame.getWidth(), bannerIcon.getWidth()));
        bannerY = (MathUtil.center(bannerIcon.getHeight(), textFont.getLineHeight()));
    }

    /**
     * Half-open bounds test against the pointer icon's rectangle: the left and top edges count,
     * the right and bottom edges do not.
     */
    public static boolean isPointerInside(int x, int y) {
        if (x >= pointerX && x < pointerX + pointerIcon.getWidth() && y >= pointerY && y < pointerY + pointerIcon.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Marker type 2 draws a yellow 2x2 dot and type 3 a red one at the plate's corner. Any other
     * type returns before fillRect, so no stray colour is drawn.
     */
    private static void paintMarker(BaseSeat board, Graphics canvas, int x, int y) {
        switch (board.markerType) {
            case 2:
                canvas.setColor(0xffff00);
                break;
            case 3:
                canvas.setColor(0xff0000);
                break;
            default:
                return;
        }
        canvas.fillRect(x, y, 2, 2);
    }

    /**
     * Draws a seat whose name plate lies at the bottom of its cell (originY + cellHeight - plate
     * height). Cards, selection frames, winnings and banners are stacked upward from the plate.
     */
    private static void paintSeatFront(Graphics canvas, HandSlot board) {
        int originX = board.getX();
        int originY = board.getY();
        PokerTable table = board.getBoard();
        GameState state = table.getGameState();
        Player player = (Player) board.player;
        boolean waiting = false;
        boolean highlight = board.isCurrent();
        long amount = 0;
        boolean folded = false;
        // An empty seat shows the seat's stack, except in sit-and-go, where the amount stays 0 and
        // paintSeatTimer draws nothing.
        if (player == null) {
            if (!table.isSitAndGo()) {
                amount = board.stack;
            }
        } else {
            // A bet amount of 0 is treated as folded here: the name turns grey and the selection
            // frames use frame 1.
            folded = player.betAmount == 0;
            amount = player.cash;
            // Waiting is computed only in the listed game states and stays false in all others.
            switch (state.state) {
                case 1:
                case 2:
                case 5:
                case 7:
                case 9:
                case 14:
                case 15:
                case 24:
                    waiting = player.isWaitingFor(state);
                    break;
            }
        }
        int bottomY;
        bottomY = originY + cellHeight - nameFrame.getHeight();
        paintSeatBadge(canvas, originX, bottomY, highlight, waiting);
        // A seat with an empty name shows the "_sit" prompt instead, and only while the local
        // player has no seat (mySeat -1).
        if (board.name.length() > 0) {
            // The move-time bar sits two pixels above the plate's bottom edge.
            paintSeatBar(canvas, originX, bottomY + nameFrame.getHeight() - 1 - 1, board);
            paintSeatName(canvas, originX + MathUtil.center(nameWidth, textFont.getStringWidth(board.name)), bottomY,
                    board.name, waiting, folded);
            paintMarker(board, canvas, originX, bottomY);
            // The amount line starts one line height minus 1 below the plate top.
            paintSeatTimer(canvas, originX, bottomY + (textFont.getLineHeight() - 1), amount, waiting);
        } else if (table.mySeat == -1) {
            bottomY += MathUtil.center(nameFrame.getHeight(), textFont.getLineHeight());
            paintSeatSitting(canvas, originX + MathUtil.center(nameWidth, textFont.getStringWidth(Localizer.localize("_sit"))),
                    bottomY, highlight);
        }
        // The acting seat also gets the marker icon, at the screen position the seat supplies.
        if (table.isActingSeat(board)) {
            markerIcon.draw(canvas, board.getMarkerScreenX(), board.getMarkerScreenY());
        }
        // The words banner for a highlighted seat sits directly on top of the name plate.
        paintSeatWords(canvas, originX, originY + cellHeight - nameFrame.getHeight() - bannerIcon.getHeight(), board.highlighted);
        if (player == null) {
            Vector items = board.getItems();
            if (board.isMySeat()) {
                // Subtracting -1 adds 1, so the card row's bottom overlaps the plate top by one
                // pixel. The row is items * (cardWidth + 2) wide, centered over nameWidth + 2.
                int cardsY = originY + cellHeight - nameFrame.getHeight() - cardFrame.getHeight() - (-1);
                int cardsX = originX + MathUtil.center(nameWidth + 2, items.size() * (cardWidth + 2));
                paintCardRow(canvas, cardsX, cardsY, items);
            } else {
                bottomY = originY + cellHeight - nameFrame.getHeight();
                long pressTime = board.getDeadline();
                // On another empty seat, its items show as selection frames only for 3000 ms after
                // getDeadline's timestamp; -1 means none.
                if (pressTime != -1 && ((System.currentTimeMillis() - pressTime) < 3000L)) {
                    int dotsX = originX + MathUtil.center(nameWidth + 2, items.size() * (selectionWidth + 2));
                    paintSeatDots(canvas, dotsX, bottomY - selectionFrame.getHeight(), board, folded, false, items);
                }
                if (board.isLocked()) {
                    paintTimeout(canvas, originX, originY + cellHeight - nameFrame.getHeight() - bannerIcon.getHeight());
                }
            }
        } else {
            // Seats holding the local player, or a stacked player, show card faces; other seats
            // show one selection frame per card. offset is the negative height of that row and
            // places the winnings text above it.
            Vector cards = player.cards;
            int size = cards.size();
            boolean moving = board.holdsMyPlayer();
            int offset;
            if (moving) {
                offset = -cardFrame.getHeight() - (-1);
            } else {
                offset = -selectionFrame.getHeight();
            }
            if (size > 0) {
                boolean winnerOnly = (state.state == 15
                        || state.state == 36
                        || state.state == 34)
                        && state.context.rules.isStraddleAllowed();
                int winnerPlace = -1;
                if (winnerOnly) {
                    winnerPlace = table.getSingleWinnerPlace();
                    if (winnerPlace == -1) {
                        winnerOnly = false;
                    }
                }
                if (player.stacked || moving) {
                    int cardsY = originY + cellHeight - nameFrame.getHeight() - cardFrame.getHeight() - (-1);
                    int cardsX = originX + MathUtil.center(nameWidth + 2, size * (cardWidth + 2));
                    offset = -cardFrame.getHeight() - (-1);
                    int i = 0;
                    while (i < size) {
                        boolean stacked = false;
                        if (winnerOnly) {
                            // In winner-only mode a card stays undimmed only if this seat is the
                            // winner place and isCardHidden(i) is true.
                            if (winnerPlace != board.place || !player.isCardHidden(i)) {
                                stacked = true;
                            }
                        }
                        paintCardSlot(((Card) cards.elementAt(i)).suit, ((Card) cards.elementAt(i)).rank,
                                stacked, cardsX + i * (cardWidth + 2), cardsY, canvas, board.getProgress());
                        i++;
                    }
                } else {
                    bottomY = originY + cellHeight - nameFrame.getHeight();
                    int dotsX = originX + MathUtil.center(nameWidth + 2, size * (selectionWidth + 2));
                    offset = -selectionFrame.getHeight();
                    paintSeatDots(canvas, dotsX, bottomY - selectionFrame.getHeight(), board, folded, board.isPressing(), cards);
                }
            }
            // The timeout banner is skipped for the local player's seat.
            if (!moving && board.isLocked()) {
                paintTimeout(canvas, originX, originY + cellHeight - nameFrame.getHeight() - bannerIcon.getHeight());
            }
            long winnings = player.winnings;
            if (winnings > 0) {
                // Winnings sit one number line above the card or frame row. For example, plate top
                // 100, card height 20 (offset -19) and line height 8 give y 73.
                int winningsY = originY + cellHeight - nameFrame.getHeight() + offset - numberFont.getLineHeight();
                clearTextBuffer();
                MathUtil.appendNumber(textBuffer, winnings, 1);
                numberFont.drawString(canvas,
                        originX + MathUtil.center(nameWidth, numberFont.measure(textBuffer)),
                        winningsY, textBuffer);
            }
            // The words banner needs a player state other than 5, a words index, a player who is
            // not waiting, and a time within 3000 ms of the seat deadline.
            if (player.state != 5) {
                long pressTime = board.getDeadline();
                if (player.wordsIndex != -1 && !player.isWaitingFor(state) && (pressTime != -1)
                        && ((System.currentTimeMillis() - pressTime) < 3000L)) {
                    int bannerYPos = originY + cellHeight - nameFrame.getHeight() + 1;
                    bannerIcon.setVariant(1);
                    bannerIcon.draw(canvas, originX + bannerX, bannerYPos);
                    setText(Localizer.localize("_wordsbig" + player.wordsIndex));
                    canvas.setColor(0);
                    textFont.drawString(canvas, originX + MathUtil.center(nameWidth,
                                    textFont.measure(textBuffer)),
                            bannerYPos + bannerY, textBuffer);
                }
            }
        }
    }

    /**
     * Highlight wins over waiting: variant 2, then 1, else 0.
     */
    private static void paintSeatBadge(Graphics canvas, int x, int y, boolean highlight, boolean waiting) {
        if (highlight) {
            nameFrame.setVariant(2);
        } else if (waiting) {
            nameFrame.setVariant(1);
        } else {
            nameFrame.setVariant(0);
        }
        nameFrame.draw(canvas, x, y);
    }

    /**
     * Folded grey wins over waiting yellow, which wins over white.
     */
    private static void paintSeatName(Graphics canvas, int x, int y, String label, boolean waiting, boolean folded) {
        if (folded) {
            canvas.setColor(0x777777);
        } else if (waiting) {
            canvas.setColor(0xfefe00);
        } else {
            canvas.setColor(0xffffff);
        }
        setText(label);
        textFont.drawString(canvas, x, y, textBuffer);
    }

    /**
     * Draws the amount centered under the name; an amount of 0 draws nothing, which hides empty
     * sit-and-go seats and players with no cash.
     */
    private static void paintSeatTimer(Graphics canvas, int x, int y, long amount, boolean waiting) {
        if (amount != 0) {
            if (waiting) {
                canvas.setColor(0xfefe00);
            } else {
                canvas.setColor(0xffffff);
            }
            clearTextBuffer();
            MathUtil.appendNumber(textBuffer, amount, 1);
            textFont.drawString(canvas, x + MathUtil.center(nameWidth, textFont.measure(textBuffer)), y, textBuffer);
        }
    }

    /**
     * The bar spans nameWidth - 2 pixels in proportion to timeLeft over the table's move time,
     * clamped to 0..width. Example: nameWidth 32 gives width 30, and 5000 of 15000 gives 10, which
     * is at most 30 / 3, so the bar is red. Above two thirds it is green, and in between yellow.
     */
    private static void paintSeatBar(Graphics canvas, int x, int y, HandSlot board) {
        long total = board.getBoard().getMoveTime();
        if (board.timeLeft > 0) {
            int width = nameWidth - 2;
            int time = (int) (width * board.timeLeft / total);
            if (time < 0) {
                time = 0;
            } else if (time > width) {
                time = width;
            }
            if (time <= (width / 3)) {
                canvas.setColor(0xfe0000);
            } else if (time <= ((width << 1) / 3)) {
                canvas.setColor(0xfefe00);
            } else {
                canvas.setColor(0x53e901);
            }
            canvas.fillRect(x + 1, y, time, 1);
        }
    }

    /**
     * The sit prompt is white on the current seat and black elsewhere.
     */
    private static void paintSeatSitting(Graphics canvas, int x, int y, boolean active) {
        if (active) {
            canvas.setColor(0xffffff);
        } else {
            canvas.setColor(0);
        }
        setText(Localizer.localize("_sit"));
        textFont.drawString(canvas, x, y, textBuffer);
    }

    /**
     * Uses banner variant 0 and a fixed localized key, drawn in black only when the seat is
     * highlighted.
     */
    private static void paintSeatWords(Graphics canvas, int x, int y, boolean visible) {
        if (visible) {
            bannerIcon.setVariant(0);
            bannerIcon.draw(canvas, x + bannerX, y);
            setText(Localizer.localize("_wordsbig1007"));
            canvas.setColor(0);
            textFont.drawString(canvas,
                    x + MathUtil.center(nameWidth, textFont.measure(textBuffer)),
                    y + bannerY, textBuffer);
        }
    }

    /**
     * Same layout as the words banner, with the "_timeouted" text.
     */
    private static void paintTimeout(Graphics canvas, int x, int y) {
        bannerIcon.setVariant(0);
        bannerIcon.draw(canvas, x + bannerX, y);
        setText(Localizer.localize("_timeouted"));
        canvas.setColor(0);
        textFont.drawString(canvas,
                x + MathUtil.center(nameWidth, textFont.measure(textBuffer)),
                y + bannerY, textBuffer);
    }

    /**
     * Draws one selection frame per card, selectionWidth + 2 apart. While pressing, each frame is
     * split into two clipped halves that lose progress columns on each side of the middle. Example
     * with width 9 (half 4, remainder 1) and progress 1: the left window startX+1..startX+3 shows
     * frame columns 0..2, and the right window startX+4..startX+7 shows columns 5..8.
     */
    private static void paintSeatDots(Graphics canvas, int x, int y, HandSlot board, boolean folded,
                                      boolean pressing, Vector cards) {
        int i = 0;
        while (i < cards.size()) {
            int startX = x;
            startX = x + i * (selectionWidth + 2);
            int localProgress = board.getProgress();
            Graphics graphics = canvas;
            if (folded) {
                selectionFrame.setFrame(1);
            } else {
                selectionFrame.setFrame(0);
            }
            if (pressing) {
                ClipGuard.begin(graphics);
                try {
                    graphics.clipRect(startX + localProgress, y, selectionHalf - localProgress, selectionFrame.getHeight());
                    selectionFrame.draw(graphics, startX + localProgress, y);
                } finally {
                    ClipGuard.end(graphics);
                }
                ClipGuard.begin(graphics);
                try {
                    graphics.clipRect(startX + selectionWidth - selectionHalf - selectionRemainder, y,
                            selectionHalf - localProgress + selectionRemainder, selectionFrame.getHeight());
                    selectionFrame.draw(graphics, startX - localProgress, y);
                } finally {
                    ClipGuard.end(graphics);
                }
            } else {
                selectionFrame.draw(graphics, startX, y);
            }
            i++;
        }
    }

    /**
     * Every card in this row gets the dimmed frame and is drawn unsplit, with cards cardWidth + 2
     * apart.
     */
    private static void paintCardRow(Graphics canvas, int x, int y, Vector cards) {
        int i = 0;
        while (i < cards.size()) {
            paintCardSlot(((Card) cards.elementAt(i)).suit, ((Card) cards.elementAt(i)).rank, true,
                    x + i * (cardWidth + 2), y, canvas, 0);
            i++;
        }
    }

    /**
     * Mirror of paintSeatFront for seats with the plate at originY: cards, frames and winnings go
     * downward below it. Here highlight holds the waiting flag and current holds the highlight
     * flag.
     */
    private static void paintSeatBack(Graphics canvas, HandSlot board) {
        int originX = board.getX();
        int originY = board.getY();
        PokerTable table = board.getBoard();
        GameState state = table.getGameState();
        Player player = (Player) board.player;
        boolean highlight = false;
        boolean current = board.isCurrent();
        long amount = 0;
        boolean folded = false;
        if (player == null) {
            if (!table.isSitAndGo()) {
                amount = board.stack;
            }
        } else {
            folded = player.betAmount == 0;
            amount = player.cash;
            switch (state.state) {
                case 1:
                case 2:
                case 5:
                case 7:
                case 9:
                case 14:
                case 15:
                case 24:
                    highlight = player.isWaitingFor(state);
                    break;
            }
        }
        int bottomY = 0;
        bottomY = originY;
        paintSeatBadge(canvas, originX, bottomY, current, highlight);
        if (board.name.length() > 0) {
            paintSeatBar(canvas, originX, bottomY + nameFrame.getHeight() - 1 - 1, board);
            paintSeatName(canvas,
                    originX + MathUtil.center(nameWidth, textFont.getStringWidth(board.name)),
                    bottomY, board.name, highlight, folded);
            paintMarker(board, canvas, originX, bottomY);
            paintSeatTimer(canvas, originX,
                    bottomY + (textFont.getLineHeight() - 1), amount, highlight);
        } else if (table.mySeat == -1) {
            bottomY = originY + MathUtil.center(nameFrame.getHeight(), textFont.getLineHeight());
            paintSeatSitting(canvas, originX + MathUtil.center(nameWidth,
                            textFont.getStringWidth(Localizer.localize("_sit"))),
                    bottomY, current);
        }
        if (table.isActingSeat(board)) {
            markerIcon.draw(canvas, board.getMarkerScreenX(), board.getMarkerScreenY());
        }
        // The words banner sits just below the plate.
        paintSeatWords(canvas, originX, originY + nameFrame.getHeight(), board.highlighted);
        if (player == null) {
            Vector items = board.getItems();
            if (board.isMySeat()) {
                // Cards start one pixel inside the plate's bottom edge.
                int cardsY = originY + nameFrame.getHeight() - 1;
                int cardsX = originX + MathUtil.center(nameWidth + 2, items.size() * (cardWidth + 2));
                paintCardRow(canvas, cardsX, cardsY, items);
            } else {
                int dotsY = originY + nameFrame.getHeight();
                long pressTime = board.getDeadline();
                if (pressTime != -1 && ((System.currentTimeMillis() - pressTime) < 3000L)) {
                    int dotsX = originX + MathUtil.center(nameWidth + 2, items.size() * (selectionWidth + 2));
                    paintSeatDots(canvas, dotsX, dotsY, board, folded, false, items);
                }
                if (board.isLocked()) {
                    paintTimeout(canvas, originX, originY + nameFrame.getHeight());
                }
            }
        } else {
            Vector cards = player.cards;
            int size = cards.size();
            boolean moving = board.holdsMyPlayer();
            int timeY;
            // timeY is the positive height of the card or frame row, used to put the winnings just
            // below it.
            if (moving) {
                timeY = cardFrame.getHeight() - 1;
            } else {
                timeY = selectionFrame.getHeight();
            }
            if (size > 0) {
                boolean lockedCards = (state.state == 15
                        || state.state == 36
                        || state.state == 34)
                        && state.context.rules.isStraddleAllowed();
                int winnerPlace = -1;
                if (lockedCards) {
                    winnerPlace = table.getSingleWinnerPlace();
                    if (winnerPlace == -1) {
                        lockedCards = false;
                    }
                }
                if (player.stacked || moving) {
                    int cardsY = originY + nameFrame.getHeight() - 1;
                    int cardsX = originX + MathUtil.center(nameWidth + 2, size * (cardWidth + 2));
                    timeY = cardFrame.getHeight() - 1;
                    int i = 0;
                    while (i < size) {
                        boolean stacked = false;
                        if (lockedCards) {
                            // A card stays undimmed only at the winner place where isCardHidden(i)
                            // is true, the same rule as in paintSeatFront.
                            if (winnerPlace != board.place || !player.isCardHidden(i)) {
                                stacked = true;
                            }
                        }
                        paintCardSlot(((Card) cards.elementAt(i)).suit, ((Card) cards.elementAt(i)).rank,
                                stacked, cardsX + i * (cardWidth + 2), cardsY, canvas, board.getProgress());
                        i++;
                    }
                } else {
                    int dotsY = originY + nameFrame.getHeight();
                    int dotsX = originX + MathUtil.center(nameWidth + 2, size * (selectionWidth + 2));
                    timeY = selectionFrame.getHeight();
                    paintSeatDots(canvas, dotsX, dotsY, board, folded, board.isPressing(), cards);
                }
            }
            if (!moving && board.isLocked()) {
                paintTimeout(canvas, originX, originY + nameFrame.getHeight());
            }
            long winnings = player.winnings;
            if (winnings > 0) {
                // Winnings go under the row: plate bottom plus row height.
                int winningsY = originY + nameFrame.getHeight() + timeY;
                clearTextBuffer();
                MathUtil.appendNumber(textBuffer, winnings, 1);
                numberFont.drawString(canvas,
                        originX + MathUtil.center(nameWidth, numberFont.measure(textBuffer)),
                        winningsY, textBuffer);
            }
            if (player.state != 5) {
                long pressTime = board.getDeadline();
                if (player.wordsIndex != -1 && !player.isWaitingFor(state) && (pressTime != -1)
                        && ((System.currentTimeMillis() - pressTime) < 3000L)) {
                    // The words banner overlaps the plate one pixel below the seat's top.
                    int bannerYPos = originY + 1;
                    bannerIcon.setVariant(1);
                    bannerIcon.draw(canvas, originX + bannerX, bannerYPos);
                    setText(Localizer.localize("_wordsbig" + player.wordsIndex));
                    canvas.setColor(0);
                    textFont.drawString(canvas, originX + MathUtil.center(nameWidth,
                                    textFont.measure(textBuffer)),
                            bannerYPos + bannerY, textBuffer);
                }
            }
        }
    }

}
