/*
 * Collects a printer, a job name and a copy count in one modal window. The constructors lay out
 * the form through build. showPrintServicesDialog then fills the printer list and blocks in
 * setVisible until Print, Cancel or the close box disposes the window. It returns the flag set by
 * Print, after which the getters read the fields.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog that picks the printer, the job name and the number of copies for a print job.
 * showPrintServicesDialog fills it, shows it and tells whether the user chose Print.
 */
public class AtPrinterSelectionFrame extends JDialog {
    private final JComboBox<PrintService> printerCombo = new JComboBox<>();
    private final JTextField jobNameField = new JTextField(25);
    private final JTextField copiesField = new JTextField(4);
    /**
     * Set only by Print; showPrintServicesDialog clears it before each showing, so a reused dialog
     * reports only the latest choice.
     */
    private boolean okPressed;

    public AtPrinterSelectionFrame(Dialog owner, String title, String jobName, int copies) {
        super(owner, title, true);
        build(jobName, copies);
    }

    public AtPrinterSelectionFrame(Frame owner, String title, String jobName, int copies) {
        super(owner, title, true);
        build(jobName, copies);
    }

    /** Lists the services, preselects the given one (else the first), waits for the user; true on Print. */
    public boolean showPrintServicesDialog(PrintService[] services, PrintService selected) {
        // The old entries are removed first so that repeated calls do not pile up services. After
        // the first addItem the first service is selected, and a given service that is not in the
        // array leaves that selection.
        printerCombo.removeAllItems();
        for (PrintService s : services) {
            printerCombo.addItem(s);
        }
        if (selected != null) {
            printerCombo.setSelectedItem(selected);
        }
        okPressed = false;
        // The dialog is modal, so this call returns only after the window is disposed.
        setVisible(true);
        return okPressed;
    }

    public PrintService getSelectedService() {
        return (PrintService) printerCombo.getSelectedItem();
    }

    /** At least 1. */
    public int getCopies() {
        try {
            // The field takes digits only, yet an empty or over-long entry fails to parse and
            // gives 1, as does "0" through max.
            return Math.max(1, Integer.parseInt(copiesField.getText()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public String getJobName() {
        return jobNameField.getText();
    }

    private void build(String jobName, int copies) {
        jobNameField.setText(jobName);
        copiesField.setDocument(new AtIntegerTypeDocument());
        // Set after the digit document is installed, so the starting value goes through its
        // filter; a copies argument of 0 or less shows as 1.
        copiesField.setText(String.valueOf(Math.max(1, copies)));
        printerCombo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                Object name = value instanceof PrintService ? ((PrintService) value).getName() : value;
                return super.getListCellRendererComponent(list, name, index, selected, focus);
            }
        });
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        String[] captions = {"Printer:", "Job name:", "Copies:"};
        Component[] fields = {printerCombo, jobNameField, copiesField};
        for (int i = 0; i < fields.length; i++) {
            form.add(new JLabel(captions[i]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(3, 0, 3, 8), 0, 0));
            // The first two rows, printer and job name, stretch to the form's width; the copies
            // field keeps its four-column size.
            form.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST,
                    i < 2 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
        }
        JButton print = new JButton("Print");
        print.addActionListener(e -> {
            okPressed = true;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(print);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(print);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }
}
