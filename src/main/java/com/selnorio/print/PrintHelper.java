package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Splits large images into page tiles and measures and paints JTable cells the same way the
 * table's renderers would.
 */
public class PrintHelper implements Serializable
{
	/**
	 * 将一个超大的图片分块分隔打印时使用的方法
	 * 
	 * @param image the offscreen image
	 * @param startingPageNumber the printing page number at start
	 * @param currentPageNumberLocation the location of the page number
	 * @param pageFormat the custom page format(which contains the margins and the printable space)
	 * @param headerFooterListener the listener which prints out page header and footer
	 * @param scale the scale factor of the table and page
	 * @return PageList of printing a big table or image
	 */
	public Pageable horizontalBreak2
	(
		BufferedImage image, 
		int startingPageNumber, 
		int currentPageNumberLocation, 
		PageFormat pageFormat, 
		PageHeaderFooterListener headerFooterListener, 
		double scale
	)
	{
		// A null image gives an empty book instead of an error.
		Book bigHorizontalPageList = new Book();
		if (image == null)
		{
			return bigHorizontalPageList;
		}
		int dotHeight = image.getHeight(null);
		int offset = 0;
		AtDebug.debug("doing horizontalBreak()");
		// A do-while, so even an image no taller than one page produces one row; each row is the
		// imageable height, e.g. 1500 px at 700 per page gives rows at 0, 700 and 1400.
		do 
		{
			Pageable tile = createPageTile
			(
				image, 
				pageFormat, 
				offset, 
				(int)pageFormat.getImageableWidth(), 
				(int)pageFormat.getImageableHeight(),  
				(int)pageFormat.getImageableX(), 
				(int)(pageFormat.getImageableY()), 
				startingPageNumber, 
				currentPageNumberLocation, 
				headerFooterListener, 
				scale
			);
			for (int i = 0; tile != null && i < tile.getNumberOfPages(); i++)
			{
				AtAbstractPage page = (AtAbstractPage)tile.getPrintable(i);
				bigHorizontalPageList.append(page, page.getPageFormat());
			}
			offset += pageFormat.getImageableHeight();
		} while (offset < dotHeight);
		
		// Tile numbers are reassigned in order across all rows, since each row started numbering
		// again at startingPageNumber.
		for (int i = 0; bigHorizontalPageList != null && i < bigHorizontalPageList.getNumberOfPages(); i++)
		{
			AtAbstractPage page = (AtAbstractPage)bigHorizontalPageList.getPrintable(i);
			page.setPageNumber(startingPageNumber++);
			page.setPageNumbeLocation(currentPageNumberLocation);
		}
		
		AtDebug.debug("done horizontalBreak()");
		return bigHorizontalPageList;
	}
	
