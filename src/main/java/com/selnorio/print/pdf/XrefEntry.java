/*
 * Pairs a PDF object number with its byte offset, and orders entries by object number so they can
 * be sorted.
 */
package com.selnorio.print.pdf;

import java.io.Serializable;

/**
 * Associates offset to object numbers for a PDF document
 * 
 */
public class XrefEntry implements Comparable, Serializable {

	protected int objectNumber;
	protected long offset;

	public XrefEntry(int objectNumber, long offset) {
		this.objectNumber = objectNumber;
		this.offset = offset;
	}

	/**
	 * Equal numbers compare as 0; any argument that is not an XrefEntry throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof XrefEntry) {
			XrefEntry other = (XrefEntry) obj;
			return (getObjectNumber() < other.getObjectNumber() ? -1
					: (getObjectNumber() <= other.getObjectNumber() ? 0 : 1));
		}
		throw new ClassCastException();
	}

	public long getOffset() {
		return offset;
	}

	public int getObjectNumber() {
		return objectNumber;
	}
}
