/*
 * Emits a text block for one string: it sets a text matrix derived from the object's transform,
 * moves to the object's position, selects the font and size, and shows the string, all inside
 * BT/ET.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;

/**
 * PdfObject that knows how to render itself given a matrix and a string.
 */
public class TextObject extends ContentObject implements Serializable {

    protected String text;
    protected PdfFont font;
    protected int fontSize;
    protected AffineTransform textMatrix;

    public TextObject(double x, double y, String text, PdfFont font, int fontSize, Color color, AffineTransform transform, Area clip, Rectangle boundRect, PdfPage page) {
        super(x, y, color, clip, boundRect, page);
        this.font = font;
        this.fontSize = fontSize;
        this.text = text;
        this.textMatrix = new AffineTransform(transform);
    }

    protected String buildTextOperator() {
        // Font resources are named by the base font name, matching the /Font entries PdfPage
        // writes.
        StringBuffer sb = new StringBuffer("/").append(font.getName()).append(" ").append(fontSize).append(" Tf\n");
        sb.append('(');
        if (text != null) {
            for (int j = 0; j < text.length(); j++) {
                char c = text.charAt(j);
                // Parentheses and backslashes are escaped as PDF literal strings require; a null
                // text shows an empty string.
                if (c == '(' || c == ')' || c == '\\')
                    sb.append('\\');
                sb.append(c);
            }
        }
        sb.append(") Tj\n");
        return sb.toString();
    }

    public String toContentStream(ContentStream parent, PdfContext context, int objectIdx) {
        StringBuffer sb = beginObject(parent, context, FILL);
        // The text matrix is flip * transform * flip, flip mapping (x, y) to (x, pageHeight - y),
        // so text is placed by the same transform as shapes; the Td below is in flipped space.
        double dtMapXx = textMatrix.getScaleX();
        double dtMapXy = textMatrix.getShearY();
        double dtMapYx = textMatrix.getShearX();
        double dtMapYy = textMatrix.getScaleY();
        // Worked out from the flip product: for a transform with entries a b c d e f this yields
        // a, -b, -c, d, e + c*H and (1 - d)*H - f, H being the page height. An identity transform
        // gives 1 0 0 1 0 0; a translation by (10, 20) gives 1 0 0 1 10 -20.
        double dtMapDx = textMatrix.getTranslateX() + dtMapYx * getPageHeight();
        double dtMapDy = (1 - dtMapYy) * getPageHeight() - textMatrix.getTranslateY();
        sb.append("BT\n")
                .append(formatNumber(dtMapXx)).append(" ")
                .append(formatNumber(-dtMapXy)).append(" ")
                .append(formatNumber(-dtMapYx)).append(" ")
                .append(formatNumber(dtMapYy)).append(" ")
                .append(formatNumber(dtMapDx)).append(" ")
                .append(formatNumber(dtMapDy)).append(" ").append("Tm\n");

        // Example: page height 792 and position (72, 100) give 72 692 Td.
        sb.append(formatNumber(positionX))
                .append(" ")
                .append(formatNumber(getPageHeight() - positionY))
                .append(" Td\n");
        sb.append(buildTextOperator());
        sb.append("ET\n");

        return sb.toString();
    }
}
