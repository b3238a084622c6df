/*
 * Builds text exports for one group in a read-only text area, and the user can copy that text to
 * the system clipboard. One button assembles a page in bracket-tag markup for a curator's blog,
 * framed by the group's curator template. It holds the group image, per-story review counts,
 * reviewer counts, the top reviewers, each story's reviews that are not skipped, and any reviews
 * of the group as a whole. The other button writes only the statistics as plain lines. Each click
 * builds a new Statistics object from the group, so nothing is cached between clicks.
 */
package org.mimero.view;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.TextProcessor;
import org.mimero.controller.util.DataClient;
import org.mimero.model.CDialog;
import org.mimero.model.CRecord;
import org.mimero.model.CuratorTemplateDTO;
import org.mimero.model.GroupDTO;
import org.mimero.model.ReviewDTO;
import org.mimero.model.Statistics;
import org.mimero.model.StoryDTO;

public class OutputDialog extends CDialog {

    /**
     * Group being exported; the constructor's record must be a GroupDTO or the cast throws.
     */
    GroupDTO group;

    /**
     * Creates new form OutputDialog
     */
    public OutputDialog(Frame parent, boolean modal, CRecord cRecord) {
        super(parent, modal, cRecord);
        group = (GroupDTO)cRecord;
        initComponents();
        // Replaces the generic title set inside initComponents with one that names the group, so
        // this call must stay after initComponents.
        setTitle("Выгрузка для группы \"" + group.getGroupName() + "\"");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        this.setTitle("Выгрузка");

        jScrollPane1 = new JScrollPane();
        jTextAreaOutput = new JTextArea();
        btnClose = new JButton();
        btnClipboard = new JButton();
        btnGetPageText = new JButton();
        btnGetStat = new JButton();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The area is read-only and wraps at word boundaries, so long review texts stay readable;
        // its text can still be selected, and the clipboard button copies all of it.
        jTextAreaOutput.setEditable(false);
        jTextAreaOutput.setColumns(20);
        jTextAreaOutput.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        jTextAreaOutput.setLineWrap(true);
        jTextAreaOutput.setRows(5);
        jTextAreaOutput.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextAreaOutput);

