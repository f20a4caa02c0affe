package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

/**
 * Prints or previews a JTable. The columns are cut into blocks that fit the imageable width and
 * the rows into blocks that fit its height; every pair of blocks is one TablePrintPage, appended
 * row block by row block (for 3 row blocks and 2 column blocks: r0c0, r0c1, r1c0, ...). The header
 * is drawn on the first row block, and on the later ones only when the header is repeated. The
 * shorter overloads fill in these defaults: page number location 0, ask for printer options, use
 * this printer as default, no page format, and a new empty attribute set.
 */
public class AtTablePrinter extends AtAbstractPrinter {
    /** The column alignment that draws text from the left; 11 centres it and 12 draws it right. */
    public static final Integer LEADING = Integer.valueOf(TablePrintPage.ALIGN_DEFAULT);

    /**
     * Must be set, by setTable or by a print, preview or getPageable call, before createPages or
     * getTableColumnMaxWidths, which read it without a null check.
     */
    private JTable table;
    // The same defaults as AtPdfPrinter's table flags.
    private boolean fitToPageWidth = false;
    /**
     * Scales a table narrower than the imageable width up to fill it; fitToPageWidth scales a
     * wider table down.
     */
    private boolean fitSmallerTableToPageWidth = false;
    private boolean headerBold = false;
    private boolean repeatHeader = true;
    private boolean drawCellBorder = true;
    private AtBorderRenderer cellBorderRenderer;
    private Hashtable columnAlignments = new Hashtable();
    /**
     * Stays 1 until the first pagination.
     */
    private int verticalSplitCount = 1;

    public void print(JTable table) {
        print(table, 0);
    }

    public void print(JTable table, int pageNumberLocation) {
        print(table, pageNumberLocation, true, true);
    }

    public void print(JTable table, int pageNumberLocation, boolean askForPrinterOptions, boolean useThisPrinterAsDefault) {
        print(table, pageNumberLocation, askForPrinterOptions, useThisPrinterAsDefault, null, new HashPrintRequestAttributeSet());
    }

    /**
     * When the setup step returns false, nothing is printed. The book goes onto the job while
     * still empty; createPages(PRINT) then appends the pages to it.
     */
    public void print(JTable table, int pageNumberLocation, boolean askForPrinterOptions, boolean useThisPrinterAsDefault,
                      PageFormat pageFormat, PrintRequestAttributeSet printerOptionsFromPreviousJobs) {
        this.objectToPrint = table;
        setTable(table);
        initPageFormat(pageFormat, pageNumberLocation);
        if (!showPrintSetup(printerOptionsFromPreviousJobs, pageFormat, askForPrinterOptions, useThisPrinterAsDefault))
            return;

        Book book = new Book();
        setBook(book);
        PrinterJob job = getPrinterJob();
        // The job keeps this Book itself, so the pages that createPages(PRINT) appends below are
        // the ones job.print prints.
        job.setPageable(book);
        setPreviewPages(createPages(PRINT));

        // Print failures are only logged, as in the other printers.
        try {
            AtDebug.debug("Printing...pages in book: " + book.getNumberOfPages());
            job.print();
        } catch (Exception ex) {
            AtDebug.debug(ex);
        }
    }

    public void preview(JTable table, Component owner) {
        preview(table, 0, owner);
    }

    public void preview(JTable table, int pageNumberLocation, Component owner) {
        preview(table, pageNumberLocation, true, null, new HashPrintRequestAttributeSet(), owner);
    }

    public void preview(JTable table, int pageNumberLocation, boolean askForPageSetup, PageFormat pageFormat,
                        PrintRequestAttributeSet printerOptionsFromPreviousJobs, Component owner) {
        this.objectToPrint = table;
        setTable(table);
        setOwner(owner);
        initPageFormat(pageFormat, pageNumberLocation);
        if (!showPrintSetup(printerOptionsFromPreviousJobs, pageFormat, false, askForPageSetup, false))
            return;
        initPreview(owner);
    }

    /**
     * Builds the pages into a new Book without showing any dialog; the preview calls it again
     * with getPrintObject() after a zoom change.
     */
    public Pageable getPageable(Object table, int pageNumberLocation) {
        this.objectToPrint = table;
        setTable((JTable) table);
        setPageNumberLocation(pageNumberLocation);
        // A new Book on each call, so repeated layouts, such as after a zoom change, do not pile
        // pages onto the old book.
        setBook(new Book());
        setPreviewPages(createPages(PRINT));
        return getBook();
    }

