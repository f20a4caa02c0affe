package com.selnorio.swing;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** A panel that keeps the given empty space around its contents. */
public class AtInsetsPanel extends JPanel {

    public AtInsetsPanel() {
    }

    public AtInsetsPanel(LayoutManager layout) {
        super(layout);
    }

    public void setInsets(Insets insets) {
        // Replaces any border the panel had. The space counts toward the panel's preferred size.
        setBorder(new EmptyBorder(insets));
    }
}
