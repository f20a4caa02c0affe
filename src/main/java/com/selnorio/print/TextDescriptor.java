/*
 * Describes a text element whose value must be a String. Width and height are measured with the
 * font metrics of the font stored under the "Font" style, not the font passed to the constructor.
 * newInstance gives a copy with its own bounds and style entries.
 */
package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;

/**
 * <p>Title: Text Element Descriptor</p>
 */
class TextDescriptor extends ElementDescriptor {

    public TextDescriptor(String value, int elementType,
                   Font font, FontMetrics fontMetrics,
                   AttributeSet attrSet) {
        super(elementType, value, font, fontMetrics, attrSet);
    }

    public ElementDescriptor newInstance() {
        String v = (String)this.value;
        int type = this.elementType;
        Font f = this.font;
        FontMetrics fm = this.fontMetrics;
        AttributeSet as = this.attrSet;
        TextDescriptor td = new TextDescriptor(v,type, f, fm,as);
        td.attrSet = this.attrSet;
        td.bbox = (Rectangle)this.bbox.clone();
        td.borderColor = this.borderColor;
        td.elementType = this.elementType;
        td.font = this.font;
        td.fontMetrics = this.fontMetrics;
        td.value = v;
        td.isDrawCellBorder = this.isDrawCellBorder;

        // Puts this descriptor's style entries into the copy's map, so adding or replacing a style
        // on one does not reach the other; the style values themselves are shared.
        td.styles.putAll(this.styles);

        return td;
    }

    public void setValue(Object value) {
        // null also fails instanceof, so setValue(null) throws as well.
        if (!( (value instanceof String)))
            throw new RuntimeException(this.getClass().getName() +
                                       ": value is not String.");
        this.value = value;
    }

    public float getWidth() {
        String value = ( (String) this.getValue());
        FontMetrics fm = AtPrintUtil.getFontMetrics( ( (Font) this.getStyle("Font")));
        // Width in whole pixels as FontMetrics.stringWidth reports it for the styled font, so
        // kerning or fractional advances are not counted.
        return fm.stringWidth(value);
    }

    public float getHeight() {
        return AtPrintUtil.getFontMetrics( ( (Font) this.getStyle("Font"))).getHeight();
    }

    public char[] getChars() {
        return ( (String) this.getValue()).toCharArray();
    }

    public float getCharWidth(char c) {
        FontMetrics fm = AtPrintUtil.getFontMetrics( ( (Font) this.getStyle("Font")));
        // Uses the same "Font" style as getWidth, so widths summed character by character match
        // that measurement only when the font adds no kerning.
        return fm.charWidth(c);
    }


}
