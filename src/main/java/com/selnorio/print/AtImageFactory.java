/*
 * Turns AtAbstractPage objects into images and writes them as PNG or JPEG. Each page is drawn onto
 * a white RGB image as large as its PageFormat, with point sizes truncated to whole pixels. The
 * stream overloads write only the first image and close the stream they are given. The file-name
 * overloads open a stream and pass it on to them.
 */
package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

public class AtImageFactory implements Serializable {

    public static void saveAsPNG(AtAbstractPage page, String imageFileName) throws Throwable {
        // The stream opened here is closed by the OutputStream overload, or here when it fails.
        try (FileOutputStream output = new FileOutputStream(imageFileName)) {
            AtImageFactory.saveAsPNG(page, output);
        }
    }

    /**
     * Closes the caller's stream after writing, because ImageIO.write leaves an OutputStream open.
     */
    public static void saveAsPNG(AtAbstractPage page, OutputStream output) throws Throwable {
        BufferedImage[] images = getImagesForPages(new AtAbstractPage[] {page});
        ImageIO.write(images[0], "PNG", output);
        output.close();
    }

    /**
     * The FileImageOutputStream opened here is closed by the stream overload when writing
     * completes.
     */
    public static void saveAsJPEG(AtAbstractPage page,
                        String imageFileName, float quality) throws Throwable {
        File file = new File(imageFileName);
        ImageOutputStream output = new FileImageOutputStream(file);
        saveAsJPEG(page, output, quality);
    }

    /**
     * Builds the page image the same way as getImagesForPages and writes it with the first JPEG
     * writer ImageIO lists. quality must lie between 0.0 and 1.0, as ImageWriteParam requires. If
     * no JPEG writer exists, nothing is written, but the stream is still flushed and closed.
     */
    public static void saveAsJPEG(AtAbstractPage page,
                                  ImageOutputStream output, float quality) throws Throwable {
        AtAbstractPage[] pages = new AtAbstractPage[] {page};
        BufferedImage[] images;
        if (pages == null)
            throw new NullPointerException(
                    AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NULL_INPUT_PAGES"));

        //create the images
        images = new BufferedImage[pages.length];

        //draw each page onto its own image
        for (int i = 0; i < pages.length; i++) {
            AtAbstractPage comp = pages[i];
            PageFormat pf = comp.getPageFormat();
            int pageWidth = (int) pf.getWidth();
            int pageHeight = (int) pf.getHeight();

            BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);

            Graphics g = image.getGraphics();
            g.setColor(SystemColor.white);

            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            comp.draw(g);

            images[i] = image;
        }
        //write the first image in the JPEG format with the given quality
        Iterator iter = ImageIO.getImageWritersByFormatName("JPEG");
        if (iter.hasNext()) {
            ImageWriter writer = (ImageWriter) iter.next();
            IIOImage iioImage = new IIOImage(images[0], null, null);
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            // Explicit mode is needed, since setCompressionQuality throws IllegalStateException in
            // any other mode.
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(quality);
            writer.setOutput(output);
            writer.write(null, iioImage, writeParam);
        }
        output.flush();
        output.close();
    }

    /**
     * Returns one image per page in the same order. An empty array gives an empty result, and a
     * null array throws NullPointerException with a localized message. Example: a page whose
     * format is 612 by 792 points becomes a 612 by 792 pixel image.
     */
    public static BufferedImage[] getImagesForPages(AtAbstractPage[] pages) throws Throwable {
        if (pages == null)
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NULL_INPUT_PAGES"));

        //create the images
        BufferedImage[] images;
        images = new BufferedImage[pages.length];

        //draw each page onto its own image
        for (int i = 0; i < pages.length; i++) {
            AtAbstractPage comp = pages[i];
            PageFormat pf = comp.getPageFormat();
            int pageWidth = (int) pf.getWidth();
            int pageHeight = (int) pf.getHeight();

            BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);

            Graphics g = image.getGraphics();
            g.setColor(SystemColor.white);

            // A new TYPE_INT_RGB image starts black, so it is filled white before the page draws
            // on it.
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            comp.draw(g);

            images[i] = image;
        }
        return images;
    }
}
