package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;

/*---------------------------------------------------------------------------------------
* DESCRIPTION: An object that represents a printable element.
*
* ElementDescriptor()
* - No-op constructor.
*
* ElementDescriptor( int, Object, Font, FontMetrics, AttributeSet )
* - Constructor which sets the value type, the value, the font, the font metrics
* and the attribute set of the element.
*
* int getAlignment()
* - Returns the alignment of the element that is used to align the element within
* layouts.
*
* void setAlignment(int)
* - Sets the alignment of the element that is used to align the element within
* layouts.
*
* void setValueType( int )
* - Sets the type of value represented by this element.
*
* int getValueType()
* - Returns the type of value represented by this element
*
* void setValue( Object )
* - Sets the value of this element.
*
* Object getValue()
* - Gets the value for this element.
*
* void setBorderColor( Color )
* - Sets the color used to paint the border around this element.
*
* Color getBorderColor( )
* - Returns the color used to paint the border around this element.
*
* void setDrawBorder( boolean )
* - Sets whether a border is painted around the element.
*
* boolean isDrawBorder()
* - Returns a flag indicating if the element should be outlined.
*
* void setFont( Font )
* - Sets the font used to paint the element.
*
* Font getFont( )
* - Returns the font used to paint the element.
*
* void setFontMetrics( FontMetrics )
* - Sets the font metrics of the font used to paint the element.
*
* FontMetrics getFontMetrics()
* - Returns the font matrics used to paint the element
*
* void addStyle( Object, Object )
* - Add a style to the element.
*
* Object getStyle( Object )
* - Returns the value of the style specified or null if not set.
*
* AttributeSet getAttributeSet()
* - Gets the AttributeSet associated with this element. Returns null if there
* is no style set for this element.
*
* void setAttributeSet(AttributeSet)
* - Sets the AttributeSet associated with this element.
*
* void setX( float )
* - Sets the x-coordinate location of this element.
*
* float getX()
* - Returns the x-coordinate location of this element.
*
* void setY( float )
* - Sets the y-coordinate location of this element.
*
* float getY( )
* - Returns the y-coordinate location of this element.
*
* void setHeight( float )
* - Sets the height of this element.
*
* float getHeight()
* - Returns the height of this element.
*
* void setWidth( float )
* - Sets the width of this element.
*
* float getWidth( )
* - Gets the width of this element.
*
* Rectangle getBounds()
* - Gets the bounding box around this element.
*
* String toString()
* - Returns the value of the element as a string.
*
*-------------------------------------------------------------------------------------*/
public abstract class ElementDescriptor implements Serializable 
{
	/**Attribute names for the standard styles of an ElementDescriptor.*/
	public final static String BACKGROUND_COLOR = "BackgroundColor"; 
	/**
	 * These names are the keys for the styles table used by addStyle and getStyle.
	 */
	public final static String FOREGROUND_COLOR = "ForegroundColor"; 
	public final static String FONT = "Font"; 
	public final static String UNDERLINE = "Underline"; 
	public final static String STRIKE_THROUGH = "StrikeThrough"; 
	public final static String STRIKE_THROUGH_COLOR = "StrikeThroughColor"; 

	/**These constants indicate the type of content represented by the element.*/
	public final static int STRING_ELEMENT = 1; 
	/**
	 * These type codes start at 1, so the default of -1 in elementType never matches one of them.
	 */
	public final static int ICON_ELEMENT = 2; 
	public final static int COMPONENT_ELEMENT = 3; 
	public final static int SHAPE_ELEMENT = 4; 

	/**Constants used to align the element within layouts when necessary.*/
	public static final int LEADING = 10; 
	public static final int CENTER = 11; 
	public static final int TRAILING = 12; 
	public static final int TOP = 13; 
	public static final int BOTTOM = 14; 

