/*
 * Prints and previews an array of PrintableObject values as one AtPrintableObjectPage per object.
 * The public print and preview overloads fill in defaults and end in the six-argument forms, which
 * store the array in objectToPrint and hand off to the nested PageBuilder. PageBuilder sets the
 * page format and page-number location and runs showPrintSetup. Its createPages then reads the
 * array back through getPrintObject, builds the pages in order and, in PRINT mode, appends them to
 * the current Book. For printing, the pages are wrapped again in a portrait Book for the printer
 * job; for preview, they are shown in a preview window.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Prints and previews arrays of PrintableObject, one page per object.<br>
 * Overloads allow printing:<br>
 * 1) without parameters<br>
 * 2) with a PrintRequestAttributeSet<br>
 * 3) with a PageFormat<br>
 * 4) with a PageFormat & PrintRequestAttributeSet<br>
 */
public class AtPrintableObjectPrinter extends AtAbstractPrinter {

    /**
     * Holds the PageBuilder that all page building goes through, for print, preview and
     * getPageable alike.
     */
    private PrinterDelegate delegate = new PrinterDelegate();

    public AtPrintableObjectPrinter() {
        super();
    }

    /**
     * Defaults follow the chain below: page-number location 0, then the boolean flags true and
     * true, then a new attribute set, then a null PageFormat.
     */
    public void print(PrintableObject[] printableObjects) {
        print(printableObjects, 0);
    }

    public void print(PrintableObject[] printableObjects, int pageNumberLocation) {
        print(printableObjects, pageNumberLocation, true, true);
    }

    /**
     * The flag given here is passed on in the isCentered position of the four-argument overload,
     * and showDialog defaults to true.
     */
    public void print(PrintableObject[] printableObjects, int pageNumberLocation, boolean isFitToPrintableArea) {
        print(printableObjects, pageNumberLocation, isFitToPrintableArea, true);
    }

    public void print(PrintableObject[] printableObjects, int pageNumberLocation, boolean isCentered, boolean showDialog) {
        print(printableObjects,
              pageNumberLocation, isCentered,
              showDialog, new HashPrintRequestAttributeSet());
    }

    /**
     * A null PageFormat makes printBook keep the printer's current format, or create a default
     * PageFormat when none is set.
     */
    public void print(PrintableObject[] printableObjects, int pageNumberLocation, boolean isCentered, boolean showDialog,
                      PrintRequestAttributeSet attrSet) {
        print(printableObjects, pageNumberLocation, isCentered, showDialog, null, attrSet);
    }

    public void print(PrintableObject printableObjects[],
                      int pageNumberLocation,
                      boolean isCentered, /* default true*/
                      boolean showDialog,
                      PageFormat pageFormat,
                      PrintRequestAttributeSet attrSet) {
        // This must be set before printBook, because createPages reads the objects back through
        // getPrintObject.
        this.objectToPrint = printableObjects;
        // isCentered is received by printBook as its isFitToPrintableArea parameter.
        delegate.pageBuilder.printBook(printableObjects, pageNumberLocation, isCentered,
                                       showDialog, pageFormat, attrSet);
    }

    /**
     * Preview defaults: page-number location 0, isCentered true, a null PageFormat and a new empty
     * attribute set.
     */
    public void preview(PrintableObject[] printableObjects, Component owner) {
        preview(printableObjects, 0, owner);
    }

    public void preview(PrintableObject[] objs, int pageNumberLocation, Component owner) {
        preview(objs, pageNumberLocation, true, owner);
    }

    public void preview(PrintableObject[] objs, int pageNumberLocation, boolean isCentered, Component owner) {
        preview(objs, pageNumberLocation, isCentered, null, owner);
    }

    public void preview(PrintableObject[] objs, int pageNumberLocation, boolean isCentered, PageFormat pageFormat,
                        Component owner) {
        preview(objs, pageNumberLocation, isCentered, pageFormat, new HashPrintRequestAttributeSet(), owner);
    }

