/*
 * Top node of the database tree, labelled "Databases". Each added database becomes a DatabaseNode
 * child, in the order it was added.
 */
package nl.talvidor.riakadmin.panels.databasetree;

import nl.talvidor.riakadmin.objects.RiakDatabase;

public class RootNode extends AbstractTreeNode {

    public RootNode() {
        super(null);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public String toString() {
        return "Databases";
    }

    public void addDatabase(RiakDatabase database) {
        _childNodes.add(new DatabaseNode(database, this));
    }
}
