/*
 * Carries the department user list as TaskPerson entries, along with a status.
 */
package bean;

import java.util.List;

/**
 * 
 *         获取下达人员列表的返回对象
 * 
 */
public class GetUserListByDeptID {

	public String status;
	public List<TaskPerson> list;// 用户信息列表
	public GetUserListByDeptID() {
		super();
	}

}
