package com.selnorio.print.reader;

import java.awt.Graphics;
import java.io.IOException;
import java.io.Serializable;

/**
 * A classification for all the draw-able component<br>
 */
public interface Drawable extends Serializable {
	/**
	 * Provide a proper implementation to release any resources used by this
	 * <code>Drawable</code>.
	 * <BR>
	 * @throws IOException thrown if releasing the resources failed
	 */
	public void release() throws IOException;
	/**
	 * Draw associated text strings or images
	 * <p>
	 * @param g the Graphic object associated with this window
	 */
	public void draw(Graphics g);
}