    public void preview(PrintableObject[] printableObjects, int pageNumberLocation, boolean isCentered,
                        PageFormat pageFormat,
                        PrintRequestAttributeSet attrSet, Component owner) {
        // As in print, this must come first, since createPages reads the array back through
        // getPrintObject.
        this.objectToPrint = printableObjects;
        // showPreview takes the attribute set before the isCentered flag, the reverse of this
        // method's order.
        delegate.pageBuilder.showPreview(printableObjects, pageNumberLocation, pageFormat,
                                         attrSet, isCentered, owner);
    }

    /**
     * Builds the pages for a caller that drives its own printer job, with no setup step;
     * createPages casts what getPrintObject returns to PrintableObject[], so objToPrint has to be
     * such an array.
     */
    @Override
    public Pageable getPageable(Object objToPrint, int pageNumberLocation) {
        this.objectToPrint = objToPrint;
        setPageNumberLocation(pageNumberLocation);
        setBook(new Book());
        // PRINT builds the pages and also appends them to the Book set on the line before.
        setPreviewPages(createPages(PRINT));
        return getBook();
    }

    /**
     * Routes base-class calls for page creation to the PageBuilder.
     */
    @Override
    Vector createPages(int mode) {
        return delegate.pageBuilder.createPages(mode);
    }


    /**
     * An inner class, not a static one, so PageBuilder can call the enclosing printer's getters
     * and setters directly.
     */
    class PrinterDelegate implements Serializable {
        PageBuilder pageBuilder = new PageBuilder();


        class PageBuilder implements Serializable {


            /**
             * The order is: settle the format, set the page-number location, run setup, build the
             * pages, then run the job.
             */
            void printBook(PrintableObject[] printableObjects,
                           int pageNumberLocation,
                           boolean isFitToPrintableArea,
                           boolean showDialog,
                           PageFormat pageFormat,
                           PrintRequestAttributeSet attrSet) {
                if (pageFormat != null)
                    setPageFormat(pageFormat);
                if (getPageFormat() == null)
                    setPageFormat(new PageFormat());

                setPageNumberLocation(pageNumberLocation);
                // showDialog is passed for two of the setup flags; a false result ends printing
                // before any page is built.
                boolean isContinue = showPrintSetup(attrSet, pageFormat, showDialog, showDialog);
                if (!isContinue)
                    return;

                Book book = new Book();
                setBook(book);

                // This fills the Book just created, but that Book is not the one sent to the job;
                // portraitBook below is.
                Vector pages = createPages(PRINT);
                setPreviewPages(pages);

                try {
                    AtDebug.debug("Printing number of pages: " + pages.size());
                    PrinterJob printerJob = getPrinterJob();

                    Book portraitBook = new Book();
                    // Each page gets its own format, taken from that page rather than from the
                    // printer-wide one.
                    for (int i = 0; (pages != null && i < pages.size()); i++) {
                        AtAbstractPage ap = (AtAbstractPage) pages.get(i);
                        //To NOT flip LANDSCAPE page...
                        PageFormat pf = printerJob.validatePage(createPortraitFormat(ap.getPageFormat()));
                        // Each page goes to the job on a portrait format of the same size, so the
                        // driver does not rotate it; AtPrintableObjectPage.drawObject does its own
                        // turning and scaling.
                        portraitBook.append(ap, pf);
                    }

                    printerJob.setPageable(portraitBook);
                    // Any exception from the job is logged through AtDebug and not passed to the
                    // caller.
                    printerJob.print();
                } catch (Exception e) {
                    AtDebug.debug(e);
                }
            }

            //Creates Portrait pageFormat - without flipping Width & Height

