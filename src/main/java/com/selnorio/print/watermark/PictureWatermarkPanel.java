/*
 * Previews an image watermark: paint lets WatermarkPanel.paint clear the background and set up the
 * graphics, then draws the current image centered over it.
 */
package com.selnorio.print.watermark;

import com.selnorio.resource.AtImageList;
import com.selnorio.utils.AtCommonResource;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JScrollPane;

public class PictureWatermarkPanel extends WatermarkPanel {
	// The Image to draw.
	public Image image = AtImageList.IMAGE_LIST.THUMBNAILS.getImage();

	public PictureWatermarkPanel(WatermarkProducer producer, Dimension dim) {
		super(producer, dim, AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Picture"));
	}

	public void updateLayout() {}

	public void createScrollPane() {
		scrollPane = new JScrollPane(this);
	}

	public void setImage(Image img) {
		image = img;
		// The preferred size is the image size plus DEFAULT_MARGIN on every side, so a 100x50
		// image gives 124x74.
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		// need extra space to include image and outline
		w = w + DEFAULT_MARGIN * 2;
		h = h + DEFAULT_MARGIN * 2;
		size = new Dimension(w, h);
	}

	public Image getImage() {
		return image;
	}

	public String toString() {
		return AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Picture");
	}

	public void paint(Graphics g) {
		graphics = (Graphics2D)g;
		super.paint(g);
		// Draw the image centered in the component
		Dimension size = getSize();
		// Each offset is half the leftover space, so a 300-wide panel and a 100-wide image give x
		// = 100; the offsets go negative when the panel is smaller than the image.
		int x = (size.width - image.getWidth(null)) / 2;
		int y = (size.height - image.getHeight(null)) / 2;
		g.drawImage(image, x, y, null);
	}
}
