/*
 * Leaf tree node that holds one bucket name and displays it as its label; selecting one leads to a
 * view of that bucket's contents.
 */
package nl.talvidor.riakadmin.panels.databasetree;

public class BucketNode extends AbstractTreeNode {

    private String _bucketName;

    public BucketNode(String bucketName, AbstractTreeNode container) {
        super(container);
        _bucketName = bucketName;
    }

    public String getBucketName() {
        return _bucketName;
    }

    @Override
    public String toString() {
        return _bucketName;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }
}
