package com.selnorio.print;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Component used for viewing of TIFF documents.
 */
public class AtTiffViewPane extends JPanel {

   private static final String PREFERENCES_FILE_NAME = ".smartjprint_tiff_properties";
   private static final String TIFF_URL_PROPERTY = "TiffUrl";
   private AtTiffPrinter printer;
   private AtTiffPage[] pages;
   private NavigationPanel navigationPanel;
   private Container container;
   protected ThumbnailsView thumbnailsView;
   protected Dimension size = new Dimension(780, 500);
   protected AtImageCellWidget print;
   protected AtImageCellWidget close;
   private static final int FILE_INPUT_TYPE = 1;
   private static final int BYTE_ARRAY_INPUT_TYPE = 3;
   private File currentFile;
   private URL currentUrl;
   private byte[] bytes;
   private TiffFileChooser tiffFileChooser;
   private String[] tiffFilters;
   private AtTiffViewPane parentPane;

   private static int TIFF_OUTPUT_TYPE = 1;
   private static int PDF_OUTPUT_TYPE = 2;
   private FontMetrics fontMetrics;

   /**
    * File chooser limited to tiffFilters. getFileChooser exposes the underlying JFileChooser.
    */
   private class TiffFileChooser extends AtFileChooser {
      public TiffFileChooser(File workingDirectory) {
         super(workingDirectory,
         AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
         AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
         AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
         AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
         tiffFilters,
         AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
         false);
      }

      public JFileChooser getFileChooser() {
         return fileChooser;
      }
   }

// -------------------- EXPORT PNG-JPEG MENU -------------------------//

   /**
    * Provides image conversion feature to PNG or JPEG formats (TIFF -> PNG or TIFF->JPEG).
    * And also: possibility of exporting TIFF document as PDF.
    */
   class ExportMenu implements Serializable  {

      ExportActions  actions  = new ExportActions();

      class ExportActions implements Serializable  {

         ImageOutputSetupDialog pngDialog = null;

         ImageOutputSetupDialog jpegDialog = null;

         private final static int PNG_FORMAT = 1;

         private final static int JPEG_FORMAT = 2;

         /**
          * Saves pages as PNG. Does nothing when no document is loaded.
          */
         void savePng() {
            if(pages == null || pages.length == 0) {
               return;
            }

            String dialogTitle = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CREATE_PNG_OUTPUT");
            String fileExt     = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG_EXTENSION");
            String filterName  = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG_FILES");
            // The dialog is built once and reused. Its owner and modality are fixed on the first
            // call: modal with a Frame or Dialog owner, non-modal with no owner.
            if(pngDialog == null) {
               Window window = AtComponentUtil.getWindowForComponent(parentPane);
               if(window != null) {
                  if(window instanceof Frame) {
                     pngDialog = new ImageOutputSetupDialog((Frame)  window, dialogTitle, fileExt, filterName, true);
                  } else if (window instanceof Dialog) {
                     pngDialog = new ImageOutputSetupDialog((Dialog) window, dialogTitle, fileExt, filterName, true);
                  }
               } else {
                  pngDialog = new ImageOutputSetupDialog((Frame) null, dialogTitle, fileExt, filterName, false);
               }
               pngDialog.pack();
            }
            startLoadingAnimation(pngDialog);
            pngDialog.setVisible(true);
            // Cancelling the dialog writes nothing.
            if(!pngDialog.isOkPressed()) {
               pngDialog.setVisible(false);
               return;
            }

            String fileName = pngDialog.getFileName();
            // The output mode decides the pages: 100 writes only the displayed page to fileName,
            // while 101 and 102 write one numbered file per page next to it.
            int outputMode = pngDialog.getOuputMode();
            // 100: current page, 101: page range, 102: all pages
            if(outputMode == 100) {
               try {
                  AtImageFactory.saveAsPNG(getDisplayedPage(), fileName);
               } catch(Throwable s) {
                  AtDebug.debug(s);
               }
            } else if(outputMode == 101) {
               //get given range
               Vector rangeVector = parsePageRange(pages);
               // Null means parsePageRange has already shown its error message.
               if(rangeVector == null) {
                  return;
               }
               //make a pages array from vector
               Vector pagesInRange = new Vector();
               for(int rv = 0; rv < rangeVector.size(); rv++) {
                  int pageIndex = ((Integer) rangeVector.get(rv)).intValue();
                  // Page numbers are 1-based. Numbers outside 1..pages.length are skipped without
                  // notice.
                  if(pageIndex <= pages.length && pageIndex > 0) {
                     pagesInRange.add(pages[pageIndex - 1]);
                  }
               }

               String baseName = fileBaseName(fileName);
               String parent   = getDirectory(fileName);
               String extension = getExtension(fileName) == null ? fileExt : getExtension(fileName);

               writeImageFiles(pagesInRange, parent, baseName, extension, PNG_FORMAT);
            } else if(outputMode == 102) {
               Vector pagesInRange = new Vector();
               for(int p = 0; (pages != null) && (p < pages.length); p++) {
                  pagesInRange.add(pages[p]);
               }

               String baseName = fileBaseName(fileName);
               String parent   = getDirectory(fileName);
               String extension = getExtension(fileName) == null ? fileExt : getExtension(fileName);

               writeImageFiles(pagesInRange, parent, baseName, extension, PNG_FORMAT);
            }
         }

