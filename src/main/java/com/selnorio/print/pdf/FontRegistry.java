/*
 * Maps AWT font names to the standard PDF base fonts held in the static PdfFont fields, with one
 * lookup table per style: regular, bold, italic and bold-italic. Each find method lowercases
 * Font.getName() and looks it up exactly in its own style's table, returning null when the name is
 * absent; there is no fallback to another table or to the serif defaults. The PdfFont instances
 * are static, so every registry hands out the same objects, and those objects share one object
 * number and one written flag. getAllFonts lists all 32 of them.
 */
package com.selnorio.print.pdf;

import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Place holder for PDF fonts.
 */
public class FontRegistry implements Serializable {

    /**
     * All 32 static fonts in the order they are added; getAllFonts returns a copy of this list.
     */
    private Vector allFonts;

    /**
     * Keys are lowercase names and values are shared PdfFont instances, so several keys can map to
     * the same font.
     */
    private Hashtable regularFonts;
    private Hashtable boldFonts;
    private Hashtable italicFonts;
    private Hashtable boldItalicFonts;

    /**
     * Fixed Times family defaults, set in the constructor; no method of this class changes them
     * afterward.
     */
    private PdfFont serifFont;
    private PdfFont serifBoldFont;
    private PdfFont serifItalicFont;
    private PdfFont serifBoldItalicFont;

    /**
     * Created once when the class loads; every new registry reuses these instances rather than
     * creating its own.
     */
    private static PdfFont avantGardeBook = new PdfFont("AvantGarde-Book");
    private static PdfFont avantGardeDemi = new PdfFont("AvantGarde-Demi");
    private static PdfFont bookmanDemi = new PdfFont("Bookman-Demi");
    private static PdfFont bookmanLight = new PdfFont("Bookman-Light");
    private static PdfFont courier = new PdfFont("Courier");
    private static PdfFont helvetica = new PdfFont("Helvetica");
    private static PdfFont helveticaNarrow = new PdfFont("Helvetica-Narrow");
    private static PdfFont newCenturySchoolbookRoman = new PdfFont("NewCenturySchlbk-Roman");
    private static PdfFont palatinoRoman = new PdfFont("Palatino-Roman");
    private static PdfFont symbol = new PdfFont("Symbol");
    private static PdfFont timesRoman = new PdfFont("Times-Roman");

    private static PdfFont timesItalic = new PdfFont("Times-Italic");
    private static PdfFont palatinoItalic = new PdfFont("Palatino-Italic");
    private static PdfFont newCenturySchoolbookItalic = new PdfFont("NewCenturySchlbk-Italic");
    private static PdfFont avantGardeBookOblique = new PdfFont("AvantGarde-BookOblique");
    private static PdfFont avantGardeDemiOblique = new PdfFont("AvantGarde-DemiOblique");
    private static PdfFont bookmanDemiItalic = new PdfFont("Bookman-DemiItalic");
    private static PdfFont bookmanLightItalic = new PdfFont("Bookman-LightItalic");
    private static PdfFont courierOblique = new PdfFont("Courier-Oblique");
    private static PdfFont helveticaOblique = new PdfFont("Helvetica-Oblique");

    private static PdfFont courierBold = new PdfFont("Courier-Bold");
    private static PdfFont helveticaBold = new PdfFont("Helvetica-Bold");
    private static PdfFont helveticaNarrowBold = new PdfFont("Helvetica-NarrowBold");
    private static PdfFont newCenturySchoolbookBold = new PdfFont("NewCenturySchlbk-Bold");
    private static PdfFont palatinoBold = new PdfFont("Palatino-Bold");
    private static PdfFont timesBold = new PdfFont("Times-Bold");

