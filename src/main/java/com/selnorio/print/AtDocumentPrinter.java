package com.selnorio.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.Pageable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Prints the styled content of a text component. parse turns its document into element
 * descriptors, one row per paragraph, and the pages are laid out by an AtGenericPrinter exactly as
 * an AtBook holding those descriptors.
 */
public class AtDocumentPrinter extends AtAbstractPrinter {

    /**
     * Empty, not null, until the first parse.
     */
    private ElementDescriptor[][] elements = new ElementDescriptor[0][];

    /**
     * Parses the document with the fonts scaled by this printer's zoom; getElements returns the
     * result.
     */
    public void parse(JTextComponent text) {
        this.elements = parse(text, getZoom());
    }

    public ElementDescriptor[][] getElements() {
        return this.elements;
    }

    /**
     * The document is parsed unscaled: the AtGenericPrinter that lays it out carries this
     * printer's zoom and scales the fonts itself.
     */
    public Pageable getPageable(Object jtext, int pageNumberLocation) {
        this.objectToPrint = jtext;
        setPageNumberLocation(pageNumberLocation);
        AtBook book = new AtBook();
        // jtext must be a JTextComponent, or this throws ClassCastException.
        book.addElements(parse((JTextComponent) jtext, 1.0));
        AtGenericPrinter printer = new AtGenericPrinter();
        // The inner printer takes this printer's zoom, page format, header and footer listener and
        // antialiasing, so its pages match what this printer would lay out.
        printer.setZoomPercent(getZoomPercent());
        printer.setPageFormat(getPageFormat());
        printer.setPageHeaderFooterListener(getHeaderFooterListener());
        printer.applyAntialiasing(isAntialiased());
        setBook((Book) printer.getPageable(book, pageNumberLocation));
        // Both the book and the preview pages come from the inner printer, and later printing or
        // previewing uses them.
        setPreviewPages(printer.getPreviewPages());
        return getBook();
    }

    Vector createPages(int mode) {
        // Every mode rebuilds the book through getPageable and returns the preview pages.
        getPageable(this.objectToPrint, getPageNumberLocation());
        return getPreviewPages();
    }

    /**
     * A row per paragraph: a TextDescriptor per styled run and line, a SpaceDescriptor per line
     * break, an ImageDescriptor per icon and a ComponentDescriptor per embedded component. The
     * document's closing newline is left out.
     */
    ElementDescriptor[][] parse(JTextComponent text, double zoom) {
        Element root = text.getDocument().getDefaultRootElement();
        ElementDescriptor[][] paragraphs = new ElementDescriptor[root.getElementCount()][];
        for (int p = 0; p < paragraphs.length; p++) {
            Element paragraph = root.getElement(p);
            Vector row = new Vector();
            // The lines of a plain document are leaves themselves.
            int count = paragraph.isLeaf() ? 1 : paragraph.getElementCount();
            for (int i = 0; i < count; i++) {
                addLeaf(text, paragraph.isLeaf() ? paragraph : paragraph.getElement(i), zoom, row);
            }
            paragraphs[p] = (ElementDescriptor[]) row.toArray(new ElementDescriptor[row.size()]);
        }
        return paragraphs;
    }

    private void addLeaf(JTextComponent text, Element leaf, double zoom, Vector row) {
        Document doc = text.getDocument();
        AttributeSet attrs = leaf.getAttributes();
        // A plain document has no run fonts, so all of its text uses the component's font.
        Font font = doc instanceof StyledDocument ? ((StyledDocument) doc).getFont(attrs) : text.getFont();
        font = AtPrintUtil.getFont(font, zoom);
        FontMetrics fm = AtElement.getFontMetrics(font);
        Icon icon = StyleConstants.getIcon(attrs);
        Component comp = StyleConstants.getComponent(attrs);
        if (icon != null) {
            // An icon that is 0 wide or 0 high makes this constructor throw
            // IllegalArgumentException.
            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            // TYPE_INT_RGB has no alpha and starts black, so the white fill keeps the transparent
            // parts of the icon white.
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            icon.paintIcon(text, g, 0, 0);
            g.dispose();
            row.add(new ImageDescriptor(image, ElementDescriptor.ICON_ELEMENT, font, fm, attrs, false));
            // Only the picture is printed; the run's text is left out.
            return;
        }
        if (comp != null) {
            row.add(new ComponentDescriptor(comp, ElementDescriptor.COMPONENT_ELEMENT, font, fm, attrs));
            return;
        }
        // Colours not set on the run are the component's own, else the AtElement defaults.
        Color fg = first(attrs.getAttribute(StyleConstants.Foreground), text.getForeground(), AtElement.DEFAULT_FOREGROUND);
        Color bg = first(attrs.getAttribute(StyleConstants.Background), text.getBackground(), AtElement.DEFAULT_BACKGROUND);
        String str;
        try {
            int start = leaf.getStartOffset();
            // The last leaf ends one past the document length, at the implicit closing newline;
            // clipping to getLength drops that newline and keeps getText in range.
            str = doc.getText(start, Math.min(leaf.getEndOffset(), doc.getLength()) - start);
        } catch (BadLocationException e) {
            throw new RuntimeException(e.getMessage());
        }
        // Tabs become 8 spaces, and each newline becomes a token of its own. Example: "a\tb\n"
        // gives "a        b" and "\n".
        StringTokenizer st = new StringTokenizer(str.replace("\t", "        "), "\n", true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // A newline becomes a SpaceDescriptor, which is 1 wide.
            TextDescriptor td = token.equals("\n") ? new SpaceDescriptor(token, ElementDescriptor.STRING_ELEMENT, font, fm, attrs)
                    : new TextDescriptor(token, ElementDescriptor.STRING_ELEMENT, font, fm, attrs);
            td.addStyle("Font", font);
            td.addStyle("ForegroundColor", fg);
            td.addStyle("BackgroundColor", bg);
            if (StyleConstants.isUnderline(attrs)) {
                td.addStyle("Underline", Boolean.TRUE);
            }
            if (StyleConstants.isStrikeThrough(attrs)) {
                td.addStyle("StrikeThrough", Boolean.TRUE);
                // The strike-through line takes the text's foreground colour.
                td.addStyle("StrikeThroughColor", fg);
            }
            row.add(td);
        }
    }

    /**
     * Returns the first argument that is not null, or null if all of them are; a non-Color value
     * throws ClassCastException.
     */
    private static Color first(Object... colours) {
        for (Object c : colours) {
            if (c != null) return (Color) c;
        }
        return null;
    }
}
