package unnamed;

import java.util.Vector;

/**
 * What ParamFormBuilder keeps for each widget of a form: the parameter's name and type, the
 * value shown, and for a choice the possible values and their display names.
 */
public final class FieldRecord {
	public String name;
	public String title;
	public int dataType;
	public int length;
	public boolean persistent;
	public Object value;
	public Vector values = new Vector();
	public Vector displayNames;
}
