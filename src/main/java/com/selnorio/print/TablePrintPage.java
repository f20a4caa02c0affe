/*
 * Prints a block of a JTable (columns startColumn to endColumn and rows startRow to endRow,
 * inclusive) as one page, with an optional header row above the body. It works in two passes over
 * the same cells. The first pass, reached through draw and measureHeight, paints each cell
 * straight onto a Graphics. The second, reached through getPages, turns each cell into an
 * ElementDescriptor and groups one row's descriptors into a PrintBand. Both passes move the shared
 * cursor fields currentX and currentY from the origin, so each pass resets them before it starts.
 * Alignment set with putColumnAlignment takes priority over AtPrintUtil's choice, and fonts and
 * images follow the zoom unless actual size is set.
 */
package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;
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
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/****************************************************/
/* Print Page for a range of rows and colummns       */
/* of a table. Allows for multiple heights for        */
/* table values and allow some basic text formatting  */
/* i.e. underline and strikethrough                   */
/****************************************************/
class TablePrintPage extends AtAbstractPage {
    /**
     * Alignment codes. paintText and paintStringElement test only ALIGN_CENTER and ALIGN_RIGHT;
     * any other value, including ALIGN_DEFAULT, places text at INSET from the cell's left edge.
     */
    public static final int ALIGN_DEFAULT = 10;
    public static final int ALIGN_CENTER = 11;
    public static final int ALIGN_RIGHT = 12;
    public static final int ALIGN_TOP = 13;
    public static final int ALIGN_BOTTOM = 14;
    /**
     * Short labels printed for a toggle button cell that has no image icon, chosen by the button's
     * selected state. They are read from the message resource once, when the class loads.
     */
    private static String trueLabel = AtCommonResource.MESSAGE_RESOURCE.getText("TRUE_SHORT_CUT");
    private static String falseLabel =AtCommonResource.MESSAGE_RESOURCE.getText("FALSE_SHORT_CUT");
    /**
     * Inclusive bounds of the cells on this page, as column and row indices passed to the JTable.
     * A start or end row of -1 makes both passes skip the body rows.
     */
    private int startRow, endRow, startColumn, endColumn;
    private boolean printHeader;
    /**
     * Top-left corner of the table on the page. Both passes reset currentX and currentY to it, and
     * each body row starts again at originX.
     */
    private int originX, originY;
    /**
     * Indexed by the same column index c used with the table, not by position on the page, so the
     * array needs at least endColumn + 1 entries. Both passes read it for every column from
     * startColumn to endColumn.
     */
    private double[] columnWidths = null;

    private JTable table = null;
    private boolean boldHeader = true;

    private boolean drawBorders = false;
    /**
     * Holds the renderer used by both passes. It is an inner class, so it reads and moves this
     * page's fields directly.
     */
    private PrintBody body = new PrintBody();
    private AtBorderRenderer borderRenderer;
    /**
     * Both maps are keyed by a boxed column index. A value in columnAlignments overrides
     * AtPrintUtil.getCellAlignment for that column in the header and in every body row.
     */
    private Hashtable columnAlignments = new Hashtable();
    private Hashtable cellAlignments = new Hashtable();

    /**
     * @see com.selnorio.print.AtAbstractPage#newInstance()
     */

    public AtAbstractPage newInstance() {
        // Builds a page with the same state. The widths array, table, border renderer and
        // cellBounds are shared by reference, while the alignment maps and the row vector are
        // copied shallowly.
        TablePrintPage newTablePrintPage = new TablePrintPage();
        newTablePrintPage.startRow = this.startRow;
        newTablePrintPage.endRow = this.endRow;
        newTablePrintPage.startColumn = this.startColumn;
        newTablePrintPage.endColumn = this.endColumn;
        newTablePrintPage.printHeader = this.printHeader;
        newTablePrintPage.originX = this.originX;
        newTablePrintPage.originY = this.originY;
        // The same array object, so changing a width on one page changes it on the copy too.
        newTablePrintPage.columnWidths = this.columnWidths;
        newTablePrintPage.table = this.table;
        newTablePrintPage.boldHeader = this.boldHeader;
        newTablePrintPage.drawBorders = this.drawBorders;
        newTablePrintPage.borderRenderer = this.borderRenderer;
        if (this.columnAlignments != null)
            newTablePrintPage.columnAlignments = (Hashtable) this.columnAlignments.clone();
        if (this.cellAlignments != null)
            newTablePrintPage.cellAlignments = (Hashtable) this.cellAlignments.clone();
        // Copying rowsBuilt together with rows lets the copy's getPages return the rows already
        // built, without calling buildCells again.
        newTablePrintPage.actualSize = this.actualSize;
        newTablePrintPage.currentX = this.currentX;
        newTablePrintPage.currentY = this.currentY;
        newTablePrintPage.rowsBuilt = this.rowsBuilt;
        if (this.rows != null)
            newTablePrintPage.rows = (Vector) this.rows.clone();
        // The copy writes into this same Rectangle when it paints PrintableCell cells.
        newTablePrintPage.cellBounds = this.cellBounds;

        super.copyAttributes(newTablePrintPage);
        return newTablePrintPage;
    }

    public void putColumnAlignment(int column, Integer alignment) {
        // Hashtable rejects a null value, so passing a null alignment throws NullPointerException
        // instead of clearing the entry.
        columnAlignments.put(new Integer(column), alignment);
    }

    public Integer getColumnAlignment(int column) {
        // Returns null when no alignment was set for the column; callers then ask AtPrintUtil for
        // one.
        return (Integer) columnAlignments.get(new Integer(column));
    }

    public void putCellAlignment(int column, Integer alignment) {
        // Kept in its own map, keyed by column index like putColumnAlignment.
        cellAlignments.put(new Integer(column), alignment);
    }

    public Integer getCellAlignment(int column) {
        return (Integer) cellAlignments.get(new Integer(column));
    }

    /**
     * When true, resolveFont keeps the table's own fonts, getZoom returns 1.0, and descriptors get
     * a scale, weight or ratio of 1.0 instead of the zoom.
     */
    private boolean actualSize = false;

    public void setActualSize(boolean flag) {
        this.actualSize = flag;
    }

    public boolean isActualSize() {
        return actualSize;
    }

    /**
     * Top-left corner of the cell being handled. Painting and buildCells move it cell by cell, and
     * measureHeight reads currentY after a full paint.
     */
    private int currentX = 0;
    private int currentY = 0;

    /**
     * Makes getPages run buildCells only the first time and then reuse rows.
     */
    private boolean rowsBuilt = false;
    private Vector rows = null;

    /**
     * Used only by newInstance, which copies every field itself.
     */
    private TablePrintPage() {
    }

    /**
     * Uses the given indents as the origin, so the table can start outside the imageable area.
     */
    public TablePrintPage(int startColumn, int endColumn, int startRow, int endRow,
                          boolean printHeader, double[] colWidths, JTable table, int pageNumber,
                          int pageNumberLocation, PageFormat pageFormat, int leftIndent,
                          int topIndent, boolean boldHeader, boolean drawBorders,
                          PageHeaderFooterListener pageHeaderFooterListener, double zoom,
                          boolean isAntiAliased, AtBorderRenderer borderRenderer) {
        // Page number, page format, header/footer listener, zoom and antialiasing are passed to
        // the base class.
        super(pageNumber, pageNumberLocation, pageFormat, pageHeaderFooterListener, zoom, isAntiAliased);
        this.startRow = startRow;
        this.endRow = endRow;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.printHeader = printHeader;
        this.originX = leftIndent;
        this.originY = topIndent;
        this.columnWidths = colWidths;
        this.table = table;
        this.drawBorders = drawBorders;
        this.boldHeader = boldHeader;
        this.borderRenderer = borderRenderer;
    }

