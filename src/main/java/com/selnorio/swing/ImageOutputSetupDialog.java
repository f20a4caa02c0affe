/*
 * Builds a modal form with a file field, a Browse button and three radio buttons in one group. OK
 * closes the form and records success only when the file field holds non-blank text; Cancel and
 * the close box just dispose, leaving okPressed false. After setVisible(true) returns, callers
 * read isOkPressed, then getFileName and getOuputMode. The file chooser is made on the first
 * Browse and kept for later ones.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for the output file and the pages of an image export. The instance may be shown again and
 * again: each show starts with isOkPressed() false and keeps the last file and mode. Always modal,
 * since the callers read the result as soon as setVisible(true) returns; the modal argument is
 * kept for their signature.
 */
public class ImageOutputSetupDialog extends JDialog {
    private final JTextField fileField = new JTextField(30);
    private final JRadioButton currentPage = new JRadioButton("Current page", true);
    private final JRadioButton pageRange = new JRadioButton("Pages of the print range");
    private final JRadioButton allPages = new JRadioButton("All pages");
    /**
     * Stored by build; getFileName uses extension, and the lazily made chooser uses both as its
     * filter.
     */
    private String extension;
    private String filterDescription;
    private JFileChooser chooser;
    /**
     * Set only by OK with a non-blank file field, and cleared at the start of each show.
     */
    private boolean okPressed;

    public ImageOutputSetupDialog(Dialog owner, String title, String extension, String filterDescription, boolean modal) {
        super(owner, title, true);
        build(extension, filterDescription);
    }

    public ImageOutputSetupDialog(Frame owner, String title, String extension, String filterDescription, boolean modal) {
        super(owner, title, true);
        build(extension, filterDescription);
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    /** The absolute path of the output file, ending in "." + extension. */
    public String getFileName() {
        // The test ignores case, so with extension "png", "shot.PNG" stays as typed, "shot"
        // becomes "shot.png" and "shot.jpg" becomes "shot.jpg.png".
        String name = fileField.getText().trim();
        if (!name.toLowerCase().endsWith("." + extension.toLowerCase())) {
            name += "." + extension;
        }
        // A relative name is resolved against the current working directory.
        return new File(name).getAbsolutePath();
    }

    /** 100: the displayed page, 101: the pages of the print range, 102: all pages. */
    public int getOuputMode() {
        // The group keeps exactly one button selected, since currentPage starts selected, so 100
        // is the result whenever neither of the other two is chosen.
        return pageRange.isSelected() ? 101 : allPages.isSelected() ? 102 : 100;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // The reset must come before super.setVisible, because for this modal dialog that call
            // blocks until OK or Cancel disposes it; a reset afterwards would wipe the result.
            okPressed = false;
        }
        super.setVisible(visible);
    }

    private void build(String extension, String filterDescription) {
        this.extension = extension;
        this.filterDescription = filterDescription;
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> browse());
        JPanel filePanel = new JPanel(new BorderLayout(5, 0));
        filePanel.add(new JLabel("File:"), BorderLayout.WEST);
        filePanel.add(fileField, BorderLayout.CENTER);
        filePanel.add(browse, BorderLayout.EAST);

        JPanel modes = new JPanel(new GridLayout(0, 1));
        modes.setBorder(BorderFactory.createTitledBorder("Pages"));
        ButtonGroup group = new ButtonGroup();
        // The array order is the top-to-bottom order of the buttons in the one-column grid.
        for (JRadioButton b : new JRadioButton[] {currentPage, pageRange, allPages}) {
            group.add(b);
            modes.add(b);
        }

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // With a blank field, OK does nothing and the dialog stays open.
            if (!fileField.getText().trim().isEmpty()) {
                okPressed = true;
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        content.add(filePanel, BorderLayout.NORTH);
        content.add(modes, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK, so the blank-field check applies to it too.
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void browse() {
        // The chooser is built once and reused, so later browses start where the last one ended.
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter(filterDescription, extension));
        }
        // Pre-selects the typed path, so the chooser opens on that file and folder.
        if (!fileField.getText().trim().isEmpty()) {
            chooser.setSelectedFile(new File(fileField.getText().trim()));
        }
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The chosen path is stored without the extension check; getFileName adds the
            // extension when it is read.
            fileField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
