/*
 * Edits the texts of a curator post template in a dialog. The record passed in is cast to
 * CuratorTemplateDTO, and the editable areas start with prompt texts. fillFromTemplate replaces
 * each prompt with the stored value when one is present. Three read-only, disabled areas sit
 * between the editable ones and only label parts of the post that are produced automatically.
 * Remember copies all six editable texts back into the same DTO and disposes the window, while
 * Cancel sets the result to null and disposes. showDialog hands back whatever the result holds
 * once setVisible returns.
 */
package org.mimero.view;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.mimero.controller.TextProcessor;
import org.mimero.model.CDialog;
import org.mimero.model.CRecord;
import org.mimero.model.CuratorTemplateDTO;

public class CuratorTemplateDialog extends CDialog {
    /**
     * Holds the same object that was given to the constructor, and Remember writes into it in
     * place. Cancel replaces this field with null, so a null from showDialog is the only sign of a
     * cancel; the caller's own reference still points at the object.
     */
    CuratorTemplateDTO result;
    
    private JButton jButtonCancel;
    private JButton jButtonRememberTemplate;
    private JLabel jLabel1;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JScrollPane jScrollPane7;
    private JScrollPane jScrollPane8;
    private JScrollPane jScrollPane9;
    /**
     * jTextArea1 to jTextArea3 are markers, not inputs: they show where generated content goes
     * between the editable sections.
     */
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;
    private JTextArea jTextArea3;
    /**
     * Editable area for the blog page address used for the table of contents, per its label;
     * unlike the other editable areas it starts with an address rather than a prompt.
     */
    private JTextArea txtBlogarticle;
    private JTextArea txtFooterText;
    private JTextArea txtHeaderText;
    private JTextArea txtReviewHeader;
    private JTextArea txtReviewersCommon;
    private JTextArea txtReviewersLeaders;

    /**
     * Creates the curator template dialog for the given template record.
     */
    public CuratorTemplateDialog(Frame parent, boolean modal, CRecord record) {
        // The record reaches the superclass before the cast, so a record that is not a
        // CuratorTemplateDTO fails with ClassCastException only after the superclass constructor
        // has run.
        super(parent, modal, record);
        result = (CuratorTemplateDTO)record;
        // initComponents must run before fillFromTemplate, which writes into the text areas
        // created there; in the other order those fields are still null.
        initComponents();
        fillFromTemplate();
    }
    
    /**
     * Returns the DTO filled in by Remember, null after Cancel, or the untouched record if the
     * window is closed from its title bar, because DISPOSE_ON_CLOSE disposes without running
     * either handler. The value is read as soon as setVisible returns, so it reflects the user's
     * choice only when that call waits for the window to close, as it does for a modal dialog.
     */
    public CuratorTemplateDTO showDialog(){
        setVisible(true);
        return result;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        txtHeaderText = new JTextArea();
        jScrollPane2 = new JScrollPane();
        txtFooterText = new JTextArea();
        jScrollPane3 = new JScrollPane();
        txtReviewersCommon = new JTextArea();
        jScrollPane4 = new JScrollPane();
        txtReviewersLeaders = new JTextArea();
        jScrollPane5 = new JScrollPane();
        txtReviewHeader = new JTextArea();
        jButtonRememberTemplate = new JButton();
        jButtonCancel = new JButton();
        jLabel5 = new JLabel();
        jScrollPane6 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane7 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jScrollPane8 = new JScrollPane();
        jTextArea3 = new JTextArea();
        jScrollPane9 = new JScrollPane();
        txtBlogarticle = new JTextArea();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Шаблон поста куратора");

        // Every editable area gets the same setup: a preferred size of 20 columns by 5 rows,
        // word-wrapped Arial 12, and a prompt text that stays visible unless fillFromTemplate
        // finds a stored value for it.
        txtHeaderText.setColumns(20);
        txtHeaderText.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtHeaderText.setLineWrap(true);
        txtHeaderText.setRows(5);
        txtHeaderText.setText("Добавьте текст под картинкой (можно с подзаголовком)");
        txtHeaderText.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtHeaderText);

        txtFooterText.setColumns(20);
        txtFooterText.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtFooterText.setLineWrap(true);
        txtFooterText.setRows(5);
        txtFooterText.setText("Добавьте в конец заключительные фразы (по желанию)");
        txtFooterText.setWrapStyleWord(true);
        jScrollPane2.setViewportView(txtFooterText);

        txtReviewersCommon.setColumns(20);
        txtReviewersCommon.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtReviewersCommon.setLineWrap(true);
        txtReviewersCommon.setRows(5);
        txtReviewersCommon.setText("Добавьте текст про рецензентов (можно с подзаголовком): рецензенты в целом (все по группе)");
        txtReviewersCommon.setWrapStyleWord(true);
        jScrollPane3.setViewportView(txtReviewersCommon);

        txtReviewersLeaders.setColumns(20);
        txtReviewersLeaders.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtReviewersLeaders.setLineWrap(true);
        txtReviewersLeaders.setRows(5);
        txtReviewersLeaders.setText("Добавьте текст про рецензентов-чемпионов (всех тех, кто отозвался по каждому произведению) (список чемпионов сгенерируется автоматически)");
        txtReviewersLeaders.setWrapStyleWord(true);
        jScrollPane4.setViewportView(txtReviewersLeaders);

