package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.print.postscript.AtJava2PostScriptPrinter;
import com.selnorio.print.watermark.Watermark;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.print.attribute.HashPrintRequestAttributeSet;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pages written as TIFF, PNG, JPEG and PostScript, and TIFF files read back into pages. */
class ImageOutputTest {
    @TempDir
    File dir;

    /** A white w x h image, black at (5,5)-(14,14) and red at (5,20)-(14,29): well under half dark. */
    static BufferedImage image(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        g.fillRect(5, 5, 10, 10);
        g.setColor(Color.RED);
        g.fillRect(5, 20, 10, 10);
        g.dispose();
        return img;
    }

    static AtAbstractPage[] pages() {
        return new AtAbstractPage[] {new AtImagePage(image(40, 60)), new AtImagePage(image(30, 50))};
    }

    /** Every page of a TIFF file, read with the JDK reader, with its directory. */
    static List<Object[]> readTiff(File f) throws Exception {
        List<Object[]> pages = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
            r.setInput(in);
            for (int i = 0; i < r.getNumImages(true); i++) {
                pages.add(new Object[] {r.read(i), TIFFDirectory.createFromMetadata(r.getImageMetadata(i))});
            }
        }
        return pages;
    }

    static int tag(Object[] page, int tag) {
        return ((TIFFDirectory) page[1]).getTIFFField(tag).getAsInt(0);
    }

    /** A page image is drawn 1 unit in from the page edge. */
    static void assertPage(BufferedImage out, int w, int h, int dark) {
        assertEquals(w + 2, out.getWidth());
        assertEquals(h + 2, out.getHeight());
        assertEquals(0xFFFFFF, out.getRGB(30, 40) & 0xFFFFFF);
        assertEquals(0, out.getRGB(10, 10) & 0xFFFFFF);
        assertEquals(dark, out.getRGB(10, 25) & 0xFFFFFF);
    }

    /** The bounds of the dark pixels of img within area; empty when there are none. */
    static Rectangle dark(BufferedImage img, Rectangle area) {
        return pixels(img, area, rgb -> (rgb & 0xFF) < 128);
    }

    /** The bounds of the pixels in the area whose colour passes the test. */
    static Rectangle pixels(BufferedImage img, Rectangle area, IntPredicate test) {
        Rectangle r = new Rectangle(0, 0, -1, -1);
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                if (test.test(img.getRGB(x, y))) r = r.union(new Rectangle(x, y, 1, 1));
            }
        }
        return r;
    }

    /** A plain blue 200 x 200 watermark. */
    static Watermark blueWatermark() {
        return Watermark.createIconWatermark(new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB), Color.blue);
    }

    @Nested
    class PagesOut {
        AtImagePrinter printer = new AtImagePrinter();

        @Test
        void tiffHoldsEveryPagePlainOrBilevelWithItsCompressionAndResolution() throws Exception {
            File plain = new File(dir, "plain.tif");
            printer.saveAsTIFF(pages(), plain.getPath(), false);
            List<Object[]> read = readTiff(plain);
            assertEquals(2, read.size());
            String bytes = new String(Files.readAllBytes(plain.toPath()), StandardCharsets.ISO_8859_1);
            assertEquals(1, bytes.split("II\\*\u0000|MM\u0000\\*", -1).length - 1, "one TIFF in the file");
            assertPage((BufferedImage) read.get(0)[0], 40, 60, 0xFF0000);
            assertPage((BufferedImage) read.get(1)[0], 30, 50, 0xFF0000);
            assertEquals(1, tag(read.get(1), 259));
            assertEquals(96, tag(read.get(1), 282));
            assertEquals(2, tag(read.get(1), 296));

            File g4 = new File(dir, "g4.tif");
            printer.saveAsTIFF(pages(), new FileOutputStream(g4), true, 4, 200);
            read = readTiff(g4);
            assertEquals(2, read.size());
            for (Object[] page : read) {
                assertEquals(4, tag(page, 259));
                assertEquals(200, tag(page, 282));
            }
            assertPage((BufferedImage) read.get(1)[0], 30, 50, 0);

            // storeResolution false: the JDK writer puts unit-less 1/1 in place of none
            File g3 = new File(dir, "g3.tif");
            printer.saveAsTIFF(pages(), new FileOutputStream(g3), true, 2, 200, false);
            read = readTiff(g3);
            assertEquals(2, tag(read.get(0), 259));
            assertEquals(1, tag(read.get(0), 282));
            assertEquals(1, tag(read.get(0), 296));

            AtReportException lzw = assertThrows(AtReportException.class,
                    () -> printer.saveAsTIFF(pages(), new ByteArrayOutputStream(), true, 5));
            assertTrue(lzw.getMessage().startsWith("LZW"));
        }

        @Test
        void pngAndJpegHoldTheFirstPageAndJpegFollowsItsQuality() throws Throwable {
            File png = new File(dir, "p.png");
            printer.saveAsPNG(pages()[0], png.getPath());
            assertPage(ImageIO.read(png), 40, 60, 0xFF0000);
            AtImageFactory.saveAsPNG(pages()[1], png.getPath());
            assertPage(ImageIO.read(png), 30, 50, 0xFF0000);

            File low = new File(dir, "low.jpg");
            File high = new File(dir, "high.jpg");
            printer.saveAsJPEG(pages()[1], low.getPath(), 0.05f);
            printer.saveAsJPEG(pages()[1], high.getPath(), 1f);
            assertEquals(52, ImageIO.read(high).getHeight());
            assertTrue(high.length() > low.length());
            AtImageFactory.saveAsJPEG(pages()[0], low.getPath(), 0.05f);
            AtImageFactory.saveAsJPEG(pages()[0], high.getPath(), 1f);
            assertEquals(62, ImageIO.read(high).getHeight());
            assertTrue(high.length() > low.length());
        }

        @Test
        void factoryRendersEveryPageToAnImage() throws Throwable {
            BufferedImage[] images = AtImageFactory.getImagesForPages(pages());
            assertEquals(2, images.length);
            assertPage(images[1], 30, 50, 0xFF0000);
        }

        @Test
        void fittedWideAndTiledPagesShowWholeCentredAndWatermarked() throws Throwable {
            // on Letter (imageable 72,72 468 x 648) both fit as 432 x 648, the wide one turned
            for (AtImagePage page : new AtImagePage[] {new AtTiffPage(new BufferedImage(300, 450, BufferedImage.TYPE_INT_RGB)),
                    new AtTiffPage(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB))}) {
                page.setPrinterPageFormat(new PageFormat());
                page.setFitToPage(true);
                for (int print = 1; print <= 2; print++) {
                    BufferedImage sheet = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
                    page.print(sheet.createGraphics(), page.getPrinterPageFormat(), 0);
                    assertEquals(new Rectangle(90, 72, 432, 648), dark(sheet, new Rectangle(612, 792)), "print " + print);
                }
            }
            // a wide page fits its own wide format as it is
            AtTiffPage wide = new AtTiffPage(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB));
            BufferedImage sheet = new BufferedImage(602, 402, BufferedImage.TYPE_INT_RGB);
            wide.print(sheet.createGraphics(), wide.getPageFormat(), 0);
            assertEquals(new Rectangle(1, 1, 600, 400), dark(sheet, new Rectangle(602, 402)));

            // a component tile is opaque: its watermark is drawn over it
            ImagePage tile = new ImagePage(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB), 0, 0, new PageFormat(), 1, 4,
                    null, 1.0, false);
            tile.setWatermark(blueWatermark());
            tile.setDrawWatermark(true);
            assertEquals(0x0000FF, AtImageFactory.getImagesForPages(new AtAbstractPage[] {tile})[0].getRGB(306, 396) & 0xFFFFFF);
        }

        @Test
        void postScriptHasEveryPageAndKeepsPageSizesThroughAPageable() throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            printer.saveAsPostScriptOutput(pages(), out);
            assertEquals(2, TestSupport.postScriptPages(out.toByteArray()));
            assertTrue(out.toString("ISO-8859-1").contains("/PageSize [32.0 52.0]"));
            assertTrue(out.toString("ISO-8859-1").contains("30 50 8[30 0 0 50 0 0]"), "second page's image");

            AtJava2PostScriptPrinter ps = new AtJava2PostScriptPrinter();
            out = new ByteArrayOutputStream();
            ps.saveAsPostScriptOutput(pages(), out);
            assertEquals(2, TestSupport.postScriptPages(out.toByteArray()));
            assertTrue(out.toString("ISO-8859-1").contains("30 50 8[30 0 0 50 0 0]"), "second page's image");
            assertEquals(2, TestSupport.postScriptPages(ps.getPostScriptOutput(pages()).readAllBytes()));
        }
    }

    @Nested
    class TiffInput {
        AtTiffPrinter printer = new AtTiffPrinter();

        /** A three-page RGB TIFF of images 40x60, 30x50 and 20x40, made with the JDK writer. */
        File tiff() throws Exception {
            File f = new File(dir, "in.tif");
            ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
            try (ImageOutputStream out = new FileImageOutputStream(f)) {
                w.setOutput(out);
                w.prepareWriteSequence(null);
                for (int i = 0; i < 3; i++) {
                    w.writeToSequence(new IIOImage(image(40 - 10 * i, 60 - 10 * i), null, null), null);
                }
                w.endWriteSequence();
            }
            return f;
        }

        @Test
        void decodesEveryPageFromFileUrlAndBytes() throws Exception {
            File f = tiff();
            AtAbstractPage[] pages = printer.getPages(f);
            assertEquals(3, pages.length);
            assertEquals(3, printer.getPageCount());
            BufferedImage third = ((AtTiffPage) pages[2]).getContent();
            assertEquals(20, third.getWidth());
            assertEquals(0xFF0000, third.getRGB(9, 24) & 0xFFFFFF);

            Pageable fromUrl = printer.getPageable(f.toURI().toURL());
            assertEquals(3, fromUrl.getNumberOfPages());
            PageFormat pf = fromUrl.getPageFormat(1);
            assertEquals(32, pf.getWidth());
            assertEquals(52, pf.getHeight());

            Pageable fromBytes = printer.getPageable(Files.readAllBytes(f.toPath()), 4);
            assertEquals(3, fromBytes.getNumberOfPages());
            assertFalse(printer.hasError());
            assertThrows(AtReportException.class, () -> printer.getPageAsBufferedImage(3));
        }

        @Test
        void printsToAStreamServiceThroughAServiceOrAJob() throws Exception {
            File f = tiff();
            ByteArrayOutputStream viaService = new ByteArrayOutputStream();
            printer.print(f, TestSupport.postScriptService(viaService), new PageFormat(), true, new HashPrintRequestAttributeSet());
            assertEquals(3, TestSupport.postScriptPages(viaService.toByteArray()));
            assertTrue(viaService.toString("ISO-8859-1").contains("40 60 8[40 0 0 60 0 0]"), "first page's image");

            ByteArrayOutputStream viaJob = new ByteArrayOutputStream();
            printer.print(Files.readAllBytes(f.toPath()), TestSupport.postScriptService(viaJob).createPrintJob(),
                    new PageFormat(), false, new HashPrintRequestAttributeSet());
            assertEquals(3, TestSupport.postScriptPages(viaJob.toByteArray()));
        }

        @Test
        void aFileThatIsNotATiffIsReported() throws Exception {
            File png = new File(dir, "not.tif");
            ImageIO.write(image(20, 20), "png", png);

            assertThrows(AtReportException.class, () -> printer.getPageable(png));
            assertTrue(printer.hasError());

            printer.setHasError(false);
            assertNull(printer.getPageable(png, 4));
            assertTrue(printer.hasError());
            assertNotNull(printer.getErrorMessage());

            // printing reports the decoding failure, not the missing book
            AtReportException printing = assertThrows(AtReportException.class, () -> printer.print(png,
                    TestSupport.postScriptService(new ByteArrayOutputStream()), new PageFormat(), true, new HashPrintRequestAttributeSet()));
            assertTrue(printing.getMessage().contains(printer.getErrorMessage()), printing.getMessage());
        }
    }
}
