/*
 * Lays out one horizontal band of printable elements (text, images, components, line shapes and
 * table cells) inside the imageable area of a page, then draws them. Elements and their left
 * offsets sit in two parallel vectors that are filled by the inner PrintLine through tryAddElement
 * or forceAddElement, with usedWidth tracking how far the band is filled. When an element does not
 * fit, the band is marked overflowed and an ElementPair tells the caller what was placed and what
 * remains. draw asks the line for the band's height and spacing, then renders each element by
 * value type at imageableX plus its offset, on a baseline derived from the public yOffset.
 */
package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.StyleConstants;

/**
 * Serializable band whose only line object works directly on this band's elements, offsets and
 * usedWidth.
 */
class PrintBand implements java.io.Serializable {
	/**
	 * Kept so that copy can build a new band for the same page.
	 */
	protected PageFormat pageFormat;

	/**
	 * The four imageable values are cached as floats from the page format in the constructor;
	 * offsets are relative to imageableX, and fit checks compare against imageableWidth.
	 */
	protected float imageableX = 0;
	protected float imageableY = 0;
	protected float imageableWidth = 0;
	protected float imageableHeight = 0;
	/**
	 * Set to true by addWithWrap when an element is wider than the remaining width; copy carries
	 * it over.
	 */
	public boolean overflowed = false;
	/**
	 * Running sum of the widths of fully placed elements, which is also the offset given to the
	 * next element; elements placed after an overflow do not add to it.
	 */
	public float usedWidth = 0;
	/**
	 * Top of the band in page coordinates; drawElements puts the baseline at yOffset plus line
	 * height minus line spacing.
	 */
	public float yOffset = 0;

	/**
	 * Parallel to offsets: entry i of offsets is the left edge of entry i here, and drawElements
	 * reads both at the same index, so the two must always grow together.
	 */
	Vector elements = new Vector();
	Vector offsets = new Vector();

	public PrintBand(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
		imageableX = (float) pageFormat.getImageableX();
		imageableY = (float) pageFormat.getImageableY();
		imageableWidth = (float) pageFormat.getImageableWidth();
		imageableHeight = (float) pageFormat.getImageableHeight();

	}

	/**
	 * Deep-copies the elements through newInstance, keeping null entries as null, and rebuilds the
	 * offsets as new Float objects; the copy's own lines field is built fresh and works on the
	 * copied vectors.
	 */
	public PrintBand copy() {
		PrintBand newLine = new PrintBand(pageFormat);
		newLine.pageFormat = pageFormat;
		newLine.imageableX = imageableX;
		newLine.imageableY = imageableY;
		newLine.imageableWidth = imageableWidth;
		newLine.imageableHeight = imageableHeight;
		newLine.overflowed = overflowed;
		newLine.usedWidth = usedWidth;
		newLine.yOffset = yOffset;

		// The null checks let an empty or missing vector yield an empty copy instead of failing.
		for (int i = 0; elements != null && i < elements.size(); i++) {
			ElementDescriptor ed = (ElementDescriptor) elements.get(i);
			if (ed == null) {
				newLine.elements.add(ed);
			} else {
				ElementDescriptor cedAdd = ed.newInstance();
				newLine.elements.add(cedAdd);
			}
		}
		for (int i = 0; offsets != null && i < offsets.size(); i++) {
			Float l = (Float) offsets.get(i);
			Float ax = new Float(l.floatValue());
			newLine.offsets.add(ax);
		}

		return newLine;
	}

	/**
	 * Declared after elements and offsets, so those vectors already exist when this initializer
	 * runs; every add and draw goes through lines.line.
	 */
	Lines lines = new Lines();

	/**
	 * Adds the element, splitting text that does not fit the remaining width
	 */
	public ElementPair tryAddElement(ElementDescriptor anElementDescriptor) {
		// Returns null when the element fit in full or was null, otherwise the pair produced by
		// the overflow handling in addWithWrap.
		return lines.line.addWithWrap(anElementDescriptor);
	}

	/**
	 * Appends the element without checking the remaining width
	 */
	public ElementPair forceAddElement(ElementDescriptor anElementDescriptor) {
		// Always returns null and always advances usedWidth, so the band may end up wider than the
		// imageable width.
		return lines.line.append(anElementDescriptor);
	}

	/**
	 * A line is made up from zero to n ElementDescriptors.
	 */
	class Lines implements java.io.Serializable {
		/**
		 * The single line that does all placement and drawing for the band.
		 */
		PrintLine line = new PrintLine();

