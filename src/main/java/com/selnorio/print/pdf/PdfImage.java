/*
 * Writes a java.awt.Image into a PDF as an RGB image XObject with a 1-bit mask taken from the
 * pixel alpha. Each stream is followed by its own length object. writeTo grabs ARGB pixels with
 * PixelGrabber, then writeColorData and writeMaskData encode them either Flate-compressed or as
 * hex text and return byte counts for the length objects. Offsets go into the context's
 * cross-reference table. writeTo also stores the object number that imageName and getObjectId
 * report.
 */
package com.selnorio.print.pdf;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PdfImage implements Serializable
{
  private Image image;
  /**
   * Stays zero until writeTo stores the first object number.
   */
  private int objectId;
  private int x, y;
  private int width, height;

  public PdfImage(Image image)
  {
    // getWidth(null) and getHeight(null) return -1 while the size is not yet known, so the image
    // should be fully loaded before this constructor is used.
    this(image, 0, 0, image.getWidth(null), image.getHeight(null));
  }

  public PdfImage(Image image, int x, int y, int width, int height)
  {
    this.image = image;
    this.objectId = 0;

    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getX() { return x; }

  public void setX(int x) { this.x = x; }

  public int getY() { return y; }

  public void setY(int y) { this.y = y; }

  /**
   * Equality depends only on the wrapped Image, not on position or size. Any argument that is not
   * a PdfImage, null included, throws ClassCastException.
   */
  public boolean equals(Object o)
  {
    if (o instanceof PdfImage) {
      return image.equals(((PdfImage)o).image);
    } else {
      throw new ClassCastException();
    }
  }

  public int getHeight() { return height; }

  /**
   * Gives "Im0" before writeTo runs and "Im10" after writeTo(10, ...).
   */
  public String imageName() { return "Im" + objectId; }

  public int getObjectId() { return objectId; }

  public int getWidth() { return width; }

  /**
   * Uses four consecutive object numbers: with objectId 10 they are image 10, its length 11, mask
   * 12 and mask length 13. The method returns 4 so the caller can advance its next object number.
   */
  public int writeTo(int objectId,
		     PdfContext context,
		     PdfOutputStream out,
		     boolean compressed)
    throws IOException
  {
    this.objectId = objectId;
    // The grab starts at the image origin and fills one ARGB int per pixel, with a row stride of
    // width. An interruption becomes an IOException.
    int pixels[] = new int[width * height];
    PixelGrabber grabber =
      new PixelGrabber(image,  0, 0,  width, height,
				pixels,  0,  width);
    try{  grabber.grabPixels();  } 
    catch (InterruptedException e)
    { throw new IOException("Error getting image"); }

    String filter = null;

    if (compressed)
    { filter = "/FlateDecode"; }
    else
    { filter = "/ASCIIHexDecode"; }

    // Lengths are indirect references because the byte count is known only after the data is
    // written.
    String imageStart =
      objectId + " 0 obj\n" + 
      "<<\n" + 
      "/Type /XObject\n" + 
      "/Subtype /Image\n" +  
      "/Mask " + (objectId + 2) + " 0 R\n" +
      "/Width " + width + "\n" +  
      "/Height " + height + "\n" + 
      "/ColorSpace /DeviceRGB\n" + 
      "/BitsPerComponent 8\n" +  
      "/Length " + (objectId + 1) + " 0 R\n" +
      "/Filter " + filter + "\n" +  
      ">>\n" +  
      "stream\n";

    // The offset is recorded before the header is written, so the entry points at the "obj" line.
    context.getObjects().addEntry(objectId, out.getPosition());
    out.writeString(imageStart);
    int length = writeColorData(pixels, out, compressed);
    out.writeString("\nendstream\n" + "endobj\n");

    context.getObjects().addEntry(objectId + 1, out.getPosition());
    out.writeString(objectId + 1 + " 0 obj\n" + length + "\nendobj\n");

    String maskStart = objectId + 2 + " 0 obj\n" +
                       "<<\n" +
		       "/Type /XObject\n" +
		       "/Subtype /Image\n" +
		       "/ImageMask true\n" +
		       "/Width " + width + "\n" +
		       "/Height " + height + "\n" +
		       "/ColorSpace /DeviceGray\n" +
		       "/BitsPerComponent 1\n" +
		       "/Length " + (objectId + 3) + " 0 R\n" +
		       "/Filter " + filter + "\n" +
		       ">>\n" +
		       "stream\n";

    context.getObjects().addEntry(objectId + 2, out.getPosition());
    out.writeString(maskStart);
    length = writeMaskData(pixels, out, compressed);
    out.writeString("\nendstream\n" + "endobj\n");

    context.getObjects().addEntry(objectId + 3, out.getPosition());
    out.writeString(objectId + 3 + " 0 obj\n" + length + "\nendobj\n");

    return 4;
  }

  /**
   * Writes a value from 0 to 255 as exactly two lowercase hex digits: 10 gives "0a" and 200 gives
   * "c8".
   */
  private void writeHex(int value, ByteArrayOutputStream outBuffer)
    throws IOException
  {
    if (value < 16)
    { 
      outBuffer.write('0');
      outBuffer.write(Integer.toHexString(value).charAt(0));
    } else
    { outBuffer.write( Integer.toHexString(value).getBytes() ); }
  }

  /**
   * Drops alpha, which goes into the mask. Returns the byte count of the encoded data, which
   * becomes the image's length object.
   */
  private int writeColorData(int pixels[], PdfOutputStream os, boolean compressed)
    throws IOException
  {
    ByteArrayOutputStream colorBuffer = new ByteArrayOutputStream();

    int red = 0, green = 0, blue = 0;

    for(int i = 0; i < width * height; i++) 
    {
      red   = (pixels[i] >> 16) & 0xff;
      green = (pixels[i] >>  8) & 0xff;
      blue  =  pixels[i]        & 0xff;

      if (compressed)
      { 
	colorBuffer.write(red);
	colorBuffer.write(green);
	colorBuffer.write(blue);
      } else
      {
	writeHex(red,   colorBuffer);
	writeHex(green, colorBuffer);
	writeHex(blue,  colorBuffer); 
	// Breaks the hex text after every 20 pixels, which is 120 hex characters per line.
	if (((i+1) % 20) == 0) { colorBuffer.write('\n'); }
      }
    }

    byte colorData[] = null;
    if (compressed)
    { colorData = FlateCodec.compress(colorBuffer.toByteArray()); }
    else
    {
      // '>' ends ASCIIHex-encoded data.
      colorBuffer.write('>');
      colorData = colorBuffer.toByteArray();
    }

    os.write(colorData);

    return colorData.length;
  }

  /**
   * Packs one bit per pixel, most significant bit first, with each row starting on a byte
   * boundary. A bit is set where alpha is below 128.
   */
  private int writeMaskData(int pixels[], PdfOutputStream os, boolean compressed)
    throws IOException
  {
    int byteCount = 0;
    ByteArrayOutputStream maskBuffer = new ByteArrayOutputStream();
    int alpha;
    int value, bit, actualIndex = 0;

    for(int i = 0; i < height; i++) 
    {
      actualIndex = i*width;
      for(int j = 0; j < width; j += 8) 
      {
	value = 0;
	// Stops at the row end: with width 10, the second byte takes only two pixels and is then
	// shifted left by 6.
	for(bit = 0; bit < 8 && j+bit < width; bit++) 
	{
	  alpha = (pixels[actualIndex + j + bit] >> 24) & 0xff;

	  value <<= 1;
	  if (alpha < 128) { value |= 1; }
	}

	// pad a partial last byte of the row
	value <<= (8 - bit);

	if (compressed)
	{ maskBuffer.write(value); }
	else
	{
	  writeHex(value, maskBuffer); 
	  // Counts mask bytes only in hex mode, which puts a newline after every 60 bytes.
	  byteCount++;
	  if ((byteCount % 60) == 0) { maskBuffer.write('\n'); }
	}

      }
    }

    byte[] maskData = null;

    if (compressed)
    { maskData = FlateCodec.compress(maskBuffer.toByteArray()); }
    else
    {
      maskBuffer.write('>');
      maskData = maskBuffer.toByteArray();
    }

    os.write(maskData);

    return maskData.length;
  }

}
