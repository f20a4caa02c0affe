/*
 * Shows a modal box with two lines of text and an OK button. Both constructors pass their owner to
 * JDialog with modal set to true, then share build, which lays out the window, sizes it and
 * centres it on parentPane.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A modal window with the version and the licensee, closed with OK; placed over parentPane. */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame owner, Component parentPane, String version, String licensedTo, String windowTitle) {
        super(owner, windowTitle, true);
        build(parentPane, version, licensedTo);
    }

    public AboutDialog(Dialog owner, Component parentPane, String version, String licensedTo, String windowTitle) {
        super(owner, windowTitle, true);
        build(parentPane, version, licensedTo);
    }

    private void build(Component parentPane, String version, String licensedTo) {
        JPanel text = new JPanel(new GridLayout(0, 1, 0, 6));
        text.setBorder(BorderFactory.createEmptyBorder(12, 16, 6, 16));
        text.add(new JLabel("Version: " + version));
        text.add(new JLabel("Licensed to: " + licensedTo));
        JButton ok = new JButton("OK");
        // OK, Enter through the default button and the window's close box all end in dispose, so
        // the modal call that showed the dialog returns.
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack comes before setLocationRelativeTo because centring uses the window's final size; a
        // null parentPane centres it on the screen.
        pack();
        setLocationRelativeTo(parentPane);
    }
}