		class PrintLine implements java.io.Serializable {
			/**
			 * Scratch buffer reused by drawText, which clears it on each call before use.
			 */
			StringBuffer textBuffer = new StringBuffer();
			/**
			 * Reused for each cell drawn by a PrintableCell; drawComponent passes a clone so that
			 * the cell cannot alter this field.
			 */
			Rectangle cellBounds = new Rectangle();

			PrintLine() {
			}

			/**
			 * Draw the elements in this Line
			 */
			void drawElements(Graphics g) {

				// The cast assumes the printing Graphics is a Graphics2D.
				Graphics2D g2d = (Graphics2D) g;
				Float offsetFloat;
				float offset;

				ElementDescriptor ed;
				float lastX = -1;

				// The tallest element sets the line height; an empty band falls back to the
				// default font height.
				float maxHeight = getLineHeight();

				float maxSpacing = getLineSpacing();
				for (int i = 0; i < elements.size(); i++) {
					ed = (ElementDescriptor) elements.get(i);
					if (ed == null) {
						AtDebug
								.debug("Got a null ElementDescriptor at index: "
										+ i + " in the LineDescriptor. Continue...");
						continue;
					}
					// Relies on offsets holding an entry for every index of elements, including
					// null ones.
					offsetFloat = (Float) offsets.get(i);
					offset = offsetFloat.floatValue();

					// adjust for the left edge of the page
					// adjust the y so the elements end up on the baseline
					float x = imageableX + offset;
					// For example, yOffset 100, line height 14 and spacing 2 give a baseline at
					// 112.
					float y = yOffset + maxHeight - maxSpacing;

					FontMetrics fm = ed.getFontMetrics();
					float adjFontHeight = (float) (fm.getHeight());

					int valueType = ed.getValueType();
					if (valueType == ElementDescriptor.STRING_ELEMENT) {
						// Text is raised a quarter of its font height above the shared baseline:
						// with a font height of 12 it is drawn 3 points higher, at 109.
						lastX = drawText(g2d, (TextDescriptor) ed, x, (y - (adjFontHeight / 4)),
								null);
					} else if (valueType == ElementDescriptor.ICON_ELEMENT) {
						lastX = drawImage(g2d, (ImageDescriptor) ed,
								x, y, maxHeight);
					} else if (valueType == ElementDescriptor.COMPONENT_ELEMENT) {
						lastX = drawComponentElement(g2d,
								(ComponentDescriptor) ed, x, y, maxHeight);
					} else if (valueType == ElementDescriptor.SHAPE_ELEMENT) {
						lastX = drawShape(g2d, (AtShapeElement) ed, x, y);
					}
					// The border uses the descriptor's own bounds, not the x and y computed above.
					if (ed.isDrawBorder()) {
						g2d.setColor(ed.getBorderColor());
						g2d.draw(ed.getBounds());
					}
				}

			}

