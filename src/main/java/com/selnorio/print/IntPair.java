package com.selnorio.print;

import java.io.Serializable;

//------------------------------------------------------------------------------------------
/**
 * A pair of int values
 */
class IntPair implements Serializable
{
	/**
	 * The first component
	 */
	public int first;
	/**
	 * The second component
	 */
	public int second;

	//------------------------------------------------------------------------------------------
	/**
	 * Construct an IntPair with two components to specify
	 * 
	 * @param first the first component
	 * @param second the second component
	 */
	public IntPair(int first, int second)
	{
		// A plain mutable pair of ints, with no equals or hashCode.
		this.first = first;
		this.second = second;
	}

}
