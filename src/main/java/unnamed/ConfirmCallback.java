package unnamed;

/**
 * The transfer's confirmation dialog: its button 1 sends the transfer; closing it otherwise is a
 * rejection, reported to the form as ClosedListener.class.
 */
public final class ConfirmCallback implements ActionHandler {
	private final JmTransferForm form;

	public ConfirmCallback(JmTransferForm form) {
		this.form = form;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 1 && sender.getId() == 1) {
			TransferService.transfer(form);
		} else {
			form.onChildClosed(ClosedListener.class);
		}
	}
}