    public TablePrintPage(int startColumn, int endColumn,
                          int startRow, int endRow, boolean printHeader, double[] colWidths,
                          JTable table, int pageNumber, int pageNumberLocation, PageFormat pageFormat,
                          boolean boldHeader,
                          boolean drawBorders, PageHeaderFooterListener pageHeaderFooterListener,
                          double zoom,
                          boolean isAntiAliased, AtBorderRenderer borderRenderer) {
        super(pageNumber, pageNumberLocation, pageFormat, pageHeaderFooterListener, zoom, isAntiAliased);
        this.startRow = startRow;
        this.endRow = endRow;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.printHeader = printHeader;
        // Starts the table at the imageable area's corner. The cast truncates, so an imageable x
        // of 72.5 gives originX 72.
        this.originX = (int) pageFormat.getImageableX();
        this.originY = (int) pageFormat.getImageableY();
        this.columnWidths = colWidths;
        this.table = table;
        this.drawBorders = drawBorders;
        this.isAntiAliased = isAntiAliased;
        this.boldHeader = boldHeader;
        this.borderRenderer = borderRenderer;
    }

    /**
     * Whether a header row is painted and built above the body rows.
     */
    public boolean getHeader2() {
        return printHeader;
    }

    public void setHeader2(boolean bit) {
        printHeader = bit;
    }

    public boolean isDrawBorders() {
        return this.drawBorders;
    }

    public void setDrawBorders(boolean flag) {
        this.drawBorders = flag;
    }

    public void setBoldHeader(boolean bool) {
        boldHeader = bool;
    }

    public boolean isBoldHeader() {
        return boldHeader;
    }

    int measureHeight() {
        // Paints the whole page onto AtPrintUtil's default Graphics only to move the cursor.
        // currentY then ends at originY plus the header height plus every row height; for example
        // origin 36, header 20 and three rows of 15 give 101. The header, footer and page number
        // are drawn onto that Graphics as well.
        draw(AtPrintUtil.getDefaultGraphics());
        return currentY;
    }

    public void draw(Graphics g) {
        // Clips, paints the header and body, then the header, footer and page number.
        body.renderer.paint(g);
    }

    public PrintBand[] getPages() {
        // The cells are built on the first call only, and later calls reuse them.
        if (!rowsBuilt) {
            rows = body.renderer.buildCells();
            rowsBuilt = true;
        }
        if (rows == null)
            return null;
        // One PrintBand per table row, with the header first when it is printed. For example, a
        // header with rows 5 to 7 gives four bands, and a header with no body rows gives one.
        PrintBand p[] = new PrintBand[rows.size()];
        for (int j = 0; rows != null && j < rows.size(); j++) {
            Vector rowData = (Vector) rows.get(j);
            PrintBand page = new PrintBand(getPageFormat());
            for (int i = 0; i < rowData.size(); i++) {
                // Every descriptor of the row goes into the band through forceAddElement.
                page.forceAddElement((ElementDescriptor) rowData.get(i));
            }
            p[j] = page;
        }
        return p;
    }

    private Font resolveFont(Font f) {
        // Scales the font by the zoom through AtPrintUtil unless actual size is set. If that gives
        // null, or the font passed in is null while actual size is set, the default print font is
        // used.
        Font resolved = null;
        if (isActualSize())
            resolved = f;
        else
            resolved = AtPrintUtil.getFont(f, super.zoom);
        if (resolved == null) {
            resolved = AtPrintUtil.getDefaultFont();
        }
        return resolved;
    }

    public double getZoom() {
        // The zoom that paint and descriptor code apply to icon sizes and cell heights; with
        // actual size set, drawing is unscaled.
        if (isActualSize())
            return 1.0;
        else
            return zoom;
    }


    /**
     * Scratch rectangle reused for every PrintableCell cell. It is cloned before being handed to
     * PrintableCell.draw, so the callee gets its own copy.
     */
    Rectangle cellBounds = new Rectangle();

    protected double fitWidth(Rectangle bounds, double width) {
        // Clamps the cell so it ends at the right edge of the imageable area; the result depends
        // only on bounds. For example, a page 612 wide with imageable x 72 and width 468 has a
        // right margin of 72. A cell at x 500 then has 612 - 500 - 72 = 40 left, so a width of 60
        // is cut to 40.
        PageFormat format = super.getPageFormat();
        double rightMargin = format.getWidth() - format.getImageableX() - format.getImageableWidth();
        double pageRightX = format.getWidth() - bounds.x - rightMargin;
        double drawWidth = bounds.width;
        if (bounds.width > pageRightX) {
            drawWidth = pageRightX;
        }
        return drawWidth;
    }

    /**
     * Wraps the table renderer. It is Serializable like the page's other fields.
     */
    private class PrintBody implements Serializable {
        TableRenderer renderer = new TableRenderer();

        class TableRenderer implements Serializable {
            int pageCounter = 0;
            /**
             * One attribute set shared by every descriptor this renderer builds.
             */
            AttributeSet attributes = new SimpleAttributeSet();

