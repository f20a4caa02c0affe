package com.selnorio.print.reader;

import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A draw-able component backed by an InputStreamReader<br>
 */
public class ReaderDrawable implements Drawable {
	/**
	 * the reader used to read out the text drawable
	 */
	protected InputStreamReader reader;

	/**
	 * Only stores the reader; release and draw do nothing here, so this class never reads or
	 * closes it.
	 */
	public ReaderDrawable(InputStreamReader r){
		reader = r;
	}
	/**
	 * Provide a proper implementation to release any resources used by this
	 * <code>Drawable</code>.
	 * <BR>
	 * @throws IOException thrown if releasing the resources failed
	 */
	public void release() throws IOException {
	}
	/**
	 * Draw associated text strings or images
	 * <p>
	 * @param g the Graphic object associated with this window
	 */
	public void draw(Graphics g) {
	}
}
