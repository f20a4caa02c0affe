/*
 * Gathers object offsets as objects are written and prints them as the PDF cross-reference
 * section.
 */
package com.selnorio.print.pdf;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

/**
 * Object offset table for a PDF
 * 
 */
public class XrefTable implements Serializable {

	private Vector entries;

	public XrefTable() {
		entries = new Vector();
	}

	public void addEntry(int objectNumber, long offset) {
		entries.addElement(new XrefEntry(objectNumber, offset));
	}

	public int getEntryCount() {
		return entries.size();
	}

	/**
	 * Writes the XREF table
	 * 
	 * @param out
	 *            The output stream
	 * @return the position at which the table starts
	 */
	public long writeXref(PdfOutputStream out) throws IOException {
		// Returned so the caller can write it after startxref.
		long position = out.getPosition();
		// The count includes the free entry for object 0, so three recorded objects give "0 4".
		out.writeString(new StringBuffer().append("xref\n0 ").append(
				entries.size() + 1).append("\n").toString());
		out.writeString("0000000000 65535 f \n");
		// Rows carry no object numbers: a reader takes the i-th row after the free entry as object
		// i, so the recorded numbers must run from 1 with no gaps or repeats.
		Collections.sort(entries);
		// Pads offsets to ten digits, so 1234 becomes 0000001234 and each row is 20 bytes.
		DecimalFormat offsetFormat = new DecimalFormat("0000000000");
		for (int i = 0; i < entries.size(); i++) {
			XrefEntry entry = (XrefEntry) (entries.elementAt(i));
			out.writeString(new StringBuffer().append(
					offsetFormat.format(entry.getOffset())).append(" 00000 n \n")
					.toString());
		}
		out.writeString(" \n");
		return position;
	}

}