            Vector buildCells() {
                // The outer vector holds one vector per printed row (the header first when
                // printed), and each inner vector holds one descriptor per column. Every
                // descriptor takes its position from the cursor at the moment it is built.
                Vector rows = new Vector();
                TableColumnModel colModel = table.getColumnModel();
                // paint or an earlier build may have left the cursor anywhere, so it is reset
                // before positions are recorded.
                currentX = originX;
                currentY = originY;
                if (getHeader2()) {
                    Vector headerData = new Vector();
                    // The header font is scaled first and only then bolded, so the bold font keeps
                    // the scaled size.
                    Font HEADER_FONT = resolveFont(table.getTableHeader().getFont());
                    if (isBoldHeader())
                        HEADER_FONT = HEADER_FONT.deriveFont(Font.BOLD);
                    FontMetrics mHeader = table.getFontMetrics(HEADER_FONT);
                    Color HEADER_TEXT_COLOR = table.getTableHeader().getForeground();
                    Color HEADER_CELL_BACK_COLOR = table.getTableHeader().getBackground();
                    // One height for the whole header row, so all header cells line up.
                    double maxHeaderRowHeight = AtPrintUtil.calculateMaxRowHeight(table, HEADER_FONT, getZoom(), 0, true);
                    // c runs across the header columns.
                    for (int c = startColumn; c <= endColumn; c++) {
                        TableColumn column = colModel.getColumn(c);
                        double colWidth = columnWidths[c];
                        Object hvalue = column.getHeaderValue();
                        int hAlignment = ALIGN_DEFAULT;
                        // A failure while looking up the alignment is logged, and the cell keeps
                        // ALIGN_DEFAULT. paintHeader and paintBody make the same lookup without a
                        // catch, so the same failure there ends the paint.
                        try {
                            Integer alignVal = getColumnAlignment(c);
                            if (alignVal != null) {
                                hAlignment = alignVal.intValue();
                            } else hAlignment = AtPrintUtil.getCellAlignment(table, true, 0, c, hvalue);

                        } catch (Throwable t) {
                            AtDebug.debug(t);
                        }
                        ElementDescriptor scell = createDescriptor(hvalue, HEADER_FONT, mHeader, HEADER_TEXT_COLOR,
                                HEADER_CELL_BACK_COLOR, colWidth, maxHeaderRowHeight, isDrawBorders(), true,
                                -1, c, hAlignment);
                        headerData.add(scell);
                        // The next header cell starts right after this one; header cells start at
                        // originX because of the reset above.
                        currentX += colWidth;
                    }
                    // Body rows start below the header.
                    currentY += maxHeaderRowHeight;
                    rows.add(headerData);
                }
                // A start or end row of -1 means the page has no body rows, as in paintBody.
                if (startRow == -1 || endRow == -1)
                    return rows;
                // Body cells start from the table's font and colors, but createDescriptor replaces
                // the font with the renderer component's font whenever there is one.
                Font BODY_FONT = resolveFont(table.getFont());
                FontMetrics m = table.getFontMetrics(BODY_FONT);
                Color TEXT_COLOR = table.getForeground();
                Color CELL_BACK_COLOR = table.getBackground();
                for (int r = startRow; r <= endRow; r++) {
                    // Every row starts at the left edge again.
                    currentX = originX;
                    // The height is computed per row, and every cell in the row uses it as its
                    // height.
                    double maxRowHeight = AtPrintUtil.calculateMaxRowHeight(table, BODY_FONT, getZoom(), r, false);
                    Vector rowData = new Vector();
                    for (int c = startColumn; c <= endColumn; c++) {
                        double colWidth = columnWidths[c];
                        Object value = table.getValueAt(r, c);
                        int alignment = ALIGN_DEFAULT;
                        Integer alignVal = null;
                        try {
                            alignVal = getColumnAlignment(c);
                            if (alignVal != null)
                                alignment = alignVal.intValue();
                            else
                                alignment = AtPrintUtil.getCellAlignment(table, false, r, c, value);

                        } catch (Throwable t) {
                            AtDebug.debug(t);
                        }
                        ElementDescriptor scell = createDescriptor(value, BODY_FONT, m, TEXT_COLOR, CELL_BACK_COLOR,
                                colWidth, maxRowHeight,
                                isDrawBorders(), false, r, c, alignment);
                        rowData.add(scell);
                        currentX += colWidth;
                    }
                    rows.add(rowData);
                    // The next row starts below the tallest cell of this one.
                    currentY += maxRowHeight;
                }
                return rows;
            }

            void paint(Graphics g) {
                // Clipping comes first so that everything painted afterwards stays inside the
                // printable area.
                clipPrintableArea(g);
                TableColumnModel colModel = table.getColumnModel();
                // Same reset as in buildCells, so a paint after a build, or a second paint, starts
                // from the origin.
                currentX = originX;
                currentY = originY;
                g.setColor(table.getTableHeader().getForeground());
                if (getHeader2())
                    paintHeader((Graphics2D) g, colModel);
                paintBody((Graphics2D) g);
                drawHeaderFooterPageNumber(g);
            }

            void paintHeader(Graphics2D g, TableColumnModel colModel) {
                // Mirrors the header part of buildCells, but paints each cell instead of building
                // a descriptor.
                Font HEADER_FONT = resolveFont(table.getTableHeader().getFont());
                Color HEADER_TEXT_COLOR = table.getTableHeader().getForeground();
                if (isBoldHeader())
                    HEADER_FONT = HEADER_FONT.deriveFont(Font.BOLD);
                g.setColor(HEADER_TEXT_COLOR);
                g.setFont(HEADER_FONT);
                double maxHeaderRowHeight = AtPrintUtil.calculateMaxRowHeight(table, HEADER_FONT, getZoom(), 0, true);
                // The loop variable r is a column index here. paintCell gets row -1 to mark the
                // cell as a header cell.
                for (int r = startColumn; r <= endColumn; r++) {
                    TableColumn column = colModel.getColumn(r);
                    double colWidth = columnWidths[r];
                    Object hvalue = column.getHeaderValue();
                    int hAlignment = ALIGN_DEFAULT;
                    Integer alignVal = getColumnAlignment(r);
                    if (alignVal != null) {
                        hAlignment = alignVal.intValue();
                    } else hAlignment = AtPrintUtil.getCellAlignment(table, true, 0, r, hvalue);
                    paintCell(hvalue, g, maxHeaderRowHeight, colWidth, -1, r, true, HEADER_FONT,
                            hAlignment);
                    currentX += colWidth;
                }
                // The body starts below the header.
                currentY += maxHeaderRowHeight;
            }

            void paintBody(Graphics2D g) {
                // With -1 as the start or end row, only the header, if any, is painted.
                if (startRow == -1 || endRow == -1)
                    return;
                Font BODY_FONT = resolveFont(table.getFont());
                // The body font is set once here; some cell painters set their own font and put
                // the old one back.
                g.setFont(BODY_FONT);
                for (int r = startRow; r <= endRow; r++) {
                    // Starts each row at the left margin; currentY moves down only after the whole
                    // row is painted.
                    currentX = originX;
                    double maxRowHeight = AtPrintUtil.calculateMaxRowHeight(table, BODY_FONT, getZoom(), r, false);
                    for (int c = startColumn; c <= endColumn; c++) {
                        double colWidth = columnWidths[c];
                        Object value = table.getValueAt(r, c);
                        int alignment = ALIGN_DEFAULT;
                        Integer mUserAlignment = getColumnAlignment(c);
                        if (mUserAlignment != null) {
                            alignment = mUserAlignment.intValue();
                        } else alignment = AtPrintUtil.getCellAlignment(table, false, r, c, value);
                        paintCell(value, g, maxRowHeight, colWidth, r, c, false, BODY_FONT, alignment);
                        currentX += colWidth;
                    }
                    currentY += maxRowHeight;
                }
            }