	/**A Hashtable that stores the styles of the element.*/
	protected Hashtable styles = new Hashtable(); 
	/**An int that indicates the content type of this element.*/
	protected int elementType = -1;
	/**An Object represented by this element.*/
	protected Object value;
	/**A java.awt.Font used to paint the element.*/
	protected Font font;
	/**A FontMetrics object used to measure the element's contents.*/
	protected FontMetrics fontMetrics;
	/**The AttributeSet that stores the element's defined styles.*/
	protected AttributeSet attrSet;
	/**A flag used to indicate if a border should be painted around this element.*/
	protected boolean isDrawCellBorder = false;
	/**The bounding box around this element.*/
	protected Rectangle bbox = new Rectangle();
	/**The color used to paint the element's border.*/
	protected Color borderColor = SystemColor.LIGHT_GRAY;
	/**The alignment of the element.*/
	protected int alignment = LEADING;

  /**No-op constructor.*/
	public ElementDescriptor()
	{
	};

  /**
   *Constructor which sets the value type and the value of the element.
   * @param elem - int that specifies a static constant corresponding to the type of value represented by the Object passed as the second parameter.
   * @param obj - the Object represented by this element.
   * @param font - the font used to paint the string.
   * @param fontMetrics - the FontMetrics of the font.
   * @param atts - the AttributeSet used to style the element.
   */
	public ElementDescriptor( int elem, Object obj, Font font, FontMetrics fontMetrics, AttributeSet atts )
	{
		// Stored without checks: any int is accepted here, even one that is not one of the element
		// type constants, and null font, metrics or attribute set are kept as given.
		elementType = elem;
		value = obj;
		this.font = font;
		this.fontMetrics = fontMetrics;
		attrSet = atts;
	}
	
	  /**This abstract method set the value represented by this element.
	   * @param obj an Object
	   */
	  public abstract void setValue( Object obj );

	  /**
	   * Creates a new instance of this element.
	   */
	  public abstract ElementDescriptor newInstance();
	  
	  /**
	   * This abstract method returns the width of this element.
	   */
	  public abstract float getWidth();
	  
	  /**
	   * This abstract method returns the height of this element.
	   */
	  public abstract float getHeight();	  

	  /**
	   * Returns the alignment of the element that is used to align the element within
	   * layouts.
	   * 
	   * @return returns the alignment of the element that is used to align the element within
	   * layouts.
	   */
	  public int getAlignment() {
	    return alignment;
	  }

	  /**Sets the alignment of the element that is used to align the element within
	   * layouts.
	   * @param alignment int an integer representing the alignment
	   * such as LEADING, TRAILING, CENTER, TOP, BOTTOM, etc.
	   */
	  public void setAlignment(int alignment) {
	    // Any int is stored. Only the shown LEADING, CENTER, TRAILING, TOP and BOTTOM values (10
	    // to 14) carry a meaning, and the default is LEADING.
	    this.alignment = alignment;
	  }
	  
  /**Sets the type of value represented by this element.*/
	public void setValueType(int elem) 
	{
		// Not checked against STRING_ELEMENT through SHAPE_ELEMENT; the default of -1 stands for
		// no type set.
		elementType = elem;
	}

  /**Returns the type of value represented by this element.*/
	public int getValueType() 
	{
		return elementType;
	}

  /**Gets the value for this element.*/
	public Object getValue() 
	{
		return value;
	}

  /**Sets the font used to paint the element.*/
	public void setFont( Font font ) 
	{
		this.font = font;
	}

  /**Returns the font used to paint the element.*/
	public Font getFont() 
	{
		return font;
	}
	
  /**Sets the font metrics of the font used to paint the element.*/
	public void setFontMetrics( FontMetrics fm ) 
	{
		fontMetrics = fm;
	}

  /**Returns the font matrics used to paint the element*/
	public FontMetrics getFontMetrics() 
	{
		return fontMetrics;
	}
	
	/**Gets the AttributeSet associated with this element. Returns null if there
	 * is no style set for this element.
	 */
	public AttributeSet getAttributeSet() 
	{
		return attrSet;
	}
	
