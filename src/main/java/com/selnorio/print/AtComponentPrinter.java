/*
 * Prints or previews an AWT Component by painting it into one zoomed image and cutting that image
 * into pages. Every print and preview overload fills in defaults and ends in the six-argument
 * form, which records the component as the print object and hands off to the inner PagePrinter.
 * PagePrinter settles the PageFormat and page-number location and runs the setup step. It then
 * calls createPages, which renders the component, splits the image, appends the pages to the
 * shared Book when printing, and stores them as preview pages. getPageable runs the same page
 * building without any dialog or job.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class AtComponentPrinter extends AtAbstractPrinter {

    /**
     * Non-static inner delegate: its PagePrinter works on this printer's page format, Book and
     * print object through the enclosing instance.
     */
    private PrinterDelegate helper = new PrinterDelegate();

    private int pageNumberLocation2 = 1;

    /**
     * Defaults: page-number location 0, and through the chain below both dialog flags true, a new
     * empty attribute set and a null PageFormat.
     */
    public void print(Component obj) {
        print(obj, 0);
    }

    public void print(Component obj, int pageNumberLocation) {
        print(obj, pageNumberLocation, true, true);
    }

    public void print(Component obj, int pageNumberLocation, boolean askForPrinterOptions) {
        print(obj, pageNumberLocation, askForPrinterOptions, true);
    }

    public void print(Component obj, int pageNumberLocation, boolean askForPrinterOptions, boolean useThisPrinterAsDefault) {
        print(obj, pageNumberLocation, askForPrinterOptions, useThisPrinterAsDefault, new HashPrintRequestAttributeSet());
    }

    public void print(Component obj, int pageNumberLocation, boolean askForPrinterOptions, boolean useThisPrinterAsDefault,
                      PrintRequestAttributeSet printerOptionsFromPreviousJobs) {
        print(obj, pageNumberLocation, askForPrinterOptions, useThisPrinterAsDefault, null, printerOptionsFromPreviousJobs);
    }

    /**
     * createPages renders whatever getPrintObject() returns, not the comp argument, so the field
     * is assigned before delegating.
     */
    public void print(Component obj, int pageNumberLocation, boolean askForPrinterOptions, boolean useThisPrinterAsDefault,
                      PageFormat pageFormat, PrintRequestAttributeSet printerOptionsFromPreviousJobs) {
        this.objectToPrint = obj;
        helper.pagePrinter.print(obj, pageNumberLocation, askForPrinterOptions, useThisPrinterAsDefault,
                pageFormat, printerOptionsFromPreviousJobs);
    }

    /**
     * Preview defaults mirror print: location 0, askForPageSetup true, a null PageFormat and a
     * fresh attribute set.
     */
    public void preview(Component obj, Component owner) {
        preview(obj, 0, owner);
    }

    public void preview(Component obj, int pageNumberLocation, Component owner) {
        preview(obj, pageNumberLocation, true, owner);
    }

    public void preview(Component obj, int pageNumberLocation, boolean askForPageSetup, Component owner) {
        preview(obj, pageNumberLocation, askForPageSetup, null, owner);
    }

    public void preview(Component obj, int pageNumberLocation, boolean askForPageSetup,
                        PageFormat pageFormat, Component owner) {
        preview(obj, pageNumberLocation, askForPageSetup, pageFormat, new HashPrintRequestAttributeSet(), owner);
    }

    public void preview(Component obj, int pageNumberLocation, boolean askForPageSetup,
                        PageFormat pageFormat, PrintRequestAttributeSet printerOptionsFromPreviousJobs, Component owner) {
        // Assigned before delegating, as print does, since the inner preview never stores its comp
        // argument.
        this.objectToPrint = obj;
        helper.pagePrinter.preview(obj, pageNumberLocation, pageFormat, printerOptionsFromPreviousJobs, askForPageSetup, owner);
    }

    /**
     * Builds pages into a fresh Book without showing a dialog or creating a print job, and returns
     * that Book. Unlike print and preview, it does not install a default PageFormat, so the stored
     * format is used as it is.
     */
    public Pageable getPageable(Object obj, int pageNumberLocation) {
        this.objectToPrint = obj;
        setPageNumberLocation(pageNumberLocation);
        // Set first because createPages(PRINT) appends into whatever getBook() returns.
        this.setBook(new Book());
        setPreviewPages(createPages(PRINT));
        return this.getBook();
    }

    /**
     * Routes to PagePrinter.createPages. Type PRINT also appends the pages to the current Book,
     * and any other type only returns them.
     */
    Vector createPages(int type) {
        return helper.pagePrinter.createPages(type);
    }

    class PrinterDelegate implements Serializable {

        PagePrinter pagePrinter = new PagePrinter();

        class PagePrinter implements Serializable {

            void print(Component comp, int pageNumberLocation, boolean askForPrinterOptions, boolean useThisPrinterAsDefault,
                        PageFormat pageFormat, PrintRequestAttributeSet printerOptionsFromPreviousJobs) {

                // A format from the caller replaces the stored one. If neither exists, a default
                // PageFormat is used, so createPages never reads a null format.
                if (pageFormat != null) setPageFormat(pageFormat);

                if (getPageFormat() == null) {
                    setPageFormat(new PageFormat());
                }
                setPageNumberLocation(pageNumberLocation);

                // Ends without printing when showPrintSetup returns false. It receives the
                // caller's pageFormat argument, which may be null, not the format stored just
                // above.
                if (!showPrintSetup(printerOptionsFromPreviousJobs, pageFormat, askForPrinterOptions, useThisPrinterAsDefault))
                    return;

                // The book goes onto the job while still empty. createPages(PRINT) then appends into
                // this same Book through getBook(), so setBook must come first.
                Book book = new Book();
                setBook(book);

                PrinterJob job = getPrinterJob();
                job.setPageable(book);

                // pages for printing, appended to the book
                Vector pages = this.createPages(PRINT);
                setPreviewPages(pages);

                // Any exception from job.print(), including a cancelled job, is only logged
                // through AtDebug, and the caller gets no exception.
                try {
                    AtDebug.debug("Printing...pages in book: " + book.getNumberOfPages());
                    job.print();
                }
                catch (Exception ex) {
                    AtDebug.debug(ex);
                }
            }

            void preview(Component comp, int pageNumberLocation, PageFormat pageFormat,
                          PrintRequestAttributeSet printerOptionsFromPreviousJobs,
                          boolean askForPageSetup, Component owner) {

                AtDebug.debug("preview()");
                setOwner(owner);

                // Same fallback as print: the caller's format wins, else the stored one, else a
                // new default PageFormat.
                if (pageFormat != null) setPageFormat(pageFormat);

                if (getPageFormat() == null) {
                    setPageFormat(new PageFormat());
                }
                setPageNumberLocation(pageNumberLocation);

                // Stops before building pages or a window when showPrintSetup returns false.
                // askForPageSetup is the only caller choice passed here, and the two other flags
                // are fixed at false.
                if (!showPrintSetup(printerOptionsFromPreviousJobs, pageFormat, false, askForPageSetup, false))
                    return;

                // pages for the preview only
                Vector pages = this.createPages(PREVIEW);
                setPreviewPages(pages);

                AtDebug.debug("AFTER createPages()..previewPages.size=" + pages.size());

                // The window is built, sized to getPreviewPaneSize() and centered before it is
                // made visible, so it never appears at its default size or place first.
                createPreviewWindow(owner);
                previewWindow.setSize(getPreviewPaneSize());
                AtComponentUtil.centerOnScreen(previewWindow);
                previewWindow.setVisible(true);
            }

            /**
             * Renders the print object once and cuts the image into page Printables. For PRINT it
             * appends them to the outer Book, and in both modes it passes the list to
             * notifyForHeaderAndFooter.
             */
            Vector createPages(int type) {
                AtDebug.debug("AtDocumentPrinter.createPages()...using...x, y, iw, ih=" +
                        getPageFormat().getImageableX() + "," + getPageFormat().getImageableY() + ", " +
                        getPageFormat().getImageableWidth() + ", " + getPageFormat().getImageableHeight());

                // getPageable accepts any Object, but this cast needs a Component, so anything
                // else ends in ClassCastException.
                Component comp = (Component) getPrintObject();
                Graphics g = comp.getGraphics();
                BufferedImage editorImage = helper.pagePrinter.createEditorImage(g);
                Vector localPages = helper.pagePrinter.createPagesFromImage(editorImage, 2);

                if (type == PRINT) {
                    for (int i = 0; i < localPages.size(); i++) {
                        AtAbstractPage page = (AtAbstractPage) localPages.get(i);
                        // AtComponentPrinter.this.getBook() is the Book that print placed on the
                        // job before this call, so the pages added here are the ones job.print()
                        // prints.
                        AtComponentPrinter.this.getBook().append(page, page.getPageFormat());
                    }
                }
                AtPrintUtil.notifyForHeaderAndFooter(localPages);
                return (localPages);
            }

            /**
             * Paints the whole component, children included through printAll, into an RGB image
             * scaled by getZoom(). Example: a 400 by 300 component at zoom 1.5 gives a 600 by 450
             * image. Sizes are truncated, so 401 x 1.5 = 601.5 becomes 601. A zero width or height
             * is rejected by BufferedImage with IllegalArgumentException.
             */
            BufferedImage createEditorImage(Graphics dest) {
                double zoom = getZoom();
                BufferedImage result;
                Component comp = (Component) getPrintObject();
                int w, h;

                w = comp.getWidth();
                h = comp.getHeight();
                AtDebug.debug("createEditorImage width, height: " + w + ", " + h + ", ZOOM=" + getZoom());

                double zoomedW = w * getZoom();
                double zoomedH = h * getZoom();
                AtDebug.debug("zoomed w,h=" + zoomedW + "," + zoomedH);

                result = new BufferedImage((int) zoomedW, (int) zoomedH, BufferedImage.TYPE_INT_RGB);
                Graphics2D bg = result.createGraphics();
                // Scaling the Graphics rather than the finished image makes printAll draw directly
                // at the zoomed size, so text and lines are rendered at the higher resolution.
                bg.scale(zoom, zoom);
                comp.printAll(bg);
                AtDebug.debug("Done creating total image...returning it.");

                return (result);
            }

            /**
             * Copies every Printable from the Pageable into a Vector, in page order. A null
             * Pageable yields an empty Vector. The image is already zoomed, so it is cut at scale 1.
             */
            Vector createPagesFromImage(BufferedImage editorImage, int drawMode) {
                Pageable pageable;
                Vector ret;
                int i;

                ret = new Vector();
                // Cut with the stored page-number location, format and header/footer listener, so
                // the pages match what print or preview configured.
                pageable = AtPrintUtil.createPagesFromImage(editorImage, 1, getPageNumberLocation(),
                        getPageFormat(), getHeaderFooterListener(), 1.0);
                i = 0;
                while (pageable != null && i < pageable.getNumberOfPages()) {
                    Printable printable = pageable.getPrintable(i);
                    ret.add(printable);
                    i++;
                }
                return (ret);
            }
        }
    }
}