            void paintCell(Object value, Graphics2D g, double maxRowHeight, double cellWidth, int row, int column,
                           boolean isHeader, Font BODY_FONT, int alignment) {
                // Header cells use the column's own header renderer, which may be null, while body
                // cells use the table's cell renderer. With no renderer there is no component, and
                // the cell's background stays white.
                TableCellRenderer renderer = null;
                if (isHeader) {
                    renderer = table.getColumnModel().getColumn(column).getHeaderRenderer();
                } else {
                    renderer = table.getCellRenderer(row, column);
                }
                Component comp = null;
                if (renderer != null) {
                    if (isHeader) {
                        // The component is asked for as not selected and without focus, so
                        // selection highlighting does not reach the page.
                        comp = renderer.getTableCellRendererComponent(table, value,
                                false, // isSelected,
                                false, // hasFocus,
                                -1,
                                column);
                    } else {
                        comp = renderer.getTableCellRendererComponent(table, value,
                                false, // isSelected,
                                false, // hasFocus,
                                row,
                                column);
                    }
                }

                Color CELL_BACK_COLOR = SystemColor.white;
                if (comp != null) {
                    CELL_BACK_COLOR = comp.getBackground();
                }
                // The order of the checks decides how a cell is painted. A PrintableCell with a
                // string element is painted as that element. A PrintableCell without content draws
                // itself. A JTree gets tree painting. Anything else is painted by the type of its
                // value, and the cell border comes last.
                if (comp instanceof PrintableCell && ((PrintableCell) comp).getContent() != null) {
                    AtElement el = ((PrintableCell) comp).getContent();
                    if (el != null && el instanceof AtStringElement)
                        paintStringElement((AtStringElement) el, g, cellWidth, maxRowHeight);
                }
                else  if (comp instanceof PrintableCell) {
                    final PrintableCell p = (PrintableCell) comp;
                    // The cell bounds are clamped by fitWidth before the cell draws itself, so it
                    // does not run past the right margin.
                    cellBounds.x = currentX;
                    cellBounds.y = currentY;
                    cellBounds.width = (int) cellWidth;
                    cellBounds.height = (int) maxRowHeight;
                    double w = fitWidth(cellBounds, cellWidth);
                    cellBounds.width = (int) w;
                    Rectangle rect = (Rectangle) cellBounds.clone();
                    p.draw(g, table, value, row, column, isHeader, rect, getZoom());
                } else if (comp instanceof JTree) {
                    paintTreeCell(g, (JTree) comp, row, column, isHeader, value, cellWidth, maxRowHeight, BODY_FONT,
                            alignment);
                } else if (value == null) {

                    // A null value goes through the renderer path, so whatever the renderer shows
                    // for an empty cell is printed.
                    paintRenderedCell(value, g, maxRowHeight, cellWidth, row, column, isHeader, BODY_FONT, alignment,
                            CELL_BACK_COLOR);

                } else if (value instanceof String) {
                    paintText((String) value, g, cellWidth, maxRowHeight, BODY_FONT, alignment, CELL_BACK_COLOR);
                } else if (value instanceof Number) {
                    // Numbers are printed with toString, with no formatting applied.
                    paintText(value.toString(), g, cellWidth, maxRowHeight, BODY_FONT, alignment, CELL_BACK_COLOR);
                } else if (value instanceof Icon) {
                    // Only ImageIcon gives its image directly; any other Icon is painted into a
                    // new image first.
                    paintImage(iconImage((Icon) value), g, maxRowHeight, cellWidth, CELL_BACK_COLOR);
                } else if (value instanceof Image) {
                    paintImage((Image) value, g, maxRowHeight, cellWidth, CELL_BACK_COLOR);
                } else {

                    paintRenderedCell(value, g, maxRowHeight, cellWidth, row, column, isHeader, BODY_FONT, alignment,
                            CELL_BACK_COLOR);
                }
                // The border is drawn after the content, so background fills do not cover it.
                drawCellBorder(g, cellWidth, maxRowHeight, value, row, column, isHeader);
            }

            void paintTreeCell(Graphics2D g, JTree tree, int row, int column, boolean isHeader, Object value,
                               double width, double height, Font BODY_FONT, int alignment) {
                // The tree comes from the renderer component. Both icons and the indent are looked
                // up through AtPrintUtil for the row being printed.
                Image expIcon = AtPrintUtil.getTreeNodeExpansionIcon(tree, row);
                Image treeNodeIcon = AtPrintUtil.getIconImageForTreeCell(tree, row, value);
                Component component = tree;

                // The cursor is saved here and restored at the end. The caller advances currentX
                // by the column width, which only works if the cursor still points at the cell's
                // left edge.
                int tempX = currentX;
                int tempY = currentY;

                int xOffset = AtPrintUtil.getTreeNodeIconIndentationX(tree, value, row, INSET);
                int originalXOffset = xOffset;

                //first we draw the Node Icon
                if (treeNodeIcon != null) {
                    // The icon is scaled by the zoom and centred vertically. For example, a row
                    // height of 20 and an icon 16 high at zoom 1 put its top at the row top + 10 -
                    // 8 = row top + 2.
                    double iconW = treeNodeIcon.getWidth(null);
                    double iconH = treeNodeIcon.getHeight(null);
                    iconW *= getZoom();
                    iconH *= getZoom();
                    g.drawImage(treeNodeIcon, tempX + xOffset, (int) (tempY + (height / 2.0) - (iconH / 2.0)),
                            (int) iconW, (int) (iconH),
                            null);
                    // The cell content starts after the node icon.
                    xOffset += iconW;
                }

                //now we draw the expansion icon
                if (expIcon != null) {
                    double expIconHeight = expIcon.getHeight(null);
                    double expIconWidth = expIcon.getWidth(null);
                    expIconWidth *= getZoom();
                    expIconHeight *= getZoom();

                    // The expansion icon is centred on the x that AtPrintUtil gives for the
                    // original indent. For example, a centre at 12 with an icon 9 wide puts its
                    // left edge at 12 - 4.5 = 7.5.
                    double xLocRevised = AtPrintUtil.getTreeNodeExpIconCenterIndentationX(tree, value, row, INSET,
                            originalXOffset) -
                            expIconWidth / 2.0;
                    g.drawImage(expIcon, (int) (tempX + xLocRevised), (int) (tempY + (height / 2.0) - (expIconHeight /
                            2.0)),
                            (int) expIconWidth, (int) (expIconHeight),
                            null);
                }

                // The content is drawn shifted right by the indent plus the node icon width, but
                // the width passed on is still the full column width.
                currentX += xOffset;
                if (component instanceof PrintableCell && ((PrintableCell) component).getContent() != null) {
                    AtElement el = ((PrintableCell) component).getContent();
                    if (el != null && el instanceof AtStringElement)
                        paintStringElement((AtStringElement) el, g, width, height);
                }
                else if (component instanceof PrintableCell) {
                    final PrintableCell p = (PrintableCell) component;
                    cellBounds.x = currentX;
                    cellBounds.y = currentY;
                    cellBounds.width = (int) width;
                    cellBounds.height = (int) height;
                    double w = fitWidth(cellBounds, width);
                    cellBounds.width = (int) w;
                    Rectangle rect = (Rectangle) cellBounds.clone();
                    p.draw(g, table, value, row, column, isHeader, rect, getZoom());
                }
                else {
                    // When the tree is not a PrintableCell, the tree's background and the value's
                    // type decide how the text or image is painted.
                    Color CELL_BACK_COLOR = SystemColor.white;
                    if (component != null) {
                        CELL_BACK_COLOR = component.getBackground();

                    }

                    if (value instanceof String) {
                        paintText((String) value, g, width, height, BODY_FONT, alignment, CELL_BACK_COLOR);
                    } else if (value instanceof Number) {
                        paintText(value.toString(), g, width, height, BODY_FONT, alignment, CELL_BACK_COLOR);
                    } else if (value instanceof Icon) {
                        paintImage(iconImage((Icon) value), g, height, width, CELL_BACK_COLOR);
                    } else if (value instanceof Image) {
                        paintImage((Image) value, g, height, width, CELL_BACK_COLOR);
                    } else {

                        paintRenderedCell(value, g, height, width, row, column, isHeader, BODY_FONT, alignment,
                                CELL_BACK_COLOR);
                    }
                }

                // Puts back the cursor saved at the start.
                currentX = tempX;
                currentY = tempY;
            }