    private static PdfFont courierBoldOblique = new PdfFont("Courier-BoldOblique");
    private static PdfFont helveticaBoldOblique = new PdfFont("Helvetica-BoldOblique");
    private static PdfFont helveticaNarrowBoldOblique = new PdfFont("Helvetica-NarrowBoldOblique");
    private static PdfFont newCenturySchoolbookBoldItalic = new PdfFont("NewCenturySchlbk-BoldItalic");
    private static PdfFont timesBoldItalic = new PdfFont("Times-BoldItalic");
    private static PdfFont palatinoBoldItalic = new PdfFont("Palatino-BoldItalic");

    public FontRegistry() {
        serifFont = timesRoman;
        serifBoldFont = timesBold;
        serifItalicFont = timesItalic;
        serifBoldItalicFont = timesBoldItalic;

        // The order here is the order callers see from getAllFonts: 11 regular faces, 9 italic or
        // oblique, 6 bold and 6 bold-oblique or bold-italic.
        allFonts = new Vector();
        allFonts.add(avantGardeBook);
        allFonts.add(avantGardeDemi);
        allFonts.add(bookmanDemi);
        allFonts.add(bookmanLight);
        allFonts.add(courier);
        allFonts.add(helvetica);
        allFonts.add(helveticaNarrow);
        allFonts.add(newCenturySchoolbookRoman);
        allFonts.add(palatinoRoman);
        allFonts.add(symbol);
        allFonts.add(timesRoman);

        allFonts.add(timesItalic);
        allFonts.add(palatinoItalic);
        allFonts.add(newCenturySchoolbookItalic);
        allFonts.add(avantGardeBookOblique);
        allFonts.add(avantGardeDemiOblique);
        allFonts.add(bookmanDemiItalic);
        allFonts.add(bookmanLightItalic);
        allFonts.add(courierOblique);
        allFonts.add(helveticaOblique);

        allFonts.add(courierBold);
        allFonts.add(helveticaBold);
        allFonts.add(helveticaNarrowBold);
        allFonts.add(newCenturySchoolbookBold);
        allFonts.add(palatinoBold);
        allFonts.add(timesBold);

        allFonts.add(courierBoldOblique);
        allFonts.add(helveticaBoldOblique);
        allFonts.add(helveticaNarrowBoldOblique);
        allFonts.add(newCenturySchoolbookBoldItalic);
        allFonts.add(timesBoldItalic);
        allFonts.add(palatinoBoldItalic);

        // Keys must be lowercase because lookups lowercase the AWT name first, so a mixed-case key
        // could never match. Example: new Font("Times New Roman", Font.PLAIN, 12) looks up "times
        // new roman" and gets Times-Roman.
        regularFonts = new Hashtable();
        regularFonts.put("arial", helvetica);
        regularFonts.put("sans serif", helvetica);
        regularFonts.put("ms sans serif", helvetica);
        regularFonts.put("times", timesRoman);
        regularFonts.put("times new", timesRoman);
        regularFonts.put("times roman", timesRoman);
        regularFonts.put("times new roman", timesRoman);
        regularFonts.put("symbol", symbol);
        regularFonts.put("palatino", palatinoRoman);
        regularFonts.put("palatino roman", palatinoRoman);
        regularFonts.put("newcenturycchlbk roman", newCenturySchoolbookRoman);
        regularFonts.put("newnenturynchlbk", newCenturySchoolbookRoman);
        regularFonts.put("helvetica narrow", helveticaNarrow);
        regularFonts.put("helvetica compressed", helveticaNarrow);
        regularFonts.put("helvetica condensed", helveticaNarrow);
        regularFonts.put("helvetica condensed light", helveticaNarrow);
        regularFonts.put("helvetica", helvetica);
        regularFonts.put("helvetica black", helvetica);
        regularFonts.put("helvetica light", helvetica);
        regularFonts.put("courier", courier);
        regularFonts.put("courier new", courier);
        regularFonts.put("courier narrow", courier);
        regularFonts.put("bookman light", bookmanLight);
        regularFonts.put("bookman itc light bt", bookmanLight);
        regularFonts.put("bookman demi", bookmanDemi);
        regularFonts.put("bookman medium", bookmanDemi);
        regularFonts.put("bookman itc demi bt", bookmanDemi);
        regularFonts.put("bookman old style", bookmanDemi);
        regularFonts.put("avantgarde demi", avantGardeDemi);
        regularFonts.put("avantgarde book", avantGardeBook);
        regularFonts.put("avant garde book bt", avantGardeBook);
        regularFonts.put("avant garde book", avantGardeBook);
        regularFonts.put("avant garde", avantGardeBook);
        regularFonts.put("avant garde medium bt", avantGardeBook);
        regularFonts.put("avant garde medium", avantGardeBook);

        // The bold table covers fewer names than the regular one: "symbol", "bookman demi" and
        // "times roman" have no bold entry, so findBoldFont returns null for them.
        boldFonts = new Hashtable();
        boldFonts.put("arial", helveticaBold);
        boldFonts.put("sans serif", helveticaBold);
        boldFonts.put("ms sans serif", helveticaBold);
        boldFonts.put("times", timesBold);
        boldFonts.put("times new", timesBold);
        boldFonts.put("times new roman", timesBold);
        boldFonts.put("times new bold", timesBold);
        boldFonts.put("times new roman bold", timesBold);
        boldFonts.put("palatino", palatinoBold);
        boldFonts.put("palatino bold", palatinoBold);
        boldFonts.put("palatino linotype bold", palatinoBold);
        boldFonts.put("newcenturyschlbk bold", newCenturySchoolbookBold);
        boldFonts.put("helvetica narrow", helveticaNarrowBold);
        boldFonts.put("helvetica narrow bold", helveticaNarrowBold);
        boldFonts.put("helvetica", helveticaBold);
        boldFonts.put("helvetica bold", helveticaBold);
        boldFonts.put("courier", courierBold);
        boldFonts.put("courier new", courierBold);
        boldFonts.put("courier bold", courierBold);
        boldFonts.put("courier new bold", courierBold);

        // No Palatino, Avant Garde or New Century Schoolbook name appears in the italic table, so
        // an italic Palatino font gets null from findItalicFont.
        italicFonts = new Hashtable();
        italicFonts.put("arial", helveticaOblique);
        italicFonts.put("sans serif", helveticaOblique);
        italicFonts.put("ms sans serif", helveticaOblique);
        italicFonts.put("times", timesItalic);
        italicFonts.put("times new", timesItalic);
        italicFonts.put("times new roman", timesItalic);
        italicFonts.put("times italic", timesItalic);
        italicFonts.put("times new italic", timesItalic);
        italicFonts.put("times roman italic", timesItalic);
        italicFonts.put("times new roman italic", timesItalic);
        italicFonts.put("courier", courierOblique);
        italicFonts.put("courier new", courierOblique);
        italicFonts.put("courier oblique", courierOblique);
        italicFonts.put("courier new italic", courierOblique);
        italicFonts.put("helvetica", helveticaOblique);
        // Both narrow keys map to the regular-width Helvetica-Oblique, not to a narrow face.
        italicFonts.put("helvetica narrow", helveticaOblique);
        italicFonts.put("helvetica narrow oblique", helveticaOblique);
        // The plain "bookman" keys go to the Demi italic; only the light and medium names further
        // down go to the Light italic.
        italicFonts.put("bookman", bookmanDemiItalic);
        italicFonts.put("bookman new", bookmanDemiItalic);
        italicFonts.put("bookman demi", bookmanDemiItalic);
        italicFonts.put("bookman demiitalic", bookmanDemiItalic);
        italicFonts.put("bookman old style italic", bookmanDemiItalic);
        italicFonts.put("bookman antiqua italic", bookmanDemiItalic);
        italicFonts.put("bookman itc demi italic bt", bookmanDemiItalic);
        italicFonts.put("bookman lightitalic", bookmanLightItalic);
        italicFonts.put("bookman mediumitalic", bookmanLightItalic);
        italicFonts.put("bookman itc light italic bt", bookmanLightItalic);

        // Hashtable.put replaces the value of an existing key, so where a key is put twice below
        // only the later value stays: "helvetica" ends at Helvetica-BoldOblique and "helvetica
        // narrow" at Helvetica-NarrowBoldOblique.
        boldItalicFonts = new Hashtable();
        boldItalicFonts.put("arial", helveticaBoldOblique);
        boldItalicFonts.put("sans serif", helveticaBoldOblique);
        boldItalicFonts.put("ms sans serif", helveticaBoldOblique);
        boldItalicFonts.put("times", timesBoldItalic);
        boldItalicFonts.put("times new", timesBoldItalic);
        boldItalicFonts.put("times roman", timesBoldItalic);
        boldItalicFonts.put("times new roman", timesBoldItalic);
        boldItalicFonts.put("palatino", palatinoBoldItalic);
        boldItalicFonts.put("palatino roman", palatinoBoldItalic);
        boldItalicFonts.put("helvetica", helveticaOblique);
        boldItalicFonts.put("helvetica narrow", helveticaOblique);
        boldItalicFonts.put("helvetica narrow", helveticaNarrowBoldOblique);
        boldItalicFonts.put("helvetica compressed", helveticaNarrowBoldOblique);
        boldItalicFonts.put("helvetica condensed", helveticaNarrowBoldOblique);
        boldItalicFonts.put("helvetica condensed light", helveticaNarrowBoldOblique);
        boldItalicFonts.put("helvetica", helveticaBoldOblique);
        boldItalicFonts.put("helvetica black", helveticaBoldOblique);
        boldItalicFonts.put("helvetica light", helveticaBoldOblique);
        boldItalicFonts.put("courier", courierBoldOblique);
        boldItalicFonts.put("courier new", courierBoldOblique);
        boldItalicFonts.put("courier narrow", courierBoldOblique);

    }