			/**
			 * Table cells are drawn from the descriptor's own position and size, ignoring x and y,
			 * and return 0. Spaces and empty text draw nothing and return -1. Other text returns
			 * the x just past the original text, measured with the descriptor's metrics.
			 */
			float drawText(Graphics2D g2d, TextDescriptor td, float x, float y, Rectangle rect) {
				float returnX = 0;
				Color aColor = g2d.getColor();
				Font aFont = g2d.getFont();

				if (td instanceof TableCellDescriptor) {
					TableCellDescriptor tcd = (TableCellDescriptor) td;
					String cellText = (String) tcd.getValue();
					int cellwidth = (int) tcd.getWidth();
					int cellHeight = (int) tcd.getHeight();
					Font fg = (Font) tcd.getStyle("Font");
					if (fg == null) {
						fg = tcd.getFont();
					}
					drawCellText(cellText, g2d, cellwidth, cellHeight, fg,
							tcd.getTable(), (int) tcd.getX(), (int) tcd.getY(),
							tcd.getCellAlignment());
					g2d.setColor(aColor);
					g2d.setFont(aFont);
					return 0;

				}

				// Cleared before the space check, so stale text from an earlier call never reaches
				// the newline conversion.
				textBuffer.delete(0, textBuffer.length());
				if (td instanceof SpaceDescriptor) {
					return -1;
				}
				Font f = (Font) td.getStyle("Font");
				Color fg = (Color) td.getStyle("ForegroundColor");
				Color bg;
				Object underline = td.getStyle("Underline");
				Boolean strikeThroughMode = (Boolean) td
						.getStyle("StrikeThrough");

				FontMetrics fm;
				float stringwidth;

				/**
				 * Convert string with line feeds into string with spaces, in
				 * order to preserve the indexes across a split
				 */

				String tx = (String) td.getValue();
				if (tx == null || tx.length() == 0) {
					return -1;
				}
				// Each newline becomes exactly one space, so the string keeps its length and
				// indexes still match a split made on the original text.
				for (int i = 0; i < tx.length(); i++) {
					char ca = tx.charAt(i);
					if (ca == '\n') {
						textBuffer.append(' ');
					} else {
						textBuffer.append(ca);
					}
				}
				tx = textBuffer.toString();

				fm = AtPrintUtil.getFontMetrics(f);
				stringwidth = fm.stringWidth(tx);
				// paint the background
				bg = (Color) td.getStyle("BackgroundColor");
				// Pure white is taken as no background and skipped. The fill takes its y from the
				// descriptor's bounds, and its x, width and height from the drawing position and
				// the descriptor's size.
				if (bg != null
						&& (bg.getRed() != 255 || bg.getGreen() != 255 || bg
								.getBlue() != 255)) {
					g2d.setPaint(bg);
					Rectangle rect2 = td.getBounds();
					rect2.x = (int) x;
					rect2.width = (int) td.getWidth();
					rect2.height = (int) td.getHeight();
					g2d.fill(rect2);
				}

				// OK, set the foreground now!
				g2d.setFont(f);
				g2d.setPaint(fg);
				g2d.drawString(tx, x, y);
				// Any non-null Underline style draws a line one pixel below the baseline, as wide
				// as the converted text.
				if (underline != null) {
					g2d.drawLine((int) x, (int) (y) + 1, (int) (x + stringwidth),
							(int) (y) + 1);
				}

				if (strikeThroughMode != null) {
					Color strikeThroughColor = (Color) td
							.getStyle("StrikeThroughColor");
					if (strikeThroughColor == null) {
						strikeThroughColor = SystemColor.blue.darker()
								.darker();
					}
					g2d.setColor(strikeThroughColor);
					float strikeThroughY = y - (fm.getHeight() / 4);
					g2d.drawLine((int) x, (int) (strikeThroughY),
							(int) (x + stringwidth), (int) (strikeThroughY));
				}

				// The caller's font and color are put back so that later elements start from the
				// same state.
				g2d.setFont(aFont);
				g2d.setColor(aColor);

				FontMetrics afm = td.getFontMetrics();

				returnX = x + afm.stringWidth((String) td.getValue());
				return returnX;
			}

			float drawImage(Graphics2D g2d, ImageDescriptor id, float x, float y,
					float maxHeight) {

				float returnX = 0;
				// Table images are centered in their cell from the descriptor's geometry and
				// return 0.
				if (id instanceof ImageTableDescriptor) {
					ImageTableDescriptor itd = (ImageTableDescriptor) id;
					drawScaledImage((Image) itd.getValue(), g2d, (int) itd
							.getHeight(), (int) itd.getWidth(), itd.getTable(),
							(int) itd.getX(), (int) itd.getY(), itd.getRatio());
					return 0;
				}
				Image icon1 = (Image) id.getValue();

				float h1 = (float) icon1.getHeight(null);
				float w1 = (float) icon1.getWidth(null);
				// The image's bottom sits on the baseline. When it is shorter than the line, it is
				// raised by half the difference: baseline 100, line height 20 and image height 10
				// give a top at 85.
				float y1 = y - h1;

				if (h1 < maxHeight) {
					y1 = y1 - (maxHeight - h1) / 2.0f;
				}

				g2d.drawImage(icon1, (int) x, (int) y1, (int) w1, (int) h1, null);
				returnX = x + w1;

				AtDebug.debug("\t\t1. icon=[" + icon1 + "] at("
						+ x + "," + y1 + ")");

				return returnX;
			}

			/**
			 * Uses a 3-point pad for left and right alignment. When the font fits the cell, it
			 * centers the font box and puts the baseline three quarters down it: origin 50, cell
			 * height 20 and font height 12 give 50 + 4 + 9 = 63. Otherwise the baseline is three
			 * quarters down the cell. Color and font are left changed, and drawText restores them.
			 */
			void drawCellText(String cellText, Graphics2D g2d, int cellWidth,
					int cellHeight, Font adjFont, JTable table, int originX,
					int originY, int alignment) {

				FontMetrics fm = table.getFontMetrics(adjFont);
				float adjFontHeight = (float) fm.getHeight();
				float stringWidth = (float) fm.stringWidth(cellText);

				float offsetX = originX + 3;
				float offsetY = 0;
				if (alignment == TablePrintPage.ALIGN_CENTER) {
					offsetX = originX + ((cellWidth - stringWidth) / 2);
				} else if (alignment == TablePrintPage.ALIGN_RIGHT) {
					offsetX = originX + cellWidth - 3 - stringWidth;
				}

				if (adjFontHeight < cellHeight) {
					offsetY = originY
							+ ((cellHeight - adjFontHeight) / 2)
							+ ((adjFontHeight / 4) * 3);
				} else {
					offsetY = originY + (cellHeight / 4) * 3;
				}

				g2d.setColor(table.getForeground());
				g2d.setFont(adjFont);
				g2d.drawString(cellText, offsetX, offsetY);
			}

