package unnamed;

import java.util.Hashtable;

/**
 * The jag-money transfer service's client: asks the server the fee of a transfer, makes the
 * confirmed transfer, and hands the answers (Navigator) to the form that asked.
 */
public final class TransferService {
	/** The transfer form's window and menu entry (internet menu). */
	public static final int FORM_ID = 510;

	private static JmTransferForm form;

	/** Asks the fee of sending amount to the form's nick; the answer goes to onConfirmation. */
	public static void send(JmTransferForm f, int amount) {
		request("transferfee", f, amount);
	}

	/** Makes the confirmed transfer; the answer goes to onTransferResult. */
	static void transfer(JmTransferForm f) {
		request("transfer", f, f.amount);
	}

	private static void request(String type, JmTransferForm f, int amount) {
		form = f;
		Hashtable m = new Hashtable();
		m.put("nick", f.nick);
		m.put("amount", new Integer(amount));
		Navigator.request(type, m);
	}

	/** Shows the error the answer tells; closing it unlocks the form. */
	public static void handleError(Response response) {
		DialogManager.showDialog("_err", "_jmtransfererror" + response.code, new ActionHandler() {
			public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
				form.onChildClosed(Response.class);
			}
		});
	}

	/** A "transferfee" (code, fee) or "transfer" (code) answer of the server. */
	static void onAnswer(String type, Hashtable m) {
		if (form == null) {
			return;
		}
		Response r = new Response(((Integer) m.get("code")).intValue());
		if (type.equals("transferfee")) {
			form.onConfirmation(r, (Integer) m.get("fee"));
		} else {
			form.onTransferResult(r);
		}
	}
}
