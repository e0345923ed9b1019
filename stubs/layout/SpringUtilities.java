/*
 * Stand-in for the layout.SpringUtilities helper that the forms call and no registry serves:
 * only makeCompactGrid, written here for what its two callers need.
 */
package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities {

	/**
	 * Places the first rows x cols components of a container with a SpringLayout in a grid, row by
	 * row: each column as wide as its widest component, each row as tall as its tallest, starting at
	 * (initialX, initialY) with xPad / yPad between the cells. The container's preferred size fits
	 * the grid.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		int[] widths = new int[cols];
		int[] heights = new int[rows];
		for (int i = 0; i < rows * cols; i++) {
			Dimension size = parent.getComponent(i).getPreferredSize();
			widths[i % cols] = Math.max(widths[i % cols], size.width);
			heights[i / cols] = Math.max(heights[i / cols], size.height);
		}

		int y = initialY;
		int x = initialX;
		for (int row = 0; row < rows; row++) {
			x = initialX;
			for (int col = 0; col < cols; col++) {
				Component component = parent.getComponent(row * cols + col);
				SpringLayout.Constraints constraints = layout.getConstraints(component);
				constraints.setX(Spring.constant(x));
				constraints.setY(Spring.constant(y));
				constraints.setWidth(Spring.constant(widths[col]));
				constraints.setHeight(Spring.constant(heights[row]));
				x += widths[col] + xPad;
			}
			y += heights[row] + yPad;
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.EAST, Spring.constant(x));
		parentConstraints.setConstraint(SpringLayout.SOUTH, Spring.constant(y));
	}
}
