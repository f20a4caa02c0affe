package com.selnorio.print;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.JTable;

/**
 * 与表格输出格式有关的信息
 * <p>Title: Table Information</p>
 */
public class TableInfo implements Serializable {
    public TableInfo() {}


    public JTable table;

    /** 表格总列数 */
    public int columnCount;

    /** 表格标题行是否在各页重复 */
    public boolean repeatHeader = false;

    /** whether the table's header row is printed at all */
    public boolean showHeaderRow = true;

    /**
     * Both Vectors hold PrintBand objects. The getters cast, so any other type causes a
     * ClassCastException, and a bad index throws ArrayIndexOutOfBoundsException.
     */
    public Vector headerRows = new Vector();
    public Vector bodyRows = new Vector();

    public PrintBand getHeaderRow(int index) {
        return ( PrintBand) headerRows.get(index);
    }

    public PrintBand getBodyRow(int index) {
        return ( PrintBand) bodyRows.get(index);
    }


}
