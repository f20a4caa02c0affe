/*
 * Drives a real preview window that AtGenericPrinter.preview opens on the event thread. Each test
 * presses the pane's buttons by action command, sets its fields, or dispatches mouse and window
 * events, then checks the page label, the zoom, the files written or the rendered pixels. Each
 * dialog that an action opens is answered through TestSupport.answer, which is set up before the
 * press that opens it. Every test starts from a fresh 120-line book, and the window is disposed
 * afterwards.
 */
package com.selnorio.print;

import static com.selnorio.print.TestSupport.answer;
import static com.selnorio.print.TestSupport.find;
import static com.selnorio.print.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.print.watermark.WatermarkProducer;
import com.selnorio.swing.AtPrinterSelectionFrame;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.swing.PageSelectionDialog;
import com.selnorio.utils.AtCommonResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preview window's controls, pressed through the pane's own buttons and handlers. */
class PreviewTest {
    /**
     * A fresh directory for each test, used for the PDF and PNG exports.
     */
    @TempDir
    File dir;
    AtGenericPrinter printer;
    /**
     * Reassigned by the tests that reopen the preview, so close disposes the newest window.
     */
    AtPreviewFrame pane;

    /** A printer's preview of 120 lines (three pages at 100 %), in a window of the printer's size. */
    @BeforeEach
    void open() throws Throwable {
        AtBook book = new AtBook();
        for (int i = 1; i <= 120; i++) book.append("Line " + i + " of the preview\n");
        printer = new AtGenericPrinter();
        // The window takes this size; the help test checks it as 640x480.
        printer.setPreviewPaneSize(new Dimension(640, 480));
        // preview builds Swing components, so it runs on the event thread; the window is read back
        // afterwards.
        onEdt(() -> printer.preview(book, null));
        pane = printer.getPreviewWindow();
    }

    @AfterEach
    void close() throws Throwable {
        onEdt(() -> pane.getFrame().dispose());
    }

    void press(String command) throws Throwable {
        // doClick fires the listeners synchronously on the event thread, so press returns only
        // after the action has finished, including any modal dialog it opened.
        onEdt(() -> find(pane, AbstractButton.class, b -> command.equals(b.getActionCommand())).doClick());
    }

    String shown() {
        return pane.getPageNumberDisplayLabel().getText() + " of " + pane.getTotalPagesDisplayLabel().getText();
    }

    @Test
    void nextPreviousAndGoToMoveThroughThePagesAndClampTheNumber() throws Throwable {
        assertEquals("1 of 3", shown());
        press(AtPreviewPane.NEXT_CMD);
        assertEquals("2 of 3", shown());
        press(AtPreviewPane.PREVIOUS_CMD);
        assertEquals(0, pane.getDisplayedPageIndex());
        assertFalse(pane.previous.isEnabled());
        // 99 is past the end and is clamped to the last page, 3; 0 below is clamped to page 1.
        pane.pageField.setText("99");
        press(AtPreviewPane.GO_CMD);
        assertEquals("3 of 3", shown());
        assertFalse(pane.next.isEnabled());
        pane.pageField.setText("0");
        press(AtPreviewPane.GO_CMD);
        assertEquals("1 of 3", shown());
    }

    @Test
    void goWithAnEmptyPageFieldStaysOnThePage() throws Throwable {
        press(AtPreviewPane.NEXT_CMD);
        pane.pageField.setText("");
        press(AtPreviewPane.GO_CMD);
        assertEquals("2 of 3", shown());
        // The cursor must be back to the default even when Go had nothing to do.
        assertEquals(Cursor.DEFAULT_CURSOR, pane.getFrame().getCursor().getType());
    }

    @Test
    void anEmptyBookOpensAPreviewOfNoPages() throws Throwable {
        onEdt(() -> {
            // The first window is disposed before the second opens, because close only disposes
            // the window held in pane.
            pane.getFrame().dispose();
            printer.preview(new AtBook(), null);
        });
        pane = printer.getPreviewWindow();
        // A book with no pages still opens a showing window.
        assertEquals(0, pane.getPageCount());
        assertTrue(pane.getFrame().isShowing());
    }

