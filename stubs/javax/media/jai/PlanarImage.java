package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Stand-in for PlanarImage of Java Advanced Imaging (JAI), which no reachable registry serves: a
 * replacement holding its pixels in a java.awt BufferedImage, as the javax.imageio readers and the
 * operations of JAI give them.
 */
public class PlanarImage {
    final BufferedImage image;

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    /** A BufferedImage is held as it is; any other RenderedImage is copied into one. */
    public static PlanarImage wrapRenderedImage(RenderedImage im) {
        if (im instanceof BufferedImage) {
            return new PlanarImage((BufferedImage) im);
        }
        ColorModel cm = im.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(im.getWidth(), im.getHeight());
        im.copyData(raster.createWritableTranslatedChild(im.getMinX(), im.getMinY()));
        return new PlanarImage(new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null));
    }

    /**
     * Returns the held image itself, unlike JAI, which copies the pixels.
     */
    public BufferedImage getAsBufferedImage() {
        return image;
    }
}
