/*
 * Collects a recipient nick and a positive amount, then runs a transfer in steps: onAction
 * validates the input and calls TransferService.send, onConfirmation shows a confirmation dialog
 * including the fee, and onTransferResult reports success or hands the error on. The submitted
 * flag blocks a second send until reset clears it, which happens after a result or when a child
 * dialog closes. The total line is kept current through SitAndGoSupport value changes.
 */
package unnamed;

final public class JmTransferForm extends BasePanel implements
                                                    ActionHandler,
                                                    ClosedListener,
                                                    ValueListener
{
    /**
     * True from a send until reset; while true, further submit actions are ignored.
     */
    private boolean submitted = false;
    int amount = 0;
    String nick = "";

    TextField nickField;
    TextField valueField;
    ItemLabel total;

    public JmTransferForm() {
        super();

        UiFactory.setStyle(-14);
        Group c = new Group();
        c.add(total = UiFactory.createLabel("totaljm"));
        // Fills the total label with the current stake once before registering, since later values
        // arrive only through onValueChanged.
        onValueChanged("totaljm", new Integer(SitAndGoSupport.getJagStake()));
        SitAndGoSupport.addListener(this);
        c.setMode(0);
        c.setEnabled(false);

        final Group body = UiFactory.createPanel();
        //label = Nickname
        nickField = FieldFactory.createNickField(body, "_jmtransfernickeditorlabel");

        //label = value
        Group g = new Group();
        ItemLabel label = UiFactory.createLabel("_jmtransfervalue");
        valueField = new TextField();
        valueField.setAlign(3);
        valueField.label = label;
        valueField.setEditable(true);
        valueField.setWidth(85);
        g.add(label);
        g.add(valueField);
        body.add(new Item(g));

        valueField.setConstraints(2);

        ButtonBase btn = UiFactory.createButton("_dotransfer",
            -1, -1);
        btn.setId(0);
        btn.setAlign(3);
        body.add(new Item(btn));

        c.add(body);
        setContent(c, "_jmtransfer", 12, -14, true);

        arrange();
    }

    protected void onLayout(int w) {
    }

    public void onAction(int cmd, ButtonBase src, ButtonBase dst) {
        switch (cmd) {
            case 1:
                if (dst.getId() == 0) {
                    if (submitted) return;
                    amount = 0;
                    try {
                        // A non-numeric entry leaves amount at 0, which the check below then
                        // rejects as a wrong value.
                        amount = Integer.parseInt(valueField.input.getValue());
                    } catch (NumberFormatException ignore) {
                    }
                    nick = nickField.input.getValue();
                    // The nick is checked first, so an empty nick together with a bad amount shows
                    // only the nick error.
                    if (nick.length() == 0) {
                        DialogManager.showDialog("_err", "_jmtransferwrongnick", new NickErrorCallback(
                            this));
                        return;
                    }
                    if (amount <= 0) {
                        DialogManager.showDialog("_err", "_jmtransferwrongvalue", new ValueErrorCallback(
                            this));
                        return;
                    }
                    submitted = true;
                    TransferService.send(this, amount);
                }
                break;
            
            case 8:
                dismiss(0);
                break;
        }
    }

    public void onCancel() {
    }

    public void onConfirmation(final Response response, final Integer fee) {
        if (response.code == 1) {
            // Fills in amount, nick, amount plus fee, and fee; an amount of 100 with a fee of 5
            // gives 100, the nick, 105 and 5.
            DialogManager.showDialog("_confirmation", Text.format("_jmtransferconfirmtext", new String[] {
                    "" + amount, nick, "" + (amount + fee),
                    "" + fee
            }),
                    new String[] {"_dotransfer"}, new int[] {1},
                    new ConfirmCallback(this), 1,
                    2, -14, 0);
        } else {
            TransferService.handleError(response);
        }
    }

    final void reset() {
        submitted = false;
        amount = 0;
    }

    /**
     * Any child closing clears the pending send; only a close reported with ClosedListener.class
     * also shows the reject message.
     */
    public void onChildClosed(final Class id) {
        reset();
        if (id == ClosedListener.class) {
            DialogManager.showDialog("_err", "_jmtransferrejecttext", null);
        }
    }

    public void onValueChanged(final String key, final Object value) {
        if (key == "totaljm") {
            total.setLabel(Text.format("_totaljm", new String[] {"" + value}));
        }
    }

    public void onTransferResult(final Response response) {
        if (response.code == 8) {
            DialogManager.showDialog("_jmtransfersuccess", Text.format("_jmtransfersuccesstext",
                    new String[] {"" + amount, nick}), null);
        } else {
            TransferService.handleError(response);
        }
        // Reset runs after success and failure alike, so the form can submit again.
        reset();
    }
}
