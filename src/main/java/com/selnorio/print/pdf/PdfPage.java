/*
 * Represents one page: a canvas content stream, clipped to the paper's imageable area with white
 * fill and black stroke, plus the sets of fonts and images its content uses. Content objects go
 * into the canvas. writeTo first writes each content stream as its own object, then the page
 * object, which references those streams, a ProcSet object and the font and image resources.
 * Object numbers run consecutively from the number passed in, and the count used is returned so
 * numbering can continue after the page.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A PDF page: its content streams and the fonts and images it uses.
 */
public class PdfPage implements Serializable {

    /**
     * Content streams written by writeTo; the constructor puts the canvas here, and addElement
     * adds to the canvas, not to this list.
     */
    private Vector elements;
    private PageFormat pageFormat;
    private ContentStream canvas;
    private Vector xObjects;
    /**
     * Uses PdfFont's default identity equality, so each shared registry instance is stored once;
     * iteration order, and so resource order, is not fixed.
     */
    private HashSet usedFonts;

    /**
     * 0 until writeTo assigns the page object's number.
     */
    private int objectNumber;

    public PdfPage(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        this.elements = new Vector();
        // The clip uses the Paper's imageable area, which is given in paper coordinates whatever
        // the page orientation.
        Area clip = new Area(new Rectangle2D.Double(pageFormat.getPaper().getImageableX(), pageFormat.getPaper().getImageableY(), pageFormat.getPaper().getImageableWidth(), pageFormat.getPaper().getImageableHeight()));
        canvas = new ContentStream(clip, Color.white, Color.black);
        elements.addElement(canvas);
        objectNumber = 0;
        usedFonts = new HashSet();
        xObjects = new Vector();
    }

    /**
     * After dispose, pageFormat is null and writeTo would throw; objectNumber keeps its last
     * value.
     */
    public void dispose() {
        if (elements != null) elements.clear();
        if (canvas != null) canvas.clear();
        pageFormat = null;
        if (xObjects != null) xObjects.clear();
        if (usedFonts != null) usedFonts.clear();
    }

    public void addFont(PdfFont font) {
        if (font != null) usedFonts.add(font);
    }

    public void addXObject(PdfImage image) {
        // contains uses equals, so an image already listed is not added twice.
        if (!xObjects.contains(image)) {
            xObjects.addElement(image);
        }
    }

    public void addElement(ContentObject element) {
        canvas.addElement(element);
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public int writeTo(PdfContext pdfContext, int objectNo, PdfOutputStream pdfStream, boolean compression) throws IOException {
        for (int i = 0; i < elements.size(); i++) {
            PdfObject obj = (PdfObject) elements.elementAt(i);
            obj.writeTo(pdfContext, objectNo + i, pdfStream, compression);
        }
        // The page object takes the first number after its streams. Example: objectNo 5 with only
        // the canvas gives stream 5, page 6 and a return value of 2.
        objectNumber = objectNo + elements.size();
        XrefTable xref = pdfContext.getObjects();
        // The header that follows names object 2 as the parent page tree, so that number must be
        // kept for it.
        xref.addEntry(objectNumber, pdfStream.getPosition());
        // Page object header
        pdfStream.writeString(new StringBuffer().append(objectNumber)
                .append(" 0 obj\n<<\n/Type /Page\n/Parent 2 0 R\n").toString());
        // Landscape swaps the Paper's width and height in the MediaBox; no rotation entry is
        // written.
        if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            pdfStream.writeString(new StringBuffer().append("/MediaBox [0 0 ")
                    .append(pageFormat.getPaper().getWidth()).append(" ")
                    .append(pageFormat.getPaper().getHeight()).append("]\n")
                    .toString());
        } else {
            pdfStream.writeString(new StringBuffer().append("/MediaBox [0 0 ")
                    .append(pageFormat.getPaper().getHeight()).append(" ")
                    .append(pageFormat.getPaper().getWidth()).append("]\n")
                    .toString());
        }
        pdfStream.writeString("/Contents [\n");
        for (int i = 0; i < elements.size(); i++) {
            pdfStream.writeString(new StringBuffer().append(objectNo + i)
                    .append(" 0 R\n").toString());
        }
        pdfStream.writeString("]\n");
        pdfStream.writeString(new StringBuffer()
                .append("/Resources\n<<\n/ProcSet ")
                .append(pdfContext.getProcSetObjectNumber()).append(" 0 R\n").toString());
        writeXObjectResources(pdfContext, pdfStream);
        // Each font's object number must be set before this call; an unset font is written as -1 0
        // R.
        writeFontResources(pdfContext, usedFonts, pdfStream);
        pdfStream.writeString(">>\n>>\nendobj\n"); // end of object
        // Count of object numbers used: one per content stream plus the page object.
        return 1 + elements.size();
    }

    private void writeFontResources(PdfContext pdfContext, HashSet usedFonts,
                                    PdfOutputStream pdfStream) throws IOException {
        pdfStream.writeString("/Font\n<<\n");
        String name;
        for (Iterator fit = usedFonts.iterator(); fit.hasNext();) {
            PdfFont font = (PdfFont) fit.next();
            name = font.getName();
            pdfStream.writeString(new StringBuffer().append("/").append(name)
                    .append(" ").append(font.getObjectNumber()).append(
                            " 0 R\n").toString());
        }
        pdfStream.writeString(">>\n");
    }

    private void writeXObjectResources(PdfContext pdfContext,
                                       PdfOutputStream pdfStream) throws IOException {
        // The dictionary is written even when no images are used, as an empty << >>.
        pdfStream.writeString("/XObject\n<<\n");
        for (int i = 0; i < xObjects.size(); i++) {
            PdfImage image = (PdfImage) xObjects.elementAt(i);
            pdfStream.writeString(new StringBuffer().append("/").append(
                    image.imageName()).append(" ").append(image.getObjectId())
                    .append(" 0 R\n").toString());
        }
        pdfStream.writeString(">>\n");
    }
}
