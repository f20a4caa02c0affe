/*
 * Renders report pages into images and encodes them. Each page is drawn onto a white RGB
 * BufferedImage sized from its own PageFormat. writeJpeg encodes one page through ImageIO at the
 * given quality. writeTiff renders every page, turns the images into black and white when a CCITT
 * group compression is asked for, and encodes the first image with the others attached as extra
 * images, adding resolution fields if asked. Both methods close the stream they are given and wrap
 * any failure in AtReportException.
 */
package com.selnorio.print;

import com.selnorio.utils.AtDebug;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * <p>Title: Image Exporter to Tiff, Jpeg...</p>
 */
public class ImageExporter implements Serializable {

   public ImageExporter() {}


   /***
    * 以 JPEG 格式导出
    * @param node AtAbstractPage
    * @param out ImageOutputStream
    * @param quality float 从 0 - 1.0F
    */
   final void writeJpeg(AtAbstractPage node, ImageOutputStream out, float quality) throws
         AtReportException {

       // Wraps the single page in an array so the rendering loop is the same as in renderPages.
       AtAbstractPage[] pagesArray = {node};

      BufferedImage[] biArray = null;
      if (pagesArray == null) {
         throw new NullPointerException(
               "null pages can not convert.");
      }
      biArray = new BufferedImage[pagesArray.length];
      for (int i = 0; i < pagesArray.length; i++) {
         AtAbstractPage page = pagesArray[i];
         PageFormat pf = page.getPageFormat();
         // The page size is truncated to whole pixels at one pixel per unit, so a page of 612.5 by
         // 792.0 gives a 612 by 792 image.
         int imageWidth = (int) pf.getWidth();
         int imageHeight = (int) pf.getHeight();
         AtDebug.debug("saveAsJPEG()...pageW=" + imageWidth + ", pageH=" + imageHeight);
         BufferedImage bi = new BufferedImage(imageWidth, imageHeight,
                                              BufferedImage.TYPE_INT_RGB);

         Graphics g = bi.getGraphics();
         // A new TYPE_INT_RGB image starts out black, so it is filled white before the page draws
         // on it.
         g.setColor(SystemColor.white);
         g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
         page.draw(g);
         biArray[i] = bi;
      }

      try {
         // If no JPEG writer is registered, nothing is written, but the stream is still flushed
         // and closed.
         Iterator iter = ImageIO.getImageWritersByFormatName("JPEG");
         if (iter.hasNext()) {
            ImageWriter writer = ( ImageWriter) iter.next();
            // Only the first rendered image is encoded, and this method only ever renders one.
            IIOImage iioImage = new IIOImage(biArray[0], null, null);

            ImageWriteParam param = writer.getDefaultWriteParam();
            // ImageWriteParam only accepts setCompressionQuality in MODE_EXPLICIT; without this
            // line the quality call throws IllegalStateException.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            writer.setOutput(out);
            writer.write(null, iioImage, param);
         }
         out.flush();
         // The caller's stream is closed here, so it cannot be written to after this call.
         out.close();
      }
      catch (Throwable t) {
         // Any Throwable, Errors included, comes back as AtReportException with the cause
         // attached.
         throw new AtReportException(t);
      }

   }


   /**
    * Saves the pages to one TIFF image; the first page is the main image,
    * the other pages are added as extra images (multiple IFDs).
    * @param pagesArray pages which having been formatted.
    * @param out output stream for the TIFF image
    * @param isMultiPage if true, the given compression is applied
    * @param compression TIFF compression type
    * @param dpi resolution written when defaultDpi is false
    * @param defaultDpi if true, no resolution fields are written
    * @throws AtReportException
    */
   final void writeTiff(AtAbstractPage[] pagesArray, OutputStream out, boolean isMultiPage,
                        int compression, int dpi, boolean defaultDpi) throws AtReportException {
      try {
         BufferedImage[] bImages = this.renderPages(pagesArray);
         AtDebug.debug("saveAsTIFF() -- Got images for pages...done.");

         /** 转换为位图图片 */
         if (isMultiPage) {
            // The three CCITT group compressions need images of one bit per pixel, so the rendered
            // pages go through convertToBilevel first.
            if (compression == TIFFEncodeParam.COMPRESSION_GROUP4) {
               bImages = convertToBilevel(bImages, out);
            }
            else if (compression == TIFFEncodeParam.COMPRESSION_GROUP3_1D) {
               bImages = convertToBilevel(bImages, out);
            }
            else if (compression == TIFFEncodeParam.COMPRESSION_GROUP3_2D) {
               bImages = convertToBilevel(bImages, out);
            }
            else {
               // LZW is refused outright; any other compression leaves the colour images as they
               // are.
               if (compression == TIFFEncodeParam.COMPRESSION_LZW) {
                  // Thrown inside the try, so the catch below wraps it again, keeping its message.
                  throw new AtReportException("LZW: unsupported compression. Use other compression algorithms.");
               }
            }
         }
         AtDebug.debug("convertToBilevelImages()...done.");

         /** 将第一页同其它各页分开 */
         Vector vec = new Vector();
         // Starts at index 1 because the first image goes to encode itself and the rest ride along
         // as extra pages.
         for (int i = 1; i < bImages.length; i++) {
            vec.add(bImages[i]);
         }

         TIFFEncodeParam param = new TIFFEncodeParam();
         if (isMultiPage) {
            // When isMultiPage is false, the compression argument is never put into the encode
            // parameters.
            param.setCompression(compression);
         }
         param.setExtraImages(vec.iterator());
         if (! defaultDpi) {
            TIFFField[] fields = createDpiFields(dpi);
            param.setExtraFields(fields);
            AtDebug.debug("DPI: " + dpi);
         }
         else {
           AtDebug.debug("DPI (default is used)");
         }
         
         AtDebug.debug("Doing encode to TIFF...");

         ImageEncoder encoder = ImageCodec.createImageEncoder(
               "TIFF", out, param);
         // The first image carries the others as extra images, so one encode writes every page.
         if (bImages != null && bImages.length > 0) {
            // With no rendered pages nothing is encoded, but the stream is still closed.
            encoder.encode(bImages[0]);
         }
         out.close();
      }
      catch (Throwable ex) {
         throw new AtReportException(ex.getMessage(), ex);
      }
   }

