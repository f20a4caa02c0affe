/*
 * Edits a list of strings in a modal window and hands the result back through getItemCount and
 * getItemAt once setVisible(true) returns. build copies the given array into a list model, which
 * the Add, Replace and Remove buttons change in place. Selecting an entry copies it into the text
 * field, which is how Replace edits an existing entry.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Edits a list of addresses: the text field adds an entry or replaces the selected one, Remove
 * drops the selected one. isCancelled() stays true unless the dialog is closed with OK. Always
 * modal, since the caller reads the result as soon as setVisible(true) returns; the modal argument
 * is kept for the callers' signature.
 */
public class AtURLEditDialog extends JDialog {
    private final DefaultListModel<String> model = new DefaultListModel<>();
    private final JList<String> list = new JList<>(model);
    private final JTextField field = new JTextField(20);
    /**
     * Starts true and only OK sets it false, so Cancel and the window's close box both count as
     * cancelled.
     */
    private boolean cancelled = true;

    public AtURLEditDialog(String[] urls, Frame owner, String title, boolean modal) {
        super(owner, title, true);
        build(urls);
    }

    public AtURLEditDialog(String[] urls, Dialog owner, String title, boolean modal) {
        super(owner, title, true);
        build(urls);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getItemCount() {
        return model.getSize();
    }

    /**
     * The index runs from 0 to getItemCount() - 1; DefaultListModel throws
     * ArrayIndexOutOfBoundsException outside that range.
     */
    public String getItemAt(int index) {
        return model.get(index);
    }

    private void build(String[] urls) {
        for (String url : urls) {
            model.addElement(url);
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            // The value is null when nothing is selected, and the field then keeps its text.
            if (list.getSelectedValue() != null) {
                field.setText(list.getSelectedValue());
            }
        });
        JButton add = new JButton("Add");
        add.addActionListener(e -> {
            // Entries are stored trimmed, so "  a  " adds "a"; blank text adds nothing, and
            // duplicates are accepted.
            if (!field.getText().trim().isEmpty()) {
                model.addElement(field.getText().trim());
            }
        });
        JButton replace = new JButton("Replace");
        replace.addActionListener(e -> {
            // Needs both a selected entry and non-blank text; the entry is replaced in place and
            // keeps its position.
            if (list.getSelectedIndex() >= 0 && !field.getText().trim().isEmpty()) {
                model.set(list.getSelectedIndex(), field.getText().trim());
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(e -> {
            // With nothing selected the index is -1, and the click does nothing.
            if (list.getSelectedIndex() >= 0) {
                model.remove(list.getSelectedIndex());
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            cancelled = false;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());

        JPanel editButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        editButtons.add(add);
        editButtons.add(replace);
        editButtons.add(remove);
        JPanel edit = new JPanel(new BorderLayout());
        edit.add(field, BorderLayout.CENTER);
        edit.add(editButtons, BorderLayout.EAST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(edit, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        // The whole content pane is replaced so that the padding border surrounds everything in
        // the window.
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }
}