			void drawStringElement(AtStringElement se, Graphics2D g2d,
					int cellWidth, int cellHeight, int startX, int startY,
					double scale) {

				// Same placement rules as drawCellText, but the element's font is scaled first and
				// the CENTER and TRAILING constants choose the alignment; stringWidth is an int,
				// so the centering offset is rounded by integer division.
				Font adjFont = AtPrintUtil.getFont(se.getFont(), scale);
				FontMetrics fm = AtStringElement.getFontMetrics(adjFont);
				int stringWidth = fm.stringWidth(se.getText());
				int alignment = se.getAlignment();

				float startX1 = startX + 3;
				if (alignment == ElementDescriptor.CENTER) {
					startX1 = startX + ((cellWidth - stringWidth) / 2);
				} else if (alignment == ElementDescriptor.TRAILING) {
					startX1 = startX + cellWidth - 3 - stringWidth;
				}
				float adjFontHeight = (float) fm.getHeight();

				float startY1 = 0;
				if (adjFontHeight < cellHeight) {
					startY1 = startY + ((cellHeight - adjFontHeight) / 2)
							+ ((adjFontHeight / 4) * 3);
				} else {
					startY1 = startY + (cellHeight / 4) * 3;
				}
				Color aColor = g2d.getColor();
				Font aFont = g2d.getFont();

				g2d.setColor(se.getForeground());
				g2d.setFont(adjFont);

				g2d.drawString(se.getText(), startX1, startY1);
				if (se.isUnderlined()) {
					g2d.drawLine((int) startX1, (int) (startY1) + 1,
							(int) (startX1 + stringWidth), (int) (startY1) + 1);
				}

				if (se.isStrikeThrough()) {
					Color strikeThroughColor = se.getStrikeThroughColor();
					if (strikeThroughColor == null) {
						strikeThroughColor = SystemColor.blue.darker()
								.darker();
					}
					g2d.setColor(strikeThroughColor);
					float strikeThroughY = startY1 - (fm.getHeight() / 4);
					g2d.drawLine((int) startX1, (int) (strikeThroughY),
							(int) (startX1 + stringWidth),
							(int) (strikeThroughY));
				}
				// Restores the color and font captured before drawing, including after a
				// strike-through.
				g2d.setColor(aColor);
				g2d.setFont(aFont);

			}

			/**
			 * h and w are the cell's height and width. The image is scaled, then centered with
			 * integer halves: cell height 20 and scaled image height 10 place it 5 down. The
			 * origin is then clamped so it never lies past the last row or column of the cell.
			 */
			void drawScaledImage(Image icon, Graphics2D g2d, int h, int w,
					JTable table, int x1, int y1, double scale) {
				int iconWidth = icon.getWidth(null);
				int iconHeight = icon.getHeight(null);

				// scale image
				iconWidth = (int) (iconWidth * scale);
				iconHeight = (int) (iconHeight * scale);

				int y = y1 + (h / 2 - iconHeight / 2);
				int x = x1 + (w / 2 - iconWidth / 2);
				if (y >= y1 + h) {
					y = y1 + h - 1;
				}
				if (x >= x1 + w) {
					x = x1 + w - 1;
				}
				g2d.drawImage(icon, x, y, iconWidth, iconHeight, table);
			}

