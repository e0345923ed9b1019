/*
 * Main window of a Swing client for a Riak HTTP interface. It is split horizontally, with the
 * database tree on the left and, on the right, a swappable data area above a status line. Other
 * panels drive it through clearDataPanel and setDataPanelContent, and report through the static
 * setStatusMessage and showErrorMessage helpers. The status label is therefore shared by the whole
 * program once the first window has built it.
 */
package nl.talvidor.riakadmin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import nl.talvidor.riakadmin.panels.databasetree.TreePanel;

public class RiakAdmin extends JFrame {

	private static final int WINDOW_WIDTH = 800;
	private static final int WINDOW_HEIGHT = 600;

	private JPanel _dataPanel;
	/**
	 * Static so setStatusMessage can reach it without a window reference; it is null until
	 * createGUI runs, and building a second RiakAdmin would replace it.
	 */
	private static JLabel _statusMessage;

	public static void main(String[] args) {
		// A failing look-and-feel switch is reported but not fatal; the window is still built with
		// the default look.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			showErrorMessage(e);
		}
		new RiakAdmin();
	}

	public RiakAdmin() {
		super("Riak Admin");
		try {
			createGUI();
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
			pack();
			// A null component centres the window on the screen.
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			showErrorMessage(e);
		}
	}

	public void createGUI() {

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		// Add the database tree panel
		TreePanel treePanel = new TreePanel(this);
		splitPane.add(treePanel);

		// Right panel
		JPanel rightPanel = new JPanel(new BorderLayout());
		// Starts as a single space rather than empty so the label keeps one text line of height
		// before the first message arrives.
		_statusMessage = new JLabel(" ");
		_statusMessage.setHorizontalAlignment(SwingConstants.LEFT);
		_statusMessage.setForeground(_statusMessage.getBackground().darker().darker());
		_statusMessage.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(_statusMessage.getBackground(), 3),
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
		rightPanel.add(_statusMessage, BorderLayout.SOUTH);

		// Data panel
		_dataPanel = new JPanel(new BorderLayout());
		rightPanel.add(_dataPanel, BorderLayout.CENTER);

		splitPane.add(rightPanel);
		add(splitPane);
	}
	
	public void clearDataPanel() {
		// Each swap removes the previous content first and calls validate so the new child is laid
		// out in the BorderLayout centre slot.
		_dataPanel.removeAll();
		JLabel emptyLabel = new JLabel("Click on a bucket to view the data.");
		emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_dataPanel.add(emptyLabel, BorderLayout.CENTER);
		_dataPanel.validate();
	}
	
	public void setDataPanelContent(JComponent component) {
		_dataPanel.removeAll();
		_dataPanel.add(component, BorderLayout.CENTER);
		_dataPanel.validate();
	}
	
	/**
	 * Static and parented to null so it works before any window exists, as main uses it when the
	 * look and feel fails.
	 */
	public static void showErrorMessage(Exception e) {
		JPanel errorPanel = new JPanel(new BorderLayout());
		
		errorPanel.add(new JLabel("Oops, an error occured: " + e.getMessage()), BorderLayout.NORTH);
		errorPanel.add(new JLabel("Stacktrace:"), BorderLayout.CENTER);
		
		JPanel stackTracePanel = new JPanel();
		stackTracePanel.setLayout(new BoxLayout(stackTracePanel, BoxLayout.Y_AXIS));
		
		for (StackTraceElement ste : e.getStackTrace()) {
			stackTracePanel.add(new JLabel(ste.toString()));
		}
		
		JScrollPane scrollPane = new JScrollPane(stackTracePanel);
		scrollPane.setPreferredSize(new Dimension(600, 200));
		
		errorPanel.add(scrollPane, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(null, errorPanel, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public static void setStatusMessage(String statusMessage) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		// Text is prefixed with the current time as HH:mm:ss in square brackets.
		_statusMessage.setText("["+sdf.format(new Date())+"] " + statusMessage);
	}
}