        txtReviewHeader.setColumns(20);
        txtReviewHeader.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtReviewHeader.setLineWrap(true);
        txtReviewHeader.setRows(5);
        txtReviewHeader.setText("Добавьте заголовок и описание части страницы, которая содержит отзывы на каждый из рассказов");
        txtReviewHeader.setWrapStyleWord(true);
        jScrollPane5.setViewportView(txtReviewHeader);

        jButtonRememberTemplate.setText("Запомнить введённый текст");
        jButtonRememberTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRememberTemplateActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Отмена");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        // The marker areas are non-editable, disabled and non-focusable, so they cannot be typed
        // into or tabbed to; their text only names generated content and is never read back in
        // this class.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setText("Автоматически: список произведений. Количество отзывов по каждому из них заполняется само после названия (в скобках)");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setEnabled(false);
        jTextArea1.setFocusable(false);
        jScrollPane6.setViewportView(jTextArea1);

        // Unlike the first marker, the second and third do not wrap lines.
        jTextArea2.setEditable(false);
        jTextArea2.setColumns(20);
        jTextArea2.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        jTextArea2.setRows(5);
        jTextArea2.setText("Автоматически: список всех рецензентов");
        jTextArea2.setAutoscrolls(false);
        jTextArea2.setEnabled(false);
        jTextArea2.setFocusable(false);
        jScrollPane7.setViewportView(jTextArea2);

        jTextArea3.setEditable(false);
        jTextArea3.setColumns(20);
        jTextArea3.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        jTextArea3.setRows(5);
        jTextArea3.setText("Автоматически: наименование рассказа, ссылка на картинку и отзывы участников.");
        jTextArea3.setEnabled(false);
        jTextArea3.setFocusable(false);
        jScrollPane8.setViewportView(jTextArea3);

        txtBlogarticle.setColumns(20);
        txtBlogarticle.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        txtBlogarticle.setRows(5);
        txtBlogarticle.setText("https://fantlab.ru/blogarticle");
        jScrollPane9.setViewportView(txtBlogarticle);

        jLabel1.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel1.setText("Введите адрес странички блога (для оглавления):");

        // Horizontally every scroll pane shares one column between container gaps; jScrollPane2's
        // preferred width of 688 sets the column width, and the other panes, added with default
        // sizing, can stretch to that width.
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // In the button row a gap with unlimited maximum pushes Cancel to the right edge, away
        // from Remember.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jScrollPane3, Alignment.TRAILING)
                        .addComponent(jScrollPane4)
                        .addComponent(jScrollPane7)
                        .addComponent(jScrollPane8)
                        .addComponent(jScrollPane5)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
                        .addComponent(jScrollPane6)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jButtonRememberTemplate)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButtonCancel))
                        .addComponent(jScrollPane1, Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel5)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(jScrollPane9))
                    .addContainerGap())
        );
        // Vertically each pane is pinned by using PREFERRED_SIZE as both minimum and maximum, from
        // 21 for the address up to 81 for the common reviewers text. Resizing the window therefore
        // does not grow the areas, and the extra height goes to the last container gap below the
        // buttons. Top to bottom the order is labels, address, header, works marker, common
        // reviewers, all-reviewers marker, leaders, review header, per-story marker, footer,
        // buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel5))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane9, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane6, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane7, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane8, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButtonRememberTemplate)
                        .addComponent(jButtonCancel))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the layout's preferred size, so the initial width follows the 688
        // preference plus the container gaps.
        pack();
    }

    /**
     * Copies all six editable texts into the DTO exactly as shown, so an area whose prompt was
     * never replaced or edited stores the prompt text itself; the three markers are not copied.
     */
    private void jButtonRememberTemplateActionPerformed(ActionEvent evt) {
        result.setHeaderText(txtHeaderText.getText());
        result.setReviewersCommon(txtReviewersCommon.getText());
        result.setReviewersLeaders(txtReviewersLeaders.getText());
        result.setReviewHeader(txtReviewHeader.getText());
        result.setFooterText(txtFooterText.getText());
        result.setBlogArticleAddress(txtBlogarticle.getText());
        dispose();
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Clearing result makes showDialog return null; nothing typed is copied into the DTO,
        // which keeps the values it had on entry.
        result = null;
        dispose();
    }

    /**
     * Each area is overwritten only when TextProcessor.isNullOrEmpty reports false for its stored
     * value; otherwise the prompt from initComponents stays. For example, a DTO with header text
     * set and a null footer shows the stored header and the footer prompt.
     */
    private void fillFromTemplate() {
        if (!TextProcessor.isNullOrEmpty(result.getHeaderText())){
            txtHeaderText.setText(result.getHeaderText());
        }
        if (!TextProcessor.isNullOrEmpty(result.getReviewersCommon())){
            txtReviewersCommon.setText(result.getReviewersCommon());
        }
        if (!TextProcessor.isNullOrEmpty(result.getReviewersLeaders())){
            txtReviewersLeaders.setText(result.getReviewersLeaders());
        }
        if (!TextProcessor.isNullOrEmpty(result.getReviewHeader())){
            txtReviewHeader.setText(result.getReviewHeader());
        }
        if (!TextProcessor.isNullOrEmpty(result.getFooterText())){
            txtFooterText.setText(result.getFooterText());
        }
        if (!TextProcessor.isNullOrEmpty(result.getBlogArticleAddress())){
            txtBlogarticle.setText(result.getBlogArticleAddress());
        }
    }   
}
