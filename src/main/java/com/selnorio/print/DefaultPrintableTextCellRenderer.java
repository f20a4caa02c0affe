/*
 * A table cell renderer that draws a cell's text onto a printed page and measures cells for table
 * printing. draw lays the value out with an AtDocumentPrinter inside the cell's box, shrinks the
 * zoom until the text fits on one page, and paints that page. getCellWidth and getCellHeight size
 * cells from column widths that the AtTablePrinter supplies. The table printer must be set,
 * through the constructor or setTablePrinter, before any of these are called.
 */
package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

public class DefaultPrintableTextCellRenderer extends DefaultTableCellRenderer
    implements TableCellRenderer, PrintableCell
{
	/**
	 * Column widths from the table printer at zoom 1.0. They are cached on first use and refreshed
	 * when the printer's zoom changes.
	 */
	protected double [] maxColWidths = null;
	protected double lastZoom = 1.0;
	protected JTextPane textHolder = new JTextPane();
	/**
	 * Padding between the cell box and its text, in page units. X applies on both left and right;
	 * Y is taken only once from the height.
	 */
	protected double cellIpadX = 5;
	protected double cellIpadY = 5;
	/**
	 * One document printer is reused for every cell, and draw resets its zoom and page format on
	 * each call.
	 */
	protected AtDocumentPrinter docPrinter = new AtDocumentPrinter();
	protected AtTablePrinter tablePrinter;

	public DefaultPrintableTextCellRenderer()
	{
		super();
	}

	public DefaultPrintableTextCellRenderer(AtTablePrinter tabPrt)
	{
		super();
		this.tablePrinter = tabPrt;
	}

	public void setTablePrinter(AtTablePrinter tabPrt)
	{
		this.tablePrinter = tabPrt;
	}

	/**
	 * Maps a value to what the text pane can show: a String as is, a text component's Document,
	 * any other value's toString(), and null as an empty string.
	 */
	protected Object getCellContent(JTable table, Object value, int row, int column, boolean printing)
	{
		Object retVal = "";

		if(value != null && value instanceof String)
		{
			retVal = value;
		}
		else if(value instanceof JTextComponent){
			retVal = ((JTextComponent)value).getDocument();
		}
		else if(value != null)
		{
			retVal = value.toString();
		}
		return retVal;
	}

	public void draw(Graphics g, JTable table, Object value, int row, int col, boolean printing, Rectangle bBox, double zoom)
	{
		Object cellObject = getCellContent(table, value, row, col, printing);
		if(value != null){
			AtDebug.debug("cellValue instanceof: "+value.getClass().getName());
		}
		else{
			AtDebug.debug("cellValue: null");
		}

		PageFormat pf = tablePrinter.getPageFormat();
		Paper paper = new Paper();
		// The paper is the table page's size, so what the cell page draws stays on it; only the
		// imageable area set below limits the text layout.
		paper.setSize(pf.getWidth(), pf.getHeight());

		// Example: bBox (10, 20, 100, 40) with both paddings 5 gives a print area at (15, 25) that
		// is 90 wide and 35 high.
		Rectangle2D.Double printArea = new Rectangle2D.Double(bBox.x+cellIpadX, bBox.y+cellIpadY, bBox.width-2*cellIpadX, bBox.height-cellIpadY);

		// prevent text from flowing over the page bounds
		double imageWidth = printArea.width;
		// Example: a 612-wide page with imageable x 72 and imageable width 468 has a right margin
		// of 72, so a print area starting at x 500 may be at most 40 wide.
		double rightMargin = pf.getWidth() - 
			pf.getImageableX() - pf.getImageableWidth();
		double maxWidth = 
			pf.getWidth() - printArea.x - rightMargin;
		if(printArea.width > maxWidth) imageWidth = maxWidth;

		paper.setImageableArea(printArea.x, printArea.y, imageWidth, printArea.height);

		PageFormat format = new PageFormat();
		format.setPaper(paper);

		if(cellObject instanceof String){
			// a document of the pane's own and cleared input attributes, not a caller's document
			// or the styling an earlier styled cell left behind
			textHolder.setDocument(new DefaultStyledDocument());
			textHolder.setCharacterAttributes(SimpleAttributeSet.EMPTY, true);
			textHolder.setText((String)cellObject);
			textHolder.setFont(getFont());
			textHolder.setBackground(this.getBackground());
			textHolder.setForeground(this.getForeground());
		}
		else if (cellObject instanceof Document){
			textHolder.setDocument((Document)cellObject);
		}

		AtDebug.debug("cellObject="+cellObject);
		AtDebug.debug("cell bbox="+bBox);
		AtDebug.debug("zoom="+zoom);

		// zoom is a factor while the document printer takes a percent, so 1.0 becomes 100.
		double printZoom = (zoom*100);  
		docPrinter.setZoomPercent(printZoom);
		docPrinter.setPageFormat(format);
		Pageable pages = null;
		// shrink the zoom until the content fits on a single page
		while(true){
			pages = docPrinter.getPageable(textHolder, 4);
			if(pages != null && pages.getNumberOfPages() > 1){
				// Each retry lowers the zoom by 2 percent (100, 98, 96 and so on) and lays the
				// text out again. The loop ends once the layout gives at most one page or returns
				// no Pageable.
				printZoom -= 2;
				docPrinter.setZoomPercent(printZoom);
				continue;
			}
			break;
		}
		if(pages != null) AtDebug.debug("pages...count="+pages.getNumberOfPages());
		// Only the first page is painted. An exception here, for example when pages is null, is
		// logged and the cell is left without text.
		try{
			((AtAbstractPage)pages.getPrintable(0)).draw(g);
		}
		catch(Throwable ee){
			AtDebug.debug(ee);
		}
	}

	public int getCellHeight(JTable table, int row, int col, boolean printing)
	{
		// Height comes from the text of the value at row and col, a text component's own text and
		// not its toString(), or for a header cell from the renderer's current text; measured at
		// zoom 1.0.
		Object value = printing ? null : table.getValueAt(row, col);
		Object cellObject = value instanceof JTextComponent ? ((JTextComponent)value).getText() : super.getText();
		double newCellHeight = 0;

		// The width used is the capped one from getCellWidth, so a column wider than the page is
		// measured at the page's imageable width and its text wraps into a taller cell.
		int cellWidth = getCellWidth(table, row, col, printing);
		newCellHeight = AtPrintUtil.getCellHeight(cellWidth, (String)cellObject, getFont(), getFontMetrics(getFont()), 1.0, cellIpadX, cellIpadY);
		AtDebug.debug("getCellHeight().."+newCellHeight+" for text="+cellObject);
		return (int) newCellHeight;
	}

	public int getCellWidth(JTable table, int row, int col, boolean printing)
	{
		// On the first call the table is handed to the table printer and the column widths are
		// read at zoom 1.0.
		if(maxColWidths == null)
		{
			tablePrinter.setTable(table);
			maxColWidths = tablePrinter.getTableColumnMaxWidths(1.0);
			this.lastZoom = tablePrinter.getZoom();
		}

		// A change in the printer's zoom refreshes the cached widths, which are still requested at
		// zoom 1.0.
		if(lastZoom != tablePrinter.getZoom()){
			maxColWidths = tablePrinter.getTableColumnMaxWidths(1.0);
			this.lastZoom = tablePrinter.getZoom();
		}

		double componentWidth = tablePrinter.getPageFormat().getImageableWidth();
		double maxColWidth = maxColWidths[col];
		double retColWidth = maxColWidth;
		// The width is capped at the page's imageable width, so a 700-wide column on a page 468
		// wide returns 468. The result is truncated to int.
		if(maxColWidth >= componentWidth){
			retColWidth = componentWidth;
		}
		AtDebug.debug("getCellWidth("+row+", "+col+")  actual maxColWidth="+maxColWidth+", retColWidth="+retColWidth);
		return (int)retColWidth;
	}

	public AtElement getContent()
	{
		return null;
	}
}
