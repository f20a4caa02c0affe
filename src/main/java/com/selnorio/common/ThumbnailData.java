package com.selnorio.common;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** One thumbnail: its image, where it is drawn, the page it shows and whether it is selected. */
public class ThumbnailData {
    public final Image icon;
    public final Rectangle bbox;
    public final int pageIndex;
    /**
     * Only selected can change after construction; the other fields are final.
     */
    public boolean selected;

    public ThumbnailData(BufferedImage image, Rectangle bbox, int pageIndex) {
        this.icon = image;
        this.bbox = bbox;
        this.pageIndex = pageIndex;
    }
}
