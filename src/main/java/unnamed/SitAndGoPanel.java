/*
 * Shows a game's settings, the player's current stake and a payout table, with a button whose
 * actions request money or leave the game. The constructor builds a bordered two-column grid of
 * label and value rows from config.properties, appends the table from buildPayoutTable, then fills
 * the stake from either the jag or the chips total depending on the buy-in type. After that,
 * onValueChanged keeps the stake label in step with the matching currency.
 */
package unnamed;

import java.util.Vector;

final public class SitAndGoPanel extends BasePanel implements ValueListener {

    private ItemLabel stakeLabel;

    /**
     * Last stake shown in stakeLabel; it is set only through setStake.
     */
    private long stake;
    private GameConfig config;

    public SitAndGoPanel(GameConfig config) {
        super();
        this.config = config;

        UiFactory.setStyle(-11);
        SitAndGoSupport.addListener(this);

        Group c = new Group();
        c.setSpacing(5);
        c.setPadding(5, 5, 5, 0);

        Font font = Assets.getFont(1);
        final int textHeight = font.getHeight();
        GridLayout grid = createGrid(textHeight);
        grid.setColumnWidth(-67 * 3);
        grid.setColumnWidth(-67 * 3);
        grid.setColumnWidth(-67 * 3);
        grid.setColumnWidth(-67 * 3);

        Field f;

        f = PropertyUtil.getField(config.properties, "limit");
        // Each row puts the field's first label in column 0 and its second label in column 1, each
        // with its own alignment.
        addField(grid, 0, 0, f.labelA, 6);
        addField(grid, 0, 1, f.labelB, 10);

        f = PropertyUtil.getField(config.properties, "buyinIndex");
        addField(grid, 1, 0, f.labelA, 6);
        addField(grid, 1, 1, f.labelB, 10);

        addField(grid, 2, 0, "_totalmoney", 6);
        // The total-money value cell holds a label kept as a field, since setStake rewrites its
        // text later.
        stakeLabel = WindowFactory.createLabel(null, font, 10);
        placeControl(grid, stakeLabel, 2, 1);

        f = PropertyUtil.getField(config.properties, "blindtime");
        addField(grid, 3, 0, "_blindtimeshort", 6);
        addField(grid, 3, 1, f.labelB, 10);

        c.add(grid);

        ItemLabel payoutsLabel = WindowFactory.createLabel("_payouts", font, 3);
        c.add(payoutsLabel);

        final GridLayout grid1 = SitAndGoPanel.buildPayoutTable(this.config.properties);
        c.add(grid1);

        // The stake can only be set once stakeLabel exists; any buy-in type other than jagmoney
        // falls back to the chips stake here.
        if (isJagMoney())
            setStake(SitAndGoSupport.getJagStake());
        else
            setStake(SitAndGoSupport.getChipsStake());

        String commandText = "_sitandgo" + ' ' + this.config.title;
        addButton(c, commandText, 109);

        pack();
        arrange();
        setHeight(getHeight() + 12);
        setPosition(0, 160 - getHeight());
    }

    protected void onLayout(int w) {
    }


    private static void addField(final GridLayout grid, final int row, final int col,
                                 final String value, final int align) {
        ItemLabel valueLabel = new ItemLabel(value);
        valueLabel.setFont(Assets.getFont(1));
        valueLabel.setAlign(align);
        placeControl(grid, valueLabel, row, col);
    }

    private static void placeControl(final GridLayout grid, final ButtonBase control, final int row, final int col) {
        // GridLayout.add takes the column before the row, the reverse of this helper's order; the
        // cell is fitted before its padding is set.
        grid.add(control, col, row);
        GridUtil.fitCell(grid, col, row);
        grid.getCell(col, row).setPadding(3, 2, 3, 2);
    }

    public static GridLayout buildPayoutTable(Properties properties) {
        Font font = Assets.getFont(1);
        // Reads keys payouts0, payouts1 and so on until one is missing; the count is not known
        // ahead, so values are gathered in a Vector and then copied into an array.
        Integer payout0 = (Integer) PropertyUtil.getInt(properties,
                "payouts" + 0);
        int[] payouts;
        if (payout0 != null) {
            Vector ps = new Vector();
            int i = 0;
            Integer payout = payout0;
            // A gap ends the scan: with payouts0 and payouts2 but no payouts1, only one row is
            // built.
            while (payout != null) {
                ps.addElement(payout);
                i++;
                payout = (Integer) PropertyUtil.getInt(properties,
                        "payouts" + i);
            }
            payouts = new int[ps.size()];
            for (i = 0; i < ps.size(); ++i) {
                payouts[i] = ((Integer) ps.elementAt(i)).intValue();
            }
        } else {
            payouts = new int[0];
        }


        final int textHeight = font.getHeight();
        GridLayout grid = createGrid(textHeight);

        for (int row = 0; row < payouts.length; row++) {
            // With payouts 50, 30 and 20 the rows read "1 _place" 50%, "2 _place" 30% and "3
            // _place" 20%; with no payouts0 key the grid has no rows.
            String place = String.valueOf(row + 1) + ' ' + "_place";
            ItemLabel placeLabel = WindowFactory.createLabel(place, font, 3);
            grid.setColumnWidth(-67 * 3);
            grid.add(placeLabel, 0, row);
            ItemLabel payoutLabel = WindowFactory.createLabel(String.valueOf(payouts[row]) + '%',
                    font, 3);
            grid.add(payoutLabel, 1, row);

            grid.getCell(0, row).setPadding(3, 2, 3, 2);
            grid.getCell(1, row).setPadding(3, 2, 3, 2);
        }

        GridUtil.fitGrid(grid);
        return grid;
    }

    private boolean isJagMoney() {
        return PropertyUtil.getBuyInData(config.properties).equals("jagmoney");
    }

    private void setStake(int stake) {
        this.stake = stake;
        stakeLabel.setLabel(String.valueOf(this.stake));
    }

    public void onValueChanged(final String key, final Object value) {
        // A jag total updates the stake only when the buy-in type is jagmoney, and a chips total
        // only when it is chips; other keys are ignored.
        if ((key == "totaljm" && isJagMoney())
                || (key == "totalchips" && PropertyUtil.getBuyInData(config.properties).equals("chips"))) {
            setStake(((Integer) value).intValue());
        }
    }

    public void onAction(int cmd, ButtonBase src, ButtonBase dst) {
        switch (cmd) {
            case 7:
                // The required stake is read from the stake property and narrowed to int before
                // being passed on.
                long needStake = PropertyUtil.getInt(config.properties, "stake").longValue();
                Navigator.doGetMoney(config.id, new Integer((int) needStake));
                break;
            
            case 8:
                Navigator.doExitGame(config.id);
                dismiss(0);
                return;
        }
    }


    private static final GridLayout createGrid(final int textHeight) {
        GridLayout grid = new GridLayout(new int[]{-50, -50}, new int[0]);
        grid.setBorder(true);
        grid.cellSpacing = 0;
        grid.setPadding(textHeight * 2);
        return grid;
    }

}