			float drawComponentElement(Graphics2D g2d,
					ComponentDescriptor cd, float x, float y, float maxHeight) {

				Color aColor = g2d.getColor();
				Font aFont = g2d.getFont();

				float returnX = 0;
				// Table cells go through drawTableCell with the descriptor's own geometry and
				// return 0.
				if (cd instanceof TableDescriptor) {
					TableDescriptor jtd = (TableDescriptor) cd;
					JTable table = jtd.getTable();
					Object value = jtd.getValue();
					int cellWidth = (int) jtd.getWidth();
					drawTableCell(value, g2d, (int) jtd.getHeight(), cellWidth,
							jtd.getIndex(), jtd.getCount(), jtd.isBordered(),
							table, jtd.getScale(), (int) jtd.getX(),
							(int) jtd.getY());
					g2d.setFont(aFont);
					g2d.setColor(aColor);
					return 0;
				}
				Component comp = (Component) cd.getValue();
				int w1 = comp.getWidth();
				// The component is painted into an offscreen image of its current size, which is
				// then placed like an icon, bottom on the baseline and raised to center when
				// shorter than the line.
				Image buffer = comp.createImage(w1, comp.getHeight());
				// createImage gives null for a component that is not displayable; such a component
				// is left out, as AtGenericPrinter.componentToDescriptor leaves it out.
				if (buffer == null) {
					return x + w1;
				}

				comp.paintAll(buffer.getGraphics());

				float h1 = (float) buffer.getHeight(null);
				float w2 = (float) buffer.getWidth(null);
				float y1 = y - h1;

				if (h1 < maxHeight) {
					y1 = y1 - (maxHeight - h1) / 2.0f;
				}

				g2d.drawImage(buffer, (int) x, (int) y1, (int) w2, (int) h1, null);

				AtDebug.debug("\t\t1. form=[" + buffer + "] at("
						+ x + "," + y1 + ")");
				// The returned x advances by the component's width.
				returnX = x + w1;

				g2d.setFont(aFont);
				g2d.setColor(aColor);

				return returnX;

			}

			float drawShape(Graphics2D g2d, AtShapeElement ase, float x, float y) {
				// Only line elements are drawn; a null value or any other shape returns -1.
				AtElement ae = (AtElement) ase.getValue();
				if (ae == null) {
					return -1;
				}
				float returnX = -1;
				int shapeWidth = 0;
				int shapeHeight = 0;

				boolean isFitShapeToWidth = ase.isFitShapeToWidth();
				if (ae instanceof AtLineElement) {
					AtLineElement as = (AtLineElement) ae;
					float pageX = imageableX + imageableWidth;
					shapeWidth = as.getWidth();
					shapeHeight = as.getThickness();
					// Fit-to-width stretches the line to the right edge of the imageable area:
					// imageableX 72 and width 468 give an edge at 540, so a line starting at x 100
					// becomes 440 wide.
					if (isFitShapeToWidth) {
						shapeWidth = (int) (pageX - x);
					}
					// Alignment 1 shifts the rectangle up by half the element height less half the
					// thickness. Alignment 3 puts it thickness plus one above the baseline.
					// Alignment 2 moves it up by the element height minus one. Any other value
					// leaves its top on the baseline.
					int alignment = as.getAlignment();
					int y2 = (int) y;
					if (alignment == 1) {
						y2 = (int) (y - ((ase.getHeight() / 2f) - (shapeHeight / 2)));
					} else if (alignment == 3) {
						y2 = y2 - (shapeHeight + 1);
					} else if (alignment == 2) {
						y2 = (int) (y2 - (ase.getHeight() - 1));
					}
					// The line is drawn as a filled rectangle whose height is the thickness.
					Rectangle r1 = new Rectangle((int) x, y2,
							shapeWidth, shapeHeight);
					g2d.setPaint(as.getForeGround());
					g2d.fill(r1);
					returnX = x + shapeWidth;
				}
				return returnX;
			}

			void drawTableCell(Object value, Graphics2D g2d, int h1, int w1,
					int index, int count, boolean header, JTable table,
					double scale, int x, int y) {
				Color aColor = g2d.getColor();
				Font aFont = g2d.getFont();
				// height keeps the caller's cell height for centering and string placement, while
				// h1 is replaced by the table's own row or header height times scale.
				int height = h1;
				Component c = null;
				// index is used as the row and count as the column. Header cells are rendered with
				// row 0 through the column's own header renderer, so a column without one draws
				// nothing here.
				if (header) {
					JTableHeader th = table.getTableHeader();
					int ht = (int) th.getHeaderRect(count).getHeight();
					TableColumn column = th.getColumnModel().getColumn(count);
					TableCellRenderer hr = column.getHeaderRenderer();
					if (hr != null) {
						c = hr.getTableCellRendererComponent(table, value,
								false, false, 0, count);
					}
					h1 = (int) (ht * scale);
				} else {
					Rectangle rect = table.getCellRect(index, count, false);
					int ht = (int) rect.getHeight();
					h1 = (int) (ht * scale);
					TableCellRenderer cellRenderer = table.getCellRenderer(
							index, count);
					if (cellRenderer != null) {
						c = cellRenderer.getTableCellRendererComponent(table,
								value, false, false, index, count);
					}
				}
				// With no renderer component there is nothing to paint, so the method returns
				// early.
				if (c == null) {
					return;
				}
				drawComponent(g2d, c, w1, h1, height, w1, header, table, x, y,
						scale, index, count);
				g2d.setColor(aColor);
				g2d.setFont(aFont);
			}

