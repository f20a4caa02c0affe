/*
 * Turns the elements of an AtBook into numbered RowPage objects, which are either appended to a
 * java.awt.print.Book for a PrinterJob or returned for a preview window. Every print and preview
 * overload ends in PageBuilder, which clears the state left by the previous run, settles the
 * PageFormat and setup dialogs, and then calls buildPages. buildPages runs a fixed chain on shared
 * fields: a shallow copy of elements is zoomed into workingElements, broken into bands, table
 * layouts, single-item pages and page breaks in lineElements, and packed into page-sized rows in
 * pageElements. Rows from ordinary content and from tables share one running pageIndex, and for
 * PRINT a fresh Book must be set before the chain runs.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.table.JTableHeader;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

public class AtGenericPrinter extends AtAbstractPrinter implements Serializable{

    /**
     * Working copy rebuilt by every buildPages call; zoomElements swaps in a list of resized
     * items, and createLineElements inserts split parts into it while looping over it.
     */
    private Vector workingElements;  //to store resized elements 

    /**
     * Replaced from the book on every print, preview or getPageable call; buildPages reads it only
     * through a shallow clone, so inserting split parts leaves this list's order unchanged.
     */
    private Vector elements; //original elements list
  
    //elements broken down into print bands, tables and page contents
    private Vector lineElements = new Vector();

    //rows laid out into pages
    private Vector pageElements = new Vector();

    private boolean iconZoomable = true;
    private AtGenericPrinter self = this;

    /**
     * Single layout helper for this printer; its PageBuilder holds the page counter that persists
     * between builds.
     */
    private Layout layout = new Layout();
 
    public AtGenericPrinter(){
    }

    public boolean isIconZoomable() {
	return iconZoomable;
    }
    public void setIconZoomable(boolean iconZoomable) {
	this.iconZoomable = iconZoomable;
    }

    /**
     * The overloads fill in defaults step by step: page number location 0, no print dialog, an
     * empty attribute set, no page setup dialog and a null PageFormat, which keeps the current
     * format or creates a default one.
     */
    public void print(AtBook book)
    {
	print(book, 0);
    }

    public void print(AtBook book, int location)
    {
	print(book,location, false);
    }

    public void print(AtBook book, int location, boolean showPrintDialog)
    {
	print(book, location, showPrintDialog, new HashPrintRequestAttributeSet());
    }

    public void print(AtBook book, int location, boolean showPrintDialog, PrintRequestAttributeSet attributes)
    {
	print(book, location, showPrintDialog, false, null, attributes);
    }

    public void print(AtBook objectToPrint, int location, boolean showPrintDialog, boolean showPageSetup,
      PageFormat pageFormat, PrintRequestAttributeSet attributes){
       
        // reset must run before elements is assigned, because it clears and nulls the elements
        // field; assigning first would clear the list just taken from the book.
        this.objectToPrint = objectToPrint; 
        layout.pageBuilder.reset();
	elements = objectToPrint.getElements();
	layout.pageBuilder.printBook(location, showPrintDialog, showPageSetup, pageFormat, attributes);
    }

    public Pageable getPageable(Object objectToPrint, int location)
    {
        this.objectToPrint = objectToPrint;
        // The argument must be an AtBook; anything else fails this cast with a ClassCastException.
        AtBook book = (AtBook) objectToPrint;
        layout.pageBuilder.reset();
        elements = book.getElements();
   	// No dialogs and no print job are used here: the location is applied directly, and pages are
   	// only built into the Book that is returned.
   	setPageNumberLocation(location);

   	// createPages(PRINT) appends pages to getBook(), so a fresh Book must be in place first. Otherwise
   	// pages would pile onto a previous book.
   	setBook(new Book());
   	setPreviewPages(createPages(PRINT));
	return getBook();
    }

    /**
     * As with printing, each overload supplies a default: location 0, a null PageFormat (the
     * current or a default format is used), null attributes and no page setup dialog.
     */
    public void preview(AtBook book, Component owner)
    {
	preview(book, 0, owner);
    }

    public void preview(AtBook book, int location, Component owner)
    {
	preview(book, location, null, owner);
    }

    public void preview(AtBook book, int location, PageFormat pageFormat, Component owner)
    {
	preview(book, location, pageFormat, false, owner);
    }

    public void preview(AtBook book, int location, PageFormat pageFormat, boolean showPageSetup, Component owner)
    {
	preview(book, location, pageFormat, null, showPageSetup, owner);
    }

    public void preview(AtBook objectToPrint, int location, PageFormat pageFormat,
		        PrintRequestAttributeSet attributes, boolean showPageSetup, Component owner)
    {
        this.objectToPrint = objectToPrint; 
        // Same order as printing: reset first, then take the book's elements, then build inside
        // showPreview.
        layout.pageBuilder.reset();
        elements = objectToPrint.getElements();
       	layout.pageBuilder.showPreview(location, pageFormat, attributes, showPageSetup, owner);
    }

    //builds the pages for printing (PRINT) or for display preview (PREVIEW)
    Vector createPages(int mode){
       // Delegates to PageBuilder.buildPages; for PRINT the caller must have set a new Book first.
       return layout.pageBuilder.buildPages(mode);
    }

    /**
     * Groups the conversion of a single line item into an ElementPage with the PageBuilder that
     * drives the whole layout.
     */
    class Layout implements Serializable {

        PageBuilder pageBuilder = new PageBuilder();

	//creates a new ElementPage out of AtLineContent
	ElementPage createLineContent(AtLineContent aLine, PageFormat pageFormat){
	    // Wraps the line's value in one descriptor: text becomes a TextDescriptor carrying font,
	    // colours and optional underline or strike-through styles, an icon becomes an
	    // ImageDescriptor that keeps its fit-to-width flag, a newline becomes a SpaceDescriptor in
	    // the default font, and a line element becomes an AtShapeElement. The value must be one of
	    // these four types, since elmDesc is dereferenced for the alignment below.
	    ElementPage elmPage = null;
	    ElementDescriptor elmDesc = null;
	    if (aLine.getValue() instanceof AtStringElement){
	        AtStringElement text = (AtStringElement) aLine.getValue();

		FontMetrics metrics = AtStringElement.getFontMetrics(text.getFont());
	    
	        //create a TextDescriptor
	        TextDescriptor textDesc = new TextDescriptor(text.getText()
				    , ElementDescriptor.STRING_ELEMENT, text.getFont(), 
				    metrics, text.getAttributeSet());
	        textDesc.addStyle("Font", text.getFont());
	        textDesc.addStyle("ForegroundColor", text.getForeground());
	        textDesc.addStyle("BackgroundColor", text.getBackground());
	        // Underline and strike-through styles are added only when set, so a missing key means
	        // the effect is off; strike-through also carries its colour.
	        if (text.isUnderlined()){
		    textDesc.addStyle("Underline", new Boolean(text.isUnderlined()));
	        }
	        if (text.isStrikeThrough()){
		    textDesc.addStyle("StrikeThrough", new Boolean(text.isStrikeThrough()));
		    textDesc.addStyle("StrikeThroughColor", text.getStrikeThroughColor());
	        }
                elmDesc = textDesc;
	    }    
	    else if (aLine.getValue() instanceof AtIconElement){
	        AtIconElement icon = (AtIconElement) aLine.getValue();
	        elmDesc = new ImageDescriptor(icon.getImage(),
				     ElementDescriptor.ICON_ELEMENT, AtElement.DEFAULT_FONT,
				     AtElement.getFontMetrics(AtElement.DEFAULT_FONT), 
				         new SimpleAttributeSet(), icon.isImageFitToWidth());
	    }
	    else if (aLine.getValue() instanceof AtNewlineElement){
	        //new line element
	        SpaceDescriptor newLineDesc = new SpaceDescriptor("\n",
				    ElementDescriptor.STRING_ELEMENT, AtElement.DEFAULT_FONT,
				    AtElement.getFontMetrics(AtElement.DEFAULT_FONT), 
				    new SimpleAttributeSet());
	        newLineDesc.addStyle("Font", newLineDesc.getFont());
                elmDesc = newLineDesc;
	    }
	    else if (aLine.getValue() instanceof AtLineElement){
		elmDesc = new AtShapeElement(aLine.getValue());
	    }
	    elmPage = new ElementPage(pageFormat);
	    // The value's own alignment is copied onto the descriptor before it is placed on the page.
	    elmDesc.setAlignment(aLine.getValue().getAlignment());
	    elmPage.forceAddElement(elmDesc);
	    return elmPage;
	}

	class PageBuilder implements Serializable {
	    /**
	     * Shared by createPageElements and layoutTable so page numbers run on across tables.
	     */
	    int pageIndex = 1;  //page number starts from 1 not 0

	    void reset(){
	        // Empties the list from the previous run before dropping it, then empties both derived
	        // lists so a new build starts from nothing; pageIndex is reset later, in
	        // createPageElements.
	        if (elements != null){
	            elements.clear();
	        }
	        elements = null; //reset original content elements list
	        lineElements.clear();
	        pageElements.clear();
	    }

	    void printBook(int location, boolean showPrintDialog, boolean showPageSetup,
			PageFormat pageFormat, PrintRequestAttributeSet attributes) {

	        // An explicit PageFormat wins; otherwise the current one is kept, and a default
	        // PageFormat is created only if none exists.
	        if (pageFormat != null){
	            setPageFormat(pageFormat);
	        } 
	        if (getPageFormat() == null){
	            setPageFormat(new PageFormat());
	        }

   	        setPageNumberLocation(location);

                // The original pageFormat argument, which may be null, is handed on; when
                // showPrintSetup returns false, nothing is built or printed.
                boolean proceed = showPrintSetup(attributes, pageFormat, showPrintDialog, showPageSetup);
                if (!proceed) return;
	
	        // The Book is created and handed to the job before buildPages(PRINT), which appends the
	        // pages to getBook().
	        Book book = new Book();
  	        setBook(book);

   	        PrinterJob printJob = getPrinterJob();
   	        // The job holds a reference to this Book, so the pages that buildPages appends below
   	        // are the ones it prints.
   	        printJob.setPageable(book);

	        // The built pages are also stored as preview pages, so the same list is still
	        // available after printing.
	        setPreviewPages(buildPages(PRINT));
 
	        // Any exception from the print job is only logged and not rethrown, so callers get no
	        // failure signal.
	        try {
		    AtDebug.debug("Printing...pages in book: " + book.getNumberOfPages());
		        printJob.print();
	        }
   	        catch (Exception ex) {
		    AtDebug.debug(ex);
   	        } 
	    }
  
	    void showPreview(int location, PageFormat pageFormat,
			PrintRequestAttributeSet attributes, boolean showPageSetup, Component owner){

		AtDebug.debug("preview()");
   	        setOwner(owner);
	        if (pageFormat != null){
		    setPageFormat(pageFormat);
	        } 

	        if (getPageFormat() == null){
	            setPageFormat(new PageFormat());
	        }

   	        setPageNumberLocation(location);

                boolean showPrintDialog = false;
                // The print dialog is always off for preview; only the page setup dialog may be
                // shown, and a false result stops before any page is built.
                boolean proceed = showPrintSetup(attributes, pageFormat, showPrintDialog, showPageSetup, false);
                if (!proceed) return;

	        // PREVIEW builds pages without touching the Book; they reach the window only through
	        // setPreviewPages.
	        Vector localPreviewPages =  buildPages(PREVIEW);
	        setPreviewPages(localPreviewPages);
	        AtDebug.debug("AFTER createPages()..previewPages.size=" +localPreviewPages.size());

	        //preview window is centered on screen
	        createPreviewWindow(owner);
		// createPreviewWindow sets previewWindow, which is sized to the preview pane before it is
		// centered and shown.
		previewWindow.setSize(getPreviewPaneSize());
  		AtComponentUtil.centerOnScreen(previewWindow);
		previewWindow.setVisible(true);
	    }

	    /***
	     * creates pages for both display preview (PREVIEW) or 
	     * actual printing (PRINT)
	     ***/
  	    Vector buildPages(int purpose){
	        //recreate "workingElements" out of "elements"
	        workingElements = (Vector) elements.clone();
	   
	        // workingElements was just set to a shallow clone of elements, so elements must not be
	        // null here. Zooming comes first because the band and page steps measure the resized
	        // fonts and images.
	        zoomElements();

	        //create lineElements (width & heights resized)
	        AtDebug.debug("^^^^^^^Going to contruct LineElements");
	        // Fills lineElements from workingElements; this needs the zoomed sizes and must come
	        // before createPageElements, which reads lineElements.
	        createLineElements();
	        AtDebug.debug("^^^^^^After createLineElements()...elms=" + lineElements.size());
    
	        //create PageElements (elements broken down into pages)
	        Vector thePages = new Vector();
	        // thePages receives one RowPage per page; for PRINT the same pages are also appended
	        // to getBook().
	        createPageElements(thePages, purpose);
	        AtDebug.debug("^^^^^After createPageElements()...elms=" + pageElements.size());
	        if (purpose == PREVIEW){
	            AtDebug.debug("preview pages size: " + thePages.size());
	        }

	        // Header and footer notification runs once, after the full page list exists.
	        AtPrintUtil.notifyForHeaderAndFooter(thePages);
 
	        return thePages;
	    }

	    //lays out a table with a table printer and collects its print bands per vertical split
	    TableInfo createTableLayout(TablePrintOptions tableOptions){
		TableInfo tableInfo = null;
		// Each table gets a fresh AtTablePrinter set up with this printer's zoom and PageFormat
		// and with the table options: wrap text maps to fit-to-page-width, and shrink-to-fit maps
		// to fitting smaller tables.
		AtTablePrinter tablePrinter = new AtTablePrinter();
		tablePrinter.setZoomPercent(getZoomPercent());
		tablePrinter.setFitToPageWidth(tableOptions.isWrapText());
		tablePrinter.setFitSmallerTableToPageWidth(tableOptions.isShrinkToFit());
		tablePrinter.setDrawCellBorder(tableOptions.isShowBorder());
		tablePrinter.setRepeatHeader(tableOptions.isRepeatHeader());

		tablePrinter.setPageFormat(getPageFormat());

		tablePrinter.setTable(tableOptions.table);
		tablePrinter.setPageNumberLocation(4);
		// The table printer's pages are ordered with the vertical splits inner: page i *
		// vSplitCount + j holds horizontal slice i of vertical split j.
		Pageable pageable = tablePrinter.getPageable(tableOptions.table, 4);
		int vSplitCount = tablePrinter.getVerticalSplitCount();

		tableInfo = new TableInfo();
		tableInfo.columnCount = vSplitCount;
		tableInfo.table = tableOptions.table;
		// Headers are repeated only when they are shown at all.
		tableInfo.repeatHeader = tableOptions.isRepeatHeader() && tableOptions.isShowHeaderRow();
		tableInfo.showHeaderRow = tableOptions.isShowHeaderRow();

		// One body list per vertical split; headerRows gets one header band per split, taken from
		// the first slice.
		for (int j=0; j<vSplitCount; j++){
		    tableInfo.bodyRows.add(new Vector());
		} 

		// Integer division: for example, 6 table pages with 2 vertical splits give 3 horizontal
		// slices. vSplitCount must be above zero here.
		int horizontalSplitCount = pageable.getNumberOfPages() / vSplitCount;

		for (int i=0; i<horizontalSplitCount; i++){
		    for (int j=0; j<vSplitCount; j++){
			Vector columnVector = (Vector) tableInfo.bodyRows.get(j);
			int pageIndex = i * vSplitCount + j;
			TablePrintPage printPage = (TablePrintPage) pageable.getPrintable(pageIndex);
			PrintBand [] printBands = printPage.getPages();
			// Band 0 of a page is its header when present, so copying normally starts at index 1.
			int k = 1;
			//the first band of the first page is the header of this vertical column
			if (i == 0 && printBands != null){
			    tableInfo.headerRows.add(printBands[0]);
			}
			//later pages start with a header band only when it is repeated
			if (!tableOptions.isRepeatHeader() && i > 0){
			    k=0;
			}

		        while(printBands != null && k < printBands.length){
			    PrintBand band = printBands[k];
			    columnVector.add(band);
			    k+=1;
			}
		    }
		}

		return tableInfo;
	    }

    	    /**
    	     * Appends every band in order; a null array adds nothing.
    	     */
    	    void addPrintables(PrintBand [] printBands, Vector v){
		int k = 0;
		while (printBands != null && k < printBands.length){
		    PrintBand band = printBands[k];
		    v.add(band);
		    k+=1;
		}
  	    }

	    //replaces all element descriptors with new resized ones to fit
	    void zoomElements(){

	        // Builds a new list in the same order, with each item replaced by its resized form;
	        // items whose resizing yields null are left out.
	        Vector zoomedVector = new Vector();

	        for (int i=0; i<workingElements.size(); i++){
		    Object theObject = workingElements.get(i); 

		    if (theObject instanceof ElementDescriptor){

		        ElementDescriptor ed = (ElementDescriptor) theObject;
    		        ElementDescriptor resizedEd = null;
	  
    	                if (ed instanceof ImageDescriptor) {
			    // Images larger than the imageable area are scaled down; a null result drops the
			    // item.
			    resizedEd = resizeImageDescriptor((ImageDescriptor) ed);
			    if (resizedEd != null) zoomedVector.add(resizedEd);
    		        } else if (ed instanceof ComponentDescriptor) {
    			    // Components are rendered to images; table headers and components that produce
    			    // no image return null and are dropped.
    			    resizedEd = componentToDescriptor((ComponentDescriptor)ed);
 			    if (resizedEd != null) zoomedVector.add(resizedEd);
    		        } else if (ed instanceof TextDescriptor){
		            // Text is not copied: the descriptor itself gets the zoomed font and metrics,
		            // and since the clone of elements is shallow, the elements list holds the same
		            // changed object.
		            TextDescriptor textDescriptor = ((TextDescriptor) ed);
			    Font font = AtPrintUtil.getFont(textDescriptor.getFont(), getZoom());
		            textDescriptor.setFontMetrics(AtElement.getFontMetrics(font));
		            textDescriptor.addStyle("Font", font);
   		            zoomedVector.add(textDescriptor);
			} else {
    		            zoomedVector.add(ed);
		        }
		    } else {
		        // Line and page contents are zoomed only when getZoom() is not 1.0; if zooming
		        // returns null, the unzoomed item is kept.
		        if (getZoom() != 1.0){
		            if (theObject instanceof AtLineContent){
			        AtLineContent lineContent =
				    ((AtLineContent) theObject).getZoomedContent(getZoom());
			        if (lineContent != null){
			            zoomedVector.add(lineContent);
			        } else {
			            zoomedVector.add(theObject);
			        }
		            } else if (theObject instanceof AtPageContent){
			        AtPageContent pageContent =
				    ((AtPageContent) theObject).getZoomedContent(getZoom());
			        if (pageContent != null){
			            zoomedVector.add(pageContent);
			        } else {
			            zoomedVector.add(theObject);
			        }
    		            } else {
			        zoomedVector.add(theObject);
		            }
    		        } else {
		            zoomedVector.add(theObject);
			}
		    }
    	        }
		
		// The old working list is emptied before the new one takes its place.
		workingElements.clear();
		workingElements = zoomedVector;
	    }

	    ElementDescriptor componentToDescriptor(ComponentDescriptor ed){
		Component comp = (Component) ed.getValue();
		// A JTableHeader returns null and so never becomes a page item.
		if (comp instanceof JTableHeader){
		    return null; 
		}
		PageFormat pf = getPageFormat();
		int w = comp.getWidth();
		int h = comp.getHeight();
		// A component wider or taller than the imageable area is drawn onto a white image as wide
		// as the imageable area and as tall as the component; anything past that width is cut off,
		// and the height is not reduced. For example, an 800 x 300 component on a 468-point-wide
		// area gives a 468 x 300 image.
		if (w > pf.getImageableWidth() || h > pf.getImageableHeight()){
		    Image compImage = comp.createImage(w, h);
		    // Component.createImage returns null when the component is not displayable; in this
		    // branch, that falls through to the final return null.
		    if (compImage != null){
		        comp.paintAll(compImage.getGraphics());
                        BufferedImage bufferedImg = new BufferedImage((int) pf.getImageableWidth(), h, BufferedImage.TYPE_INT_RGB);
	                Graphics g = bufferedImg.getGraphics();
	                g.setColor(SystemColor.white);
	                g.fillRect(0,0, bufferedImg.getWidth(), bufferedImg.getHeight());
        	        g.drawImage(compImage, 0, 0, null); 

	                return new ImageDescriptor(bufferedImg,
				   ElementDescriptor.ICON_ELEMENT, ed.getFont(),
				   ed.getFontMetrics(), ed.getAttributeSet(), false);
		    }     
		} else {
		    // A component that fits is rendered at its own width and height.
		    Image compImage = comp.createImage(w, h);
		    if (compImage == null){
			AtDebug.debug("getComponentElement()..tried to create an image " 
			        + "out of it...got null... return null");
	                return null; 
		    } else {
		        comp.paintAll(compImage.getGraphics());
	                AtDebug.debug("created an IconElementDescriptor()...for comp=" + comp);
	                return new ImageDescriptor(compImage,
				   ElementDescriptor.ICON_ELEMENT, ed.getFont(),
				   ed.getFontMetrics(), ed.getAttributeSet(), false);
		    }
		}
		return null;
	    }	  

	    /*** 
	     * @param ed The element descriptor to be resized if possible
	     * @return a resized ElementDescriptor if the image is larger than the imageable area,
	     *         otherwise a new one with the same image
	     **/
	    ElementDescriptor resizeImageDescriptor(ImageDescriptor ed){
		Image img = (Image) ed.getValue();
		AtDebug.debug("["+img.getClass().getName()+"]");
		// Image.getWidth(null) and getHeight(null) return -1 while the size is not yet known; such
		// an image is not treated as oversized.
		int w = img.getWidth(null);
   		int h = img.getHeight(null);

		PageFormat pf = getPageFormat();
		
		// Only an image that exceeds the imageable area in either dimension is scaled; otherwise a
		// new descriptor is built around the same image.
		if (w > pf.getImageableWidth() || h > pf.getImageableHeight()){
		    AtDebug.debug("returning a resized icon");
		    return resizeImage(img, 
		                   pf.getImageableWidth(), pf.getImageableHeight(), ed.getFont(),
				   ed.getFontMetrics(), ed.getAttributeSet()); 
		}

		return new ImageDescriptor(img, 
			         ElementDescriptor.ICON_ELEMENT, 
			         ed.getFont(), 
			         ed.getFontMetrics(), 
			         ed.getAttributeSet(), 
			         false);
	    }

            ElementDescriptor resizeImage(Image img, double actualWidth, double actualHeight
		   , Font font, FontMetrics fm, AttributeSet attr){

		// Scales the image to fit the given area while keeping its aspect ratio: each ratio is
		// capped at 1, and the smaller ratio is used. For example, a 936 x 600 image in a 468 x
		// 648 area gives ratios 0.5 and 1.0, so the factor is 0.5 and the result is 468 x 300.
		double width = img.getWidth(null);
		double height = img.getHeight(null);
		double rw = width;
		double rh = height;
		if (width > actualWidth){
		    rw = actualWidth;	    
		}
		double widthRatio = rw / width;

		if (height > actualHeight){
		    rh = actualHeight;
		}
		double heightRatio = rh / height;

		double resizeFactor = widthRatio;
		if (heightRatio < widthRatio){
		    resizeFactor = heightRatio;
		}

		double resizedW = resizeFactor * width;
		double resizedH = resizeFactor * height;
                // A zoom other than 100.0 is applied on top of the fit, but if the zoomed size
                // overflows the imageable area, the unzoomed fitted size is restored. With
                // getZoom() returning 0.75, 468 x 300 becomes 351 x 225.
                if (getZoom() != 100.0){
		    resizedW *= getZoom();
 		    resizedH *= getZoom();
		    if (resizedW > getPageFormat().getImageableWidth() || 
                        resizedH > getPageFormat().getImageableHeight())
                    {
			resizedW = resizeFactor * width;
		        resizedH = resizeFactor * height;
		    }
		}	
		 AtDebug.debug("got resized icon elm resizeFactor: " + resizeFactor);

		//draw the image onto an opaque white BufferedImage
	        BufferedImage bufferedImg = new BufferedImage((int)resizedW, (int)resizedH,
	        	        BufferedImage.TYPE_INT_RGB);
	        // The white fill gives transparent parts of the source a white background in the RGB
	        // image, which has no alpha channel.
	        Graphics g = bufferedImg.getGraphics();
	        g.setColor(SystemColor.white);
	        g.fillRect(0,0, bufferedImg.getWidth(), bufferedImg.getHeight());
        	g.drawImage(img, 0, 0, (int)resizedW, (int)resizedH, null); 

		ImageDescriptor  resized = new ImageDescriptor(bufferedImg,
				   ElementDescriptor.ICON_ELEMENT, font, fm,
				   attr,
				   false);

		AtDebug.debug("resize factor="+resizeFactor
		    +", resizedW="+resizedW
		    +", resizedH="+resizedH);
 
		return resized;

	    }

	    //creates vector of LineElements
	    void createLineElements(){
		// One band is kept open, and descriptors are added to it; the band is closed when
		// tryAddElement returns a pair, when a non-descriptor item or a page break comes, or when
		// a newline comes.
		PrintBand printBand;
	        //reset lineElements
		lineElements.clear();

		PageFormat pf = getPageFormat();

	        printBand = new PrintBand(pf);
	        ElementDescriptor ed;

	        for (int i=0; i<workingElements.size(); i++){
		    Object o = workingElements.get(i);
		    if (o instanceof TablePrintOptions){
		        // A table, a line content or a page content closes any non-empty open band, marked
		        // overflowed, so it is laid out after the text before it.
		        if (printBand != null && printBand.getElementCount() > 0){
		            printBand.overflowed = true;
		    	    lineElements.add(printBand);
		            printBand = new PrintBand(pf);
                        }
			TablePrintOptions tableOptions = (TablePrintOptions) o;
		        // The table is laid out in full here, so lineElements holds a TableInfo in its
		        // place.
		        TableInfo tableInfo = createTableLayout(tableOptions);
			lineElements.add(tableInfo);
		    } else
		    if (o instanceof AtLineContent){
		        if (printBand != null && printBand.getElementCount() > 0){
		            printBand.overflowed = true;
		    	    lineElements.add(printBand);
		            printBand = new PrintBand(pf);
                        }
			AtLineContent lineContent = (AtLineContent) o; 
			ElementPage elmPage = createLineContent(lineContent, pf);
			lineElements.add(elmPage);
		    } else if (o instanceof AtPageContent){
		        if (printBand != null && printBand.getElementCount() > 0){
		            printBand.overflowed = true;
		    	    lineElements.add(printBand);
		            printBand = new PrintBand(pf);
                        }
			//just add AtPageElement to the line element list
			lineElements.add(o);
		    } else {
		        // Every other item must be an ElementDescriptor, or the cast fails; null entries
		        // are skipped.
		        ed = (ElementDescriptor) o;
		        if (ed  != null){
		    	        if (ed instanceof EmptyDescriptor){
		    	            // A page break closes the open band first, so what came before it stays on
		    	            // this page. createPageElements treats it as a page break.
		    	            if (printBand.getElementCount() > 0){
		    	                lineElements.add(printBand);
		    	                printBand = new PrintBand(pf);
		    	            }
		    	            lineElements.add(ed);	
		    	        } else if (ed instanceof SpaceDescriptor){
			    	    // A newline closes the band even when the band is empty, and the newline
			    	    // itself is not added, so each newline ends a line and consecutive
			    	    // newlines yield empty bands.
			    	    printBand.overflowed = true;
			    	    lineElements.add(printBand);	
				    printBand = new PrintBand(pf);
		    	        } else {
					// Whenever tryAddElement returns a pair, the band is closed below and a new
					// one is started; null leaves the band open.
					ElementPair pair = printBand.tryAddElement(ed);
					if (pair != null){
				    	    // For index 1 the element was split: the parts are put back into
				    	    // workingElements, so the loop meets the remaining part at i + 1 and
				    	    // places it in the new band. A vertical split also replaces the
				    	    // current entry with its source part.
				    	    if (pair.index == 1){
						    //put the split parts back into the working list
						    if (pair.vertical){
							workingElements.setElementAt(pair.source, i);
							workingElements.insertElementAt(pair.target, i+1);
						    } else {
							workingElements.insertElementAt(pair.target, i+1);
						    }
				    	    } else if (pair.index == 2 || pair.index == 3){
					    }
			    	            lineElements.add(printBand);	
				    	    printBand = new PrintBand(pf);
				        }
                                    }
                               }
		    }
		}

	        // The last open band is flushed if it holds anything.
	        if (printBand != null && printBand.getElementCount() > 0){
		    printBand.overflowed = true;
		    lineElements.add(printBand);	
	        } 
	    }

	    void createPageElements(Vector thePages, int purpose){

		//keeps created pages
		ArrayList aPagesList = new ArrayList();

		PageFormat pf = getPageFormat();
		int pageNumberLocation = getPageNumberLocation();

		//reset page elements and save memory use
        	pageIndex = 1;
		// pageIndex was reset to 1 just above, so each build numbers pages from 1; layoutTable
		// continues the same counter.
		pageElements.clear();

	        ElementRow row = null;
		// Each row starts at the imageable origin and can hold up to the imageable height.
		row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
				     (float) pf.getImageableHeight());

	        for (int i = 0; i < lineElements.size(); i++) {
		    Object obj = lineElements.elementAt(i);
		    if (obj instanceof EmptyDescriptor){
			// A page break ends the page only if the row has content, so consecutive breaks do not
			// make blank pages.
			if (row.getElementCount() > 0){
			    row.full = true;
		            pageElements.add(row);
			    aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased()));
		            row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
			    			 (float) pf.getImageableHeight());
			}
		    } else
		    if (obj instanceof TableInfo){
		        // The table fills the current row and any further pages it needs; the row it
		        // returns is where later content continues.
		        row = layoutTable(aPagesList, row, (TableInfo) obj, pf, pageNumberLocation);	
		    } else
		    if (obj instanceof AtPageContent){
			// The open row, if not empty, becomes a page first; a page content then always gets a
			// page of its own, a JustifiedRow placed by its page alignment, followed by a fresh
			// row.
			if (row.getElementCount() > 0){
			    row.full = true;
		            pageElements.add(row);
			    aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased()));
			}
			AtPageContent pageElement = (AtPageContent) obj;
			AtLineContent lineElement = pageElement.getLineContent();
			ElementPage elmPage = createLineContent(lineElement, pf);
			//create JustifiedRow type of ElementRow
			JustifiedRow justifiedRow = new JustifiedRow((float) pf.getImageableX(),
			    (float) pf.getImageableY(), (float) pf.getImageableHeight(), elmPage, pageElement.getPageAlignment());
			justifiedRow.full = true;
			pageElements.add(justifiedRow);
			aPagesList.add(new RowPage(justifiedRow, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 
			row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());
		    } else {
		      	PrintBand lineElement = (PrintBand) obj;
		        // When addElement rejects the band, three cases follow. If canFit holds on an
		        // empty row, the band is forced on with addAndFill, its line height and spacing
		        // are added to usedHeight, and the page is closed. If canFit holds on a non-empty
		        // row, that row is closed and the band starts the next one. Otherwise, the row is
		        // closed without being marked full, and the band starts the next one.
		        if (!row.addElement(lineElement)){
		       	    //not added, not enough space in this row
		       	    if (row.canFit(lineElement)){
				if (row.getElementCount() == 0){
		            	    row.addAndFill(lineElement);
				    row.usedHeight += lineElement.getLineHeight();
				    row.usedHeight += lineElement.getMaxLineSpacing();
		            	    row.full = true;
		            	    pageElements.add(row);
			    	    aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 
		            	    row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());
				} else {
		            	    row.full = true;
		            	    pageElements.add(row);
			    	    aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 
		            	    row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());
		                    row.addElement(lineElement);
				}
		       	    } else {
		            	pageElements.add(row);
  			    	aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 

		            	row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());

			        row.addElement(lineElement);
		       	    }
		      	}
		      }
		}

	        // The last row becomes a page only if it has content and was not already closed as
	        // full.
	        if (!row.full && row.getElementCount() > 0) {
		        pageElements.add(row);
			aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf,
					getHeaderFooterListener(),
				        getZoom(), isAntialiased()));
		}

		// Only printing (PRINT) appends pages to the Book. Preview gets them only through
		// thePages.
		if (purpose == PRINT){
			for (int i=0; i<aPagesList.size(); i++){
			    Printable p = (Printable) aPagesList.get(i);
		            getBook().append(p, pf);
			}
		}

		// The caller receives the pages whatever the purpose.
		thePages.addAll(aPagesList);
	    }


	    /***
	     * Lays out a table into the given row and as many further pages as needed,
	     * repeating the column header on each new page when tableInfo.repeatHeader is set.
	     * @return the row to continue filling after the table
	     ***/
            ElementRow layoutTable(ArrayList aPagesList, ElementRow row,
		TableInfo tableInfo, PageFormat pf, int pageNumberLocation){
	        PrintBand lineElement = null;
		// Each vertical split is placed in turn: a header copy when headers are shown, then the
		// body bands, then an empty spacer band between splits but not after the last one.
		for (int i=0; i<tableInfo.columnCount; i++){
		    PrintBand headerRow = (PrintBand) tableInfo.headerRows.get(i);
		    Vector bodyRows = (Vector) tableInfo.bodyRows.get(i);
		    // A local list, separate from the elements field.
		    Vector elements = new Vector();
		    // A copy is placed, so the header band kept in tableInfo can be copied again for later
		    // pages.
		    if (tableInfo.showHeaderRow) elements.add(headerRow.copy());
		    elements.addAll(bodyRows);
		    //an empty line between vertical splits
		    if (i < tableInfo.columnCount-1){
			PrintBand emptySpace = new PrintBand(pf);
		        emptySpace.tryAddElement(new SpaceDescriptor("\n", ElementDescriptor.STRING_ELEMENT, 
		            AtPrintUtil.getDefaultFont(),
		            AtPrintUtil.getFontMetrics(
			        AtPrintUtil.getDefaultFont()), new SimpleAttributeSet()));
		        elements.add(emptySpace);
		    }
		
		    // skipped is set when the split's first band goes onto an existing row and when a
		    // repeated header copy opens a new page, and it is cleared once a later band is
		    // placed. While it is set, a new page gets no header copy, so if the first band is the
		    // last thing to fit on a page, the next page starts with body bands.
		    boolean skipped = false;
		    for (int k=0; k < elements.size(); k++) {
		        lineElement = (PrintBand) elements.elementAt(k);
		        // Page breaking follows the same three cases as createPageElements, with a header
		        // copy added at the top of each new page when repeatHeader is set.
		        if (!row.addElement(lineElement)){
		       	    //not added, not enough space in this row
		       	    if (row.canFit(lineElement)){
				if (row.getElementCount() == 0){
		            	    row.addAndFill(lineElement);
				    row.usedHeight += lineElement.getLineHeight();
				    row.usedHeight += lineElement.getMaxLineSpacing();
		            	    row.full = true;
		            	    row.full = true;
		            	    pageElements.add(row);
			    	    aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 
		            	    row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());
				    // A band forced onto an empty row fills the whole page. The next page
				    // therefore starts with a copy of this split's header if it is repeated.
				    if (tableInfo.repeatHeader) row.addElement(headerRow.copy());
				} else {

		            	    row.full = true;
		            	    pageElements.add(row);
			    	    aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
					getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 
		            	    row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());
				    if (skipped == false && tableInfo.repeatHeader){
		                        row.addElement(headerRow.copy());
					skipped = true;
				    }
		                    row.addElement(lineElement);
				    skipped = false;
				}
		       	    } else {
		            	row.full = true;
		            	pageElements.add(row);
			    	aPagesList.add(new RowPage(row, pageIndex++, pageNumberLocation, pf, 
				        getHeaderFooterListener(),
				        getZoom(), isAntialiased())); 
		            	row = new ElementRow((float) pf.getImageableX(), (float) pf.getImageableY(),
					 (float) pf.getImageableHeight());
				if (skipped == false && tableInfo.repeatHeader){
		                    row.addElement(headerRow.copy());
				    skipped = true;
				}
		                row.addElement(lineElement);
				skipped = false;
		       	    }
		      	} else { //element added to the existing row
			    if (k==0){
				skipped = true;
			    } else {
				skipped = false;
			    }
			}
		    }
		}
		// If the row to be returned is already recorded as a page, it and the last entry of
		// aPagesList are taken back, so it is not listed as a finished page while the caller keeps
		// filling it.
		if (pageElements.contains(row)){
		    pageElements.remove(row);
		    aPagesList.remove(aPagesList.size()-1);
		}

		return row;
	    }

            /**
             * Builds one RowPage per entry of pageElements. Its page counter is local and starts
             * at 1. PRINT appends to the Book and returns an empty Vector. PREVIEW returns
             * the pages. Any other purpose does neither.
             */
            Vector createBook(int purpose){

		Vector thePages;
		RowPage rowPage;

    		thePages = new Vector();

		PageFormat pf = getPageFormat();
		AtDebug.debug("createBook()...using PageFormat: " + pf);
		// This local counter shadows the PageBuilder field, so building here does not change the
		// numbering used by createPageElements and layoutTable.
		int pageIndex = 1;
		int pageNumberLocation = getPageNumberLocation();

		Object element = null;
		Object obj = null;
		AtDebug.debug("createBook()...pages.size(): " + pageElements.size());
	        for (int i = 0; i < pageElements.size(); i++) {
		    ElementRow row  = (ElementRow) pageElements.elementAt(i);

		    rowPage = new RowPage(row, pageIndex++, pageNumberLocation, pf, 
				getHeaderFooterListener(),
				getZoom(), isAntialiased()); 
	 	   
		    // For PRINT, getBook() must already hold a Book.
		    if (purpose == PRINT){ 
		    	getBook().append(rowPage, pf);
		    } else if (purpose == PREVIEW){
			thePages.addElement(rowPage);
		    }
		}

		return thePages;
	    }

	}
    }
}