	/**
	 * 把从offsetY开始的一行图片分隔成若干页
	 * 
	 * @param image the offscreen image
	 * @param pageFormat the custom page format(which contains the margins and the printable space)
	 * @param offsetY the y of the top of this row in the image
	 * @param pageImageWidth the width of one tile
	 * @param pageImageHeight the height of one tile
	 * @param originX the x where the tile is drawn
	 * @param originY the y where the tile is drawn
	 * @param startingPageNumber the printing page number at start
	 * @param currentPageNumberLocation the location of the page number
	 * @param headerFooterListener the listener which prints out page header and footer
	 * @param scale the scale factor of the table and page
	 * @return PageList of the tiles of this row
	 */
	private Pageable createPageTile
	(
		BufferedImage image, 
		PageFormat pageFormat, 
		int offsetY, 
		int pageImageWidth, 
		int pageImageHeight, 
		int originX, 
		int originY, 
		int startingPageNumber, 
		int currentPageNumberLocation, 
		PageHeaderFooterListener headerFooterListener, 
		double scale
	)
	{
		// Cuts one row into tiles from left to right; the last tile in the row and the last row
		// are clipped to the image edge.
		Book vertical = new Book();
		int realWidth = image.getWidth(null);
		int realHeight = image.getHeight(null);
		
		int x0 = 0;
		int y0 = offsetY;
		int x1 = x0 + pageImageWidth;
		int y1 = y0 + pageImageHeight;
		
		do
		{
			x1 = x1 > realWidth ? realWidth : x1;
			y1 = y1 > realHeight ? realHeight : y1;
			
			// The subimage shares pixel data with the source image and is not copied.
			BufferedImage subImage = image.getSubimage(x0, y0, x1 - x0, y1 - y0);
			ImagePage page = new ImagePage
			(
				subImage, 
				originX, 
				originY, 
				pageFormat, 
				startingPageNumber++, 
				currentPageNumberLocation, 
				headerFooterListener, 
				scale, 
				false
			);
			
			vertical.append(page, page.getPageFormat());
					
			// The loop stops once a tile reaches the right edge, e.g. width 1000 at 400 per tile
			// gives widths 400, 400 and 200.
			if (x1 < realWidth)
			{
				x0 = x1;
				x1 = x0 + pageImageWidth;
			}
			else
			{
				break;
			}
		} while (true);
		
		return vertical;
	}
	
