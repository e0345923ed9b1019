/*
 * Builds the tree node for one Riak database from a single URL. At construction it reads the
 * server statistics once: it parses the node name and ring members into RiakNode entries, then
 * adds one BucketNode child per listed bucket. The URL is kept so that later calls such as
 * getStats and bucket selection can open fresh connections. A failure during construction is
 * printed and leaves the node partly filled.
 */
package nl.talvidor.riakadmin.panels.databasetree;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nl.talvidor.riakadmin.objects.RiakDatabase;
import nl.talvidor.riakadmin.objects.RiakNode;

import org.json.JSONArray;

public class DatabaseNode extends AbstractTreeNode {

    private static final String NODE_NAME_KEY = "nodename";
    private static final String RING_MEMBERS_KEY = "ring_members";
    private String _dbURL;
    private String _nodeName;
    /**
     * Filled only in the constructor from the ring_members statistic; the list is returned
     * directly by getRiakNodes.
     */
    private Vector<RiakNode> _riakNodes;

    public DatabaseNode(RiakDatabase database, AbstractTreeNode treeNode) {

        super(treeNode);
        _dbURL = database.getURL();
        _riakNodes = new Vector<RiakNode>();

        try {
            Map<String, String> dbStats = database.getStats();
            // If the statistic is absent this stays null, and toString then shows the bare URL.
            _nodeName = dbStats.get(NODE_NAME_KEY);

            JSONArray ringMembers = new JSONArray(dbStats.get(RING_MEMBERS_KEY));
            for (int i = 0; i < ringMembers.length(); i++) {
                String nodeName = ringMembers.getString(i);
                // Ring members look like name@host or name@host:port; entries without an @ are
                // reported and skipped.
                if (nodeName.contains("@")) {
                    String[] nodeNameParts = nodeName.split("@");
                    String hostPort = nodeNameParts[1];
                    String host;
                    String port = "8098";
                    if (hostPort.contains(":")) {
                        String[] hostPortParts = hostPort.split(":");
                        host = hostPortParts[0];
                        port = hostPortParts[1];
                    } else {
                        host = hostPort;
                    }
                    _riakNodes.add(new RiakNode(nodeNameParts[0], host, port));
                } else {
                    System.err.println("The node name does not contain a @-sign.");
                }
            }


            // Buckets are listed only after the ring members, so an exception while parsing the
            // ring also leaves the node with no bucket children.
            List<String> bucketNames = database.listBuckets();
            for (String bucketName : bucketNames) {
                addBucket(bucketName);
            }

        } catch (Exception ex) {
            // The node is still built after a failure and keeps whatever ring members and buckets
            // were added before it.
            ex.printStackTrace();
        }
    }

    /**
     * Each call fetches fresh statistics through a new connection and makes one Property/Value row
     * per entry.
     */
    public Vector<Vector<String>> getStats() throws Exception {

        Vector<Vector<String>> data = new Vector<Vector<String>>();
        RiakDatabase database = new RiakDatabase(_dbURL);
        Map<String, String> stats = database.getStats();
        Set<Map.Entry<String, String>> entrySet = stats.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            Vector<String> row = new Vector<String>();
            row.add(entry.getKey());
            row.add(entry.getValue());
            data.add(row);
        }
        return data;
    }

    public String getName() {
        return this.toString();
    }

    @Override
    public String toString() {

        if (_nodeName != null) {
            return _nodeName + " (" + _dbURL + ")";
        } else {
            return _dbURL;
        }
    }

    public String getDBURL() {
        return _dbURL;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    public void addBucket(String bucketName) {
        _childNodes.add(new BucketNode(bucketName, this));
    }

    /**
     * Compares only the part before the @ in each ring member, so callers must pass that short
     * name rather than the full name@host form.
     */
    public boolean containsNode(String node) {
        for (RiakNode riakNode : _riakNodes) {
            if (riakNode.getName().equals(node)) {
                return true;
            }
        }
        return false;
    }

    public Vector<RiakNode> getRiakNodes() {
        return _riakNodes;
    }
}
