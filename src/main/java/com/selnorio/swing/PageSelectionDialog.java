package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick pages from a list of labels. Always modal, since the caller reads the result
 * as soon as setVisible(true) returns; the modal argument is kept for the callers' signature.
 */
public class PageSelectionDialog extends JDialog {
    private JList<Object> list;
    private boolean okPressed;

    public PageSelectionDialog(Dialog owner, String title, boolean modal, Vector labels) {
        super(owner, title, true);
        build(labels);
    }

    public PageSelectionDialog(Frame owner, String title, boolean modal, Vector labels) {
        super(owner, title, true);
        build(labels);
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    /** The zero-based positions of the chosen labels, in ascending order. */
    public int[] getSelectedIndexes() {
        // Empty when nothing is chosen, which OK allows.
        return list.getSelectedIndices();
    }

    private void build(Vector labels) {
        // The list holds a copy of the labels, so later changes to the Vector are not shown. Each
        // label shows its toString().
        list = new JList<>(labels.toArray());
        // Allows pages that are not adjacent, such as 1 and 3.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Set before dispose(), which ends the modal show the caller waits on.
            okPressed = true;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JScrollPane scroller = new JScrollPane(list);
        // The empty border goes outside the scroll pane's own border. It leaves 8 pixels on top
        // and at the sides, and none at the bottom above the buttons.
        scroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8), scroller.getBorder()));
        getContentPane().add(scroller, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }
}
