package com.selnorio.print.postscript;

import com.selnorio.print.AtAbstractPage;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * The class coordinates the task of converting a collection of pages into the PostScript intermediate output format.<br>
 * <p>
 */
public class AtJava2PostScriptPrinter implements Serializable{

	/**
	 * Simply print the provided page array into a PostScript format output
	 *
	 * @param pages the AtAbstractPage[] to be printed as an PostScript format output
	 * @return the InputStream containing the PostScript output
	 * @throws Exception thrown if PostScript output failed.
	 */
	public InputStream getPostScriptOutput(AtAbstractPage[] pages) throws Exception {
		//setup Postscript print factory
		DocFlavor docFlavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		DocFlavor outputFlavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
		String mimeType = outputFlavor.getMimeType();
		// Finds services that turn a Printable into PostScript bytes; an empty result means the
		// runtime offers no such stream service.
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(docFlavor,mimeType);
		if (factories == null || factories.length == 0) {
			throw new Exception(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_POST_SCRIPT_SUPPORT"));
		} else {
			logFactoryInfo(factories);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Only the first matching factory is used; the rest are only logged.
				StreamPrintServiceFactory factory = factories[0];
				PrintService printService = factory.getPrintService(baos);
				DocPrintJob printJob = printService.createPrintJob();
				PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
				PageArrayPrintable printable = new PageArrayPrintable(pages);
				SimpleDoc simpleDoc = new SimpleDoc(printable, docFlavor, null);
				printJob.print(simpleDoc, attributes);
				// Closing a ByteArrayOutputStream has no effect, so toByteArray below still
				// returns everything print wrote.
				baos.close();
			} catch (Exception e) {
				throw e;
			}
			// The whole PostScript document is held in memory before the stream is handed back.
			return new ByteArrayInputStream(baos.toByteArray());
		}
	}

	/**
	 * Save the provided page array into an PostScript format output
	 * in the specified output stream
	 *
	 * @param pages the AtAbstractPage[] to be printed as an PostScript format output
	 * @param output the OutputStream to save the converted PostScript ouput
	 * @throws Exception thrown if PostScript output failed.
	 */
	public void saveAsPostScriptOutput(AtAbstractPage[] pages,OutputStream output) throws Exception {
		//setup Postscript print factory
		DocFlavor docFlavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		DocFlavor outputFlavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
		String mimeType = outputFlavor.getMimeType();
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(docFlavor,mimeType);
		if (factories == null || factories.length == 0) {
			throw new Exception(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_POST_SCRIPT_SUPPORT"));
		} else {
			logFactoryInfo(factories);
			try {
				StreamPrintServiceFactory factory = factories[0];
				PrintService printService = factory.getPrintService(output);
				DocPrintJob printJob = printService.createPrintJob();
				PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
				PageArrayPrintable printable = new PageArrayPrintable(pages);
				SimpleDoc simpleDoc = new SimpleDoc(printable, docFlavor, null);
				printJob.print(simpleDoc, attributes);
				// This closes the caller's stream, so the caller cannot write to it after this
				// method returns.
				output.close();
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Writes each factory's class and output format to the debug log.
	 */
	private void logFactoryInfo(StreamPrintServiceFactory[] factories) {
		for (int i = 0; i < factories.length; i++) {
			StreamPrintServiceFactory factory = factories[i];
			AtDebug.debug(factory.getClass().getName());
			AtDebug.debug("Output Format: " + factory.getOutputFormat());
		}
	}

	private class PageArrayPrintable implements Printable {
		AtAbstractPage[] pages;

		public PageArrayPrintable(AtAbstractPage[] pages) {
			this.pages = pages;
		}

		public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
			// The job ends at the first index past the array; a null array yields no pages. Every
			// entry must be non-null.
			if (pages == null || (pageIndex > pages.length - 1)) {
				return NO_SUCH_PAGE;
			}
			AtDebug.debug("Converting to PostScript...page: " + pageIndex);
			pages[pageIndex].draw(g);

			return PAGE_EXISTS;
		}
	}
}
