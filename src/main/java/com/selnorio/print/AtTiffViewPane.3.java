package com.selnorio.print;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.AtViewerActionListener;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.HelpDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Pageable;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AtTiffViewPane extends JPanel
{
	//  Tags to store preferences
	private static final String PREFERENCES_FILE_NAME = ".smartjprint_tiff_properties";
	private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";

	
	public static final String THUMBNAILS_CMD  = AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD"); 
	public static final String NEXT_CMD       = AtCommonResource.MESSAGE_RESOURCE.getText("Next");
	public static final String PREVIOUS_CMD   = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
	public static final String GO_CMD         = AtCommonResource.MESSAGE_RESOURCE.getText("Go");
	public static final String ZOOMIN_CMD     = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
	public static final String ZOOMOUT_CMD    = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
	public static final String FULL_SCREEN_CMD= AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");
	public static final String PRINT_CMD      = AtCommonResource.MESSAGE_RESOURCE.getText("Print");
	
	public static final String PDF_CMD        = AtCommonResource.MESSAGE_RESOURCE.getText("PDF");
	public static final String PNG_CMD        = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG");
	public static final String JPEG_CMD       = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG");       			
	public static final String HELP_CMD       = AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
	public static final String CLOSE_CMD      = AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");
	
	private AtTiffPrinter printer2 = new AtTiffPrinter();
	private AtTiffPage[] pages;
	private int currentPageIndex=0;
	private NavigationPanel navigationPanel;
	private ExportMenu exporter = new ExportMenu();
	private Container container;

	private boolean thumbnailsVisible = true;
	private int   savedDividerLocation = -1;
	protected PageView pageView;
	protected ThumbnailsView thumbnailsView;
	protected JSplitPane splitPane;
	/**
	 * Initial width in pixels of the thumbnails side.
	 */
	protected int splitLocation = 110;
	protected LocationCombo locationCombo;
	protected StatusBarControl statusBar;
	protected JTabbedPane leftTab = new JTabbedPane(JTabbedPane.TOP);
	private String currentTitle;
	boolean isActionListenerAdded; 	
	protected Vector tiffActionListeners;	
	private static final int DEFAULT_PAGE_NUMBER = 1;
	private File currentFile;
	private URL currentUrl;
	private byte[] bytes;
	private int inputType;
	private TiffFileChooser tiffChooser;
	private PdfFileChooser pdfChooser;

	private String lastDirectory;
	private AtTiffViewPane parentPane;
	
	private class PdfFileChooser extends AtFileChooser
	{
		public PdfFileChooser(File aFile)
		{
			super(aFile,
					AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
			AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
			AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
			AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
					AtTiffViewPane.this.pdfFilters,
					AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
					false);			
		}
		public JFileChooser getFileChooser()
		{
			return fileChooser;
		}
	}
	private class TiffFileChooser extends AtFileChooser
	{
		public TiffFileChooser(File aFile)
		{
			super(aFile,
					AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
			AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
			AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
			AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
					AtTiffViewPane.this.tiffFilters,
					AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"),
					false);			
		}
		public JFileChooser getFileChooser()
		{
			return fileChooser;
		}
	}
	
	private void attachActionListener()
	{
		// Guards against registering the dispatcher twice, which would run every command twice.
		if (isActionListenerAdded )
			return;
		// The command strings below are localized resource texts, so they change with the locale,
		// and the sender must emit the same text. If two keys resolve to the same text, the
		// earlier branch wins.
		navigationPanel.addListener(new ActionListener() 
				{
			public void actionPerformed(ActionEvent e) 
			{
				try
				{
					// Listeners run before any command is handled. A veto returns here, before the
					// wait cursor is set.
					fireViewerAction(e);
				}
				catch (AtUserActionVetoException ve)
				{
					//  Vetoed, stop processing this action
					AtDebug.debug("User action is vetowed by: " + ve.getClass().getName());
					return;
				}

				AtTiffViewPane.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				String command = e.getActionCommand();
				if(command.equals(NEXT_CMD)) 
				{
					nextActionPerformed(e);
				} 
				else if(command.equals(THUMBNAILS_CMD)) 
				{
					thumbnailsActionPerformed(e);				
				} 
				else if(command.equals(PREVIOUS_CMD)) 
				{
					previousActionPerformed(e);
				}
				else if(command.equals(GO_CMD))
				{
					goActionPerformed(e);
				}
				else if(command.equals(FULL_SCREEN_CMD)) 
				{
					fullScreenActionPerformed(e);				
				}
				else if(command.equals(ZOOMIN_CMD)) 
				{
					zoominActionPerformed(e);				
				}
				else if(command.equals(ZOOMOUT_CMD)) 
				{
					zoomoutActionPerformed(e);
				}				
				else if(command.equals(PRINT_CMD)) 
				{
					printActionPerformed(e);
				}
				else if (command.equals("TIFF")) 
				{
					tiffSaveActionPerformed(e);
				} 
				else if (command.equals(PDF_CMD)) 
				{
					pdfSaveActionPerformed(e);
				} 
				else if (command.equals(PNG_CMD)) 
				{
					savePagesAsPNGActionPerformed(e);
				} 
				else if (command.equals(JPEG_CMD)) 
				{
					savePagesAsJPEGActionPerformed(e);
				} 				
				else if(command.equals(HELP_CMD)) 
				{
					helpActionPerformed(e);				
				}
				else if (command.equals("AboutSmartJPrint"))
				{
					showAboutDialog();
				}
				else if (command.equals(CLOSE_CMD))
				{
					// Preferences are saved before loading is stopped.
					saveUserPreferences();
					stopCurrentLoading();
				}
				else if (command.equals("TIFF_OEPN"))
				{
					openTiffFileActionPerformed(e);
				}
				else if (command.equals("EDIT_URL_LIST"))
				{
					editUrlList(e);
				}
				else if (command.equals("TIFF_URL_CMD"))
				{
					urlOpenActionPerformed(e);
				}	
				else if (command.equals("RotateClockwise"))
				{
					clockwiseRotationActionPerformed(e);
				}
				else if (command.equals("RotateAnticlockwise"))
				{
					anticlockwiseRotationActionPerformed(e);
				}

				else if (command.equals("FitToWidth"))
				{
					fitPageToViewWidth(e);
				}
				else if (command.equals("FitToHeight"))
				{
					fitPageToViewHeight(e);
				}
				else if (command.equals("fitToPage"))
				{
					fitToPage(e);
				}

				// Only reached when the handler returns normally.
				AtTiffViewPane.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});	
		isActionListenerAdded = true;
	}

	public boolean addTiffActionListener(AtViewerActionListener aListener)
	{
		// Duplicates are ignored. The result is false whether or not the listener was added.
		if (!tiffActionListeners.contains(aListener))
			tiffActionListeners.add(aListener);

		return false;
	}
	public boolean removeTiffActionListener(AtViewerActionListener aListener)
	{
		return tiffActionListeners.remove(aListener);
	}
	public void removeAllTiffActionListeners()
	{
		tiffActionListeners.removeAllElements();
	}
	private void fireViewerAction(ActionEvent anActionEvent) throws AtUserActionVetoException
	{
		// Listeners are called in registration order. The first veto skips the later listeners,
		// and a null vector is treated as empty.
		for (int i = 0; tiffActionListeners != null && i < tiffActionListeners.size(); i++)
		{
			((AtViewerActionListener)tiffActionListeners.get(i)).viewerActionPerformed(anActionEvent);
		}
	}
	
	/**
	 * Precedence is file, then URL, then bytes. No show method clears the other two fields, so a
	 * file set by an earlier load still wins.
	 */
	private Object getInputSource()
	{
		if (currentFile != null)
			return currentFile;
		if (currentUrl != null)
			return currentUrl;
		if (bytes != null)
			return bytes;
		
		return null;
	}
	
	public int getInputType()
	{
		return inputType;
	}
	public URL getTiffUrl()
	{
		return currentUrl;
	}
	public byte[] getTiffData()
	{
		return bytes;
	}
	/**
	 * Throws if no file was set; getDocumentName catches this and falls back to the default name.
	 */
	public String getTiffFileName()
	{
		return currentFile.getAbsolutePath();
	}

	/**
	 * Example: a path ending in scans/b.tif gives "b.tif". With no separator, lastIndexOf gives -1
	 * and the +1 keeps the whole string.
	 */
	public String getDocumentName()
	{
		String docName;
		String fileSeparator = System.getProperty("file.separator");

		try
		{
			// 1 is a file, 2 a URL and 3 bytes, as set by the showTiff overloads.
			if (inputType == 1)
			{
				String tiffFile = getTiffFileName();
				if (tiffFile == null)
				{
					docName = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
				}
				else
				{
					docName = tiffFile.substring(tiffFile.lastIndexOf(fileSeparator)+1);
				}
			}
			else if (inputType == 2)
			{
				URL tiffUrl = getTiffUrl();
				if (tiffUrl != null)
				{
					String tiffUrlStr = tiffUrl.toString();
					docName = tiffUrlStr.substring(tiffUrlStr.lastIndexOf('/')+1);
				}
				else
				{
					docName = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
				}
			}
			else if (inputType == 3)
			{
				docName = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DATA_BYTES");
			}
			else
			{
				docName = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
			}
		}
		catch (Throwable t)
		{
			docName = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
		}
		
		return docName;
	}
	/**
	 * Drops references to the loaded data and pages.
	 */
	public void finalize()
	{
		bytes      = null;
		pages      = null;
		currentUrl = null;
		currentFile= null;
	}	
	public void showTiff(File aFile)
	{
		currentFile = aFile;
		// The call below goes through showTiff(URL), which sets inputType to 2, so a file load
		// ends with type 2 and also leaves currentUrl set.
		inputType = 1;
		URL fileUrl = null;
		try
		{
			// If the conversion fails, a null URL is passed on to the loader.
			fileUrl = aFile.toURL();
		}
		catch (Throwable t)
		{
			AtDebug.debug(t);
		}
		showTiff(fileUrl);			
	}

	/**
	 * Blocks the calling thread, checking once a second until getPages returns non-null.
	 */
	public void loadDocument(File selectedFile)
	{
		showTiff(selectedFile);
		int i = 0;
		/* Wait for all pages to be loaded */
		AtTiffPage[] pages2;
		do
		{
			try
			{
				AtDebug.debug("waiting..for a seceond.");
				Thread.currentThread().sleep(1 * 1000); // wait for 1 second
			}
			catch (Throwable t)
			{
			}

			pages2 = getPages();
		}while (pages2 == null);

		AtDebug.debug("OK...pages are loaded now....Page Count=" + pages2.length);
	    int pageCount = pages2.length;
	}
	/**
	 * Loads on a new maximum-priority thread, so this returns before any page is read. On success
	 * the typed location joins the combo history; on failure the editor text goes back to
	 * lastDirectory.
	 */
	public void showTiff(final URL tiffUrl)
	{
		stopCurrentLoading();
		currentUrl = tiffUrl;
		inputType = 2;
		Runnable readWebCaller = new Runnable()
		{
			public void run()
			{
				if (loadPages(tiffUrl, printer2))
				{
					String locationStr = locationCombo.getEditor().getItem().toString();
					DefaultComboBoxModel model = (DefaultComboBoxModel)locationCombo.getModel();
					((JTextField)locationCombo.getEditor().getEditorComponent()).setText(locationStr);
					locationCombo.addLocation(locationStr, model);				
				}
				else
				{
					((JTextField)locationCombo.getEditor().getEditorComponent()).setText(lastDirectory);
				}
			}
		};
		Thread thread = new Thread(readWebCaller);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		
	}
	public void showTiff(final byte[] tiffData)
	{
		stopCurrentLoading();
		bytes = tiffData;
		inputType = 3;
		Runnable readBytesCaller = new Runnable()
		{
			public void run()
			{
				loadPages(tiffData, printer2);
				// If another showTiff call changed the input type while this thread ran, the
				// bytes-specific location text and status are skipped.
				if (inputType == 3)
				{
					String byteSrc = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES");
					((JTextField)locationCombo.getEditor().getEditorComponent()).setText(
							AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"));
					setStatusBarMessage(byteSrc);
				}
			}
		};
		Thread thread = new Thread(readBytesCaller);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	private boolean loadPages(Object input, AtTiffPrinter printer)
    {
    	startLoadingAnimation(input);
    	
    	AtTiffPage[] pages;
    	Pageable pageable = null;
    	try
    	{
    		pageable = printer.getPageable(input);
    	} 
    	catch (Throwable t)
    	{
    	}
    	// A thrown exception, a null pageable, zero pages and a printer error all lead to the same
    	// error dialog and a false result.
    	if (pageable == null || pageable.getNumberOfPages() == 0 || printer.hasError())
    	{
			JOptionPane.showMessageDialog(this, printer.getErrorMessage(), 
					AtCommonResource.MESSAGE_RESOURCE.getText("Error"), 
					JOptionPane.ERROR_MESSAGE);
			stopLoadingAnimation(printer);
    		return false;
    	}
   	 
		statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_RECEIVED_DOCUMENT_INFORMATION")); 
		pages = new AtTiffPage[pageable.getNumberOfPages()];
		for (int i = 0; i < pages.length; i++)
		{
			AtTiffPage aPage = (AtTiffPage)pageable.getPrintable(i);
			pages[i] = aPage;
		}
		// The array is filled locally and published in one assignment, so readers of the pages
		// field never see a half-filled array. When loading fails the field keeps its previous
		// value.
		this.pages = pages;
		statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FINISHED_READING_DOCUMENT"));
    	setDocument(pages, printer);
    	String itemStr = "";
    	if (input instanceof URL)
    	{
    		itemStr = input.toString();
    	}
    	else if (input instanceof File)
    	{
    		File aFile = (File)input;
    		itemStr = aFile.getAbsolutePath();
    	}
    	// Byte input has no location and selects an empty string.
    	locationCombo.setSelectedItem(itemStr);
    	stopLoadingAnimation(printer);
    	return true;
    }
	/**
	 * Each call starts its own thread, so the caller never waits. Two calls made close together
	 * may reach the status bar in either order.
	 */
	public void setStatusBarMessage(final String aMessage)
	{
		Runnable caller = new Runnable()
		{
			public void run()
			{
				statusBar.setMessage(aMessage);
			}
		};
		(new Thread(caller)).start();
	}
	public void setStatusBarIcon(final ImageIcon aIcon)
	{
		Runnable caller = new Runnable()
		{
			public void run()
			{
				statusBar.setStatusIcon(aIcon);
			}
		};
		(new Thread(caller)).start();
	}
	
	/**
	 * Resets the zoom to 1.0 and the loading state to 0. thumbnailsView may not exist yet.
	 */
	public void stopCurrentLoading()
	{
		pageView.setScale(1.0D);
		pageView.loadingState = 0;
		if (thumbnailsView != null)
			thumbnailsView.stopLoading();
	}	
    /**
     * Files reuse the web-loading icon. Any other input type starts the animation with a null icon
     * and message.
     */
    private void startLoadingAnimation(Object aURL)
    {
		ImageIcon anim = null;
    	String message = null;
		if (aURL instanceof File)
		{
			anim = AtImageList.IMAGE_LIST.WEB_LOADING;
			message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FILE_LOADING");
		}
		else if (aURL instanceof URL)
		{
			anim = AtImageList.IMAGE_LIST.WEB_LOADING;
			message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_WEB_LOADING");
		}
		else if (aURL instanceof byte[])
		{
			anim = AtImageList.IMAGE_LIST.BYTE_LOADING;
			message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BYTE_LOADING");
		}
		statusBar.startAnimation(anim, message);
    }
	private void stopLoadingAnimation(AtTiffPrinter aPrinter)
    {
		ImageIcon icon = null;
		String   message = null;
		if (aPrinter.hasError())
		{
			icon = AtImageList.IMAGE_LIST.BALL_RED;
			message = aPrinter.getErrorMessage();
		}
		else
		{
			icon = AtImageList.IMAGE_LIST.BALL_GREEN;
			message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DONE");
		}
		statusBar.stopAnimation(icon, message);
    }

	/**
	 * The chooser is built once, starting in the last chosen directory or the working directory.
	 * Later calls reuse it.
	 */
	private File chooseTiffFile()
	{
		if (tiffChooser == null)
		{
			File defaultDirectory = new File(".");
			if (currentTitle != null)
				defaultDirectory = new File(currentTitle);
			tiffChooser = new TiffFileChooser(defaultDirectory);
		}
		File resultFile = tiffChooser.showDialog(1, this);
		centerOnParent(tiffChooser.getFileChooser());
		if (resultFile == null)
			return null;
		
		String filePath = resultFile.getAbsolutePath();
		if (filePath == null)
			return null;
		
		String fileSeparator = System.getProperty("file.separator");
		// Example: a selection ending in scans/a.tif stores the path up to scans as currentTitle.
		// The PDF chooser shares this field.
		int sepIndex = filePath.lastIndexOf(fileSeparator);
		if (sepIndex >= 0)
			currentTitle = filePath.substring(0, sepIndex);
		
		File selectedFile = new File(filePath);
		return selectedFile ;
	}

	/**
	 * Follows the same rules as chooseTiffFile, including the shared currentTitle.
	 */
	private File choosePdfFile()
	{
		if (pdfChooser == null)
		{
			File defaultDirectory = new File(".");
			if (currentTitle != null)
				defaultDirectory = new File(currentTitle);
			pdfChooser = new PdfFileChooser(defaultDirectory);
		}
		File resultFile = pdfChooser.showDialog(1, this);
		centerOnParent(pdfChooser.getFileChooser());
		if (resultFile == null)
			return null;
		
		String filePath = resultFile.getAbsolutePath();
		if (filePath == null)
			return null;
		
		String fileSeparator = System.getProperty("file.separator");
		int sepIndex = filePath.lastIndexOf(fileSeparator);
		if (sepIndex >= 0)
			currentTitle = filePath.substring(0, sepIndex);
		
		File selectedFile = new File(filePath);
		return selectedFile ;
	}
	public void setSplitLocation(int divLoc)
	{
		splitLocation = divLoc;
	}
	public int getSplitLocation()
	{
		return splitLocation;
	}

	protected void thumbnailsActionPerformed(ActionEvent e)
	{
		if (thumbnailsVisible)
		{
			// The divider position is saved before the left side is removed and restored after it
			// is re-added. It is only restored after a hide, so the initial -1 is never applied.
			savedDividerLocation = splitPane.getDividerLocation();
			splitPane.setLeftComponent(null);
			thumbnailsVisible = false;
		}
		else
		{
			splitPane.setLeftComponent(leftTab);
			splitPane.setDividerLocation(savedDividerLocation);
	        thumbnailsVisible = true;
		}
		splitPane.revalidate();
	}
	
	protected void nextActionPerformed(ActionEvent e) 
	{
		if ((pages == null) || (pages.length == 0))
			return;
		
		showNext();
	} 
	
	protected void previousActionPerformed(ActionEvent e) 
	{
		if ((pages == null) || (pages.length == 0))
			return;
		
		showPrevious();
		
		// After stepping back, the thumbnail selection is moved to match the page shown.
		int pageNumber = getDisplayedPageIndex();
		thumbnailsView.selectPage(pageNumber);		
	} 

	protected void goActionPerformed(ActionEvent e) 
	{
		if ((pages == null) || (pages.length == 0))
			return;
				
		 exporter.actions.gotoPage(e);
	}

	protected void fullScreenActionPerformed(ActionEvent e) 
	{
		if ((pages == null) || (pages.length == 0))
			return;
		
		// Mode 3 is passed for full screen, 1 for zoom in and 2 for zoom out. The displayed page
		// is then re-shown and its thumbnail selected.
		pageView.setZoomMode(3);
		int pageNumber = getDisplayedPageIndex();
		show(pageNumber);
		thumbnailsView.selectPage(pageNumber);		
	} 

	protected void zoominActionPerformed(ActionEvent e) 
	{
		if ((pages == null) || (pages.length == 0))
			return;
		
		pageView.setZoomMode(1);
		int pageNumber = getDisplayedPageIndex();
		show(pageNumber);
		thumbnailsView.selectPage(pageNumber);		
	} 
	protected void zoomoutActionPerformed(ActionEvent e) 
	{
		if ((pages == null) || (pages.length == 0))
			return;
		
		pageView.setZoomMode(2);
		int pageNumber = getDisplayedPageIndex();
		show(pageNumber);
		thumbnailsView.selectPage(pageNumber);		
	}
	
	protected void helpActionPerformed(ActionEvent e)
	{
		AtDebug.debug("Help...need to show a help dialog.");
		HelpDialog helpDialog = null;
		Window owner = AtComponentUtil.getWindowForComponent(this);
		// With no owner window, the dialog is built with a null frame.
		if(owner != null)
		{
			if(owner instanceof java.awt.Frame)
			{
				helpDialog = new TiffPreviewHelpDialog((java.awt.Frame)owner, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PREVIEW_HELP_WINDOW_TITLE"));
			}
			else if(owner instanceof java.awt.Dialog)
			{
				helpDialog = new TiffPreviewHelpDialog((java.awt.Dialog)owner, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PREVIEW_HELP_WINDOW_TITLE"));
			}
		}
		else
		{
			helpDialog = new TiffPreviewHelpDialog((java.awt.Frame)null, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_PREVIEW_HELP_WINDOW_TITLE"));
		}		
		centerOnParent(helpDialog);
		helpDialog.setVisible(true);		
	}
	private void showAboutDialog()
	{
		Window owner = AtComponentUtil.getWindowForComponent(this);
		AboutDialog aboutDialog = null;
		String windowTitle = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ABOUT_SMARTJPRINT");
		String version = "";
		String licensedTo = "";
		// Without a license, the dialog shows empty version and licensee strings.
		if (printer2.license != null)
		{
			version = printer2.license.version;
			licensedTo = printer2.license.licensedTo;
		}
		if (owner != null)
		{
			if (owner instanceof java.awt.Frame)
				aboutDialog = new AboutDialog((java.awt.Frame)owner, parentPane,
						version, licensedTo, windowTitle);
			else if (owner instanceof java.awt.Dialog)
			{
				aboutDialog = new AboutDialog((java.awt.Dialog)owner, parentPane, 
						version, licensedTo, windowTitle);
			}
		}
		else
		{
			aboutDialog = new AboutDialog((java.awt.Frame)null, parentPane, 
					version, licensedTo, windowTitle);
		}
		aboutDialog.setVisible(true);
	}
	protected void clockwiseRotationActionPerformed(ActionEvent event) {
				rotateClockwise();
	}


}
