package com.selnorio.swing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Makes the mouse wheel move a scroll pane by the given number of pixels per unit. It registers
 * itself on the pane: the pane's own wheel scrolling then uses that step, and when the pane does
 * not scroll by wheel (the event arrives unconsumed) this listener moves the bars itself, the
 * horizontal one with Shift held.
 */
public class AtMouseWheelScrollListener implements MouseWheelListener {
    private final JScrollPane pane;
    private final int increment;

    public AtMouseWheelScrollListener(JScrollPane pane, int increment) {
        this.pane = pane;
        this.increment = increment;
        // Both bars get the step, so the pane's own wheel handling moves by increment pixels per
        // unit.
        pane.getVerticalScrollBar().setUnitIncrement(increment);
        pane.getHorizontalScrollBar().setUnitIncrement(increment);
        pane.addMouseWheelListener(this);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        // Events the pane already scrolled arrive consumed; skipping them keeps one notch from
        // scrolling twice.
        if (e.isConsumed()) {
            return;
        }
        JScrollBar bar = e.isShiftDown() ? pane.getHorizontalScrollBar() : pane.getVerticalScrollBar();
        // For example, 3 units with increment 16 move 48 pixels, and negative units move up or
        // left. The bar's model clamps the value to its range.
        bar.setValue(bar.getValue() + e.getUnitsToScroll() * increment);
        e.consume();
    }
}