         /**
          * Same flow as savePng, writing JPEG files instead.
          */
         void saveJpeg() {
            if(pages == null || pages.length == 0) {
               return;
            }

            String dialogTitle = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CREATE_JPEG_OUTPUT");
            String fileExt     = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG_EXTENSION");
            String filterName  = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG_FILES");
            if(jpegDialog == null) {
               Window window = AtComponentUtil.getWindowForComponent(parentPane);
               if(window != null) {
                  if(window instanceof Frame) {
                     jpegDialog = new ImageOutputSetupDialog((Frame)  window, dialogTitle, fileExt, filterName, true);
                  } else if (window instanceof Dialog) {
                     jpegDialog = new ImageOutputSetupDialog((Dialog) window, dialogTitle, fileExt, filterName, true);
                  }
               } else {
                  jpegDialog = new ImageOutputSetupDialog((Frame) null, dialogTitle, fileExt, filterName, false);
               }
               jpegDialog.pack();
            }
            startLoadingAnimation(jpegDialog);
            jpegDialog.setVisible(true);
            if(!jpegDialog.isOkPressed()) {
               jpegDialog.setVisible(false);
               return;
            }

            String fileName = jpegDialog.getFileName();
            int outputMode = jpegDialog.getOuputMode();
            // 100: current page, 101: page range, 102: all pages
            if(outputMode == 100) {
               try {
                  AtImageFactory.saveAsJPEG(getDisplayedPage(), fileName, 1.0f);
               } catch(Throwable s) {
                  AtDebug.debug(s);
               }
            } else if(outputMode == 101) {
               //get given range
               Vector rangeVector = parsePageRange(pages);
               if(rangeVector == null) {
                  return;
               }
               //make a pages array from vector
               Vector pagesInRange = new Vector();
               for(int rv = 0; rv < rangeVector.size(); rv++) {
                  int pageIndex = ((Integer) rangeVector.get(rv)).intValue();
                  if(pageIndex <= pages.length && pageIndex > 0) {
                     pagesInRange.add(pages[pageIndex - 1]);
                  }
               }

               String baseName = fileBaseName(fileName);
               String parent   = getDirectory(fileName);
               String extension = getExtension(fileName) == null ? fileExt : getExtension(fileName);

               writeImageFiles(pagesInRange, parent, baseName, extension, JPEG_FORMAT);
            } else if(outputMode == 102) {
               Vector pagesInRange = new Vector();
               for(int p = 0; (pages != null) && (p < pages.length); p++) {
                  pagesInRange.add(pages[p]);
               }

               String baseName = fileBaseName(fileName);
               String parent   = getDirectory(fileName);
               String extension = getExtension(fileName) == null ? fileExt : getExtension(fileName);

               writeImageFiles(pagesInRange, parent, baseName, extension, JPEG_FORMAT);
            }
         }

