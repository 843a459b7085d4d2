package unnamed;

/**
 * One entry of a form: a widget, or several side by side.
 */
public final class Item extends Group {
	public Item(ButtonBase content) {
		add(content);
	}

	public Item(ButtonBase[] parts) {
		horizontal = true;
		for (int i = 0; i < parts.length; i++) {
			add(parts[i]);
		}
	}
}