            void drawCellBorder(Graphics2D g, double cellWidth, double maxRowHeight, Object value, int row, int column,
                                boolean isHeader) {
                // Nothing is drawn unless borders are turned on for the page.
                if (isDrawBorders()) {

                    Color oldColor = g.getColor();
                    Font oldFont = g.getFont();
                    Rectangle bounds = new Rectangle();
                    bounds.x = currentX;
                    bounds.y = currentY;
                    bounds.width = (int) cellWidth;
                    bounds.height = (int) maxRowHeight;
                    PageFormat format = getPageFormat();
                    double rightMargin = format.getWidth() - format.getImageableX() - format.getImageableWidth();
                    // As in fitWidth, the width is limited to what is left before the right
                    // margin, but 12 units are added. For example, 40 units left and a cell 60
                    // wide give a border 52 wide.
                    double pageRightX = format.getWidth() - bounds.x - rightMargin;
                    double width = bounds.width;
                    if (bounds.width > pageRightX) {
                        width = pageRightX + 12.0;
                    }
                    bounds.width = (int) width;

                    // Without a border renderer, the plain outline is drawn in the table's grid
                    // color; a border renderer gets the cell's value, position and header flag to
                    // draw its own border.
                    if (borderRenderer == null) {

                        g.setColor(table.getGridColor());
                        g.draw(bounds);
                    } else {
                        borderRenderer.drawBorder(table, value, row, column, isHeader, g, bounds);
                    }
                    // The color and font are put back, so changes made by the border renderer do
                    // not leak into the next cell.
                    g.setColor(oldColor);
                    g.setFont(oldFont);
                }

            }


            void paintComponent(Graphics2D g, Component component, double width, double scaledHeight, double height,
                                double cellWidth, boolean isHeader, int row, int column) {
                //If we have a PrintableCell paints itself
                if (component instanceof PrintableCell && ((PrintableCell) component).getContent() != null) {
                    AtElement el = ((PrintableCell) component).getContent();
                    if (el != null && el instanceof AtStringElement)
                        paintStringElement((AtStringElement) el, g, cellWidth, height);
                } else if (component instanceof PrintableCell) {
                    final PrintableCell p = (PrintableCell) component;
                    cellBounds.x = currentX;
                    cellBounds.y = currentY;
                    cellBounds.width = (int) cellWidth;
                    cellBounds.height = (int) height;
                    double w = fitWidth(cellBounds, cellWidth);
                    cellBounds.width = (int) w;
                    Rectangle rect = (Rectangle) cellBounds.clone();
                    p.draw(g, table, table.getValueAt(row, column), row, column, isHeader, rect, getZoom());
                } else if (component instanceof Component) {
                    JComponent comp = (JComponent) component;
                    comp.setSize((int) width, (int) scaledHeight);
                    BufferedImage im = new BufferedImage((int) width, (int) scaledHeight,
                            BufferedImage.TYPE_INT_ARGB);
                    Graphics2D offScreenGraphics = im.createGraphics();
                    offScreenGraphics.setColor(SystemColor.white);
                    offScreenGraphics.fillRect(0, 0, (int) width, (int) scaledHeight);
                    offScreenGraphics.scale(getZoom(), getZoom());
                    comp.printAll(offScreenGraphics);
                    // The image is drawn one unit in from the left and centred vertically in the
                    // row. For example, a row 20 high and an image 16 high give an offset of 2.
                    g.drawImage(im, currentX + 1, currentY + (int) ((height - scaledHeight) / 2.0),
                            table);
                }

            }

            /**
             * originalWidth is the cell width passed in by paintRenderedCell, and cellWidth is the
             * header width or the caller's width. The content is kept 3 units inside both the
             * right and bottom edges.
             */
            void paintLabelCell(JLabel label, Graphics2D g, double cellWidth, double scaledHeight, double maxRowHeight,
                                double originalWidth, boolean header, int alignment, Font BODY_FONT) {
                // The color and font are saved here and put back at the end.
                Color oldColor = g.getColor();
                Font oldFont = g.getFont();

                double offsetX = currentX;
                // The whole cell gets the label's background first. A white background leaves the
                // page as it is.
                fillBackground(label.getBackground(), g, currentX, currentY, originalWidth, maxRowHeight);
                double strY = currentY + 3;

                double lx = cellWidth;
                double ly = scaledHeight;
                // Keeps the inner area 3 units inside the cell's right edge. For example, at
                // currentX 100 with a cell 80 wide and a label 90 wide, 190 >= 180, so lx becomes
                // 177 - 100 = 77.
                if (offsetX + lx >= currentX + originalWidth) {
                    lx = (currentX + originalWidth - 3) - offsetX;
                }

                // The same limit at the bottom. For example, currentY 50, so strY 53, a row 20
                // high and ly 18 give 71 >= 70, so ly becomes 67 - 53 = 14.
                if (strY + ly >= currentY + maxRowHeight) {
                    ly = (currentY + maxRowHeight - 3) - strY;
                }

                g.setPaint(label.getBackground());
                // Header cells skip this inner fill and keep only the background painted by
                // fillBackground.
                if (!header) g.fillRect((int) offsetX, (int) strY, (int) lx, (int) ly);

                double textMidY = strY + (ly / 2);
                Icon icon = label.getIcon();


                // The icon is placed 3 units in from the left and centred with its unscaled
                // height; only then are its size and the text position scaled by the zoom. The
                // text then starts after the icon.
                if (icon != null && icon instanceof ImageIcon) {
                    Image mLabelIcon = ((ImageIcon) icon).getImage();
                    double iconW = icon.getIconWidth();
                    double iconH = icon.getIconHeight();
                    double iX = offsetX + 3;
                    double iY = strY + ((ly - iconH) / 2);
                    iconW *= getZoom();
                    iconH *= getZoom();
                    g.drawImage(mLabelIcon, (int) iX, (int) iY, (int) iconW, (int) iconH, table);
                    offsetX = (int) (iX + iconW);
                    textMidY = (int) (iY + iconH / 2.0);
                }

                String labelText = label.getText();
                if (labelText != null && labelText.length() > 0) {
                    // The baseline sits a quarter of the font height below the middle line. For
                    // example, a middle at 60 with a font height of 16 gives 64.
                    double textY = textMidY + label.getFontMetrics(BODY_FONT).getHeight() / 4;
                    // Header text is always black; body text uses the label's foreground.
                    if (header) g.setPaint(SystemColor.black);
                    else g.setPaint(label.getForeground());
                    g.drawString(labelText, (float) (offsetX + 3), (float) textY);
                }
                g.setFont(oldFont);
                g.setColor(oldColor);
            }

