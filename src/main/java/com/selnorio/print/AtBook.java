/*
 * Collects content for printing as an ordered list of mixed element objects: table options, text,
 * space, image and empty descriptors, shape elements, and caller-built line or page content.
 * Tables are wrapped in TablePrintOptions, text components are parsed by AtDocumentPrinter into
 * descriptors, and arbitrary components are first rendered to an image. String text is normalised
 * and split at line breaks, so each newline becomes its own descriptor. getElements hands out a
 * copy of the list in the order content was appended.
 */
package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

public class AtBook implements Serializable {

    /**
     * Shared attribute set given to newline and image descriptors; nothing in this class adds
     * attributes to it.
     */
    private SimpleAttributeSet attributes;
    /**
     * Ordered content list with entries of mixed types, so readers must check each entry's type.
     */
    private Vector elements;

    public AtBook() {
        this.attributes = new SimpleAttributeSet();
        this.elements = new Vector();
    }

    /**
     * Returns a shallow copy: adding to or removing from the result leaves this book unchanged,
     * while the element objects themselves are shared.
     */
    public Vector getElements() {
        return (Vector) this.elements.clone();
    }

    public void append(TableModel tm) {
        this.append(tm, false, false);
    }

    /**
     * Wraps the model in a new JTable styled with 10-point plain Helvetica, black on white, so the
     * printed table does not take its look from any on-screen table.
     */
    public void append(TableModel tm, boolean printWrapTextEnabled, boolean printShrinkToFitEnabled) {
        Font f = new Font("Helvetica", Font.PLAIN, 10);
        Color fg = SystemColor.black;
        Color bg = SystemColor.white;
        JTable jtable = new JTable(tm);
        jtable.getTableHeader().setFont(f);
        jtable.setFont(f);
        jtable.setForeground(fg);
        jtable.setBackground(bg);
        TablePrintOptions tpo = new TablePrintOptions(jtable);
        tpo.setWrapText(printWrapTextEnabled);
        tpo.setShrinkToFit(printShrinkToFitEnabled);
        this.elements.add(tpo);
    }

    public void append(TableModel tm, Font font, Color foreground, Color background) {
        this.append(tm, false, false, font, foreground, background);
    }

    /**
     * Like the default-styled variant, but the caller's font and colours are applied to both the
     * header and the body.
     */
    public void append(TableModel tm, boolean printWrapTextEnabled, boolean printShrinkToFitEnabled, Font font, Color foreground, Color background) {
        JTable jtable = new JTable(tm);
        jtable.getTableHeader().setFont(font);
        jtable.setFont(font);
        jtable.setForeground(foreground);
        jtable.setBackground(background);
        TablePrintOptions tpo = new TablePrintOptions(jtable);
        tpo.setWrapText(printWrapTextEnabled);
        tpo.setShrinkToFit(printShrinkToFitEnabled);
        this.elements.add(tpo);
    }

    public void append(TableModel tm, Font font, Color foreground, Color background, boolean printColumnHeaderEnabled, boolean repeatColumnHeaderOnEachPageEnabled, boolean printJtableBorderEnabled) {
        this.append(tm, false, false, font, foreground, background, printColumnHeaderEnabled, repeatColumnHeaderOnEachPageEnabled, printJtableBorderEnabled);
    }

    /**
     * Mind the argument order: TablePrintOptions takes the border flag before the repeat-header
     * flag, the reverse of this method's parameter order.
     */
    public void append(TableModel tm, boolean printWrapTextEnabled, boolean printShrinkToFitEnabled, Font font, Color foreground, Color background, boolean printColumnHeaderEnabled, boolean repeatColumnHeaderOnEachPageEnabled, boolean printJtableBorderEnabled) {
        JTable jtable = new JTable(tm);
        jtable.getTableHeader().setFont(font);
        jtable.setFont(font);
        jtable.setForeground(foreground);
        jtable.setBackground(background);
        TablePrintOptions tpo = new TablePrintOptions(jtable, printColumnHeaderEnabled, printJtableBorderEnabled, repeatColumnHeaderOnEachPageEnabled);
        tpo.setWrapText(printWrapTextEnabled);
        tpo.setShrinkToFit(printShrinkToFitEnabled);
        this.elements.add(tpo);
    }

    public void append(JTable jtable) {
        this.append(jtable, false, false);
    }

