package unnamed;

/**
 * Receives the actions of widgets and windows: 1 a button was clicked (the sender's id tells which),
 * 2 a window command, 6 a menu command, 7 confirm, 8 back, 9 a value changed, 12 a tab changed.
 */
public interface ActionHandler {
	void onAction(int action, ButtonBase forwarder, ButtonBase sender);
}
