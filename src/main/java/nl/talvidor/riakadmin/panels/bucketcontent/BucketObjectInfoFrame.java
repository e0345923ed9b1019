/*
 * Separate window for one object, which it fetches once. It shows the key, content type and value
 * in an editable form, the response headers as metadata and the Link entries in a table. The Store
 * button writes a new object, built from the form, with RiakDatabase.store and then refreshes the
 * bucket list in the main window. The fields must be set before createGUI, since every tab reads
 * them while it is built.
 */
package nl.talvidor.riakadmin.panels.bucketcontent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import layout.SpringUtilities;

import nl.talvidor.riakadmin.RiakAdmin;
import nl.talvidor.riakadmin.objects.RiakDatabase;
import nl.talvidor.riakadmin.objects.RiakStoreObject;

public class BucketObjectInfoFrame extends JFrame {

	private static final int WINDOW_WIDTH = 500;
	private static final int WINDOW_HEIGHT = 500;

	RiakAdmin _riakAdmin;
	private RiakDatabase _database;
	private String _bucketName;
	private String _key;

	public BucketObjectInfoFrame(RiakAdmin riakAdmin, RiakDatabase database, String bucketName, String key) {
		super("Object information (" + key + ")");
		_riakAdmin = riakAdmin;
		_database = database;
		_bucketName = bucketName;
		_key = key;
		createGUI();
		// Disposing on close shuts only this window, while the main window uses EXIT_ON_CLOSE.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
		pack();
		// Placed centred over the main window.
		setLocationRelativeTo(riakAdmin);
		setVisible(true);
	}

	private void createGUI() {

		// Fetch the data object from the database
		RiakStoreObject rso = _database.fetch(_bucketName, _key);

		// Create the main tabbed panel
		JTabbedPane tabs = new JTabbedPane();

		// Add tabs
		tabs.addTab("Properties", getPropertyTab(rso));
		// All three tabs read the same fetched snapshot, so they show the object as it was when
		// the window opened.
		tabs.addTab("Meta-data", getMetaDataTab(rso));
		tabs.addTab("Links", getLinksTab(rso));

		add(tabs);
	}

	private JPanel getPropertyTab(RiakStoreObject rso) {
		
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new SpringLayout());

		JLabel bucketLabel = new JLabel("Bucket");
		bucketLabel.setPreferredSize(new Dimension(100, bucketLabel.getHeight()));
		formPanel.add(bucketLabel);
		formPanel.add(new JLabel(_bucketName));

		JLabel keyLabel = new JLabel("Key");
		formPanel.add(keyLabel);
		formPanel.add(new JLabel(_key));

		JLabel contentTypeLabel = new JLabel("Content-type");
		formPanel.add(contentTypeLabel);
		// Pre-filled from the fetched Content-Type header; whatever is typed here is sent as both
		// Content-Type and Accept on store.
		final JTextField contentTypeValue = new JTextField(rso.getContentType());
		formPanel.add(contentTypeValue);

		JLabel valueLabel = new JLabel("Value");
		valueLabel.setVerticalAlignment(SwingConstants.TOP);
		formPanel.add(valueLabel);
		JPanel formValuePanel = new JPanel(new BorderLayout());
		final JTextArea valueArea = new JTextArea(rso.getValue());
		JScrollPane scrollValue = new JScrollPane(valueArea);
		scrollValue.setPreferredSize(new Dimension(400, 400));
		formValuePanel.add(scrollValue, BorderLayout.CENTER);
		JPanel formValueToolBar = new JPanel();

		JButton storeButton = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				
				// Store the updated (!) value in the database
				String updatedValue = valueArea.getText();
				String updatedContentType = contentTypeValue.getText();
				
				// The fresh object holds only content type, key and value, so the PUT carries no
				// links or meta from the fetched object.
				RiakStoreObject objectToStore = new RiakStoreObject();