	/**Sets the AttributeSet associated with this element.*/
	public void setAttributeSet( AttributeSet attrSet ) 
	{
		this.attrSet = attrSet;
	}	

  /**Returns the value of the element as a string.*/
  public String toString()
  {
    // Strings are returned as they are, and a null value gives null rather than the text "null",
    // so callers must allow for a null result.
    if ( this.value instanceof String )
      return ( String )value;
    
    if ( value == null )
      return null;

    return value.toString();
  }

  /**Returns a flag indicating if a border is painted around the element.*/
  public boolean isDrawBorder()
  {
    return isDrawCellBorder;
 	}

  /**Sets whether a border is painted around the element.*/
  public void setDrawBorder( boolean draw )
  {
  	isDrawCellBorder = draw;
 	}
 	
  /**Sets the x-coordinate location of this element.*/
	public void setX( float x ) 
	{
		// Coordinates are stored as ints in the bounding box, so the fraction is dropped toward
		// zero: 12.9 becomes 12 and -0.5 becomes 0. getX then returns the truncated value.
		bbox.x = ( int )x;
	}

 	/**Sets the y-coordinate location of this element.*/
	public void setY( float y ) 
	{
		// Truncated toward zero like setX, so getY may differ from the value passed in.
		bbox.y = ( int )y;
	}

	/**Returns the x-coordinate location of this element.*/
	public float getX() 
	{
		return bbox.x;
	}
		
	/**Returns the y-coordinate location of this element.*/
	public float getY() 
	{
		return bbox.y;
	}

  /**Sets the color used to paint the border around this element.*/
	public void setBorderColor( Color clr ) 
	{
		this.borderColor = clr;
	}
	
  /**Returns the color used to paint the border around this element.*/
	public Color getBorderColor( ) 
	{
		return borderColor;
	}

	/**Gets the bounding box around this element.*/
	public Rectangle getBounds()
	{
		// A copy is returned, so callers changing the rectangle do not move or resize this
		// element; use the setters or setBounds instead.
		return ( Rectangle )bbox.clone();
	}

	/**Sets the bounding box around this element.*/
	public void setBounds( Rectangle r )
	{
		// Keeps the given rectangle itself, not a copy, so later changes the caller makes to it
		// change this element's bounds too. A null argument makes every later coordinate call
		// throw.
		bbox = r;
	}

	/**Sets the width of this element.*/
	public void setWidth( float w ) 
	{
		// The width is truncated to an int in the bounding box. Subclasses define getWidth
		// themselves, so this stored value is only what getBounds reports.
		bbox.width = ( int )w;
	}

  /**Sets the height of this element.*/
	public void setHeight( float h ) 
	{
		// Truncated like setWidth. getHeight is left to subclasses and need not read this value.
		bbox.height = ( int )h;
	}
	
	/**Returns the value of the style specified or null if not set.*/
	public Object getStyle( Object key )
	{
		// Returns null both when the key is absent and when no style was added. A null key throws,
		// since Hashtable does not accept one.
		return styles.get( key );
	}

	/**Returns a copy of the Hashtable containing the styles of this element.*/
	public Hashtable getStyles()
	{
		// A shallow copy: keys and values are shared, but adding or removing entries on the result
		// leaves this element's styles unchanged.
		return ( Hashtable )styles.clone();
	}

	/**Sets the styles for this element.*/
	public void setStyles( Hashtable p )
	{
	  // Stores the given table itself, so the caller and this element share later changes. A null
	  // table makes getStyle, getStyles and addStyle throw.
	  styles = p;
	}

	/**Add a style to the element.*/
	public void addStyle( Object key, Object value )
	{
	  // Hashtable rejects null keys and values, so passing either throws NullPointerException. An
	  // existing entry under the same key is replaced.
	  styles.put( key, value );
	}
}
