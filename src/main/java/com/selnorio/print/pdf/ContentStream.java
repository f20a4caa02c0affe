/*
 * Collects content objects for one page and writes them as a single PDF stream object. writeTo
 * wraps the output in q/Q so color changes stay inside the stream. It sets the fill color with rg
 * and the stroke color with RG, then appends each element's toContentStream text in insertion
 * order, passing itself as the parent. It records the object's byte offset in the context's xref
 * before writing the header, and can Flate-compress the body, in which case /Length is the
 * compressed size.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.geom.Area;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * PdfObject that knows how to take care of fields that are needed only at the line Stream Level: fill and stroke color.
 */
public class ContentStream extends PdfObject implements Serializable {

    /**
     * Kept for callers through getClipArea; writeTo does not emit it itself.
     */
    protected Area clipArea;
    protected Vector elements;
    protected Color fillColor;
    protected Color strokeColor;

    public ContentStream(Area clip, Color fillColor, Color strokeColor) {
        super(0, 0);
        elements = new Vector();
        clipArea = clip;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    /**
     * Empties the element list and nulls the colors and clip; both colors must be set again before
     * writeTo, which reads their components directly and would throw NullPointerException on null.
     */
    public void clear() {
        if (elements != null) {
            elements.clear();
        }
        fillColor = null;
        strokeColor = null;
        clipArea = null;
    }

    public void addElement(ContentObject elem) {
        elements.addElement(elem);
    }

    public Area getClipArea() {
        return clipArea;
    }

    public ContentObject getElement(int i) {
        return (ContentObject) elements.elementAt(i);
    }

    public Color getFillColor() {
        return fillColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public int getElementCount() {
        return elements.size();
    }

    public void setClipArea(Area clip) {
        clipArea = clip;
    }

    public void setFillColor(Color color) {
        fillColor = color;
    }

    public void setStrokeColor(Color color) {
        strokeColor = color;
    }

    public void writeTo(PdfContext context, int objNo, PdfOutputStream pdfStream, boolean doCompression) throws IOException {
        // Color components are scaled from 0–255 to 0–1, so red 255 becomes 1.0 and 128 becomes
        // 0.5019607843137255 in the rg/RG operands.
        StringBuffer buffer = new StringBuffer("q\n");
        buffer.append(new StringBuffer().append((fillColor.getRed() / 255.0))
                .append(" ").append((fillColor.getGreen() / 255.0)).append(" ")
                .append(fillColor.getBlue() / 255.0).append(" rg\n").toString());
        buffer.append(new StringBuffer().append((strokeColor.getRed() / 255.0))
                .append(" ").append(strokeColor.getGreen() / 255.0).append(" ")
                .append(strokeColor.getBlue() / 255.0).append(" RG\n").toString());
        for (int i = 0; i < elements.size(); i++) {
            buffer.append(((ContentObject) elements.elementAt(i)).toContentStream(this, context, objNo));
        }
        buffer.append("Q");
        // The offset is taken before the object header is written, so the xref points at the
        // "objNo 0 obj" line.
        context.getObjects().addEntry(objNo, pdfStream.getPosition());
        if (doCompression) {
            // getBytes uses the platform default charset; /Length is the compressed byte count,
            // not the text length.
            byte[] compressed = FlateCodec.compress(buffer.toString().getBytes());
            pdfStream.writeString(new StringBuffer().append(objNo)
                    .append(" 0 obj\n<<\n/Length ").append(compressed.length).append(
                            " /Filter /FlateDecode \n").append(">>\nstream\n")
                    .toString());
            pdfStream.write(compressed);
            pdfStream.writeString("\nendstream\nendobj\n");
        } else {
            // The trailing newline is added before measuring, so it is counted in /Length and the
            // endstream keyword follows it directly.
            buffer.append("\n");
            // the stream length counts bytes, not characters
            byte[] content = buffer.toString().getBytes();
            pdfStream.writeString(new StringBuffer().append(objNo).append(
                    " 0 obj\n<<\n/Length ").append(content.length).append(
                    "\n>>\nstream\n").toString());
            pdfStream.write(content);
            pdfStream.writeString("endstream\nendobj\n");
        }
    }

}