            /**
             * As with labels, originalWidth is the cell width. Without an icon, the selected state is
             * printed as the short true or false label.
             */
            void paintToggleCell(JToggleButton toggleButton, Graphics2D g, double cellWidth, double scaledHeight,
                                 double maxRowHeight,
                                 double originalWidth, boolean header, int alignment, Font BODY_FONT) {
                // The color and font are saved here and put back at the end.
                Color oldColor = g.getColor();
                Font oldFont = g.getFont();
                fillBackground(toggleButton.getBackground(), g, currentX, currentY, originalWidth, maxRowHeight);
                // Centres the button area in the cell, but never closer than 3 units to the left
                // edge. For example, at currentX 100 with a cell 80 wide, a button 40 wide starts
                // at 120. A button 78 wide would start at 101, and since 98 <= 100 it is moved to
                // 103.
                double strX = currentX + (originalWidth - cellWidth) / 2.0;
                if (strX - 3 <= currentX)
                    strX = currentX + 3;
                double strY = currentY + 3;
                double lx = cellWidth;
                double ly = scaledHeight;
                // The same 3-unit right and bottom limits as for labels.
                if (strX + lx >= currentX + originalWidth) {
                    lx = (currentX + originalWidth - 3) - strX;
                }

                if (strY + ly >= currentY + maxRowHeight) {
                    ly = (currentY + maxRowHeight - 3) - strY;
                }

                g.setPaint(toggleButton.getBackground());
                if (!header) g.fillRect((int) strX, (int) strY, (int) lx, (int) ly);

                double textMidY = strY + (ly / 2);
                Icon icon = toggleButton.getIcon();
                if (icon != null && icon instanceof ImageIcon) {
                    Image icImage = ((ImageIcon) icon).getImage();
                    double iconW = icon.getIconWidth();
                    double iconH = icon.getIconHeight();
                    double iconX = strX + 3;
                    double iconY = strY + ((ly - iconH) / 2);
                    // The icon is drawn 3 units smaller in each direction and is not scaled by the
                    // zoom.
                    double scaledWidth = iconW - 3;
                    double scaledHeight1 = iconH - 3;
                    g.drawImage(icImage, (int) iconX, (int) iconY, (int) scaledWidth, (int) scaledHeight1, table);
                    iconX += scaledWidth + 3;

                    textMidY = (int) (iconY + (scaledHeight1 / 2.0));
                } else {
                    // Without an image icon, the selected state is printed as text.
                    String labelText = falseLabel;
                    if (toggleButton.isSelected()) {
                        labelText = trueLabel;
                    }

                    // The baseline is placed using the table's unscaled font, while the text is
                    // drawn in BODY_FONT.
                    double textY = textMidY + table.getFontMetrics(table.getFont()).getHeight() / 4;
                    if (header) g.setPaint(SystemColor.black);
                    else g.setPaint(toggleButton.getForeground());
                    g.setFont(BODY_FONT);
                    g.drawString(labelText, (float) (strX + 3), (float) textY);
                }

                g.setFont(oldFont);
                g.setColor(oldColor);
            }

            void paintText(String value, Graphics2D g, double width, double height, Font BODY_FONT, int alignment,
                           Color CELL_BACK_COLOR) {
                // The width is measured with the same font that is drawn, so centring and right
                // alignment match the printed text.
                FontMetrics m = table.getFontMetrics(BODY_FONT);
                int cellTextWidth = m.stringWidth(value);
                double tempOffsetX1 = (double) currentX + INSET;
                // For example, with a cell 100 wide and text 40 wide, centring starts the text at
                // currentX + 30. Right alignment starts it at currentX + 100 - INSET - 40.
                if (alignment == ALIGN_CENTER) {
                    double usableArea = (double) width;
                    tempOffsetX1 = ((double) currentX + (double) ((usableArea - cellTextWidth) / 2.0));
                } else if (alignment == ALIGN_RIGHT) {
                    double usableArea = (double) width;
                    tempOffsetX1 = ((double) currentX + ((double) usableArea - INSET));
                    tempOffsetX1 -= cellTextWidth;
                }
                // The background is filled before the text is drawn, so it does not cover the
                // text.
                fillBackground(CELL_BACK_COLOR, g, currentX, currentY, width, height);

                double usableHeight1 = m.getHeight();
                double textY1 = 0;
                // If the line fits, it is centred and the baseline set three quarters down the
                // line. For example, a cell 20 high and a font 16 high give currentY + 2 + 12 =
                // currentY + 14. Otherwise the baseline sits three quarters down the cell.
                if (usableHeight1 < height)
                    textY1 = ((double) currentY) + ((double) (height - usableHeight1) / 2.0) + (usableHeight1 / 4.0) *
                            3.0;
                else
                    textY1 = ((double) currentY) + (((double) height / 4.0) * 3.0);
                Color oldColor = g.getColor();
                // The text is always drawn in the table's foreground, whatever color the renderer
                // uses.
                g.setColor(table.getForeground());
                g.drawString(value, (int) tempOffsetX1, (int) textY1);
                g.setColor(oldColor);
            }

            void paintStringElement(AtStringElement el, Graphics2D g, double width, double height) {
                // The element brings its own font, alignment and colors, and the font is scaled by
                // the zoom like the others.
                Font font = resolveFont(el.getFont());
                FontMetrics m = AtStringElement.getFontMetrics(font);
                int cellTextWidth = m.stringWidth(el.getText());
                double tempOffsetX = currentX + INSET;
                int alignment = el.getAlignment();
                // The same horizontal placement rules as paintText, with the width measured in the
                // element's scaled font.
                if (alignment == ALIGN_CENTER) {
                    double usableArea = (double) width;
                    tempOffsetX = ((double) currentX + (double) ((usableArea - cellTextWidth) / 2.0));
                } else if (alignment == ALIGN_RIGHT) {
                    double usableArea = (double) width;
                    tempOffsetX = ((double) currentX + ((double) usableArea));
                    tempOffsetX -= cellTextWidth;
                    tempOffsetX -= INSET;
                }
                Color CELL_BACK_COLOR = el.getBackground();
                fillBackground(CELL_BACK_COLOR, g, currentX, currentY, width, height);

                double usableHeight = m.getHeight();
                double textY = 0;
                // The same vertical placement as paintText.
                if (usableHeight < height)
                    textY = ((double) currentY) + ((double) (height - usableHeight) / 2.0) + (usableHeight / 4.0 * 3.0);
                else
                    textY = ((double) currentY) + (((double) height / 4.0) * 3.0);
                Color oldColor = g.getColor();
                Font oldFont = g.getFont();
                g.setColor(el.getForeground());
                g.setFont(font);
                g.drawString(el.getText(), (int) tempOffsetX, (int) textY);

                // The underline runs one unit below the baseline, across the measured text width.
                if (el.isUnderlined())
                    g.drawLine((int) tempOffsetX, (int) textY + 1, (int) (tempOffsetX + cellTextWidth), (int) textY + 1);
                // The strike line sits a quarter of the font height above the baseline. With no
                // color set, it uses a dark blue made from SystemColor.blue.
                if (el.isStrikeThrough()) {
                    Color stColor = el.getStrikeThroughColor();
                    if (stColor == null) {
                        stColor = SystemColor.blue.darker().darker();
                    }
                    g.setColor(stColor);
                    g.drawLine((int) tempOffsetX, (int) (textY - (m.getHeight() / 4)), (int) (tempOffsetX + cellTextWidth),
                            (int) (textY - (m.getHeight() / 4)));
                }
                // The color and font are put back for the next cell.
                g.setColor(oldColor);
                g.setFont(oldFont);
            }


            void paintImage(Image value, Graphics2D g, double height, double width, Color CELL_BACK_COLOR) {
                // The image is scaled by the zoom and centred in the cell. Image.getWidth(null)
                // and getHeight(null) return -1 while the size is not yet known.
                fillBackground(CELL_BACK_COLOR, g, currentX, currentY, width, height);
                int w = value.getWidth(null);
                int h = value.getHeight(null);

                int scaledW = (int) (w * getZoom());
                int scaledH = (int) (h * getZoom());
                //now draw middle of cell
                double tempX = currentX + ((double) width / 2.0 - scaledW / 2);
                double tempY = currentY + ((double) height / 2.0 - scaledH / 2);
                // These checks pull a start point that falls at or past the cell's far edge back
                // to one unit inside it.
                if (tempY >= currentY + height) tempY = currentY + height - 1;
                if (tempX >= currentX + width) tempX = currentX + width - 1;
                g.drawImage(value, (int) tempX, (int) tempY, scaledW, scaledH, null);
            }

