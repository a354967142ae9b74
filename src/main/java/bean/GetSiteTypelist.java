/*
 * Carries the site-type reply: a status, the types as TaskPerson entries, and an area code.
 */
package bean;

import java.util.List;

/**
 * 
 *         获取站类型列表的返回对象
 * 
 */
public class GetSiteTypelist {

	public String status;
	public List<TaskPerson> list;// 站类别列表
	public String area;//地区code

	public GetSiteTypelist() {
		super();
	}

    
}
