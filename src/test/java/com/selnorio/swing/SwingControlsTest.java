package com.selnorio.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwingControlsTest {

    @Test
    void integerDocumentTakesDigitsOnly() throws Exception {
        Document doc = new AtIntegerTypeDocument();
        doc.insertString(0, "12", null);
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
        whenShown(dialog, () -> {
            button(dialog, "OK").doClick();
            stayedOpenWithoutName[0] = dialog.isShowing();
            ((JTextField) find(dialog, c -> c instanceof JTextField)).setText(new File(dir, "out").getPath());
            button(dialog, "All pages").doClick();
            button(dialog, "OK").doClick();
        });
        dialog.setVisible(true);
        assertTrue(stayedOpenWithoutName[0]);
        assertTrue(dialog.isOkPressed());
        assertEquals(new File(dir, "out.png").getAbsolutePath(), dialog.getFileName());
        assertEquals(102, dialog.getOuputMode());

        whenShown(dialog, () -> button(dialog, "Cancel").doClick());
        dialog.setVisible(true);
        assertFalse(dialog.isOkPressed());
    }

    /** Runs the action on the event thread once the dialog shows. */
    private static void whenShown(Component dialog, Runnable action) {
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            if (dialog.isShowing()) {
                timer.stop();
                action.run();
            }
        });
        timer.start();
    }

    private static AbstractButton button(Container c, String text) {
        return (AbstractButton) find(c, b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()));
    }

    private static Component find(Container c, Predicate<Component> match) {
        for (Component child : c.getComponents()) {
            if (match.test(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
