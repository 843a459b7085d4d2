package unnamed;

/**
 * The range of a slider: minimum, maximum and step; wrap lets a step past one end go to the other.
 */
public final class SliderModel {
	public int min, max, step;
	public boolean wrap;

	public SliderModel(int min, int max, int step, boolean wrap) {
		this.min = min;
		this.max = max;
		this.step = step;
		this.wrap = wrap;
	}
}
