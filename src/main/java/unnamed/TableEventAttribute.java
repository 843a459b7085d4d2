package unnamed;

/**
 * A named setting with its value and data type, sent to the server or received in a table event.
 */
public final class TableEventAttribute {

	public String name;
	public ParamValue value;
	public int type;

	public TableEventAttribute(String name, ParamValue value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}
}
