/*
 * An immutable cell of the home grid; MainActivity passes a drawable resource as id and the cell's
 * text as title.
 */
package bean;

/**
 * One cell of the home grid: its icon's drawable id and its title.
 */
public class GridViewItem {
	private final int id;
	private final String title;

	public GridViewItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