			/**
			 *
			 * @param g
			 *            Graphics2D
			 * @param co
			 *            Component
			 * @param w1
			 *            int
			 * @param h1
			 *            int
			 * @param height
			 *            int
			 * @param w2
			 *            int
			 * @param header
			 *            boolean
			 * @param table
			 *            JTable
			 * @param x
			 *            int
			 * @param y
			 *            int
			 * @param scale
			 *            double
			 * @param index
			 *            int
			 * @param count
			 *            int
			 */
			void drawComponent(Graphics2D g2d, Component co, int w1, int h1,
					int height, int w2, boolean header, JTable table, int x,
					int y, double scale, int index, int count) {

				// Three cases: a PrintableCell with content draws only AtStringElement content,
				// scaled into w2 by height. A PrintableCell without content draws itself, given
				// the table's model value at the row and column. Any other renderer is painted as
				// a JComponent.
				if (co instanceof PrintableCell
						&& ((PrintableCell) co).getContent() != null) {
					PrintableCell pc = (PrintableCell) co;
					AtElement ae = pc.getContent();
					if (ae instanceof AtStringElement) {
						drawStringElement((AtStringElement) ae, g2d, w2,
								height, x, y, scale);
					}

				} else if (co instanceof PrintableCell) {
					PrintableCell ac = (PrintableCell) co;
					cellBounds.x = x;
					cellBounds.y = y;
					cellBounds.width = w2;
					cellBounds.height = height;
					// The clone keeps cellBounds from being changed by the cell's draw code.
					Rectangle rect = (Rectangle) cellBounds.clone();
					ac.draw(g2d, table, table.getValueAt(index, count), index,
							count, header, rect, scale);
					return;
				} else if (co instanceof Component) {
					JComponent c = (JComponent) co;
					// The renderer is sized to the scaled row height and painted into an image one
					// pixel narrower, drawn one pixel to the right. It is centered in the caller's
					// height: height 20 and h1 16 place it 2 down.
					c.setSize(w1, h1);
					BufferedImage image = new BufferedImage(w1 - 1, h1,
							BufferedImage.TYPE_INT_RGB);
					c.paint(image.getGraphics());
					g2d.drawImage(image, x + 1, y + (height / 2 - h1 / 2), table);
				}
			}

			/**
			 * We can add the component to this band
			 *
			 * @param anElementDescriptor
			 * @return boolean
			 */
			private boolean fitsWidth(ElementDescriptor anElementDescriptor) {
				// An element exactly as wide as the remaining space still fits: with width 468 and
				// 400 used, 68 fits and 70 does not.
				float appwidth = imageableWidth - usedWidth;
				if (anElementDescriptor.getWidth() > appwidth) {
					return false;
				}
				return true;
			}

			/**
			 * Appends the element at the current used width without checking
			 * for an overflow
			 *
			 * @param anElementDescriptor
			 * @return ElementPair
			 */
			ElementPair append(
					ElementDescriptor anElementDescriptor) {
				if (anElementDescriptor == null) {
					return null;
				}

				// The offset is recorded before usedWidth grows, so it is the element's left edge.
				offsets.add(new Float(usedWidth));
				elements.add(anElementDescriptor);
				usedWidth += anElementDescriptor.getWidth();
				return null;
			}

			/**
			 * Note, that the offset stored here is the left edge of the
			 * element.
			 *
			 * @param anElementDescriptor
			 * @return ElementPair
			 */
			ElementPair addWithWrap(
					ElementDescriptor anElementDescriptor) {
				if (anElementDescriptor == null) {
					return null;
				}

				// Icons, components and shapes cannot be split: they are still added at the
				// current offset, without advancing usedWidth, and returned whole with a null
				// remainder. Text is split. An element of any other type falls through and is
				// added normally.
				if (!fitsWidth(anElementDescriptor)) {
					overflowed = true;
					// only text can be split up
					int valueType = anElementDescriptor.getValueType();
					if (valueType == ElementDescriptor.ICON_ELEMENT) {
						ElementPair ep = new ElementPair(
								anElementDescriptor, null, false);
						ep.index = ElementDescriptor.ICON_ELEMENT;
						offsets.add(new Float(usedWidth));
						elements.add(anElementDescriptor);
						return ep;
					} else if (valueType == ElementDescriptor.COMPONENT_ELEMENT) {
						ElementPair ep = new ElementPair(
								anElementDescriptor, null, false);
						ep.index = ElementDescriptor.COMPONENT_ELEMENT;
						offsets.add(new Float(usedWidth));
						elements.add(anElementDescriptor);
						return ep;
					} else if (valueType == ElementDescriptor.SHAPE_ELEMENT) {
						ElementPair ep = new ElementPair(
								anElementDescriptor, null, false);
						ep.index = ElementDescriptor.SHAPE_ELEMENT;
						offsets.add(new Float(usedWidth));
						elements.add(anElementDescriptor);
						return ep;
					} else if (valueType == ElementDescriptor.STRING_ELEMENT) {
						ElementPair ep = splitElement(anElementDescriptor);
						ep.index = ElementDescriptor.STRING_ELEMENT;
						// After a split, the pair's source is placed on this line and the rest is
						// left to the caller. Without a split, nothing is added and the returned
						// pair carries the whole text as its remainder.
						if (ep.vertical) {
							offsets.add(new Float(usedWidth));
							elements.add(ep.source);
							return ep;
						} else {
							return ep;
						}
					}
				}
				offsets.add(new Float(usedWidth));
				elements.add(anElementDescriptor);

				usedWidth += anElementDescriptor.getWidth();
				return null;
			}