    /**
     * Adds the caller's table without restyling it, unlike the TableModel variants.
     */
    public void append(JTable jtable, boolean printWrapTextEnabled, boolean printShrinkToFitEnabled) {
        TablePrintOptions tpo = new TablePrintOptions(jtable);
        tpo.setWrapText(printWrapTextEnabled);
        tpo.setShrinkToFit(printShrinkToFitEnabled);
        this.elements.add(tpo);
    }

    public void append(JTable jtable, boolean printColumnHeaderEnabled, boolean repeatColumnHeaderOnEachPageEnabled, boolean printJtableBorderEnabled) {
        this.append(jtable, false, false, printColumnHeaderEnabled, repeatColumnHeaderOnEachPageEnabled, printJtableBorderEnabled);
    }

    public void append(JTable jtable, boolean printWrapTextEnabled, boolean printShrinkToFitEnabled, boolean printColumnHeaderEnabled, boolean repeatColumnHeaderOnEachPageEnabled, boolean printJtableBorderEnabled) {
        TablePrintOptions tpo = new TablePrintOptions(jtable, printColumnHeaderEnabled, printJtableBorderEnabled, repeatColumnHeaderOnEachPageEnabled);
        tpo.setWrapText(printWrapTextEnabled);
        tpo.setShrinkToFit(printShrinkToFitEnabled);
        this.elements.add(tpo);
    }

    /**
     * HTML editor panes are rejected with a RuntimeException; other text components are parsed,
     * and their descriptors are appended page by page.
     */
    public void append(JTextComponent jtext) {
        if (jtext instanceof JEditorPane && ((JEditorPane)jtext).getContentType().equals("text/html")) {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_HTML_NOT_SUPPORTED"));
        } else {
            AtDocumentPrinter docPrinter = new AtDocumentPrinter();
            docPrinter.parse(jtext);
            this.addElements(docPrinter.getElements());
        }
    }

    /**
     * Same as the previous method, with the zoom set on the parser before parsing so the
     * descriptors reflect it.
     */
    public void append(JTextComponent jtext, double zoomPercent) {
        if (jtext instanceof JEditorPane && ((JEditorPane)jtext).getContentType().equals("text/html")) {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_HTML_NOT_SUPPORTED"));
        } else {
            AtDocumentPrinter docPrinter = new AtDocumentPrinter();
            docPrinter.setZoomPercent(zoomPercent);
            docPrinter.parse(jtext);
            this.addElements(docPrinter.getElements());
        }
    }

    /**
     * Snapshots the component at its current size onto a white image and appends it as an icon; a
     * component with zero width or height makes the BufferedImage constructor throw
     * IllegalArgumentException.
     */
    public void append(Component comp) {
        int width = comp.getWidth();
        int height = comp.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = (Graphics2D)image.getGraphics();
        g2d.setColor(SystemColor.white);
        g2d.fillRect(0, 0, width, height);
        if (comp instanceof JComponent) {
            ((JComponent)comp).paintComponents(g2d);
        }

        comp.paint(g2d);
        comp.paintAll(g2d);
        g2d.dispose();
        ImageIcon iconImage = new ImageIcon(image);
        this.append(iconImage);
    }

    /**
     * Flattens the parsed pages row by row, skipping null cells; a null array adds nothing.
     * Example: pages {{a, null}, {b}} append a, then b.
     */
    void addElements(ElementDescriptor[][] pages) {
        for(int row = 0; pages != null && row < pages.length; ++row) {
            for(int col = 0; col < pages[row].length; ++col) {
                ElementDescriptor desc = pages[row][col];
                if (desc != null) {
                    this.elements.add(desc);
                }
            }
        }

    }

    public void append(String txt) {
        this.write(txt);
    }

    public void append(ImageIcon ii) {
        this.write(ii);
    }

    public void append(AtStringElement stringElement) {
        this.write(stringElement);
    }

    public void append(AtNewlineElement nle) {
        this.write(nle);
    }

    public void append(AtIconElement iconElement) {
        this.write(iconElement);
    }

    public void append(AtPageBreak apb) {
        this.write(apb);
    }

    public void append(AtLineElement lineElement) {
        this.write(lineElement);
    }

    /**
     * Rejects null, then goes through the AtStringElement path so tabs and line breaks are handled
     * the same way.
     */
    public void write(String txt) {
        if (txt == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        } else {
            this.write(new AtStringElement(txt));
        }
    }

    public void write(ImageIcon ii) {
        if (ii == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        } else {
            this.write(new AtIconElement(ii.getImage()));
        }
    }

