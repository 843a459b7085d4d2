package unnamed;

/**
 * A typed parameter value; the field in use follows the data type: 1 long, 2 int, 3 string,
 * 4 boolean.
 */
public final class ParamValue {
	public Long longValue;
	public Integer intValue;
	public String stringValue;
	public Boolean boolValue;

	public ParamValue() {
	}

	public ParamValue(String stringValue, Boolean boolValue) {
		this.stringValue = stringValue;
		this.boolValue = boolValue;
	}

	/** Fills the field that matches the value's class, which also gives its data type. */
	public static ParamValue of(Object value) {
		ParamValue v = new ParamValue();
		if (value instanceof Long) {
			v.longValue = (Long) value;
		} else if (value instanceof Integer) {
			v.intValue = (Integer) value;
		} else if (value instanceof Boolean) {
			v.boolValue = (Boolean) value;
		} else if (value != null) {
			v.stringValue = value.toString();
		}
		return v;
	}
}
