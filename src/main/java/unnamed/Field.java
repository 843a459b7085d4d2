package unnamed;

/**
 * A caption key (labelA) and the value shown beside it (labelB).
 */
public final class Field {
	public String labelA;
	public String labelB;

	public Field(String labelA, String labelB) {
		this.labelA = labelA;
		this.labelB = labelB;
	}
}
