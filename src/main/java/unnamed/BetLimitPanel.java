/*
 * Shows the game's bet and limit values in a two-column grid with one button, and answers actions
 * by requesting money for, or leaving, the game identified by config.id.
 */
package unnamed;

final public class BetLimitPanel extends BasePanel {

    private GameConfig config;

    public BetLimitPanel(GameConfig config) {
        super();
        this.config = config;
        font = Assets.getFont(1);
        GridLayout l = new GridLayout(new int[] {-50, -50}, new int[0]);
        l.init();
        l.setSpacing(0);
        l.setPadding(font.getHeight() * 2);

        l.nextRow();
        addRow(l, 0, 0, "_bet");
        addRow(l, 0, 1, PropertyUtil.getBet(config.properties).intValue() + "");

        l.nextRow();
        addRow(l, 1, 0, "_limit");
        addRow(l, 1, 1, PropertyUtil.getLimit(config.properties) + "");

        UiFactory.setStyle(-11);
        addButton(l, "_getmoney", 109);

        pack();
        arrange();
        // Height is grown after arrange, and the y position is then computed from it so the bottom
        // edge sits at 160 whatever the height; a height of 60 gives y 100.
        setHeight(getHeight() + 12);
        setPosition(0, 160 - getHeight());
    }

    protected void onLayout(int w) {
    }


    private static void addRow(final GridLayout l, final int row, final int col, final String text) {
        ButtonBase w;
        w = new ItemLabel(text);
        w.setAlign(col == 0 ? 6 : 3);
        // GridLayout.add takes the column before the row, the reverse of this helper's parameter
        // order.
        l.add(w, col, row);
        if (col == 0) l.getCell(col, row).setPadding(5, 5, 5, 5);
        GridUtil.fitCell(l, col, row);
    }

    public void onAction(int cmd, ButtonBase src, ButtonBase dst) {
        switch (cmd) {
            case 7:
                Navigator.doGetMoney(config.id,
                    PropertyUtil.getInt(config.properties, "minbuyin"));
                break;
            
            case 8:
                Navigator.doExitGame(config.id);
                dismiss(0);
                return;
        }
    }
}
