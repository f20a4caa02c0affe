/*
 * Drives the TIFF viewer frame and dialog through their own buttons, menu items, key and mouse
 * events, and checks pages, zoom, history, printing and saving. Before any test runs, three
 * solid-colour TIFFs are written into a temporary directory, and user.home is pointed there so the
 * viewer's saved settings land in it. Windows are opened through frame() and are disposed after
 * each test, when the settings file is also deleted. Loading runs apart from the click that starts
 * it, so tests poll with waitFor. Each dialog is answered by a TestSupport timer that is set up
 * before the click that opens it.
 */
package com.selnorio.print;

import static com.selnorio.print.TestSupport.answer;
import static com.selnorio.print.TestSupport.find;
import static com.selnorio.print.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.licensing.LicenseInfo;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.HelpDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The TIFF viewer's jobs, driven through the frame's and the dialog's own buttons and menus. */
class TiffViewerTest {
    /**
     * Page i of each test TIFF is filled with COLORS[i], so a pixel's colour tells which page is
     * shown.
     */
    private static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private static String oldHome;
    /**
     * The directory is static, so it is shared by every test in the class and also serves as
     * user.home.
     */
    @TempDir
    static File home;
    private static File threePages;
    private static File twoPages;
    private static File onePage;
    /**
     * JUnit makes a new instance for each test, so this list holds only the windows of the running
     * test.
     */
    private final List<Window> opened = new ArrayList<>();