            /**
             * The image of an ImageIcon; any other Icon is painted into an image of its own size.
             */
            Image iconImage(Icon icon) {
                if (icon instanceof ImageIcon)
                    return ((ImageIcon) icon).getImage();
                // Any other Icon is painted with the table as its component into an ARGB image of
                // the icon's size. The width and height must be positive for BufferedImage.
                BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics g = image.getGraphics();
                icon.paintIcon(table, g, 0, 0);
                g.dispose();
                return image;
            }

            void paintRenderedCell(Object value, Graphics2D g, double height, double width, int row, int column,
                                   boolean isHeader, Font BODY_FONT, int alignment, Color CELL_BACK_COLOR) {
                Color oldColor = g.getColor();
                Font oldFont = g.getFont();
                // The row height and width from the caller are kept. The label and toggle painters
                // use them for the cell area, and width and height are then replaced by the
                // renderer's own size.
                double originalHeight = height;
                double originalWidth = width;
                Component comp = null;
                if (isHeader) {
                    JTableHeader th = table.getTableHeader();
                    // For a header, the size comes from the header's rectangle for the column.
                    // Only the height is scaled by the zoom. This renderer call passes row 0,
                    // while paintCell passes -1.
                    Rectangle headerBounds = th.getHeaderRect(column);
                    height = (double) headerBounds.getHeight();
                    width = (double) headerBounds.getWidth();

                    TableColumn column1 = th.getColumnModel().getColumn(column);
                    TableCellRenderer renderer = column1.getHeaderRenderer();
                    if (renderer != null)
                        comp = renderer.getTableCellRendererComponent(table, value,
                                false, // isSelected,
                                false, // hasFocus,
                                0,
                                column);
                    height *= (double) getZoom();
                } else {
                    // For a body cell, only the height comes from the table's cell rectangle,
                    // scaled by the zoom; for example, 16 at zoom 0.5 gives 8. The width stays the
                    // caller's column width.
                    Rectangle bounds = table.getCellRect(row, column, false);
                    height = bounds.getHeight();
                    height *= (double) getZoom();
                    TableCellRenderer renderer = table.getCellRenderer(row, column);
                    if (renderer != null)
                        comp = renderer.getTableCellRendererComponent(table, value,
                                false, // isSelected,
                                false, // hasFocus,
                                row,
                                column);

                }
                // With no renderer component, nothing is painted for the cell. The color and font
                // have not changed yet, so returning here is harmless.
                if (comp == null)
                    return;
                // Labels and toggle buttons are drawn by hand, and other components are printed
                // through an off-screen image.
                if (comp instanceof JLabel) {
                    paintLabelCell((JLabel) comp, g, width, height, originalHeight, originalWidth, isHeader, alignment,
                            BODY_FONT);
                }
                else if (comp instanceof JToggleButton) {
                    paintToggleCell((JToggleButton) comp, g, width, height, originalHeight, originalWidth, isHeader,
                            alignment, BODY_FONT);
                } else {
                    paintComponent(g, comp, width, height, originalHeight, originalWidth, isHeader, row, column);
                }

                // Puts back the color and font that the painters may have changed.
                g.setColor(oldColor);
                g.setFont(oldFont);
            }


            void fillBackground(Color back, Graphics2D g, double x, double y, double offsetWidth, double offsetHeight) {

                // A null or pure white background is skipped, so white cells leave the page as it
                // is. Alpha is not checked.
                if (back == null) {
                    return;
                }
                if (back.getRed() == 255 && back.getGreen() == 255 && back.getBlue() == 255) {
                    return;
                }
                g.setColor(back);
                // The fill starts one unit in and is one unit smaller, leaving the cell's left and
                // top edge lines unpainted. For example, x 100 with width 80 fills from 101 to
                // 180.
                g.fill(new Rectangle2D.Double(x + 1, y + 1, offsetWidth - 1, offsetHeight - 1));

            }

