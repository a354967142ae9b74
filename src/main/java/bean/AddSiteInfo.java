/*
 * Its only data is the status string the server sends back after a site is added.
 */
package bean;

/**
 * 
 *         增加站点的返回对象
 * 
 */
public class AddSiteInfo {
	public String status;
	
	public AddSiteInfo() {
		super();
	}
}
