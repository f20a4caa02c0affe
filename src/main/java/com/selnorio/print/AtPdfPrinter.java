package com.selnorio.print;

import com.selnorio.print.pdf.PdfContext;
import com.selnorio.print.pdf.PdfFont;
import com.selnorio.print.pdf.PdfGraphics2D;
import com.selnorio.print.pdf.PdfOutputStream;
import com.selnorio.print.pdf.PdfPage;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JTable;

/**
 * Prints components, tables, text components, books and
 * <code>Pageable</code> objects into PDF output.
 */
public class AtPdfPrinter extends AtAbstractPrinter implements java.io.Serializable{
	/**
	 * Default for whether the encoder compresses PDF objects; the flag is read when the document
	 * and the page tree are written.
	 */
	private boolean compress=true;
	/**
	 * All PDF output goes through this holder's single encoder. Because the encoder is an inner
	 * class, it reads this printer's current settings at print time.
	 */
	private EncoderHolder holder=new EncoderHolder();

	/** Constructor of PdfPrinter. */
	public AtPdfPrinter(){
		super();
	}
	/**
	 * Sets whether or not page objects should be compressed.
	 *
	 * @param b <code>true</code> if page objects should be compressed. Default is true.
	 */
	public void setCompress(boolean b)
	{
		compress=b;
	}
	/**
	 * Returns whether or not page objects are compressed.
	 *
	 * @return <code>true</code> if page objects are compressed. Default is <code>true</code>
	 */
	public boolean isCompress()
	{
		return compress;
	}
	/**
	 * Prints any component into a PDF output.
	 *
	 * @throws Throwable
	 * @param co Component to be printed
	 * @param out Output stream. It may be anything like a file output stream
	 * or file etc.
	 */
	public void print(Component co,OutputStream out) throws Throwable
	{
		print(co,out,0);
	}

	/**
	 * Prints any component into a PDF output.
	 * @param co Component to be printed
	 * @param out Output stream. It may be anything like a file output stream
	 * or file etc.
	 * @param pageNumberLocation page number location.
	 */
	public void print(Component co,OutputStream out,int pageNumberLocation) throws Throwable
	{
		print(co,out,pageNumberLocation,false);
	}
	/**
	 * Prints any component into a PDF output.
	 * @param co Component to be printed
	 * @param out Output stream. It may be anything like a file output stream
	 * or file etc.
	 * @param pageNumberLocation page number location.
	 * @param showPrintSetupDialog Shows printing setup (options dialog)
	 * before printing.
	 */
	public void print(Component co,OutputStream out,int pageNumberLocation,boolean showPrintSetupDialog) throws Throwable
	{
		print(co,out,pageNumberLocation,null,showPrintSetupDialog);
	}
	/**
	 * Prints any component into a PDF output.
	 * @param co Component to be printed
	 * @param out Output stream. It may be anything like a file output stream
	 * or file etc.
	 * @param pageNumberLocation page number location.
	 * @param pf Page format for printed page. If it is null,
	 * the current or a default page format applies.
	 * @param showPrintSetupDialog Shows printing setup (options dialog)
	 * before printing.
	 */
	public void print(Component co,OutputStream out,int pageNumberLocation,PageFormat pf,boolean showPrintSetupDialog) throws Throwable
	{
		print(co,out,pageNumberLocation,pf,null,showPrintSetupDialog);

	}
	/**
	 * Prints any component into a PDF output.
	 * @param co Component to be printed
	 * @param out Output stream. It may be anything like a file output stream
	 * or file etc.
	 * @param pageNumberLocation page number location.
	 * @param pf Page format for printed page. If it is null,
	 * the current or a default page format applies.
	 * @param cms printing request attributes
	 * @param showPrintSetupDialog Shows printing setup (options dialog)
	 * before printing.
	 */

