/*
 * Game screen view that links a PokerTable to input and output. It paints through TableRenderer,
 * runs game.updateGame on each update, and turns button actions, key codes and pointer taps into
 * table calls or Navigator messages. The constructor registers the view with the table through
 * setView. A bet button either applies a move locally when the table allows acting, or sends a
 * GameEventMessage when the player can only wait for a turn. Preset keys and preset bet buttons
 * write an amount into valueBox, the BetAmountPicker; keys 55 to 57 are not handled while it is
 * null. Lifecycle hooks only log.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameCanvasView extends TextResources {

    /**
     * Table that every handler here reads and drives; also passed to the renderer.
     */
    public PokerTable game;
    /**
     * Amount picker that preset keys and preset bet buttons write into.
     */
    BetAmountPicker valueBox;

    public final void paintGame(Graphics g) {
        TableRenderer.paintTable(g, game);
    }

    protected final void onPause() {
        System.out.println("----------GameCanvas.onPause()");
    }

    protected final void onPauseReturn() {
        System.out.println("----------GameCanvas.onPauseReturn()");
    }

    protected final void onRestart() {
        System.out.println("----------GameCanvas.onRestart()");
    }

    protected final void onStart() {
        System.out.println("----------GameCanvas.onStart()");
    }

    public final void showError(String msg) {
        // The message key is localized before the base class shows it.
        super.showError(Localizer.localize(msg));
    }

    @Override
    public final void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
        System.out.println("----------GameCanvas.onAction()actionID= " + action);
        System.out.println("----------.onAction()senderID= " + sender.getId());
        System.out.println("----------.onAction()forwarderID= " + forwarder.getId());
        // The base class handles the action first; this class then dispatches on the action code
        // and the sender id.
        super.onAction(action, forwarder, sender);
        int id;
        switch (action) {
            case 9:
                // Assumes that senders of action 9 are ActionButtons.
                game.onButtonClicked((ActionButton) sender);
                break;
            case 1:
                ButtonBase source = sender;
                GameCanvasView gameCanvasView = this;
                // Ids 55 to 57 and the bet ids cast the sender to BetButton, so those ids must
                // come from BetButton instances.
                switch (id = source.getId()) {
                    case 1:

                        gameCanvasView.game.resetRound();
                        gameCanvasView.game.clearMenu();
                        return;

                    case 2:

                        Navigator.sendPlayerInfo(gameCanvasView.game.getGameConfig().connection);
                        return;

                    case 3: {

                        // With no seat at mySeat nothing is sent, and the menu stays open.
                        BaseSeat seat = gameCanvasView.game.getSeat(gameCanvasView.game.mySeat);

                        if (seat != null) {

                            // Toggles the seat's highlight, then sends the seat place and the new
                            // flag over the table's connection.
                            seat.highlighted = !seat.highlighted;
                            Navigator.sendEventTo(((BaseTable) gameCanvasView.game).config.connection, new Integer(seat.place), new Boolean(seat.highlighted));
                            gameCanvasView.game.clearMenu();
                        }
                        return;
                    }

                    case 55:
                    case 56:
                    case 57: {
                        // A preset button only fills the picker and makes no move.
                        long amount = ((BetButton) source).amount;
                        gameCanvasView.valueBox.setCurrentValue(amount);

                        return;
                    }

                    case 1000:
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1009:
                    case 1010:
                    case 1012:

                    {
                        long amount = ((BetButton) source).amount;

                        try {

                            // If the player can act, the move is applied locally and followed by
                            // startPause(1000L) with the current state. If the player can only
                            // wait, the move is sent as event type 1 with the amount, the id and
                            // the tableId. Otherwise only the menu closes.
                            if (gameCanvasView.game.canAct()) {

                                Move m = Move.create(id, amount);
                                Player player = gameCanvasView.game.getCurrentPlayer();
                                gameCanvasView.game.makeMove(player, m);
                                gameCanvasView.game.startPause(1000L, gameCanvasView.game.getGameState().state);
                            } else if (gameCanvasView.game.canWaitTurn()) {
                                GameEventMessage msg = new GameEventMessage();
                                msg.eventType = 1;
                                msg.amount = new Long(amount);
                                msg.value = new Integer(id);
                                Navigator.send(gameCanvasView.game.getGameConfig().connection, msg.toBytes(), new Long(((BaseTable) gameCanvasView.game).tableId));
                            }
                            gameCanvasView.game.clearMenu();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    }

                    case 1013:
                        DialogManager.showDialog(Session.getMessage(), true);
                        // After the session message is shown, focus returns to the first item.
                        gameCanvasView.selectItem(0);
                        return;

                    case 1014: {
                        // Reports a "timeOuted" false attribute for the table returned by
                        // Flow.current, which need not be the same object as game.
                        BaseTable table = Flow.current();
                        ParamValue value = new ParamValue(null, new Boolean(false));
                        TableEventAttribute attr = new TableEventAttribute("timeOuted", value, 4);
                        Navigator.sendEvent(table.config.connection, attr);
                        gameCanvasView.game.clearMenu();
                    }
                    break;

                    default:

                        System.out.println("----------GameCanvas.handleButtonPressed()Unknown id: " + id);
                }

                break;
            default:

                System.out.println("----------GameCanvas.onAction(). Unknown action: " + action);
        }
    }

    public GameCanvasView(PokerTable game) {
        this.game = game;
        game.setView(this);
    }

    protected final void onFinish() {
        System.out.println("----------GameCanvas.onFinish()");
    }

    /**
     * Errors from updateGame are logged and shown as a localized error instead of reaching the
     * caller.
     */
    protected final void gameUpdate() {
        try {
            game.updateGame();
        } catch (Exception e) {

            String msg = "gameUpdate Error!" + e.toString();
            System.out.println("----------GameCanvas.onTimer()midletGameModule= " + game);
            showError(msg);
            e.printStackTrace();
        }
    }

    /**
     * Preset tables indexed by keyCode - 55, so each needs at least three entries. A is used only
     * in state 5 when the largest bet does not exceed the big blind; B is used in every other
     * case.
     */
    public static int[] presetsA;
    public static int[] presetsB;

    /**
     * Pairs of codes share a branch; returns true only for keys handled here.
     */
    public boolean keyPressed(int keyCode) {
        switch (keyCode) {
            case 1:
            case 50:
                game.moveSelection(1);
                return true;

            case 2:
            case 52:
                game.moveSelection(2);
                return true;

            case 5:
            case 54:
                game.moveSelection(5);
                return true;

            case 6:
                game.moveSelection(6);
                return true;

            case 8:
            case 53:
                // The key is consumed whatever the phase, but the game resumes only in phase 1.
                if (game.phase == 1) {
                    game.onResume();
                }
                return true;

            // Key 56 moves the seat selection down when a seat is selected; with currentSeat ==
            // -1 it falls through to the preset handling below.
            case 56:
                if (game.currentSeat != -1) {
                    game.moveSelection(6);
                    return true;
                }
                // otherwise handled like the other preset keys
            case 55:
            case 57:

                if (valueBox == null) {

                    return false;

                } else {

                    GameState gameState = game.getGameState();
                    long amount;
                    BettingRound bettingRound = gameState.context.bettingRound;
                    // 55, 56 and 57 map to presets 0, 1 and 2.
                    int presetIndex = keyCode - 55;

                    if (gameState.state == 5) {
                        // For example, with a big blind of 20, a largest bet of 20 picks presetsA
                        // and a largest bet of 60 picks presetsB.
                        boolean fastPlay = bettingRound.getMaxBet() <= bettingRound.getBigBlind();

                        if (fastPlay) {
                            amount = game.computeRaiseAmount(presetsA[presetIndex]);
                        } else {
                            amount = game.computeRaiseAmount(presetsB[presetIndex]);
                        }
                    } else {
                        amount = game.computeRaiseAmount(presetsB[presetIndex]);
                    }

                    valueBox.setCurrentValue(amount);
                }

                return true;
        }

        return false;
    }

    public boolean handlePointer(int x, int y) {
        // The base class gets the tap first; this method returns true whether or not the tap did
        // anything.
        if (!super.handlePointer(x, y)) {
            if (TableRenderer.isPointerInside(x, y)) {
                game.rotateSeats();
            } else if (game.phase == 1) {
                int seatIndex = game.indexOfSeatAt(x, y);

                if (seatIndex >= 0) {
                    HandSlot slot = (HandSlot) game.seats.elementAt(seatIndex);

                    // Only empty slots react. Tapping the selected slot resumes the game. Tapping
                    // another slot makes the old selection resubmit its rect, then updates
                    // currentSeat and has the new seat submit its rect.
                    if (slot.isEmpty()) {
                        if (seatIndex == game.currentSeat) {
                            game.onResume();
                        } else {
                            // deselect
                            if (game.getCurrentSeat() != null)
                            game.getCurrentSeat().submitSlotRect();

                            // select
                            game.currentSeat = seatIndex;
                            game.getCurrentSeat();
                            game.getCurrentSeat().submitSlotRect();
                        }
                    }
                }
            }
        }
        return true;
    }

    public ActionButton createButton(String title, int id, boolean enabled) {
        ActionButton btn = new ActionButton(title);
        btn.setChecked(enabled);
        btn.setId(id);
        // Only devices without pointer events get focusable buttons, for key navigation.
        if (Logger.hasPointerEvents()) {
            btn.setFocusable(false);
        } else {
            btn.setFocusable(true);
        }
        btn.highlighted = true;
        btn.setBackground(16777215);

        // Button clicks return to this view's onAction.
        btn.setListener(this);
        btn.setLayout(Assets.getLayout(5));

        return btn;
    }

    protected final boolean handleKey(int keyCode) {
        // Key 35 is swallowed while the player can act, so the base handler sees it only
        // otherwise.
        if (keyCode == 35 && game.canAct()) {
            return true;
        }
        return super.handleKey(keyCode);
    }

    public void handleBack(boolean offline, boolean isFocus) {

        // Offline and unfocused does nothing. Offline and focused shows a one-entry panel. Online,
        // a locked seat of mine shows the to-game menu; otherwise the main menu opens.
        if (offline) {
            if (isFocus) {
                showPanel(new Object[]{TextResources.numberedText("2.", "_togame")}, new int[]{3}, new int[]{50}, true);
            }
        } else {
            HandSlot placeInfo = (HandSlot) game.getSeat(game.mySeat);

            if (placeInfo != null && placeInfo.isLocked()) {

                game.showToGameMenu();
                return;
            }

            showMainMenu();
        }
    }
}
