/*
 * Describes an element that measures zero both ways, ignores setValue so its value stays fixed,
 * and is copied with newInstance.
 */
package com.selnorio.print;

import java.awt.Rectangle;

/**
 * 宽度和高度均为 0 的元素描述符，可克隆，忽略赋值。
 */
class EmptyDescriptor extends ElementDescriptor {

    public EmptyDescriptor(){}

    public ElementDescriptor newInstance()   {
        EmptyDescriptor td = new EmptyDescriptor();
        td.attrSet = this.attrSet;
        // Only the bounds rectangle is cloned, so the copy can be moved on its own; every other
        // field is shared by reference.
        td.bbox = (Rectangle)this.bbox.clone();
        td.borderColor = this.borderColor;
        td.elementType = this.elementType;
        td.font = this.font;
        td.fontMetrics = this.fontMetrics;
        td.value = this.value;
        td.isDrawCellBorder = this.isDrawCellBorder;
        return td;
    }

    public float getWidth(){
        return 0;
    }

    public float getHeight() {
        return 0;
    }

    public void setValue(Object value) {
    }

}
