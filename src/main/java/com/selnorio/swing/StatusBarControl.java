package com.selnorio.swing;

import java.awt.BorderLayout;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A status bar: an icon with a message at the left, the page information at the right. Add
 * statusPane to a window. Every method may be called from any thread; the change is made on the
 * event dispatch thread.
 */
public class StatusBarControl implements Serializable {
    public final JPanel statusPane = new JPanel(new BorderLayout(10, 0));
    /**
     * A space rather than "", so the labels keep the height of a line of text while there is
     * nothing to show.
     */
    private final JLabel messageLabel = new JLabel(" ");
    private final JLabel pageLabel = new JLabel(" ");

    public StatusBarControl() {
        statusPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        statusPane.add(messageLabel, BorderLayout.CENTER);
        statusPane.add(pageLabel, BorderLayout.EAST);
    }

    public void setMessage(String message) {
        onEventThread(() -> messageLabel.setText(message));
    }

    public void setStatusIcon(ImageIcon icon) {
        onEventThread(() -> messageLabel.setIcon(icon));
    }

    /** Shows an (animated) icon and a message while work goes on. */
    public void startAnimation(ImageIcon anim, String message) {
        setIconAndMessage(anim, message);
    }

    /** Replaces the animation with the icon and message that tell the result. */
    public void stopAnimation(ImageIcon icon, String message) {
        setIconAndMessage(icon, message);
    }

    public void setPageInfo(String info) {
        onEventThread(() -> pageLabel.setText(info));
    }

    private void setIconAndMessage(ImageIcon icon, String message) {
        // Icon and text change in one event, so no repaint shows the new icon with the old
        // message.
        onEventThread(() -> {
            messageLabel.setIcon(icon);
            messageLabel.setText(message);
        });
    }

    /**
     * On the event thread the change is made at once. From other threads it is queued, and
     * invokeLater keeps the calls of one thread in order.
     */
    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
