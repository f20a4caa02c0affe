/*
 * Static helpers for AWT and Swing: turning on antialiasing hints, centring a window over a
 * component or on the screen, copying a PageFormat and finding a component's window. The centring
 * methods move the enclosing window through windowOf, not the component itself.
 */
package com.selnorio.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.print.PageFormat;

import javax.swing.SwingUtilities;

public final class AtComponentUtil {
    private AtComponentUtil() {
    }

    public static void applyAntiAlias(Graphics g) {
        // Any other Graphics is left unchanged.
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    /** Centres the child's window over the parent, or on the screen when the parent is not showing. */
    public static void centerOnContainer(Container parent, Component child) {
        Component target = windowOf(child);
        // getLocationOnScreen throws when the component is not showing, so that case, like null,
        // falls back to the screen.
        if (parent == null || !parent.isShowing()) {
            centerOnScreen(target);
            return;
        }
        Point p = parent.getLocationOnScreen();
        Dimension ps = parent.getSize();
        Dimension cs = target.getSize();
        // For a parent at (100,50) of 800x600 and a 400x300 window, the result is (300,200). A
        // window wider than a parent at x=0 would get a negative x, which is clamped to 0 so its
        // left edge stays on screen.
        target.setLocation(Math.max(0, p.x + (ps.width - cs.width) / 2), Math.max(0, p.y + (ps.height - cs.height) / 2));
    }

    /** Centres the window that holds the component on the screen. */
    public static void centerOnScreen(Component c) {
        Component target = windowOf(c);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = target.getSize();
        // For a 1920x1080 screen and an 800x600 window, the result is (560,240).
        target.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
    }

    public static PageFormat getClonedPageFormat(PageFormat pf) {
        // null passes through; anything else gets a copy made by PageFormat.clone.
        return pf == null ? null : (PageFormat) pf.clone();
    }

    public static Window getWindowForComponent(Component c) {
        // A Window is its own window, and null gives null.
        if (c == null || c instanceof Window) {
            return (Window) c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }

    private static Component windowOf(Component c) {
        Window w = getWindowForComponent(c);
        // A component with no window ancestor is moved itself.
        return w != null ? w : c;
    }
}
