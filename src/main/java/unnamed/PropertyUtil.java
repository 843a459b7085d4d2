package unnamed;

/**
 * Reads a table's settings (GameConfig.properties). "limit" is the limit type (0 limit, 1 no
 * limit), "tab" is "sng" for a sit-and-go, "mode" is the money played for ("jagmoney" or "chips").
 */
public final class PropertyUtil {
	public static Object get(Properties p, String key) {
		return p.get(key);
	}

	/** An Integer or Long setting as an Integer; null when absent. */
	public static Integer getInt(Properties p, String key) {
		Object v = p.get(key);
		if (v instanceof Long) {
			return new Integer((int) ((Long) v).longValue());
		}
		return (Integer) v;
	}

	/** An Integer or Long setting as a Long; null when absent. */
	public static Long getLong(Properties p, String key) {
		Object v = p.get(key);
		if (v instanceof Integer) {
			return new Long(((Integer) v).intValue());
		}
		return (Long) v;
	}

	/** The big blind of the table. */
	public static Long getBet(Properties p) {
		return getLong(p, "bb");
	}

	/** The caption key of the limit type. */
	public static String getLimit(Properties p) {
		Integer limit = getInt(p, "limit");
		return limit != null && limit.intValue() == 0 ? "_limit" : "_nolimit";
	}

	/** The money the table is played for: "jagmoney" or "chips". */
	public static String getBuyInData(Properties p) {
		return (String) p.get("mode");
	}

	public static boolean isSitAndGo(Properties p) {
		return "sng".equals(p.get("tab"));
	}

	public static String getTitle(Properties p) {
		return isSitAndGo(p) ? "_sitandgo" : getLimit(p);
	}

	public static String getSubtitle(Properties p) {
		return "_" + getBuyInData(p);
	}

	/**
	 * A caption key and the shown value of one setting: the limit type, the buy-in as stake plus
	 * fee, or the value as it is.
	 */
	public static Field getField(Properties p, String key) {
		if (key.equals("limit")) {
			return new Field("_gametype", getLimit(p));
		}
		if (key.equals("buyinIndex")) {
			long buyin = getLong(p, "buyin").longValue();
			long fee = getLong(p, "rake").longValue();
			return new Field("_buyin", (buyin - fee) + "+" + fee);
		}
		return new Field("_" + key.toLowerCase(), String.valueOf(p.get(key)));
	}
}
