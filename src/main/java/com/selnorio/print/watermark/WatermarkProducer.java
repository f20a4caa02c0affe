package com.selnorio.print.watermark;

import com.selnorio.utils.AtCommonResource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The body of the watermark dialog: a text or a picture watermark panel with the stroke,
 * paint and filling it is drawn with, an enabled box, and OK and Cancel, which close the
 * dialog that holds this panel.
 */
public class WatermarkProducer extends JPanel {

	/**
	 * The scroll pane of the watermark panel shown
	 */
	JScrollPane scroll;

	/**
	 * Both panels are built up front and kept, so switching between them keeps what was entered in
	 * each one.
	 */
	protected TextWatermarkPanel textPanel = new TextWatermarkPanel(this, new Dimension(400, 300));

	protected PictureWatermarkPanel picturePanel = new PictureWatermarkPanel(this, new Dimension(400, 300));

	/**
	 * The items are the panels themselves; each panel's toString also names its card in the
	 * CardLayout, so the two names must differ.
	 */
	protected JComboBox<WatermarkPanel> panels = new JComboBox<>(new WatermarkPanel[] {textPanel, picturePanel});

	protected JComboBox<Integer> strokes = new JComboBox<>(new Integer[] {1, 2, 4, 8});

	/**
	 * getCurrentPaint returns the shown, localised text, so callers must compare it with the same
	 * resource texts; the same holds for the fillings.
	 */
	protected JComboBox<String> paints = new JComboBox<>(new String[] {text("REPORT_Normal"),
			text("REPORT_Gradient"), text("REPORT_Texture")});

	protected JComboBox<String> fillings = new JComboBox<>(new String[] {text("REPORT_Draw"),
			text("REPORT_Fill"), text("REPORT_DRAW_AND_FILL")});

	protected JCheckBox enabled = new JCheckBox(text("REPORT_ADD_TEXT_WATERMARK"), true);

	protected boolean okPressed;

	public WatermarkProducer() {
		super(new BorderLayout());
		JPanel cards = new JPanel(new CardLayout());
		cards.add(textPanel.getScrollPane(), textPanel.toString());
		cards.add(picturePanel.getScrollPane(), picturePanel.toString());
		// The combo box starts on its first item, the text panel, so scroll starts with that
		// panel's pane.
		scroll = textPanel.getScrollPane();
		panels.addActionListener(e -> {
			scroll = ((WatermarkPanel)panels.getSelectedItem()).getScrollPane();
			((CardLayout)cards.getLayout()).show(cards, panels.getSelectedItem().toString());
		});
		// A change of stroke, paint or filling repaints the card that is shown.
		ActionListener repaint = e -> cards.repaint();
		strokes.addActionListener(repaint);
		paints.addActionListener(repaint);
		fillings.addActionListener(repaint);
		JPanel choices = new JPanel(new FlowLayout(FlowLayout.LEFT));
		choices.add(panels);
		choices.add(new JLabel(text("REPORT_STROKE")));
		choices.add(strokes);
		choices.add(new JLabel(text("REPORT_PAINT")));
		choices.add(paints);
		choices.add(new JLabel(text("REPORT_FILLING")));
		choices.add(fillings);
		JButton ok = new JButton(text("REPORT_OK"));
		ok.addActionListener(e -> close(true));
		JButton cancel = new JButton(text("REPORT_CANCEL"));
		cancel.addActionListener(e -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(enabled);
		buttons.add(ok);
		buttons.add(cancel);
		add(choices, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private static String text(String key) {
		return AtCommonResource.MESSAGE_RESOURCE.getText(key);
	}

	/**
	 * Each showing of the dialog starts unanswered, so closing its window counts as Cancel.
	 */
	public void addNotify() {
		super.addNotify();
		okPressed = false;
	}

	private void close(boolean ok) {
		okPressed = ok;
		Window window = SwingUtilities.getWindowAncestor(this);
		// Outside a window, only the flag is set.
		if (window != null) window.dispose();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public boolean isWatermarkEnabled() {
		return enabled.isSelected();
	}

	public Stroke getCurrentStroke() {
		// The stroke width is a whole number: 1, 2, 4 or 8.
		return new BasicStroke((Integer)strokes.getSelectedItem());
	}

	public String getCurrentPaint() {
		return (String)paints.getSelectedItem();
	}

	public String getCurrentFilling() {
		return (String)fillings.getSelectedItem();
	}

	public void setText(String text) {
		textPanel.setText(text);
		// The panel is laid out again for the new text before it is repainted.
		textPanel.updateLayout();
		textPanel.revalidate();
		textPanel.repaint();
	}

	public String getText() {
		return textPanel.getText();
	}

	/**
	 * The chosen picture, or the text panel drawn at its current size (its preferred size
	 * before it is first shown) with the chosen stroke, paint and filling.
	 */
	public Watermark getWatermark() {
		if (panels.getSelectedItem() == picturePanel)
			return Watermark.createIconWatermark(picturePanel.getImage(), Color.white);
		// A width of 0 means the panel has never been laid out.
		boolean shown = textPanel.getWidth() > 0;
		if (!shown) textPanel.setSize(textPanel.getPreferredSize());
		// A zero preferred size makes the BufferedImage constructor throw
		// IllegalArgumentException.
		BufferedImage img = new BufferedImage(textPanel.getWidth(), textPanel.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		textPanel.paint(g);
		g.dispose();
		// a panel not yet shown stays unsized, to be centred when it is shown
		if (!shown) {
			textPanel.setSize(0, 0);
			textPanel.needsLayout = true;
		}
		return new Watermark(img);
	}
}
