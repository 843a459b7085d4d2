package unnamed;

/**
 * One labelled choice that a picker may offer beside its range.
 */
public final class Option {
	public String label;
	public long value;

	public Option(String label, long value) {
		this.label = label;
		this.value = value;
	}
}