	 public void print(Component co,OutputStream out,int pageNumberLocation,PageFormat pf,PrintRequestAttributeSet cms,boolean showPrintSetupDialog) throws Throwable
	{
		  // The encoder reads the table flags, column alignments, copies and page format from this
		  // printer when it runs, so set them before calling.
		  holder.encoder.printObject(co,out,pageNumberLocation,pf,cms,showPrintSetupDialog);
	}
    /*
	 * Prints a table component into a PDF output.
	 *
	 * @throws Throwable
	 * @param table Component to be printed
	 * @param out Output stream. It may be anything like a file output stream
	 * or file etc.
	 * @param pageNumberLocation page number location.
	 * @param pf Page format for printed page. If it is null,
	 * the current or a default page format applies.
	 * @param cms printing request attributes
	 * @param showPrintSetupDialog Shows printing setup (options dialog)
	 * before printing.
	 */
	public void print(JTable table,OutputStream out,int pageNumberLocation,PageFormat pf,PrintRequestAttributeSet cms,boolean showPrintSetupDialog) throws Throwable
	{
		// The cast is needed. Without it, overload resolution picks this JTable method again and
		// it recurses without end.
		print((Component)table,out,pageNumberLocation,pf,cms,showPrintSetupDialog);
	}

	/**
	 * Set the alignment of specfied column.
	 * @param column columns index
	 * @param alignment column alignment, for example AtTablePrinter.LEADING
	 */
	public void setColumnAlignment(int column,Integer alignment){
		// Hashtable rejects a null value with NullPointerException, so an alignment can't be
		// cleared by passing null.
		columnAlignments.put(new Integer(column),alignment);
	}

