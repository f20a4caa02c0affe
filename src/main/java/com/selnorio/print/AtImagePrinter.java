/*
 * Exports report pages as TIFF, PNG or JPEG images or as a PostScript stream, and builds a
 * printable Pageable from a single image. The TIFF overloads chain from file name to stream, then
 * fill in default compression and resolution, before reaching the last one, which hands the work
 * to an ImageExporter. PNG output renders one page through getImagesForPages. PostScript output
 * wraps the pages in PageableAdapter and prints them through a stream print service that writes to
 * the caller's stream. Each call creates its own exporter, so calls share no state.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;

public class AtImagePrinter implements Serializable {

    /**
     * Opens the file and passes the stream on, so default PackBits compression and resolution 96
     * apply. Any Throwable, such as the FileNotFoundException thrown when the file can't be
     * created, is rethrown as AtReportException with the same message.
     */
    public void saveAsTIFF(AtAbstractPage[] pages, String fileName, boolean bilevel) throws AtReportException {
        try {
            // throws IOException
            OutputStream out = new FileOutputStream(fileName);
            saveAsTIFF(pages, out, bilevel);
        } catch (Throwable ex) {
            throw new AtReportException(ex.getMessage(), ex);
        }
    }

    /**
     * Same path as the overload above, except that the caller's compression code is passed through
     * instead of the PackBits default.
     */
    public void saveAsTIFF(AtAbstractPage[] pages, String fileName, boolean bilevel, int compression) throws AtReportException {
        try {
            // throws IOException
            OutputStream out = new FileOutputStream(fileName);
            saveAsTIFF(pages, out, bilevel, compression);
        } catch (Throwable ex) {
            throw new AtReportException(ex.getMessage(), ex);
        }
    }

    public void saveAsTIFF(AtAbstractPage[] pages, OutputStream out, boolean bilevel) throws AtReportException {
        // PackBits compression
        int compression = 32773;
        saveAsTIFF(pages, out, bilevel, compression);
    }

    /**
     * Without an explicit resolution, 96 is used and stored in the file, as the overload that takes a
     * resolution stores that one.
     */
    public void saveAsTIFF(AtAbstractPage[] pages, OutputStream out, boolean bilevel, int compression) throws AtReportException {
        int fax_res = 96;
        saveAsTIFF(pages, out, bilevel, compression, fax_res, true);
    }

    public void saveAsTIFF(AtAbstractPage[] pages, OutputStream out, boolean bilevel, int compression, int resolution) throws AtReportException {
        saveAsTIFF(pages, out, bilevel, compression, resolution, true);
    }

    /**
     * The other TIFF overloads end here, with storeResolution set to true.
     */
    public void saveAsTIFF(AtAbstractPage[] pages, OutputStream out, boolean bilevel, int compression, int resolution, boolean storeResolution) throws AtReportException {
        ImageExporter exporter = new ImageExporter();
        // The exporter's last flag has the opposite meaning, so storeResolution true is passed as
        // false.
        exporter.writeTiff(pages, out, bilevel, compression, resolution, !storeResolution);
    }

    // save as PNG image
    public void saveAsPNG(AtAbstractPage page, String fileName) throws AtReportException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            saveAsPNG(page, out);
        } catch (Throwable ex) {
            throw new AtReportException(ex);
        }
    }

    // save as PNG image
    public void saveAsPNG(AtAbstractPage page, OutputStream out) throws AtReportException {
        // Wraps the single page in a one-element array so that the multi-page renderer can be
        // reused, and only element 0 is written.
        BufferedImage[] images = getImagesForPages(new AtAbstractPage[] { page });
        try {
            ImageIO.write(images[0], "PNG", out);
            // Closes the caller's stream after writing, so it takes no further output.
            out.close();
        } catch (Throwable ex) {
            throw new AtReportException(ex);
        }
    }

    /**
     * Unlike the TIFF and PNG methods, failures here are not wrapped in AtReportException but
     * propagate as they are.
     */
    public void saveAsJPEG(AtAbstractPage page, String fileName, float quality) throws Throwable {
        File jpegFile = new File(fileName);
        // throws IOException
        ImageOutputStream out = new FileImageOutputStream(jpegFile);
        saveAsJPEG(page, out, quality);
    }

    public void saveAsJPEG(AtAbstractPage page, ImageOutputStream out, float quality) throws Throwable {
        ImageExporter exporter = new ImageExporter();
        exporter.writeJpeg(page, out, quality);
    }

    public void saveAsPostScriptOutput(AtAbstractPage[] pages, OutputStream out) throws Exception {
        AtDebug.debug("--saveAsPostScriptOutput()--");
        StreamPrintService sps = null;
        // find a factory which creates postscript (document) services
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
        if (factories == null || factories.length == 0) {
            throw new Exception("Unsupported data conversion mime type: " + DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType() + ". No StreamPrintServiceFactory found.");
        } else {
            logFactories(factories);
            // get printservice that lets us write to outputstream
            sps = factories[0].getPrintService(out);
            AtDebug.debug("StreamPrintService instanceof: " + sps.getClass().getName());
            // create a print-job from one if these services:
            DocPrintJob pj = sps.createPrintJob();
            AtDebug.debug("pj instanceof: " + pj.getClass().getName());
            // set properties
            HashPrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
            // create a Doc with the appropriate flavor:
            PageableAdapter pga = new PageableAdapter(pages);
            Doc doc = new SimpleDoc(pga, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
            // finally, print the Doc (which prints a Pageable):
            pj.print(doc, pras);
            // The caller's stream is closed once print returns.
            out.close();
        }
    }

    /**
     * Presents the page array to the print service as a Pageable, with each page serving as its
     * own Printable.
     */
    class PageableAdapter implements Pageable {
        AtAbstractPage[] pages;

        public PageableAdapter(AtAbstractPage[] pages) {
            this.pages = pages;
        }

        public int getNumberOfPages() {
            // A null array counts as zero pages. The index methods read the array directly, so an
            // index out of range throws ArrayIndexOutOfBoundsException, which is a subclass of the
            // declared IndexOutOfBoundsException.
            return (pages == null) ? 0 : pages.length;
        }

        public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
            PageFormat pf = null;
            AtAbstractPage pg = pages[pageIndex];
            // TIFF pages supply their printer page format through
            // AtComponentUtil.getClonedPageFormat, and every other page gives its own
            // getPageFormat.
            if (pg instanceof AtTiffPage) {
                AtTiffPage tpg = (AtTiffPage) pg;
                pf = AtComponentUtil.getClonedPageFormat(tpg.getPrinterPageFormat());
            } else {
                pf = pg.getPageFormat();
            }
            return pf;
        }

        public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
            return pages[pageIndex];
        }
    }

    private void logFactories(StreamPrintServiceFactory[] factories) {
        // The null check in the loop condition means that a null array logs nothing and does not
        // throw.
        for (int i = 0; factories != null && i < factories.length; i++) {
            StreamPrintServiceFactory factory = factories[i];
            AtDebug.debug(factory.getClass().getName());
            AtDebug.debug("StreamPrintServiceFactory instanceof: " + factory.getClass().getName());
            AtDebug.debug("Output Format: " + factory.getOutputFormat());
        }
    }

    public BufferedImage[] getImagesForPages(AtAbstractPage[] pages) throws AtReportException {
        ImageExporter exporter = new ImageExporter();
        return exporter.renderPages(pages);
    }

    public Pageable getPageable(Image printableImage, int copies, PageFormat pf, PageHeaderFooterListener phf, double zoom) {
        // Page numbering for the generated pages starts at 1, at the default location (bottom
        // centre); the pages are then repeated, collated, once per copy.
        int startPage = 1;
        // The cast below needs this call to return a java.awt.print.Book; any other Pageable would
        // fail with ClassCastException.
        Pageable p = AtPrintUtil.createPagesFromImage(printableImage, startPage, 0, pf, phf, zoom);
        return AtPrintUtil.createCollatedCopiesForPrint((java.awt.print.Book) p, true, copies);
    }
}
