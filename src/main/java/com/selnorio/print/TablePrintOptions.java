/*
 * Holds the settings for printing a table: the table itself, whether to show a header row and
 * borders, whether the header repeats on each page, and flags for wrapping and shrinking text.
 * Every option has a public getter and setter.
 */
package com.selnorio.print;

import java.io.Serializable;

import javax.swing.JTable;

/**
 * <p>Title: Table Printing Options</p>
 */
public class TablePrintOptions implements Serializable {

    protected JTable table;
    protected boolean showHeaderRow = true;
    protected boolean showBorder = true;
    protected boolean repeatHeader = false;

    /**
     * Both false by default; neither constructor sets them, so only the setters change them.
     */
    protected boolean wrapText = false;
    protected boolean shrinkToFit = false;


    /**
     * Keeps the defaults: header row and border shown, header not repeated.
     */
    public TablePrintOptions(JTable table) {
        this.table = table;
    }

    public TablePrintOptions(JTable table, boolean showHeaderRow,
                             boolean showBorder, boolean repeatHeader) {
        this.table = table;
        this.showHeaderRow = showHeaderRow;
        this.showBorder = showBorder;
        this.repeatHeader = repeatHeader;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public boolean isShowHeaderRow() {
        return showHeaderRow;
    }

    public void setShowHeaderRow(boolean showHeaderRow) {
        this.showHeaderRow = showHeaderRow;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isRepeatHeader() {
        return repeatHeader;
    }

    public void setRepeatHeader(boolean repeatHeader) {
        this.repeatHeader = repeatHeader;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public boolean isShrinkToFit() {
        return shrinkToFit;
    }

    public void setShrinkToFit(boolean shrinkToFit) {
        this.shrinkToFit = shrinkToFit;
    }

}
