/*
 * Text element for a table cell that carries its table, weight, row, column and an alignment code;
 * its size comes from the bounds rectangle set on it rather than from measuring its text.
 */
package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

/**
 * <p>Title: Table Column Element Descriptor</p>
 */
public class TableCellDescriptor extends TextDescriptor {

    private JTable table;
    private double weight;
    private int row;
    private int column;
    private int cellAlignment = 10;
    
    public TableCellDescriptor(Object value, int elementType,
                   Font font, FontMetrics fontMetrics, AttributeSet as, int cellAlignment) {
        // The value is cast to String, so any other non-null type throws ClassCastException here.
        super( (String) value, elementType, font, fontMetrics, as);
        this.cellAlignment = cellAlignment;
    }
    

    /**
     * The cell alignment given to the constructor (11 centre, 12 right).
     * @return int
     */
    public int getCellAlignment() {
        return cellAlignment;
    }

    /**
     * 设置单元格最大占用行数。
     * @param maxLines int
     */
    public void setMaxLines(int maxLines) {
        // Writes into cellAlignment, so getCellAlignment returns this number afterwards.
        this.cellAlignment = maxLines;
    }
    
    public ElementDescriptor newInstance() {
        Object v = this.value;
        int type = this.elementType;
        Font f = this.font;
        FontMetrics fm = this.fontMetrics;
        AttributeSet as = this.attrSet;
        // The constructor gets the same alignment; the fields set after it give the copy its own
        // bounds rectangle, while the table reference, weight, row and column are copied as they
        // are.
        TableCellDescriptor td = new TableCellDescriptor(v,type, f, fm,as, this.cellAlignment);
        
        
        td.attrSet = this.attrSet;
        td.bbox = (Rectangle)this.bbox.clone();
        td.borderColor = this.borderColor;
        td.elementType = this.elementType;
        td.font = this.font;
        td.fontMetrics = this.fontMetrics;
        td.value = v;
        td.isDrawCellBorder = this.isDrawCellBorder;

        td.table = this.table;
        td.weight = this.weight;
        td.row = this.row;
        td.column = this.column;

        return td;
    }

    public float getWidth(){
        // Uses the stored bounds, so the result follows whatever rectangle was last set, not the
        // text or font.
        return this.bbox.width;
    }

    public float getHeight(){
        return this.bbox.height;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

}
