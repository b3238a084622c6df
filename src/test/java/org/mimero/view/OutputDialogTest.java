/*
 * Tests the page text that OutputDialog writes into its output area when its page-text button is
 * clicked, using groups built in a temporary directory. pageText opens the dialog, clicks the
 * button, reads the area and disposes the dialog, and each test checks the returned text.
 */
package org.mimero.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mimero.Gui;
import org.mimero.controller.DatabaseController;
import org.mimero.model.CuratorTemplateDTO;
import org.mimero.model.GroupDTO;
import org.mimero.model.StatisticsTest;

class OutputDialogTest {

    static String pageText(GroupDTO group) throws Exception {
        OutputDialog dialog = Gui.onEdt(() -> new OutputDialog(null, false, group));
        JButton button = Gui.field(dialog, "btnGetPageText");
        JTextArea output = Gui.field(dialog, "jTextAreaOutput");
        // Click and read run in one call, so the text is read right after the click's handler.
        String text = Gui.onEdt(() -> {
            button.doClick();
            return output.getText();
        });
        // Disposing before returning leaves no dialog open between tests.
        Gui.run(dialog::dispose);
        return text;
    }

    @Test
    void groupWithoutTemplateGetsNoNullTexts(@TempDir Path dir) throws Exception {
        GroupDTO group = StatisticsTest.group(dir, "Сказка");
        StatisticsTest.review(group, 0, "Анна", false);

        String text = pageText(group);

        // No template is stored here, so the literal word null must not appear anywhere in the
        // text.
        assertFalse(text.contains("null"), text);
        assertTrue(text.contains("[b]Анна[/b]"), text);
    }

    @Test
    void templateHeaderEndsItsLine(@TempDir Path dir) throws Exception {
        GroupDTO group = StatisticsTest.group(dir, "Сказка");
        CuratorTemplateDTO template = new CuratorTemplateDTO("CuratorTemplate");
        // Sharing the group's UID ties this template to the group.
        template.setUID(group.getUID());
        template.setHeaderText("Шапка");
        DatabaseController.insertRecord(template);

        String text = pageText(group);

        // The header must be followed by [br] and the platform line separator, so the group line
        // starts on its own line.
        assertTrue(text.startsWith("Шапка[br]" + System.lineSeparator() + "Сказка (0)"), text);
    }
}
