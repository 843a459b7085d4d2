package unnamed;

/**
 * Adds a captioned text field to a form.
 */
public final class FieldFactory {
	public static TextField createNickField(Group form, String caption) {
		Group row = new Group();
		ItemLabel label = UiFactory.createLabel(caption);
		TextField field = new TextField("");
		field.label = label;
		row.add(label);
		row.add(field);
		form.add(new Item(row));
		return field;
	}
}
