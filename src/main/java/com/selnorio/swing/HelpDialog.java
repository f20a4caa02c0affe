package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/** A window that shows the HTML of getHelpText(); subclasses fill helpText or override getHelpText. */
public class HelpDialog extends JDialog {
    protected String helpText = "";
    private final JEditorPane textPane = new JEditorPane("text/html", "");

    public HelpDialog(Frame owner, String title) {
        super(owner, title);
        build();
    }

    public HelpDialog(Dialog owner, String title) {
        super(owner, title);
        build();
    }

    public String getHelpText() {
        return helpText;
    }

    /** Shows the current help text each time the window opens. */
    public void setVisible(boolean visible) {
        if (visible) {
            // Read again on every show, so a subclass whose getHelpText changes shows the current
            // text.
            textPane.setText(getHelpText());
            // Puts the caret, and the scroll with it, back at the top of the new text.
            textPane.setCaretPosition(0);
        }
        super.setVisible(visible);
    }

    private void build() {
        // Read-only, so the HTML is only shown and cannot be edited.
        textPane.setEditable(false);
        getContentPane().add(new JScrollPane(textPane), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(550, 600);
    }
}
