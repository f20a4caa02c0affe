/*
 * An AtImagePage for a BufferedImage. Its newInstance builds a fresh page on the same image,
 * copies index, zoom, fit and centering flags, clones the printer format, then calls
 * copyAttributes.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;

import java.awt.image.BufferedImage;

public class AtTiffPage extends AtImagePage {
    public AtTiffPage(BufferedImage image) {
        super(image);
    }


    @Override
    public AtAbstractPage newInstance() {
        // The image is passed as a reference, so the copy and the original draw the same
        // BufferedImage.
        AtTiffPage page = new AtTiffPage(pageImage);
        page.pageIndex = this.pageIndex;
        page.zoom = this.zoom;
        page.isFitToPrintableArea = this.isFitToPrintableArea;
        page.horizontallyCentered = this.horizontallyCentered;
        page.verticallyCentered = this.verticallyCentered;
        // The clone gives the copy a PageFormat object of its own, so changes to one page's format
        // leave the other's alone.
        page.printerPageFormat = AtComponentUtil.getClonedPageFormat(super.getPrinterPageFormat());
        super.copyAttributes(page);
        return page;
    }
}