         String fileBaseName(String fileName) {
            try {
               String sep = System.getProperty("file.separator");
               int dotIndex = fileName.lastIndexOf('.');
               int sepIndex = fileName.lastIndexOf(sep);
               // The base name is the text between the last separator and the last dot, so
               // "/tmp/doc.png" gives "doc". With no dot, or a dot before the last separator,
               // substring throws and the resource default is used instead.
               return fileName.substring(sepIndex + 1, dotIndex);
            } catch(Throwable t) {
               return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_smartjprint");
            }
         }

         String getExtension(String fileName) {
            try {
               int extInd = fileName.lastIndexOf('.');
               // With no dot, lastIndexOf gives -1 and the whole name comes back. Null is returned
               // only when fileName is null.
               return fileName.substring(extInd + 1);
            } catch(Throwable t) {
               return null;
            }
         }

         String getDirectory(String fileName) {
            try {
               String sep = System.getProperty("file.separator");
               int sepIndex = fileName.lastIndexOf(sep);
               // With no separator, substring(0, -1) throws and "" is returned.
               return fileName.substring(0, sepIndex);
            } catch(Throwable t) {
               return "";
            }
         }

         /**
          * pagesInRange must hold only AtTiffPage objects; any other type fails the cast.
          */
         void writeImageFiles(Vector pagesInRange, String parent, String baseName, String extension, int imageType) {
            AtTiffPage[] pagesOut = new AtTiffPage[pagesInRange.size()];
            for(int p = 0; (pagesInRange != null) && (p < pagesInRange.size()); p++) {
               pagesOut[p] = (AtTiffPage) pagesInRange.get(p);
            }
            String sep = System.getProperty("file.separator");
            try {
               // The try wraps the whole loop, so the first page that fails to save stops every
               // page after it.
               for(int p = 0; (pagesOut != null) && (p < pagesOut.length); p++) {
                  // Files are numbered by position in the selection, not by page number. With
                  // parent "/tmp", base "doc" and extension "png", the range "3,5" writes
                  // "/tmp/doc1.png" and "/tmp/doc2.png".
                  String name = parent + sep + baseName + (p + 1) + "." + extension;
                  if(imageType == JPEG_FORMAT) {
                     AtImageFactory.saveAsJPEG(pagesOut[p], name, 1.0f);
                  } else if(imageType == PNG_FORMAT) {
                     AtImageFactory.saveAsPNG(pagesOut[p], name);
                  }
               }
            } catch(Throwable t) {
               AtDebug.debug(t);
            }
         }

         /**
          * Copies the loaded TIFF into a file the user chooses. Does nothing with no pages or when
          * choosing is cancelled, and throws on an unknown input type.
          */
         void exportTiff(ActionEvent e, Component parent) {
            if(pages == null || pages.length == 0) {
               return;
            }

            // The TIFF export writes the loaded document's original bytes unchanged. Pages are not
            // re-encoded.
            OutputStream outStream = chooseOutputStream(parent, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_EXTENSION"), AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DESCRIPTION"), TIFF_OUTPUT_TYPE);
            if(outStream == null) {
               return;
            }

