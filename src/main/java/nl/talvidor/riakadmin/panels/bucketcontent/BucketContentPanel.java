/*
 * Lists a bucket's keys with their values in a sortable, read-only table and offers buttons to
 * create, edit and delete objects. Loading happens once, in the constructor, through
 * getTableModel: one key-list request, then one GET per key. Editing opens a
 * BucketObjectInfoFrame. After deletions the panel replaces itself in the main window with a
 * freshly loaded copy, which is how the view refreshes.
 */
package nl.talvidor.riakadmin.panels.bucketcontent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import nl.talvidor.riakadmin.RiakAdmin;
import nl.talvidor.riakadmin.objects.RiakDatabase;

public class BucketContentPanel extends JPanel {

	private RiakAdmin _riakAdmin;
	private RiakDatabase _database;
	private String _bucketName;
	
	/**
	 * Set as a side effect of getTableModel while the table is built, before any button can use
	 * it; the New object button hands it on.
	 */
	private DefaultTableModel _bucketTableModel;
	private JTable _bucketTable;

	public BucketContentPanel(final RiakAdmin riakAdmin, final RiakDatabase database, final String bucketName) {
		_riakAdmin = riakAdmin;
		_database = database;
		_bucketName = bucketName;

		setLayout(new BorderLayout());
		
		// Create a tabbed pane for the data explorer
		final JTabbedPane ctabs = new JTabbedPane();
		
		// Explore tab
		JPanel exploreTab = new JPanel(new BorderLayout());
		PlainTextCellRenderer plainTextCellRenderer = new PlainTextCellRenderer();
		// Every cell uses the same renderer instance, which turns off Swing's HTML rendering so
		// stored values starting with <html> show as plain text.
		_bucketTable = new JTable(getTableModel(_bucketName)) {
			public TableCellRenderer getCellRenderer(int row, int column) {
				return plainTextCellRenderer;
			};
		};
		_bucketTable.getColumnModel().getColumn(1).setPreferredWidth(400);
		_bucketTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		// With a sorter, view order can differ from model order, but JTable.getValueAt takes view
		// indices, so the key read from column 0 matches the clicked or selected row.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_bucketTable.getModel());
		_bucketTable.setRowSorter(sorter);
		_bucketTable.addMouseListener(new MouseListener() {
			
			public void mouseReleased(MouseEvent e) {
			}
			
			public void mousePressed(MouseEvent e) {
			}
			
			public void mouseExited(MouseEvent e) {
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			public void mouseClicked(MouseEvent e) {
				// Only a double click opens the object; single clicks just select.
				if (e.getClickCount() == 2) {
					int row = _bucketTable.rowAtPoint(e.getPoint());
					String key = _bucketTable.getValueAt(row, 0).toString();
					// Open a new window that allows for value view/edit and link editing
					new BucketObjectInfoFrame(_riakAdmin, _database, _bucketName, key);
				}
			}
		});
		
		JScrollPane bucketScrollPane = new JScrollPane(_bucketTable);
		bucketScrollPane.setBorder(BorderFactory.createTitledBorder("Explore"));

		exploreTab.add(bucketScrollPane, BorderLayout.CENTER);
		
		JPanel buttonsPanel = new JPanel();
		
		JButton newObjectButton = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Open an empty data object...
				new NewBucketObjectFrame(_riakAdmin, _database, _bucketName, _bucketTableModel);
			}
		});
		newObjectButton.setText("New object");
		buttonsPanel.add(newObjectButton);

		JButton open = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Open the selected data object...
				if(_bucketTable.getSelectedRowCount() > 1) {
					// More than one selected row is refused here; with none selected a prompt is
					// shown, and exactly one row opens its object.
					JOptionPane.showMessageDialog(_riakAdmin, "You can only edit one data object at a time!");
				} else if (_bucketTable.getSelectedRow() >= 0) {
					int row = _bucketTable.getSelectedRow();
					if(row >= 0) {
						String key = _bucketTable.getValueAt(row, 0).toString();
						try {
							new BucketObjectInfoFrame(_riakAdmin, _database, _bucketName, key);
						} catch (Exception e) {
							RiakAdmin.showErrorMessage(e);
						} 
					}
				} else {
					JOptionPane.showMessageDialog(_riakAdmin, "Please select a data object to edit.");
				}
			}
		});
		open.setText("Edit object");
		buttonsPanel.add(open);

		JButton delete = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Delete the data object...
				if(_bucketTable.getSelectedRowCount() >= 1) {
					int result = JOptionPane.showConfirmDialog(_riakAdmin, "Are you sure you want to delete the selected data objects?", "Delete data objects", JOptionPane.YES_NO_OPTION);
					if(result == JOptionPane.YES_OPTION) {
						// Row indices are copied before the selection is cleared; getValueAt then
						// reads from the table, not from the selection.
						int[] selectedRows = _bucketTable.getSelectedRows();
						_bucketTable.clearSelection();
						int deleted = 0;
						try {
							// Keys are deleted one by one; the first failure stops the loop and
							// shows the error, so deleted counts only the objects removed before
							// it.
							for(int row : selectedRows) {
								String key = _bucketTable.getValueAt(row, 0).toString();
								_database.delete(_bucketName, key);
								deleted++;
							}
						} catch (Exception e) {
							RiakAdmin.showErrorMessage(e);
						}
						// Trigger a refresh of this panel
						_riakAdmin.setDataPanelContent(new BucketContentPanel(_riakAdmin, _database, _bucketName));
						// The panel was just rebuilt from a fresh key list, whether or not every
						// delete succeeded.
						RiakAdmin.setStatusMessage("Successfully deleted "+deleted+" object(s) from the bucket.");
					}
				} else {
					JOptionPane.showMessageDialog(_riakAdmin, "Please select one or more data objects to delete.");
				}
			}
		});
		delete.setText("Delete object(s)");
		buttonsPanel.add(delete);

		exploreTab.add(buttonsPanel, BorderLayout.SOUTH);

		ctabs.addTab("Data", exploreTab);
		
		ctabs.setBorder(BorderFactory.createLineBorder(ctabs.getBackground(), 5));
		
		add(ctabs, BorderLayout.CENTER);
	}
	
	public TableModel getTableModel(String bucket) {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();

		// Each key triggers its own value request, so load time grows with the number of keys
		// shown.
		List<String> keyList = _database.getKeyList(_bucketName);
		for(String key : keyList) {
			String value = _database.getValue(_bucketName, key);
			// getValue returns null when its request fails, so such keys are dropped from the rows
			// but still counted in the total below.
			if(value == null) continue; // These empty values are not displayed
			
			Vector<String> row = new Vector<String>();
			row.add(key);
			row.add(value);
			rows.add(row);
			
			// The check runs after adding, so loading stops at 101 data rows plus a marker row;
			// e.g. 250 keys give 101 rows and "total:250".
			if(100 < rows.size()) {
				Vector<String> moreDataRow = new Vector<String>();
				moreDataRow.add("... more data");
				moreDataRow.add("total:"+keyList.size());
				rows.add(moreDataRow);
				break;
			}
		}

		Vector<String> columns = new Vector<String>();
		columns.add("Key");
		columns.add("Value");
		
		_bucketTableModel = new DefaultTableModel(rows, columns) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// No cell can be edited in place; changes go through the object window.
				return false;
			}
		};
		
		return _bucketTableModel;
	}
	
	static class PlainTextCellRenderer extends DefaultTableCellRenderer{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component result = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// DefaultTableCellRenderer is itself a JLabel, so the check holds; html.disable keeps
			// markup in values from being interpreted.
			if (result instanceof JLabel) {
				((JLabel)result).putClientProperty("html.disable", Boolean.TRUE);
			}
			return result;
		}
	}
}
