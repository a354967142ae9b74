/*
 * A Serializable bean, so it can travel between screens as the "TaskPerson" Intent extra. Only
 * select is changed through a method; id and check_name are public fields that screens and tests
 * set directly.
 */
package bean;

import java.io.Serializable;

/**
 * A list entry of the server: a site type (id, check_name) or a person of a department (userID,
 * userName), who can be selected for a task.
 */
public class TaskPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String check_name;
	private String userID;
	private String userName;
	private boolean select;

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