            byte[] allContent  = null;
            // input type 2: the document was loaded from a URL
            if(getInputType() == 2) {
               try {
                  InputStream in = currentUrl.openStream();
                  ByteArrayOutputStream bout = new ByteArrayOutputStream();
                  // Read buffer of 1024 * 40 = 40960 bytes.
                  byte[] data = new byte[1024 * 40];
                  int len = 0;
                  int offset = 0;
                  while ((len = in.read(data)) != -1) {
                     bout.write(data, 0, len);
                  }
                  in.close();
                  bout.close();
                  allContent = bout.toByteArray();
               } catch(Throwable t) {
                  AtDebug.debug(t);
               }
            } else if(getInputType() == FILE_INPUT_TYPE) {
               try {
                  //get all file content
                  FileInputStream fin = new FileInputStream(currentFile);
                  ByteArrayOutputStream bout = new ByteArrayOutputStream();
                  byte[] data = new byte[1024 * 40];
                  int len = 0;
                  int offset = 0;
                  while ((len = fin.read(data)) != -1) {
                     bout.write(data, 0, len);
                  }
                  fin.close();
                  bout.close();
                  allContent = bout.toByteArray();
               } catch(Throwable t) {
                  AtDebug.debug(t);
               }
            } else if(getInputType() == BYTE_ARRAY_INPUT_TYPE) {
               // The held array is written as is, with no copy made.
               allContent = bytes;
            } else {
               // Only file, URL (2) and byte-array input are supported.
               throw new RuntimeException("Unknown TIFF input type " + getInputType());
            }

            try {
               outStream.write(allContent, 0, allContent.length);
               // Closing the PrintStream also closes the FileOutputStream underneath it.
               outStream.close();
            } catch(Throwable t) {
               // Write failures are rethrown unchecked rather than logged.
               throw new RuntimeException(t);
            }
            AtDebug.debug("TIFF document is produced for viewing.");
         }

         /**
          * Writes every page, in document order, to a PDF file the user chooses, using each page's
          * own format.
          */
         void exportPdf(ActionEvent e, Component parent) {
            if(pages == null || pages.length == 0) {
               return;
            }

            OutputStream pdfStream = chooseOutputStream(parent,
                  AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER"),
                  AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
                  PDF_OUTPUT_TYPE);
            if(pdfStream == null) {
               return;
            }

            AtPdfPrinter pdfPrinter = new AtPdfPrinter();
            Book book = new Book();

            for(int p = 0; pages != null && p < pages.length; p++) {
               AtTiffPage viewPage = pages[p];
               // The format is cloned per page so the Book never holds a PageFormat that the
               // viewed page still owns.
               book.append(viewPage, AtComponentUtil.getClonedPageFormat(viewPage.getPageFormat()));
            }

            try {
               pdfPrinter.printPageable(pdfStream, book);
            } catch(Throwable t) {
               throw new RuntimeException(t);
            }
            AtDebug.debug("TIFF document is produced for viewing.");
         }

         void gotoPage(ActionEvent e) {
            if(pages == null || pages.length == 0) {
               return;
            }
            int pageNumber = navigationPanel.getPageFieldValue();
            int index = pageNumber - 1;
            AtDebug.debug("page index to show: " + index + ", pages.length=" + pages.length);
            // A page number past the end is clamped to the last page and one below 1 to the first,
            // so any value the user types still shows a page.
            if(index >= pages.length) {
               index = pages.length - 1;
               navigationPanel.setPageFieldValue(index);
            } else if (index < 0) {
               index = 0;
            }
            showPageIndex(index);
            // The thumbnail selection is synced from the page actually shown, which may be the
            // clamped one.
            thumbnailsView.selectPage(getDisplayedPageIndex());
         }

