package com.selnorio.print;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.KeyValueObject;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class AtTiffViewPane extends JPanel {

    private static final String PREFERENCES_FILE_NAME = ".smartjprint_tiff_properties";
    private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";

    private AtTiffPrinter printer;
    private AtTiffPage[] pages;
    private int currentPageIndex = 0;
    private int pageCount;


    private NavigationPanel navigationPanel;
    private Container container;
    protected JLabel pageNo;
    protected PageView pageView;
    protected LocationCombo locationCombo;
    protected StatusBarControl statusBar;
    /**
     * Built once, with spaces on both sides, so the status text reads as "3" + pageOf + "10".
     */
    protected String pageOf = " " + AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF") + " ";

    protected AtImageCellWidget next;
    protected AtImageCellWidget previous;

    protected AtImageCellWidget go;
    protected JMenuBar menuBar;

    protected JMenuItem locationMenuItem;
    protected JMenuItem goToPageMenuItem;

    protected JTextField pageField;
    protected JTextField printField;
    protected JComboBox percentCombo;
    protected KeyValueObject[] percentValues;
    private ActionListener percentListener;

    private static final int DEFAULT_PAGE_NUMBER = 1;

    private static final int BYTE_ARRAY_INPUT_TYPE = 3;
    private String[] tiffFilters;
    private AtTiffViewPane parentPane;
    private FontMetrics fontMetrics;


    private class PdfFileChooser extends AtFileChooser {
        public PdfFileChooser(File file) {
            super(file,
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
                    AtTiffViewPane.this.pdfFilters,
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
                    false
            );
        }

        public JFileChooser getFileChooser() {
            return fileChooser;
        }
    }

    private class TiffFileChooser extends AtFileChooser {
        public TiffFileChooser(File file) {
            super(file,
                    AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
                    AtTiffViewPane.this.tiffFilters,
                    AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
                    false
            );
        }

        public JFileChooser getFileChooser() {
            return fileChooser;
        }
    }

    private class NavigationPanel extends AtInsetsPanel {
        private Vector items = new Vector();

        public void attachPercentListener() {
            percentCombo.addActionListener(percentListener);
        }
        public JMenuBar getMenuBar2( ) {
            return menuBar;
        }

        String getLocationText() {
            String str = locationCombo.getEditor().getItem().toString();
            // An absent location is reported as an empty string rather than null.
            if (str == null) {
                return "";
            }
            return str.toString();
        }

        void setLocationText(String text) {
            locationCombo.setSelectedItem(text);
        }

        void setPercent(double percent, boolean percentListenerOn) {

            // Detach the percent listener so the programmatic selection below is not taken as a
            // user zoom change and fired again. It is re-attached after the try block, so it comes
            // back even when the lookup or selection throws.
            percentCombo.removeActionListener(percentListener);
            try {
                int index = findPercentIndex((int) percent);
                percentCombo.setSelectedIndex(index);
            } catch(Throwable t) {
                AtDebug.debug(t);
            }
            percentCombo.addActionListener(percentListener);
        }

        // Returns the index of the percentValues entry nearest to the given percent, clamped to the last index.
        int findPercentIndex(int percent) {
            int percentIndex = -1;
            if(percentValues != null) {
                percentIndex = percentValues.length - 1;
            }

            // Each entry is paired with its successor and the percent snaps to whichever of the
            // two is nearer. With 50 then 75, the midpoint is 62.5, so 62 maps to index i and 63
            // maps to i + 1.
            for(int i = 0; percentValues != null && i < percentValues.length; i++) {
                double fivalue = percentValues[i].getValue();
                // The last entry has no successor and is paired with -1. Any result from that
                // pairing is clamped to the last index below.
                double seValue = -1;
                if(i + 1 <= percentValues.length - 1) {
                    seValue = percentValues[i + 1].getValue();
                }
                double secondfirstDelta = seValue - fivalue;
                if(seValue > fivalue && (percent <= seValue && percent >= fivalue)) {
                    double averageValue = fivalue + (secondfirstDelta) / 2.0;
                    if(percent >= fivalue && percent < averageValue) {
                        // Clamp to the last index so that i + 1 never points past the end of the
                        // array.
                        if(i > percentIndex)
                            return percentIndex;
                        else
                            return i;
                    } else {
                        if(i + 1 > percentIndex)
                            return percentIndex;
                        else
                            return i + 1;
                    }
                } else if(seValue < fivalue && (percent >= seValue && percent <= fivalue)) {
                    double dl = ((fivalue - seValue) / 2.0);
                    if(percent <= fivalue && percent > (fivalue - dl)) {
                        if(i > percentIndex)
                            return percentIndex;
                        else
                            return i;
                    } else {
                        if(i + 1 > percentIndex)
                            return percentIndex;
                        else
                            return i + 1;
                    }
                }
            }
            // No adjacent pair brackets the percent, so fall back to the last entry. An empty
            // array yields 0 rather than -1.
            int idx = percentValues.length - 1;
            return idx < 0 ? 0 : idx;
        }

        private AtImageCellWidget createButton(String actionCommand, ImageIcon icon, ActionListener listener) {
            AtImageCellWidget result = new AtImageCellWidget(icon);
            result.setActionCommand(actionCommand);
            result.setFocusEnabled(true);
            result.setFont(getFont());
            result.addActionListener(listener);

            return result;
        }


        void addListener(ActionListener listener) {
            // A listener is stored only once, so registering it twice does not fire it twice.
            if(!items.contains(listener))
                items.add(listener);
        }

        void removeListener(ActionListener listener) {
            items.remove(listener);
        }

        protected void fireAction(ActionEvent e) {
            // Listeners are called in the order they were registered.
            for(int i = 0; i < items.size(); i++)
                ((ActionListener) items.get(i)).actionPerformed(e);
        }

        void showPageStatus(int index) {
            // The index is zero-based while the display is one-based. Index 0 with 5 pages shows
            // "1" + pageOf + "5".
            String pageNumber = String.valueOf(index + 1);
            String text = pageNumber + pageOf;
            String s2 = text + String.valueOf(AtTiffViewPane.this.getPageCount());

            statusBar.setPageInfo(s2);
        }

        void showPageTotal(int pageCount) {
            String s = pageNo.getText();
            String s1 = s + pageOf;
            String s2 = s1 + String.valueOf(pageCount);

            statusBar.setPageInfo(s2);
        }

        void setPrintText(String text) {
            printField.setText(text);
        }

        String getPrintText( ) {
            return printField.getText( );
        }

        int getPageFieldValue( ) {
            String pageNo = pageField.getText( );
            // Empty text is replaced with the PDF_ZERO resource before parsing. Text that is not
            // numeric makes Integer.parseInt throw NumberFormatException.
            if (pageNo == null || pageNo.equals("")) {
                pageNo = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO");
            }
            int returnValue = Integer.parseInt( pageNo );
            return returnValue;
        }

        void setPageFieldValue( int number ) {
             pageField.setText( String.valueOf( number ) );
        }

        AtImageCellWidget getNextButton() {
            return next;
        }

        AtImageCellWidget getPreviousButton() {
            return previous;
        }

        AtImageCellWidget getGoButton() {
            return go;
        }

        JTextField getPageField() {
            return pageField;
        }

        class PercentChangeListener implements ActionListener {

            int selectedPercentIndex = -1;

            public PercentChangeListener() {}

            public void actionPerformed(ActionEvent e) {
                // Listeners may veto the zoom change. A veto returns before the wait cursor or the
                // new scale is applied.
                try {
                    AtTiffViewPane.this.fireViewerAction(e);
                } catch(AtUserActionVetoException uaex) {
                    AtDebug.debug("User action is vetowed by: " + uaex.getClass().getName());
                    return;
                }
                parentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                int sixIndex = percentCombo.getSelectedIndex();
                pageCount = currentPageIndex;
                selectedPercentIndex = sixIndex;
                double selCalue = percentValues[selectedPercentIndex].getValue();
                // Combo values are percentages, so a value of 150 gives a scale of 1.5.
                pageView.setScale(((double) selCalue) / 100.0);

                if( pages != null && pages.length != 0) {
                    int pIndex = AtTiffViewPane.this.getDisplayedPageIndex();
                    AtTiffViewPane.this.showPageIndex(pIndex);
                    // Re-selects the snapped entry after the page is redrawn. setPercent detaches
                    // this listener while it does so, which keeps this handler from re-entering.
                    setPercent(selCalue, true);
                    // The default cursor is restored on both branches, so an empty document does
                    // not leave the wait cursor showing.
                    parentPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                else
                    parentPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        public class CommandAction extends AbstractAction {
            public CommandAction(String name,
                                 char mnemonic,
                                 String actionCommand,
                                 ImageIcon icon,
                                 ActionListener delegate) {
                super();
                this.delegate = delegate;
                // The char mnemonic is stored as an Integer key code, which is the form
                // Action.MNEMONIC_KEY expects.
                super.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
                super.putValue(Action.NAME, name);
                super.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
                super.putValue(Action.SMALL_ICON, icon);
            }

            public void actionPerformed(ActionEvent e) {
                // The go-to-page and location menu items only move focus and select the existing
                // text, so the user can type over it. Every other source is passed to the
                // delegate.
                if (e.getSource() == goToPageMenuItem) {
                    pageField.grabFocus();
                    pageField.selectAll();
                } else if (e.getSource() == locationMenuItem) {
                    locationCombo.grabFocus();
                    // Focus goes to the editor's text component, not just the combo, so that
                    // selectAll highlights the typed location.
                    JTextComponent tc = (JTextComponent)(locationCombo.getEditor( ).getEditorComponent());
                    tc.grabFocus();
                    tc.selectAll();
                } else {
                    delegate.actionPerformed(e);
                }
            }
            ActionListener delegate;
        }
    }
}
