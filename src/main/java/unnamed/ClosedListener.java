package unnamed;

/**
 * Told when a window it opened has closed; the class tells which kind of window it was.
 */
public interface ClosedListener {
	void onChildClosed(Class id);
}
