package nl.talvidor.riakadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.table.TableModel;

import nl.talvidor.riakadmin.objects.RiakDatabase;
import nl.talvidor.riakadmin.objects.RiakStoreObject;
import nl.talvidor.riakadmin.panels.bucketcontent.BucketContentPanel;
import nl.talvidor.riakadmin.panels.databasetree.DatabaseNode;
import nl.talvidor.riakadmin.panels.databasetree.RootNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import riak.RiakStandIn;

/**
 * The jobs that reach Riak, through the program's own classes, against the Riak stand-in on a
 * free port.
 */
public class RiakAdminJobsTest {

	private RiakStandIn _node;
	private String _url;
	private RiakDatabase _database;

	@Before
	public void startNode() throws Exception {
		// Port 0 asks the system for a free port, so getPort is needed to learn the real one.
		_node = new RiakStandIn(0);
		// The trailing slash matters: the node label checked below repeats this exact string.
		_url = "http://127.0.0.1:" + _node.getPort() + "/";
		_database = new RiakDatabase(_url);
	}

	@After
	public void stopNode() {
		_node.stop();
	}

	private void store(String bucket, String key, String contentType, String value) throws Exception {
		RiakStoreObject rso = new RiakStoreObject();
		rso.setKey(key);
		rso.setContentType(contentType);
		rso.setValue(value);
		_database.store(bucket, rso);
	}

	@Test
	public void addDatabaseShowsNodeNameAndBuckets() throws Exception {
		store("animals", "cat", "text/plain", "meow");
		store("plants", "oak", "text/plain", "tree");

		RootNode root = new RootNode();
		// A second RiakDatabase on the same URL, so the tree reads only what the node holds.
		root.addDatabase(new RiakDatabase(_url));

		DatabaseNode databaseNode = (DatabaseNode) root.getChildAt(0);
		// The label is the node name taken from the stats, followed by the URL in parentheses.
		assertEquals("riak@127.0.0.1 (" + _url + ")", databaseNode.toString());
		assertEquals(2, databaseNode.getChildCount());
		assertEquals("animals", databaseNode.getChildAt(0).toString());
		assertEquals("plants", databaseNode.getChildAt(1).toString());
		assertTrue(databaseNode.containsNode("riak@127.0.0.1"));

		// Add bucket: a tree node only, empty until an object is stored in it.
		databaseNode.addBucket("new");
		assertEquals("new", databaseNode.getChildAt(2).toString());
		assertEquals(0, new BucketContentPanel(null, _database, "new").getTableModel("new").getRowCount());
	}

	@Test
	public void unreachableDatabaseShowsOnlyItsURL() throws Exception {
		// With the node stopped, stats cannot be read, and the label falls back to the bare URL
		// with no bucket children.
		_node.stop();
		RootNode root = new RootNode();
		root.addDatabase(new RiakDatabase(_url));

		assertEquals(_url, root.getChildAt(0).toString());
		assertEquals(0, root.getChildAt(0).getChildCount());
	}

	@Test
	public void databaseStatisticsListTheNodeStats() throws Exception {
		RootNode root = new RootNode();
		root.addDatabase(new RiakDatabase(_url));
		// The object is stored after the tree node exists, yet the stats show one put, so getStats
		// must read the node when it is called.
		store("animals", "cat", "text/plain", "meow");

		String stats = ((DatabaseNode) root.getChildAt(0)).getStats().toString();
		assertTrue(stats, stats.contains("[nodename, riak@127.0.0.1]"));
		assertTrue(stats, stats.contains("[node_puts, 1]"));
	}

	@Test
	public void bucketTableShowsKeysAndValues() throws Exception {
		// The embedded newline checks that the table keeps a multi-line value whole in one cell.
		store("animals", "cat", "text/plain", "meow\npurr");
		store("animals", "dog", "text/plain", "woof");

		TableModel model = new BucketContentPanel(null, _database, "animals").getTableModel("animals");
		assertEquals(2, model.getRowCount());
		assertEquals("cat", model.getValueAt(0, 0));
		assertEquals("meow\npurr", model.getValueAt(0, 1));
		assertEquals("dog", model.getValueAt(1, 0));
		assertEquals("woof", model.getValueAt(1, 1));
	}

	@Test
	public void bucketTableStopsAfter101Rows() throws Exception {
		// %03d gives key000 to key104, so name order matches number order.
		for (int i = 0; i < 105; i++) {
			store("many", String.format("key%03d", i), "text/plain", "value" + i);
		}

		TableModel model = new BucketContentPanel(null, _database, "many").getTableModel("many");
		// The table shows 101 object rows plus one marker row at index 101, whose second cell
		// carries the full count of 105.
		assertEquals(102, model.getRowCount());
		assertEquals("... more data", model.getValueAt(101, 0));
		assertEquals("total:105", model.getValueAt(101, 1));
	}

	@Test
	public void storedObjectIsFetchedWithContentTypeMetaDataAndUpLink() throws Exception {
		store("notes", "memo", "text/plain", "first\nsecond");

		RiakStoreObject rso = _database.fetch("notes", "memo");
		assertEquals("first\nsecond", rso.getValue());
		assertEquals("text/plain", rso.getContentType());
		assertEquals("</buckets/notes>; rel=\"up\"", rso.getMeta().get("Link"));
		assertEquals("rel=\"up\"", rso.getLinks().get("</buckets/notes>"));

		// Storing it back unchanged, as the Edit object window does, keeps the value as it was.
		store("notes", "memo", rso.getContentType(), rso.getValue());
		assertEquals("first\nsecond", _database.fetch("notes", "memo").getValue());
	}

	/**
	 * Any exception passes, because the test only checks that the store fails.
	 */
	@Test(expected = Exception.class)
	public void storeToUnreachableDatabaseThrows() throws Exception {
		_node.stop();
		store("notes", "memo", "text/plain", "lost");
	}

	@Test
	public void fetchOfMissingKeyReturnsNull() {
		assertNull(_database.fetch("notes", "missing"));
	}

	@Test
	public void deletedObjectsLeaveTheBucket() throws Exception {
		store("animals", "cat", "text/plain", "meow");
		store("animals", "dog", "text/plain", "woof");

		_database.delete("animals", "cat");
		// The key list prints like a List, with only dog left.
		assertEquals("[dog]", _database.getKeyList("animals").toString());
		assertNull(_database.fetch("animals", "cat"));
	}
}