        btnClose.setText("Закрыть");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        btnClipboard.setText("Скопировать в буфер обмена");
        btnClipboard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnClipboardActionPerformed(evt);
            }
        });

        btnGetPageText.setText("Вывести страницу, предназначенную" +
                "  для копирования в блог куратора");
        btnGetPageText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGetPageTextActionPerformed(evt);
            }
        });


        btnGetStat.setText("Вывести только статистику");

        btnGetStat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGetStatActionPerformed(evt);
            }
        });

        jLabel1.setText("Что нужно сделать?");

        jSeparator1.setOrientation(SwingConstants.VERTICAL);

        // The text area is the part that grows with the dialog: the label, separator and two
        // action buttons sit in a row above it, and the clipboard and close buttons sit at
        // opposite ends below it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1)
                .addGroup(layout.createSequentialGroup()
                .addComponent(btnClipboard)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnClose))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(btnGetStat, GroupLayout.Alignment.TRAILING)
                .addComponent(btnGetPageText))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btnGetPageText)
                .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnGetStat))
                .addComponent(jSeparator1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btnClipboard)
                .addComponent(btnClose))
                .addContainerGap())
        );

        pack();
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Copies the whole current text of the area, not just a selection; with a null owner, no
     * notice arrives when other content later replaces it.
     */
    private void btnClipboardActionPerformed(ActionEvent evt) {
        StringSelection stringSelection = new StringSelection (jTextAreaOutput.getText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    private void btnGetPageTextActionPerformed(ActionEvent evt) {
        // Each line ends with a [br] tag for the blog plus the platform line separator, so the
        // text also breaks visibly in the text area.
        String newLine = "[br]" + System.getProperty("line.separator");
        Statistics statistics = new Statistics(group);
        // Templates are fetched by the group's UID; with none, a template of empty texts is used,
        // and with several, only the first.
        ArrayList<CuratorTemplateDTO> curatorTemplates = (ArrayList<CuratorTemplateDTO>)DatabaseController.getRecordsByID(
                DatabaseController.curatorTemplateTableName, group.getUID());
        // When the group has no template, one with empty texts is used in its place. When there
        // are several, only the first is used.
        CuratorTemplateDTO template = curatorTemplates.isEmpty() ? new CuratorTemplateDTO("", "", "", "", "", "") : curatorTemplates.get(0);
        // An empty relative address turns off all links: story names are then written without
        // [LINK] or [name] tags and closeTag stays empty. Otherwise each name in the count list
        // links to an anchor within the article, and each review section heading defines that
        // anchor.
        String blogArticle = TextProcessor.getBlogArticleRelativeURL(template.getBlogArticleAddress());
        String closeTag = blogArticle.isEmpty() ? "" : "[/LINK]";
        StringBuilder sb = new StringBuilder();
        // The group image line is written only when the group has a non-empty image address.
        if (!TextProcessor.isNullOrEmpty(group.getImageAddress())){
            sb.append("[IMG]").append(group.getImageAddress()).append("[/IMG]").append(newLine);
        }
        sb.append(template.getHeaderText()).append(newLine);
        for (StoryDTO story : statistics.getStories()){
            // Example: with address a, story X and 3 reviews, the line is [LINK=a#X]X[/LINK]
            // (3)[br]; with an empty address it is X (3)[br].
            String name = blogArticle.isEmpty() ? "" : "[LINK=" + blogArticle + "#" + story.getStoryName() + "]";
            // Counts are looked up by story name, so stories with the same name share one map
            // entry, and a name missing from the map appends the text null.
            sb.append(name).append(story.getStoryName()).append(closeTag)
                    .append(" (").append(statistics.getQuantityByStories().get(story.getStoryName()))
                    .append(")").append(newLine);
        }
        sb.append(template.getReviewersCommon()).append(newLine);
        // Reviewers are listed in the map's own iteration order, each in bold followed by their
        // review count.
        for (Map.Entry<String, Integer> entry : statistics.getQuantityByReviewers().entrySet()){
            sb.append("[b]").append(entry.getKey()).append("[/b]").append(" (").append(entry.getValue()).append(")").
                    append(newLine);
        }
        sb.append(template.getReviewersLeaders()).append(newLine);
        // Top reviewers are listed by name only, one bold line each.
        for (String s : statistics.getTopReviewers()){
            sb.append("[b]").append(s).append("[/b]").append(newLine);
        }
        sb.append(template.getReviewHeader()).append(newLine);

        // A second pass over the same stories, in the same order, writes one review section per
        // story under a subtitle that carries the anchor matching the links above.
        for (StoryDTO story : statistics.getStories()){
            String name = blogArticle.isEmpty() ? "" : "[name=" + story.getStoryName() + "]";
            sb.append("[subtitle]").append(name).append(story.getStoryName()).append("[/subtitle]").append(newLine);
            if (!TextProcessor.isNullOrEmpty(story.getImageAddress())){ // если нет адреса картинки, то не выводим картинку
                sb.append("[IMG]").append(story.getImageAddress()).append("[/IMG]").append(newLine);
            }
            // This blank line separates the heading, and the image if present, from the first
            // review.
            sb.append(newLine);
            ArrayList<ReviewDTO> reviews = DataClient.getReviewsByStoryUID(story.getUID());
            for (ReviewDTO review : reviews) {
                // Only reviews whose skip value is 0 are written; any other value leaves the
                // review out of the page.
                if (review.getSkip().intValue() == 0){
                    sb.append("[b]").append(review.getReviewersName()).append("[/b]").append(newLine)
                            .append(review.getConvertedText()).append(newLine).append(newLine);
                }
            }
        }
        // рецензии на группу
        ArrayList<ReviewDTO> groupReviews = DataClient.getGroupReviewsByGroupUID(group.getUID());
        // The group heading is written only when the group has reviews of its own, and these
        // reviews are not filtered by the skip value.
        if (!groupReviews.isEmpty()){
            sb.append("[subtitle]Общее по группе[/subtitle]").append(newLine);
            for (ReviewDTO review : groupReviews) {
                sb.append("[b]").append(review.getReviewersName()).append("[/b]").append(newLine)
                        .append(review.getConvertedText()).append(newLine).append(newLine);
            }
        }
        // The footer closes the text with no line break after it.
        sb.append(template.getFooterText());
        jTextAreaOutput.setText(sb.toString());
    }

    /**
     * Writes a plain-text summary with no markup, using only the platform line separator. setText
     * on the first line discards any earlier output, and every later line is appended to it.
     */
    private void btnGetStatActionPerformed(ActionEvent evt) {
        Statistics statistics = new Statistics(group);
        String newLine = System.getProperty("line.separator");
        jTextAreaOutput.setText("Группа: " + group.getGroupName() + newLine);
        jTextAreaOutput.append("Рассказов в группе всего: " + statistics.getStoriesTotal() + newLine);
        jTextAreaOutput.append("Отзывов в группе всего: " + statistics.getReviewTotal() + newLine);
        // The number of reviewers is the size of the per-reviewer count map, so each distinct
        // reviewer key counts once.
        jTextAreaOutput.append("Количество отозвавшихся: " + statistics.getQuantityByReviewers().size() + newLine);
        jTextAreaOutput.append("Перечень отозвавшихся: " + newLine);
        for (Map.Entry<String, Integer> entry : statistics.getQuantityByReviewers().entrySet()){
            jTextAreaOutput.append(entry.getKey() + " (" + entry.getValue() + ")" + newLine);
        }
        // This line gives how many top reviewers there are, and the lines after it give their
        // names, one per line.
        jTextAreaOutput.append("Участники, отозвавшиеся на все рассказы группы: " + statistics.getTopReviewers().size() + newLine);
        for (String s : statistics.getTopReviewers()){
            jTextAreaOutput.append(s + newLine);
        }
        jTextAreaOutput.append("Количество отзывов по каждому рассказу группы: " + newLine);
        for (StoryDTO story : statistics.getStories()){
            // Counts are looked up by story name here too, as on the blog page.
            jTextAreaOutput.append(story.getStoryName() + ": " +
                    statistics.getQuantityByStories().get(story.getStoryName()) + newLine);
        }
        jTextAreaOutput.append("Количество отзывов на группу: " + statistics.getGroupReviews() + newLine);
    }

    private JButton btnClipboard;
    private JButton btnClose;
    private JButton btnGetPageText;
    private JButton btnGetStat;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextArea jTextAreaOutput;
}
