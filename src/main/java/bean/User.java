/*
 * A read-only bean of the logged-in user with id, username, rolecode, dpcode and address, and no
 * setters. The string constants are shared keys, not user data.
 */
package bean;

/**
 * The logged-in user. NameType names the preferences file that holds the user as JSON under the
 * same key, with the phone and password used to log in under USERPHONE and USERPW.
 */
public class User {
	public static final String NameType = "User";
	public static final String USERPHONE = "userphone";
	public static final String USERPW = "userpw";

	private int id;
	private String username;
	private String rolecode;
	private String dpcode;
	private String address;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getRolecode() {
		return rolecode;
	}

	public String getDpcode() {
		return dpcode;
	}

	public String getAddress() {
		return address;
	}
}
