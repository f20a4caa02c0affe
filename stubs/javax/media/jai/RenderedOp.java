package javax.media.jai;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Locale;

/**
 * Stand-in for RenderedOp of Java Advanced Imaging (JAI), which no reachable registry serves: the
 * result of an operation of JAI.create, computed at once, with the property that the operation
 * sets (the "histogram" operation sets "histogram").
 */
public class RenderedOp extends PlanarImage {
    private final String propertyName;
    private final Object property;

    RenderedOp(BufferedImage image, String propertyName, Object property) {
        super(image);
        this.propertyName = propertyName;
        this.property = property;
    }

    /** The property of that name (case ignored), or Image.UndefinedProperty. */
    public Object getProperty(String name) {
        // A null name throws NullPointerException here, unlike JAI's IllegalArgumentException.
        return name.toLowerCase(Locale.ROOT).equals(propertyName) ? property : Image.UndefinedProperty;
    }
}
