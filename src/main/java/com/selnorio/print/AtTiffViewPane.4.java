package com.selnorio.print;
import com.selnorio.common.KeyValueObject;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Swing component for viewing and printing TIFF documents.
 */

public class AtTiffViewPane extends JPanel {

    private static final String PREFERENCES_FILE_NAME = ".smartjprint_tiff_properties";
    private static final String TIFF_URL_KEY = "TiffUrl";

    private AtTiffPage[] pages;

    private NavigationPanel navigationPanel;

    private ExportMenu exporter = new ExportMenu();

    private Container container;

    protected PageView pageView;
    protected ThumbnailsView thumbnailsView;
    protected JSplitPane splitPane;
    protected LocationCombo locationCombo;
    protected StatusBarControl statusBar;
    private Hashtable buttonsByCommand;
    private Hashtable imageCache;

    private static final int BYTE_ARRAY_INPUT_TYPE = 3;

    private String lastDirectory;

    private AtTiffViewPane parentPane;
    
    /**
     * Thumbnail layout values in pixels, stored as given with no range checks.
     */
    protected int    thumbnailX;
    protected int    thumbnailY;
    protected int    thumbnailMargin;
    protected int    thumbnailWidth;
    protected int    thumbnailHeight;

    /**
	 * File chooser restricted to TIFF documents.
	 */
    private class TiffFileChooser extends AtFileChooser
    {
        public TiffFileChooser( File selectedFile )
        {
            super( selectedFile, AtCommonResource.MESSAGE_RESOURCE.getText( "TIFF_DOCUMENTS" ),
                AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_SELECT" ),
                AtCommonResource.MESSAGE_RESOURCE.getMnemonic( "PDF_SELECT" ),
                AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_SELECT_PDF_FILE" ),
                tiffFilters,
                AtCommonResource.MESSAGE_RESOURCE.getText( "TIFF_DOCUMENTS" ),
                false ) ;
         }

         /**
          * Exposes the underlying JFileChooser so callers can configure it directly.
          */
         public JFileChooser getFileChooser()
         {
             return this.fileChooser;
         }
    }

    /**
     * Does nothing when no document is loaded.
     */
    public void rotateClockwise()
    {
        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        // 1 = rotate clockwise
        pageView.rotate( 1 );

    }

    protected void anticlockwiseRotationActionPerformed( ActionEvent e )
    {
        rotateAnticlockwise();

    }

    public void rotateAnticlockwise()
    {
        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        // 2 = rotate anticlockwise
        pageView.rotate( 2 );
    }

    protected void fitPageToViewWidth( ActionEvent e )
    {
        fitPageToViewWidth();

    }

    public void fitPageToViewWidth()
    {
        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        // 20 pixel page margin on each side
        float displayWidth = splitPane.getRightComponent().getSize().width - 2 * 20;
        float pageWidth = ( float ) ( pageView.getCurrentPage().getSize().width );
        float scale = displayWidth / pageWidth;
        pageView.setScale( scale );

        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        int index = getDisplayedPageIndex();

        show( index );
        thumbnailsView.refresh( index );
    }

    protected void fitPageToViewHeight( ActionEvent e )
    {
        fitPageToViewHeight();

    }

    public void fitPageToViewHeight()
    {
        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        // 20 pixel page margin on each side
        float displayHeight = splitPane.getRightComponent().getSize().height - 2 * 20;
        float pageHeight = ( float ) ( pageView.getCurrentPage().getSize().height );
        float scale = displayHeight / pageHeight;
        pageView.setScale( scale );

        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        int index = getDisplayedPageIndex();

        show( index );
        thumbnailsView.refresh( index );
    }

    protected void fitToPage( ActionEvent e )
    {
        fitToPage();
    }

    /**
     * A view wider than it is tall fits to width. Equal sides fit to height.
     */
    public void fitToPage()
    {
        if ( pageView.getSize().width > pageView.getSize().height )
        {
            fitPageToViewWidth();
        }
        else
        {
            fitPageToViewHeight();
        }
    }

