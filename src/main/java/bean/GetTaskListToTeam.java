/*
 * Carries the team leader's task reply, reusing GetCheckedSiteinfoList.SiteList as its row type.
 */
package bean;

import java.util.List;

/**
 * 
 *         获取任务列表(班组长)的返回对象
 * 
 */
public class GetTaskListToTeam {

	public String status;
	public List<GetCheckedSiteinfoList.SiteList> list;

	public GetTaskListToTeam() {
		super();
	}

}
