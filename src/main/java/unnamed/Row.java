package unnamed;

/**
 * A group whose children stand side by side; with fill set they share the spare width.
 */
public final class Row extends Group {
	public boolean fill;

	public Row(int spacing) {
		horizontal = true;
		this.spacing = spacing;
	}

	public void setEditable(boolean editable) {
		focusable = editable;
	}
}
