/*
 * Builds the left-hand panel: a toolbar for adding databases and buckets above a tree of databases
 * and their buckets. Adding a database builds a DatabaseNode, which contacts the server, then
 * reloads the tree and saves the URL as the next default in an XML properties file. The selection
 * listener fills the main data panel according to the selected node type: a bucket shows its
 * contents, a database shows its statistics, and anything else clears the panel. The listener also
 * records the selection, which enables the add-bucket button only while a database is selected.
 */
package nl.talvidor.riakadmin.panels.databasetree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import nl.talvidor.riakadmin.RiakAdmin;
import nl.talvidor.riakadmin.objects.RiakDatabase;
import nl.talvidor.riakadmin.panels.bucketcontent.BucketContentPanel;

public class TreePanel extends JPanel {

    private RootNode _databasesRootNode;
    private RiakAdmin _riakAdmin;
    /**
     * Updated only through updateNodeSelection; the add-bucket action reads it to find the target
     * database.
     */
    private AbstractTreeNode _selectedNode;
    private JButton _addBucketButton;
    private TreeModel _databasesTreeModel;
    /**
     * A relative path, so the file is read and written in the process's working directory.
     */
    private final String PROPERTIES_FILE_NAME = "riak_admin.properties";

    public TreePanel(RiakAdmin riakAdmin) {
        _riakAdmin = riakAdmin;
        createGUI();
    }

