/*
 * Lets the user create or edit a contest and its list of story titles in a Swing dialog, and
 * writes nothing to the database until OK is pressed. The constructor builds the widgets. Then
 * fillFormWithData either loads an existing contest's fields and its stories from the story table,
 * or starts a fresh contest with an empty list. The add, change, delete and bulk-entry buttons
 * edit the in-memory stories list and the JList model side by side, so row i on screen matches
 * stories element i. On OK the contest is inserted or updated, the stored stories of an existing
 * contest are deleted, every story in the list is inserted, and the parent form refreshes its
 * contest list.
 */
package org.mimero.view;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;
import org.mimero.controller.entity.SearchComparisonType;
import org.mimero.model.CDialog;
import org.mimero.model.CRecord;
import org.mimero.model.ContestDTO;
import org.mimero.model.SQLObjectFieldRepresentation;
import org.mimero.model.StoryDTO;

/**
 * Holds the dialog state between construction and OK: the contest being edited, the owning form to
 * refresh and the pending story list.
 */
public class ContestChangeDialog
        extends CDialog {

    /**
     * Contest being edited; it is never null after fillFormWithData, which creates an empty one
     * when the constructor received null.
     */
    ContestDTO contest;
    /**
     * Owning form, asked to reload its contest list after a successful save.
     */
    ContestForm parent;
    /**
     * Pending stories for the contest, kept in the same order as the rows of jListNovels; it is
     * assigned in fillFormWithData, so it is null until then.
     */
    ArrayList<StoryDTO> stories;
    /**
     * True only when the dialog started without a record; on OK it chooses insert over update and
     * skips deleting stored stories.
     */
    Boolean createNewContest = false;

    /**
     * Creates new form ContestChangeDialog
     *
     * @param parent the contest form that owns this dialog
     * @param modal whether the dialog is modal
     * @param record the contest to edit, or null to create a new one
     */
    public ContestChangeDialog(ContestForm parent, boolean modal, CRecord record) {
        // The record goes to the base dialog and is also kept here cast to ContestDTO, so a
        // non-null CRecord of another type throws ClassCastException.
        super(parent, modal, record);
        this.contest = (ContestDTO) record;
        this.parent = parent;
        // initComponents must run first, because fillFormWithData writes into the text fields and
        // replaces the list model, and the handlers rely on that DefaultListModel being in place.
        initComponents();
        fillFormWithData();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelName = new JLabel();
        txtContestName = new JTextField();
        jLabelAddress = new JLabel();
        txtAddress = new JTextField();
        btnAddNovels = new JButton();
        jSeparator1 = new JSeparator();
        btnOk = new JButton();
        btnCancel = new JButton();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListNovels = new JList<>();
        cmdAddNovel = new JButton();
        cmdChangeNovel = new JButton();
        cmdDeleteNovel = new JButton();

        // Closing the window only disposes it, so, like Cancel, it drops all unsaved edits.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Добавить/Изменить конкурс");

        jLabelName.setText("Наименование:");

        txtContestName.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N

        jLabelAddress.setText("Адрес конкурсной ветки форума:");

        txtAddress.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N

        btnAddNovels.setText("Внести произведения списком...");
        // Each button listener just forwards to a private handler below.
        btnAddNovels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddNovelsActionPerformed(evt);
            }
        });

        btnOk.setText("\u041e\u041a");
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

        jPanel1.setBorder(BorderFactory.createTitledBorder("Общий список произведений:"));

        jListNovels.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        jScrollPane1.setViewportView(jListNovels);

        cmdAddNovel.setText("Добавить...");
        cmdAddNovel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddNovelActionPerformed(evt);
            }
        });

        cmdChangeNovel.setText("Изменить...");
        cmdChangeNovel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdChangeNovelActionPerformed(evt);
            }
        });

        cmdDeleteNovel.setText("Удалить");
        cmdDeleteNovel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteNovelActionPerformed(evt);
            }
        });

        // Panel layout: the story list sits on the left at 386 px preferred width, with add,
        // change and delete stacked in a column on the right and stretched to one width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 386, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cmdDeleteNovel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(cmdAddNovel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(cmdChangeNovel, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // The flexible gap pushes delete to the bottom of the panel while add and change stay at
        // the top.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(cmdAddNovel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(cmdChangeNovel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(cmdDeleteNovel)))
                        .addContainerGap())
        );

        // Dialog layout, top to bottom: name and address fields, the story panel, the bulk-entry
        // button, a separator, then OK and Cancel at the two ends of the bottom row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(txtContestName)
                                .addComponent(txtAddress)
                                .addComponent(jSeparator1)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnOk)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnCancel))
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabelName)
                                                .addComponent(jLabelAddress)
                                                .addComponent(btnAddNovels))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabelName)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtContestName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelAddress)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btnAddNovels)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnCancel)
                                .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(8, 8, 8))
        );

        // Sizes the dialog to the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Replaces the whole story list with new unsaved stories named by the given titles, and keeps
     * duplicates as separate entries. Both the model and stories are cleared first, so a null
     * array leaves the dialog with no stories at all, and the stored stories of an existing
     * contest will then be deleted on OK. It requires fillFormWithData to have run, since it casts
     * the model and clears stories.
     */
    public void setNovels(final String[] novels) {
        ((DefaultListModel) jListNovels.getModel()).clear();
        stories.clear();
        if (novels != null) {
            DefaultListModel model = (DefaultListModel) jListNovels.getModel();
            for (String novel : novels) {
                putNewStoryDTOToArray(novel);
                model.addElement(novel);
            }
        }
    }

    /**
     * Loads the form from the contest passed in, or prepares a new one. For an existing contest
     * the stories come from the database; for a new contest the list starts empty and
     * createNewContest is set. A fresh DefaultListModel is then filled with the story names in
     * list order, which sets up the row-to-element match the handlers rely on.
     */
    private void fillFormWithData() {
        if (contest != null) {
            txtContestName.setText(contest.getContestName());
            txtAddress.setText(contest.getRootPageAddress());
            stories = getStories();
        } else {
            // The new DTO is bound to the contest table name; its fields stay unset until OK
            // copies the text fields into it.
            contest = new ContestDTO(DatabaseController.contestTableName);
            stories = new ArrayList<>();
            createNewContest = true;
        }

        DefaultListModel model = new DefaultListModel();
        for (StoryDTO story : stories) {
            model.addElement(story.getStoryName());
        }
        jListNovels.setModel(model);
    }

    /**
     * Queries the story table with a single EQUAL condition, comparing the TEXT column
     * DatabaseController.columnNameStory(3) with this contest's UID, and returns the matching rows
     * cast to a StoryDTO list. It runs when the dialog opens and again on OK to find the rows to
     * delete.
     */
    private ArrayList<StoryDTO> getStories () {
        SQLObjectFieldRepresentation searchComparison = new SQLObjectFieldRepresentation(1, DatabaseController.columnNameStory(3),
                contest.getUID(), FieldDataType.TEXT, SearchComparisonType.EQUAL);
        ArrayList<SQLObjectFieldRepresentation> searchComparisons = new ArrayList<>();
        searchComparisons.add(searchComparison);
        return (ArrayList<StoryDTO>)DatabaseController.getRecords(DatabaseController.getCurrentConnection(), DatabaseController.storyTableName, searchComparisons);
    }

    /**
     * Opens the modal bulk-entry dialog and replaces the current list with the titles it returns.
     */
    private void btnAddNovelsActionPerformed(ActionEvent evt) {
        StoryListEntryDialog dialog = new StoryListEntryDialog(this, true);
        String[] s = dialog.showDialog();
        setNovels(s);
    }

    /**
     * Discards all edits; nothing has been written to the database yet.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        // The warning appears only when both fields are empty, so a contest with just a name or
        // just an address is accepted.
        if (txtContestName.getText().isEmpty() && txtAddress.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Наименование конкурса и адрес конкурсной странички не заполнены!",
                    "Запись конкурса", JOptionPane.WARNING_MESSAGE);
            return;
        }
        contest.setContestName(txtContestName.getText());
        contest.setRootPageAddress(txtAddress.getText());

        // A new contest is inserted. An existing one is updated, and then every story stored for
        // it is deleted, because the edited list may have renamed, removed or added entries; the
        // full list is inserted again below.
        if (createNewContest) {
            DatabaseController.insertRecord(contest);
        } else {
            DatabaseController.updateRecord(contest);
            // The rows to delete are reloaded from the database rather than taken from stories,
            // because removed entries are gone from the in-memory list but still exist in the
            // table.
            ArrayList<StoryDTO> oldStories = getStories();
            for (StoryDTO story: oldStories) {
                DatabaseController.deleteRecordByID(DatabaseController.storyTableName, story.getUID());
            }
        }

        // Every pending story is inserted, including the ones first loaded from the database,
        // which were just deleted above.
        for (StoryDTO story: stories) {
            DatabaseController.insertRecord(story);
        }
        // The parent is refreshed before closing so the saved contest shows there.
        parent.updateContestList();
        dispose();
    }

    /**
     * Creates an unsaved story linked to the contest by the UID the contest holds at this moment,
     * and appends it. Callers append the matching row to the list model themselves.
     */
    private void putNewStoryDTOToArray(String storyName) {
        StoryDTO newStory = new StoryDTO(DatabaseController.storyTableName);
        newStory.setContest(contest.getUID());
        newStory.setStoryName(storyName);
        stories.add(newStory);
    }

    private void cmdAddNovelActionPerformed(ActionEvent evt) {
        String result = JOptionPane.showInputDialog(this, "Введите название произведения:");
        // Cancel returns null, and an empty entry is ignored; either leaves both lists unchanged.
        if (null == result || result.isEmpty()) {
            return;
        }
        // The story is appended to both lists at the end so the indexes stay matched.
        putNewStoryDTOToArray(result);
        DefaultListModel model = (DefaultListModel) jListNovels.getModel();
        model.addElement(result);
    }

    private void cmdChangeNovelActionPerformed(ActionEvent evt) {
        DefaultListModel model = (DefaultListModel) jListNovels.getModel();
        // With nothing selected there is no index to edit.
        if (jListNovels.isSelectionEmpty()) {
            return;
        }
        int index = jListNovels.getSelectedIndex();
        // The prompt is prefilled with the current title, and the selected list index is used
        // directly on stories because the two lists share order.
        String result = JOptionPane.showInputDialog(this, "Введите новое название произведения:",
                stories.get(index).getStoryName());
        if (null == result || result.isEmpty()) {
            return;
        }
        // Renames the DTO and the visible row at the same index; the database changes only on OK.
        stories.get(index).setStoryName(result);
        model.setElementAt(result, index);
    }

    private void cmdDeleteNovelActionPerformed(ActionEvent evt) {
        DefaultListModel model = (DefaultListModel) jListNovels.getModel();
        if (jListNovels.isSelectionEmpty()) {
            return;
        }
        int index = jListNovels.getSelectedIndex();
        // Asks for confirmation and shows the title; any answer but Yes, including closing the
        // prompt, keeps the story.
        int result = JOptionPane.showConfirmDialog(this, "Удалить это произведение: " +
                stories.get(index).getStoryName() + "?", "Подтвердить удаление", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        // Removes the story from both lists at the same index. For an existing contest the stored
        // row goes away on OK, when all its stories are deleted and rewritten.
        stories.remove(index);
        model.remove(index);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAddNovels;
    private JButton btnCancel;
    private JButton btnOk;
    private JButton cmdAddNovel;
    private JButton cmdChangeNovel;
    private JButton cmdDeleteNovel;
    private JLabel jLabelAddress;
    private JLabel jLabelName;
    /**
     * Rows mirror the stories list by index; the model is the DefaultListModel set in
     * fillFormWithData.
     */
    private JList<String> jListNovels;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextField txtAddress;
    private JTextField txtContestName;
    // End of variables declaration//GEN-END:variables
}