			ElementPair splitElement(ElementDescriptor anElementDescriptor) {
				if (anElementDescriptor.getValueType() != ElementDescriptor.STRING_ELEMENT) {
					return new ElementPair(anElementDescriptor, null, false);
				}
				float maxWidth = imageableWidth;
				float appwidth = imageableWidth - usedWidth;
				float colwidth = anElementDescriptor.getWidth();
				TextDescriptor td = (TextDescriptor) anElementDescriptor;
				char[] ca = td.getChars();
				float endpos = usedWidth + colwidth;
				float sw;
				int cutPosition = -1;

				// determine the position to cut elements
				// go from the back of the line, to find the point from which
				// the line should continue
				int breakPosition;
				// Walks back from the last character, subtracting each width from the projected
				// end until the end lies within the page width. For example, with nothing used,
				// width 100 and "hello world" at 10 per character, 110 becomes 100 at 'd' (index
				// 10). The walk then backs up to the space at index 5, giving "hello " and
				// "world".
				for (breakPosition = ca.length - 1; breakPosition >= 0; breakPosition--) {
					sw = td.getCharWidth(ca[breakPosition]);
					endpos -= sw;
					if (endpos <= maxWidth) {
						cutPosition = breakPosition;
						// Landing on a space is a word break in itself.
						int trackbackPosition = ca[breakPosition] == ' ' ? breakPosition : -1;

						// if we land in the middle of a word, backup to the
						// preceding space
						if (ca[breakPosition] != ' ') {
							for (int j = breakPosition; j >= 0; j--) {
								if (ca[j] == ' ') {
									trackbackPosition = j; // cut here
									breakPosition = j;

									break;
								}
							}
						}
						if (trackbackPosition == -1) // nothing to cut at
						{
							// No space before the cut gives 0. A space at index 0 also gives 0, so
							// it counts as no word break.
							breakPosition = 0;
						}
						break;
					}
				}

				ElementPair ep = null;
				// With content already on the line, the whole text moves to the next line unsplit
				// (source null, remainder is the original element) rather than breaking a word, as
				// it does when the line is already full and no character fits (breakPosition -1).
				if (breakPosition <= 0 && usedWidth > 0) // no word break
				// found and the line
				// already has content
				{
					ep = new ElementPair(null, anElementDescriptor,
							false);
				} else if (breakPosition == 0 && usedWidth == 0f) {
					// the text has to be broken inside a word
					String slt = (String) anElementDescriptor.getValue();

					// Both halves keep the original font, metrics, attribute set and styles; the
					// first half runs through cutPosition inclusive.
					String p1 = slt.substring(0, cutPosition + 1);
					String p2 = slt.substring(cutPosition + 1);

					TextDescriptor sl1 = new TextDescriptor(
							p1,
							anElementDescriptor.getValueType(),
							anElementDescriptor.getFont(),
							anElementDescriptor.getFontMetrics(),
							anElementDescriptor.getAttributeSet());
					sl1.setStyles(td.getStyles());

					TextDescriptor sl2 = new TextDescriptor(
							p2,
							anElementDescriptor.getValueType(),
							anElementDescriptor.getFont(),
							anElementDescriptor.getFontMetrics(),
							anElementDescriptor.getAttributeSet());
					sl2.setStyles(td.getStyles());

					ep = new ElementPair(sl1, sl2, true);
				} else if (breakPosition > 0) {
					// break the text at the space
					String slt = (String) anElementDescriptor.getValue();

					// The first half keeps the space at breakPosition as its last character.
					String p1 = slt.substring(0, breakPosition + 1);
					String p2 = slt.substring(breakPosition + 1);

					TextDescriptor sl1 = new TextDescriptor(
							p1,
							anElementDescriptor.getValueType(),
							anElementDescriptor.getFont(),
							anElementDescriptor.getFontMetrics(),
							anElementDescriptor.getAttributeSet());
					sl1.setStyles(td.getStyles());

					TextDescriptor sl2 = new TextDescriptor(
							p2,
							anElementDescriptor.getValueType(),
							anElementDescriptor.getFont(),
							anElementDescriptor.getFontMetrics(),
							anElementDescriptor.getAttributeSet());
					sl2.setStyles(td.getStyles());

					ep = new ElementPair(sl1, sl2, true);
				}
				// This is null when the loop ends without finding a fit on an empty line.
				return ep;
			}

