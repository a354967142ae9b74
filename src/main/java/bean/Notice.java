/*
 * A notice bean with an id and content, read only through its getters.
 */
package bean;

public class Notice {
	private int id;
	private String ncontent;

	public int getId() {
		return id;
	}

	public String getNcontent() {
		return ncontent;
	}
}
