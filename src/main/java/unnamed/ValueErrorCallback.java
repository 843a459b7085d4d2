package unnamed;

/**
 * Closing the transfer form's wrong-value dialog tells the form that its child closed.
 */
public final class ValueErrorCallback implements ActionHandler {
	private final JmTransferForm form;

	public ValueErrorCallback(JmTransferForm form) {
		this.form = form;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		form.onChildClosed(ValueErrorCallback.class);
	}
}
