package com.selnorio.print;

/**
 * The text a page draws above or below its imageable area (AtAbstractPage.setHeader/setFooter).
 */
public class AtHeaderFooterElement extends AtStringElement {

    /**
     * The text is passed unchanged to AtStringElement.
     */
    public AtHeaderFooterElement(String str) {
        super(str);
    }
}
