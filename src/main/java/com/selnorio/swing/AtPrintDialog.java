/*
 * Gathers print settings in one modal dialog and hands them back through getters once
 * setVisible(true) returns. Construction builds the controls, loads the printers that print
 * pageable documents and fills the paper list. Every later change of printer runs serviceChanged,
 * which rebuilds the paper list from that printer and refreshes its status and queue. The page
 * format is kept as the chosen paper plus the margins in left, top, right and bottom, so
 * setSelectedMedia and getSelectedPageFormat form a round trip. isOkPressed tells OK apart from
 * Cancel or closing the window.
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
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterState;
import javax.print.attribute.standard.QueuedJobCount;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The print and page setup dialog: printer (with its status and queued jobs), job name, copies,
 * collation, print range, paper, orientation and fit-to-page. The paper list is the chosen
 * printer's, or a fixed list when there is no printer. The margins are those of the page format
 * given to setSelectedMedia (one inch without one). Always modal, since the result is read as soon
 * as setVisible(true) returns; the modal argument is kept for the callers' signature.
 */
public class AtPrintDialog extends JDialog {
    /**
     * Offered when there is no printer, or when the printer reports no paper size with known
     * dimensions.
     */
    private static final MediaSizeName[] FIXED_MEDIA = {MediaSizeName.NA_LETTER, MediaSizeName.NA_LEGAL,
        MediaSizeName.ISO_A4, MediaSizeName.ISO_A3, MediaSizeName.ISO_A5, MediaSizeName.EXECUTIVE};

    protected JRadioButton portraitRadio = new JRadioButton("Portrait", true);
    protected JRadioButton landscapeRadio = new JRadioButton("Landscape");
    protected JCheckBox fitToPageCheck = new JCheckBox("Fit to page");

    private final JComboBox<PrintService> printerCombo = new JComboBox<>();
    private final JLabel statusLabel = new JLabel();
    private final JLabel jobsLabel = new JLabel();
    private final JTextField jobNameField = new JTextField(20);
    private final JTextField copiesField = new JTextField(4);
    private final JCheckBox collateCheck = new JCheckBox("Collate");
    private final JRadioButton allRadio = new JRadioButton("All", true);
    private final JRadioButton currentPageRadio = new JRadioButton("Current page");
    private final JRadioButton pagesRadio = new JRadioButton("Pages from");
    private final JTextField fromField = new JTextField(3);
    private final JTextField toField = new JTextField(3);
    private final JComboBox<MediaSizeName> paperCombo = new JComboBox<>();
    /**
     * Captions returned by row, kept so that the matching enable calls grey out a caption together
     * with its value.
     */
    private JLabel statusCaption, jobsCaption, jobNameCaption, copiesCaption;
    /**
     * Fallback paper for selectMedia; build sets it before the first printer lookup, because that
     * lookup already selects paper.
     */
    private MediaSizeName defaultMedia;
    /**
     * Margins in points, 72 per inch, so 72 is one inch; they are not tied to the paper and carry
     * over when the user picks another size.
     */
    private double left = 72, top = 72, right = 72, bottom = 72;
    /**
     * Set only by the OK button; Cancel and the window's close box leave it false.
     */
    private boolean okPressed;

    public AtPrintDialog(Frame owner, String title, boolean modal) {
        this(owner, title, modal, true, true, MediaSizeName.NA_LETTER);
    }

    public AtPrintDialog(Dialog owner, String title, boolean modal) {
        this(owner, title, modal, true, true, MediaSizeName.NA_LETTER);
    }

    public AtPrintDialog(Frame owner, String title, boolean modal, boolean pageSetupEnabled, boolean printPropertiesEnabled,
            MediaSizeName defaultMedia) {
        super(owner, title, true);
        build(pageSetupEnabled, printPropertiesEnabled, defaultMedia);
    }

    public AtPrintDialog(Dialog owner, String title, boolean modal, boolean pageSetupEnabled, boolean printPropertiesEnabled,
            MediaSizeName defaultMedia) {
        super(owner, title, true);
        build(pageSetupEnabled, printPropertiesEnabled, defaultMedia);
    }