	/**
	 * Returns the alignment of specified column.
	 * @param column columns index
	 * @return the alignment set for the column, or null if none is set
	 */
	public Integer getColumnAlignment(int column){
		// Returns null for a column with no alignment. LEADING is returned only if the lookup
		// itself throws.
		try{
			return (Integer)columnAlignments.get(new Integer(column));
		}catch(Throwable t){
			return AtTablePrinter.LEADING;
		}
	}
	/**
	 * Returns true if any column alignment is set.
	 * @return true if any column alignment is set
	 */
	public boolean isColumnAlignmentSet(){
		// An empty map means the encoder copies no per-column alignment to the table printer.
		if(columnAlignments==null || columnAlignments.size()==0){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * This flag and the table flags below are copied onto each AtTablePrinter created when a
	 * JTable is printed.
	 */
	boolean isFitSmallerTableToPageWidth=false;

	public boolean isFitSmallerTableToPageWidth(){
		return isFitSmallerTableToPageWidth;
	}

	public void setFitSmallerTableToPageWidth(boolean b){
		isFitSmallerTableToPageWidth=b;
	}

	private java.util.Hashtable columnAlignments=new java.util.Hashtable();
	AtBorderRenderer tableCellBorderRenderer;

	public void setTableCellBorderRenderer(AtBorderRenderer tableCellBorderRenderer){
		this.tableCellBorderRenderer=tableCellBorderRenderer;
	}

	public AtBorderRenderer getTableCellBorderRenderer(){
		return tableCellBorderRenderer;
	}

	boolean isFitToPageWidth=false;
	public boolean isFitToPageWidth(){
		return isFitToPageWidth;
	}

	public void setFitToPageWidth(boolean b){
		isFitToPageWidth=b;
	}

	boolean isHeaderBold=false;

	public boolean isHeaderBold(){
		return isHeaderBold;
	}

	public void setHeaderBold(boolean b){
		isHeaderBold=b;
	}

	boolean isRepeatHeader=true;

	public boolean isRepeatHeader(){
		return isRepeatHeader;
	}

	public void setRepeatHeader(boolean b){
		isRepeatHeader=b;
	}

	boolean isDrawCellBorder=true;

	public boolean isDrawCellBorder(){
		return isDrawCellBorder;
	}

	public void setDrawCellBorder(boolean b){
		isDrawCellBorder=b;
	}

	/**
	 * These flags are stored on the printer rather than used once, so later prints keep them until
	 * changed again.
	 */
	public void print(JTable table,OutputStream out,int pageNumberLocation,PageFormat pf,PrintRequestAttributeSet cms,boolean showPrintSetupDialog,boolean isFitToPageWidth,boolean isHeaderBold,boolean isRepeatHeader,boolean isDrawCellBorder) throws Throwable{
		this.isFitToPageWidth=isFitToPageWidth;
		this.isHeaderBold=isHeaderBold;
		this.isRepeatHeader=isRepeatHeader;
		this.isDrawCellBorder=isDrawCellBorder;
		print((Component)table,out,pageNumberLocation,pf,cms,showPrintSetupDialog);
	}

	/**
	 * Prints a pageable (any multi-page) book to the specified PDF
	 * stream.
	 *
	 * @throws Throwable
	 * @param book Pageable object.
	 * @param out Output stream.
	 */
	public void print(AtBook book,OutputStream out) throws Throwable{
		print(book,out,0);
	}
	/**
	 * Prints a pageable (any multi-page) book to the specified PDF
	 * stream.
	 * @param book Pageable object.
	 * @param out Output stream.
	 * @param pageNumberLocation page number location.
	 */
	public void print(AtBook book,OutputStream out,int pageNumberLocation) throws Throwable{
		print(book,out,pageNumberLocation,false);
	}
	/**
	 * Prints a pageable (any multi-page) book to the specified PDF
	 * stream.
	 * @param book Pageable object.
	 * @param out Output stream.
	 * @param pageNumberLocation page number location.
	 * @param showPrintSetupDialog Shows printing setup (options dialog)
	 * before printing.
	 */
	public void print(AtBook book,OutputStream out,int pageNumberLocation,boolean showPrintSetupDialog) throws Throwable{
		print(book,out,pageNumberLocation,null,showPrintSetupDialog);
	}
	/**
	 * Prints a pageable (any multi-page) book to the specified PDF
	 * stream.
	 * @param book Pageable object.
	 * @param out Output stream.
	 * @param pageNumberLocation page number location.
	 * @param showPrintSetupDialog Shows printing setup (options dialog)
	 * before printing.
	 * @param pf Page format for printed page. If it is null,
	 * the current or a default page format applies.
	 */
	public void print(AtBook book,OutputStream out,int pageNumberLocation,PageFormat pf,boolean showPrintSetupDialog) throws Throwable{
		print(book,out,pageNumberLocation,pf,null,showPrintSetupDialog);
	}

	public void print(AtBook book,OutputStream out,int pageNumberLocation,PageFormat pf,PrintRequestAttributeSet cms,boolean showPrintSetupDialog) throws Throwable{
		holder.encoder.printObject(book,out,pageNumberLocation,pf,cms,showPrintSetupDialog);
	}

	Vector createPages(int pageNumberLocation){
		return null;
	}

	public Pageable getPageable(Object printObject,int pageNumberLocation){
		return null;
	}

    /**
     * Empty hook, called on each delegate printer after this printer's settings are copied to it,
     * so an override's changes take effect.
     */
    protected void changePrintingProperties(AtAbstractPrinter p)
    {

    }

	/**
	 * Writes the pages of a pageable to the PDF stream. The page format
	 * argument is not used; each page's own format applies.
	 */
	public void printPageable(OutputStream out,Pageable pageable,PageFormat pf) throws Throwable{
		holder.encoder.writePages(out,pageable);
	}

	public void printPageable(OutputStream out,Pageable pageable) throws Throwable{
		holder.encoder.writePages(out,pageable);
	}

	class EncoderHolder implements java.io.Serializable{
		PdfEncoder encoder=new PdfEncoder();
		class PdfEncoder implements java.io.Serializable{
			/**
			 * Settings changed here stay on the printer. A non-null pf replaces the stored page
			 * format, and a default PageFormat is stored if none exists. If the setup dialog is
			 * cancelled, nothing is written to the output stream.
			 */
			void printObject(Object printObject,OutputStream out,int pageNumberLocation,PageFormat pf,PrintRequestAttributeSet cms,boolean showPrintSetupDialog) throws Throwable{
				if(printObject==null){
					throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("PASSED_NULL_OBJECT_FOR_PDF_CREATION"));
				}

				if(out==null){
					throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_PRODUCE_OUTPUT_TO_NULL_STREAM"));
				}

				// The page format is stored before the setup dialog opens, so the dialog starts
				// from it.
				if(pf!=null){
					setPageFormat(pf);
				}

				if(getPageFormat()==null){
					setPageFormat(new PageFormat());
				}

				setPageNumberLocation(pageNumberLocation);
				if(showPrintSetupDialog){
					boolean show=showPrintSetup(cms,pf,false,showPrintSetupDialog,false);
					if(!show){
						return;
					}
				}

				PageFormat pageFormat=getPageFormat();

				// JTable and JTextComponent are both Components, so these branches must come
				// before the generic Component branch or they would never be reached.
				if(printObject instanceof JTable){
					AtTablePrinter jtp=new AtTablePrinter();
					jtp.setZoomPercent(getZoomPercent());
					jtp.setPageFormat(pageFormat);
					jtp.setHeaderBold(isHeaderBold);
					jtp.setDrawCellBorder(isDrawCellBorder);
					jtp.setRepeatHeader(isRepeatHeader);
					jtp.setFitToPageWidth(isFitToPageWidth);
					jtp.setPageHeaderFooterListener(getHeaderFooterListener());
					jtp.setCellBorderRenderer(getTableCellBorderRenderer());
					jtp.setCopies(getCopies());
					jtp.setJobName(getJobName());
					jtp.setPageNumberLocation(getPageNumberLocation());
					jtp.setFitSmallerTableToPageWidth(isFitSmallerTableToPageWidth);
					int columnCount=((JTable)printObject).getColumnCount();
					boolean alignmentSet=isColumnAlignmentSet();
					// When no alignment is set, the loop runs zero times. Otherwise every column
					// is set, and a column without an entry gets null.
					for(int i=0;alignmentSet && i<columnCount;i++){
						jtp.setColumnAlignment(i,getColumnAlignment(i));
					}

                    changePrintingProperties(jtp);

					Pageable pageable=jtp.getPageable(printObject,pageNumberLocation);
					writePages(out,pageable);
				}else if(printObject instanceof javax.swing.text.JTextComponent){
					AtDocumentPrinter tdp=new AtDocumentPrinter();
					tdp.setZoomPercent(getZoomPercent());
					tdp.setPageFormat(pageFormat);
					tdp.setPageHeaderFooterListener(getHeaderFooterListener());
					tdp.setCopies(getCopies());
					tdp.setJobName(getJobName());
					tdp.setPageNumberLocation(getPageNumberLocation());
                    changePrintingProperties(tdp);

					Pageable pageable=tdp.getPageable(printObject,pageNumberLocation);
					writePages(out,pageable);
				}else if(printObject instanceof AtBook){
					AtBook book=(AtBook)printObject;
					AtGenericPrinter bp=new AtGenericPrinter();

					bp.setZoomPercent(getZoomPercent());
					bp.setPageHeaderFooterListener(getHeaderFooterListener());
					bp.setPageFormat(pageFormat);
					bp.setCopies(getCopies());
					bp.setJobName(getJobName());
					bp.setPageNumberLocation(getPageNumberLocation());
                    changePrintingProperties(bp);

					Pageable pageable=bp.getPageable(book,pageNumberLocation);
					writePages(out,pageable);
				}else if(printObject instanceof Component){
					AtComponentPrinter cp=new AtComponentPrinter();
					cp.setZoomPercent(getZoomPercent());
					cp.setPageHeaderFooterListener(getHeaderFooterListener());
					cp.setPageFormat(pageFormat);
					cp.setCopies(getCopies());
					cp.setJobName(getJobName());
					cp.setPageNumberLocation(getPageNumberLocation());

                    changePrintingProperties(cp);

					Pageable pageable=cp.getPageable(printObject,pageNumberLocation);
					writePages(out,pageable);
				}else{
					// Reached for anything that is not a table, text component, AtBook or other
					// Component.
					String nospc= AtCommonResource.MESSAGE_RESOURCE.getText("NO_APPROPRIATE_PRINTER_CLASS");
					throw new RuntimeException(printObject.getClass().getName()+": "+nospc);
				}

			}

			/**
			 * Every page is rendered before any byte is written. writeDocument emits the fonts and
			 * resources held by the shared context ahead of the page objects, so rendering must
			 * finish first.
			 */
			void writePages(OutputStream out,Pageable book) throws PrinterException{
				PdfContext context=new PdfContext(3);
				Vector pages=new Vector();
				AtDebug.debug("Page count received from caller: "+book.getNumberOfPages());
				for(int i=0;book!=null && i<book.getNumberOfPages();i++){
					PageFormat pageFormat=book.getPageFormat(i);
					Printable printable=book.getPrintable(i);

					PdfPage page=new PdfPage(pageFormat);
					PdfGraphics2D g2=new PdfGraphics2D(context.getFonts(),context.getResources(),page);
					g2.initForPage(page);

					// Antialiasing is applied only to AtAbstractPage printables; other Printables
					// draw with their own settings.
					if(printable instanceof AtAbstractPage){
						AtAbstractPage abstractPage=(AtAbstractPage)printable;
						abstractPage.setAntiAliased(isAntialiased());
					}

					// AtAbstractPage printables get -1 as the page index. Other Printables get the
					// page's own zero-based index, so the third page receives 2.
					if(printable instanceof AtAbstractPage){
						printable.print(g2,pageFormat,-1);
					}else{
						printable.print(g2,pageFormat,i);
					}

					pages.addElement(page);
				}

				// An I/O failure is rethrown as PrinterException, the only checked type this
				// method declares.
				try{
					PdfOutputStream po=new PdfOutputStream(out);
					// objs is the next free object number, and page objects are numbered from it.
					int objs=writeDocument(po,context,compress);
					AtDebug.debug("using copies="+getCopies());
					// Each copy repeats every page in the page tree.
					writePageTree(context,objs,po,pages,getCopies(),compress);
					writeTrailer(context,po);
					po.close();
				}catch(IOException ex){
					throw new PrinterException(AtCommonResource.MESSAGE_RESOURCE.getText("ERROR_WRITING_TO_PDF"));
				}
			}

			int writeDocument(PdfOutputStream out,PdfContext context,boolean compress) throws IOException{
				// Each object's byte offset is recorded just before it is written, for the
				// cross-reference table.
				out.writeString("%PDF-1.3\n");

				// Fixed numbering: 1 is the catalog, 2 the page tree (written last), 3 the
				// procedure set, 4 the info dictionary, then fonts from 5, then resources, then
				// pages.
				context.getObjects().addEntry(1,out.getPosition());
				out.writeString("1 0 obj\n"+
								"<<\n"+
								"/Type /Catalog\n"+
								"/Pages 2 0 R\n"+
								"/URI (http://www.pdfprinter.example)"+
								">>\n"+
								"endobj\n");

				context.getObjects().addEntry(3,out.getPosition());
				out.writeString("3 0 obj\n"+
								"[/PDF /Text]\n"+
								"endobj\n");

				context.getObjects().addEntry(4,out.getPosition());
				out.writeString(getInfoDictionary());

				int objs=0;
				// writeFonts returns the next free number, not a count. With three fonts it
				// returns 8, and resources start at 8.
				objs+=writeFonts(5,out,context);
				// writeObjects returns how many numbers it used, so adding it gives the next free
				// number. Resources using two numbers from 8 make objs 10.
				objs+=writeObjects(objs,out,context,compress);
				return objs;
			}

			String getInfoDictionary(){

				// Stays "Unknown" if reading the property throws, for example SecurityException
				// under a security manager.
				String userName="Unknown";
				try{
					userName=System.getProperty("user.name");
				}catch(Throwable t){
				}

				StringBuffer s=new StringBuffer();
				s.append("4 0 obj\n");
				s.append("<<\n");
				s.append("/Producer (Smart JPrint)\n");
				s.append("/Title (Java APIs for Printing, PDF, TIFF, JPEG, PNG and more...)\n");
				s.append("/Creator (Smart JPrint)\n");
				s.append("/CreationDate ("+new java.util.Date().toString()+")\n");
				s.append("/Author ("+userName+")\n");
				s.append(">>\n");
				s.append("endobj\n");
				return s.toString();
			}

			/**
			 * The same PdfPage is written once per copy. getObjectNumber is read after writeTo, so
			 * each reference points at that copy's object. Two pages with two copies give four
			 * kids and /Count 4.
			 */
			void writePageTree(PdfContext context,int objs,PdfOutputStream out,Vector pages,int copies,boolean compress) throws IOException{
				int objectNo=objs;
				Vector pageRefs=new Vector();
				// With copies of zero or less, the page tree has an empty /Kids list and /Count 0.
				for(int i=0;i<copies;i++){
					for(int j=0;pages!=null && j<pages.size();j++){
						PdfPage page=(PdfPage)pages.elementAt(j);
						int objectsUsed=page.writeTo(context,objectNo,out,compress);
						// writeTo returns how many object numbers the page used, so the next page
						// continues after them.
						objectNo=objectNo+objectsUsed;
						pageRefs.addElement(page.getObjectNumber()+" 0 R\n");
					}
				}

				// The page tree is written after the pages because its /Kids list is known only
				// then. The catalog may refer to it earlier because objects are located through
				// the offset table.
				context.getObjects().addEntry(2,out.getPosition());
				out.writeString("2 0 obj\n"+
								"<<\n"+
								"/Type /Pages\n"+
								"/Kids [\n");

				for(int i=0;i<pageRefs.size();i++){
					String ref=(String)pageRefs.elementAt(i);
					out.writeString(ref);
				}
				out.writeString("]\n"+
								"/Count "+pageRefs.size()+"\n"+
								">>\n"+
								"endobj\n");
			}

			void writeTrailer(PdfContext context,PdfOutputStream out) throws IOException{
				// writes the cross-reference table and returns its start offset
				long xrefOffset=context.getObjects().writeXref(out);

				// /Size is the object count plus one for object 0, the head of the free list in
				// the cross-reference table.
				out.writeString("trailer\n"+
								"<<\n"+
								"/Size "+(context.getObjects().getEntryCount()+1)+"\n"+
								"/Root 1 0 R\n"+
								"/Info 4 0 R\n"+
								">>\n"+
								"startxref\n"+
								xrefOffset+"\n");
				out.writeString("%%EOF\n");
			}

			/**
			 * Font n in the list becomes object objectNo+n. Returns the next free number, so with
			 * no fonts it returns objectNo unchanged.
			 */
			int writeFonts(int objectNo,PdfOutputStream out,PdfContext context) throws IOException{
				Vector fonts=context.getFonts().getAvailableFonts();
				int i=0;
				for(i=0;i<fonts.size();i++){
					context.getObjects().addEntry(objectNo+i,out.getPosition());
					PdfFont pdfFont=(PdfFont)fonts.elementAt(i);
					out.writeString((objectNo+i)+" 0 obj\n"+
									"<<\n"+
									"/Type /Font\n"+
									"/Subtype /TrueType\n"+
									"/Name /"+pdfFont.getName()+"\n");
					out.writeString("/BaseFont /"+pdfFont.getName()+"\n"+
									"/Encoding /WinAnsiEncoding\n"+
									">>\n"+
									"endobj\n");
					// The number is stored on the font so later objects can refer to it.
					pdfFont.setObjectNumber(objectNo+i);
				}
				return objectNo+i;
			}

			/**
			 * Returns only how many object numbers the resources used; the caller adds it to its
			 * own counter.
			 */
			int writeObjects(int objectNo,PdfOutputStream out,PdfContext context,boolean compress) throws IOException{
				int len=0;
				for(int i=0;i<context.getResources().size();i++){
					int j=context.getResources().getResource(i).writeTo(objectNo,context,out,compress);
					len+=j;
					objectNo+=j;
				}
				return len;
			}
		}
	}
}
