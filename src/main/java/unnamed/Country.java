package unnamed;

/**
 * A country a new player may register from: its name, phone prefix and the length of its logins.
 */
public final class Country {
	public String name;
	public String phone;
	public String code;
	public Integer maxLength;

	public Country(String name, String phone, String code, Integer maxLength) {
		this.name = name;
		this.phone = phone;
		this.code = code;
		this.maxLength = maxLength;
	}
}
