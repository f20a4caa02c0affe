package com.selnorio.print;

import java.awt.print.Book;
import java.awt.print.Pageable;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Placeholder with the members its callers use; the pagination comes with issue 5.
 */
public class AtTablePrinter extends AtAbstractPrinter {
    public static final Integer LEADING = Integer.valueOf(10);
    private JTable table;
    private boolean fitToPageWidth = false;

    public boolean isFitToPageWidth() {
        return fitToPageWidth;
    }

    public void setFitToPageWidth(boolean fitToPageWidth) {
        this.fitToPageWidth = fitToPageWidth;
    }

    public void setFitSmallerTableToPageWidth(boolean b) {
    }

    public void setDrawCellBorder(boolean b) {
    }

    public void setRepeatHeader(boolean b) {
    }

    public void setHeaderBold(boolean b) {
    }

    public void setCellBorderRenderer(AtBorderRenderer renderer) {
    }

    public void setColumnAlignment(int column, Integer alignment) {
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public int getVerticalSplitCount() {
        return 1;
    }

    public double[] getTableColumnMaxWidths(double zoom) {
        return new double[table.getColumnCount()];
    }

    public Pageable getPageable(Object obj, int pageNumberLocation) {
        this.objectToPrint = obj;
        setPageNumberLocation(pageNumberLocation);
        this.setBook(new Book());
        return this.getBook();
    }

    Vector createPages(int mode) {
        return new Vector();
    }
}
