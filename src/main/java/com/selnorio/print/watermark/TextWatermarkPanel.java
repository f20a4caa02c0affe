/*
 * Previews the watermark text as a vector outline that is centered, transformed and then drawn or
 * filled using the stroke, paint and fill settings held by WatermarkPanel. updateLayout turns the
 * current font settings and text into that outline and a square preferred size, so it has to run
 * again after any of them change; paint then centers the outline and draws it.
 */
package com.selnorio.print.watermark;

import com.selnorio.utils.AtCommonResource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JScrollPane;

public class TextWatermarkPanel extends WatermarkPanel {

	public TextWatermarkPanel(WatermarkProducer producer, Dimension initialSize) {
		// init the panel
		super(producer, initialSize, AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SMART_JPRINT"));
		//set up the layout
		updateLayout();
	}

	public void updateLayout() {
		//create a font
		font = new Font(getFontName(), getFontStyle(), getFontSize());
		// Make a TextLayout from the text.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		TextLayout tl = new TextLayout(text, font, frc);
		AffineTransform tr = new AffineTransform();
		// Glyphs rise above a baseline at y = 0, so shifting down by the bounds height moves the
		// outline roughly into positive y.
		tr.translate(0, (float)tl.getBounds().getHeight());
		outline = tl.getOutline(tr);
		Rectangle r = outline.getBounds();
		int d = r.width;
		// The square side is the larger dimension plus DEFAULT_MARGIN on each side, so a 300x60
		// outline gives 324x324.
		if (d < r.height) d = r.height;
		d += DEFAULT_MARGIN * 2;
		//Make sure the panel is bigger than the string.
		size = new Dimension(d, d);
	}

	public String toString() {
		return AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_TEXT");
	}

	public void createScrollPane() {
		scrollPane = new JScrollPane(this);
	}

	public void paint(Graphics g) {
		super.paint(g);
		// centerOutline must run first because it transforms the shared graphics that drawOutline
		// then draws with.
		centerOutline(outline);
		drawOutline();
	}
}