    /** Lists the printers that support these attributes (all printers for null). */
    public void setPrintRequestAttributeSet(PrintRequestAttributeSet attributes) {
        loadServices(attributes);
    }

    /**
     * Selects the service, adding it to the list when the lookup did not find it (a stream
     * service, say); null selects the default printer if it is listed.
     */
    public void setSelectedPrintService(PrintService service) {
        // The model lookup uses equals, so a service that is already listed is not added twice; a
        // new one goes to the top of the list.
        if (service != null && ((DefaultComboBoxModel<PrintService>) printerCombo.getModel()).getIndexOf(service) < 0) {
            printerCombo.insertItemAt(service, 0);
        }
        // setSelectedItem leaves the selection as it is when the item is not in the list, so a
        // default printer that the attributes filtered out is not selected.
        PrintService s = service != null ? service : PrintServiceLookup.lookupDefaultPrintService();
        if (s != null) {
            printerCombo.setSelectedItem(s);
        }
    }

    /** The chosen printer, or null when there is none. */
    public PrintService getSelectedPrintService() {
        return (PrintService) printerCombo.getSelectedItem();
    }

    /** Takes paper, orientation and margins from the format; null gives the default media, portrait, one-inch margins. */
    public void setSelectedMedia(PageFormat pf) {
        if (pf == null) {
            selectMedia(defaultMedia);
            portraitRadio.setSelected(true);
            left = top = right = bottom = 72;
            return;
        }
        Paper p = pf.getPaper();
        // Paper sizes are in points, so dividing by 72 gives inches, and findMedia returns the
        // closest standard size; 612 by 792 points is 8.5 by 11 inches, which finds Letter. A size
        // the printer does not offer falls back to the default media through selectMedia.
        selectMedia(MediaSize.findMedia((float) (p.getWidth() / 72), (float) (p.getHeight() / 72), MediaSize.INCH));
        (pf.getOrientation() == PageFormat.PORTRAIT ? portraitRadio : landscapeRadio).setSelected(true);
        left = p.getImageableX();
        top = p.getImageableY();
        // The right and bottom margins are what is left after the left or top margin and the
        // printable extent; on Letter, 612 - 72 - 468 gives 72.
        right = p.getWidth() - left - p.getImageableWidth();
        bottom = p.getHeight() - top - p.getImageableHeight();
    }

