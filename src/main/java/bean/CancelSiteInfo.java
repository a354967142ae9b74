/*
 * Its single field is the status string sent back when a site is cancelled or refused.
 */
package bean;

/**
 * 
 *         作撤销或拒绝站点的返回对象
 * 
 */
public class CancelSiteInfo {
	public String status;
	
	public CancelSiteInfo() {
		super();
	}
   
}
