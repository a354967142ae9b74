/*
 * Carries the site-list reply as SiteList rows. The static getsiteinfolist string belongs to the
 * class, so every instance sees the same value.
 */
package bean;

import java.util.List;

/**
 * 
 *         获取站点信息列表的返回对象
 * 
 */
public class GetSiteinfoList {
	public static String getsiteinfolist = "getsiteinfolist";// 获取站点列表功用类型

	public String status;
	public List<GetCheckedSiteinfoList.SiteList> list;

	public GetSiteinfoList() {
		super();
	}

}
