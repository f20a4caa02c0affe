package com.selnorio.print;

import java.io.Serializable;

//------------------------------------------------------------------------------------------
/**
 * A pair of two ElementDescriptor
 */
class ElementPair implements Serializable
{
	/**
	 * The first component
	 */
	public ElementDescriptor source;
	/**
	 * The second component
	 */
	public ElementDescriptor target;
	/**
	 * The vertical flag of this pair
	 */
	public boolean vertical = false;
	/**
	 * An index, -1 by default
	 */
	public int index = -1;

	//------------------------------------------------------------------------------------------
	/**
	 * Create an empty element pair
	 */
	public ElementPair()
	{
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Create an element pair with the given components
	 *
	 * @param source The first component
	 * @param target The second component
	 * @param vertical The vertical flag
	 */
	public ElementPair(ElementDescriptor source, ElementDescriptor target, boolean vertical)
	{
		// Holds two descriptors and an orientation flag; index keeps -1 until it is set.
		this.source = source;
		this.target = target;
		this.vertical = vertical;
	}
}
