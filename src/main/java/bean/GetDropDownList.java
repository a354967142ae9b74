/*
 * Carries the drop-down reply: a status plus task-type and user lists, both made of TaskPerson
 * entries.
 */
package bean;

import java.util.List;

/**
 * 
 *         获取下拉列表的返回对象
 * 
 */
public class GetDropDownList {

	public String status;
    public List<TaskPerson> typelist;//任务类型
    public List<TaskPerson> userlist;//人员列表
   
	public GetDropDownList() {
		super();
	}


}
