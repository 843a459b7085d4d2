package unnamed;

import java.util.Vector;

/**
 * The tabs of the table list. Tab i narrows the list to tables whose property names[i] holds
 * values[i], of data type types[i] (as ParamInfo.dataType); titles[i] is its caption.
 */
public final class TabInfo {
	public String[] names;
	public int[] types;
	public Vector values = new Vector();
	public Vector titles;
}
