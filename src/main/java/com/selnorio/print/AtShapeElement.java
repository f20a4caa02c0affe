package com.selnorio.print;

import java.awt.Rectangle;

import javax.swing.text.SimpleAttributeSet;

/**
 * Describes a shape element (value type 4); its value is the AtElement drawn, an AtLineElement.
 * It is as high as a line of the default font and as wide as the line it holds.
 */
class AtShapeElement extends ElementDescriptor {

    public AtShapeElement(AtElement shape) {
        // Default font and empty attributes, so the height is one line of the default font.
        super(SHAPE_ELEMENT, shape, AtElement.DEFAULT_FONT,
                AtElement.getFontMetrics(AtElement.DEFAULT_FONT), new SimpleAttributeSet());
    }

    public boolean isFitShapeToWidth() {
        return value instanceof AtLineElement && ((AtLineElement) value).isFitToWidth();
    }

    public float getWidth() {
        // Any other AtElement counts as 0 wide.
        return value instanceof AtLineElement ? ((AtLineElement) value).getWidth() : 0;
    }

    public float getHeight() {
        return fontMetrics.getHeight();
    }

    public ElementDescriptor newInstance() {
        // The copy shares the value, attributes and fonts; only bbox is cloned, and a null bbox
        // throws NullPointerException.
        AtShapeElement ne = new AtShapeElement((AtElement) value);
        ne.attrSet = attrSet;
        ne.bbox = (Rectangle) bbox.clone();
        ne.borderColor = borderColor;
        ne.font = font;
        ne.fontMetrics = fontMetrics;
        ne.isDrawCellBorder = isDrawCellBorder;
        return ne;
    }

    public void setValue(Object value) {
        // A null value also fails instanceof, so it is rejected like any other value that is not
        // an AtElement.
        if (!(value instanceof AtElement))
            throw new RuntimeException(this.getClass().getName() + ": value is not an AtElement.");
        this.value = value;
    }
}