    /**
     * The serif getters take no Font argument and always return the Times face set in the
     * constructor.
     */
    public PdfFont getSerifFont() {
        return serifFont;
    }

    public PdfFont getSerifBoldFont() {
        return serifBoldFont;
    }

    public PdfFont getSerifItalicFont() {
        return serifItalicFont;
    }

    public PdfFont getSerifBoldItalicFont() {
        return serifBoldItalicFont;
    }

    /**
     * Matching is exact after lowercasing: "Arial" matches "arial", but "Arial MT" or a name with
     * a trailing space does not. A null font throws NullPointerException from getName.
     */
    public PdfFont findRegularFont(Font font) {
        return (PdfFont) regularFonts.get(font.getName().toLowerCase());
    }

    /**
     * Example: new Font("Courier New", Font.BOLD, 10) looks up "courier new" and returns
     * Courier-Bold. The Font's own style bits are not read; the caller chooses the table by
     * choosing the method.
     */
    public PdfFont findBoldFont(Font font) {
        return (PdfFont) boldFonts.get(font.getName().toLowerCase());
    }

    public PdfFont findItalicFont(Font font) {
        return (PdfFont) italicFonts.get(font.getName().toLowerCase());
    }

    /**
     * Example: "Arial" returns Helvetica-BoldOblique and "Palatino" returns Palatino-BoldItalic,
     * while names such as "symbol" or "bookman light" return null.
     */
    public PdfFont findBoldItalicFont(Font font) {
        return (PdfFont) boldItalicFonts.get(font.getName().toLowerCase());
    }

    /**
     * Vector.clone is shallow: callers can reorder or shrink the returned list without touching
     * the registry, but its elements are the shared PdfFont instances.
     */
    public Vector getAllFonts() {
        return (Vector) allFonts.clone();
    }
}
