/*
 * Plain holder of a grid row and column, both starting at zero.
 */
package app.core.world;

public class GridCell {

	public int row = 0;
	public int col = 0;

	public GridCell() {

	}

}