    public void write(AtStringElement stringElement) {
        if (stringElement != null && stringElement.getStr() != null) {
            String txt = stringElement.getStr();
            StringBuffer sb = new StringBuffer(txt.length());
            // Each tab becomes eight spaces and carriage returns are dropped, so CRLF and LF both
            // end a line once. Example: a, tab, b, CR, LF, c becomes "a        b", a newline, then
            // "c".
            for (int i = 0; i < txt.length(); ++i) {
                if (txt.charAt(i) == '\t') {
                    this.appendTab(sb);
                } else if (txt.charAt(i) != '\r') {
                    sb.append(txt.charAt(i));
                }
            }
            // A missing font or colour falls back to the AtElement default, resolved once and
            // shared by every line of this string.
            Font font = stringElement.getFont();
            if (font == null) {
                font = AtElement.DEFAULT_FONT;
            }
            FontMetrics fm = AtElement.getFontMetrics(font);
            Color foreground = stringElement.getForeground();
            if (foreground == null) {
                foreground = AtElement.DEFAULT_FOREGROUND;
            }
            Color background = stringElement.getBackground();
            if (background == null) {
                background = AtElement.DEFAULT_BACKGROUND;
            }
            // The tokenizer also returns the newline delimiters, so each one becomes a separate
            // newline descriptor; an empty string yields no tokens and adds nothing.
            StringTokenizer stz = new StringTokenizer(sb.toString(), "\n", true);
            // The outer loop runs once: the inner loop drains every token, and the method then
            // returns.
            while(true) {
                while(stz.hasMoreTokens()) {
                    txt = stz.nextToken();
                    if (txt.equals("\n")) {
                        this.write(AtElement.NEWLINE);
                    } else {
                        TextDescriptor desc = new TextDescriptor(txt, ElementDescriptor.STRING_ELEMENT, font, fm, stringElement.getAttributeSet());
                        desc.addStyle("Font", font);
                        desc.addStyle("ForegroundColor", foreground);
                        desc.addStyle("BackgroundColor", background);
                        // Underline and strike-through styles are added only when set, so a
                        // missing style means the effect is off.
                        if (stringElement.isUnderlined()) {
                            desc.addStyle("Underline", new Boolean(stringElement.isUnderlined()));
                        }

                        if (stringElement.isStrikeThrough()) {
                            desc.addStyle("StrikeThrough", new Boolean(stringElement.isStrikeThrough()));
                            desc.addStyle("StrikeThroughColor", stringElement.getStrikeThroughColor());
                        }

                        this.elements.add(desc);
                    }
                }

                return;
            }
        } else {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
        }
    }

    /**
     * The argument is not read; every newline is the same kind of space descriptor in the default
     * font.
     */
    public void write(AtNewlineElement nle) {
        SpaceDescriptor sd = new SpaceDescriptor("\n", ElementDescriptor.STRING_ELEMENT, AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), this.attributes);
        sd.addStyle("Font", sd.getFont());
        this.elements.add(sd);
    }

    public void write(AtIconElement iconElement) {
        if (iconElement == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
        } else {
            ImageDescriptor id = new ImageDescriptor(iconElement.getImage(), ElementDescriptor.ICON_ELEMENT, AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), this.attributes, iconElement.isImageFitToWidth());
            this.elements.add(id);
        }
    }

    /**
     * The argument is not read; a page break is recorded as an EmptyDescriptor.
     */
    public void write(AtPageBreak apb) {
        EmptyDescriptor ed = new EmptyDescriptor();
        this.elements.add(ed);
    }

    public void write(AtLineElement lineElement) {
        if (lineElement == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        } else {
            AtShapeElement lp = new AtShapeElement(lineElement);
            this.elements.add(lp);
            // A line that fits the width is followed by a newline, so later content starts below
            // it.
            if (lineElement.isFitToWidth()) {
                this.write("\n");
            }

        }
    }

    /**
     * Tab stops are not computed: a tab becomes exactly eight spaces wherever it appears in the
     * line.
     */
    private void appendTab(StringBuffer sb) {
        for(int i = 0; i < 8; ++i) {
            sb.append(' ');
        }

    }

    /**
     * Caller-built line and page content is stored as given, after a null check.
     */
    public void append(AtLineContent lineContent) {
        if (lineContent == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        } else {
            this.elements.add(lineContent);
        }
    }

    public void append(AtPageContent pageContent) {
        if (pageContent == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
        } else {
            this.elements.add(pageContent);
        }
    }

}
