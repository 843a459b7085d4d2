package unnamed;

/**
 * Takes the keys of the game canvas before the game does while it is active. Each method returns
 * false for a key it leaves to the canvas.
 */
public interface InputHandler {
	boolean keyPressed(int keyCode);

	boolean keyReleased(int keyCode);

	boolean keyRepeated(int keyCode);
}
