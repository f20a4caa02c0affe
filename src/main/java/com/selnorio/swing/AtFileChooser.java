package com.selnorio.swing;

import java.awt.Component;
import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A reusable file chooser: it keeps its directory between uses and shows directories and the
 * files whose names end, in any case, in one of the given extensions ("pdf", not ".pdf").
 */
public class AtFileChooser implements Serializable {
    /**
     * Kept for the chooser's lifetime, so the directory and the last selection carry over between
     * showDialog calls.
     */
    protected JFileChooser fileChooser;
    private final String approveButtonText;

    public AtFileChooser(File currentDirectory, String dialogTitle, String approveButtonText, char approveButtonMnemonic,
            String approveButtonToolTipText, String[] extensions, String filterDescription, boolean multiSelectionEnabled) {
        this.approveButtonText = approveButtonText;
        fileChooser = new JFileChooser(currentDirectory);
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setApproveButtonMnemonic(approveButtonMnemonic);
        fileChooser.setApproveButtonToolTipText(approveButtonToolTipText);
        fileChooser.setMultiSelectionEnabled(multiSelectionEnabled);
        // With null or no extensions, no filter is added and the chooser keeps its accept-all
        // filter. FileNameExtensionFilter itself throws on a null or empty entry.
        if (extensions != null && extensions.length > 0) {
            fileChooser.setFileFilter(new FileNameExtensionFilter(filterDescription, extensions));
        }
    }

    /**
     * Shows the chooser modally as JFileChooser.OPEN_DIALOG (0) or SAVE_DIALOG (1) and returns the
     * chosen file, or null when the user cancels.
     */
    public File showDialog(int dialogType, Component parent) {
        // setDialogType clears the approve text, so it is set again after it
        fileChooser.setDialogType(dialogType);
        fileChooser.setApproveButtonText(approveButtonText);
        // A null text leaves the approve text set just above in place.
        if (fileChooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return fileChooser.getSelectedFile();
    }
}