         /**
          * Reads the range text from the navigation panel. Returns null after showing an error if
          * it contains letters, otherwise the page numbers that fall inside the document.
          */
         Vector parsePageRange(AtTiffPage[] pages) {
            String rangeStrFromTb = navigationPanel.getPrintText();
            if(containsLetter(rangeStrFromTb)) {
               JOptionPane.showMessageDialog(
                     parentPane,
                     AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS"),
                     AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                     JOptionPane.ERROR_MESSAGE);
               return null;
            }
            String strWithoutSpaces = stripSpaces();

            Vector vecNumInRangeWholeDoc = new Vector();
            StringTokenizer strtkNums = new StringTokenizer(strWithoutSpaces, ",");
            while (strtkNums.hasMoreTokens()) {
               String nextToken = (String) strtkNums.nextToken();
               if (hasRangeDash(nextToken)) {
                  Vector expandedPageRange = expandPageRange(nextToken);
                  Vector numInRange = expandedPageRange;
                  vecNumInRangeWholeDoc.addAll(numInRange);
               } else {
                  // Letters were rejected above. A token that is still not a plain integer, such
                  // as "3.5", makes parseInt throw a NumberFormatException, and nothing here
                  // catches it.
                  int pageNum = Integer.parseInt(nextToken);
                  Integer pageNumInteger = new Integer(pageNum);
                  vecNumInRangeWholeDoc.add(pageNumInteger);
               }
            }

            //now trim this vector to the doc limits
            Vector pageNumsInRange = vecNumInRangeWholeDoc;
            int startNum = 1;
            int endNum = pages.length;
            Vector exratedPageNumsInRange = new Vector();
            // Only numbers within 1..pages.length are kept. Input order and duplicates are
            // preserved, so "2,2" yields page 2 twice.
            for(int i = 0; i < pageNumsInRange.size(); i++) {
               Integer pageNumObj = (Integer) pageNumsInRange.get(i);
               if(pageNumObj.intValue() >= startNum && pageNumObj.intValue() <= endNum) {
                  exratedPageNumsInRange.add(pageNumObj);
               }
            }
            return exratedPageNumsInRange;
         }

