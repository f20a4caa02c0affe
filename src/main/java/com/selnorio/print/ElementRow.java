/*
 * Holds a vertical stack of bands inside a fixed-height slot that starts at (x, y). addElement
 * takes a band only while its line height plus the larger of its space above and line spacing
 * still fits, and places the band's elements at the current fill level; addAndFill instead claims
 * the whole height at once. layout later walks the bands in insertion order, gives each a yOffset,
 * draws it and moves cursorY down, so cursorY means nothing until layout has run.
 */
package com.selnorio.print;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: ElementRow.java</p>
 * <p>Description:一行由若干个列组成. 每个列都是 PrintBand 类的对象  </p>
 */
class ElementRow implements Serializable {

    protected float x = 0;
    protected float y = 0;
    protected float height = 0;

    /**
     * 为 true 表示本行已满，不能再添加列。
     */
    public boolean full = false;
    /**
     * Height already claimed by added bands, counted from y; addElement compares what is left
     * against each new band.
     */
    float usedHeight = 0;
    Vector elements = new Vector();
    /**
     * Bottom position reached by the last layout call; it starts at y, not at zero.
     */
    float cursorY = 0;

    private ElementRow() {

    }
    
    public ElementRow(float x, float y, float height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    /**
     * Vector.clone is shallow, so the copy holds the same PrintBand objects as this row, and a
     * layout on either row rewrites their yOffset.
     */
    public ElementRow copy() {
        ElementRow row = new ElementRow();
        row.x = this.x;
        row.y = this.y;
        row.height = this.height;
        row.full = this.full;
        row.usedHeight = this.usedHeight;
        if (row.elements != null) {
            row.elements = ( Vector ) this.elements.clone();
        }
        row.cursorY = this.cursorY;
        return row;
    }

    public int getElementCount() {
        if (elements == null)
            return 0;
        else
            return elements.size();
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }

    /**
     *
     * 一列（即一个band）独立占用一行
     * @param band PrintBand
     */
    public boolean addAndFill(PrintBand band) {
        this.elements.add(band);
        // Setting usedHeight to the full height leaves no room, so a later addElement with any
        // positive requirement returns false; the band's elements are not positioned here.
        this.usedHeight = this.height;
        return true;
    }

    /**
     * 向行添加一列
     * @param band PrintBand
     * @return boolean
     */
    public boolean addElement(PrintBand band) {

        float layoutY = this.y + this.usedHeight;
        float avl = this.height - this.usedHeight;
        float selfHeight = band.getLineHeight();
        float above = band.getMaxSpaceAbove();
        float under = band.getLineSpacing();
        // Example: height 100, usedHeight 80, line height 15, space above 6 and line spacing 3
        // give required 21 against 20 available, so the row is marked full and the band is
        // rejected.
        float required = selfHeight + (above>under? above : under);
        if( required > avl) {
            this.full = true;
            return false;
        }

        this.elements.add(band);
        placeElement(band, layoutY);
        this.usedHeight += (selfHeight + (above>under? above : under));

        return true;
    }

    /**
     *
     * @param band PrintBand
     * @param originY float
     */
    private void placeElement(PrintBand band, float originY) {
        if (band == null)
            return;
        ElementDescriptor[] elements = band.getElements();
        for (int i = 0; elements != null && i < elements.length; i++) {
            ElementDescriptor unit  = elements[i];
            if (unit != null) {
                // Every element gets the top of the band's slot; the space above is not added to
                // it.
                unit.setY(originY);
            }
        }
    }

    /**
     * 返回 true 表示剩余高度放不下该 band 的行高
     */
    public boolean canFit(PrintBand band) {
        float avl = this.height - this.usedHeight;
        float selfHeight = band.getLineHeight();

        if(selfHeight > avl) {
            return true;
        }
        return false;
    }

    public float getHeight() {
        return this.height;
    }

    int getLayoutHeight() {
        this.layout(AtPrintUtil.getDefaultGraphics());
        // Draws onto the default graphics to run the layout, then truncates the bottom position,
        // which includes y: a row at y 50 whose content ends at 120.7 reports 120.
        return (int)this.cursorY;
    }

    public void layout(Graphics g) {
        float above = 0, under = 0;
        PrintBand pb = null;
        this.cursorY = y;

        for (int i = 0; i < this.elements.size(); i++) {

            pb = ( PrintBand) elements.elementAt(i);

            above = pb.getMaxSpaceAbove();
            under = pb.getMaxLineSpacing();
            // Example: y 10 and two bands, each with space above 4, spacing 2 and line height 12:
            // the first is drawn at 14 and the second at 30, and the cursor ends at 42 before the
            // last band's space below is added.
            cursorY += (above>under? above : under);
            pb.yOffset = cursorY;
            pb.draw(g);
            cursorY += pb.getLineHeight();
        }

        // 添加最后一行后面的空白
        if (pb != null) {
            cursorY += pb.getMaxSpaceBelow();
        }
    }
}