    /**
     * Page selection is parsed by the export actions against the currently loaded pages.
     */
    public final Vector getSelectedPages()
    {
        return exporter.actions.parsePageRange( pages );
    }

    /**
     * An empty string contains no letter and gives false.
     */
    private boolean containsLetter( String buffer )
    {
        for ( int i = 0; i < buffer.length(); i++ )
        {
            if ( Character.isLetter( buffer.charAt( i ) ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the space character is removed; tabs and other whitespace are kept.
     */
    private String stripSpaces()
    {
        String pageText = navigationPanel.getPrintText();

        StringBuffer formattedString = new StringBuffer();

        for ( int i = 0; i < pageText.length(); i++ )
        {
            char c = pageText.charAt( i );

            if ( c != ' ' )
            {
                formattedString.append( c );
            }
        }

        return formattedString.toString();

    }

    /**
     * Spaces are removed first, so "1, ,2" becomes "1,,2" and is rejected. A rejection shows an
     * error dialog before returning false.
     */
    private boolean isRangeFormatValid()
    {
        String rangeToCheck = stripSpaces();

        int countDoubleCommas = rangeToCheck.indexOf( ",," );
        int countDoubleDashes = rangeToCheck.indexOf( "--" );

        if ( countDoubleCommas < 0 && countDoubleDashes < 0 )
        {
            return true;
        }
        else
        {
            JOptionPane.showMessageDialog( this, AtCommonResource.MESSAGE_RESOURCE.getText( "RANGE_FORMAT_ERROR_MSG" ),
                AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
            return false;
        }

    }

    /**
     * StringTokenizer skips empty tokens, so "3-5" is a range but "-5" and "5-" are not.
     */
    private boolean hasRangeDash( String currentToken )
    {
        StringTokenizer tokenizedString = new StringTokenizer( currentToken, "-" );

        if ( tokenizedString.countTokens() >= 2 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * "3-5" gives 3, 4, 5. If start is after end the result is empty. Text after a second dash is
     * ignored. A missing end throws NoSuchElementException, and non-digits throw
     * NumberFormatException.
     */
    private Vector expandPageRange( String range )
    {
        StringTokenizer tokenizedString = new StringTokenizer( range, "-" );

        String startRange = tokenizedString.nextToken();
        String endRange = tokenizedString.nextToken();

        int start = Integer.parseInt( startRange );
        int end = Integer.parseInt( endRange );

        Vector pageNos = new Vector();

        for ( int i = start; i <= end; i++ )
        {
            pageNos.add( new Integer( i ) );
        }

        return pageNos;
    }

    /**
     * Printing runs on its own thread. It reads the pages field once into a local, so a later
     * reassignment of the field does not change what is printed.
     */
    protected void printActionPerformed( ActionEvent e )
    {
        if ( pages == null || pages.length == 0 )
        {
            return;
        }

        final Runnable runnable = new Runnable()
        {
            public void run()
            {   

                AtTiffPage[] pages = AtTiffViewPane.this.pages;
                if ( pages != null )
                {
                    exporter.actions.printPages2( pages );
                }
            }
        };

        Thread t = new Thread( runnable );
        t.setPriority( Thread.MAX_PRIORITY );

        t.start();

    }

    /**
     * A cancelled dialog leaves the combo untouched. The list is replaced only when the model is a
     * DefaultComboBoxModel; any other model is left as it was.
     */
    protected void editUrlList( ActionEvent e )
    {
        ComboBoxModel model = locationCombo.getModel();
        String[] urls = new String[model.getSize()];

        for ( int i = 0; i < urls.length; i++ )
        {
            urls[i] = ( String ) model.getElementAt( i );
        }

        String title = AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_URL_LIST_EDIT_TITLE" );
        Window window = AtComponentUtil.getWindowForComponent( this );
        AtURLEditDialog dialog = null;
        if ( window != null )
        {
            if ( window instanceof Frame )
            {
                dialog = new AtURLEditDialog( urls, ( Frame ) window, title, true );
            }
            else if ( window instanceof Dialog )
            {
                dialog = new AtURLEditDialog( urls, ( Dialog ) window, title, true );
            }
        }

        else
        {
            // With no window above this pane the dialog has no owner and is not modal.
            dialog = new AtURLEditDialog( urls, ( Frame ) null, title, false );
        }

        dialog.setSize( new Dimension( 500, 300 ) );

        centerOnParent( dialog );

        dialog.setVisible( true );

        if ( dialog.isCancelled() == true )
        {
            dialog.dispose();
            return;
        }

        if ( model instanceof DefaultComboBoxModel )
        {
            // removeAllElements clears the selection, so it is saved here and restored after the
            // rebuild.
            Object selected = model.getSelectedItem();
            DefaultComboBoxModel defModel = ( DefaultComboBoxModel ) model;
            defModel.removeAllElements();
            for ( int i = 0; i < dialog.getItemCount(); i++ )
            {
                defModel.addElement( ( String ) dialog.getItemAt( i ) );
            }

            locationCombo.setSelectedItem( selected );

            locationCombo.revalidate();
            dialog.dispose();
        }

        else
            return;
    }

    /**
	 * Let user choose a file and 'open' it.
	 */
    protected void openTiffFileActionPerformed( ActionEvent e )
    {
        // The current editor text is kept so it can be restored if the chosen file cannot become a
        // URL.
        lastDirectory = ( ( JTextField ) locationCombo.getEditor().getEditorComponent() ).getText();

        final File file = chooseTiffFile();
        if ( file == null )
        {
            return;
        }

        URL url = null;
        try
        {
            // The chosen file is turned into a URL, written into the location editor, and opened
            // the same way as a typed URL.
            url = file.toURL();
        }
        catch ( Throwable ex )
        {
            AtDebug.debug( ex );
            JOptionPane.showMessageDialog( this, ex.getMessage(),
                AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
            locationCombo.setSelectedItem( lastDirectory );
            return;
        }

        ( ( JTextField ) locationCombo.getEditor().getEditorComponent() ).setText( url.toString() );

        urlOpenActionPerformed( e );
    }

    /**
	 * Open a document.
	 */
    protected void urlOpenActionPerformed( ActionEvent e )
    {
        // The combo is reset to this text if the location text does not parse as a URL.
        lastDirectory = ( ( JTextField ) locationCombo.getEditor().getEditorComponent() ).getText();

        String text = navigationPanel.getLocationText();
        URL url = null;
        try
        {
            url = new URL( text );
        }
        catch ( Throwable ex1 )
        {

            JOptionPane.showMessageDialog( this, ex1.getMessage(),
                AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
            locationCombo.setSelectedItem( lastDirectory );
            return;
        }

        showTiff( url );
    }

    protected void pdfSaveActionPerformed( ActionEvent e )
    {
        exporter.actions.exportPdf( e, parentPane );
    }

    protected void tiffSaveActionPerformed( ActionEvent e )
    {
        exporter.actions.exportTiff( e, parentPane );
    }
    
    protected void savePagesAsPNGActionPerformed( ActionEvent e )
    {
        exporter.actions.savePng();
    }
    
    
    protected void savePagesAsJPEGActionPerformed( ActionEvent e )
    {
        exporter.actions.saveJpeg();
    }

    /**
     * Does nothing without a parent pane. Example: parent at (100,100) of size 800x600 and popup
     * 500x300 give (250,250). A negative coordinate is moved to 10, but nothing keeps the popup
     * from running off the right or bottom edge.
     */
    private void centerOnParent( Component popup )
    {
        Point p;
        Rectangle screen;

        if ( parentPane == null )
            return;

        p = parentPane.getLocationOnScreen();
        Dimension d = parentPane.getSize();
        screen = new Rectangle( p.x, p.y, d.width, d.height );
        // center over the parent pane
        int xx = screen.getLocation().x + ( int ) ( screen.getWidth() / 2 ) - ( popup.getSize().width / 2 );
        int yy = screen.getLocation().y + ( int ) ( screen.getHeight() / 2 ) - ( popup.getSize().height / 2 );
        // detect out of bounds
        if ( xx < 0 )
        {
            xx = 10;
        }
        if ( yy < 0 )
        {
            yy = 10;
        }

        popup.setLocation( xx, yy );
    }

    /**
     * The command name keys both tables. A missing button or menu item is skipped, and the other
     * one is still updated.
     */
    public void setPreviewButtonVisible( String commandName, boolean visible )
    {
        AtImageCellWidget button = ( AtImageCellWidget ) buttonsByCommand.get( commandName );
        if ( button != null )
        {
            button.setVisible( visible );
            navigationPanel.revalidate();
        }
        // Values in imageCache are cast to JMenuItem, so any other type throws ClassCastException
        // here and in the setters below.
        JMenuItem item = ( JMenuItem ) imageCache.get( commandName );
        if ( item != null )
            item.setVisible( visible );
    }

    public void setPreviewButtonEnabled( String commandName, boolean enabled )
    {
        AtImageCellWidget button = ( AtImageCellWidget ) buttonsByCommand.get( commandName );
        if ( button != null )
        {
            button.setEnabled( enabled );
            navigationPanel.revalidate();
        }
        JMenuItem item = ( JMenuItem ) imageCache.get( commandName );
        if ( item != null )
            item.setEnabled( enabled );
    }

    public void setPreviewButtonTooltipText( String commandName, String text )
    {
        AtImageCellWidget button = ( AtImageCellWidget ) buttonsByCommand.get( commandName );
        if ( button != null )
        {
            button.setToolTipText( text );
        }
        JMenuItem item = ( JMenuItem ) imageCache.get( commandName );
        if ( item != null )
            item.setToolTipText( text );
    }

    public void setPreviewButtonImage( String commandName, ImageIcon image )
    {
        AtImageCellWidget button = ( AtImageCellWidget ) buttonsByCommand.get( commandName );
        if ( button != null )
        {
            button.setIcon( image );
            button.repaint();
        }
        JMenuItem item = ( JMenuItem ) imageCache.get( commandName );
        if ( item != null )
            item.setIcon( image );
    }

    public void printCurrentPage( boolean isFitToDevice )
    {

        printPageIndex( isFitToDevice, getDisplayedPageIndex(), 1 );
    }

    /**
     * When isFitToDevice is true the displayed page is printed interactively and pageIndex is not
     * used.
     */
    public void printPageIndex( boolean isFitToDevice, int pageIndex, int numOfCopies )
    {

        if ( isFitToDevice )
        {
            AtTiffPage[] pages =
            { getDisplayedPage() };
            printPages( pages, false, numOfCopies );
        }
        else
        {
            printPageIndex( pageIndex, numOfCopies );
        }
    }

    /**
     * Interactive print: asks about fit-to-page, then shows the print and page dialogs. Cancelling
     * either dialog returns without printing. Closing the fit question counts as No.
     */
    public void printPages( AtTiffPage[] pages, boolean isFitToDevice, int numOfCopies )
    {

        boolean isFitToPage = false;

        String optionStr = AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_FIT_PDF_PAGE_TO_PRINT_MEDIA" );
        String optionTitle =
            AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_FIT_PDF_PAGE_TO_PRINT_MEDIA_TITLE" );
        Object[] options =
        { AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_YES" ),
            AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_NO" ) };
        int n =
            JOptionPane.showOptionDialog( parentPane, optionStr, optionTitle, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0] );

        if ( n == JOptionPane.YES_OPTION )
        {
            isFitToPage = true;
        }

        PrinterJob printJob = PrinterJob.getPrinterJob();

        // Choose printer and paper size
        if ( !printJob.printDialog() )
            return;

        PageFormat defaultFormat = new PageFormat();
        PageFormat fullPageFormat = printJob.pageDialog( defaultFormat );

        // pageDialog returns the same object it was given when the user cancels, so identity here
        // means cancel.
        if ( fullPageFormat == defaultFormat )
            return;

        // use the whole paper as the imageable area
        Paper p = new Paper();
        p.setSize( fullPageFormat.getWidth(), fullPageFormat.getHeight() );
        p.setImageableArea( 0, 0, p.getWidth(), p.getHeight() );
        fullPageFormat.setPaper( p );
       
        PageFormat validatedPageFormat = printJob.validatePage( fullPageFormat );

        
        AtDebug.debug( "fullPageFormat=" + fullPageFormat.getImageableX() + ", "
            + fullPageFormat.getImageableY() + ", " + fullPageFormat.getWidth() + ", "
            + fullPageFormat.getHeight() );

        AtDebug.debug( "validatedPageFormat=" + validatedPageFormat.getPaper().getImageableX()
            + validatedPageFormat.getPaper().getImageableY() + validatedPageFormat.getPaper().getWidth()
            + validatedPageFormat.getPaper().getHeight() );
        

        Book book = new Book();

        for ( int i = 0; pages != null && i < pages.length; i++ )
        {
            // Printing uses zoom 1.0 whatever the view's current scale is. Each page gets its own
            // clone of the format, so a change to one page's format does not reach the others.
            AtTiffPage page = ( AtTiffPage ) pages[i].newInstance();
            page.setZoom( 1.0D );

            PageFormat pfter = AtComponentUtil.getClonedPageFormat( validatedPageFormat );
            page.setPrinterPageFormat( pfter );
            page.setFitToPage( isFitToPage );
            book.append( page, pfter );
        }

        // Pass the book to the PrinterJob

        try
        {
            printJob.setPageable( book );
        }
        catch ( Throwable me )
        {
            // A pageable the job refuses aborts the print with a message.
            JOptionPane.showMessageDialog( parentPane, AtCommonResource.MESSAGE_RESOURCE.getText( "PRINT_SERVICE_SET_ERR_MSG" ),
                AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
            return;
        }

        try
        {
            printJob.setJobName( getDocumentName() );
            printJob.print();

        }
        catch ( Throwable ex2 )
        {
            JOptionPane.showMessageDialog( parentPane, ex2.getMessage(),
                AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
        }

    }

    public void printCurrentPage()
    {
        printCurrentPage( 1 );
    }

    public void printCurrentPage( int numOfCopies )
    {
        printPageIndex( getDisplayedPageIndex(), numOfCopies );
    }

    public void printPageIndex( int pageIndex, int numOfCopies )
    {
        printPageIndex( getDefaultPrinterPageFormat(), pageIndex, numOfCopies );
    }

    public void printPageIndex( PageFormat format, int pageIndex, int numOfCopies )
    {
        // lookupDefaultPrintService returns null when no default printer is configured; the
        // failure that follows is caught and logged below.
        PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
        printPageIndex( ps, format, pageIndex, numOfCopies );
    }

    /**
     * Prints one page at zoom 1.0 and fit-to-page, with no dialogs. Any failure, including a bad
     * index, is caught and only logged.
     */
    public void printPageIndex( PrintService ps, PageFormat pageFormat, int pageIndex, int numOfCopies )
    {
        PrinterJob job = PrinterJob.getPrinterJob();

        try
        {
            Book book = new Book();

            PageFormat validatedPageFormat = job.validatePage( pageFormat );

            AtTiffPage page = ( AtTiffPage ) getPageAt( pageIndex ).newInstance();
            page.setZoom( 1.0D );
            PageFormat pfter = AtComponentUtil.getClonedPageFormat( validatedPageFormat );
            page.setPrinterPageFormat( pfter );

            boolean isFitToPage = true;
            page.setFitToPage( isFitToPage );
            // Appending numOfCopies pages with the same painter is how copies are produced; the
            // job's copy count is never set.
            book.append( page, pfter, numOfCopies );

            job.setPrintService( ps );
            job.setPageable( book );

            job.setJobName( getDocumentName() );

            job.print();

            AtDebug.debug( "printPageIndex() printed to: " + ps.getName() );
        }

        catch ( Throwable me1 )
        {
            AtDebug.debug( me1 );
        }

    }

    public void printPages( AtTiffPage[] pages )
    {
        printPages( pages, 1 );
    }

    public void printPages( AtTiffPage[] pages, int numOfCopies )
    {
        printPages( pages, getDefaultPrinterPageFormat(), numOfCopies );
    }

    public void printPages( AtTiffPage[] pages, PageFormat pageFormat, int numOfCopies )
    {
        PrintService ps = PrintServiceLookup.lookupDefaultPrintService();

        printPages( pages, ps, pageFormat, numOfCopies );
    }

    /**
     * All failures are caught and only logged, so callers get no sign of a failed job. Each page
     * is appended numOfCopies times, so copies are collated per page: 2 pages and 3 copies print
     * as 1,1,1,2,2,2.
     */
    public void printPages( AtTiffPage[] pages, PrintService ps, PageFormat pageFormat, int numOfCopies )
    {
        PrinterJob job = PrinterJob.getPrinterJob();

        try
        {
            Book book = new Book();

            PageFormat validatedPageFormat = job.validatePage( pageFormat );

            for ( int i = 0; pages != null && i < pages.length; i++ )
            {
                AtTiffPage page = ( AtTiffPage ) pages[i].newInstance();
                page.setZoom( 1.0D );

                PageFormat pfter = AtComponentUtil.getClonedPageFormat( validatedPageFormat );
                page.setPrinterPageFormat( pfter );

                boolean isFitToPage = true;
                page.setFitToPage( isFitToPage );
                book.append( page, pfter, numOfCopies );
            }

            job.setPrintService( ps );
            job.setJobName( getDocumentName() );
            job.setPageable( book );

            job.print();

            AtDebug.debug( "printPageIndex() printed to: " + ps.getName() );
        }

        catch ( Throwable me1 )
        {
            AtDebug.debug( me1 );
        }

    }

    /**
     * US Letter in points, 612 x 792 at 72 points per inch, with the whole sheet imageable.
     */
    public PageFormat getDefaultPrinterPageFormat()
    {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize( 612D, 792D );
        paper.setImageableArea( 0.0D, 0.0D, paper.getWidth(), paper.getHeight() );

        pf.setPaper( paper );
        return pf;
    }

    /**
     * Hides or shows only the status pane. invalidate marks the layout for the next validation.
     */
    public void setStatusBarVisible( boolean isVisible )
    {

        statusBar.statusPane.setVisible( isVisible );
        statusBar.statusPane.invalidate();
    }
    
    /**
	 *May be overriden to use different zoom-values for the dropdown.
	 */
    protected KeyValueObject[] createZoomComboValueList()
    {
        return new KeyValueObject[] {
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "500%" ), new Double( 500 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "475%" ), new Double( 475 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "450%" ), new Double( 450 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "425%" ), new Double( 425 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "400%" ), new Double( 400 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "375%" ), new Double( 375 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "350%" ), new Double( 350 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "325%" ), new Double( 325 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "300%" ), new Double( 300 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "275%" ), new Double( 275 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "250%" ), new Double( 250 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "225%" ), new Double( 225 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "200%" ), new Double( 200 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "175%" ), new Double( 175 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "150%" ), new Double( 150 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "125%" ), new Double( 125 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "100%" ), new Double( 100 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "75%" ), new Double( 75 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "50%" ), new Double( 50 ) ),
            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "25%" ), new Double( 25 ) ) };
    }

    
    public void setThumbnailsX( int thumbnailX )
    {
        this.thumbnailX = thumbnailX;
    }

    public int getThumbnailsX()
    {
        return thumbnailX;
    }

    public void setThumbnailsY( int thumbnailY )
    {
        this.thumbnailY = thumbnailY;
    }

    public int getThumbnailsY()
    {
        return thumbnailY;
    }

    public void setThumbnailsMargin( int thumbnailMargin )
    {
        this.thumbnailMargin = thumbnailMargin;
    }

    public int getThumbnailsMargin()
    {
        return thumbnailMargin;
    }

    public void setThumbnailWidth( int thumbnailWidth )
    {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailWidth()
    {
        return thumbnailWidth;
    }

    public void setThumbnailHeight( int thumbnailHeight )
    {
        this.thumbnailHeight = thumbnailHeight;
    }

    public int getThumbnailHeight()
    {
        return thumbnailHeight;
    }
}
