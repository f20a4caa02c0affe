/*
 * Holds a text string with its font, colors, underline and strike-through flags, and a
 * SimpleAttributeSet that keeps the line spacing. The constructors chain down to the five-argument
 * one, which stores the values and sets the line spacing to 2.0. getZoomedStringElement makes a
 * copy through the setters, with a font from AtPrintUtil.getFont for the zoom. getText and setText
 * are aliases for str.
 */
package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AtStringElement extends AtElement {

    protected String str;
    protected Font font = DEFAULT_FONT;
    protected Color foreground = DEFAULT_FOREGROUND;
    protected Color background = DEFAULT_BACKGROUND;
    protected boolean underlined = false;
    protected boolean strikeThrough = false;
    protected Color strikeThroughColor = SystemColor.black;
    /**
     * getAttributeSet returns this same object, so changes made through it change this element.
     */
    protected SimpleAttributeSet attrs = new SimpleAttributeSet();

    public AtStringElement(String str) {
        this(str, DEFAULT_FONT);
    }

    public AtStringElement(String str, Font font) {
        this(str, font, DEFAULT_FOREGROUND);
    }

    public AtStringElement(String str, Font font, Color foreground) {
        this(str, font, foreground, DEFAULT_BACKGROUND);
    }

    public AtStringElement(String str, Font font, Color foreground, Color background) {
        this(str, font, foreground, background, false); /* non-underlined*/
    }

    public AtStringElement(String str, Font font, Color foreground, Color background, boolean underlined) {
        this.str = str;
        this.font = font;
        this.foreground = foreground;
        this.background = background;
        this.underlined = underlined;

        // Every constructor ends here, so each new element starts with a line spacing of 2.0.
        setLineSpacing(2.0F);
    }

    /**
     * The copy starts with the default font and colors, and the setters then replace them;
     * attributes in attrs other than line spacing are not carried over.
     */
    public AtStringElement getZoomedStringElement(double zoom) {

        Font zoomFont = AtPrintUtil.getFont(getFont(), zoom);
        AtStringElement se = new AtStringElement(getText());
        se.setAlignment(getAlignment());
        se.setBackground(getBackground());
        se.setForeground(getForeground());
        se.setFont(zoomFont);
        se.setLineSpacing(getLineSpacing());
        se.setStrikeThrough(isStrikeThrough());
        se.setStrikeThroughColor(getStrikeThroughColor());
        se.setUnderslined(isUnderlined());

        return se;
    }

    public String getText() {
        return getStr();
    }

    public void setText(String text) {
        setStr(text);
    }

    /**
     * The value is stored as a Float under StyleConstants.LineSpacing and replaces any earlier
     * value.
     */
    public void setLineSpacing(float ls) {
        attrs.addAttribute(StyleConstants.LineSpacing, new Float(ls));
    }

    /**
     * Gives 0 when no line spacing is stored or it is not a Number; after any constructor it gives
     * 2.0.
     */
    public float getLineSpacing() {

        float ls = 0;
        Object oLs = attrs.getAttribute(StyleConstants.LineSpacing);
        if (oLs != null && oLs instanceof Number)
            ls = ((Number) oLs).floatValue();

        return ls;
    }

    public AttributeSet getAttributeSet() {
        return attrs;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    /**
     * The setter for underlined, under this name, which getZoomedStringElement calls.
     */
    public void setUnderslined(boolean underlined) {
        this.underlined = underlined;
    }

    //Struck-through
    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    public boolean isStrikeThrough() {
        return this.strikeThrough;
    }

    /**
     * Defaults to SystemColor.black, while strikeThrough defaults to false.
     */
    public Color getStrikeThroughColor() {
        return this.strikeThroughColor;
    }

    public void setStrikeThroughColor(Color strikeThroughColor) {
        this.strikeThroughColor = strikeThroughColor;
    }

}