    /**
     * Mode PRINT also appends each page to getBook(); every mode returns the pages.
     */
    Vector createPages(int mode) {
        PageFormat pf = getPageFormat();
        double zoom = getZoom();
        double[] widths = getTableColumnMaxWidths(zoom);
        double tableWidth = 0;
        for (int c = 0; c < widths.length; c++)
            tableWidth += widths[c];
        // Fitting scales the zoom, and the widths with it, so that the table is one block wide.
        if (tableWidth > 0 && (fitToPageWidth && tableWidth > pf.getImageableWidth()
                || fitSmallerTableToPageWidth && tableWidth < pf.getImageableWidth())) {
            double factor = pf.getImageableWidth() / tableWidth;
            zoom *= factor;
            for (int c = 0; c < widths.length; c++)
                widths[c] *= factor;
        }
        // Every column block gets the full imageable width; the header takes only height.
        Vector columnBlocks = splitIntoBlocks(widths, pf.getImageableWidth(), pf.getImageableWidth());
        verticalSplitCount = columnBlocks.size();

        // The same fonts and heights that TablePrintPage draws with.
        Font headerFont = AtPrintUtil.getFont(table.getTableHeader().getFont(), zoom);
        if (headerBold)
            headerFont = headerFont.deriveFont(Font.BOLD);
        double headerHeight = AtPrintUtil.calculateMaxRowHeight(table, headerFont, zoom, 0, true);
        Font bodyFont = AtPrintUtil.getFont(table.getFont(), zoom);
        double[] heights = new double[table.getRowCount()];
        for (int r = 0; r < heights.length; r++)
            heights[r] = AtPrintUtil.calculateMaxRowHeight(table, bodyFont, zoom, r, false);
        // The first row block always loses the header height, the later ones only when the header
        // repeats. Example: imageable height 700, header 20, rows of 30: the first block holds 22
        // rows (660 of 680), the later blocks 22 with the header repeated and 23 without.
        Vector rowBlocks = splitIntoBlocks(heights, pf.getImageableHeight() - headerHeight,
                pf.getImageableHeight() - (repeatHeader ? headerHeight : 0));

        Vector pages = new Vector();
        // Page numbers start at 1 and run across all blocks in append order, row block by row
        // block.
        int pageNo = 1;
        for (int i = 0; i < rowBlocks.size(); i++) {
            IntPair rows = (IntPair) rowBlocks.get(i);
            for (int j = 0; j < columnBlocks.size(); j++) {
                IntPair columns = (IntPair) columnBlocks.get(j);
                TablePrintPage page = new TablePrintPage(columns.first, columns.second, rows.first, rows.second,
                        i == 0 || repeatHeader, widths, table, pageNo++, getPageNumberLocation(), pf, headerBold,
                        drawCellBorder, getHeaderFooterListener(), zoom, isAntialiased(), cellBorderRenderer);
                // Every page gets all the column alignment overrides, including those for columns
                // outside its own block.
                for (Enumeration e = columnAlignments.keys(); e.hasMoreElements();) {
                    Integer column = (Integer) e.nextElement();
                    page.putColumnAlignment(column.intValue(), (Integer) columnAlignments.get(column));
                }
                pages.add(page);
                if (mode == PRINT)
                    getBook().append(page, page.getPageFormat());
            }
        }
        // Called once all pages exist, so each listener call sees the final page total.
        AtPrintUtil.notifyForHeaderAndFooter(pages);
        return pages;
    }

    /**
     * Cuts the sizes into runs of consecutive entries (inclusive first..second) whose sum fits
     * the room, firstRoom for the first run. A run always takes one entry, so an entry larger
     * than the room gets a run of its own; no entries give one empty run (0, -1). The small
     * tolerance keeps a table fitted to the width, whose sum is the room give or take rounding,
     * in one run.
     */
    static Vector splitIntoBlocks(double[] sizes, double firstRoom, double room) {
        Vector blocks = new Vector();
        int first = 0;
        // Example: sizes 100, 250 and 300 with a room of 400 give (0, 1), using 350, and then (2,
        // 2); a single size of 500 gives (0, 0) on its own.
        do {
            double used = 0;
            double limit = blocks.isEmpty() ? firstRoom : room;
            // last starts below first, so the loop always takes the first entry, whatever its
            // size.
            int last = first - 1;
            while (last + 1 < sizes.length && (last < first || used + sizes[last + 1] <= limit + 0.001))
                used += sizes[++last];
            blocks.add(new IntPair(first, last));
            first = last + 1;
        } while (first < sizes.length);
        return blocks;
    }

