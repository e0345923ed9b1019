package nl.talvidor.riakadmin.panels.databasetree;

import javax.swing.tree.DefaultTreeModel;

/**
 * Model for displaying the databases tree.
 *
 */
public class TreeModel extends DefaultTreeModel {

    public TreeModel(RootNode node) {
        super(node);
    }

    public void updateTree() {
        // Children are added without events, so the whole tree is reloaded from the root.
        reload();
    }
}
