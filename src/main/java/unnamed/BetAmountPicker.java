/*
 * A slider-based picker over a list of Long bet amounts: the slider index selects an element of
 * valueList, while currentValue holds the amount shown in the label. Key codes 53 and 8 can open a
 * numeric TextBox for an exact amount. commandAction parses that amount, clamps it through the
 * betting round and applies it, even if it is not in the list. indexOfCurrentValue and
 * indexOfNearestBelow then realign the slider index to that amount, and scaleValue maps the
 * amount's place between the list's first and last allowed entries back to slider units. Codes 52
 * and 54 are rewritten before any other handler sees them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class BetAmountPicker
        extends ValuePicker implements CommandListener {

    private Command okCommand;
    private Command backCommand;
    private PokerTable table;
    private Vector valueList;
    private TextBox amountBox;
    /**
     * Chooses the prompt in openAmountInput; only 1003 and 1006 open the text box, and it is not
     * assigned within this class.
     */
    int betType;
    /**
     * Null until refresh or setValue runs; after typed input or setCurrentValue it may hold an
     * amount that matches no list element.
     */
    private Long currentValue;

    public BetAmountPicker(Screen parent, Vector valueList, Option[] options, int[] origin, PokerTable table) {

        // The model runs over list indexes 0 to size-1 in steps of 1, so the slider moves through
        // positions and not amounts; an empty list gives a maximum of -1.
        super(parent, 0, new SliderModel(0, valueList.size() - 1, 1, false), origin);
        this.table = table;
        this.valueList = valueList;
        // Constraint 2 is TextField.NUMERIC in MIDP, so only digits can be entered; the max size
        // of 1 is replaced in openAmountInput before the box is shown.
        amountBox = new TextBox(null, null, 1, 2);
        amountBox.setCommandListener(this);

        okCommand = new Command(Localizer.localize("_ok"), Command.OK, 2);
        backCommand = new Command(Localizer.localize("_bck"), Command.BACK, 2);
        amountBox.addCommand(okCommand);
        amountBox.addCommand(backCommand);

        setLayout(Assets.getLayout(5));
    }

    public void refresh() {
        super.refresh();

        if (valueList != null) {
            // Reads the amount at the slider index again, so any typed amount is overwritten on
            // refresh.
            currentValue = (Long) valueList.elementAt(getValue());
        }

        if (currentValue != null) {
            getLabelField().setLabel(String.valueOf(currentValue));
        }

        updateDisplay();
    }

    private void updateDisplay() {
        Refresher refresher = getRefresher();
        if (refresher != null) {
            refresher.refresh();
        }
    }

    /**
     * Returns true whenever the code is 53 or 8, even when betType has no prompt and nothing
     * opens; false lets the caller treat the key as slider movement.
     */
    private boolean openAmountInput(int keyCode) {
        if (keyCode != 53 && keyCode != 8) {
            return false;
        }

        GameState gameState = table.getGameState();
        
        BettingRound bettingRound = gameState.context.bettingRound;
        Player selectedPlayer = table.getCurrentPlayer();
        // Minimum increment is the largest bet plus the previous raise minus what this player has
        // already bet; for example, max bet 200, previous raise 100 and own bet 50 give 250, which
        // is clamped before display.
        long currentRaiseIncrement = bettingRound.getMaxBet() + bettingRound.previousRaise - selectedPlayer.bet;
        String prompt;

        switch (betType) {
            case 1003:
                prompt = Localizer.localize("_minraise") + " " + bettingRound.clampBet(gameState, currentRaiseIncrement) + ")";
                break;

            case 1006:
                prompt = Localizer.localize("_minbet") + " " + bettingRound.clampBet(gameState, currentRaiseIncrement) + ")";
                break;

            default:
                return true;
        }

        amountBox.setTitle(prompt);
        // Input length is capped at the digit count of the player's cash, for example 5 digits for
        // 12500; larger amounts with the same digit count are left to clampBet.
        int maxLength = String.valueOf(selectedPlayer.cash).length();
        amountBox.setMaxSize(maxLength);
        amountBox.setString("");
        DialogManager.show(amountBox);

        return true;
    }

    public boolean keyPressed(int keyCode) {
        // Keys consumed by openAmountInput bypass the base handler; other keys are remapped before
        // they are passed on.
        if (!openAmountInput(keyCode)) {
            keyCode = mapKeyCode(keyCode);
            if (!super.keyPressed(keyCode)) {
                return false;
            }
        }
        return true;
    }

    public boolean handleAction(ButtonBase item, int keyCode) {
        if (!openAmountInput(keyCode)) {
            keyCode = mapKeyCode(keyCode);
            if (!super.handleAction(item, keyCode)) {
                return false;
            }
        }
        return true;
    }

    public boolean keyRepeated(int keyCode) {
        keyCode = mapKeyCode(keyCode);
        return super.keyRepeated(keyCode);
    }

    public boolean handleAltAction(ButtonBase item, int keyCode) {
        keyCode = mapKeyCode(keyCode);
        return super.handleAltAction(item, keyCode);
    }

    public boolean keyReleased(int keyCode) {
        keyCode = mapKeyCode(keyCode);
        return super.keyReleased(keyCode);
    }

    public boolean handleRelease(ButtonBase item, int keyCode) {
        keyCode = mapKeyCode(keyCode);
        return super.handleRelease(item, keyCode);
    }

    /**
     * Matches GameCanvasView.keyPressed, where 2 and 52, and 5 and 54, share a branch.
     */
    private static int mapKeyCode(int keyCode) {
        if (keyCode == 52) {
            keyCode = 2;
        } else if (keyCode == 54) {
            keyCode = 5;
        }
        return keyCode;
    }

    public void commandAction(Command c, Displayable dl) {
        // The DialogManager lock keeps this update and the dialog restore from interleaving with
        // other dialog changes.
        synchronized (DialogManager.getLock()) {
            if (c == okCommand) {
                try {
                    // Empty or non-numeric text throws NumberFormatException, which is ignored, so
                    // the box closes with currentValue unchanged.
                    long enteredAmount = Long.parseLong(amountBox.getString());
                    GameState gameState = table.getGameState();
                    long amount = gameState.context.bettingRound.clampBet(gameState, enteredAmount);
                    // Only clamped amounts of zero or more are applied.
                    if (amount >= 0) {
                        currentValue = new Long(amount);
                        getLabelField().setLabel(String.valueOf(currentValue));
                        // The first flag is false only when nothing has changed and the amount
                        // equals the list maximum; the second is false likewise for the minimum.
                        setButtonsEnabled(hasChanged() || currentValue.longValue() != getMaxAmount(), hasChanged() || currentValue.longValue() != getMinAmount());
                        updateDisplay();
                    }
                } catch (NumberFormatException nfe) {
                }
                closeInput();
            } else if (c == backCommand) {
                closeInput();
            }
        }
    }

    private void closeInput() {
        amountBox.setTitle("");
        amountBox.setString("");
        DialogManager.restore();
    }

    public void setValue(int value) {
        // Keeps currentValue in step with the new slider index.
        currentValue = (Long) valueList.elementAt(value);
        super.setValue(value);
    }

    /**
     * The scan relies on an ascending list. An exact match defers to the base class; otherwise it
     * stops at the first larger element, so list 100, 200, 400 with amount 300 gives index 2. With
     * no larger element it falls back to getMaxValue.
     */
    public int indexOfCurrentValue() {
        int maxValueInRange = getMaxValue();
        for (int i = 0; i < valueList.size(); i++) {
            Long item = (Long) valueList.elementAt(i);

            if (item.longValue() == currentValue.longValue()) {
                super.setValue(i);
                return super.indexOfCurrentValue();
            } else if (item > currentValue) {
                maxValueInRange = i;
                break;
            }
        }

        super.setValue(maxValueInRange);
        return maxValueInRange;
    }

    /**
     * Mirror of indexOfCurrentValue that scans from the end for the first smaller element: list
     * 100, 200, 400 with amount 300 gives index 1, and with no smaller element it falls back to
     * getMinIndex.
     */
    public int indexOfNearestBelow() {
        int nearest = getMinIndex();
        for (int i = valueList.size() - 1; i >= 0; i--) {
            Long item = (Long) valueList.elementAt(i);

            if (item.longValue() == currentValue.longValue()) {
                super.setValue(i);
                return super.indexOfNearestBelow();
            } else if (item < currentValue) {
                nearest = i;
                break;
            }
        }

        super.setValue(nearest);
        return nearest;
    }

    private long getMinAmount() {
        return ((Long) valueList.elementAt(getMinIndex())).longValue();
    }

    private long getMaxAmount() {
        return ((Long) valueList.elementAt(getMaxValue())).longValue();
    }

    /**
     * Scales by the amount's fraction of the min-to-max range in long arithmetic before casting;
     * for example, value 100, min 100, max 500 and amount 300 give 100*200/400 = 50. When both
     * ends are the same index the value passes through unchanged.
     */
    protected int scaleValue(int value) {
        if (currentValue == null || valueList == null) {
            return 0;
        }

        int scaledValue = value;

        if (getMinIndex() != getMaxValue()) {
            scaledValue = (int) (value * (currentValue - getMinAmount())
                    / (getMaxAmount() - getMinAmount()));
        }

        return scaledValue;
    }

    /**
     * Sets an amount without moving the slider index; GameCanvasView's preset keys and preset
     * buttons use it.
     */
    public void setCurrentValue(long amount) {
        currentValue = new Long(amount);
        getLabelField().setLabel(String.valueOf(currentValue));
        setButtonsEnabled(hasChanged() || currentValue.longValue() != getMaxAmount(), hasChanged() || currentValue.longValue() != getMinAmount());
        updateDisplay();
    }
}
