package unnamed;

/**
 * Told when the value it depends on has changed.
 */
public interface Refresher {
	void refresh();
}
