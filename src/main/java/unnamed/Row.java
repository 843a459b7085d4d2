package unnamed;

/**
 * A group whose children stand side by side.
 */
public final class Row extends Group {
	public Row(int spacing) {
		horizontal = true;
		this.spacing = spacing;
	}
}
