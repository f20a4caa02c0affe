/*
 * Compresses bytes with java.util.zip's DeflaterOutputStream, which produces zlib-wrapped deflate
 * data of the kind the PDF FlateDecode filter reads.
 */
package com.selnorio.print.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.DeflaterOutputStream;

/*
 * Simple zlib compression based on java.util.zip.
 */

public class FlateCodec implements Serializable {

	public FlateCodec() {
	}

	/**
	 * Compression
	 */
	public static byte[] compress(byte[] input) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(
				byteArrayOutputStream);
		deflaterOutputStream.write(input);
		// Closing finishes the deflate stream and writes the checksum; reading the buffer before
		// close would return truncated data.
		deflaterOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	public static byte[] compress(String input) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(
				byteArrayOutputStream);
		// Encodes with the platform default charset before compressing.
		deflaterOutputStream.write(input.getBytes());
		deflaterOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

}
