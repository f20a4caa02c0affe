/*
 * Holds an image for printing together with a fit-to-width flag, and can produce a resized copy at
 * a zoom factor.
 */
package com.selnorio.print;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class AtIconElement extends AtElement {

    protected Image image;
    protected boolean imageFitToWidth = false;

    public AtIconElement(Image image) {
        this(image, false);
    }

    public AtIconElement(Image image, boolean fitToWidth) {
        this.image = image;
        this.imageFitToWidth = fitToWidth;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isImageFitToWidth() {
        return imageFitToWidth;
    }

    public void setImageFitToWidth(boolean fitToWidth) {
        this.imageFitToWidth = fitToWidth;
    }

    /**
     * Redraws the image at the zoomed size into a new RGB buffer and keeps the fit flag. Example:
     * 200 by 100 at zoom 0.5 gives 100 by 50, with sizes truncated. The image must already know
     * its size, since getWidth(null) returns -1 while it is still loading.
     */
    public AtIconElement getZoomedElement(double zoom) {
        double origw = image.getWidth(null);
        double origh = image.getHeight(null);
        BufferedImage bufferedImage;
        AtIconElement zoomed;

        origw *= zoom;
        origh *= zoom;
        bufferedImage = new BufferedImage((int) origw, (int) origh, BufferedImage.TYPE_INT_RGB);
        bufferedImage.getGraphics().drawImage(image, 0, 0, (int) origw, (int) origh, null);
        zoomed = new AtIconElement(bufferedImage, isImageFitToWidth());

        return (zoomed);
    }
}
