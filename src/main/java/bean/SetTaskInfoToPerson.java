/*
 * The only field is the status string returned after a task is handed to a person.
 */
package bean;

/**
 * 
 *         下达任务(班组下达个人)的返回对象
 * 
 */
public class SetTaskInfoToPerson {

	public String status;

	public SetTaskInfoToPerson() {
		super();
	}
   
}