			void fillBackground(Graphics g, Color color, Rectangle r) {
				if (color == null) {
					return;
				}
				// Null and pure white both mean no fill. The rectangle is inset one pixel at the
				// top and left, so those edges keep their border.
				if (color.getRed() == 255 && color.getGreen() == 255
						&& color.getBlue() == 255) {
					return;
				}
				g.setColor(color);
				g.fillRect(r.x + 1, r.y + 1, r.width - 1, r.height - 1);
			}

		}

	}

	/**
	 * Return the element stored in index i
	 */
	public ElementDescriptor getElement(int i) {
		// Index i matches the offset stored at the same index.
		return(ElementDescriptor) elements.get(i);
	}

	/**
	 * Returns the number of elements stored in this line
	 */
	public int getElementCount() {
		return elements.size();
	}

	/**
	 * Return a copy of all elements as array
	 */
	public ElementDescriptor[] getElements() {
		// The array is new, but it holds the same descriptor objects as the band.
		ElementDescriptor[] elemArray = new ElementDescriptor[elements.size()];
		for (int i = 0; i < elements.size(); i++) {
			elemArray[i] = (ElementDescriptor) elements.get(i);
		}
		return elemArray;
	}

	public float getLineHeight() {
		float maxElementHeight = 0;
		ElementDescriptor[] allElements = getElements();
		for (int i = 0; i < allElements.length; i++) {
			// A band whose elements all have zero height returns 0; the default font height
			// applies only when there are no elements.
			if (maxElementHeight < allElements[i].getHeight()) {
				maxElementHeight = allElements[i].getHeight();
			}

		}

		if (allElements.length == 0) {
			FontMetrics fm = AtElement
					.getFontMetrics(AtElement.DEFAULT_FONT);
			maxElementHeight = fm.getHeight();
		}

		return maxElementHeight;
	}

	public float getLineSpacing() {
		// Uses the largest spacing of any element.
		return getMaxLineSpacing();
	}

	public float getMaxLineSpacing() {
		float maxSpacing = 0;
		float adjSpacing = 0;
		for (int i = 0; i < elements.size(); i++) {
			ElementDescriptor ed = (ElementDescriptor) elements.get(i);
			// A null element makes the whole result 0, whatever the other elements hold.
			if (ed == null) {
				return 0f;
			}
			// Attribute sets without a line spacing count as 0, so an unstyled band has no
			// spacing.
			adjSpacing = StyleConstants.getLineSpacing(ed.getAttributeSet());
			if (adjSpacing > maxSpacing) {
				maxSpacing = adjSpacing;
			}
		}

		return maxSpacing;
	}

	public float getMaxSpaceAbove() {
		float maxSpacing = 0;
		float adjSpacing = 0;
		for (int i = 0; i < elements.size(); i++) {
			ElementDescriptor ed = (ElementDescriptor) elements.get(i);
			if (ed == null) {
				return 0f;
			}
			// Same rule as getMaxLineSpacing, applied to the space-above attribute.
			adjSpacing = StyleConstants.getSpaceAbove(ed.getAttributeSet());
			if (adjSpacing > maxSpacing) {
				maxSpacing = adjSpacing;
			}
		}
		return maxSpacing;
	}

	public float getMaxSpaceBelow() {
		float maxSpacing = 0;
		float adjSpacing = 0;
		for (int i = 0; i < elements.size(); i++) {
			ElementDescriptor ed = (ElementDescriptor) elements.get(i);
			if (ed == null) {
				return 0f;
			}
			// Same rule again, applied to the space-below attribute.
			adjSpacing = StyleConstants.getSpaceBelow(ed.getAttributeSet());
			if (adjSpacing > maxSpacing) {
				maxSpacing = adjSpacing;
			}
		}
		return maxSpacing;
	}

	public void draw(Graphics g) {
		// Drawing uses the band's current yOffset and imageableX, so yOffset must be set before
		// this call.
		lines.line.drawElements(g);
	}
}