    @Test
    void thumbnailsHideShowAndAClickShowsThatPage() throws Throwable {
        // The first press removes the thumbnail pane from the split; the second puts back the same
        // scroll pane.
        press(AtPreviewPane.THUMBNAILS_CMD);
        assertNull(pane.getSplitPane().getLeftComponent());
        press(AtPreviewPane.THUMBNAILS_CMD);
        assertSame(pane.getThumbnailViewScrollPane(), pane.getSplitPane().getLeftComponent());
        clickThumbnail(2);
        assertEquals("3 of 3", shown());
    }

    void clickThumbnail(int index) throws Throwable {
        Rectangle r = pane.getThumbnails()[index].bbox;
        Component view = pane.getThumbnailViewScrollPane().getViewport().getView();
        // A single click 2 pixels inside the thumbnail's box, sent straight to the thumbnail view
        // on the event thread.
        onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false)));
    }

    @Test
    void zoomRepaginatesAtTheNewZoom() throws Throwable {
        AtAbstractPage first = pane.getPageAt(0);
        onEdt(() -> pane.percentCombo.setSelectedIndex(12)); // 200 %
        assertEquals(200, printer.getZoomPercent(), 1e-9);
        // At 200 % the same 120 lines need more than three pages.
        assertTrue(pane.getPageCount() > 3);
        assertEquals("1 of " + pane.getPageCount(), shown());
        press(AtPreviewPane.FULL_SCREEN_CMD);
        assertEquals(100, printer.getZoomPercent(), 1e-9);
        assertEquals("1 of 3", shown());
        // Full screen lays the pages out again, so page 0 is a new object.
        assertNotSame(first, pane.getPageAt(0));
        for (int i = 0; i < 3; i++) press(AtPreviewPane.ZOOMIN_CMD);
        // Three zoom-ins from 100 give 115, so each step adds 5.
        assertEquals(115, printer.getZoomPercent(), 1e-9);
        // the combo shows the entry nearest to the zoom the pages are laid out at
        assertEquals("125%", pane.percentCombo.getSelectedItem().toString());
        press(AtPreviewPane.ZOOMOUT_CMD);
        assertEquals(110, printer.getZoomPercent(), 1e-9);
        // At 110 the entry 100% is 10 away and 125% is 15 away, so 100% is shown. At 115 the
        // distances were 15 and 10, which gave 125%.
        assertEquals("100%", pane.percentCombo.getSelectedItem().toString());
    }

    @Test
    void zoomKeepsTheTablesOfTheBook() throws Throwable {
        AtBook book = new AtBook();
        // A book holding only a table; its page count must grow at 200 %, showing the table
        // survives the new layout.
        book.append(TablePrinterTest.table(60, 3));
        onEdt(() -> {
            pane.getFrame().dispose();
            printer.preview(book, null);
        });
        pane = printer.getPreviewWindow();
        int pages = pane.getPageCount();
        onEdt(() -> pane.percentCombo.setSelectedIndex(12)); // 200 %
        assertTrue(pane.getPageCount() > pages);
    }

    @Test
    void printPrintsThePagesOfTheRangeOnThePrinterChosenInTheSelectionDialog() throws Throwable {
        TestSupport.listPrinter();
        // The print output captured from earlier tests is cleared, so the page count covers only
        // this print.
        TestSupport.PRINTED.reset();
        pane.printField.setText("2-3");
        // The printer selection frame is answered with its Print button and no other change.
        answer(w -> w instanceof AtPrinterSelectionFrame, null, "Print");
        press(AtPreviewPane.PRINT_CMD);
        // The range 2-3 gives exactly two PostScript pages.
        assertEquals(2, TestSupport.postScriptPages(TestSupport.PRINTED.toByteArray()));
    }

    @Test
    void aRangeOfADashAloneGivesTheRangeMessage() throws Throwable {
        // A dash with no page number on either side.
        pane.printField.setText("-");
        String message = AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG");
        Timer shown = answer(w -> find(w, JLabel.class, l -> message.equals(l.getText())) != null, null, "OK");
        press(AtPreviewPane.PRINT_CMD);
        assertFalse(shown.isRunning());
        assertEquals(Cursor.DEFAULT_CURSOR, pane.getFrame().getCursor().getType());
    }

    @Test
    void aRangeWithAStrayMarkGivesTheIllegalCharactersMessage() throws Throwable {
        // The semicolon is not a range character. The PNG export reaches the range check by
        // answering its setup dialog with a file and the print-range mode; startsWith("Pages")
        // matches only that radio button.
        pane.printField.setText("1;3");
        answer(w -> w instanceof ImageOutputSetupDialog, w -> {
            find(w, JTextField.class, f -> true).setText(new File(dir, "shot.png").getPath());
            find(w, JRadioButton.class, b -> b.getText().startsWith("Pages")).setSelected(true);
        }, "OK");
        String message = AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS");
        Timer shown = answer(w -> find(w, JLabel.class, l -> message.equals(l.getText())) != null, null, "OK");
        press(AtPreviewPane.PNG_CMD);
        assertFalse(shown.isRunning());
        assertEquals(Cursor.DEFAULT_CURSOR, pane.getFrame().getCursor().getType());
    }

    @Test
    void pdfOfAnInvalidRangeGivesTheRangeMessageAndWritesNoFile() throws Throwable {
        pane.printField.setText("-");
        Timer chooser = answer(w -> find(w, JFileChooser.class, c -> true) != null,
                w -> find(w, JFileChooser.class, c -> true).setSelectedFile(new File(dir, "out")), "Select");
        String message = AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG");
        Timer shown = answer(w -> find(w, JLabel.class, l -> message.equals(l.getText())) != null, null, "OK");
        press(AtPreviewPane.PDF_CMD);
        // Stopped after the press so it cannot answer a chooser in a later test.
        chooser.stop();
        assertFalse(shown.isRunning());
        // The chosen name "out" would be written as out.pdf, as the next test shows.
        assertFalse(new File(dir, "out.pdf").exists());
    }

    @Test
    void pdfWritesThePagesOfTheRangeToTheChosenFile() throws Throwable {
        pane.printField.setText("2-3");
        answer(w -> find(w, JFileChooser.class, c -> true) != null,
                w -> find(w, JFileChooser.class, c -> true).setSelectedFile(new File(dir, "out")), "Select");
        press(AtPreviewPane.PDF_CMD);
        String pdf = new String(Files.readAllBytes(new File(dir, "out.pdf").toPath()), "ISO-8859-1");
        // The newline in the pattern excludes "/Type /Pages", so only page objects are counted.
        assertEquals(2, pdf.split("/Type /Page\n", -1).length - 1);
    }

    @Test
    void pngWritesOneImagePerPageOfTheRange() throws Throwable {
        pane.printField.setText("1,3-"); // "3-" is page 3
        answer(w -> w instanceof ImageOutputSetupDialog, w -> {
            find(w, JTextField.class, f -> true).setText(new File(dir, "shot.png").getPath());
            find(w, JRadioButton.class, b -> b.getText().startsWith("Pages")).setSelected(true);
        }, "OK");
        press(AtPreviewPane.PNG_CMD);
        // Files are numbered by their order in the export, not by page number: page 3 is the
        // second image, shot2.png, and no shot3.png is written.
        assertFalse(new File(dir, "shot3.png").exists());
        BufferedImage png = ImageIO.read(new File(dir, "shot2.png"));
        BufferedImage page3 = AtImageFactory.getImagesForPages(new AtAbstractPage[] {pane.getPageAt(2)})[0];
        // The exported image must match, pixel for pixel, the factory's rendering of page index 2.
        assertArrayEquals(pixels(page3), pixels(png));
    }

    static int[] pixels(BufferedImage img) {
        // All pixels in row-major order, with the scan size equal to the width.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    void watermarkIsDrawnOnTheChosenPagesOnly() throws Throwable {
        int[] before1 = render(0), before2 = render(1);
        answer(w -> find(w, WatermarkProducer.class, p -> true) != null, null, "OK");
        // Index 1 in the selection list is the second page, so only that page gets the watermark.
        answer(w -> w instanceof PageSelectionDialog, w -> find(w, JList.class, l -> true).setSelectedIndex(1), "OK");
        press(AtPreviewPane.WATERMARK_CMD);
        assertArrayEquals(before1, render(0));
        assertFalse(Arrays.equals(before2, render(1)));
    }

    @Test
    void zoomKeepsTheWatermarkOnTheChosenPagesOnly() throws Throwable {
        int[] before1 = render(0), before2 = render(1);
        answer(w -> find(w, WatermarkProducer.class, p -> true) != null, null, "OK");
        answer(w -> w instanceof PageSelectionDialog, w -> find(w, JList.class, l -> true).setSelectedIndex(1), "OK");
        press(AtPreviewPane.WATERMARK_CMD);
        // Zooming in and out lays the pages out again; the new pages must still carry the
        // watermark on the second page only.
        press(AtPreviewPane.ZOOMIN_CMD);
        press(AtPreviewPane.ZOOMOUT_CMD);
        assertArrayEquals(before1, render(0));
        assertFalse(Arrays.equals(before2, render(1)));
    }

    /** The page as the preview, printing and the image exports draw it (page.draw). */
    int[] render(int page) throws Throwable {
        return pixels(AtImageFactory.getImagesForPages(new AtAbstractPage[] {pane.getPageAt(page)})[0]);
    }

    @Test
    void aVetoingListenerStopsTheAction() throws Throwable {
        List<String> seen = new ArrayList<>();
        // The listener records each command and vetoes it by throwing, so no action may take
        // effect.
        pane.addReportActionListener(e -> {
            seen.add(e.getActionCommand());
            throw new AtUserActionVetoException();
        });
        press(AtPreviewPane.NEXT_CMD);
        clickThumbnail(2);
        onEdt(() -> pane.percentCombo.setSelectedIndex(12));
        // Next, the thumbnail click and the zoom change were all vetoed: page 1, 100 %, and the
        // thumbnail view still visible.
        assertEquals("1 of 3", shown());
        assertEquals(100, printer.getZoomPercent(), 1e-9);
        assertTrue(pane.getThumbnailViewScrollPane().getViewport().getView().isVisible());
        // The combo's change reaches the listeners under Swing's own "comboBoxChanged" command.
        assertEquals(List.of(AtPreviewPane.NEXT_CMD, AtPreviewPane.THUMBNAIL_SELECTION_CMD, "comboBoxChanged"), seen);
    }

    @Test
    void helpOpensAndTheWindowHasThePrinterSizeAndClosingRunsDestroy() throws Throwable {
        press(AtPreviewPane.HELP_CMD);
        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE");
        // The help window is found among the showing frames by its localized title.
        Frame help = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && title.equals(f.getTitle())).findFirst().get();
        help.dispose();
        assertEquals(new Dimension(640, 480), pane.getFrame().getSize());
        // Zoom and copies are changed so the close can be seen to reset them to 100 and 1.
        printer.setZoomPercent(150);
        printer.setCopies(3);
        onEdt(() -> pane.getFrame().dispatchEvent(new WindowEvent(pane.getFrame(), WindowEvent.WINDOW_CLOSING)));
        // WINDOW_CLOSING disposes the frame, so it is no longer displayable.
        assertFalse(pane.getFrame().isDisplayable());
        assertEquals(100, printer.getZoomPercent(), 1e-9);
        assertEquals(1, printer.getCopies());
    }
}