    private void createGUI() {

        this.setLayout(new BorderLayout());

        // A panel for the toolbar buttons on top.
        JPanel container = new JPanel();

        JButton addDatabaseButton = new JButton(new AbstractAction() {

            public void actionPerformed(ActionEvent evt) {

                String defaultURL = getDefaultURL();
                // An empty entry is not rejected here and goes straight to the RiakDatabase
                // constructor.
                String dbURL = JOptionPane.showInputDialog("Please input the URL of one node of the database.", defaultURL);
                if (dbURL == null) {
                    // User pressed Cancel.
                    return;
                }

                try {
                    // The DatabaseNode constructor queries the server's statistics and bucket list
                    // before this returns, on the event-dispatch thread.
                    _databasesRootNode.addDatabase(new RiakDatabase(dbURL));
                    _databasesTreeModel.updateTree();
                    // Saved only after the node is added, so a URL whose RiakDatabase constructor
                    // throws does not become the next default.
                    saveDefaultURL(dbURL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        addDatabaseButton.setText("Add database");

        container.add(addDatabaseButton);

        _addBucketButton = new JButton(new AbstractAction() {

            public void actionPerformed(ActionEvent evt) {

                String bucketName = JOptionPane.showInputDialog("Please input the name of the bucket.");
                if (bucketName == null) {
                    // User pressed Cancel.
                    return;
                }
                // This only adds a tree node under the selected database; nothing in this handler
                // writes to the database.
                if (_selectedNode instanceof DatabaseNode) {
                    ((DatabaseNode) _selectedNode).addBucket(bucketName);
                    _databasesTreeModel.updateTree();
                }
            }
        });
        _addBucketButton.setText("Add bucket");
        // Starts disabled because nothing is selected until the listener runs.
        _addBucketButton.setEnabled(false);
        container.add(_addBucketButton);

        // A panel for the container of the tree containing the databases.
        JPanel treeContainer = new JPanel(new BorderLayout());

        _databasesRootNode = new RootNode();

        _databasesTreeModel = new TreeModel(_databasesRootNode);
        JTree tree = new JTree(_databasesTreeModel);
        tree.addTreeSelectionListener(new DatabasesTreeSelectionListener());
        tree.setBorder(BorderFactory.createLineBorder(tree.getBackground(), 5));
        treeContainer.add(new JScrollPane(tree), BorderLayout.CENTER);

        this.add(container, BorderLayout.NORTH);
        this.add(treeContainer, BorderLayout.CENTER);
    }

    /**
     * Passing null or any non-database node disables the add-bucket button.
     */
    private void updateNodeSelection(AbstractTreeNode selectedNode) {
        _selectedNode = selectedNode;

        if (_selectedNode instanceof DatabaseNode) {
            // Activate the button to add a bucket.
            _addBucketButton.setEnabled(true);
        } else {
            // Deactivate the button to add a bucket.
            _addBucketButton.setEnabled(false);
        }
    }

    private String getDefaultURL() {
        // Returned when no properties file exists, or kept when reading the file throws before the
        // property is read.
        String defaultURL = "http://127.0.0.1:8098/";

        File file = new File(PROPERTIES_FILE_NAME);
        if (!file.exists()) {
            return defaultURL;
        }
        try {
            Properties properties = new Properties();
            properties.loadFromXML(new FileInputStream(file));
            // If the file exists but has no url entry, getProperty gives null and the dialog opens
            // with an empty field.
            defaultURL = properties.getProperty("url");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultURL;
    }

    private void saveDefaultURL(String dbURL) throws Exception {

        OutputStream outputStream = null;
        try {
            Properties properties = new Properties();
            properties.setProperty("url", dbURL);
            // Overwrites the file each time, so it only ever holds the most recently added URL.
            outputStream = new FileOutputStream(new File(PROPERTIES_FILE_NAME));
            properties.storeToXML(outputStream, "default url");

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private class DatabasesTreeSelectionListener implements TreeSelectionListener {

        @Override
        public void valueChanged(TreeSelectionEvent e) {

            // Null when the selection was removed, e.g. by the reload after adding a bucket.
            TreePath selectedElement = e.getNewLeadSelectionPath();
            if (selectedElement == null) {
                updateNodeSelection(null);
                return;
            }

            // Every node in this tree extends AbstractTreeNode, so the cast holds for any selected
            // path.
            AbstractTreeNode selectedNode = (AbstractTreeNode) selectedElement.getLastPathComponent();

            // A BucketNode's parent is always the DatabaseNode whose addBucket created it, which
            // makes the cast below safe.
            if (selectedNode instanceof BucketNode) {
                BucketNode bucketNode = (BucketNode) selectedNode;

                // Get the parent which is a DatabaseNode.
                DatabaseNode databaseNode = (DatabaseNode) selectedNode.getParent();
                // Create a database instance based on the database node URL.
                try {
                    // A new connection object is made from the stored URL on each bucket
                    // selection; none is kept between selections.
                    RiakDatabase database = new RiakDatabase(databaseNode.getDBURL());
                    _riakAdmin.setDataPanelContent(new BucketContentPanel(_riakAdmin, database, bucketNode.getBucketName()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (selectedNode instanceof DatabaseNode) {
                try {
                    DatabaseNode databaseNode = (DatabaseNode) selectedNode;
                    JTabbedPane dbPane = new JTabbedPane();

                    // Fetches fresh statistics on every selection, so reselecting a database shows
                    // current values.
                    Vector<Vector<String>> statsTable = databaseNode.getStats();
                    Vector<String> columnNames = new Vector<String>();
                    columnNames.add("Property");
                    columnNames.add("Value");
                    // The override makes the statistics table read-only.
                    JTable table = new JTable(statsTable, columnNames) {

                        @Override
                        public boolean isCellEditable(int rowIndex, int colIndex) {
                            return false;
                        }
                    };

                    JPanel tabPanel = new JPanel(new BorderLayout());
                    JLabel titleLabel = new JLabel("Properties of node at " + databaseNode.getName());
                    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
                    titleLabel.setPreferredSize(new Dimension(titleLabel.getPreferredSize().width, 30));
                    tabPanel.add(titleLabel, BorderLayout.NORTH);
                    tabPanel.add(new JScrollPane(table), BorderLayout.CENTER);
                    tabPanel.setBorder(BorderFactory.createLineBorder(tabPanel.getBackground(), 10));
                    dbPane.addTab(databaseNode.getName(), tabPanel);
                    dbPane.setBorder(BorderFactory.createLineBorder(dbPane.getBackground(), 5));

                    _riakAdmin.setDataPanelContent(dbPane);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Reached for the root node, which clears the data panel.
                _riakAdmin.clearDataPanel();
            }
            // Runs even when showing the content failed, since both failures are caught above, so
            // the button state still follows the selection.
            updateNodeSelection(selectedNode);
        }
    }
}
