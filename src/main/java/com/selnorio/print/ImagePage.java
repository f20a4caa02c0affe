package com.selnorio.print;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;

/**
 * Image page is used to print an image.
 *
 */
class ImagePage extends AtAbstractPage
{
    /**
     * The image to print
     */
    protected Image image = null;
    /**
     * The x of top-left corner of the image
     */
    protected int originX = 0;
    /**
     * The y of top-left corner of the image
     */
    protected int originY = 0;

    //------------------------------------------------------------------------------------------
    /**
     * Create an empty image page. It is used by newInstance to clone an image page.
     */
    private ImagePage()
    {
    }

    //------------------------------------------------------------------------------------------
    /**
     * Create an instance of image page.
     * 
     * @param image The image to print
     * @param originX The x of top-left corner of the image
     * @param originY The y of top-left corner of the image
     * @param pageFormat The pageFormat specifying the bounding box of printable paper
     * @param pageNumber The page number to print out
     * @param pageNumberLocation The location of page number
     * @param headerFooterListener The listener used to print headers and footers
     * @param scale The scale factor to apply while printing
     * @param isAntiAliased Whether the page is drawn antialiased.
     */
    public ImagePage(Image image, int originX, int originY,
        PageFormat pageFormat, int pageNumber, int pageNumberLocation, PageHeaderFooterListener headerFooterListener, 
        double scale, boolean isAntiAliased)
    {
        // Holds one image tile drawn at a fixed origin within the clipped printable area, with
        // header, footer and page number drawn over it.
        super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, scale, isAntiAliased);
        this.image = image;
        this.originX = originX;
        this.originY = originY;
    }

    //------------------------------------------------------------------------------------------
    /**
     * A clone method.
     * 
     * @return A cloned image page object.
     */
    public AtAbstractPage newInstance()
    {
        // Uses the private empty constructor, then copies the image fields here and the common
        // page attributes through copyAttributes; the image is shared, not copied.
        ImagePage obj = new ImagePage();
        obj.image = image;
        obj.originX = originX;
        obj.originY = originY;
        super.copyAttributes(obj);
        return obj;
    }

    //------------------------------------------------------------------------------------------
    /**
     * Reproduces this page on g using its image.
     *
     * @param g The Graphics object to draw on.
     */
    public void draw(Graphics g)
    {
        // Clip is set first so the image cannot spill into the margins; the watermark, header and
        // footer are drawn afterwards, on top of the opaque image.
        clipPrintableArea(g);
        g.drawImage(image, originX, originY, null);
        paintWatermark(g);
        drawHeaderFooterPageNumber(g);
    }
}
