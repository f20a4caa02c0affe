/*
 * Tests drive the component, book, printable-object, image and table printers the way a caller
 * does, and read back what comes out: PDFs loaded with PDFBox, PostScript captured by the test
 * support service, or pages drawn into a BufferedImage. Small helpers build fixtures (a tall
 * panel, a two-page AtBook) and turn a PDF into per-page text, text-run start positions or the
 * bounds of red pixels. Most tests then check page counts, text, fonts, image resources and pixel
 * positions against numbers derived from Letter's 612 x 792 page and its 72-unit margins. The
 * tests that open AtPrintDialog arrange the answering button through TestSupport before the call
 * that shows it, so that no test waits on a person.
 */
package com.selnorio.print;

import static com.selnorio.utils.AtCommonResource.MESSAGE_RESOURCE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.swing.AtPrintDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;

/** The print and PDF jobs, through the printers as a caller uses them. */
class PrintJobsTest {

    /** A panel with a label, 300 x 1500: three pages tall on a default (Letter) page. */
    private static JPanel tallPanel() {
        // A null layout lets the label keep its explicit bounds. The 1500 height is what spreads
        // the panel over several pages: 1500 / 648 (Letter's imageable height) is about 2.3, which
        // gives three tiles.
        JPanel panel = new JPanel(null);
        panel.setBackground(Color.white);
        JLabel label = new JLabel("Hello component");
        label.setBounds(10, 10, 200, 20);
        panel.add(label);
        panel.setSize(300, 1500);
        return panel;
    }

