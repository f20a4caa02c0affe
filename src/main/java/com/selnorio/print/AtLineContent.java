/*
 * Wraps one element of a printed line together with an int alignment that is set on both the
 * wrapper and the element, and builds zoomed copies for scaled output.
 */
package com.selnorio.print;

public class AtLineContent extends AtElement {
    protected AtElement value = null;

    /**
     * The element's alignment is set first, so a null value throws NullPointerException before the
     * wrapper's own alignment is set.
     */
    public AtLineContent(AtElement value, int align) {
        this.value = value;
        value.setAlignment(align);
        super.setAlignment(align);
    }

    public AtElement getValue() {
        return value;
    }

    /**
     * Only icon and string elements can be zoomed, and any other element type gives null. The copy
     * keeps this object's alignment.
     */
    public AtLineContent getZoomedContent(double scaling) {
        AtLineContent zoomedContent = null;
        AtElement thisValue = getValue();
        int align = getAlignment();
        if (thisValue instanceof AtIconElement) {
            AtIconElement iconEle = (AtIconElement) thisValue;
            AtIconElement newIconEle = iconEle.getZoomedElement(scaling);
            zoomedContent = new AtLineContent(newIconEle, align);
        } else if (thisValue instanceof AtStringElement) {
            AtStringElement strEle = (AtStringElement) thisValue;
            AtStringElement newStrEle = strEle.getZoomedStringElement(scaling);
            zoomedContent = new AtLineContent(newStrEle, align);
        }
        return zoomedContent;
    }
}