   /**
    * Builds four TIFF fields: horizontal and vertical resolution as the rational dpi/1, for
    * example 300 gives 300/1, plus the photometric field and a resolution unit of inches.
    */
   final TIFFField[] createDpiFields(int dpi) {
      TIFFField[] fields = new TIFFField[4];
      // XResolution
      fields[0] = new TIFFField(282,
                                   TIFFField.TIFF_RATIONAL,
                                   1,
                                   new long[][] {new long[] {dpi, 1},
                                   new long[] {0, 0}});
      // YResolution
      fields[1] = new TIFFField(283,
                                          TIFFField.TIFF_RATIONAL,
                                          1,
                                          new long[][] {new long[] {dpi, 1},
                                          new long[] {0, 0}});
      // PhotometricInterpretation
      fields[2] = new TIFFField(262,
                                   TIFFField.TIFF_SHORT,
                                   1,
                                   new char[] {0});

      // ResolutionUnit (2 = inch)
      fields[3] = new TIFFField(296,
                                TIFFField.TIFF_SHORT,
                                1,
                                new char[] {2});

      return fields;

   }

   /**
    * Each pixel becomes one band holding the sum of its three colour bands divided by 255, so a
    * white pixel gives 3 and a black one 0. The value below which half the pixels fall becomes the
    * threshold, and binarize sets pixels at or above it to 1 and the rest to 0. An empty or null
    * input returns null.
    */
   final BufferedImage[] convertToBilevel(RenderedImage[] bImages, OutputStream ous) throws Throwable {

      BufferedImage[] bilevelImages = null;
      for (int i = 0; bImages != null && i < bImages.length; i++) {
         if(bilevelImages==null)
            bilevelImages = new BufferedImage[bImages.length];
         double[][] matrix = {
               {
               1 / 255.0, 1 / 255.0, 1 / 255.0, 0.0}
         };
         ParameterBlock pb = new ParameterBlock();
         pb.addSource(bImages[i]);
         pb.add(matrix);
         RenderedOp img = JAI.create("bandCombine", pb);

         // use 50% of the total number of pixels as the threshold
         double[] threshold = ( (Histogram) JAI.create("histogram", img).
                               getProperty("histogram")).
                               getPTileThreshold(0.5);
         RenderedOp op = JAI.create("binarize", img, new Double(threshold[0]));

          bilevelImages[i] = op.getAsBufferedImage();
      }
      return bilevelImages;
   }

   /**
    * 渲染这些页面到图像
    * @param pagesArray AtAbstractPage[]
    * @return BufferedImage[]
    * @throws AtReportException
    */
   final BufferedImage[] renderPages(AtAbstractPage[] pagesArray) throws AtReportException {

      // Throws AtReportException for a null array; a null entry inside it fails with
      // NullPointerException when its page format is read.
      BufferedImage[] biArray = null;
      if (pagesArray == null) {
         throw new AtReportException(
               "null pages can not be converted.");
      }
      biArray = new BufferedImage[pagesArray.length];
      for (int i = 0; i < pagesArray.length; i++) {
         AtAbstractPage page = pagesArray[i];
         PageFormat pf = page.getPageFormat();
         int imageWidth = (int) pf.getWidth();
         int imageHeight = (int) pf.getHeight();
         // Each page uses its own format, so images in one call can differ in size.
         BufferedImage bi = new BufferedImage(imageWidth, imageHeight,
                                              BufferedImage.TYPE_INT_RGB);

         Graphics g = bi.getGraphics();
         g.setColor(SystemColor.white);
         g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
         page.draw(g);
         biArray[i] = bi;
      }
      return biArray;
   }
}