    /**
     * The widest header or body cell of each column, measured at the given zoom, indexed like
     * getValueAt(row, column).
     */
    public double[] getTableColumnMaxWidths(double zoom) {
        // A table with no columns gives an empty array and, in createPages, a total width of 0.
        double[] widths = new double[table.getColumnCount()];
        Font headerFont = AtPrintUtil.getFont(table.getTableHeader().getFont(), zoom);
        if (headerBold)
            headerFont = headerFont.deriveFont(Font.BOLD);
        FontMetrics headerMetrics = table.getFontMetrics(headerFont);
        FontMetrics bodyMetrics = table.getFontMetrics(AtPrintUtil.getFont(table.getFont(), zoom));
        for (int c = 0; c < widths.length; c++) {
            // The header is measured as row -1, with its own renderer and the header font.
            widths[c] = getCellWidth(AtPrintUtil.getTableHeaderCellRenderer(table, c),
                    table.getColumnModel().getColumn(c).getHeaderValue(), -1, c, headerMetrics, zoom);
            for (int r = 0; r < table.getRowCount(); r++) {
                Object value = table.getValueAt(r, c);
                // The cell is rendered unselected and without focus, so the selection cannot
                // change the measured width.
                Component comp = table.getCellRenderer(r, c).getTableCellRendererComponent(table, value, false, false, r, c);
                widths[c] = Math.max(widths[c], getCellWidth(comp, value, r, c, bodyMetrics, zoom));
            }
        }
        return widths;
    }

    /**
     * Labels are measured before PrintableCells: DefaultPrintableTextCellRenderer is a label whose
     * getCellWidth asks this printer for the column widths. The width keeps the inset that
     * TablePrintPage leaves on both sides of the text.
     */
    double getCellWidth(Component comp, Object value, int row, int column, FontMetrics fm, double zoom) {
        double width;
        if (value instanceof Icon)
            width = ((Icon) value).getIconWidth() * zoom;
        else if (value instanceof Image)
            width = ((Image) value).getWidth(table) * zoom;
        else if (value instanceof JTextComponent)
            width = fm.stringWidth(((JTextComponent) value).getText());
        else if (comp instanceof JLabel)
            width = AtPrintUtil.getJLabelWidth((JLabel) comp, fm);
        else if (comp instanceof JToggleButton)
            width = AtPrintUtil.getToggleButtonWidth((JToggleButton) comp, fm);
        else if (comp instanceof JTree)
            width = AtPrintUtil.getTreeCellWidth((JTree) comp, value, table, row, column, AtAbstractPage.INSET, fm, zoom);
        else if (comp instanceof PrintableCell)
            width = ((PrintableCell) comp).getCellWidth(table, row, column, row < 0) * zoom;
        else
            width = AtPrintUtil.getComponentWidth(comp) * zoom;
        return width + 2 * AtAbstractPage.INSET;
    }

    public boolean isFitToPageWidth() {
        return fitToPageWidth;
    }

    public void setFitToPageWidth(boolean fitToPageWidth) {
        this.fitToPageWidth = fitToPageWidth;
    }

    public void setFitSmallerTableToPageWidth(boolean b) {
        this.fitSmallerTableToPageWidth = b;
    }

    public void setDrawCellBorder(boolean b) {
        this.drawCellBorder = b;
    }

    public void setRepeatHeader(boolean b) {
        this.repeatHeader = b;
    }

    public void setHeaderBold(boolean b) {
        this.headerBold = b;
    }

    /** Draws each cell's border instead of the plain rectangle in the grid colour. */
    public void setCellBorderRenderer(AtBorderRenderer renderer) {
        this.cellBorderRenderer = renderer;
    }

    /**
     * Overrides the table's own alignment of the column (header and body). AtPdfPrinter passes
     * null for a column that has none, which keeps the table's alignment.
     */
    public void setColumnAlignment(int column, Integer alignment) {
        // A null alignment removes the override, so the table's own alignment applies again.
        if (alignment == null)
            columnAlignments.remove(Integer.valueOf(column));
        else
            columnAlignments.put(Integer.valueOf(column), alignment);
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /** The number of column blocks that the last pagination cut the table into. */
    public int getVerticalSplitCount() {
        return verticalSplitCount;
    }
}
