/*
 * Gives the database tree nodes a shared base that keeps an ordered child list and a fixed parent
 * reference set at construction. Subclasses fill the list themselves through the protected field.
 */
package nl.talvidor.riakadmin.panels.databasetree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public abstract class AbstractTreeNode implements TreeNode {

    /**
     * Child order here is the display order, and it also decides the indexes that getChildAt and
     * getIndex return.
     */
    protected Vector<AbstractTreeNode> _childNodes = new Vector<AbstractTreeNode>();
    /**
     * The parent node
     */
    private TreeNode _parent;

    public AbstractTreeNode(TreeNode container) {
        _parent = container;
    }

    @Override
    public Enumeration<AbstractTreeNode> children() {
        return _childNodes.elements();
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return _childNodes.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return _childNodes.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        // Returns -1 when the node is not a direct child.
        return _childNodes.indexOf(node);
    }

    @Override
    public TreeNode getParent() {
        return _parent;
    }

    @Override
    public boolean isLeaf() {
        // Leaf status depends only on the current child count, not on getAllowsChildren.
        return _childNodes.size() == 0;
    }

    @Override
    public abstract String toString();
}
