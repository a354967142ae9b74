/*
 * Carries the login reply; BaseActivity.changeUser reads its user and stores it in UseManager.
 */
package bean;

public class AppLogin {

	public User user;// 用户对象
	public String status;
	public AppLogin() {
		super();
	}


}
