package com.selnorio.print;

import java.awt.Graphics;

/**
 * 只有一列的行，该列按 alignRatio 在垂直方向上对齐。
 */
public class JustifiedRow extends ElementRow {

    public float alignRatio = 0;
    
    /**
     * 如果 alignRatio 为 0,则表示沿页顶对齐
     * 如果为 1 则沿页底对齐
     * @param alignRatio float
     */
    public JustifiedRow(float x, float y, float height, PrintBand band, float alignRatio) {
        // The single band takes the whole row, and marking the row full makes later addElement
        // calls fail.
        super(x, y, height);
        this.alignRatio = alignRatio;
        super.addAndFill(band);
        super.setFull(true);
    }

    /**
     *
     * @param g Graphics
     */
    public void layout(Graphics g) {
        /** 本 Row 只有一列 */
        ElementPage ep = null;
        if(this.elements.size() > 0)
            ep = ( ElementPage)this.elements.get(0);
        if(ep == null)
            return;
        
        float h = ep.getLineHeight();
        float sAbove = ep.getMaxSpaceAbove();
        float sBelow = ep.getMaxSpaceBelow();
        float avlH = height - h;
        // Example: y 0, height 100, line height 20, space above 5, ratio 0.5 gives avlH 80 and
        // layoutY 45. With ratio 1, layoutY is 85; since 85 + 20 is more than 100, it is moved up
        // to 100 - 20 - space below.
        float layoutY = sAbove + y + alignRatio*avlH;

        /** 底对齐时对最后一行的修正*/
        if( (layoutY + h) > (y + height))
            layoutY = (y + height) - h - sBelow;

        /** 顶对齐时对第一行的修正*/
        if(layoutY < y)
            layoutY = y + sAbove;
        // After drawing, cursorY points at the bottom of the band.
        this.cursorY = layoutY;

        ep.yOffset = this.cursorY;
        ep.draw(g);
        this.cursorY += h;

    }
}
