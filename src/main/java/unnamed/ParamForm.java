package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A form of parameters built by ParamFormBuilder: the offline game's options, or the server's
 * create-table and filter parameters. Each change updates the field's record; OK stores the
 * values (ParamFormBuilder.saveAllComponents) and hands the form to its owner.
 */
public final class ParamForm extends BasePanel {
	private final Hashtable fields = new Hashtable();
	private final String store, version;
	private final ActionHandler owner;

	public ParamForm(String title, ParamGroup[] params, String store, String version, ActionHandler owner) {
		this.store = store;
		this.version = version;
		this.owner = owner;
		Group body = UiFactory.createPanel();
		for (int i = 0; i < params.length; i++) {
			ButtonBase c = ParamFormBuilder.createComponent(params[i].param, fields, store, version, false, title);
			if (c != null) {
				body.add(c);
			}
		}
		setContent(body, title, -1, -11, true);
	}

	/** The shown value of each parameter, by name. */
	public Hashtable values() {
		Hashtable v = new Hashtable();
		for (Enumeration e = fields.elements(); e.hasMoreElements();) {
			FieldRecord r = (FieldRecord) e.nextElement();
			if (r.value != null) {
				v.put(r.name, r.value);
			}
		}
		return v;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		FieldRecord r = (FieldRecord) fields.get(sender);
		if (action == 9 && r != null) {
			if (sender instanceof ChoiceField) {
				r.value = ParamFormBuilder.getSelectedValue((ChoiceField) sender, r);
			} else if (sender instanceof ActionButton) {
				r.value = new Boolean(((ActionButton) sender).isChecked());
			} else if (sender instanceof TextField) {
				r.value = ((TextField) sender).input.getValue();
			}
		} else if (action == 7) {
			ParamFormBuilder.saveAllComponents(fields, store, version);
			dismiss(0);
			owner.onAction(7, this, this);
		} else if (action == 8) {
			dismiss(1);
		}
	}
}
