package unnamed;

/**
 * One parameter of a form (the offline options, or the server's create-table and filter forms),
 * read by ParamFormBuilder. dataType: 1 long, 2 int, 3 string, 4 boolean; editType: 1 choice
 * among values (shown by displayNames when given), 2 text field.
 */
public final class ParamInfo {
	public String name;
	public String label;
	public int dataType;
	public int editType;
	public ParamValue value;
	public ParamValue[] values;
	public String[] displayNames;
	public ParamValue minValue;
	public ParamValue maxValue;
	public int length;
	public Boolean hidden;
	public Boolean enabled;
	public Boolean persistent;
	public Boolean required;
}