            PageFormat createPortraitFormat(PageFormat pageFormat) {
                // Example: for a landscape format whose getWidth and getHeight give 792 and 612,
                // the result is a portrait sheet 792 by 612 with the imageable area covering all
                // of it; validatePage in printBook then fits that area to the printer.
                PageFormat pf = new PageFormat();
                pf.setOrientation(PageFormat.PORTRAIT);

                Paper paper = new Paper();
                paper.setSize(pageFormat.getWidth(), pageFormat.getHeight());
                paper.setImageableArea(0, 0, pageFormat.getWidth(), pageFormat.getHeight());
                pf.setPaper(paper);

                return pf;
            }


            /**
             * Follows the same format and setup steps as printBook, with no dialog, then builds
             * PREVIEW pages, which are not added to any Book.
             */
            void showPreview(PrintableObject[] printableObjects, int pageNumberLocation,
                             PageFormat pageFormat,
                             PrintRequestAttributeSet attrSet, boolean isFitToPrintableArea, Component owner) {
                AtDebug.debug("preview()");
                setOwner(owner);

                if (pageFormat != null)
                    setPageFormat(pageFormat);
                if (getPageFormat() == null)
                    setPageFormat(new PageFormat());

                setPageNumberLocation(pageNumberLocation);
                boolean isContinue = showPrintSetup(attrSet, pageFormat, false, isFitToPrintableArea, false);
                if (!isContinue)
                    return;

                Vector pages = createPages(PREVIEW);
                setPreviewPages(pages);
                AtDebug.debug("AFTER createPages()..previewPages.size=" + pages.size());
                createPreviewWindow(owner);
                // The window is sized before it is centered, so the centering uses the final size.
                previewWindow.setSize(getPreviewPaneSize());
                AtComponentUtil.centerOnScreen(previewWindow);
                previewWindow.setVisible(true);
            }

            /**
             * With a null or empty array the result is an empty Vector, and the header and footer
             * notice is still sent for it.
             */
            Vector createPages(int mode) {
                AtDebug.debug("AtDocumentPrinter.createPages()...using...x, y, iw, ih=" +
                              getPageFormat().getImageableX() + "," +
                              getPageFormat().getImageableY() + ", " +
                              getPageFormat().getImageableWidth() + ", " +
                              getPageFormat().getImageableHeight());

                Vector pages = new Vector();

                PrintableObject[] printableObjects = (PrintableObject[]) getPrintObject();
                for (int i = 0; (printableObjects != null && i < printableObjects.length); i++) {
                    // createPage takes the running page number, starting at 1.
                    Vector rvPages =
                            createPage(printableObjects[i], i + 1);
                    for (int m = 0; (rvPages != null && m < rvPages.size()); m++)
                        pages.add((AtAbstractPage) rvPages.get(m));
                }

                // PRINT appends to getBook(), so a Book must be set first; printBook and
                // getPageable both call setBook before this.
                if (mode == PRINT) {
                    for (int i = 0; i < pages.size(); i++) {
                        AtAbstractPage ap = (AtAbstractPage) pages.get(i);
                        getBook().append(ap, ap.getPageFormat());
                    }
                }

                // The listeners are notified with the full, ordered list only after every page has
                // been built.
                AtPrintUtil.notifyForHeaderAndFooter(pages);
                return pages;
            }

            /**
             * Every page gets the printer's current format, page-number location, header and
             * footer listener, zoom and anti-aliasing on. The pageNumber becomes the page's index,
             * which AtPrintableObjectPage.print replaces with the job's index and then resets to
             * -1.
             */
            Vector createPage(PrintableObject printableObject,
                              int pageNumber) {
                Vector pages = new Vector();
                AtAbstractPage page;
                page = new AtPrintableObjectPage(printableObject, pageNumber,
                                                 getPageNumberLocation(), getPageFormat(),
                                                 getHeaderFooterListener(),
                                                 getZoom(),
                                                 true
                );

                pages.add(page);
                return pages;
            }


        } /* inner class PageBuilder */


    }/* Inner class PrinterDelegate */

}/* End class AtPrintableObjectPrinter */
