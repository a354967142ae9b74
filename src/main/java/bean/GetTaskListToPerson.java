/*
 * Carries the inspector's task reply: a status and a list of Task objects.
 */
package bean;

import java.util.List;

/**
 * 
 *         获取任务列表(安检员)的返回对象
 * 
 */
public class GetTaskListToPerson {

	public String status;
	public List<Task> list;

	public GetTaskListToPerson() {
		super();
	}

}
