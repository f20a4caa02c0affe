/*
 * Turns a multi-page TIFF, given as a URL, a File or a byte array, into printable pages and sends
 * them to a printer. openSource wraps the source in a seekable stream, picks a decoder and counts
 * the TIFF directories. getPageable and getPages then decode every page into a BufferedImage and
 * wrap each one in an AtTiffPage. The print overloads pass that Book through buildBook, which
 * gives each page a format validated for the chosen print service and this printer's fit and
 * centering settings, then hand it to a PrinterJob or DocPrintJob. decoder and pageCount are
 * shared state set by the last opened source, so decoding depends on openSource having run first.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import com.sun.media.jai.codec.FileCacheSeekableStream;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.media.jai.PlanarImage;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;

public class AtTiffPrinter extends AtAbstractPrinter
{
	/**
	 * Number of TIFF directories, one per page, in the last opened source. It stays -1 until
	 * openSource has run, so page loops do nothing before then.
	 */
	private int pageCount = -1;
	/**
	 * Decoder for the last opened source. It is null until openSource runs, so calling
	 * getPageAsBufferedImage earlier throws a NullPointerException.
	 */
	private ImageDecoder decoder;
	private boolean verticallyCentered = true;
	private boolean horizontallyCentered = true;

	/**
	 * Outcome of the last getPageable or getPages call. On failure it is set with the cause's
	 * message; on success it is cleared and the message set to null. The print methods report
	 * failure by exception and only change these through getPageable.
	 */
	private boolean errorFlag = false;
	private String errorMessage;

	public String getErrorMessage()
	{
		return errorMessage;
	}
	public void setErrorMessage(String newErrorMessage)
	{
		this.errorMessage = newErrorMessage;
	}
	public boolean hasError()
	{
		return errorFlag;
	}
	public void setHasError(boolean e)
	{
		this.errorFlag = e;
	}
	public boolean isHorizontallyCentered()
	{
		return horizontallyCentered;
	}
	public void setHorizontallyCentered(boolean b)
	{
		horizontallyCentered = b;
	}
	public boolean isVerticallyCentered()
	{
		return verticallyCentered;
	}
	public void setVerticallyCentered(boolean b)
	{
		verticallyCentered = b;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	/**
	 * Replaces decoder and pageCount with those of a new source. A URL's stream and a byte array
	 * are read through a FileCacheSeekableStream, which caches what it reads so the decoder can
	 * seek. A File is opened directly as a seekable file. Any other source type is not wrapped and
	 * leaves stream null.
	 */
	private void openSource(Object src) throws IOException
	{
		SeekableStream stream = null;
		if(src instanceof URL)
		{
			URLConnection urlConn = ((URL)src).openConnection();
			InputStream is = urlConn.getInputStream();
			stream = new FileCacheSeekableStream(is);
		}
		else if(src instanceof File)
		{
			stream = new FileSeekableStream((File)src);
		}
		else if(src instanceof byte[])
		{
			byte[] bytes = (byte[])src;
			ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
			stream = new FileCacheSeekableStream(bIn);
		}

		// The first decoder name ImageCodec reports for the stream is used, and the page count is
		// then read from the TIFF directory chain of the same stream.
		String[] decoderNames = ImageCodec.getDecoderNames(stream);
		decoder = ImageCodec.createImageDecoder(decoderNames[0],stream,null);
		pageCount = TIFFDirectory.getNumDirectories(stream);
	}

	/**
	 * Decodes one zero-based page, 0 to pageCount - 1, through the shared decoder and copies it
	 * into a BufferedImage by way of a PlanarImage wrapper. A decoding IOException comes back
	 * wrapped in AtReportException.
	 */
	public BufferedImage getPageAsBufferedImage(int pageNum) throws AtReportException
	{
		try
		{
			RenderedImage image = decoder.decodeAsRenderedImage(pageNum);
			PlanarImage planarImage = PlanarImage.wrapRenderedImage(image);
			return planarImage.getAsBufferedImage();
		}
		catch (IOException e)
		{
			throw new AtReportException(e);
		}
	}

	/**
	 * Reports failure through hasError and getErrorMessage instead of throwing. Any Throwable,
	 * whether from openSource or from a single page, ends the build and returns whatever Book
	 * exists so far. That Book is null if the failure came before the first page was appended.
	 */
	public Pageable getPageable(Object source, int type)
	{
		Book book = null;
		try
		{
			openSource(source);
			BufferedImage[] imageHolder = null;
			// All pages are decoded before any page object is made, so a 3-page TIFF holds three
			// images in memory at once. With pageCount 0 the array is never created and the method
			// returns null.
			for (int i = 0; i < pageCount; i++)
			{
				if(imageHolder == null)
				{
					imageHolder = new BufferedImage[pageCount];
				}
				imageHolder[i] = getPageAsBufferedImage(i);
			}

			AtTiffPage[] pageHolder = null;
			for (int i = 0; imageHolder != null && i < imageHolder.length; i++)
			{
				if(pageHolder == null)
				{
					pageHolder = new AtTiffPage[imageHolder.length];
					book = new Book();
				}
				pageHolder[i] = new AtTiffPage(imageHolder[i]);
				// Each page goes into the Book with the page format its AtTiffPage reports.
				// buildBook replaces these formats when printing.
				book.append(pageHolder[i], pageHolder[i].getPageFormat());
			}
		}
		catch(Throwable e)
		{
			errorFlag = true;
			errorMessage = e.getMessage();
			return book;
		}
		errorFlag = false;
		errorMessage = null;
		return book;
	}

	/**
	 * Follows the same decode-and-wrap steps as the two-argument form, but records a failure in
	 * errorFlag and errorMessage and then rethrows it as AtReportException. A source with no pages
	 * returns null rather than an empty Book. Every print overload builds its pages through this
	 * method.
	 */
	public Pageable getPageable(Object source) throws AtReportException
	{
		Book book = null;
		try
		{
			openSource(source);
			BufferedImage[] imageHolder = null;
			for(int i=0; i<pageCount; i++)
			{
				if(imageHolder == null)
				{
					imageHolder = new BufferedImage[pageCount];
				}
				imageHolder[i] = getPageAsBufferedImage(i);
			}

			AtTiffPage[] pageHolder = null;
			for(int i=0; imageHolder != null && i<imageHolder.length; i++)
			{
				if(pageHolder == null)
				{
					pageHolder = new AtTiffPage[imageHolder.length];
					book = new Book();
				}
				pageHolder[i] = new AtTiffPage(imageHolder[i]);
				book.append(pageHolder[i], pageHolder[i].getPageFormat());
			}
		}
		catch(Throwable e){
			errorFlag = true;
			errorMessage = e.getMessage();
			throw new AtReportException(e);
		}
		errorFlag = false;
		errorMessage = null;
		return book;
	}

	/**
	 * Returns the decoded pages as AtTiffPage objects in directory order rather than as a Book,
	 * and returns null when the source has no pages. Error state is kept as in getPageable.
	 */
	public AtAbstractPage[] getPages(Object source) throws AtReportException{
		AtTiffPage[] pageHolder = null;
		try{
			openSource(source);
			BufferedImage[] imageHolder = null;
			for(int i=0; i<pageCount; i++)
			{
				if(imageHolder == null)
				{
					imageHolder = new BufferedImage[pageCount];
				}
				imageHolder[i] = getPageAsBufferedImage(i);
			}

			for(int i=0; imageHolder != null && i<imageHolder.length; i++)
			{
				if(pageHolder == null)
				{
					pageHolder = new AtTiffPage[imageHolder.length];
				}
				pageHolder[i] = new AtTiffPage(imageHolder[i]);
			}
		}
		catch(Throwable e){
			errorFlag = true;
			errorMessage = e.getMessage();
			throw new AtReportException(e);
		}
		errorFlag = false;
		errorMessage = null;
		return pageHolder;
	}

	///////////////////////////////////////////////// shorthand methods
	public void print(File file, PageFormat pageFormat, boolean fitToPage) throws AtReportException{
		// Prints a TIFF file on the default PrinterJob's service with print(), so no attribute set
		// is passed. Any failure, including one from getPageable, reaches the caller as
		// AtReportException.
		try{
			Pageable pages = getPageable(file);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			// buildBook must run before setPageable, because it supplies each page with the
			// validated printer format and the fit and centering flags.
			pages = buildBook(pages, printerJob.getPrintService(), pageFormat,fitToPage);
			printerJob.setPageable(pages);
			printerJob.print();
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}
	public void print(File file, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		// Works like the three-argument form, but passes the attribute set to print so its
		// requests apply to this job.
		try{
			Pageable pages = getPageable(file);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			pages = buildBook(pages, printerJob.getPrintService(), pageFormat,fitToPage);
			printerJob.setPageable(pages);
			printerJob.print(printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}
	public void print(File file, PrintService printService, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
			// The format is validated by a separate job inside buildBook, so the service is set
			// again on the job that actually prints.
			try{
				Pageable pages = getPageable(file);
				pages = buildBook(pages, printService, pageFormat,fitToPage);

				PrinterJob printerJob = PrinterJob.getPrinterJob();
				printerJob.setPrintService(printService);
				printerJob.setPageable(pages);
				printerJob.print(printRequestAttSet);
			}
			catch(Throwable e){
				throw new AtReportException(e);
			}
		}

	public void print(File file, DocPrintJob docPrintJob, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		// Sends the pages to a javax.print DocPrintJob as a SimpleDoc of the service-formatted
		// PAGEABLE flavor, and the format is validated against that job's own service.
		try{
			Pageable pages = getPageable(file);
			pages = buildBook(pages, docPrintJob.getPrintService(), pageFormat,fitToPage);
			SimpleDoc simpleDoc = new SimpleDoc(pages, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
			docPrintJob.print(simpleDoc, printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(URL url, PageFormat pageFormat, boolean fitToPage) throws AtReportException{
		// URL counterpart of the File overloads. The content is read from the URL connection into
		// a cached seekable stream before decoding.
		try{
			Pageable pages = getPageable(url);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			pages = buildBook(pages, printerJob.getPrintService(), pageFormat,fitToPage);
			printerJob.setPageable(pages);
			printerJob.print();
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(URL url, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		try{
			Pageable pages = getPageable(url);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			pages = buildBook(pages, printerJob.getPrintService(), pageFormat,fitToPage);
			printerJob.setPageable(pages);
			printerJob.print(printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(URL url, PrintService printService, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		try{
			Pageable pages = getPageable(url);
			pages = buildBook(pages, printService, pageFormat,fitToPage);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setPrintService(printService);
			printerJob.setPageable(pages);
			printerJob.print(printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(URL url, DocPrintJob docPrintJob, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		try{
			Pageable pages = getPageable(url);
			pages = buildBook(pages, docPrintJob.getPrintService(), pageFormat,fitToPage);
			SimpleDoc simpleDoc = new SimpleDoc(pages, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
			docPrintJob.print(simpleDoc, printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(byte[] bytes, PageFormat pageFormat, boolean fitToPage) throws AtReportException{
		// Byte-array counterpart of the File overloads. The bytes are read through a cached
		// seekable stream.
		try{
			Pageable pages = getPageable(bytes);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			pages = buildBook(pages, printerJob.getPrintService(), pageFormat,fitToPage);
			printerJob.setPageable(pages);
			printerJob.print();
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(byte[] bytes, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		try{
			Pageable pages = getPageable(bytes);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			pages = buildBook(pages, printerJob.getPrintService(), pageFormat,fitToPage);
			printerJob.setPageable(pages);
			printerJob.print(printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(byte[] bytes, PrintService printService, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		try{
			Pageable pages = getPageable(bytes);
			pages = buildBook(pages, printService, pageFormat,fitToPage);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setPrintService(printService);
			printerJob.setPageable(pages);
			printerJob.print(printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	public void print(byte[] bytes, DocPrintJob docPrintJob, PageFormat pageFormat, boolean fitToPage, PrintRequestAttributeSet printRequestAttSet) throws AtReportException{
		try{
			Pageable pages = getPageable(bytes);
			pages = buildBook(pages, docPrintJob.getPrintService(), pageFormat,fitToPage);
			SimpleDoc simpleDoc = new SimpleDoc(pages, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
			docPrintJob.print(simpleDoc, printRequestAttSet);
		}
		catch(Throwable e){
			throw new AtReportException(e);
		}
	}

	/**
	 * Builds the Book that is actually printed. validatePage adjusts the requested format to what
	 * printService can print; if that throws, the error is logged and the caller's pageFormat is
	 * used unchanged. Each page then receives its format, fitToPage and this printer's current
	 * centering. Centering changes therefore affect only books built afterwards.
	 */
	private Pageable buildBook(Pageable pages, PrintService printService, PageFormat pageFormat, boolean fitToPage){
		Book book = null;
		PageFormat validatedPageFormat = pageFormat;
		try{
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setPrintService(printService);
			validatedPageFormat = printerJob.validatePage(pageFormat);
		}
		catch(Throwable e){
			AtDebug.debug(e);
		}
		// If pages or the format is null, the loop is skipped and the method returns null; a
		// Pageable with zero pages also returns null.
		for(int i=0; pages != null && validatedPageFormat != null && i<pages.getNumberOfPages(); i++){
			if(book == null){
				book = new Book();
			}
			PageFormat pf = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
			// The cast requires pages that are AtTiffPage objects, as getPageable produces; any
			// other Printable throws ClassCastException.
			AtTiffPage printable = (AtTiffPage)pages.getPrintable(i);
			printable.setPrinterPageFormat(pf);
			printable.setFitToPage(fitToPage);
			printable.setHorizontallyCentered(isHorizontallyCentered());
			printable.setVerticallyCentered(isVerticallyCentered());
			// The page is appended with the same format object it was just given, so the book
			// entry and the page use the same size and margins.
			book.append(printable, pf);
		}
		return book;
	}

	Vector createPages(int mode){
		return null;
	}
	
}
