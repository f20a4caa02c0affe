/*
 * Resolves java.awt.Font objects to twelve standard PDF fonts, three per style, and tracks which
 * of them the document uses. The constructor runs StandardFonts.initialize, which builds one
 * lowercase-name table and one fallback font per style, fills allFonts and picks the default font.
 * findFont chooses the table from the Font's style, looks up the lowercased name and, on a miss,
 * falls back to that style's Times face. lookupFont does the same lookup but also marks the result
 * as written. getAvailableFonts lists only marked fonts, so a font appears there only after
 * lookupFont has returned it.
 */
package com.selnorio.print.pdf;

import com.selnorio.utils.AtDebug;

import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/* Maps font names to Helvetica, Times or Courier */
public class FontMap implements Serializable
{
  /**
   * Assigned only in resolveDefault, and that runs from the constructor.
   */
  private PdfFont  defaultFont; 
  /**
   * Holds every PdfFont the init methods create, in creation order, and availableFonts filters it
   * by the written flag. It must exist before initialize runs, because each init method appends to
   * it.
   */
  private Vector   allFonts;
  /**
   * Keys are lowercase Java font names. Several keys share one PdfFont instance, so marking a font
   * as written through one name marks it for every name mapped to it.
   */
  private Hashtable plainFonts;
  private Hashtable boldFonts;
  private Hashtable italicFonts;
  private Hashtable boldItalicFonts;

  /**
   * The per-style result when the name is not in that style's table; each init method sets it to
   * its Times face.
   */
  private PdfFont   plainFallback;
  private PdfFont   boldFallback;
  private PdfFont   italicFallback;
  private PdfFont   boldItalicFallback;

  /**
   * The field initializer runs before the constructor body, so the constructor can call into this
   * object at once. The nested classes are inner classes that read and write FontMap's fields
   * directly.
   */
  private FontSets fontSets = new FontSets();

  public FontMap()
  { 
    // Created before initialize because every init method appends to it.
    allFonts = new Vector();
    fontSets.standard.initialize();
  }

  public PdfFont getDefaultFont()
  { return defaultFont; }

  /**
   * Does not mark the font as written. Font("Garamond", Font.PLAIN, 12) misses the table and gets
   * the plain fallback Times-Roman. The result is null for a null Font, or for a style outside the
   * four handled ones whose name is not in the plain table.
   */
  public PdfFont findFont(Font font)
  {
    return fontSets.standard.findFontByStyle(font);
  }

  /**
   * Builds a new Vector on each call. Its order follows allFonts: plain, bold, italic, then
   * bold-italic, with Helvetica, Courier and Times within each.
   */
  public Vector getAvailableFonts()
  {
    return fontSets.standard.availableFonts();
  }

  /**
   * Marks the found font as written, and the mark stays on this FontMap for later
   * getAvailableFonts calls.
   */
  public PdfFont lookupFont(Font font)
  {
    return fontSets.standard.findMarkedFont(font);
  }

  /**
   * Writes the Java font's name, font name, size and style as one debug line when a Font is given,
   * then the resolved PdfFont as a second line.
   */
  private void logFont(Font font, PdfFont pdfFont)
  {
    if (font != null)
    {
      String jName = font.getName();
      String fName = font.getFontName();
      int size = font.getSize();
      String styleName = styleName(font.getStyle());

      StringBuffer buf = new StringBuffer();
      buf.append("Java font: [name=").append(jName).append("(fn:");
      buf.append(fName).append("), size=").append(size);
      buf.append(", styel=").append(styleName).append("]");
      AtDebug.debug(buf.toString());
    }

    StringBuffer buf = new StringBuffer();
    buf.append("Found PDF font: [").append(pdfFont).append("]");
    AtDebug.debug(buf.toString());
  }

  /**
   * Any value other than the four style combinations, for example 5, gives "UNKNOW: 5".
   */
  private String styleName(int val)
  {
    if (val == Font.PLAIN)
      return "PLAIN";
    else if (val == Font.BOLD)
      return "BOLD";
    else if (val == Font.ITALIC)
      return "ITALIC";
    else if (val == (Font.ITALIC | Font.BOLD))
      return "BOLD_ITALIC";
    else
    {
      return "UNKNOW: " + String.valueOf(val);
    }
  }


  class FontSets implements Serializable
  {
    StandardFonts standard = new StandardFonts();
  
    class StandardFonts implements Serializable
    {
      /**
       * resolveDefault reads plainFonts, so it must run after initPlain.
       */
      void initialize()
      {
        initPlain();
        initBold();
        initItalic();
        initBoldItalic();
        resolveDefault();
      }