	/**
	 * Paint a cell as needed
	 * 
	 * @param g
	 * @param table
	 * @param value the text of the cell
	 * @param rowID
	 * @param columnID
	 * @param isHeader
	 * @param cellBounds
	 * @param scale
	 * @param paddingWidth
	 * @param paddingHeight
	 */
	public void drawCell
	(
		Graphics g, 
		JTable table, 
		Object value, 
		int rowID, 
		int columnID, 
		boolean isHeader, 
		Rectangle cellBounds, 
		double scale,
		int paddingWidth,
		int paddingHeight
	)
	{
		Graphics2D g2 = (Graphics2D)g;
		Color originalColor = g2.getColor();
		Font originalFont = g2.getFont();
		
		Font tableFont = table.getFont();
		Color[] colors = getCellColors(table, rowID, columnID, isHeader);
		Color tableBackground = colors[0];
		Color tableForeground = colors[1];
		// Header cells get a fill with a darker outer line and a brighter inner line, giving a
		// raised look.
		if (isHeader)
		{
			tableFont = table.getTableHeader().getFont();
			g2.setColor(tableBackground);
			g2.fill(cellBounds);
			
			g2.setColor(tableBackground.darker());
			g2.draw
			(
				new Rectangle
				(
					cellBounds.x, 
					cellBounds.y, 
					cellBounds.width - 1, 
					cellBounds.height - 1
				)
			);
				
			g2.setColor(tableBackground.brighter());
			g2.draw
			(
				new Rectangle
				(
					cellBounds.x + 1, 
					cellBounds.y + 1, 
					cellBounds.width - 2, 
					cellBounds.height - 2
				)
			);
		}

		// A white background is left unpainted and keeps the page colour; a header cell is
		// already filled, under its border.
		if (!isHeader && !tableBackground.equals(SystemColor.white))
		{
			g2.setColor(tableBackground);
			g2.fill(cellBounds);
		}
		
		Font newFont = AtPrintUtil.getFont(tableFont, scale);
		
		FontMetrics fm = table.getFontMetrics(newFont);
		g2.setFont(newFont);
		g2.setColor(tableForeground);
		
		// Any value is drawn as its text; a null value as empty text.
		String header = value == null ? "" : value.toString();
		float x0 = cellBounds.x + paddingWidth;
		float y = cellBounds.y + paddingHeight;
		StringTokenizer st = new StringTokenizer(header, "\n");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			// Each line advances three quarters of its height to reach the baseline, then the
			// remaining quarter plus leading to reach the next line; with integer division, a
			// height of 14 gives steps of 9 and 3.
			y += fm.getHeight() / 4 * 3;
			g2.drawString(token, x0, y);
			y += fm.getHeight() / 4 + fm.getLeading();
		}
		g2.setColor(originalColor);
		g2.setFont(originalFont);
	}
	
	/**
	 * Height of the lines of the cell text plus the padding.
	 * 
	 * @param table
	 * @param rowID
	 * @param columnID
	 * @param isHeader
	 * @param paddingHeight
	 * @return the cell height
	 */
	public double getCellHeight
	(
		JTable table, 
		int rowID, 
		int columnID, 
		boolean isHeader, 
		int paddingHeight
	)
	{
		TableModel model = table.getModel();
		
		Object headerValue = null;
		if (isHeader)
		{
			headerValue = table.getTableHeader().getColumnModel().getColumn(columnID).getHeaderValue();
		}
		else
		{
			headerValue = model.getValueAt(rowID, columnID);
		}

		Font tableFont = table.getFont();
		if (isHeader)
		{
			tableFont = table.getTableHeader().getFont();
		}
		
		FontMetrics fm = table.getFontMetrics(tableFont);
		
		String source = "";
		// A null value, an empty cell, is measured as empty text.
		if (headerValue instanceof String)
		{
			source = (String)headerValue;
		}
		else if (headerValue != null)
		{
			source = headerValue.toString();
		}
		
		StringTokenizer st = new StringTokenizer(source, "\n");
		// Measured with the unscaled font, while drawCell paints with the scaled one.
		float stringHeight = st.countTokens() * fm.getHeight();
		
		float height = stringHeight + 2 * paddingHeight;
		return height;
	}

	/**
	 * Width of the widest line of the cell text plus the padding.
	 * 
	 * @param table
	 * @param rowID
	 * @param columnID
	 * @param isHeader
	 * @param paddingWidth
	 * @return the cell width
	 */
	public double getCellWidth
	(
		JTable table, 
		int     rowID, 
		int     columnID, 
		boolean isHeader, 
		int paddingWidth
	)
	{
		Font tableFont = table.getFont();
		if (isHeader)
		{
			tableFont = table.getTableHeader().getFont();
		}
		
		FontMetrics fm = table.getFontMetrics(tableFont);
		
		float cellWidth = 0;
		
		if (isHeader)
		{
			cellWidth = (float)getHeaderTextWidth(table, columnID, fm);
		}
		else
		{
			cellWidth = (float)getValueTextWidth(table, rowID, columnID, fm);
		}
		
		// Padding is added on both sides.
		float width = cellWidth + (float)paddingWidth * 2;
		return width;
	}

	/**
	 * Width of the widest line of the column header.
	 * 
	 * @param table
	 * @param columnID
	 * @param fm
	 * @return the width, 0 if there is no header value
	 */
	public double getHeaderTextWidth(JTable table, int columnID, FontMetrics fm)
	{
		float maxStringWidth = 0;

		Object headerValue = null;
		headerValue = table.getColumnModel().getColumn(columnID).getHeaderValue();
		String source = null;
		if (headerValue == null)
		{
			source = null;
		}
		else
		{
			if (headerValue instanceof String)
			{
				source = (String)headerValue;
			}
			else
				{
					source = headerValue.toString();
				}
		}
		
		if (source != null)
		{
			StringTokenizer st = new StringTokenizer(source, "\n");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				float stringWidth = fm.stringWidth(token);
				if (maxStringWidth < stringWidth)
				{
					maxStringWidth = stringWidth;
				}
			}
			return maxStringWidth;
		}
		else
		{
			return maxStringWidth;
		}
	}
	/**
	 * Width of the widest line of the cell value.
	 * 
	 * @param table
	 * @param rowID
	 * @param columnID
	 * @param fm
	 * @return the width
	 */
	public double getValueTextWidth(JTable table, int rowID, int columnID, FontMetrics fm)
	{
		TableModel model = table.getModel();
		float maxStringWidth = 0;
		// Any value is measured as its text, as in getCellHeight; a null value as empty text.
		Object cell = model.getValueAt(rowID, columnID);
		String value = cell == null ? "" : cell.toString();
		StringTokenizer st = new StringTokenizer(value, "\n");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			float stringWidth = fm.stringWidth(token);
			if (maxStringWidth < stringWidth)
			{
				maxStringWidth = stringWidth;
			}
		}
		return maxStringWidth;
	}

	/**
	 * Background and foreground of the cell renderer, white and black if there is none.
	 * 
	 * @param table
	 * @param rowID
	 * @param columnID
	 * @param isHeader
	 * @return Color[]
	 */
	public Color[] getCellColors(JTable table, int rowID, int columnID, boolean isHeader)
	{
		Object headerValue = null;
		if (isHeader)
		{
			headerValue = table.getColumnModel().getColumn(columnID).getHeaderValue();
		}
		else
		{
			headerValue = table.getValueAt(rowID, columnID);
		}
		
		TableCellRenderer renderer = null;
		if (isHeader)
		{
			renderer = table.getColumnModel().getColumn(columnID).getHeaderRenderer();
		}
		else
		{
			renderer = table.getCellRenderer(rowID, columnID);
		}
		
		Component comp = null;
		if (renderer != null)
		{
			if (isHeader)
			{
				// Header renderers are called with row -1, which JTable uses for the header row.
				comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, -1, columnID);
			}
			else
			{
				comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, rowID, columnID);
			}
		}
		
		// Without a renderer, the cell falls back to black on white.
		Color background = SystemColor.white;
		Color foreground = SystemColor.black;
		if (comp != null)
		{
			background = comp.getBackground();
			foreground = comp.getForeground();
		}
		
		Color[] colors = new Color[]{background, foreground};
		return colors;
	}

	/**
	 * 得到指定单元格的边框属性
	 * 
	 * @param table
	 * @param rowID
	 * @param columnID
	 * @param isHeader
	 * @return Border
	 */
	public Border getCellBorder(JTable table, int rowID, int columnID, boolean isHeader)
	{
		Object headerValue = null;
		if (isHeader)
		{
			headerValue = table.getColumnModel().getColumn(columnID).getHeaderValue();
		}
		else
		{
			headerValue = table.getValueAt(rowID, columnID);
		}
		
		TableCellRenderer renderer = null;
		if (isHeader)
		{
			renderer = table.getColumnModel().getColumn(columnID).getHeaderRenderer();
		}
		else
		{
			renderer = table.getCellRenderer(rowID, columnID);
		}
		
		Component comp = null;
		if (renderer != null)
		{
			if (isHeader)
			{
				comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, -1, columnID);
			}
			else
			{
				comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, rowID, columnID);
			}
		}
		
		// Only Swing components carry a border; other renderer components give null.
		if (comp != null && comp instanceof JComponent)
		{
			return ((JComponent)comp).getBorder();
		}
		else
		{
			return null;
		}
	}

	/**
	 * 获取单元格内的组件
	 * 
	 * @param table
	 * @param rowID
	 * @param columnID
	 * @param isHeader
	 * @return the renderer component, or null
	 */
	public Component getCellComponent(JTable table, int rowID, int columnID, boolean isHeader)
	{
		Object headerValue = null;
		if (isHeader)
		{
			headerValue = table.getColumnModel().getColumn(columnID).getHeaderValue();
		}
		else
		{
			headerValue = table.getValueAt(rowID, columnID);
		}
		
		TableCellRenderer renderer = null;
		if (isHeader)
		{
			renderer = table.getColumnModel().getColumn(columnID).getHeaderRenderer();
		}
		else
		{
			renderer = table.getCellRenderer(rowID, columnID);
		}
		
		Component comp = null;
		if (renderer != null)
		{
			if (isHeader)
			{
				comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, -1, columnID);
			}
			else
			{
				comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, rowID, columnID);
			}
		}
		
		return comp;
	}
}