    /** A new page format of the chosen paper and orientation with the kept margins. */
    public PageFormat getSelectedPageFormat() {
        MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) paperCombo.getSelectedItem());
        // Converts inches back to points: Letter's 8.5 by 11 inches gives 612 by 792, and with
        // one-inch margins the imageable area starts at 72, 72 and is 468 by 648.
        double w = size.getX(MediaSize.INCH) * 72;
        double h = size.getY(MediaSize.INCH) * 72;
        Paper paper = new Paper();
        paper.setSize(w, h);
        paper.setImageableArea(left, top, w - left - right, h - top - bottom);
        PageFormat pf = new PageFormat();
        pf.setPaper(paper);
        // The paper is always described upright; the PageFormat applies the orientation and swaps
        // width and height for landscape.
        pf.setOrientation(landscapeRadio.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return pf;
    }

    public void setCopies(int copies) {
        // Values below 1 are shown as 1, so 0 or -3 becomes "1".
        copiesField.setText(String.valueOf(Math.max(1, copies)));
    }

    /** At least 1. */
    public int getCopies() {
        try {
            // The field takes digits only, but it can still be empty or too large for an int; both
            // throw and give 1, and "0" gives 1 through max.
            return Math.max(1, Integer.parseInt(copiesField.getText()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setCopiesEnabled(boolean b) {
        // Only the caption and the number field are switched; the Collate box in the same row has
        // its own setCollateEnabled.
        enable(b, copiesCaption, copiesField);
    }

    public void setPrintJobName(String name) {
        jobNameField.setText(name);
    }

    public String getPrintJobName() {
        return jobNameField.getText();
    }

    public void setPrintJobNamePropertyEnabled(boolean b) {
        enable(b, jobNameCaption, jobNameField);
    }

    public void setPrintRangeOfPagesEnabled(boolean b) {
        enable(b, pagesRadio, fromField, toField);
        // A disabled choice must not stay selected, so the selection moves to All.
        if (!b && pagesRadio.isSelected()) {
            allRadio.setSelected(true);
        }
    }

    public void setPrintCurrentPageEnabled(boolean b) {
        enable(b, currentPageRadio);
        if (!b && currentPageRadio.isSelected()) {
            allRadio.setSelected(true);
        }
    }

    public void setFitToPage(boolean b) {
        fitToPageCheck.setSelected(b);
    }

    public boolean isFitToPage() {
        return fitToPageCheck.isSelected();
    }

    public void setFitToPageEnabled(boolean b) {
        enable(b, fitToPageCheck);
    }

    public void setStatusPropertyEnabled(boolean b) {
        enable(b, statusCaption, statusLabel);
    }

    public void setJobsPropertyEnabled(boolean b) {
        enable(b, jobsCaption, jobsLabel);
    }

    public void setCollate(boolean b) {
        collateCheck.setSelected(b);
    }

    public boolean isCollate() {
        return collateCheck.isSelected();
    }

    public void setCollateEnabled(boolean b) {
        enable(b, collateCheck);
    }

    /** True once the dialog was closed with OK. */
    public boolean isOkPressed() {
        return okPressed;
    }

    private void build(boolean pageSetupEnabled, boolean printPropertiesEnabled, MediaSizeName defaultMedia) {
        this.defaultMedia = defaultMedia;
        // The documents are installed before any text is set, so setCopies(1) below passes through
        // the digit filter.
        copiesField.setDocument(new AtIntegerTypeDocument());
        fromField.setDocument(new AtIntegerTypeDocument());
        toField.setDocument(new AtIntegerTypeDocument());
        setCopies(1);
        // Shows each service by its name instead of its toString text.
        printerCombo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                Object name = value instanceof PrintService ? ((PrintService) value).getName() : value;
                return super.getListCellRendererComponent(list, name, index, selected, focus);
            }
        });
        // Added before loadServices, so every selection change made while the list is filled,
        // whether by the user or by the setters, runs serviceChanged.
        printerCombo.addActionListener(e -> serviceChanged());
        loadServices(null);

        JPanel printer = section("Printer");
        row(printer, 0, "Name:", printerCombo);
        statusCaption = row(printer, 1, "Status:", statusLabel);
        jobsCaption = row(printer, 2, "Jobs:", jobsLabel);
        JPanel job = section("Job");
        jobNameCaption = row(job, 0, "Job name:", jobNameField);
        // Copies and Collate share one row, so copiesCaption labels both.
        copiesCaption = row(job, 1, "Copies:", flow(copiesField, collateCheck));
        JPanel range = section("Print range");
        row(range, 0, "", flow(group(allRadio, currentPageRadio, pagesRadio), fromField, new JLabel("to"), toField));
        JPanel page = section("Page setup");
        row(page, 0, "Paper:", paperCombo);
        row(page, 1, "Orientation:", flow(group(portraitRadio, landscapeRadio), fitToPageCheck));
        // Page setup covers the paper and orientation controls; the fit-to-page box keeps its own
        // setFitToPageEnabled.
        enable(pageSetupEnabled, paperCombo, portraitRadio, landscapeRadio);
        // Print properties cover the job name, copies, collate, status and jobs, each with its
        // caption where it has one.
        enable(printPropertiesEnabled, jobNameCaption, jobNameField, copiesCaption, copiesField, collateCheck,
                statusCaption, statusLabel, jobsCaption, jobsLabel);

        JButton ok = new JButton("OK");
        // The flag is set before dispose, so it is already true when the modal setVisible returns.
        ok.addActionListener(e -> {
            okPressed = true;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = flow(ok, cancel);
        ((FlowLayout) buttons.getLayout()).setAlignment(FlowLayout.RIGHT);

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        for (JComponent c : new JComponent[] {printer, job, range, page, buttons}) {
            content.add(c);
        }
        getContentPane().add(content, BorderLayout.CENTER);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void loadServices(PrintRequestAttributeSet attributes) {
        // Remembered before the list is emptied and selected again if it is still offered. With no
        // previous printer the default one is tried, and otherwise the first listed service stays
        // selected.
        PrintService previous = getSelectedPrintService();
        printerCombo.removeAllItems();
        // Only services that print pageable documents are listed; null attributes apply no further
        // filter.
        for (PrintService s : PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, attributes)) {
            printerCombo.addItem(s);
        }
        PrintService s = previous != null ? previous : PrintServiceLookup.lookupDefaultPrintService();
        if (s != null) {
            printerCombo.setSelectedItem(s);
        }
        // Called directly so that the paper list, status and jobs match the final selection, even
        // when the list is empty and no printer is chosen.
        serviceChanged();
    }

    /** Shows the paper sizes, status and jobs of the chosen printer, keeping the paper if it is offered. */
    private void serviceChanged() {
        PrintService service = getSelectedPrintService();
        MediaSizeName previous = (MediaSizeName) paperCombo.getSelectedItem();
        paperCombo.removeAllItems();
        for (MediaSizeName n : media(service)) {
            paperCombo.addItem(n);
        }
        selectMedia(previous);
        // Uses whether the printer accepts jobs and falls back to its state; a printer that
        // reports neither, or no printer at all, shows an empty status.
        Attribute state = service == null ? null : service.getAttribute(PrinterIsAcceptingJobs.class);
        if (state == null && service != null) {
            state = service.getAttribute(PrinterState.class);
        }
        // The queue length comes as a count; an empty text means the printer does not report it.
        QueuedJobCount jobs = service == null ? null : service.getAttribute(QueuedJobCount.class);
        statusLabel.setText(state == null ? "" : state.toString());
        jobsLabel.setText(jobs == null ? "" : String.valueOf(jobs.getValue()));
    }

    private static MediaSizeName[] media(PrintService service) {
        List<MediaSizeName> sizes = new ArrayList<>();
        // The call returns an Object, which is a Media array for printers that list their media;
        // any other result is ignored and the fixed list is used.
        Object values = service == null ? null : service.getSupportedAttributeValues(Media.class, null, null);
        if (values instanceof Media[]) {
            for (Media m : (Media[]) values) {
                // Tray names and media without known dimensions are left out, so
                // getSelectedPageFormat can turn the chosen name into a size.
                if (m instanceof MediaSizeName && MediaSize.getMediaSizeForName((MediaSizeName) m) != null) {
                    sizes.add((MediaSizeName) m);
                }
            }
        }
        return sizes.isEmpty() ? FIXED_MEDIA : sizes.toArray(new MediaSizeName[0]);
    }

    /** Selects the media if it is offered, else the default media if offered, else keeps the first. */
    private void selectMedia(MediaSizeName media) {
        // Works because setSelectedItem ignores items that are not in the list. The default is
        // tried first, and the requested media replaces it only when offered; if neither is
        // offered, the current selection stays, which after a rebuild is the first entry.
        paperCombo.setSelectedItem(defaultMedia);
        if (media != null) {
            paperCombo.setSelectedItem(media);
        }
    }

    private static void enable(boolean b, JComponent... components) {
        for (JComponent c : components) {
            c.setEnabled(b);
        }
    }

    private static JPanel section(String title) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * Puts the caption in column 0 at its natural size and the component in column 1, which takes
     * all spare width; the caption is returned so it can be enabled later.
     */
    private static JLabel row(JPanel panel, int y, String caption, JComponent c) {
        JLabel label = new JLabel(caption);
        panel.add(label, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 4, 2, 8), 0, 0));
        panel.add(c, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 4), 0, 0));
        return label;
    }

    private static JPanel flow(JComponent... components) {
        // Left-aligned with 4-pixel gaps between items and no vertical gap, so a row of controls
        // sits flush in its grid cell.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        for (JComponent c : components) {
            panel.add(c);
        }
        return panel;
    }

    /** Puts the buttons in one ButtonGroup and returns them in a row. */
    private static JPanel group(JRadioButton... buttons) {
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton b : buttons) {
            group.add(b);
        }
        return flow(buttons);
    }
}