				try {
					objectToStore.setContentType(updatedContentType);
					objectToStore.setKey(_key);
					objectToStore.setValue(updatedValue);
					
					_database.store(_bucketName, objectToStore);
					// The full new value is echoed in the status line, and then the main panel is
					// replaced with a reloaded bucket table.
					RiakAdmin.setStatusMessage("Value for key '"+_key+"' successfully updated ("+_key+" => "+updatedValue+").");
					
					// Trigger a refresh of the bucketTab on top
					_riakAdmin.setDataPanelContent(new BucketContentPanel(_riakAdmin, _database, _bucketName));
					JOptionPane.showMessageDialog(BucketObjectInfoFrame.this, "Content-Type and Value successfully updated.");
					
				} catch(Exception e) {
					e.printStackTrace();
					// The real exception is printed; the dialog shows only a generic message.
					RiakAdmin.showErrorMessage(new Exception("Error while storing new value in database."));
				}
			}
		});
		storeButton.setText("Store");

		formValueToolBar.add(storeButton);
		formValuePanel.add(formValueToolBar, BorderLayout.SOUTH);
		formPanel.add(formValuePanel);

		// The 4 by 2 grid must match the eight components added above, one label/value pair per
		// row.
		SpringUtilities.makeCompactGrid(formPanel, 4, 2, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad
		
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(formPanel, BorderLayout.CENTER);
		return wrapper;
		
	}

	private JPanel getMetaDataTab(RiakStoreObject rso) {
		JPanel metaPanel = new JPanel(new BorderLayout());
		
		// Header order from the HashMap is unspecified; the sorter lets the user order rows by
		// clicking a column header.
		Map<String, String> rowMetaData = rso.getMeta();
		Vector<Vector<String>> metadata = new Vector<Vector<String>>();
		Iterator<String> mit = rowMetaData.keySet().iterator();
		while(mit.hasNext()) {
			String key = mit.next();
			Vector<String> row = new Vector<String>();
			row.add(key);
			row.add(rowMetaData.get(key));
			metadata.add(row);
		}
		Vector<String> columns = new Vector<String>();
		columns.add("Key");
		columns.add("Value");
		TableModel mtablemodel = new DefaultTableModel(metadata, columns);
		JTable table = new JTable(mtablemodel);
		TableRowSorter<TableModel> mrowsorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(mrowsorter);
		
		metaPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		metaPanel.setBorder(BorderFactory.createLineBorder(metaPanel.getBackground(), 10));
		
		return metaPanel;
	}

	private JPanel getLinksTab(RiakStoreObject rso) {
		JPanel rawLinkPanel = new JPanel(new BorderLayout());
		
		// Keys are the first part of each Link entry and values the part after "; ", shown as
		// Object-Key and Tag.
		Map<String, String> rowLinkData = rso.getLinks();
		Vector<Vector<String>> linkdata = new Vector<Vector<String>>();
		Iterator<String> lit = rowLinkData.keySet().iterator();
		while(lit.hasNext()) {
			String key = lit.next();
			Vector<String> row = new Vector<String>();
			row.add(key);
			row.add(rowLinkData.get(key));
			linkdata.add(row);
		}
		Vector<String> columns = new Vector<String>();
		columns.add("Object-Key");
		columns.add("Tag");
		TableModel ltablemodel = new DefaultTableModel(linkdata, columns);
		JTable table = new JTable(ltablemodel);
		TableRowSorter<TableModel> lrowsorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(lrowsorter);
		
		rawLinkPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		JPanel addLinkPanel = new JPanel();
		// This titled panel holds no input components.
		addLinkPanel.setBorder(BorderFactory.createTitledBorder("Add link"));
		
		rawLinkPanel.add(addLinkPanel, BorderLayout.SOUTH);
		rawLinkPanel.setBorder(BorderFactory.createLineBorder(rawLinkPanel.getBackground(), 10));
		return rawLinkPanel;
	}
}