         /**
          * Prints the current selection pages.
          */
         void printPages2(AtTiffPage[] pages) {
            if(!isRangeFormatValid()) {
               return;
            }
            //get given range
            Vector rangeVector = parsePageRange(pages);
            if(rangeVector == null) {
               //do nothing. error message is already shown
               return;
            }
            // An empty result means nothing in the typed range falls inside the document, for
            // example "9" on a 5-page document.
            if(rangeVector == null || rangeVector.size() < 1) {
               JOptionPane.showMessageDialog(
                     parentPane,
                     AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG"),
                     AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                     JOptionPane.ERROR_MESSAGE);
               return;
            }
            for(int i = 0; i < rangeVector.size(); i++) {
               AtDebug.debug("will print page: " + rangeVector.get(i));
            }

            boolean isFitToPageMediaZoom = false;
            //show 'fit to pdf page' dialog//this is the message box to confirm: do you need to fit to pdf page
            String message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_PDF_PAGE_TO_PRINT_MEDIA");

            String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_PDF_PAGE_TO_PRINT_MEDIA_TITLE");
            Object[] options = new Object[] {
               AtCommonResource.MESSAGE_RESOURCE.getText("PDF_YES"),
               AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NO")};
            int returnValue = JOptionPane.showOptionDialog(
                  parentPane,
                  message,
                  title,
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null,
                  options,
                  options[0]);

            // Only the first option counts as yes. Choosing "No" or closing the dialog (-1) prints
            // without fitting.
            isFitToPageMediaZoom = (returnValue == JOptionPane.YES_OPTION);

            PrinterJob printerJob = PrinterJob.getPrinterJob();

            // printDialog returns false when the user cancels.
            if (!printerJob.printDialog()) {
               return; //cancel print dialog selected
            }

            PageFormat fullPageFormat2 = new PageFormat();
            PageFormat fullPageFormat = printerJob.pageDialog(fullPageFormat2);
            // pageDialog returns the same object it was given when the user cancels, and a new one
            // otherwise, so an identity check detects the cancel.
            if(fullPageFormat == fullPageFormat2) { //cancel printerJob.pageDialog selected
               return;
            }

            //set printable area
            Paper paper = new Paper();
            paper.setSize(fullPageFormat.getWidth(), fullPageFormat.getHeight());
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            fullPageFormat.setPaper(paper);

            PageFormat validatedPageFormat = printerJob.validatePage(fullPageFormat);

            AtDebug.debug("fullPageFormat=" + fullPageFormat.getImageableX() + ", " + fullPageFormat.getImageableY() + ", " + fullPageFormat.getWidth() + ", " + fullPageFormat.getHeight());
            AtDebug.debug("validatedPageFormat=" + validatedPageFormat.getPaper().getImageableX() + validatedPageFormat.getPaper().getImageableY() + validatedPageFormat.getPaper().getWidth() + validatedPageFormat.getPaper().getHeight());

            Book book = new Book();

            for(int index = 0; index < rangeVector.size(); index++) {
               int i = ((Integer) rangeVector.get(index)).intValue();

               if(i <= pages.length && i > 0) {
                  // Each printed page is a fresh instance, so setting zoom, page format and
                  // fit-to-page here leaves the on-screen page unchanged.
                  AtTiffPage viewPage = (AtTiffPage) pages[i - 1].newInstance();
                  viewPage.setZoom(1.0d);
                  //set mode
                  PageFormat pf = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
                  viewPage.setPrinterPageFormat(pf);
                  viewPage.setFitToPage(isFitToPageMediaZoom);
                  book.append(viewPage, pf);
               }
            }

            try {
               // A failure to set the pageable is reported to the user and stops the print before
               // print() is reached.
               printerJob.setPageable(book);
            } catch (Throwable pex) {
                  JOptionPane.showMessageDialog(
                     parentPane,
                     AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG"),
                     AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                     JOptionPane.ERROR_MESSAGE);
               return;
            }

            try {
               printerJob.setJobName(getDocumentName());
               printerJob.print();
            } catch (Throwable ex) {
                  JOptionPane.showMessageDialog(
                     parentPane,
                     ex.getMessage(),
                     AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                     JOptionPane.ERROR_MESSAGE);
            }
         }

         /**
          *
          * @param parent parent component
          * @param fileExt
          * @param filterName
          * @param outputType
          * @return stream where document finally will be stored.
          */
         OutputStream chooseOutputStream(
               Component parent,
               String fileExt,
               String filterName,
               int outputType) {

            File outFile = null;
            if(outputType == TIFF_OUTPUT_TYPE) {
               outFile = chooseTiffFile();
            } else if(outputType == PDF_OUTPUT_TYPE) {
               outFile = choosePdfFile();
            }

            if(outFile == null) {
               return null;
            }

            //add extension if not added
            String fileString = outFile.toString();
            // The extension is appended only when ".ext" appears nowhere in the name. "report"
            // becomes "report.pdf", while "a.pdf.bak" stays as it is.
            if(fileString != null && fileString.lastIndexOf("." + fileExt) < 0) {
               fileString += "." + fileExt;
            }
            outFile = new File(fileString);

            ///////////////////////// confirmation dialog ///////////////////////
            String fileNameStr1    = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
            String alreadyExistStr = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
            String confimationStr  = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
            String title           = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");

            if (outFile.exists()) {
               String path = outFile.getAbsolutePath();
               String message = fileNameStr1 +  " \"" + path + "\" " + alreadyExistStr + "\n\n" + confimationStr;

               // Closing the dialog counts as declining, so the existing file is left untouched.
               if (JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                  return null;
                  //the user has chosen not to overwrite the document so do nothing
               }
            }

            ///////////////////////////save the document///////////////////////////
            String error_saving    = AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_SAVE_INTO");
            String error_tryAgain  = AtCommonResource.MESSAGE_RESOURCE.getText("ENTER_A_VALID_FILENAME");
            String error_Title     = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_CREATION_ERROR");

            OutputStream fos = null;

            try {
               fos = new FileOutputStream(outFile);
            } catch (Throwable exception) {
               String errorMsg= exception.getMessage();
               String msg;
               msg = error_saving + " \"" + outFile.getAbsoluteFile() + "\".\n\n" + errorMsg + "\n\n" + error_tryAgain + "\n\n";
               JOptionPane.showMessageDialog(parent, msg,  error_Title, JOptionPane.ERROR_MESSAGE);
               return null;
            }

            OutputStream printStream = null;

            // PrintStream never throws IOException from write or close; it only sets its internal
            // error flag. Callers therefore get no exception when writing to this stream fails.
            printStream = new PrintStream(fos);

            return printStream;
         }
      }
   }

}