      /**
       * Each init method creates three PdfFonts, appends them to allFonts, maps the names to them
       * and makes the Times face the style's fallback.
       */
      void initPlain()
      {
        plainFonts = new Hashtable();  
  
        PdfFont helvetica = new PdfFont("Helvetica");
        allFonts.addElement(helvetica);
        PdfFont courier = new PdfFont("Courier"); 
        allFonts.addElement(courier);
        PdfFont timesRoman = new PdfFont("Times-Roman"); 
        allFonts.addElement(timesRoman);
  
        // Keys must be lowercase because findFontByStyle lowercases the name before looking it up,
        // so "Courier New" finds the Courier instance.
        plainFonts.put("dialog", helvetica);
        plainFonts.put("helvetica", helvetica);
        plainFonts.put("sansserif", timesRoman);
        plainFonts.put("sans serif", timesRoman);
        plainFonts.put("ms sans serif", timesRoman);
        plainFonts.put("bookman", helvetica);
        plainFonts.put("microsoft sans serif", timesRoman);
        plainFonts.put("courier", courier);
        plainFonts.put("courier new", courier);
        plainFonts.put("tahoma", helvetica);
        plainFonts.put("times", timesRoman);
        plainFonts.put("times roman", timesRoman);
        plainFonts.put("times new roman", timesRoman);
        plainFonts.put("verdana", timesRoman);
        plainFonts.put("century", timesRoman);
        plainFonts.put("arial", helvetica);
        plainFonts.put("lucida", helvetica);
        plainFonts.put("lucida console", helvetica);
      
        plainFallback = timesRoman;
      }
  
      /**
       * Uses the same keys as initPlain, mapped to the bold faces.
       */
      void initBold()
      {
        boldFonts = new Hashtable();
    
        PdfFont helvetica = new PdfFont("Helvetica-Bold");
        allFonts.addElement(helvetica);
        PdfFont courier = new PdfFont("Courier-Bold");
        allFonts.addElement(courier);
        PdfFont timesRoman = new PdfFont("Times-Bold");   
        allFonts.addElement(timesRoman);
    
        boldFonts.put("dialog", helvetica);
        boldFonts.put("helvetica", helvetica);
        boldFonts.put("sansserif", timesRoman);
        boldFonts.put("sans serif", timesRoman);
        boldFonts.put("ms sans serif", timesRoman);
        boldFonts.put("bookman", helvetica);
        boldFonts.put("microsoft sans serif", timesRoman);
        boldFonts.put("courier", courier);
        boldFonts.put("courier new", courier);
        boldFonts.put("tahoma", helvetica);
        boldFonts.put("times", timesRoman);
        boldFonts.put("times roman", timesRoman);
        boldFonts.put("times new roman", timesRoman);
        boldFonts.put("verdana", timesRoman);
        boldFonts.put("century", timesRoman);
        boldFonts.put("arial", helvetica);
        boldFonts.put("lucida", helvetica);
        boldFonts.put("lucida console", helvetica);
    
        boldFallback = timesRoman;
      }
  
      /**
       * Uses the same keys as initPlain, mapped to the italic and oblique faces.
       */
      void initItalic()
      {
        italicFonts = new Hashtable();
    
        PdfFont helvetica = new PdfFont("Helvetica-Oblique");
        allFonts.addElement(helvetica);
        PdfFont courier = new PdfFont("Courier-Oblique");
        allFonts.addElement(courier);
        PdfFont timesRoman  = new PdfFont("Times-Italic");
        allFonts.addElement(timesRoman);
    
        italicFonts.put("dialog", helvetica);
        italicFonts.put("helvetica", helvetica);
        italicFonts.put("sansserif", timesRoman);
        italicFonts.put("sans serif", timesRoman);
        italicFonts.put("ms sans serif", timesRoman);
        italicFonts.put("bookman", helvetica);
        italicFonts.put("microsoft sans serif", timesRoman);
        italicFonts.put("courier", courier);
        italicFonts.put("courier new", courier);
        italicFonts.put("tahoma", helvetica);
        italicFonts.put("times", timesRoman);
        italicFonts.put("times roman", timesRoman);
        italicFonts.put("times new roman", timesRoman);
        italicFonts.put("verdana", timesRoman);
        italicFonts.put("century", timesRoman);
        italicFonts.put("arial", helvetica);
        italicFonts.put("lucida", helvetica);
        italicFonts.put("lucida console", helvetica);
    
        italicFallback = timesRoman;
      }
  
