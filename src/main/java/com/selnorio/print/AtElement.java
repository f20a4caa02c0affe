package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;

/**
 * Base of the content that AtBook and the printers lay out. The alignment uses the codes of
 * ElementDescriptor: 10 leading (the default), 11 centred, 12 trailing.
 */
public abstract class AtElement implements Serializable {

    /**
     * Resolved once when the class loads and shared by every element.
     */
    public static final Font DEFAULT_FONT = AtPrintUtil.getDefaultFont();
    public static final Color DEFAULT_FOREGROUND = Color.black;
    public static final Color DEFAULT_BACKGROUND = Color.white;
    /** The forced line break that AtBook writes for each "\n". */
    public static final AtNewlineElement NEWLINE = new AtNewlineElement();

    protected int alignment = ElementDescriptor.LEADING;

    public static FontMetrics getFontMetrics(Font font) {
        return AtPrintUtil.getFontMetrics(font);
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Any int is stored; only 10, 11 and 12 are alignment codes.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
