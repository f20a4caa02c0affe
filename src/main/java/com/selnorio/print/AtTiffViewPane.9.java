package com.selnorio.print;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.HelpDialog;
import com.selnorio.utils.AtCommonResource;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * This a custom printing preview component.
 */
public class AtTiffViewPane extends JPanel {

    // The printing engine
    private AtTiffPrinter printer;

    // The current page number
    private int currentPageIndex = 0;
    
    // The parent container of this panel
    private Container container;
    
    private static final int DEFAULT_PAGE_NUMBER = 1;
    /**
     * Read by TiffFileChooser only when it is constructed, so it must be set first.
     */
    private String[] tiffFilters;
    private PdfFileChooser pdfFileChooser;
    /**
     * Read by PdfFileChooser only when it is constructed, so it must be set before a chooser is
     * created. Changing it later does not reach an existing chooser.
     */
    private String[] pdfFilters;
    
    /**
     * The inner class providing the help text.
     */
    class TiffPreviewHelpDialog extends HelpDialog {
        
        /**
         * Either a frame or a dialog can own the help window.
         */
        public TiffPreviewHelpDialog(Frame owner, String title) {
            super(owner, title);
        }
        public TiffPreviewHelpDialog(Dialog owner, String title) {
            super(owner, title);
        }
        
        public String getHelpText() {
            // The first key is assigned rather than appended, so each call rebuilds the text from
            // scratch and repeated calls never stack copies. The keys are joined in the order
            // listed, which is the order the sections appear.
            helpText = AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PREVIEW_HELP_HEADER");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PREVIEW_HELP_TITLE");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_OPEN_FILE");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_OPEN_WEB");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_OPEN_FROM_HISTORY");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_STATUS_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("BROWSE_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("GOTO_PAGE_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PDF_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_ZOOM_HELP");
            helpText += AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PREVIEW_HELP_TAILER");
            return helpText;
        }
    }
    
    /**
     * The inner class is for PDF file chooser. 
     */
    private class PdfFileChooser extends AtFileChooser {
        public PdfFileChooser(File file) {
            super(file,
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), // Document type
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
                    pdfFilters, // File extensions (filters)
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
                    false);
        }
        
        public JFileChooser getFileChooser() {
            return this.fileChooser;
        }
    }
    
    /**
     * The inner class is for TIFF file chooser. 
     */
    private class TiffFileChooser extends AtFileChooser {
        public TiffFileChooser(File file) {
            // The labels and mnemonic come from the PDF_SELECT keys, so editing those keys changes
            // both choosers.
            super(file,
                    AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"), // Document type
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
                    tiffFilters, // File extensions (filters)
                    AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
                    false);
        }
        
        public JFileChooser getFileChooser() {
            return this.fileChooser;
        }
    }

}
