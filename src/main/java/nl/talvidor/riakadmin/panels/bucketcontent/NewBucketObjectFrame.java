/*
 * Shows a form window for writing one new key/value object into a fixed bucket. The store button's
 * action reads the form fields and writes them through the given database. Only after the write
 * succeeds does it append a key/value row to the caller's table model and clear the form, so the
 * window can take another entry. The window is built, packed and made visible inside the
 * constructor.
 */
package nl.talvidor.riakadmin.panels.bucketcontent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import layout.SpringUtilities;

import nl.talvidor.riakadmin.RiakAdmin;
import nl.talvidor.riakadmin.objects.RiakDatabase;
import nl.talvidor.riakadmin.objects.RiakStoreObject;

public class NewBucketObjectFrame extends JFrame {

    private RiakDatabase _database;
    private String _bucketName;
    /**
     * Owned by the caller: rows appended here show up in the caller's table without any further
     * refresh call.
     */
    private DefaultTableModel _tableModel;

    public NewBucketObjectFrame(RiakAdmin riakAdmin, RiakDatabase database, String bucketName, DefaultTableModel tableModel) {
        super("New data object");
        _database = database;
        _bucketName = bucketName;
        _tableModel = tableModel;

        // The components must exist before pack(), which sizes the frame from their preferred
        // sizes.
        createGUI();


        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(riakAdmin);
        setVisible(true);
    }

    private void createGUI() {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        JPanel formPanel = new JPanel();
        formPanel.setLayout(new SpringLayout());

        JLabel bucketNameLabel = new JLabel("Bucket");
        // The 100-pixel width widens the whole label column, since the compact grid gives every
        // cell in a column the widest preferred width found in it.
        bucketNameLabel.setPreferredSize(new Dimension(100, bucketNameLabel.getHeight()));
        formPanel.add(bucketNameLabel);
        formPanel.add(new JLabel(_bucketName));

        formPanel.add(new JLabel("Key"));
        final JTextField keyValue = new JTextField(10);
        formPanel.add(keyValue);

        formPanel.add(new JLabel("Content-type"));
        final JTextField contentTypeValue = new JTextField("text/plain", 10);
        formPanel.add(contentTypeValue);

        JLabel valueLabel = new JLabel("Value");
        valueLabel.setVerticalAlignment(SwingConstants.TOP);
        formPanel.add(valueLabel);

        final JTextArea valueValue = new JTextArea("");
        JScrollPane valueScrollPane = new JScrollPane(valueValue);
        valueScrollPane.setPreferredSize(new Dimension(400, 300));
        formPanel.add(valueScrollPane);

        // Four rows by two columns must match the eight components added above in label/field
        // pairs, so adding a field also means raising the row count.
        SpringUtilities.makeCompactGrid(formPanel, 4, 2, 5, 5, 5, 5);

        JPanel containerDetails = new JPanel(new BorderLayout());
        containerDetails.add(formPanel, BorderLayout.CENTER);
        centerPanel.add(containerDetails);


        JButton storeButton = new JButton(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                String key = keyValue.getText();
                String newValue = valueValue.getText();
                String contentType = contentTypeValue.getText();

                try {
                    RiakStoreObject riakStoreObject = new RiakStoreObject();
                    riakStoreObject.setContentType(contentType);
                    riakStoreObject.setKey(key);
                    riakStoreObject.setValue(newValue);
                    // The write comes first, so a failing store skips the table row and leaves the
                    // form contents in place for another try.
                    _database.store(_bucketName, riakStoreObject);

                    // Only key and value go into the row; the content type is stored but not shown
                    // in the table.
                    Vector<String> newRow = new Vector<String>();
                    newRow.add(key);
                    newRow.add(newValue);
                    _tableModel.addRow(newRow);

                    keyValue.setText("");
                    valueValue.setText("");
                    // After a store the content-type field holds application/octet-stream, not the
                    // text/plain it starts with.
                    contentTypeValue.setText("application/octet-stream");

                    RiakAdmin.setStatusMessage("New data item succesfully stored.");
                    JOptionPane.showMessageDialog(NewBucketObjectFrame.this, "New data object successfully stored.");
                } catch (Exception e) {
                    // The caught exception is swapped for a generic one, so its own message never
                    // reaches the error display.
                    RiakAdmin.showErrorMessage(new Exception("Error while adding data item."));
                }
            }
        });
        storeButton.setText("Store");
        centerPanel.add(storeButton);



        this.getContentPane().add(centerPanel);
    }
}
