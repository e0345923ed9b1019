/*
 * Names a Riak node as dbName@nodeAddress for display and turns its stats into two-column rows of
 * [name, value], the Vector form DefaultTableModel accepts.
 */
package nl.talvidor.riakadmin.objects;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public class RiakNode {

	private final String _dbName;
	private String _nodeAddress;
	
	public RiakNode(String dbName, String nodeAddress, String port) {
		_dbName = dbName;
		_nodeAddress = nodeAddress;
	}
	
	public Vector<Vector<String>> getStats() throws Exception {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		// nodeAddress serves as the full base URL here, so it must include the scheme and a
		// trailing slash.
		Map<String, String> stats = new RiakDatabase(_nodeAddress).getStats();
		Iterator<Entry<String, String>> sit = stats.entrySet().iterator();
		while (sit.hasNext()) {
			Vector<String> row = new Vector<String>();
			Entry<String, String> stat = sit.next();
			row.add(stat.getKey());
			row.add(stat.getValue());
			rows.add(row);
		}

		return rows;
	}

	public String toString() {
		return getName();
	}

	public String getName() {
		return _dbName + "@" + _nodeAddress;
	}

}
