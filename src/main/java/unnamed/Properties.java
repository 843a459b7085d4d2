package unnamed;

import java.util.Hashtable;

/**
 * A table's settings as the server sends them: name to Integer, Long, String or Boolean.
 */
public final class Properties extends Hashtable {
}
