/*
 * Checks that tables print with every cell present and split into a full grid of pages across both
 * columns and rows. It also checks that header rows and cell borders appear as requested, and that
 * icon, number and empty cells are measured and drawn. Each test builds a table whose cell texts
 * are all different, so a cell can be found by substring. The printed PDF bytes are reloaded with
 * PDFBox, and the test reads one page's text or its content-stream operators.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.ByteArrayOutputStream;

import javax.swing.Icon;
import javax.swing.JTable;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class TablePrinterTest {

    /** Cells "r007c02", headers "Head02": no text is a part of another. */
    static JTable table(int rows, int columns) {
        Object[][] data = new Object[rows][columns];
        Object[] names = new Object[columns];
        for (int c = 0; c < columns; c++) {
            names[c] = String.format("Head%02d", c);
            for (int r = 0; r < rows; r++)
                data[r][c] = String.format("r%03dc%02d", r, c);
        }
        // The two arrays become the table's model, and the header names follow the column order.
        return new JTable(data, names);
    }

    static String text(PDDocument doc, int page) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        // PDFTextStripper counts pages from 1 and callers pass a 0-based index, so page 0 becomes
        // start and end page 1, which limits the text to exactly that page.
        stripper.setStartPage(page + 1);
        stripper.setEndPage(page + 1);
        return stripper.getText(doc);
    }

    @Test
    void pdfOfATableHoldsItsCells() throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(table(5, 3), out);
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            assertEquals(1, doc.getNumberOfPages());
            String text = text(doc, 0);
            // The cells checked are both headers, the first and last corner cells and a middle
            // cell; five rows by three columns must fit on one page.
            for (String s : new String[] {"Head00", "Head02", "r000c00", "r004c02", "r002c01"})
                assertTrue(text.contains(s), s + " in " + text);
        }
    }

    @Test
    void wideLongTableGivesAGridOfPagesWithTheHeaderRepeatedOnlyWhenAsked() throws Throwable {
        // With 90 rows by 14 columns, the table must need more than one block of columns and more
        // than one block of rows.
        JTable table = table(90, 14);
        for (boolean repeat : new boolean[] {false, true}) {
            AtTablePrinter printer = new AtTablePrinter();
            printer.setRepeatHeader(repeat);
            Pageable pageable = printer.getPageable(table, 4);
            // The column-block count is read only after getPageable has laid out the pages.
            int columnBlocks = printer.getVerticalSplitCount();
            int pages = pageable.getNumberOfPages();
            // A page count that is a multiple of the column blocks means a full rectangular grid;
            // for example, 3 column blocks and 12 pages give 4 row blocks.
            assertTrue(columnBlocks > 1 && pages % columnBlocks == 0 && pages / columnBlocks > 1, pages + "/" + columnBlocks);
            PageFormat pf = printer.getPageFormat();
            // The printed content of each page must end at or above the bottom of the imageable
            // area, that is, at imageableY plus imageableHeight.
            for (int k = 0; k < pages; k++)
                assertTrue(((TablePrintPage) pageable.getPrintable(k)).measureHeight() <= pf.getImageableY() + pf.getImageableHeight());

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new AtPdfPrinter().printPageable(out, pageable);
            try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
                assertEquals(pages, doc.getNumberOfPages());
                String[] texts = new String[pages];
                for (int k = 0; k < pages; k++)
                    texts[k] = text(doc, k);
                // every cell is on one page: its row block is that of its row, its column block
                // that of its column; row-major, so page = rowBlock * columnBlocks + columnBlock
                int[][] page = new int[90][14];
                for (int r = 0; r < 90; r++)
                    for (int c = 0; c < 14; c++) {
                        String cell = String.format("r%03dc%02d", r, c);
                        int found = -1;
                        for (int k = 0; k < pages; k++)
                            if (texts[k].contains(cell)) {
                                // The -1 check before `found` is set fails if a cell's text turns
                                // up on a second page.
                                assertEquals(-1, found, cell);
                                found = k;
                            }
                        page[r][c] = found;
                        assertTrue(found >= 0, cell);
                        // Column 0 of the same row and row 0 of the same column were placed
                        // earlier in the loop, so they fix the expected row block and column
                        // block; with 3 column blocks, page 7 is row block 2, column block 1.
                        assertEquals(page[r][0] / columnBlocks, found / columnBlocks, cell);
                        assertEquals(page[0][c] % columnBlocks, found % columnBlocks, cell);
                    }
                for (int k = 0; k < pages; k++)
                    assertEquals(k < columnBlocks || repeat, texts[k].contains("Head"), "page " + k + ", repeat " + repeat);
            }
        }
    }

    @Test
    void bookTableWithHeaderNotRepeatedAndBordersPrintsThatWay() throws Throwable {
        AtBook book = new AtBook();
        // The assertions below expect this call to give a header on the first page only and
        // stroked cell borders.
        book.append(table(100, 2), true, false, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(book, out);
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            assertTrue(doc.getNumberOfPages() > 1);
            String first = text(doc, 0);
            String second = text(doc, 1);
            assertTrue(first.contains("Head00") && first.contains("r000c01"), first);
            assertFalse(second.contains("Head"), second);
            // The last page holding row 99 shows that all 100 rows were printed.
            assertTrue(text(doc, doc.getNumberOfPages() - 1).contains("r099c01"));
            // a stroked rectangle round every cell of the first page
            long strokes = new PDFStreamParser(doc.getPage(0)).parse().stream()
                    .filter(t -> t instanceof Operator && ((Operator) t).getName().equals("S")).count();
            // "S" is the PDF stroke operator. Splitting with limit -1 keeps trailing empty pieces,
            // so the length is the number of column-1 cells plus one. With 40 rows on the page the
            // split length is 41, so at least 2 * 41 - 2 = 80 strokes are required, two per row of
            // two cells.
            assertTrue(strokes >= 2 * first.split("r\\d{3}c01", -1).length - 2, strokes + " strokes");
        }

        // without its header row the table prints none, on any page, even when asked to repeat it
        book = new AtBook();
        book.append(table(100, 2), false, true, true);
        out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(book, out);
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            // With no start or end page set, the stripper reads every page.
            String all = new PDFTextStripper().getText(doc);
            assertTrue(all.contains("r099c01") && !all.contains("Head"), all);
        }
    }

    @Test
    void aPageOfTheHeaderAloneGivesTheHeaderBand() {
        // The page is built directly for the header of a 3-by-2 table, and the test expects one
        // band with as many elements as the table has columns.
        TablePrintPage page = new TablePrintPage(0, 1, -1, -1, true, new double[] {80, 80}, table(3, 2), 1, 4,
                new PageFormat(), true, false, null, 1.0, false, null);
        PrintBand[] bands = page.getPages();
        assertEquals(1, bands.length);
        assertEquals(2, bands[0].getElementCount());
    }

    @Test
    void anIconCellThatIsNoImageIconIsPrinted() throws Throwable {
        // This icon is a plain Icon and not an ImageIcon; it paints a 10 by 10 red square at the
        // given position.
        Icon red = new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.red);
                g.fillRect(x, y, 10, 10);
            }

            public int getIconWidth() {
                return 10;
            }

            public int getIconHeight() {
                return 10;
            }
        };
        JTable table = new JTable(new Object[][] {{red}}, new Object[] {"Icon"});
        Pageable pages = new AtTablePrinter().getPageable(table, 0);
        BufferedImage page = AtImageFactory.getImagesForPages(new AtAbstractPage[] {(AtAbstractPage) pages.getPrintable(0)})[0];
        // The predicate keeps pixels whose red channel (bits 16 to 23) exceeds the blue channel
        // (the low 8 bits) by more than 100. Their extent must be exactly the icon's 10 pixels.
        Rectangle reds = ImageOutputTest.pixels(page, new Rectangle(page.getWidth(), page.getHeight()),
                c -> (c >> 16 & 0xFF) - (c & 0xFF) > 100);
        assertEquals(10, reds.width, reds.toString());
    }

    @Test
    void multilineCellsAreMeasuredAndDrawnWhenTheyHoldANumberOrNothing() {
        JTable table = new JTable(new Object[][] {{12345, null}}, new Object[] {"Number", "Empty"});
        FontMetrics fm = table.getFontMetrics(table.getFont());
        // The expected width is the text's width plus 4, which is twice the last argument of 2.
        assertEquals(fm.stringWidth("12345") + 4, AtPrintUtil.getMaxCellWidthOfMultilineCell(table, 0, 0, false, 2), 0.01);
        // A null cell adds no height, so only 4, twice the 2, remains.
        assertEquals(4, AtPrintUtil.getMaxCellHeightOfAMultilineCell(table, 0, 1, false, 2), 0.01);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 100, 40);
        // The number is drawn onto a white image, and some dark pixel must appear.
        AtPrintUtil.drawMultlineCellValue(g, table, 12345, 0, 0, false, new Rectangle(0, 0, 100, 40), 1.0, 2, 2);
        assertFalse(ImageOutputTest.dark(img, new Rectangle(100, 40)).isEmpty());
    }
}
