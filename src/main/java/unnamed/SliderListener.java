package unnamed;

/**
 * Told when a slider's value has moved.
 */
public interface SliderListener {
	void updateAmount();
}
