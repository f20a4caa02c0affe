/*
 * Emits a stroked or filled path for a Java2D Shape: the outline is read through the shape's path
 * iterator with the stored transform applied, and handed to the shared path builder with the paint
 * operator chosen at construction.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;

/**
 * PdfObject that draws a Shape.
 */
public class PathObject extends ContentObject implements Serializable {

    protected Shape shape;
    protected int paintMode;
    /**
     * Copied at construction so later changes by the caller do not alter the drawn path.
     */
    protected AffineTransform transform;

    /**
     * Fill selects paint mode FILL, which renders with "f"; otherwise STROKE, which strokes with "S".
     */
    public PathObject(Shape s, AffineTransform t, Color color, boolean fill, double x, double y, Area clip, Rectangle boundRect, PdfPage page) {
        super(x, y, color, clip, boundRect, page);
        shape = s;
        transform = new AffineTransform(t);
        if (fill) {
            paintMode = FILL;
        } else {
            paintMode = STROKE;
        }
    }

    public PathObject(Shape s, AffineTransform t, Color color, boolean fill, Area clip, Rectangle boundRect, PdfPage page) {
        // Places the object at position 0, 0, so the transform alone positions the shape.
        super(0f, 0f, color, clip, boundRect, page);
        shape = s;
        transform = new AffineTransform(t);
        if (fill) {
            paintMode = FILL;
        } else {
            paintMode = STROKE;
        }
    }

    public String toContentStream(ContentStream parent, PdfContext context, int objectIdx) {
        String op = "S";
        if (paintMode == FILL) {
            op = "f";
        }

        StringBuffer sb = beginObject(parent, context, paintMode);        
        // The iterator yields coordinates already multiplied by transform, so buildPath gets
        // transformed points and zero offsets.
        sb.append(buildPath(context, shape.getPathIterator(transform), 0, 0, op));

        return sb.toString();
    }
}
