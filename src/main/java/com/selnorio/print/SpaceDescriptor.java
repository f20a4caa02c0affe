package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;

/**
 * <p>Title: Space Element Descriptor (a line break; ends its band and is not drawn)</p>
 * <p>Description: 宽度固定为 1 的文本元素描述符</p>
 */
class SpaceDescriptor extends TextDescriptor {

    public SpaceDescriptor(String value, int elementType,
                   Font font, FontMetrics fontMetrics,
                   AttributeSet attrSet) {
        super(value, elementType,font,fontMetrics, attrSet);
    }

    /**
     * The width is always 1, whatever the character.
     */
    public float getWidth() {
        // A fixed width of 1 keeps a line break from taking room on the line, whatever the font.
        return 1;
    }

    public float getHeight() {
        // The height comes from the stored FontMetrics, not from the "Font" style.
        return this.getFontMetrics().getHeight();
    }

}