      /**
       * Uses the same keys as initPlain, mapped to the bold italic and bold oblique faces.
       */
      void initBoldItalic()
      {
        boldItalicFonts = new Hashtable();
    
        PdfFont helvetica = new PdfFont("Helvetica-BoldOblique");
        allFonts.addElement(helvetica);
        PdfFont courier = new PdfFont("Courier-BoldOblique");
        allFonts.addElement(courier);
        PdfFont timesRoman  = new PdfFont("Times-BoldItalic");
        allFonts.addElement(timesRoman);
    
        boldItalicFonts.put("dialog", helvetica);
        boldItalicFonts.put("helvetica", helvetica);
        boldItalicFonts.put("sansserif", timesRoman);
        boldItalicFonts.put("sans serif", timesRoman);
        boldItalicFonts.put("ms sans serif", timesRoman);
        boldItalicFonts.put("bookman", helvetica);
        boldItalicFonts.put("microsoft sans serif", timesRoman);
        boldItalicFonts.put("courier", courier);
        boldItalicFonts.put("courier new", courier);
        boldItalicFonts.put("tahoma", helvetica);
        boldItalicFonts.put("times", timesRoman);
        boldItalicFonts.put("times roman", timesRoman);
        boldItalicFonts.put("times new roman", timesRoman);
        boldItalicFonts.put("verdana", timesRoman);
        boldItalicFonts.put("century", timesRoman);
        boldItalicFonts.put("arial", helvetica);
        boldItalicFonts.put("lucida", helvetica);
        boldItalicFonts.put("lucida console", helvetica);
    
        boldItalicFallback = timesRoman;
      }

      void resolveDefault()
      {
        // No table has a "serif" key, so this lookup returns null and the next line sets the
        // default to the plain Times-Roman instance.
        defaultFont = (PdfFont) plainFonts.get("serif");
        if (defaultFont == null)
          defaultFont = (PdfFont) plainFonts.get("times roman");
    
        // The message appends the font itself, not a boolean.
        StringBuffer buf = new StringBuffer();
        buf.append("is Default font NULL? ").append(defaultFont);
        AtDebug.debug(buf.toString());
      }

      PdfFont findFontByStyle(Font font)
      {
        PdfFont pdfFont = null;

        // A null Font is logged and gives null.
        if (font == null)
        {
          AtDebug.debug("font: null (trying to find a PDF font map using null Font)");
          return pdfFont;
        }
  
        Hashtable fonts = null;
          
        // A style value outside the four cases falls through to the plain table.
        switch (font.getStyle())
        {
          case Font.PLAIN:
            fonts = plainFonts;
            break;
  
          case Font.BOLD:
            fonts = boldFonts;
            break;
  
          case Font.ITALIC:
            fonts = italicFonts;
            break;
            
          case Font.ITALIC | Font.BOLD:
            fonts = boldItalicFonts;
            break;
            
          default:
            fonts = plainFonts;
        }

        // Font("Arial", Font.BOLD, 12) looks up "arial" in boldFonts and gets Helvetica-Bold.
        pdfFont = (PdfFont)fonts.get(font.getName().toLowerCase());
    
        //return if found one
        if (pdfFont != null)
        {
          return pdfFont;
        }
    
        //did not find one? then a fall back one
        if (font.getStyle() == Font.PLAIN)
        {
          pdfFont = plainFallback;
        }
        else if (font.getStyle() == Font.BOLD)
        {
          pdfFont = boldFallback;
        }
        else if (font.getStyle() == Font.ITALIC)
        {
          pdfFont = italicFallback;
        }
        else if (font.getStyle() == (Font.ITALIC | Font.BOLD))
        {
          pdfFont = boldItalicFallback; 
        }
    
        // For a style outside the four, none of the fallback branches match, so a miss leaves
        // null.
        return pdfFont;
      }

      Vector availableFonts()
      {
        Vector fontList = new Vector();
    
        for (int i = 0; i < allFonts.size(); i++)
        {
          PdfFont pdfFont = (PdfFont) allFonts.elementAt(i);
    
          // The written flag is set by findMarkedFont.
          if (pdfFont.isWritten())
            fontList.addElement(pdfFont);
        }
    
        return fontList;
      }

      /**
       * Null results are left unmarked.
       */
      PdfFont findMarkedFont(Font font)
      {
        PdfFont pdfFont = findFontByStyle(font);
        if (pdfFont != null)
        {
          pdfFont.setWritten(true);
        }
        
        return pdfFont;    
      } 
    }
  }
}