    @BeforeAll
    static void writeTiffsAndMoveHome() throws Exception {
        // user.home is switched before any frame exists, so every frame reads and writes its
        // settings in the temporary directory.
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        // size() assumes the 120 by 160 pages of this file; two.tif is wider than tall, and
        // one.tif is small.
        threePages = tiff("three.tif", 3, 120, 160);
        twoPages = tiff("two.tif", 2, 200, 100);
        onePage = tiff("one.tif", 1, 50, 50);
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", oldHome);
    }

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> opened.forEach(Window::dispose));
        // Deleting the file means the next test starts with no saved bounds or address history.
        new File(home, ".smartjprint_tiff_properties").delete();
    }

    /** A TIFF whose page i is filled with COLORS[i]. */
    private static File tiff(String name, int pages, int w, int h) throws Exception {
        File f = new File(home, name);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
            writer.setOutput(out);
            // The writer needs prepareWriteSequence before writeToSequence and endWriteSequence
            // after it to produce one multi-page file; try-with-resources then closes the stream.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < pages; i++) {
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.setColor(COLORS[i]);
                g.fillRect(0, 0, w, h);
                writer.writeToSequence(new IIOImage(img, null, null), null);
            }
            writer.endWriteSequence();
        }
        return f;
    }

    private AtTiffViewFrame frame() throws Exception {
        // The one-element array carries the frame out of the lambda, which cannot assign a local
        // variable.
        AtTiffViewFrame[] f = new AtTiffViewFrame[1];
        onEdt(() -> {
            f[0] = new AtTiffViewFrame();
            f[0].setVisible(true);
        });
        opened.add(f[0]);
        return f[0];
    }

    private static AtTiffViewPane pane(Window w) {
        return find(w, AtTiffViewPane.class, p -> true);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // The loop polls up to 200 times at 50 ms, about 10 seconds, and then asserts the
        // condition.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        // The empty task runs after events already queued on the event thread, so updates posted
        // by a finished load are applied before the test reads the UI.
        onEdt(() -> { });
    }

    private static void waitPages(AtTiffViewPane pane, int count) throws Exception {
        waitFor(() -> pane.getPageCount() == count);
    }

    private static AbstractButton button(Component c, String command) {
        // Buttons are found by action command, which the pane exposes as constants, and not by
        // their text.
        return find(c, AbstractButton.class, b -> command.equals(b.getActionCommand()));
    }

    private static JMenuItem menuItem(JMenuBar bar, String text) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            // Only the direct items of each top-level menu are searched; items inside submenus are
            // not.
            for (Component c : bar.getMenu(m).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
            }
        }
        return null;
    }

    private static void click(AbstractButton b) throws Exception {
        assertNotNull(b);
        // invokeAndWait returns after doClick's action listeners have run on the event thread.
        onEdt(b::doClick);
    }

    /** Answers the file chooser that shows next with the file. */
    private static void choose(File f) {
        // The chooser is modal, so the answer must be set up before the click that opens it; the
        // timer then selects the file and presses "Select".
        answer(w -> find(w, JFileChooser.class, c -> true) != null,
                w -> find(w, JFileChooser.class, c -> true).setSelectedFile(f), "Select");
    }

    private static String url(File f) {
        try {
            return f.toURI().toURL().toString();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Component pageView(Window w) {
        // The page view is found by its simple class name.
        return find(w, JComponent.class, c -> c.getClass().getSimpleName().equals("PageView"));
    }

    @Test
    void opensFromFileAddressAndBytesBrowsesAndShowsThumbnails() throws Exception {
        AtTiffViewFrame frame = frame();
        AtTiffViewPane pane = pane(frame);
        choose(threePages);
        click(button(frame, AtTiffViewPane.OPEN_TIFF_CMD));
        waitPages(pane, 3);
        // (60, 80) is the centre of a 120 by 160 page, and red means page 0 is shown.
        assertEquals(Color.RED.getRGB(), pane.getPageAsImage().getRGB(60, 80));
        JComboBox<?> address = find(frame, JComboBox.class, JComboBox::isEditable);
        // The opened file's URL becomes the first entry of the editable address combo.
        waitFor(() -> url(threePages).equals(address.getItemAt(0)));

        click(button(frame, AtTiffViewPane.NEXT_CMD));
        assertEquals(1, pane.getDisplayedPageIndex());
        click(button(frame, AtTiffViewPane.PREVIOUS_CMD));
        assertEquals(0, pane.getDisplayedPageIndex());
        // The page-number field is the first component of the Go button's parent.
        JTextField pageField = (JTextField) button(frame, AtTiffViewPane.GO_CMD).getParent().getComponent(0);
        // The number typed counts pages from 1, so "3" shows index 2, the blue page.
        onEdt(() -> pageField.setText("3"));
        click(button(frame, AtTiffViewPane.GO_CMD));
        assertEquals(Color.BLUE.getRGB(), pane.getPageAsImage().getRGB(60, 80));

        // the loader draws every thumbnail; a click on one shows its page
        waitFor(() -> ((BufferedImage) pane.getThumbnails()[1].icon).getRGB(30, 40) == Color.GREEN.getRGB());
        Component thumbnails = find(frame, JComponent.class, c -> c.getClass().getSimpleName().equals("ThumbnailsView"));
        Rectangle box = pane.getThumbnails()[1].bbox;
        // The click lands 5 pixels inside the bounding box of thumbnail 1.
        onEdt(() -> thumbnails.dispatchEvent(new MouseEvent(thumbnails, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 5, box.y + 5, 1, false)));
        assertEquals(1, pane.getDisplayedPageIndex());
        JSplitPane split = find(frame, JSplitPane.class, x -> true);
        // The thumbnails button toggles: the first click empties the split pane's left side, and
        // the second puts the thumbnails view back.
        click(button(frame, AtTiffViewPane.THUMBNAILS_CMD));
        assertNull(split.getLeftComponent());
        click(button(frame, AtTiffViewPane.THUMBNAILS_CMD));
        assertTrue(((Container) split.getLeftComponent()).isAncestorOf(thumbnails));

        // a file: address typed into the address combo, opened with ENTER; its page 1 is wide
        JTextField typed = (JTextField) address.getEditor().getEditorComponent();
        onEdt(() -> {
            typed.setText(url(twoPages));
            KeyEvent enter = new KeyEvent(typed, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
            // The ENTER release is passed straight to the editor's key listeners, which start the
            // load.
            for (KeyListener l : typed.getKeyListeners()) l.keyReleased(enter);
        });
        waitPages(pane, 2);
        assertEquals(0, pane.getDisplayedPageIndex());
        // (198, 98) is inside only a 200 by 100 page, so it shows that the wide file is loaded.
        assertEquals(Color.RED.getRGB(), pane.getPageAsImage().getRGB(198, 98));

        frame.showTiff(Files.readAllBytes(onePage.toPath()));
        waitPages(pane, 1);
        assertEquals(3, pane.getInputType());
        assertEquals(Color.RED.getRGB(), pane.getPageAsImage().getRGB(40, 40));
    }

    /** The page view's size at a zoom: the printable area (119 x 159 for a 120 x 160 image) plus a margin of 20. */
    private static Dimension size(double zoom) {
        return new Dimension((int) (119 * zoom) + 20, (int) (159 * zoom) + 20);
    }

    @Test
    void rotatesZoomsAndFits() throws Exception {
        AtTiffViewFrame frame = frame();
        AtTiffViewPane pane = pane(frame);
        frame.showTiff(threePages);
        waitPages(pane, 3);
        Component view = pageView(frame);
        // At zoom 1.1 the size is (int) 130.9 + 20 = 150 by (int) 174.9 + 20 = 194; at zoom 1 it
        // is 139 by 179.
        assertEquals(size(1), view.getPreferredSize());
        click(button(frame, AtTiffViewPane.ROTATE_PAGE_CLOCKWISE_CMD));
        // A quarter turn swaps the view's width and height, and turning back restores them.
        assertEquals(new Dimension(size(1).height, size(1).width), view.getPreferredSize());
        click(button(frame, AtTiffViewPane.ROTATE_PAGE_ANTICLOCKWISE_CMD));
        assertEquals(size(1), view.getPreferredSize());

        click(menuItem(frame.getJMenuBar(), "Zoom in"));
        // Zoom steps by 0.1: one zoom-in gives 1.1, two zoom-outs from there give 0.9, and full
        // screen restores 1.
        assertEquals(size(1.1), view.getPreferredSize());
        click(button(frame, AtTiffViewPane.ZOOMOUT_CMD));
        click(button(frame, AtTiffViewPane.ZOOMOUT_CMD));
        assertEquals(size(0.9), view.getPreferredSize());
        click(button(frame, AtTiffViewPane.FULL_SCREEN_CMD));
        assertEquals(size(1), view.getPreferredSize());

        JComboBox<?> percent = find(frame, JComboBox.class, c -> !c.isEditable());
        assertTrue(percent.isShowing());
        onEdt(() -> percent.setSelectedIndex(12)); // 200 %
        assertEquals(size(2), view.getPreferredSize());
        // the page is drawn at the zoom, not only its canvas
        assertEquals(Color.RED.getRGB(), pane.getPageAsImage().getRGB(235, 315));

        // The scroller is two levels above the view, and the fit sizes are computed from its width
        // and height.
        Component scroller = view.getParent().getParent();
        // fitting scales the page (122 x 162 with its margin) to the view less 20 on each side
        click(menuItem(frame.getJMenuBar(), "Fit to width"));
        // For example, a scroller 284 wide gives (284 - 40) / 122 = 2.0, so the view takes
        // size(2).
        assertEquals(size((scroller.getWidth() - 40) / 122f), view.getPreferredSize());
        click(menuItem(frame.getJMenuBar(), "Fit to height"));
        Dimension byHeight = size((scroller.getHeight() - 40) / 162f);
        assertEquals(byHeight, view.getPreferredSize());
        click(button(frame, AtTiffViewPane.ZOOMIN_CMD));
        click(button(frame, AtTiffViewPane.FIT_TO_PAGE_CMD));
        // After a zoom-in, fit to page gives the same size as fit to height, so in this window the
        // page is limited by height.
        assertEquals(byHeight, view.getPreferredSize());
    }

    @Test
    void keepsHistoryAndWindowBetweenRunsEditsTheListAndSavesOnClose() throws Exception {
        AtTiffViewFrame first = frame();
        AtTiffViewPane pane = pane(first);
        onEdt(() -> first.setBounds(30, 40, 700, 450));
        first.showTiff(threePages);
        waitPages(pane, 3);
        first.showTiff(twoPages);
        waitPages(pane, 2);
        first.showTiff(onePage);
        waitPages(pane, 1);
        JComboBox<?> combo = find(first, JComboBox.class, c -> c.isEditable());
        // Three opened files give three history entries.
        waitFor(() -> combo.getItemCount() == 3);
        Rectangle[] bounds = new Rectangle[2];
        onEdt(() -> {
            bounds[0] = first.getBounds();
            // Closing through WINDOW_CLOSING both saves the settings and disposes the frame, as
            // the next assertion shows.
            first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(first.isDisplayable());

        // the next run takes the bounds and the history from the preferences in user.home
        AtTiffViewFrame[] next = new AtTiffViewFrame[1];
        onEdt(() -> {
            next[0] = new AtTiffViewFrame();
            // The bounds are read before the frame is shown, so they come from the constructor
            // restoring the saved settings.
            bounds[1] = next[0].getBounds();
            next[0].setVisible(true);
        });
        AtTiffViewFrame second = next[0];
        opened.add(second);
        assertEquals(bounds[0], bounds[1]);
        assertEquals(new Dimension(700, 450), bounds[1].getSize());
        JComboBox<?> history = find(second, JComboBox.class, c -> c.isEditable());
        // The history lists the most recently opened file first.
        assertEquals(url(onePage), history.getItemAt(0));
        assertEquals(url(twoPages), history.getItemAt(1));
        assertEquals(url(threePages), history.getItemAt(2));

        // Edit URL list: remove the first address
        answer(w -> w instanceof AtURLEditDialog, w -> {
            JList<?> list = find(w, JList.class, l -> true);
            list.setSelectedIndex(0);
            // Index 0, the newest address, is removed before OK is pressed.
            find(w, AbstractButton.class, b -> "Remove".equals(b.getText())).doClick();
        }, "OK");
        click(button(second, AtTiffViewPane.EDIT_URL_LIST_CMD));
        assertEquals(2, history.getItemCount());
        assertEquals(url(twoPages), history.getItemAt(0));
    }

    @Test
    void printsThePageRange() throws Exception {
        AtTiffViewFrame frame = frame();
        AtTiffViewPane pane = pane(frame);
        frame.showTiff(threePages);
        waitPages(pane, 3);
        // The range field shows "1-3" by default for a three-page file and is found by that text.
        JTextField range = find(frame, JTextField.class, t -> t.getText().equals("1-3"));
        onEdt(() -> range.setText("2-3"));
        // The printer is listed once per run, so PRINTED is emptied before each print.
        TestSupport.listPrinter();
        TestSupport.PRINTED.reset();
        // the fit question, then the JDK's print and page dialogs
        TestSupport.press("Yes");
        TestSupport.press("Print");
        TestSupport.press("OK");
        click(button(frame, AtTiffViewPane.PRINT_CMD));
        // This polls up to 10 seconds until two PostScript page markers appear for pages 2 and 3.
        for (int i = 0; i < 100 && TestSupport.postScriptPages(TestSupport.PRINTED.toByteArray()) < 2; i++) Thread.sleep(100);
        assertEquals(2, TestSupport.postScriptPages(TestSupport.PRINTED.toByteArray()));
    }

    /** The paper's width and height in the last page size the printed PostScript sets. */
    private static String[] printedPaper() {
        String ps = new String(TestSupport.PRINTED.toByteArray(), StandardCharsets.ISO_8859_1);
        // "/PageSize [" is 11 characters long, so the substring starts at the width; the numbers
        // up to "]" are split on the space.
        String size = ps.substring(ps.lastIndexOf("/PageSize [") + 11);
        return size.substring(0, size.indexOf(']')).split(" ");
    }

    /** Landscape chosen in the page dialog turns the page, not the paper: printCurrentPage(true), then the Print button. */
    @Test
    void printsLandscapeOnUprightPaper() throws Exception {
        AtTiffViewFrame frame = frame();
        AtTiffViewPane pane = pane(frame);
        frame.showTiff(threePages);
        waitPages(pane, 3);
        TestSupport.listPrinter();
        for (int path = 0; path < 2; path++) {
            TestSupport.PRINTED.reset();
            TestSupport.press("Yes");
            TestSupport.press("Print");
            answer(w -> find(w, JRadioButton.class, r -> r.getText().equals("Landscape")) != null,
                    w -> find(w, JRadioButton.class, r -> r.getText().equals("Landscape")).doClick(), "OK");
            if (path == 0) {
                // Path 0 calls the pane directly, and path 1 goes through the Print button and
                // waits for all three pages.
                pane.printCurrentPage(true);
            } else {
                click(button(frame, AtTiffViewPane.PRINT_CMD));
                for (int i = 0; i < 100 && TestSupport.postScriptPages(TestSupport.PRINTED.toByteArray()) < 3; i++) Thread.sleep(100);
            }
            String[] paper = printedPaper();
            // A width smaller than the height means the paper stayed upright.
            assertTrue(Double.parseDouble(paper[0]) < Double.parseDouble(paper[1]), String.join(" x ", paper));
        }
    }

    /** loadDocument waits for its own load, and returns when that load fails (its error answered). */
    @Test
    void loadDocumentReturnsWhenTheFileFailsToLoad() throws Exception {
        AtTiffViewPane pane = pane(frame());
        File bad = new File(home, "bad.tif");
        // Three bytes are not a readable TIFF, so the load fails and shows an error that is
        // answered with OK.
        Files.write(bad.toPath(), new byte[] {1, 2, 3});
        TestSupport.press("OK");
        // The preemptive timeout runs loadDocument on another thread and fails the test if it has
        // not returned after 20 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> pane.loadDocument(bad));
        assertEquals(0, pane.getPageCount());
    }

    @Test
    void savesAsTiffPdfPngAndJpeg() throws Exception {
        AtTiffViewFrame frame = frame();
        AtTiffViewPane pane = pane(frame);
        frame.showTiff(threePages);
        waitPages(pane, 3);
        File out = new File(home, "copy.tif");
        choose(out);
        click(button(frame, AtTiffViewPane.TIFF_CMD));
        // Saving as TIFF must copy the file byte for byte.
        assertArrayEquals(Files.readAllBytes(threePages.toPath()), Files.readAllBytes(out.toPath()));

        File pdf = new File(home, "doc.pdf");
        choose(pdf);
        click(menuItem(frame.getJMenuBar(), "Save as PDF..."));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        File png = new File(home, "page.png");
        // The image dialog is recognised by its radio buttons. Its first text field takes the
        // path, and "All pages" writes page1.png to page3.png, one per page colour.
        answer(w -> find(w, JRadioButton.class, r -> true) != null, w -> {
            find(w, JTextField.class, t -> true).setText(png.getPath());
            find(w, JRadioButton.class, r -> r.getText().equals("All pages")).doClick();
        }, "OK");
        click(button(frame, AtTiffViewPane.PNG_CMD));
        for (int i = 0; i < 3; i++) {
            BufferedImage img = ImageIO.read(new File(home, "page" + (i + 1) + ".png"));
            assertEquals(COLORS[i].getRGB(), img.getRGB(60, 80));
        }
        File jpg = new File(home, "page.jpg");
        answer(w -> find(w, JRadioButton.class, r -> true) != null, w -> {
            find(w, JTextField.class, t -> true).setText(jpg.getPath());
        }, "OK");
        click(button(frame, AtTiffViewPane.JPEG_CMD));
        // JPEG is lossy, so the pixel is checked against red within thresholds instead of an exact
        // value. Without "All pages", only the shown red page is written.
        Color shown = new Color(ImageIO.read(jpg).getRGB(60, 80));
        assertTrue(shown.getRed() > 200 && shown.getGreen() < 50, shown.toString());
    }

    @Test
    void showsHelpAndAboutFromTheDialogAndFileCloseClosesIt() throws Exception {
        Frame owner = new Frame();
        AtTiffViewDialog[] d = new AtTiffViewDialog[1];
        onEdt(() -> {
            d[0] = new AtTiffViewDialog(owner);
            d[0].setVisible(true);
        });
        opened.add(d[0]);
        opened.add(owner);
        click(button(d[0], AtTiffViewPane.HELP_CMD));
        Window help = null;
        // The help window is looked up among the dialog's owned windows that are showing.
        for (Window w : d[0].getOwnedWindows()) if (w.isShowing() && w instanceof HelpDialog) help = w;
        assertTrue(find(help, JEditorPane.class, e -> true).getText().contains("Open a file"));
        // About shows the fields of the licence the printer checked (the test double's here)
        LicenseInfo licence = new AtTiffPrinter().license;
        String[] labels = new String[2];
        answer(w -> w instanceof AboutDialog, w -> {
            labels[0] = find(w, JLabel.class, l -> l.getText().startsWith("Version")).getText();
            labels[1] = find(w, JLabel.class, l -> l.getText().startsWith("Licensed")).getText();
        }, "OK");
        click(menuItem(d[0].getJMenuBar(), "About"));
        assertEquals("Version: " + licence.version, labels[0]);
        // The About labels must show the version and licensee of that licence object.
        assertEquals("Licensed to: " + licence.licensedTo, labels[1]);
        click(menuItem(d[0].getJMenuBar(), "Close"));
        // File Close disposes the dialog, so it is no longer displayable.
        assertFalse(d[0].isDisplayable());
    }
}
