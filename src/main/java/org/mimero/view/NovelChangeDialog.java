/*
 * Lets the user rename the stories of one group and change their image addresses, writing each
 * edit back to the database. The constructor takes the record as the group, builds the widgets,
 * and then loads the group's stories into the list. The list model and the stories field hold the
 * same entries in the same order, so a selected list index picks out the matching story. Selecting
 * an entry copies its name and image address into the two text fields. The apply button writes
 * those fields back into both the list entry and the story, then updates the record.
 */
package org.mimero.view;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;
import org.mimero.controller.entity.SearchComparisonType;
import org.mimero.model.CDialog;
import org.mimero.model.CRecord;
import org.mimero.model.GroupDTO;
import org.mimero.model.SQLObjectFieldRepresentation;
import org.mimero.model.StoryDTO;

public class NovelChangeDialog extends CDialog {

    /**
     * Group whose stories are shown, taken from the constructor's record; that record must be a
     * GroupDTO or the cast throws ClassCastException.
     */
    GroupDTO group;
    /**
     * Stories loaded for the group, kept index-aligned with the list model so that list position i
     * is always stories.get(i).
     */
    ArrayList<StoryDTO> stories;

    public Frame parentFrame;

    /**
     * The group must be set first because the story query reads its UID. initComponents must run
     * before fillFormWithData, because loading sets the model on jListNovels, which exists only
     * after initComponents.
     */
    public NovelChangeDialog(Frame parent, boolean modal, CRecord cRecord){
        super(parent, modal, cRecord);
        parentFrame = parent;
        group = (GroupDTO)cRecord;
        initComponents();
        fillFormWithData();
    }

    /**
     * For a modal dialog setVisible blocks until the dialog is closed; the returned string is
     * always empty.
     */
    public String showDialog() {
        setVisible(true);
        return "";
    }

    /**
     * Replaces both the stories field and the list model in one pass, one entry per story name in
     * the order the query returned them, which keeps the two aligned; with no stories the list is
     * simply empty.
     */
    private void fillFormWithData(){
        stories = getStories();
        DefaultListModel model = new DefaultListModel();
        for (StoryDTO story : stories){
            model.addElement(story.getStoryName());
        }
        jListNovels.setModel(model);

    }

    /**
     * Queries the story table with a single condition: the column given by columnNameStory(4) must
     * equal the group's UID, compared as text. The result is cast to a list of StoryDTO, so
     * getRecords must return that type for this table.
     */
    private ArrayList<StoryDTO> getStories(){
        SQLObjectFieldRepresentation searchComparison = new SQLObjectFieldRepresentation(
                1, DatabaseController.columnNameStory(4),
                group.getUID(), FieldDataType.TEXT, SearchComparisonType.EQUAL);
        ArrayList<SQLObjectFieldRepresentation> searchComparisons = new ArrayList<>();
        searchComparisons.add(searchComparison);
        return  (ArrayList<StoryDTO>)DatabaseController.
                getRecords(DatabaseController.getCurrentConnection(),
                        DatabaseController.storyTableName, searchComparisons);
    }


    /**
     * Builds and lays out the widgets: the scrolling story list on top, a titled panel below it
     * holding the name and image-address fields and the apply button, and the close button at the
     * bottom right; pack then sizes the dialog from the preferred sizes set here.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jListNovels = new JList<String>();
        jPanel1 = new JPanel();
        cmdApplyChanges = new JButton();
        txtNovelName = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtImageWebAddress = new JTextField();
        cmdClose = new JButton();

        // Closing from the window frame disposes the dialog, the same as the close button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Изменить произведения");

        jListNovels.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        // Every selection change refills the edit fields from the selected story.
        jListNovels.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListNovelsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jListNovels);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Изменить выделенное произведение"));

        cmdApplyChanges.setText("Принять изменения");
        cmdApplyChanges.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdApplyChangesActionPerformed(evt);
            }
        });

        txtNovelName.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N

        jLabel2.setText("Наименование:");

        jLabel3.setText("Адрес картинки:");

        txtImageWebAddress.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N

        // Both labels get a flexible gap and both fields a fixed 349-pixel width, so the two
        // fields line up on their right edges whatever the label widths are.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
                .addComponent(txtNovelName, GroupLayout.PREFERRED_SIZE, 349, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(txtImageWebAddress, GroupLayout.PREFERRED_SIZE, 349, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(cmdApplyChanges)
                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(txtNovelName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel3)
                .addComponent(txtImageWebAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdApplyChanges)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cmdClose.setText("Закрыть");
        cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(cmdClose))
                .addComponent(jScrollPane1))
                .addContainerGap())
        );
        // The list is the only part here with an unbounded maximum height (preferred 163), so when
        // the dialog is resized it takes all the extra height while the panel and the close button
        // keep their preferred heights.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdClose)
                .addContainerGap())
        );

        getAccessibleContext().setAccessibleDescription("");

        pack();
    }

    private void cmdCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Writes the name field into the selected list entry and both fields into the matching story,
     * then persists the story with updateRecord. The list entry changes before the database call,
     * so it already shows the new name whatever the update does.
     */
    private void cmdApplyChangesActionPerformed(ActionEvent evt) {
        // nothing to apply without a selected story
        if (jListNovels.getSelectedIndex() < 0) {
            return;
        }
        DefaultListModel model = (DefaultListModel)jListNovels.getModel();
        model.setElementAt(txtNovelName.getText(), jListNovels.getSelectedIndex());
        StoryDTO story = stories.get(jListNovels.getSelectedIndex());
        story.setStoryName(txtNovelName.getText());
        story.setImageAddress(txtImageWebAddress.getText());
        DatabaseController.updateRecord(story);
    }

    /**
     * Returns early when nothing is selected, for example after the selection is cleared, so
     * stories.get is never called with -1. Otherwise it copies the selected story's name and image
     * address into the fields, replacing any unapplied edits there.
     */
    private void jListNovelsValueChanged(ListSelectionEvent evt) {
        if (jListNovels.getSelectedIndex() < 0) {
            return;
        }
        txtNovelName.setText(stories.get(jListNovels.getSelectedIndex()).getStoryName());
        txtImageWebAddress.setText(stories.get(jListNovels.getSelectedIndex()).getImageAddress());
    }

    private JButton cmdApplyChanges;
    private JButton cmdClose;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JList<String> jListNovels;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField txtImageWebAddress;
    private JTextField txtNovelName;
}
