package com.selnorio.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTable;

/**
 * Draws the border of a printed table cell in place of the plain rectangle in the grid colour.
 */
public interface AtBorderRenderer extends Serializable {

    /**
     * @param row the row of the cell, -1 for a header cell
     * @param bounds the cell's bounds on the page
     */
    void drawBorder(JTable table, Object value, int row, int column, boolean isHeader, Graphics2D g,
            Rectangle bounds);
}