    /** A book of text, a line, an image, a page break and more text: two pages. */
    private static AtBook book() {
        // The page break comes after the image, so the image is still laid out on the first page.
        AtBook book = new AtBook();
        book.append("First page text\n");
        book.append(new AtLineElement(200, 2, Color.black, true));
        book.append(new ImageIcon(new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB)));
        book.append(new AtPageBreak());
        book.append("Second page text");
        return book;
    }

    /** The text of each page of a PDF, which must parse. */
    private static List<String> pdfPages(byte[] pdf) throws Exception {
        List<String> pages = new ArrayList<>();
        // loadPDF throws on bytes that do not parse, so every caller also checks that the output
        // is a valid PDF.
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            // PDFTextStripper pages are 1-based, so the start and end page are both set to i to
            // take one page at a time.
            for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                pages.add(stripper.getText(doc));
            }
        }
        return pages;
    }

    /** A one-page PDF of the printable on a default (Letter) page. */
    private static byte[] pdf(Printable printable) throws Throwable {
        Book book = new Book();
        // A default PageFormat is portrait Letter with a 72,72 468 x 648 imageable area.
        book.append(printable, new PageFormat());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().printPageable(out, book);
        return out.toByteArray();
    }

    /** The bounds of the red pixels on the first page of a PDF drawn at one pixel a point. */
    private static Rectangle reds(byte[] pdf, Rectangle area) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            // Rendering page 0 at the default scale gives one pixel per point. The predicate keeps
            // a pixel when its red channel exceeds its blue by more than 100: pure red gives 255 -
            // 0 = 255 and is kept, while white (255 - 255 = 0) and blue are not.
            return ImageOutputTest.pixels(new PDFRenderer(doc).renderImage(0), area, c -> (c >> 16 & 0xFF) - (c & 0xFF) > 100);
        }
    }

    /** The first glyph of each text run on a PDF page; an operator the reader cannot apply throws. */
    private static List<TextPosition> textStarts(byte[] pdf, int page) throws Exception {
        List<TextPosition> starts = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper() {
                // Only the first glyph of each run is kept, so a caller sees where each run of
                // text starts rather than every character.
                protected void writeString(String text, List<TextPosition> positions) {
                    starts.add(positions.get(0));
                }

                // Rethrowing turns an operator PDFBox cannot apply into a test failure instead of
                // letting the stripper pass over it.
                protected void operatorException(Operator op, List<COSBase> operands, IOException e) throws IOException {
                    throw e;
                }
            };
            // The page argument is 0-based, while the stripper counts from 1.
            stripper.setStartPage(page + 1);
            stripper.setEndPage(page + 1);
            stripper.getText(doc);
        }
        return starts;
    }

    @Test
    void pdfOfAComponentHasOneNumberedPagePerTile() throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(tallPanel(), out);
        List<String> pages = pdfPages(out.toByteArray());
        // 1500 / 648 rounds up to three tiles. The last tile holds none of the label, so its only
        // text is the page number.
        assertEquals(3, pages.size());
        assertEquals("3", pages.get(2).trim());
    }

    @Test
    void pdfOfAStyledTextPaneHasItsTextOnTwoPages() throws Throwable {
        JTextPane pane = new JTextPane();
        StyledDocument doc = pane.getStyledDocument();
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        StyleConstants.setForeground(bold, Color.red);
        doc.insertString(0, "Bold red start\n", bold);
        // Sixty plain lines after the bold line are more than one page holds, so the text has to
        // flow onto a second page.
        for (int i = 1; i <= 60; i++) {
            doc.insertString(doc.getLength(), "Line " + i + "\n", null);
        }
        // Moving the caret to the end places the icon after the last line, which is why it is
        // looked for on page 1.
        pane.setCaretPosition(doc.getLength());
        pane.insertIcon(new ImageIcon(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(pane, out, 4);
        List<String> pages = pdfPages(out.toByteArray());
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).startsWith("Bold red start\nLine 1\n"), pages.get(0));
        assertTrue(pages.get(1).contains("Line 60"), pages.get(1));
        try (PDDocument pdf = Loader.loadPDF(out.toByteArray())) {
            List<String> fonts = new ArrayList<>();
            // The names of the fonts used on page 0 are collected; a name containing "Bold" shows
            // that the bold attribute reached the PDF font.
            for (COSName name : pdf.getPage(0).getResources().getFontNames()) {
                fonts.add(pdf.getPage(0).getResources().getFont(name).getName());
            }
            assertTrue(fonts.stream().anyMatch(f -> f.contains("Bold")), fonts.toString());
            assertTrue(pdf.getPage(1).getResources().getXObjectNames().iterator().hasNext()); // the icon
        }
    }

    @Test
    void pdfOfAnAtBookBreaksWhereTheBookSays() throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(book(), out, 4);
        List<String> pages = pdfPages(out.toByteArray());
        assertEquals(2, pages.size());
        assertEquals("First page text", pages.get(0).trim());
        assertEquals("Second page text", pages.get(1).trim());
        // the image just before the break stays on the first page
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            // The image XObject is on page 0 and page 1 has none, so the element placed just
            // before the break was not pushed onto the next page.
            assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
            assertTrue(!doc.getPage(1).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    @Test
    void printersWriteOnePostScriptPagePerPageInTheirCopies() throws Exception {
        ByteArrayOutputStream ps = new ByteArrayOutputStream();
        // The same pattern repeats for four printers: give each one a PostScript service writing
        // to a fresh stream, set three copies, print, and add the output to printed.
        AtComponentPrinter componentPrinter = new AtComponentPrinter();
        componentPrinter.setPrintService(TestSupport.postScriptService(ps));
        componentPrinter.setCopies(3);
        componentPrinter.print(tallPanel(), 0, false, false);
        // Three pages, not nine, so the copies are not written out as repeated pages.
        assertEquals(3, TestSupport.postScriptPages(ps.toByteArray()));
        String printed = ps.toString();

        ps = new ByteArrayOutputStream();
        AtGenericPrinter bookPrinter = new AtGenericPrinter();
        bookPrinter.setPrintService(TestSupport.postScriptService(ps));
        bookPrinter.setCopies(3);
        bookPrinter.print(book());
        // The two-page AtBook, again without its three copies repeated.
        assertEquals(2, TestSupport.postScriptPages(ps.toByteArray()));
        printed += ps;

        ps = new ByteArrayOutputStream();
        AtPrintableObjectPrinter objectPrinter = new AtPrintableObjectPrinter();
        objectPrinter.setPrintService(TestSupport.postScriptService(ps));
        objectPrinter.setCopies(3);
        // isCentered opens no dialog: were one to open, the timer cancels it and nothing prints
        Timer noDialog = TestSupport.press("Cancel");
        // Two boxes give two pages; the true argument is isCentered.
        objectPrinter.print(new PrintableObject[] {new Box(), new Box()}, 0, true, false);
        noDialog.stop();
        assertEquals(2, TestSupport.postScriptPages(ps.toByteArray()));
        printed += ps;

        ps = new ByteArrayOutputStream();
        AtTablePrinter tablePrinter = new AtTablePrinter();
        tablePrinter.setPrintService(TestSupport.postScriptService(ps));
        tablePrinter.setCopies(3);
        // The page count of the table job is not checked; its output only adds to the NumCopies
        // count below.
        tablePrinter.print(TablePrinterTest.table(5, 3), 0, false, false);
        printed += ps;
        // each job is spooled in the copies set on its printer
        assertEquals(4, printed.split("/NumCopies 3 ", -1).length - 1);
    }

    @Test
    void printSetupDialogSendsThePagesInTheChosenFormatToTheChosenPrinter() throws Exception {
        // A listed printer and a reset PRINTED buffer must be in place before the dialog is
        // answered and the job runs.
        TestSupport.listPrinter();
        TestSupport.PRINTED.reset();
        // When the AtPrintDialog opens, the answer clicks its Landscape radio button and then
        // presses OK.
        TestSupport.answer(w -> w instanceof AtPrintDialog,
                w -> TestSupport.find(w, JRadioButton.class, r -> "Landscape".equals(r.getText())).doClick(), "OK");
        new AtComponentPrinter().print(tallPanel());
        // landscape Letter holds less of the 1500-unit-tall panel: four pages, not three
        assertEquals(4, TestSupport.postScriptPages(TestSupport.PRINTED.toByteArray()));
    }

    @Test
    void printSetupDialogKeepsThePrintersCollateSetting() {
        TestSupport.listPrinter();
        AtComponentPrinter printer = new AtComponentPrinter();
        // A null action presses OK without changing anything, so the collate value read afterwards
        // is the one the dialog leaves.
        TestSupport.answer(w -> w instanceof AtPrintDialog, null, "OK");
        assertTrue(printer.showPrintSetup());
        assertFalse(printer.isCollate());
    }

    @Test
    void headerAndFooterBoxesFollowAFormatSetAfterThePageWasDrawn() {
        List<Rectangle> boxes = new ArrayList<>();
        // getPrintable(0) of the printable-object pageable is cast to AtAbstractPage so that its
        // listener and format can be set directly.
        AtAbstractPage page = (AtAbstractPage) new AtPrintableObjectPrinter().getPageable(new PrintableObject[] {new Box()}, 0)
                .getPrintable(0);
        page.setHeaderFooterListener(new PageHeaderFooterListener() {
            public void setPageHeaderAndFooter(AtAbstractPage p) {
            }

            // Only the boxes are recorded; nothing is drawn.
            public void drawHeader(Graphics g, Rectangle bbox, int pageNumber, int total, int loc, PageFormat pf, double zoom) {
                boxes.add(bbox);
            }

            public void drawFooter(Graphics g, Rectangle bbox, int pageNumber, int total, int loc, PageFormat pf, double zoom) {
                boxes.add(bbox);
            }
        });
        PageFormat landscape = new PageFormat();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        // The page is drawn once in portrait and once after its format is switched to landscape,
        // all on the same page object.
        for (PageFormat pf : new PageFormat[] {new PageFormat(), landscape}) {
            page.setPageFormat(pf);
            page.draw(new BufferedImage(792, 792, BufferedImage.TYPE_INT_RGB).createGraphics());
        }
        // in the 72-unit margins of Letter, then of landscape Letter
        assertEquals(List.of(new Rectangle(6, 6, 600, 60), new Rectangle(6, 726, 600, 60), new Rectangle(6, 6, 780, 60),
                new Rectangle(6, 546, 780, 60)), boxes);
    }

    @Test
    void headerFooterListenerAndPageNumbersReachThePages() throws Throwable {
        AtPdfPrinter printer = new AtPdfPrinter();
        printer.setPageHeaderFooterListener(new PageHeaderFooterListener() {
            public void setPageHeaderAndFooter(AtAbstractPage page) {
                // Each page gets a footer element naming its own number. The listener is consulted
                // per page, so page 2 receives "Footer of 2".
                page.setFooter(new AtHeaderFooterElement("Footer of " + page.getPageNumber()));
            }

            public void drawHeader(Graphics g, Rectangle bbox, int pageNumber, int total, int loc, PageFormat pf,
                    double zoom) {
                // The baseline is placed at the bottom of the header box so that the text sits
                // inside it.
                g.drawString("Header " + pageNumber + " of " + total, bbox.x, bbox.y + bbox.height);
            }

            public void drawFooter(Graphics g, Rectangle bbox, int pageNumber, int total, int loc, PageFormat pf,
                    double zoom) {
                g.drawString("not drawn: the page has a footer element", bbox.x, bbox.y);
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last argument, 2, is the page-number location passed to print.
        printer.print(book(), out, 2);
        // the page number (top centre), the listener's header and the footer element it set
        String[] second = pdfPages(out.toByteArray()).get(1).trim().split("\\R");
        // Sorting makes the check independent of where on the page each line is drawn. The list
        // must match exactly, so any text written by drawFooter would make it fail.
        Arrays.sort(second);
        assertEquals(List.of("2", "Footer of 2", "Header 2 of 2", "Second page text"), Arrays.asList(second));
    }

    @Test
    void pdfOfNullObjectOrToNullStreamThrowsTheResourceMessage() {
        AtPdfPrinter printer = new AtPdfPrinter();
        // Both null cases must throw NullPointerException carrying the text of the named message
        // resource, not a bare exception.
        assertEquals(MESSAGE_RESOURCE.getText("PASSED_NULL_OBJECT_FOR_PDF_CREATION"), assertThrows(
                NullPointerException.class, () -> printer.print((Component) null, new ByteArrayOutputStream()))
                .getMessage());
        assertEquals(MESSAGE_RESOURCE.getText("COULD_NOT_PRODUCE_OUTPUT_TO_NULL_STREAM"),
                assertThrows(NullPointerException.class, () -> printer.print(book(), null)).getMessage());
    }

    @Test
    void zoomCopiesAndNumbersReachTheirPlaces() {
        // a component at 150% is drawn once at 150%
        AtComponentPrinter componentPrinter = new AtComponentPrinter();
        componentPrinter.setZoomPercent(150);
        JPanel panel = tallPanel();
        // Resizing the tall panel to 200 x 100 keeps the check to a single tile.
        panel.setSize(200, 100);
        ImagePage tile = (ImagePage) componentPrinter.getPageable(panel, 0).getPrintable(0);
        // At 150%, a width of 200 becomes 300, and a second scaling would have made it 450.
        assertEquals(300, tile.image.getWidth(null));

        // printable objects are numbered in turn at the asked location, and draw outside a print job
        Box box = new Box();
        // Location 3 is passed for the page number; the same Box appears twice so that one counter
        // sees every drawing.
        Pageable objects = new AtPrintableObjectPrinter().getPageable(new PrintableObject[] {box, box}, 3);
        AtAbstractPage second = (AtAbstractPage) objects.getPrintable(1);
        assertEquals(2, second.getPageNumber());
        assertEquals(3, second.getPageNumberLocation());
        second.draw(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics());
        // Drawing only the second page draws its box once, without any PrinterJob running.
        assertEquals(1, box.drawn);

        // an image in two copies: each page twice, numbered at the default location
        Book pages = (Book) new AtImagePrinter().getPageable(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB),
                2, new PageFormat(), null, 1.0);
        // Two copies of a single image page give two pages in the Book. The second one is a copy,
        // so it keeps page number 1.
        assertEquals(2, pages.getNumberOfPages());
        AtAbstractPage copy = (AtAbstractPage) pages.getPrintable(1);
        assertEquals(1, copy.getPageNumber());
        assertEquals(0, copy.getPageNumberLocation());
    }

    @Test
    void printableObjectPagesAreCentredWholeNumberedAndWatermarked() throws Throwable {
        // on Letter (imageable 72,72 468 x 648) one fits as it is, one is scaled down, one only fits turned
        Pageable book = new AtPrintableObjectPrinter().getPageable(
                new PrintableObject[] {new Box(), new Box(1000, 1400), new Box(700, 300)}, 0);
        AtAbstractPage first = (AtAbstractPage) book.getPrintable(0);
        first.setWatermark(ImageOutputTest.blueWatermark());
        first.setDrawWatermark(true);
        // Centring on Letter's 468 x 648 area: a 100 x 50 box sits at 72 + (468 - 100) / 2 = 256,
        // 72 + (648 - 50) / 2 = 371. For 1000 x 1400 the scale is min(468/1000, 648/1400), about
        // 0.463, giving about 462 x 648 at x near 75. Turned, 700 x 300 becomes 300 x 700 with
        // scale 648/700, about 0.926, giving about 278 x 648 at x near 167.
        Rectangle[] boxes = {new Rectangle(256, 371, 100, 50), new Rectangle(75, 72, 462, 648),
                new Rectangle(167, 72, 278, 648)};
        for (int i = 0; i < 3; i++) {
            BufferedImage page = AtImageFactory.getImagesForPages(new AtAbstractPage[] {(AtAbstractPage) book.getPrintable(i)})[0];
            // Dark pixels are checked only above y = 721, keeping the page number in the bottom
            // strip out of the object's bounds.
            assertEquals(boxes[i], ImageOutputTest.dark(page, new Rectangle(0, 0, 612, 721)), "object on page " + (i + 1));
            assertFalse(ImageOutputTest.dark(page, new Rectangle(0, 721, 612, 71)).isEmpty(), "number on page " + (i + 1));
        }
        // The point (306, 300) lies above the first box (which starts at y = 371), so the
        // watermark shows there and has to be pure blue.
        assertEquals(0x0000FF, AtImageFactory.getImagesForPages(new AtAbstractPage[] {first})[0].getRGB(306, 300) & 0xFFFFFF);
        // printing the turned page leaves the job's format for the next copy as it was
        book.getPrintable(2).print(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics(), book.getPageFormat(2), 2);
        assertEquals(PageFormat.PORTRAIT, book.getPageFormat(2).getOrientation());

        // on landscape Letter (imageable 72,72 648 x 468) one fits upright, one only fits turned
        AtPrintableObjectPrinter printer = new AtPrintableObjectPrinter();
        PageFormat landscape = new PageFormat();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        printer.setPageFormat(landscape);
        book = printer.getPageable(new PrintableObject[] {new Box(200, 300), new Box(300, 600)}, 0);
        // Landscape area 648 x 468: a 200 x 300 box fits upright at 72 + (648 - 200) / 2 = 296, 72
        // + (468 - 300) / 2 = 156. A 300 x 600 box is too tall (600 > 468), so it is turned to 600
        // x 300 at 72 + (648 - 600) / 2 = 96, 156.
        boxes = new Rectangle[] {new Rectangle(296, 156, 200, 300), new Rectangle(96, 156, 600, 300)};
        for (int i = 0; i < 2; i++) {
            BufferedImage page = AtImageFactory.getImagesForPages(new AtAbstractPage[] {(AtAbstractPage) book.getPrintable(i)})[0];
            assertEquals(boxes[i], ImageOutputTest.dark(page, new Rectangle(0, 0, 792, 541)), "landscape page " + (i + 1));
        }
    }

    @Test
    void printableTextCellRendererDrawsItsTextShrunkIntoTheCell() {
        DefaultPrintableTextCellRenderer renderer = new DefaultPrintableTextCellRenderer(new AtTablePrinter());
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 200);
        renderer.setForeground(Color.black);
        // The cell is 80 x 40 at (100, 50), with wrapping on (true) and zoom 1.0. The text is long
        // enough to need more than one line there.
        renderer.draw(g, null, "some words that need more than one line in this narrow cell", 0, 0, true,
                new Rectangle(100, 50, 80, 40), 1.0);
        // some dark pixels, all of them inside the cell
        Rectangle dark = ImageOutputTest.dark(img, new Rectangle(300, 200));
        assertTrue(new Rectangle(100, 50, 80, 40).contains(dark), dark.toString());
    }

    @Test
    void aStringCellAfterAStyledCellIsDrawnInTheRenderersColourOnATableOnePageWide() throws Throwable {
        JTextPane rich = new JTextPane();
        SimpleAttributeSet red = new SimpleAttributeSet();
        StyleConstants.setBold(red, true);
        StyleConstants.setForeground(red, Color.red);
        rich.getStyledDocument().insertString(0, "RICH red bold", red);
        JTable table = TablePrinterTest.table(3, 3);
        // The styled pane goes in the last column of the first row, so every string cell drawn
        // after it is in a later cell.
        table.setValueAt(rich, 0, 2);
        AtTablePrinter printer = new AtTablePrinter();
        table.setDefaultRenderer(Object.class, new DefaultPrintableTextCellRenderer(printer));
        Pageable pages = printer.getPageable(table, 0);
        // A 3 x 3 table fits on a single page, so everything is checked on one image.
        assertEquals(1, pages.getNumberOfPages());
        BufferedImage page = AtImageFactory.getImagesForPages(new AtAbstractPage[] {(AtAbstractPage) pages.getPrintable(0)})[0];
        // red only in the styled cell (its two lines), none in the string cells of the rows below
        Rectangle reds = ImageOutputTest.pixels(page, new Rectangle(page.getWidth(), page.getHeight()),
                c -> (c >> 16 & 0xFF) - (c & 0xFF) > 100);
        // Red bounds under 40 high keep the red within the styled cell's rows; red in the lower
        // string cells would stretch the bounds further down.
        assertTrue(!reds.isEmpty() && reds.height < 40, reds.toString());
    }

    @Test
    void pdfOfACachedBookOfPrintablesHasEachPageByItsIndexInItsFormat() throws Throwable {
        CachedBook book = new CachedBook();
        PageFormat landscape = new PageFormat();
        Paper paper = new Paper();
        // Paper 500 x 700 with imageable 100,50 300 x 400, turned to landscape, gives a page 700
        // wide. In landscape, the imageable origin is x = 700 - 50 - 400 = 250 and y = 100.
        paper.setSize(500, 700);
        paper.setImageableArea(100, 50, 300, 400);
        landscape.setPaper(paper);
        landscape.setOrientation(PageFormat.LANDSCAPE);
        book.append(new Numbered(), landscape);
        book.append(new Numbered(), new PageFormat());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().printPageable(out, book);
        // Each page prints its own index, so the text shows that the PDF asked for pages by index
        // 0 and 1 rather than repeating one.
        assertEquals(List.of("Page 0\n", "Page 1\n"), pdfPages(out.toByteArray()));
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            assertEquals(700, doc.getPage(0).getMediaBox().getWidth());
        }
        // at the landscape imageable origin (700 - 50 - 400, 100), 10 units down at scale 2
        TextPosition text = textStarts(out.toByteArray(), 0).get(0);
        // The text is drawn at y = 10 under a scale of 2, so its baseline is at 100 + 20 = 120,
        // and x stays at the origin, 250.
        assertEquals(250, text.getXDirAdj(), 0.01);
        assertEquals(120, text.getYDirAdj(), 0.01);
    }

    @Test
    void pdfOfATableOfTextPanesKeepsTheirTextAndGivesEachRowItsHeight() throws Throwable {
        JTextPane one = new JTextPane();
        one.setText("beta");
        JTextPane three = new JTextPane();
        three.setText("gamma\nsecond\nthird");
        JTable table = new JTable(new Object[][] {{"alpha"}, {one}, {three}, {"delta"}}, new Object[] {"Head"});
        table.setDefaultRenderer(Object.class, new DefaultPrintableTextCellRenderer(new AtTablePrinter()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().print(table, out);
        // The pane's text has to be unchanged after printing.
        assertEquals("gamma\nsecond\nthird", three.getText());
        List<Float> y = new ArrayList<>();
        for (TextPosition p : textStarts(out.toByteArray(), 0)) {
            // Only the first letters of alpha, beta, gamma and delta are kept; the other runs
            // start with H, s or t, so y holds the four row starts in order.
            if ("abgd".contains(p.getUnicode())) y.add(p.getYDirAdj());
        }
        // a one-line pane's row is as high as a one-line string's, a three-line one's higher
        assertEquals(y.get(1) - y.get(0), y.get(2) - y.get(1), 0.01);
        assertTrue(y.get(3) - y.get(2) > y.get(2) - y.get(1), y.toString());
    }

    @Test
    void pdfOfACallersSwingPrintablesHoldsTheirTextInsideThePage() throws Throwable {
        PageFormat landscape = new PageFormat();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        // Each printable is run in portrait and in landscape Letter.
        for (PageFormat pf : new PageFormat[] {new PageFormat(), landscape}) {
            JPanel panel = new JPanel();
            panel.add(new JLabel("First label"));
            panel.add(new JLabel("Second label"));
            panel.add(new JButton("Press"));
            panel.setSize(panel.getPreferredSize());
            panel.doLayout();
            JTable table = new JTable(new Object[][] {{"a1", "b1"}, {"a2", "b2"}}, new Object[] {"A", "B"});
            table.setSize(table.getPreferredSize());
            table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
            // Three kinds of caller printable: a panel printed with printAll after translating to
            // the imageable origin, JTable's own Printable, and a bare drawString on a Graphics
            // with no font set.
            Printable[] printables = {(g, f, i) -> {
                g.translate((int) f.getImageableX(), (int) f.getImageableY());
                panel.printAll(g);
                return Printable.PAGE_EXISTS;
            }, table.getPrintable(JTable.PrintMode.NORMAL, null, null), (g, f, i) -> {
                g.drawString("No font set", 100, 100);
                return Printable.PAGE_EXISTS;
            }};
            String[] texts = {"First label,Second label,Press", "A,B,a1,b1,a2,b2", "No font set"};
            for (int p = 0; p < 3; p++) {
                Book book = new Book();
                book.append(printables[p], pf);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new AtPdfPrinter().printPageable(out, book);
                String text = pdfPages(out.toByteArray()).get(0);
                // Each comma-separated part has to appear in the page text.
                for (String part : texts[p].split(",")) assertTrue(text.contains(part), text);
                for (TextPosition t : textStarts(out.toByteArray(), 0)) {
                    // Every run has to start within the page's full width and height in that
                    // orientation.
                    assertTrue(new Rectangle2D.Double(0, 0, pf.getWidth(), pf.getHeight()).contains(t.getXDirAdj(), t.getYDirAdj()));
                }
                try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
                    PDResources res = doc.getPage(0).getResources();
                    // The page has to list at least one font and that font has to load; this also
                    // covers the printable that set no font.
                    assertNotNull(res.getFont(res.getFontNames().iterator().next()));
                }
            }
        }
    }

    @Test
    void pdfOfAScaledPrintableObjectWritesPlainNumbersAndItsPageNumber() throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AtPdfPrinter().printPageable(out,
                new AtPrintableObjectPrinter().getPageable(new PrintableObject[] {new Box(1000, 1400)}, 1));
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            String content = new String(doc.getPage(0).getContents().readAllBytes());
            // The regex looks for a digit, E, an optional minus sign and a digit, as in 1.2E-4.
            // PDF content streams take only plain decimal numbers.
            assertFalse(content.matches("(?s).*\\dE-?\\d.*"), content);
        }
        assertEquals("1", pdfPages(out.toByteArray()).get(0).trim());
    }

    @Test
    void pdfOfARenderedImageHasItsPixelsWhereItsTransformPutsThem() throws Throwable {
        BufferedImage red = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 20, 10);
        byte[] pdf = pdf((page, f, i) -> {
            ((Graphics2D) page).drawRenderedImage(red, new AffineTransform(2, 0, 0, 2, 100, 200));
            return Printable.PAGE_EXISTS;
        });
        assertEquals(new Rectangle(100, 200, 40, 20), reds(pdf, new Rectangle(612, 792)));
    }

    @Test
    void pdfOfAttributedTextKeepsItsSizeAndItsFamilyWhenBold() throws Throwable {
        // Three runs: size 48 alone, the Monospaced family alone, and Monospaced with bold weight.
        Object[][] attributes = {{TextAttribute.SIZE, 48f}, {TextAttribute.FAMILY, "Monospaced"},
                {TextAttribute.FAMILY, "Monospaced", TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD}};
        List<Rectangle> ink = new ArrayList<>();
        for (Object[] a : attributes) {
            AttributedString text = new AttributedString("iiiiiiiiii");
            // Attributes are stored as alternating key and value pairs.
            for (int k = 0; k < a.length; k += 2) text.addAttribute((TextAttribute) a[k], a[k + 1]);
            byte[] pdf = pdf((page, f, i) -> {
                page.setColor(Color.red);
                page.drawString(text.getIterator(), 100, 100);
                return Printable.PAGE_EXISTS;
            });
            ink.add(reds(pdf, new Rectangle(612, 792)));
        }
        // at the default 12 points the text is 9 high; bold Monospaced is as wide as plain
        assertTrue(ink.get(0).height > 30, ink.toString());
        // Bold Monospaced keeps its family when its width is within 3 pixels of the plain run's, a
        // proportional bold face would come out narrower for "i".
        assertEquals(ink.get(1).width, ink.get(2).width, 3, ink.toString());
    }

    @Test
    void pdfOfAPrintableThatClearsItsClipHasItsText() throws Throwable {
        byte[] pdf = pdf((g, f, i) -> {
            // Clearing the clip must not drop text drawn after it.
            g.setClip(null);
            g.drawString("Cleared", 100, 100);
            return Printable.PAGE_EXISTS;
        });
        assertEquals("Cleared", pdfPages(pdf).get(0).trim());
    }

    @Test
    void pdfOfALineDrawnAfterAClipChangeKeepsItsColour() throws Throwable {
        // Red line, then a clip change, then a blue fill, then red again. The second line only
        // shows red if the colour is set again after the clip change.
        byte[] pdf = pdf((g, f, i) -> {
            g.setColor(Color.red);
            g.drawLine(100, 100, 300, 100);
            g.setClip(50, 50, 400, 400);
            g.setColor(Color.blue);
            g.fillRect(100, 150, 50, 50);
            g.setColor(Color.red);
            g.drawLine(100, 300, 300, 300);
            return Printable.PAGE_EXISTS;
        });
        // the clip change writes Q, which resets both colours; the second line is still red
        assertFalse(reds(pdf, new Rectangle(0, 250, 612, 100)).isEmpty());
    }

    /** A white image of the default page's size. */
    private static BufferedImage blankPage() {
        BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        return img;
    }

    @Test
    void anEmptyElementPageDrawsNothing() {
        BufferedImage img = blankPage();
        // A page with no elements must leave the white page white.
        new ElementPage(new PageFormat()).draw(img.getGraphics());
        assertTrue(ImageOutputTest.dark(img, new Rectangle(612, 792)).isEmpty());
    }

    @Test
    void aBandLeavesOutAComponentThatIsNotDisplayable() {
        // The label is never put in a shown window, so it is not displayable.
        JLabel label = new JLabel("not shown");
        label.setSize(80, 20);
        PrintBand band = new PrintBand(new PageFormat());
        // forceAddElement puts the component on the band directly; band.draw must then leave it
        // out, and the page stays white.
        band.forceAddElement(new ComponentDescriptor(label, 3, AtElement.DEFAULT_FONT,
                AtElement.getFontMetrics(AtElement.DEFAULT_FONT), new SimpleAttributeSet()));
        BufferedImage img = blankPage();
        band.draw(img.getGraphics());
        assertTrue(ImageOutputTest.dark(img, new Rectangle(612, 792)).isEmpty());
    }

    @Test
    void textTriedOnABandAlreadyPastItsWidthGoesWholeToTheNextBand() {
        Font font = AtElement.DEFAULT_FONT;
        FontMetrics fm = AtElement.getFontMetrics(font);
        PrintBand band = new PrintBand(new PageFormat());
        // A 500-wide image already exceeds the 468-unit imageable width of Letter, so the band has
        // no room left.
        band.forceAddElement(new ImageDescriptor(new BufferedImage(500, 10, BufferedImage.TYPE_INT_RGB), 2, font, fm,
                new SimpleAttributeSet(), false));
        TextDescriptor text = new TextDescriptor("two words", 1, font, fm, new SimpleAttributeSet());
        text.addStyle("Font", font);
        // A null source with the same descriptor as target means nothing was placed on this band
        // and the whole text moves on.
        ElementPair pair = band.tryAddElement(text);
        assertNull(pair.source);
        assertSame(text, pair.target);
    }

    @Test
    void anImageDescriptorGivenAnImageIconIsCopiedWithItsImage() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        ImageDescriptor d = new ImageDescriptor(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), 2,
                AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), new SimpleAttributeSet(), false);
        // Setting an ImageIcon must carry its image into copies: newInstance has to return the
        // very image the icon was built from.
        d.setValue(new ImageIcon(image));
        assertSame(image, d.newInstance().getValue());
    }

    /** Draws "Page " and its index at its imageable origin, scaled by 2; two pages. */
    static class Numbered implements Printable, Serializable {
        public int print(Graphics g, PageFormat pf, int index) {
            // Indexes 0 and 1 exist; anything higher ends the document at two pages.
            if (index > 1) return NO_SUCH_PAGE;
            Graphics2D g2 = (Graphics2D) g;
            g2.setFont(new Font("Serif", Font.PLAIN, 10));
            // Translating first and then scaling means the baseline at y = 10 lands 20 units below
            // the imageable origin.
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.scale(2, 2);
            g2.drawString("Page " + index, 0, 10);
            return PAGE_EXISTS;
        }
    }

    /** A black printable object, 100 x 50 unless sized, that counts its drawings. */
    static class Box implements PrintableObject {
        /**
         * Counts calls to draw, so a test can tell how many times a page drew this box.
         */
        int drawn;
        int w = 100;
        int h = 50;

        Box() {
        }

        Box(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public void draw(Graphics g) {
            // Fills from 0,0 to its own size; the page decides where and at what scale that ends
            // up.
            drawn++;
            g.setColor(Color.black);
            g.fillRect(0, 0, w, h);
        }

        /**
         * Always true, so the page scales the box down, or turns it, when it does not fit.
         */
        public boolean isFitToPage() {
            return true;
        }

        public Rectangle2D.Double getBounds() {
            return new Rectangle2D.Double(0, 0, w, h);
        }

        public int getPageBreakRule() {
            // Every box gives the same break rule, HORIZONTAL_BREAK.
            return HORIZONTAL_BREAK;
        }
    }
}
