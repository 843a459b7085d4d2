package unnamed;

/**
 * Closing the transfer form's wrong-nick dialog tells the form that its child closed.
 */
public final class NickErrorCallback implements ActionHandler {
	private final JmTransferForm form;

	public NickErrorCallback(JmTransferForm form) {
		this.form = form;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		form.onChildClosed(NickErrorCallback.class);
	}
}
