/*
 * Tests an integer-only text document through a sequence of inserts, and the image output setup
 * dialog, whose blocking setVisible calls are answered by handlers registered beforehand with
 * TestSupport's answer.
 */
package com.selnorio.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.selnorio.print.TestSupport.answer;
import static com.selnorio.print.TestSupport.find;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwingControlsTest {

    @Test
    void integerDocumentTakesDigitsOnly() throws Exception {
        Document doc = new AtIntegerTypeDocument();
        doc.insertString(0, "12", null);
        // Trace: "3a" and "-1" are refused whole, so the text stays "12" until "0" goes in at
        // offset 1, giving "102".
        doc.insertString(2, "3a", null);
        doc.insertString(0, "-1", null);
        doc.insertString(1, "0", null);
        assertEquals("102", doc.getText(0, doc.getLength()));
    }

    @Test
    void imageOutputDialogIsModalResetsOkAtEachShowAndCompletesTheFileName(@TempDir File dir) {
        // no owner and modal false, as the callers pass them: the dialog must still block
        ImageOutputSetupDialog dialog = new ImageOutputSetupDialog((Frame) null, "PNG", "png", "PNG files", false);
        boolean[] stayedOpenWithoutName = new boolean[1];
        // Clicks OK while the name is still empty and records whether the dialog stayed up, then
        // fills in the path and picks All pages.
        answer(w -> w == dialog, w -> {
            button(dialog, "OK").doClick();
            stayedOpenWithoutName[0] = dialog.isShowing();
            find(dialog, JTextField.class, t -> true).setText(new File(dir, "out").getPath());
            button(dialog, "All pages").doClick();
        }, "OK");
        dialog.setVisible(true);
        assertTrue(stayedOpenWithoutName[0]);
        assertTrue(dialog.isOkPressed());
        // The typed path had no extension; the expected name is absolute and ends in the
        // constructor's "png".
        assertEquals(new File(dir, "out.png").getAbsolutePath(), dialog.getFileName());
        assertEquals(102, dialog.getOuputMode());

        // Cancel on a second show checks that the earlier OK does not carry over.
        answer(w -> w == dialog, null, "Cancel");
        dialog.setVisible(true);
        assertFalse(dialog.isOkPressed());
    }

    private static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }
}