            ElementDescriptor createDescriptor(Object value,
                                               Font BODY_FONT, FontMetrics m,
                                               Color TEXT_COLOR, Color CELL_BACK_COLOR,
                                               double width, double height,
                                               boolean drawBorders, boolean isHeader, int row,
                                               int column, int alignment) {
                // Builds the descriptor by renderer and value. A PrintableCell renderer gives a
                // component descriptor. Numbers and strings give text descriptors, images and
                // ImageIcons give image descriptors, and other values give a component descriptor.
                // A null value or an unknown type gives a single-space text descriptor when there
                // is no renderer component, and a component descriptor otherwise.
                ElementDescriptor element = null;
                Component comp = null;
                TableCellRenderer renderer = null;
                if (isHeader) {
                    TableColumn column1 = table.getColumnModel().getColumn(column);

                    renderer = column1.getHeaderRenderer();

                } else {
                    renderer = table.getCellRenderer(row, column);
                }

                if (renderer != null)
                    if (isHeader) {
                        comp = renderer.getTableCellRendererComponent(table, value,
                                false, // isSelected,
                                false, // hasFocus,
                                -1,
                                column);
                    } else {
                        comp = renderer.getTableCellRendererComponent(table, value,
                                false, // isSelected,
                                false, // hasFocus,
                                row,
                                column);
                    }
                // Without a renderer component, the caller's font and metrics are kept. Otherwise
                // the component's font is scaled by the zoom and bolded for bold headers.
                Font BODY_FONT1 = BODY_FONT;
                FontMetrics m1 = m;
                if (comp != null) {
                    BODY_FONT1 = resolveFont(comp.getFont());
                    if (isHeader && isBoldHeader())
                        BODY_FONT1 = BODY_FONT1.deriveFont(Font.BOLD);
                    m1 = table.getFontMetrics(BODY_FONT1);
                }
                // This checks the renderer itself, not the component it returns, for
                // PrintableCell.
                if (renderer != null && renderer instanceof PrintableCell) {
                    // The descriptor's constructor gets the caller's metrics m; the metrics of the
                    // font actually used, m1, are set in the final block.
                    TableDescriptor tableDescriptor = new TableDescriptor(value, ElementDescriptor.COMPONENT_ELEMENT, BODY_FONT1, m,
                            attributes);
                    tableDescriptor.setWidth((float) width);
                    tableDescriptor.setHeight((float) height);
                    tableDescriptor.setIndex(row);
                    tableDescriptor.setCount(column);
                    // The bordered flag is set from isHeader, while the drawBorders setting is
                    // applied separately in the final block.
                    tableDescriptor.setBordered(isHeader);
                    tableDescriptor.setTable(table);
                    if (isActualSize())
                        tableDescriptor.setScale(1.0);
                    else
                        tableDescriptor.setScale(getZoom());
                    tableDescriptor.setX(currentX);
                    tableDescriptor.setY(currentY);
                    element = tableDescriptor;
                } else if (value == null) {
                    if (comp == null) {
                        // A single space stands in for the text of an empty cell with no renderer
                        // component.
                        TableCellDescriptor contents = new TableCellDescriptor(" ", ElementDescriptor.STRING_ELEMENT, BODY_FONT1, m, attributes,
                                alignment);
                        contents.addStyle("Font", BODY_FONT1);
                        contents.addStyle("ForegroundColor", TEXT_COLOR);
                        contents.addStyle("BackgroundColor", CELL_BACK_COLOR);
                        // A weight of 1.0 keeps the text unscaled when actual size is set;
                        // otherwise the weight is the zoom.
                        if (isActualSize())
                            contents.setWeight(1.0);
                        else
                            contents.setWeight(getZoom());
                        element = contents;
                    } else {
                        TableDescriptor tableDescriptor = new TableDescriptor(value, ElementDescriptor.COMPONENT_ELEMENT, BODY_FONT1, m,
                                attributes);
                        tableDescriptor.setWidth((float) width);
                        tableDescriptor.setHeight((float) height);
                        tableDescriptor.setIndex(row);
                        tableDescriptor.setCount(column);
                        tableDescriptor.setBordered(isHeader);
                        tableDescriptor.setTable(table);

                        if (isActualSize())
                            tableDescriptor.setScale(1.0);
                        else
                            tableDescriptor.setScale(getZoom());
                        tableDescriptor.setX(currentX);
                        tableDescriptor.setY(currentY);
                        element = tableDescriptor;
                    }

                } else if (value instanceof Number) {
                    String cellText = null;
                    if (value != null && value instanceof Number) {
                        cellText = value.toString();
                    }
                    // The number is stored as its toString text, the same text that paintText
                    // prints.
                    TableCellDescriptor contents = new TableCellDescriptor(cellText, ElementDescriptor.STRING_ELEMENT, BODY_FONT1, m, attributes,
                            alignment);

                    contents.addStyle("Font", BODY_FONT1);
                    contents.addStyle("ForegroundColor", TEXT_COLOR);
                    contents.addStyle("BackgroundColor", CELL_BACK_COLOR);
                    contents.setTable(table);
                    if (isActualSize())
                        contents.setWeight(1.0);
                    else
                        contents.setWeight(getZoom());
                    contents.setX(currentX);
                    contents.setY(currentY);
                    element = contents;
                } else if (value instanceof String) {
                    TableCellDescriptor contents = new TableCellDescriptor(value, ElementDescriptor.STRING_ELEMENT, BODY_FONT1, m, attributes,
                            alignment);
                    contents.addStyle("Font", BODY_FONT1);
                    contents.addStyle("ForegroundColor", TEXT_COLOR);
                    contents.addStyle("BackgroundColor", CELL_BACK_COLOR);
                    contents.setTable(table);
                    if (isActualSize())
                        contents.setWeight(1.0);
                    else
                        contents.setWeight(getZoom());
                    contents.setX(currentX);
                    contents.setY(currentY);
                    element = contents;
                } else if (value instanceof ImageIcon) {
                    // ImageIcon is tested before Image, so the icon is stored as its image. The
                    // raw value is stored for a plain Image.
                    final Image image = ((ImageIcon) value).getImage();
                    ImageTableDescriptor tableDescriptor = new ImageTableDescriptor(image,
                            ElementDescriptor.ICON_ELEMENT, BODY_FONT1, m, attributes);
                    configureImage(tableDescriptor, image, (int) width, (int) height);
                    element = tableDescriptor;
                } else if (value instanceof Image) {
                    final Image image = (Image) value;
                    ImageTableDescriptor tableDescriptor = new ImageTableDescriptor(value,
                            ElementDescriptor.ICON_ELEMENT, BODY_FONT1, m, attributes);
                    configureImage(tableDescriptor, image, (int) width, (int) height);
                    element = tableDescriptor;
                } else if (value instanceof Component) {
                    // A component value gets a component descriptor with its cell size, position,
                    // scale and table.
                    TableDescriptor tableDescriptor = new TableDescriptor(value, ElementDescriptor.COMPONENT_ELEMENT, BODY_FONT1, m,
                            attributes);
                    tableDescriptor.setWidth((float) width);
                    tableDescriptor.setHeight((float) height);
                    tableDescriptor.setIndex(row);
                    tableDescriptor.setCount(column);
                    tableDescriptor.setBordered(isHeader);
                    tableDescriptor.setTable(table);

                    if (isActualSize())
                        tableDescriptor.setScale(1.0);
                    else
                        tableDescriptor.setScale(getZoom());
                    tableDescriptor.setX(currentX);
                    tableDescriptor.setY(currentY);
                    element = tableDescriptor;
                } else if (comp == null) {
                    // Any other value with no renderer component prints as a single space, like a
                    // null value.
                    TableCellDescriptor contents = new TableCellDescriptor(" ", ElementDescriptor.STRING_ELEMENT, BODY_FONT1, m, attributes,
                            alignment);
                    contents.addStyle("Font", BODY_FONT1);
                    contents.addStyle("ForegroundColor", TEXT_COLOR);
                    contents.addStyle("BackgroundColor", CELL_BACK_COLOR);
                    contents.setTable(table);
                    if (isActualSize())
                        contents.setWeight(1.0);
                    else
                        contents.setWeight(getZoom());
                    contents.setX(currentX);
                    contents.setY(currentY);
                    element = contents;
                } else {
                    // Any other value with a renderer component gets a component descriptor, like
                    // a null value with a renderer.
                    TableDescriptor tableDescriptor = new TableDescriptor(value, ElementDescriptor.COMPONENT_ELEMENT, BODY_FONT1, m,
                            attributes);
                    tableDescriptor.setWidth((float) width);
                    tableDescriptor.setHeight((float) height);
                    tableDescriptor.setIndex(row);
                    tableDescriptor.setCount(column);
                    tableDescriptor.setBordered(isHeader);
                    tableDescriptor.setTable(table);
                    if (isActualSize())
                        tableDescriptor.setScale(1.0);
                    else
                        tableDescriptor.setScale(getZoom());
                    tableDescriptor.setX(currentX);
                    tableDescriptor.setY(currentY);
                    element = tableDescriptor;
                }
                // Settings common to every kind of cell come last, so they overwrite the position,
                // size and font set in the branches. The renderer component's colors are added
                // after the branch's own color styles under the same keys.
                if (element != null) {
                    element.setX(currentX);
                    element.setY(currentY);
                    element.setWidth((float) width);
                    element.setHeight((float) height);
                    element.setDrawBorder(drawBorders);
                    element.setFont(BODY_FONT1);
                    element.setFontMetrics(m1);
                    element.addStyle("Font", BODY_FONT1);
                    if (comp != null) {
                        element.addStyle("BackgroundColor", comp.getBackground());
                        element.addStyle("ForegroundColor", comp.getForeground());
                    }
                    // Borders use the table's grid color, whether or not a border renderer is set
                    // for painting.
                    element.setBorderColor(table.getGridColor());

                }
                return element;
            }

            void configureImage(ImageTableDescriptor tableDescriptor, Image image, int width,
                                int height) {
                // The image descriptor's ratio is 1.0 for actual size, otherwise the zoom. Width
                // and height are the cell size, truncated to int by the caller.
                tableDescriptor.setTable(table);
                if (isActualSize())
                    tableDescriptor.setRatio(1.0);
                else
                    tableDescriptor.setRatio(getZoom());
                tableDescriptor.setWidth(width);
                tableDescriptor.setHeight(height);
            }

        }


    }
}
