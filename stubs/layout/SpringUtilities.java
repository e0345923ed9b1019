/*
 * Stand-in for the layout.SpringUtilities helper that the forms call and no registry serves:
 * only makeCompactGrid, written here for what its two callers need.
 */
package layout;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities {

	/**
	 * Places the first rows x cols components of a container with a SpringLayout in a grid, row by
	 * row: each column as wide as its widest component, each row as tall as its tallest, starting at
	 * (initialX, initialY) with xPad / yPad between the cells. The container's size follows the
	 * grid, and when the container is resized the cells stretch or shrink within their components'
	 * minimum and maximum sizes.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int col = 0; col < cols; col++) {
			Spring width = Spring.constant(0);
			for (int row = 0; row < rows; row++) {
				width = Spring.max(width, Spring.width(parent.getComponent(row * cols + col)));
			}
			for (int row = 0; row < rows; row++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(row * cols + col));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int row = 0; row < rows; row++) {
			Spring height = Spring.constant(0);
			for (int col = 0; col < cols; col++) {
				height = Spring.max(height, Spring.height(parent.getComponent(row * cols + col)));
			}
			for (int col = 0; col < cols; col++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(row * cols + col));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
	}
}
