package unnamed;

/**
 * Told when a value kept by SitAndGoSupport changes; key is one of the literals "totaljm",
 * "totalchips" or "country".
 */
public interface ValueListener {
	void onValueChanged(String key, Object value);
}
