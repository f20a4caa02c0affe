package com.selnorio.swing;

import javax.swing.Icon;
import javax.swing.JButton;

/** An icon-only toolbar button. */
public class AtImageCellWidget extends JButton {

    public AtImageCellWidget(Icon icon) {
        super(icon);
    }

    /** Lets the button take the keyboard focus (by tab and by click) or not. */
    public void setFocusEnabled(boolean b) {
        // setFocusable governs tab traversal and setRequestFocusEnabled governs focus on a mouse
        // click, so both are switched.
        setFocusable(b);
        setRequestFocusEnabled(b);
    }
}
