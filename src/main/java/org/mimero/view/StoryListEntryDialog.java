/*
 * A dialog collects story names typed one per line and hands them back as an array. The
 * constructor builds the components through initComponents. showDialog makes the dialog visible,
 * and for a modal dialog it returns once the window is gone. The OK handler is the only code that
 * sets result: it splits the text into trimmed, non-blank lines and disposes the window. Cancel
 * and the close box only dispose it, so result keeps the value it had before.
 */
package org.mimero.view;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Dialog for entering a list of story names, one per line.
 */
public class StoryListEntryDialog extends JDialog {

    /**
     * Stays null after Cancel or closing the window.
     */
    String[] result;

    /**
     * The modal flag goes straight to JDialog. With false, setVisible in showDialog returns at
     * once, so showDialog gives back result before the user can press anything.
     */
    public StoryListEntryDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * For a modal dialog, setVisible blocks until the dialog closes. Returns the non-empty lines,
     * or null when the dialog was cancelled.
     */
    public String[] showDialog() {
        setVisible(true);
        return result;
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtNovels = new JTextArea();
        btnOk = new JButton();
        btnCancel = new JButton();

        // Closing the window disposes it, which also ends a blocked modal setVisible call.
        // showDialog then returns without the OK handler having run.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Внести произведения списком");

        jLabel1.setText("Наименования произведений, по одному в строке:");

        // Forty columns and fifteen rows fix the text area's preferred size, which pack and the
        // scroll pane use for the initial window size.
        txtNovels.setColumns(40);
        txtNovels.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtNovels.setRows(15);
        jScrollPane1.setViewportView(txtNovels);

        btnOk.setText("Принять");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        btnCancel.setText("Отмена");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addComponent(jScrollPane1)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnOk)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnCancel)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnOk)
                        .addComponent(btnCancel))
                .addContainerGap()
        );

        // pack must run after the layout groups are set, because it sizes the window from their
        // preferred sizes.
        pack();
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        ArrayList<String> novels = new ArrayList<>();
        // Splitting on "\n" drops trailing empty strings, and the loop skips lines that are blank
        // after trimming. For example, "A\n\n B \n" yields "A" and "B". An empty text area splits
        // to a single empty string, so result becomes an empty array, not null. Duplicate names
        // are kept.
        for (String line : txtNovels.getText().split("\n")) {
            if (!line.trim().isEmpty()) {
                novels.add(line.trim());
            }
        }
        // result is assigned before dispose, so a modal showDialog that resumes after the dispose
        // already sees the list.
        result = novels.toArray(new String[0]);
        dispose();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * These fields are created in initComponents, and the handlers read txtNovels only after that
     * has run.
     */
    private JButton btnCancel;
    private JButton btnOk;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea txtNovels;
}
