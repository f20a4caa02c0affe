/*
 * Shows a report's pages one at a time in a scrollable page view that can be dragged with the
 * mouse, with a strip of clickable thumbnails beside it and a toolbar for browsing, zooming,
 * watermarking, printing and exporting to PDF, PNG or JPEG. Each toolbar button press and
 * zoom-combo change becomes an ActionEvent. That event is first offered to the registered
 * AtViewerActionListeners, any of which can cancel it by throwing AtUserActionVetoException, and
 * only then is routed by its command string. The pages array, currPageIndex and lastViewedPage are
 * shared by the inner classes, and show() is the one place that sets currPageIndex and keeps the
 * navigation buttons, labels and page field in step with it. Zooming goes through the
 * AtAbstractPrinter: ToolbarPane.resetControls repaginates, replaces the pages array, carries each
 * page's watermark over and rebuilds the thumbnails. Printing and export read the one-based page
 * range typed into the print field through OutputHandler.parsePageSelection.
 */
package com.selnorio.print;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.AtViewerActionListener;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.ThumbnailData;
import com.selnorio.print.watermark.Watermark;
import com.selnorio.print.watermark.WatermarkProducer;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtIntegerTypeDocument;
import com.selnorio.swing.AtMouseWheelScrollListener;
import com.selnorio.swing.AtPrinterSelectionFrame;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.swing.PageSelectionDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * The panel is its own content pane. It holds the toolbar at the top and a split pane with the
 * thumbnail scroller on the left and the page scroller on the right. All widgets are created
 * during construction, so the visibility setters and toolbar getters below can be called as soon
 * as the constructor returns.
 */
public class AtPreviewPane extends JPanel {

  /**
   * Most command strings are localized texts read from the message resource when the class loads.
   * The dispatcher in addActionListeners compares the event's action command against them with
   * equals, testing the branches in a fixed order, so the first command whose text matches is the
   * one that runs.
   */
  public static final String THUMBNAILS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
  /**
   * Unlike its neighbours, this command is a fixed literal and does not depend on the message
   * resource.
   */
  public static final String WATERMARK_CMD = "WATER_MARK";
  public static final String NEXT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Next");
  public static final String PREVIOUS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
  public static final String GO_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Go");
  public static final String ZOOMIN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
  public static final String ZOOMOUT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
  public static final String FULL_SCREEN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");
  public static final String PRINT_SETUP_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_AND_PAGE_SETUP_CMD");
  public static final String PRINT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Print");
  public static final String PDF_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF");
  public static final String PNG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PNG");
  public static final String JPEG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_JPEG");
  public static final String HELP_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
  public static final String CLOSE_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");
  
  /**
   * Action command of the event sent to the report action listeners when a thumbnail is clicked.
   * The event source is the clicked ThumbnailData, not a button.
   */
  public static final String THUMBNAIL_SELECTION_CMD = "thumbnailSelection";

  // commands
  public static final String THUMBNAILS_BUTTON = THUMBNAILS_CMD;
  /**
   * The button ids are the command strings themselves. They serve as the keys of previewButtons,
   * so setPreviewButtonVisible and the related setters must be given these same strings.
   */
  public static final String NEXT_BUTTON = NEXT_CMD;
  public static final String PREVIOUS_BUTTON = PREVIOUS_CMD;
  public static final String GO_BUTTON = GO_CMD;
  public static final String PRINT_BUTTON = PRINT_CMD;
  public static final String PDF_BUTTON = PDF_CMD;
  public static final String PNG_BUTTON = PNG_CMD;
  public static final String JPEG_BUTTON = JPEG_CMD;
  public static final String ZOOMIN_BUTTON = ZOOMIN_CMD;
  public static final String ZOOMOUT_BUTTON = ZOOMOUT_CMD;
  public static final String ZOOM_NORMAL_BUTTON = FULL_SCREEN_CMD;
  public static final String HELP_BUTTON = HELP_CMD;
  
  /**
   * Read when thumbnails are rendered and painted and when a PDF is written. PagePanel.renderPage
   * and paintComponent do not consult it, so the main page view is drawn the same way either way.
   */
  private boolean antiAliased = false;

  /**
   * Turns anti-aliasing of print previews either on or off. The default is to not apply anti-aliasing.
	 * @param antiAliased
	 */
	public void setAntiAliased(boolean antiAliased) {
		// Only the flag is stored. Thumbnails that were already rendered keep their images until
		// the next refreshThumbnails, which resetControls triggers on every zoom change.
		this.antiAliased = antiAliased;
	}

	/**
	 * Returns true if anti-aliasing is turned on; false otherwise.
	 * @return
	 */
	public boolean isAntiAliased() {
		return antiAliased;
	}

	/**
	 * Use this controls the visibility of Thumbnails button.
	 * @param visible
	 */
	public void setThumbnailsButtonVisible(boolean visible){
		// The widget fields are assigned in the ToolbarPane constructor, so these visibility
		// setters work once construction is done. invalidate only marks the layout as stale; the
		// toolbar is laid out again on the next validation pass.
		this.thumbnails.setVisible(visible);
		this.thumbnails.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Watermark button.
	 * @param visible
	 */
	public void setWatermarkButtonVisible(boolean visible){
		this.watermarkButton.setVisible(visible);
		this.watermarkButton.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Next page button.
	 * @param visible
	 */
	public void setNextButtonVisible(boolean visible){
		this.next.setVisible(visible);
		this.next.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Previous page button.
	 * @param visible
	 */
	public void setPreviousButtonVisible(boolean visible){
		this.previous.setVisible(visible);
		this.previous.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Zoom in button.
	 * @param visible
	 */
	public void setZoominButtonVisible(boolean visible){
		this.zoomin.setVisible(visible);
		this.zoomin.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Zoom out button.
	 * @param visible
	 */
	public void setZoomoutButtonVisible(boolean visible){
		this.zoomout.setVisible(visible);
		this.zoomout.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Goto page button.
	 * @param visible
	 */
	public void setGotoPageButtonVisible(boolean visible){
		this.go.setVisible(visible);
		this.go.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Zoom to normal button.
	 * @param visible
	 */
	public void setZoomToNormalButtonVisible(boolean visible){
		this.fullScreen.setVisible(visible);
		this.fullScreen.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Print button.
	 * @param visible
	 */
	public void setPrintButtonVisible(boolean visible){
		this.print.setVisible(visible);
		this.print.invalidate();
	}
	
	/**
	 * Use this controls the visibility of PDF button.
	 * @param visible
	 */
	public void setPdfButtonVisible(boolean visible){
		this.pdf.setVisible(visible);
		this.pdf.invalidate();
	}
	
	/**
	 * Use this controls the visibility of PNG button.
	 * @param visible
	 */
	public void setPngButtonVisible(boolean visible){
		this.png.setVisible(visible);
		this.png.invalidate();
	}
	
	/**
	 * Use this controls the visibility of JPEG button.
	 * @param visible
	 */
	public void setJpegButtonVisible(boolean visible){
		this.jpeg.setVisible(visible);
		this.jpeg.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Help button.
	 * @param visible
	 */
	public void setHelpButtonVisible(boolean visible){
		this.help.setVisible(visible);
		this.help.invalidate();
	}
		
	/**
	 * Use this controls the visibility of Goto page number entry field.
	 * @param visible
	 */
	public void setGotoPageNumberEntryFieldVisible(boolean visible){
		this.pageField.setVisible(visible);
		this.pageField.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Print range text entry field.
	 * @param visible
	 */
	public void setPrintPageNumbersEntryFieldVisible(boolean visible){
		this.printField.setVisible(visible);
		this.printField.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Toolbar Pane.
	 * @param visible
	 */
	public void setToolbarPaneVisible(boolean visible){
		// Hides only the panel of button bars; the "page x of y" panel next to it stays visible.
		// setToolbarVisible hides both at once.
		this.toolbarPane.setVisible(visible);
		this.toolbarPane.invalidate();
	}
	
	/**
	 * Grab and use to add additional control to the tool bar.
	 * @return
	 */
	public JComponent getToolBarPane(){
		return this.toolbarPane;
	}
	
	/**
	 * Use this controls the visibility of Page Number Display.
	 * @param visible
	 */
	public void setPageNumberDisplayPaneVisible(boolean visible){
		this.pageNumberPane.setVisible(visible);
		this.pageNumberPane.invalidate();
	}
	
	/**
	 * Grab and use to add additional buttons to the Browse Page tool bar.
	 * @return
	 */
	
	public JToolBar getBrowsePagesToolbar(){
		return this.browseBar;
	}
	
	/**
	 * Use this controls the visibility of Thumbnail toolbar.
	 * @param visible
	 */
	public void setThumbnailsToolbarVisible(boolean visible){
		this.thumbnailsBar.setVisible(visible);
		this.thumbnailsBar.invalidate();
	}
	
	/**
	 * Use this controls the visibility of Browse page toolbar.
	 * @param visible
	 */
	public void setBrowsePagesToolbarVisible(boolean visible){
		this.browseBar.setVisible(visible);
		this.browseBar.invalidate();
	}
	
	/**
	 * Grab and use to add additional controls to the zoom toolbar.
	 * @return
	 */
	public JToolBar setZoomToolbar(){
		// Takes no argument and hands back the zoom toolbar itself, which holds zoom out, zoom in,
		// the percent combo and the 100% button.
		return this.zoomBar;
	}

	/**
	 * Use to set the visibility of the zoom toolbar.
	 * @param visible
	 */
	public void setZoomToolbarVisible(boolean visible){
		this.zoomBar.setVisible(visible);
		this.zoomBar.invalidate();
	}
	
	/**
	 * Grab this and add/remove additional controls to the Page navigation toolbar.
	 * @return
	 */
	public JToolBar getGotoPageNumberToolbar(){
		return this.pageBar;
	}
	
	/**
	 * Use to set the visibility of the Page navigation toolbar.
	 * @param visible
	 */
	public void setGotoPageNumberToolbarVisible(boolean visible){
		this.pageBar.setVisible(visible);
		this.pageBar.invalidate();
	}
	
	/**
	 * Grab this and add/remove additional controls to the Print toolbar.
	 * @return
	 */
	public JToolBar getPrintToolbar(){
		return this.printBar;
	}
	
	/**
	 * Use to set the visibility of the Print toolbar.
	 * @param visible
	 */
	public void setPrintToolbarVisible(boolean visible){
		this.printBar.setVisible(visible);
		this.printBar.invalidate();
	}
	
	/**
	 * Grab this label and set or get the page number label.
	 * @return
	 */
	public JLabel getPageNumberDisplayLabel(){
		return this.pageNo;
	}
	
	/**
	 * Use to set the visibility of the page number label.
	 * @param visible
	 */
	public void setPageNumberDisplayLabelVisible(boolean visible){
		this.pageNo.setVisible(visible);
		this.pageNo.invalidate();
	}
	
	/**
	 * Grab this label and set or get the total page number.
	 * @return
	 */
	public JLabel getTotalPagesDisplayLabel(){
		return this.totalPages;
	}
	
	/**
	 * Use to set the visibility of the total page number display.
	 * @param visible
	 */
	public void setTotalPageDisplayLabelVisible(boolean visible){
		this.totalPages.setVisible(visible);
		this.totalPages.invalidate();
	}
	
	/**
	 * Use to set the visibility of the zoom percent combo.
	 * @param visible
	 */
	public void setZoomPErcentComboVisible(boolean visible){
		this.percentCombo.setVisible(visible);
		this.percentCombo.invalidate();
	}

	/**
	 * Builds the zoom percent entries, from the largest to the smallest.
	 * @return
	 */
	protected KeyValueObject[] createPercentZoomComboValues(){
		// The entries run from largest to smallest. updateZoomButtons depends on this order: index
		// 0 (500%) disables zoom in and the last index (25%) disables zoom out. The method is
		// called from a field initializer, so an override runs before the subclass's own fields
		// are initialized.
		return new KeyValueObject[]{
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("500%"), 500.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("475%"), 475.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("450%"), 450.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("425%"), 425.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("400%"), 400.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("375%"), 375.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("350%"), 350.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("325%"), 325.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("300%"), 300.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("275%"), 275.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("250%"), 250.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("225%"), 225.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("200%"), 200.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("175%"), 175.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("150%"), 150.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("125%"), 125.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("100%"), 100.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("75%"), 75.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("50%"), 50.0),
			new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("25%"), 25.0)
		};
	}


  // cell widgets
  protected AtImageCellWidget thumbnails;	// hide thumbnails 
  /**
   * All of these widgets are created in the ToolbarPane constructor and stay null until then. Most
   * are placed in the bars there; close is only registered in previewButtons.
   */
  protected AtImageCellWidget watermarkButton;
  protected AtImageCellWidget next;
  protected AtImageCellWidget previous;
  protected AtImageCellWidget zoomin;
  protected AtImageCellWidget zoomout;
  protected AtImageCellWidget go;
  protected AtImageCellWidget fullScreen;
  protected AtImageCellWidget print;
  protected AtImageCellWidget pdf;
  protected AtImageCellWidget png;
  protected AtImageCellWidget jpeg;
  protected AtImageCellWidget help;
  protected AtImageCellWidget close;
  
  // text fields
  protected JTextField pageField;
  /**
   * Holds the print range text, by default the resource text followed by the page count. Printing,
   * PDF export and the "selected pages" image export all parse this field through
   * parsePageSelection.
   */
  protected JTextField printField;
  
  // "layout" panels
  protected AtInsetsPanel toolbarPane;
  protected AtInsetsPanel pageNumberPane;
  protected JToolBar browseBar;
  protected JToolBar thumbnailsBar;
  protected JToolBar zoomBar;
  protected JToolBar pageBar;
  protected JToolBar printBar;
  
  // labels
  protected JLabel pageNo;
  protected JLabel totalPages;
  
  // combos
  protected JComboBox percentCombo;

  /**
   * The percent values that are shown in the zoom combo.
   */
  protected KeyValueObject[] percentValues = createPercentZoomComboValues();

  // thumbnails relate properties
  protected int thumbnailX = 10;
  /**
   * The thumbnail geometry is in pixels and is read by layoutThumbnails. thumbnailHeight is
   * recomputed there from the first page's aspect ratio whenever there are pages, so a value set
   * through setThumbnailHeight does not survive a layout.
   */
  protected int thumbnailY = 10;
  protected int thumbnailMargin = 5;
  protected int thumbnailWidth = 60;
  protected int thumbnailHeight = 70;
  protected Font thumbnailPageNoFont = new Font("Helvetica",Font.PLAIN,10);
  /**
   * Measured once, for the initial font. setThumbnailPageNumberFont changes the font the labels
   * are drawn in but not these metrics, which still drive the row spacing and the centring of the
   * labels.
   */
  protected FontMetrics thumbnailPageNoFm = getFontMetrics(thumbnailPageNoFont);
  protected Color thumbnailSelectionBackground = new Color(153,153,255);

  /**
   * Shared with every inner class. resetControls replaces the whole array after repagination, and
   * watermarkAction changes the watermark of pages in place.
   */
  protected AtAbstractPage[] pages;
  /**
   * Zero-based index of the displayed page. Only show() assigns it, after the page panel has been
   * given the new page.
   */
  protected int currPageIndex = 0;
  /**
   * Recorded before each zoom change, so that resetControls can reopen the same page number after
   * repagination, or the first page if that number no longer exists.
   */
  protected int lastViewedPage;
  protected JScrollPane pageScroller;
  protected AtAbstractPrinter printerClass;
  protected ThumbnailPanel thumbnailsView;
  /**
   * Divider position remembered while the thumbnails are hidden. thumbnailsActionPerformed
   * restores it, and so does setThumbnailsPaneVisible(true).
   */
  private int savedDividerLocation = 120;
  protected JSplitPane splitPane;
  protected JScrollPane thumbnailsScroller;
  /**
   * Used as the initial divider position and again by setThumbnailsVisible(true). A value set
   * after construction takes effect only at the next such call.
   */
  protected int splitLocation = 110;
  protected Dimension size = new Dimension(790,500);
  /**
   * Maps command strings to the 14 toolbar widgets registered in the ToolbarPane constructor.
   * Lookups with an unknown id return null and are silently ignored by the setPreviewButton
   * methods.
   */
  private Hashtable previewButtons = new Hashtable();
  /**
   * Kept in a field so that resetControls can detach it while it selects an entry
   * programmatically. setSelectedIndex fires the combo's action listeners, and the listener itself
   * calls resetControls, so leaving it attached would start another zoom and repagination.
   */
  private ActionListener percentComboListener;
  private PagePanel pagePanel;
  private Container contentPane;
  private ToolbarPane toolbar;
  private ExportActions exportActions = new ExportActions();
  /**
   * Tracks whether the thumbnail scroller is in the split pane as its left component.
   * setThumbnailsPaneVisible only hides the scroller and leaves this flag unchanged.
   */
  private boolean thumbnailsVisible = true;
  private AtPdfPrinter pdfPrinter = new AtPdfPrinter();
  private WatermarkProducer watermarkProducer = new WatermarkProducer();
  /**
   * The last watermark confirmed in watermarkAction; the pages it was applied to hold their own
   * reference to it.
   */
  private Watermark watermark;
  private boolean watermarkEnabled = false;
  
  // cursors
  private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  /**
   * Both hand cursors are built while the fields are initialized, from images in AtImageList, so
   * those icons must be available when the pane is created.
   */
  private Cursor closedHandCursor = createCustomCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
  private Cursor openHandCursor = createCustomCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);

  /**
   * Each entry is an AtViewerActionListener. Each one receives every toolbar action, combo
   * selection and thumbnail click before it is carried out, and may cancel it by throwing
   * AtUserActionVetoException.
   */
  protected Vector reportActionListeners = new Vector();
  protected Dimension watermarkFrameSize = new Dimension(700,600);

  /**
   * The thumbnail geometry setters only store their values. The thumbnail panel is laid out during
   * construction, so the new values show only after the next refreshThumbnails.
   */
  public void setThumbnailsX(int thumbnailX)
  {
    this.thumbnailX = thumbnailX;
  }

  public int getThumbnailsX()
  {
    return this.thumbnailX;
  }

  public void setThumbnailsY(int thumbnailY)
  {
    this.thumbnailY = thumbnailY;
  }

  public int getThumbnailsY()
  {
    return this.thumbnailY;
  }

  public void setThumbnailsMargin(int thumbnailMargin)
  {
    this.thumbnailMargin = thumbnailMargin;
  }

  public int getThumbnailsMargin()
  {
    return this.thumbnailMargin;
  }

  public void setThumbnailWidth(int thumbnailWidth)
  {
    this.thumbnailWidth = thumbnailWidth;
  }

  public int getThumbnailWidth()
  {
    return this.thumbnailWidth;
  }

  public void setThumbnailHeight(int thumbnailHeight)
  {
    this.thumbnailHeight = thumbnailHeight;
  }

  public int getThumbnailHeight()
  {
    return this.thumbnailHeight;
  }

  public void setThumbnailPageNumberFont(Font thumbnailPageNoFont)
  {
    this.thumbnailPageNoFont = thumbnailPageNoFont;
  }

  public Font getThumbnailPageNumberFont()
  {
    return this.thumbnailPageNoFont;
  }

  public void setThumbnailSelectionBackground(Color thumbnailSelectionBackground)
  {
    this.thumbnailSelectionBackground = thumbnailSelectionBackground;
  }

  public Color getThumbnailSelectionBackground()
  {
    return this.thumbnailSelectionBackground;
  }

  /**
   * Only replaces the array. The page view, the thumbnails, the total-pages label and the print
   * range stay as they were until show() or resetControls runs.
   */
  public void setPages(AtAbstractPage[] pages)
  {
    this.pages = pages;
  }

  public JScrollPane getPageScrollPane()
  {
    return this.pageScroller;
  }

  public void setPrinterClass(AtAbstractPrinter printerClass)
  {
    this.printerClass = printerClass;
  }

  /**
   * Keeps the scroller inside the split pane and only hides it, unlike the thumbnails button,
   * which removes it. Both share savedDividerLocation, so the divider comes back where it was
   * before hiding.
   */
  public void setThumbnailsPaneVisible(boolean visible)
  {
    this.thumbnailsScroller.setVisible(visible);
    this.thumbnailsScroller.invalidate();
    if (!visible) {
      savedDividerLocation = splitPane.getDividerLocation();
    } else {
      splitPane.setDividerLocation(savedDividerLocation);
      splitPane.invalidate();
    }
  }

  public JSplitPane getSplitPane()
  {
    return this.splitPane;
  }
  
  /**
   * Returns the scroll pane that holds the thumbnails view.
   * 
   * @return Returns the thumbnails scroll pane.
   */
  public JScrollPane getThumbnailViewScrollPane()
  {
  	return this.thumbnailsScroller;
  }

  /**
   * Read during construction and by setThumbnailsVisible(true), so a later value changes only
   * where the divider lands on the next such call.
   */
  public void setSplitLocation(int splitLocation)
  {
    this.splitLocation = splitLocation;
  }

  public int getSplitLocation()
  {
    return this.splitLocation;
  }
  
  public Dimension getDefaultViewSize(){
    return this.size;
  }
 
  /**
   * Hides the whole ToolbarPane, including the "page x of y" display. setToolbarPaneVisible hides
   * only the button bars.
   */
  public void setToolbarVisible(boolean visible)
  {
  	this.toolbar.setVisible(visible);
  	this.toolbar.invalidate();
  }

  /**
   * Use this to set up the print preview screen. You can get an instance to the Toolbar and add your own buttons and actions to it.
   * @return Returns the tollbar.
   */
  public JComponent getToolBar()
  {
    return this.toolbar;
  }

  /**
   * pages may be null or empty, in which case no page is shown and the total is 0. printerClass
   * may be null, in which case zooming keeps 100% and no repagination happens.
   */
  public AtPreviewPane(AtAbstractPage[] pages, AtAbstractPrinter printerClass)
  {
    // setup the paged panel
    this.pages = pages;
    this.printerClass = printerClass;
    setupContentPane();
  }

  /**
   * The order matters here. pagePanel must exist before ThumbnailPanel, whose constructor renders
   * every thumbnail through pagePanel.renderPage. The toolbar must exist before show() and
   * resetControls, which update its buttons and labels.
   */
  private void setupContentPane(){
    int pageCount = 0;
    if (this.pages != null) {
      pageCount = this.pages.length;
    }

    setSize(this.size);
    setFocusable(true);

    AtAbstractPage currPage = null;
    if (this.pages != null && this.pages.length > 0) {
      currPage = pages[0];
    }

    // Receives the first page, or null when there are none; a null page gives an empty panel with
    // a zero preferred size.
    pagePanel = new PagePanel(currPage);
    pagePanel.setFocusable(true);

    pagePanel.addMouseListener(new MouseAdapter(){
    public void mouseClicked(MouseEvent e){
    		pagePanel.grabFocus();
      }
    });

    // Besides taking focus on a click, this listener sets the cursor: an open hand while the
    // pointer is over the page, a closed hand while a button is held down, and the default cursor
    // when the pointer leaves.
    pagePanel.addMouseListener(new MouseAdapter(){

      public void mouseClicked(MouseEvent e)
      {
        pagePanel.grabFocus();
      }

      public void mousePressed(MouseEvent e)
      {
        pagePanel.setCursor(closedHandCursor);
      }

      public void mouseReleased(MouseEvent e)
      {
        pagePanel.setCursor(openHandCursor);
      }

      public void mouseExited(MouseEvent e)
      {
        pagePanel.setCursor(defaultCursor);
      }

      public void mouseEntered(MouseEvent e)
      {
        pagePanel.setCursor(openHandCursor);
      }
    });

    // drag the page around with the mouse
    pagePanel.addMouseMotionListener(new MouseMotionListener(){
      // Holds the last pointer position in viewport coordinates, that is, panel coordinates minus
      // the scroll offsets. It starts at (0,0), and mouseMoved keeps it current so that a drag
      // starts from where the pointer actually is.
      Point lastPoint = new Point();

      public void mouseDragged(MouseEvent e){
        if(lastPoint == null){
          return;
        }

        JScrollBar vb = pageScroller.getVerticalScrollBar();
        JScrollBar hb = pageScroller.getHorizontalScrollBar();
        // Subtracting the scroll values turns the panel-relative point into a viewport-relative
        // one. This is needed because the panel itself moves as it scrolls. Example: horizontal
        // scroll at 100 and pointer at panel x 250 give viewport x 150. Dragging to viewport x 170
        // gives a delta of 20, so the new value is 80, and the page follows the hand.
        Point currPoint = new Point((int)e.getPoint().getX() - hb.getValue(), (int)e.getPoint().getY() - vb.getValue());

        // Moving the pointer right lowers the scroll value, so the content moves with the pointer.
        // JScrollBar.setValue keeps the value within the bar's range, so dragging past an edge
        // just stops there.
        int newH = (int)(hb.getValue() - (currPoint.getX() - lastPoint.getX()));
        int newV = (int)(vb.getValue() - (currPoint.getY() - lastPoint.getY()));
        hb.setValue(newH);
        vb.setValue(newV);

        lastPoint.setLocation(currPoint);
      }

      // Keeps the drag origin current between drags, using the same viewport-relative conversion
      // as mouseDragged.
      public void mouseMoved(MouseEvent e){
        JScrollBar vb = pageScroller.getVerticalScrollBar();
        JScrollBar hb = pageScroller.getHorizontalScrollBar();
        lastPoint.setLocation(e.getPoint().getX() - hb.getValue(), e.getPoint().getY() - vb.getValue());
      }
    });

    // setup the toolbar
    toolbar = new ToolbarPane(pageCount);

    // Starts from the printer's zoom if there is a printer, otherwise from 100%.
    double zoomPercent = 100;
    if (this.printerClass != null) {
      zoomPercent = this.printerClass.getZoomPercent();
    }

    // Called without repagination, only to select the combo entry and set the zoom buttons.
    // thumbnailsView is still null at this point, so the thumbnail refresh at the end of
    // resetControls is skipped.
    toolbar.resetControls(zoomPercent, false);

    // build the split pane
    this.thumbnailsView = new ThumbnailPanel();
    this.thumbnailsScroller = new JScrollPane(thumbnailsView);
    new AtMouseWheelScrollListener(thumbnailsScroller, 25);
    this.pageScroller = new JScrollPane(this.pagePanel);
    this.pagePanel.setAutoscrolls(true);
    this.pageScroller.setWheelScrollingEnabled(true);
    new AtMouseWheelScrollListener(pageScroller, 25);

    // The pane lays itself out: toolbar at NORTH and split pane at CENTER, with 5-pixel gaps.
    this.contentPane = this;
    this.contentPane.setLayout(new BorderLayout(5,5));
    this.contentPane.add(toolbar, BorderLayout.NORTH);

    // The split pane uses continuous layout, and its divider starts at splitLocation (110 by
    // default).
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, thumbnailsScroller, pageScroller);
    splitPane.setDividerSize(3);
    splitPane.setDividerLocation(this.splitLocation);
    this.thumbnailsVisible = true;
    this.contentPane.add(splitPane, BorderLayout.CENTER);

    // set up listeners ...
    addActionListeners();

    // show then..
    show(0);
  }

  /**
   * The hot spot at (12,12) is the point of the image that marks the pointer's position. The icon
   * must not be null, because its image is read directly.
   */
  public Cursor createCustomCursor(ImageIcon handCursor)
  {
    //setup our cursor(s)
    Toolkit tk = Toolkit.getDefaultToolkit();
    Point hotSpot = new Point(12,12);
    return tk.createCustomCursor(handCursor.getImage(), hotSpot, "");
  }

  /**
   * Duplicates are ignored. The method returns false in every case, whether or not the listener
   * was added.
   */
  public boolean addReportActionListener(AtViewerActionListener listener)
  {
    if (!this.reportActionListeners.contains(listener)) {
      this.reportActionListeners.add(listener);
    }
    return false;
  }

  public boolean removeReportActionListener(AtViewerActionListener listener)
  {
    return this.reportActionListeners.remove(listener);
  }

  public void removeAllReportActionListeners()
  {
    this.reportActionListeners.removeAllElements();
  }

  /**
   * Listeners are called in the order they were added. The first one that throws the veto
   * exception stops the loop, the later ones never see the event, and the caller drops the action.
   */
  private void dispatchReportAction(ActionEvent e) throws AtUserActionVetoException {
    for (int i = 0; this.reportActionListeners != null && i < this.reportActionListeners.size(); i++) {
      AtViewerActionListener l = (AtViewerActionListener)this.reportActionListeners.get(i);
      l.viewerActionPerformed(e);
    }
  }

  public AtAbstractPage[] getPages(){
    return this.pages;
  }

  /**
   * i must lie in 0..pages.length-1; the caller keeps it there, for example by disabling next on
   * the last page. With no pages the method returns at once, leaving the view and the controls
   * unchanged.
   */
  public void show(int i)
  {
    AtAbstractPage page = null;
    if (this.pages == null || this.pages.length == 0) {
      return;
    } else {
      page = this.pages[i];
    }

    this.pagePanel.setPage(page);
    this.pagePanel.repaint();

    // With a single page, both previous and next end up disabled.
    if (i == 0) {
      toolbar.getPreviousButton().setEnabled(false);
    } else {
      toolbar.getPreviousButton().setEnabled(true);
    }

    if (i == this.pages.length - 1) {
      toolbar.getNextButton().setEnabled(false);
    } else {
      toolbar.getNextButton().setEnabled(true);
    }

    // The index is stored only after the page panel has the new page. The label and the go-to
    // field then show the one-based number, for example index 0 as "1".
    this.currPageIndex = i;
    this.toolbar.setPageNumber(i);
    this.toolbar.getPageField().setText(String.valueOf(i + 1));
  }

  public void showNext()
  {
    show(this.currPageIndex + 1);
  }

  public void showPrevious()
  {
    show(this.currPageIndex-1);
  }

  /**
   * pages must be non-null here, because its length is read directly.
   */
  public void showLast()
  {
    show(this.pages.length -1);
  }

  public void showFirst()
  {
    show(0);
  }

  public void showPageIndex(int index){
    show(index);
  }

  public int getDisplayedPageIndex(){
    return this.currPageIndex;
  }

  public AtAbstractPage getDisplayedPage()
  {
    return this.pages[this.currPageIndex];
  }

  public AtAbstractPage getPageAt(int index){
    return this.pages[index];
  }

  public int getPageCount()
  {
    if (this.pages == null) {
      return 0;
    } else {
      return this.pages.length;
    }
  }

  /**
   * Resets the printer's copies to 1 and its zoom to 100%. The panel, its controls and its pages
   * are left as they are.
   */
  public void destroy()
  {
    // reset copies and zoom on the printer
    if (printerClass != null) {
      this.printerClass.setCopies(1);
      this.printerClass.setZoomPercent(100);
    }
  }

  /**
   * One listener on the ToolbarPane handles every button command. Each command passes through the
   * veto listeners, then runs with a wait cursor on the enclosing window, or on the pane itself
   * when it has none.
   */
  protected void addActionListeners()
  {
    toolbar.addListener(new ActionListener() 	{
      public void actionPerformed(ActionEvent e)
      {
        try{
          // A veto returns before the cursor is changed, so nothing else happens for this event.
          dispatchReportAction(e);
        }catch(AtUserActionVetoException ex){
          AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
          return;
        }

        // Without a window the pane itself gets the wait cursor.
        Component cWin = AtComponentUtil.getWindowForComponent(AtPreviewPane.this);
        if (cWin == null) {
          cWin = AtPreviewPane.this;
        }

        cWin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The branches compare the command text in a fixed order. PRINT_SETUP_CMD has no button
        // created in this class, so that branch runs only for events fired by other code.
        String id = e.getActionCommand();
        if (id.equals(NEXT_CMD)) {
          nextActionPerformed(e);
        } else if(id.equals(THUMBNAILS_CMD)){
          thumbnailsActionPerformed(e);
        } else if(id.equals(WATERMARK_CMD)){
          watermarkAction(e);
        } else if (id.equals(PREVIOUS_CMD)) {
          previousActionPerformed(e);
        } else if(id.equals(GO_CMD)){
          goActionPerformed(e);
        } else if (id.equals(FULL_SCREEN_CMD)) {
          fullScreenActionPerformed(e);
        } else if (id.equals(ZOOMIN_CMD)) {
          zoominActionPerformed(e);
        } else if (id.equals(ZOOMOUT_CMD)) {
          zoomoutActionPerformed(e);
        } else if (id.equals(PRINT_SETUP_CMD)) {
          showPrinterSetupDialog();
        } else if (id.equals(PRINT_CMD)) {
          printActionPerformed(e);
        } else if(id.equals(PDF_CMD)){
          // The same window, or the pane itself, is passed on as the parent of the file chooser
          // and of the overwrite prompt.
          exportActions.outputHandler.savePdf(e, cWin);
        } else if(id.equals(PNG_CMD)){
          exportActions.outputHandler.savePngWithDialog();
        } else if(id.equals(JPEG_CMD)){
          exportActions.outputHandler.saveJpegWithDialog();
        } else if (id.equals(HELP_CMD)) {
          helpActionPerformed(e);
        } else if (id.equals(CLOSE_CMD)) {
          // The close command only resets the printer through destroy(); nothing here hides or
          // disposes a window.
          destroy();
        }

        cWin.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });
  }

  /**
   * Removing the scroller from the split pane takes it out of the layout completely. The divider
   * position is saved first so that the next press can put it back where it was.
   */
  protected void thumbnailsActionPerformed(ActionEvent e){
    if(this.thumbnailsVisible){
      savedDividerLocation = splitPane.getDividerLocation();
      splitPane.setLeftComponent(null);
      this.thumbnailsVisible = false;
    }else{
      splitPane.setLeftComponent(thumbnailsScroller);
      splitPane.setDividerLocation(savedDividerLocation);
      this.thumbnailsVisible = true;
    }
    
    splitPane.revalidate();
  }
  
  public boolean isWatermarkEnabled()
  {
    return this.watermarkEnabled;
  }

  public void setWatermarkEnabled(boolean watermarkEnabled)
  {
    this.watermarkEnabled = watermarkEnabled;
  }
  public void setWatermarkFrameSize(Dimension size)
  {
    this.watermarkFrameSize = size;
  }
  
  public Dimension getWatermarkWindowSize(){
    return this.watermarkFrameSize;
  }
  
  public void setTextWatermark(String text){
    this.watermarkProducer.setText(text);
  }
  
  public String getTextWatermark(){
    return this.watermarkProducer.getText();
  }
    
  /**
   * Prompts for settings and adds watermarks to selected pages
   */
  protected void watermarkAction(ActionEvent evt){
     // The dialogs are modal, so each setVisible(true) below blocks until the dialog closes, and
     // the results are read afterwards. The same WatermarkProducer component is placed into a new
     // dialog each time.
     Window cWin = AtComponentUtil.getWindowForComponent(this);
     String title = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ADD_WATERMARK_TITLE");
     JDialog dlg = null;
     if(cWin instanceof Dialog){
       dlg = new JDialog((Dialog)cWin, title, true);
     }else if(cWin instanceof Frame){
       dlg = new JDialog((Frame)cWin, title, true);
     }else{
       // Without a Dialog or Frame ancestor, the dialog is created without an owner.
       dlg = new JDialog((Dialog)null, title, true);
     }

     // watermarkFrameSize can be set to null through setWatermarkFrameSize; in that case it falls
     // back to 700x600 below.
     dlg.getContentPane().add(this.watermarkProducer, BorderLayout.CENTER);
     if(this.watermarkFrameSize == null){
       this.watermarkFrameSize = new Dimension(700,600);
     }

     dlg.setSize(this.watermarkFrameSize);
     final JDialog dlg1 = dlg;
     // Closing the window with the title bar hides and disposes the dialog. What isOkPressed then
     // reports is up to the producer.
     dlg1.addWindowListener(new WindowAdapter(){
     public void windowClosing(WindowEvent e){
     	  dlg1.setVisible(false);
          dlg1.dispose();
     }

     });

     AtComponentUtil.centerOnContainer(cWin, dlg);

     dlg.setVisible(true);
     // Cancelling returns before any page is asked for or changed.
     boolean okPressed = this.watermarkProducer.isOkPressed();
     if(!okPressed){
       return;
     }

     title = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_WATERMARK_SELECT_PAGES_TITLE");     
     Vector pageNoLabels = new Vector();
     
     // One label per page, in page order, so the indexes the dialog returns are zero-based page
     // indexes. Example: selecting the second label gives 1, which is pages[1].
     for(int i=0;this.pages != null && i < this.pages.length;i++){
        String page = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PAGE");
        pageNoLabels.add(page +" "+ (i+1));
     }
     
     PageSelectionDialog pageSelectionDialog = null;
     // This step expects the pane to sit inside a Dialog or a Frame; with any other window, or
     // none, pageSelectionDialog stays null.
     if(cWin instanceof Dialog){
       pageSelectionDialog = new PageSelectionDialog((Dialog)cWin, title, true, pageNoLabels);
     }else if(cWin instanceof Frame){
       pageSelectionDialog = new PageSelectionDialog((Frame)cWin, title, true, pageNoLabels);
     }
     
     pageSelectionDialog.setSize(new Dimension(400,300));
     AtComponentUtil.centerOnContainer(cWin, pageSelectionDialog);
     pageSelectionDialog.setVisible(true);
     okPressed = pageSelectionDialog.isOkPressed();
     if(!okPressed){
       return;
     }
     
     int[] pageIndexes = pageSelectionDialog.getSelectedIndexes();
     // The watermark and its enabled flag are stored on the pane as well; resetControls copies
     // each page's own onto the page of the same number when zooming.
     this.watermark = this.watermarkProducer.getWatermark();
     this.watermarkEnabled = this.watermarkProducer.isWatermarkEnabled();
     // The same watermark object and flag are set on every selected page. Pages that are not
     // selected keep whatever they had before.
     for(int i=0;pageIndexes != null && i < pageIndexes.length;i++){
       int selectedIndex = pageIndexes[i];
       this.pages[selectedIndex].setWatermark(this.watermark);
       this.pages[selectedIndex].setDrawWatermark(isWatermarkEnabled());
     }
    
     pageSelectionDialog.dispose();
     // Showing the current page again renders it anew, so the watermark appears at once in the
     // page view. The thumbnails are not re-rendered here.
     showPageIndex(this.getDisplayedPageIndex());
  }

  protected void nextActionPerformed(ActionEvent e)
  {
    showNext();
    // The thumbnail selection follows the page shown, and the strip scrolls to it.
    this.thumbnailsView.selectThumbnail(getDisplayedPageIndex());
  }

  protected void previousActionPerformed(ActionEvent e)
  {
    showPrevious();
    this.thumbnailsView.selectThumbnail(getDisplayedPageIndex());
  }

  protected void goActionPerformed(ActionEvent e)
  {
    this.exportActions.outputHandler.gotoPage(e);
  }

  protected void fullScreenActionPerformed(ActionEvent e)
  {
    // Recorded so that resetControls returns to the same page number after repaginating at 100%.
    this.lastViewedPage = this.currPageIndex;
    AtDebug.debug("100% action performed.");
    double perc = 100;

    if (this.printerClass != null) {
      this.printerClass.setZoomPercent(perc);
    }

    toolbar.resetControls(perc, true);
  }

  /**
   * perc is read back after zoomIn(), so the controls show the zoom the new pages are laid out at.
   */
  protected void zoominActionPerformed(ActionEvent e)
  {
    this.lastViewedPage = this.currPageIndex;
    AtDebug.debug("zoomin action performed...");
    double perc = 100;

    if (this.printerClass != null) {
      this.printerClass.zoomIn();
      perc = this.printerClass.getZoomPercent();
    }

    toolbar.resetControls(perc, true);
  }

  protected void zoomoutActionPerformed(ActionEvent e)
  {
    this.lastViewedPage = this.currPageIndex;
    AtDebug.debug("zoomout action.");
    double perc = 100;
    if (this.printerClass != null) {
      this.printerClass.zoomOut();
      perc = this.printerClass.getZoomPercent();
    }

    toolbar.resetControls(perc, true);
  }

  /**
   * HelpFrame is a non-modal JFrame. Its constructors ignore the owner argument, so the window is
   * used only to centre the help frame on.
   */
  protected void helpActionPerformed(ActionEvent e)
  {
    AtDebug.debug("Help...need to show a help dialog.");
    HelpFrame hf = null;
    Window cWin = AtComponentUtil.getWindowForComponent(this);
    if (cWin instanceof Dialog) {
      hf = new HelpFrame((Dialog)cWin,
      AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE"));
    } else if (cWin instanceof Frame) {
      hf = new HelpFrame((Frame)cWin,
      AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE"));
    } else {
      hf = new HelpFrame((Frame)null,
      AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE"));
    }
    AtComponentUtil.centerOnContainer(cWin, hf);
    hf.setVisible(true);
  }

  /**
   * This method can be used to retreive to Vector containing the Integer values of the pages selected.
   *
   * @return
   *    a Vector containing the page#s that are selected. The page#s in the this Vector are based on one (1) starting at 1.
   */
  public final Vector getSelectedPages()
  {
    // parsePageSelection does the parsing of the print range field
    return this.exportActions.outputHandler.parsePageSelection();
  }

  /**
   * Accepts digits, commas, dashes and spaces. Character.isDigit also accepts non-ASCII digits,
   * which Integer.parseInt parses as well. An empty string has nothing illegal and returns false.
   */
  private boolean containsIllegalChars(String val)
  {
    for (int i = 0; i < val.length(); i++) {
      char c = val.charAt(i);
      if (!Character.isDigit(c) && c != ',' && c != '-' && c != ' ') {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes only spaces; for example "1 - 3, 5" becomes "1-3,5". Other characters are kept for
   * parsePageSelection to deal with.
   */
  private String getPageRangeText()
  {
    String pageNo = this.toolbar.getPrintRange();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < pageNo.length(); i++) {
      char c = pageNo.charAt(i);
      if (c != ' ') {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Works on the text with spaces removed, so "1, ,2" becomes "1,,2" and is rejected. Only
   * printSelectedPages calls this check; the PDF and image exports skip it.
   */
  private boolean validatePageRange()
  {
    String range = getPageRangeText();
    int pos1 = range.indexOf(",,");
    int pos2 = range.indexOf("--");
    if (pos1 >= 0 || pos2 >= 0) {
      String message = AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG");
      String title = AtCommonResource.MESSAGE_RESOURCE.getText("Error");
      JOptionPane.showMessageDialog(null,
      message, title, JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      return true;
    }
  }

  /**
   * StringTokenizer skips empty tokens, so "3-" and "-3" each give one token and are not ranges,
   * while "1-2-3" gives three tokens and counts as a range.
   */
  private boolean isRangeSpec(String pageSpec)
  {
    StringTokenizer st = new StringTokenizer(pageSpec, "-");
    int ntok = st.countTokens();
    if (ntok >= 2) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only the first two numbers are used, so "1-2-3" gives 1 and 2. A reversed range such as "5-3"
   * adds nothing, because the loop never runs. A number too large for an int makes parseInt throw
   * NumberFormatException, which this method does not catch.
   */
  private Vector expandRange(String rangeSpec)
  {
    Vector pn = new Vector();
    StringTokenizer st = new StringTokenizer(rangeSpec, "-");
    String p1 = st.nextToken();
    String p2 = st.nextToken();
    int pg1 = Integer.parseInt(p1);
    int pg2 = Integer.parseInt(p2);
    // Both ends are included: "2-4" gives 2, 3 and 4.
    for (int i = pg1; i <= pg2; i++) {
      pn.add(new Integer(i));
    }
    return pn;
  }

  protected void printActionPerformed(ActionEvent e)
  {
    this.exportActions.outputHandler.printSelectedPages(e);
  }

  private void showPrinterSetupDialog()
  {
    AtDebug.debug("showPrinterAndPageSetupDialog()..create one and show");
  }

  public void setPreviewButtonVisible(String buttonID, boolean visible)
  {
    AtImageCellWidget button = (AtImageCellWidget)this.previewButtons.get(buttonID);
    if (button != null) {
      button.setVisible(visible);
      this.toolbar.revalidate();
    }
  }

  /**
   * The enabled state set here does not stick for every button. show() sets previous and next
   * again on each page change, and updateZoomButtons sets zoom in and zoom out on every
   * resetControls.
   */
  public void setPreviewButtonEnabled(String buttonID, boolean visible)
  {
    AtImageCellWidget button = (AtImageCellWidget)this.previewButtons.get(buttonID);
    if (button != null) {
      button.setEnabled(visible);
      this.toolbar.revalidate();
    }
  }
  
  public void setPreviewButtonTooltipText(String buttonID, String text)
  {
    AtImageCellWidget button = (AtImageCellWidget)this.previewButtons.get(buttonID);
    if (button != null) {
      button.setToolTipText(text);
    }
  }
  
  public void setPreviewButtonImage(String buttonID, ImageIcon icon){
    AtImageCellWidget button = (AtImageCellWidget)this.previewButtons.get(buttonID);
    if (button != null) {
      button.setIcon(icon);
      button.repaint();
    }
  }
  
  /**
   * Showing the thumbnails restores splitLocation rather than the saved divider position, and
   * hiding them moves the divider to 0. The divider size is set to 3 again after updateUI.
   */
  public void setThumbnailsVisible(boolean show)
  {
    if (show) {
      splitPane.setLeftComponent(this.thumbnailsScroller);
      splitPane.setDividerLocation(this.splitLocation);
      this.thumbnailsVisible = true;
    } else {
      splitPane.setLeftComponent(null);
      splitPane.setDividerLocation(0);
      this.thumbnailsVisible = false;
    }

    splitPane.updateUI();
    splitPane.setDividerSize(3);
  }
  
  /**
   * Returns the panel's own array, so changing its entries changes what is painted and clicked.
   * layoutThumbnails replaces the array on each refresh.
   */
  public ThumbnailData[] getThumbnails(){
    return this.thumbnailsView.thumbnails;
  }
  
  /**
   * With usePainterDriver true, the displayed page goes through the print dialog path in
   * printPages. With false, it goes to the default print service with no dialog.
   */
  public void printCurrentPage(boolean usePainterDriver){
    printPageIndex(usePainterDriver, getDisplayedPageIndex(), 1);
  }
  
  public void printPageIndex(boolean usePainterDriver, int index, int copies){
     if(usePainterDriver){
         AtAbstractPage[] apage = new AtAbstractPage[1];
         apage[0] = this.getDisplayedPage();
         printPages(apage, false, copies);
     }else{
          printPageIndex(index, copies);
     }
  }
 
  /**
   * Opens the platform print dialog first; if the user cancels, nothing is built or printed.
   * Errors while setting the pages or printing are shown in a message box.
   */
  public void printPages(AtAbstractPage[] pages, boolean usePainterDriver, int copies){
    PrinterJob job = PrinterJob.getPrinterJob();
    boolean confirmed = job.printDialog();
    if(!confirmed){
      return;
    }
    
    Book book = new Book();
    
    for(int i=0;pages != null && i < pages.length;i++){
       AtAbstractPage pg = pages[i];
       // Book.append with a count adds the page that many times in a row, so for pages A and B
       // with 2 copies the job holds A, A, B, B.
       book.append(pg, pg.getPageFormat(),copies);
    }

    try{
      job.setPageable(book);
    }catch(Throwable t){
      String msg = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG");
      JOptionPane.showMessageDialog(this,
      msg,
      AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
      JOptionPane.ERROR_MESSAGE);
      return;
    }
   
    try{
       job.setJobName(getJobName());
       job.print();

    }catch(Throwable ex){
     JOptionPane.showMessageDialog(this,
      ex.getMessage(),
      AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
      JOptionPane.ERROR_MESSAGE);
     return;
    }
  }
  
  public void printCurrentPage(){
    printCurrentPage(1);
  }
  
  public void printCurrentPage(int copies){
    printPageIndex(getDisplayedPageIndex(), copies);
  }
  
  /**
   * Prints to the default print service without any dialog. Every failure, including having no
   * default service, is only logged by the overload below.
   */
  public void printPageIndex(int index, int copies){
    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
    printPageIndex(defaultService, index, copies);
  }
  
  public void printPageIndex(PrintService service, int index, int copies){
    PrinterJob job = PrinterJob.getPrinterJob();
    try{
      Book book = new Book();
      AtAbstractPage pg = getPageAt(index);
      book.append(pg,pg.getPageFormat(), copies);
      job.setPrintService(service);
      job.setPageable(book);
      job.setJobName(getJobName());
      job.print();
      AtDebug.debug("printPageIndex() printed to: " + service.getName());
    }catch(Throwable t){
      AtDebug.debug(t);
    }
  }
  
  public void printPages(AtAbstractPage[] pages){
    printPages(pages,1);
  }
  
  public void printPages(AtAbstractPage[] pages,int copies){
    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
    printPages(pages, defaultService, copies);
  }
  
  /**
   * Unlike printSelectedPages, the copies are made by repeating each page in the Book, and no
   * dialog is shown. Failures reach the caller only through AtDebug.
   */
  public void printPages(AtAbstractPage[] pages, PrintService service, int copies){
    PrinterJob job = PrinterJob.getPrinterJob();
    try{
      Book book = new Book();
      for(int i=0;pages != null && i < pages.length;i++){
        AtAbstractPage pg = pages[i];
        book.append(pg,pg.getPageFormat(), copies);
      }
      
      job.setPrintService(service);
      job.setJobName(getJobName());
      job.setPageable(book);
      job.print();
      AtDebug.debug("pages printed to: " + service.getName());
    }catch(Throwable t){
      AtDebug.debug(t);
    }
  }
  
  public void pdfDisplayedPage()
  {
    AtAbstractPage[] pdfPages = new AtAbstractPage[1];
    pdfPages[0] = getDisplayedPage();
    pdfPages(pdfPages);
  }
  
  public void pdfPage(int index)
  {
    AtAbstractPage pg = getPageAt(index);
    AtAbstractPage[] pages = new AtAbstractPage[1];
    pages[0] = pg;
    pdfPages(pages);
  }

  /**
   * pages must be non-null. chooseOutputStream handles the file choice and the overwrite prompt,
   * and returns null when the user cancels or the file cannot be opened, in which case nothing is
   * written.
   */
  public void pdfPages(AtAbstractPage[] pages){
    // pop dialog to get stream
    Container cWin = AtComponentUtil.getWindowForComponent(this);
    if (cWin == null) {
      cWin = this;
    }

    String extension = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF");
    String filterDescription = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF_FILES");
    OutputStream out = this.exportActions.outputHandler.chooseOutputStream(cWin, extension, filterDescription);
    if (out == null) {
      return;
    }
    
    Book book = new Book();
    // After the loop, pf holds the format of the last page; it is passed to printPageable along
    // with the Book.
    PageFormat pf = null;
    for (int i = 0; i < pages.length; i++) {
      AtAbstractPage page = pages[i];
      pf = page.getPageFormat();
      book.append(page, pf);
    }
    
    try{
      this.pdfPrinter.applyAntialiasing(isAntiAliased());
      this.pdfPrinter.printPageable(out, book, pf);
    }catch(Throwable t){
      AtDebug.debug(t);
    }
    
    AtDebug.debug("PDF document is produced for viewing.");
  }
  
  /**
   * A fixed job name. printSelectedPages offers the printer's own job name instead when a printer
   * is set.
   */
  public String getJobName(){
    return "SmartJPrint report pages"	;
  }
  
  /**
   * Paints one small rendered image per page in a single column, selects the displayed one, and
   * turns clicks into page changes. The outer pane's geometry fields and selection colour control
   * how it looks.
   */
  private class ThumbnailPanel extends JPanel {
    /**
     * Indexed like pages, each entry holding its bounding box in panel coordinates, its image, its
     * page index and a selected flag.
     */
    public ThumbnailData[] thumbnails;

    public ThumbnailPanel(){
      layoutThumbnails();
      addMouseListener(new MouseAdapter(){
        public void mouseClicked(MouseEvent e){
           Component cWin = AtComponentUtil.getWindowForComponent(AtPreviewPane.this);
           if (cWin == null) {
             cWin = AtPreviewPane.this;
           }
           cWin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
           handleClick(e);
           cWin.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
      });
    }

    /**
     * Every thumbnail gets the aspect ratio of the first page. Example: a 612x792 first page with
     * width 60 gives a height of (int)(60*1.294) = 77. With no pages the array is not rebuilt, and
     * the preferred size becomes (75, thumbnailY).
     */
    void layoutThumbnails(){
      int w = thumbnailX + thumbnailWidth + thumbnailMargin;
      int y = thumbnailY;

      if(pages != null && pages.length > 0){
         thumbnails = new ThumbnailData[pages.length];
         AtAbstractPage pg = pages[0];

         // Float division keeps the ratio exact before the final truncation to int.
         float pgw = pg.getSize().width;
         float pgh = pg.getSize().height;
         float hOverW = pgh / pgw;
         thumbnailHeight = (int)(thumbnailWidth * hOverW);
      }

      for(int i=0; pages != null && i < pages.length;i++){
        AtAbstractPage pg = pages[i];
        BufferedImage img = renderThumbnail(pg);

        Rectangle r = new Rectangle(thumbnailX, y, thumbnailWidth, thumbnailHeight);
        this.thumbnails[i] = new ThumbnailData(img, r, i);
        if(i == getDisplayedPageIndex()){
           this.thumbnails[i].selected = true;
        }

        // Each row is the image height plus a margin, the label line and another margin. With the
        // defaults that is 77 + 5 + font height + 5.
        y = y + thumbnailHeight + thumbnailMargin + thumbnailPageNoFm.getHeight() + thumbnailMargin;
      }

      // The width is thumbnailX + thumbnailWidth + thumbnailMargin, 75 by default, so the scroller
      // can set its scrollbars from this size.
      Dimension dim = new Dimension(w,y);
      super.setPreferredSize(dim);
      super.setMaximumSize(dim);
    }

    /**
     * Renders the whole page at its full size through PagePanel.renderPage and then draws it
     * scaled into a thumbnail-sized ARGB image. Each refresh therefore renders every page once
     * more at full size.
     */
    BufferedImage renderThumbnail(AtAbstractPage page){

      // create a standard page image first
      BufferedImage im = pagePanel.renderPage(page);

      // now create the thumb nail version
      // just "resample" the original
      BufferedImage tb = new BufferedImage(thumbnailWidth, thumbnailHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics g = tb.getGraphics();
      if(isAntiAliased()){
        AtComponentUtil.applyAntiAlias(g);
      }
      
      g.setColor(Color.white);
      g.drawImage(im, 0, 0, tb.getWidth(), tb.getHeight(), null);

      return tb;
    }

    /**
     * The panel is hidden during the change and shown again afterwards, which makes Swing repaint
     * it once. A negative index changes nothing. Any other index must be within the array.
     */
    void selectThumbnail(int index){

      thumbnailsView.setVisible(false);
      if(index >= 0){
         for(int i=0; thumbnails != null && i < thumbnails.length;i++){
           thumbnails[i].selected = false;
         }

         thumbnails[index].selected = true;
         Rectangle thumbBox = thumbnails[index].bbox;
         Point p = new Point(thumbBox.x, thumbBox.y);
         // Scrolls so that the top-left corner of the selected thumbnail sits at the top-left of
         // the visible area.
         thumbnailsScroller.getViewport().setViewPosition(p);
      }

      thumbnailsView.setVisible(true);
    }

    /**
     * Re-renders every thumbnail from the current pages array, so after repagination the strip
     * shows the new pages.
     */
    void refreshThumbnails(){
       thumbnailsView.setVisible(false);
       layoutThumbnails();
       (thumbnailsView).revalidate();
       thumbnailsView.setVisible(true);
    }
    
    /**
     * Clicks in the label area or in the margins hit no bounding box and change nothing. A hit
     * first goes to the veto listeners; a vetoed click leaves the selection and the page as they
     * were.
     */
    void handleClick(MouseEvent e){
      thumbnailsView.setVisible(false);
      int index = -1;
      Point p = e.getPoint();
      ThumbnailData pgInfo = null;
      for(int i=0; thumbnails != null && i < thumbnails.length;i++){
        ThumbnailData curr = thumbnails[i];
        // The first bounding box that contains the point wins; the boxes do not overlap, because
        // each row lies below the previous one.
        if(curr != null && curr.bbox != null && curr.bbox.contains(p)){
          index = i;
          pgInfo = curr;
          break;
        }
      }
      
      // The event source is the clicked ThumbnailData, so a listener can read the page index from
      // it.
      if(pgInfo != null){
         try{
          ActionEvent ee = new ActionEvent(pgInfo, ActionEvent.ACTION_PERFORMED, THUMBNAIL_SELECTION_CMD);
          dispatchReportAction(ee);
        }catch(AtUserActionVetoException ex){
          AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
          thumbnailsView.setVisible(true);
          return;
        }
      }

      if(index >= 0){
        for(int i=0; thumbnails != null && i < thumbnails.length;i++){
          thumbnails[i].selected = false;
        }

       AtDebug.debug("selecting " + index);
       thumbnails[index].selected = true;
       showPageIndex(index);
      }

      thumbnailsView.setVisible(true);
    }

    /**
     * For each thumbnail it paints the selection box, a drop shadow, a white card with a border,
     * the image, and the one-based page number centred below.
     */
    public void paintComponent(Graphics gg){
      super.paintComponent(gg);
      Graphics2D g = (Graphics2D)gg;

      if(isAntiAliased()){
        AtComponentUtil.applyAntiAlias(g);
      }

      g.setColor(Color.white);
      int x = 0;
      int y = 0;

      g.fillRect(x, y, this.getWidth(), this.getHeight());

      for(int i=0; thumbnails != null && i < thumbnails.length;i++){
        ThumbnailData thumb = thumbnails[i];

        if(thumb.selected){
           g.setColor(thumbnailSelectionBackground);
           // The selection box reaches 5 px left of and above the image, 8 px to its right, and
           // margin + 3 px below its bottom edge; with the default margin that is 8 px.
           g.fillRect(thumb.bbox.x - 5, thumb.bbox.y - 5, 5 + thumb.bbox.width + 8, 5 + thumb.bbox.height + thumbnailMargin + 3);
        }

        // The shadow is the same rectangle shifted 3 px right and down, and it is painted before
        // the white card so that only its right and bottom edges show.
        int shadow = 3;
        g.setColor(SystemColor.controlShadow.darker());
        g.fillRect(thumb.bbox.x + shadow, thumb.bbox.y + shadow,thumb.bbox.width, thumb.bbox.height);
        g.setColor(Color.white);
        g.fillRect(thumb.bbox.x,thumb.bbox.y,thumb.bbox.width, thumb.bbox.height);
        g.setColor(Color.darkGray);
        g.drawRect(thumb.bbox.x, thumb.bbox.y, thumb.bbox.width, thumb.bbox.height);

        g.drawImage(thumb.icon,thumb.bbox.x, thumb.bbox.y, thumb.bbox.width, thumb.bbox.height,this);
        String pageLabel = String.valueOf(thumb.pageIndex + 1);

        float w = thumbnailPageNoFm.stringWidth(pageLabel);
        float h = thumbnailPageNoFm.getHeight();
        // Centres the label: half the box width minus half the text width. With a width of 60 and
        // a 6 px label the text starts 27 px in.
        float startX = thumb.bbox.x +  (thumb.bbox.width/2 - w/2);
        // getHeight()/4 uses integer division before the multiplication, so a 13 px font gives 3*3
        // = 9 px below the margin as the baseline.
        float startY = thumb.bbox.y + thumb.bbox.height + thumbnailMargin + thumbnailPageNoFm.getHeight()/4 * 3;

        if(thumb.selected){
          float x1 = startX - 5;
          float y1 = thumb.bbox.y + thumb.bbox.height + thumbnailMargin;
          float w1 = 5 + w + 5;
          Rectangle r = new Rectangle((int)x1, (int)y1, (int)w1, (int)h);
          g.setColor(thumbnailSelectionBackground);
          g.fill(r);
        }

        if(thumb.selected){
          g.setColor(Color.white);
        }else{
          g.setColor(Color.blue.darker().darker());
        }

        g.setFont(thumbnailPageNoFont);
        g.drawString(pageLabel, (int)startX, (int)startY);
      }
    }
  }

  /**
   * A plain non-modal frame, 550x600, that shows the help text as HTML. Closing it with the title
   * bar hides and disposes it.
   */
  private class HelpFrame extends JFrame implements Serializable {
    private String helpText;

    public HelpFrame(Dialog cWin, String title){
      super(title);
      this.setSize(550,600);
      loadHelpText();
      buildContent();

      addWindowListener(new WindowAdapter(){
        public void windowClosing(WindowEvent e){
           HelpFrame.this.setVisible(false);
           HelpFrame.this.dispose();
        }
      });
    }

    public HelpFrame(Frame cWin, String title){
      super(title);
      this.setSize(550,600);
      loadHelpText();
      buildContent();

      addWindowListener(new WindowAdapter(){
        public void windowClosing(WindowEvent e){
           HelpFrame.this.setVisible(false);
           HelpFrame.this.dispose();
        }
      });
    }

    private void buildContent(){
      AtInsetsPanel mainPanel = new AtInsetsPanel(new BorderLayout());
      mainPanel.setBackground(SystemColor.white);
      mainPanel.setInsets(new Insets(1,1,1,1));
      mainPanel.setLayout(new BorderLayout(0,0));
      // The pane is built with the text/html content type, so the joined resource strings are
      // rendered as HTML. Setting the caret to 0 keeps the view at the top.
      JEditorPane pane = new JEditorPane("text/html", helpText);
      pane.setEditable(false);
      pane.setCaretPosition(0);
      JScrollPane scroller = new JScrollPane(pane);
      mainPanel.add(scroller, BorderLayout.CENTER);
      Container cPane = this.getContentPane();
      cPane.setLayout(new BorderLayout(0,0));
      cPane.add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * The header, the six topic sections and the trailer are joined in a fixed order into one
     * document.
     */
    private void loadHelpText()
    {
      String msg1 = AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_HEADER");
      String msg2 = AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_HELP");
      String msg3 = AtCommonResource.MESSAGE_RESOURCE.getText("BROWSE_HELP");
      String msg4 = AtCommonResource.MESSAGE_RESOURCE.getText("GOTO_PAGE_HELP");
      String msg5 = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_HELP");
      String msg6 = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP");
      String msg7 = AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_HELP");
      String helpTail = AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_TAILER");
      String helpMid = msg1;
      helpMid += msg2;
      helpMid += msg3;
      helpMid += msg4;
      helpMid += msg5;
      helpMid += msg6;
      helpMid += msg7;
      this.helpText = helpMid + helpTail;
    }
  }


  /**
   * Caches one rendered image of the current page and paints it centred, with a border and a drop
   * shadow. The preferred size follows the page size, so the surrounding scroll pane shows
   * scrollbars when the page is larger than the view.
   */
  private class PagePanel extends JPanel {
    protected Dimension preferredSize = new Dimension();
    protected AtAbstractPage page;
    protected BufferedImage pageImage;
    /**
     * The 20 px are added once to each dimension, which leaves 10 px on every side of a centred
     * page, enough room for the 5 px shadow.
     */
    public static final int PAGE_MARGIN = 20;
    protected double zoom = 1;

    public PagePanel(AtAbstractPage page){
      this.page = page;
      updateSize(page);
      if (page != null) {
        this.pageImage = renderPage(page);
      }
    }

    public Dimension getPreferredSize()
    {
      return this.preferredSize;
    }

    public AtAbstractPage getPage()
    {
      return this.page;
    }

    /**
     * The page is rendered again on every call, even when it is the same page. setPage(null)
     * clears the image, after which only the background is painted.
     */
    public void setPage(AtAbstractPage page)
    {
      this.page = page;
      updateSize(page);
      this.pageImage = renderPage(page);
      repaint();
    }

    /**
     * Both the size and the preferred size are set, so the scroll pane picks up the new extent
     * without waiting for a layout pass. A null page leaves the previous size in place.
     */
    public void updateSize(AtAbstractPage page)
    {
      if (page != null) {
        this.preferredSize.width = page.getSize().width + PAGE_MARGIN;
        this.preferredSize.height = page.getSize().height + PAGE_MARGIN;

        setSize(this.preferredSize);
        setPreferredSize(preferredSize);
      }
    }

    /**
     * A new ARGB image starts fully transparent, and the white page background comes from
     * paintComponent, which paints it before the image. White is only the current colour when
     * page.draw starts.
     */
    private BufferedImage renderPage(AtAbstractPage page)
    {
      if(page == null){ return null;}
      Dimension size = page.getSize();
      BufferedImage img = new BufferedImage(size.width,size.height, BufferedImage.TYPE_INT_ARGB);

      Graphics g = img.getGraphics();
      g.setColor(Color.white);

      page.draw(g);
      return img;
    }



    /**
     * Returns right after clearing the background when there is no image, for example when there
     * are no pages.
     */
    public void paintComponent(Graphics gg)
    {
       super.paintComponent(gg);

       if(this.pageImage == null){
         return;
       }

       Graphics2D g = (Graphics2D)gg;

      Dimension dim = getSize();
      Color oldCol = g.getColor();
      g.setColor(Color.white);
      g.fillRect(0, 0, dim.width, dim.height);

      // Integer division centres the page. Example: a panel 632 px wide and a page 612 px wide
      // give 316 - 306 = 10.
      double xd = (dim.width/2 - page.getSize().width/2);
      double yd = (dim.height/2 - page.getSize().height/2);

      Rectangle r = new Rectangle((int)xd, (int)yd, page.getSize().width, page.getSize().height);

      int s = 5;
      g.setColor(SystemColor.controlShadow.darker());
      g.fillRect(r.x+s, r.y+s, r.width, r.height);
      g.setColor(Color.white);
      g.fillRect(r.x, r.y, r.width, r.height);
      g.setColor(Color.darkGray);
      g.drawRect(r.x, r.y, r.width, r.height);

      g.drawImage(this.pageImage, (int)xd, (int)yd, PagePanel.this);
      g.setColor(oldCol);
    }
  }

  /**
   * Builds every toolbar widget and stores each in the outer pane's fields. All buttons share one
   * listener that passes each press to fireAction, which calls the listeners registered through
   * addListener in their order.
   */
  private class ToolbarPane extends AtInsetsPanel
  {
    private Vector listeners = new Vector();

    public ToolbarPane(int pageCount)
    {
      // A single forwarding listener, so every button's event reaches the same dispatch in
      // addActionListeners.
      ActionListener listener = new ActionListener(){
        public void actionPerformed(ActionEvent e){
           fireAction(e);
        }
      };

      // Used only as the preferred size of the go-to page field.
      Dimension dimension = new Dimension(22,22);
      // preview actions
      this.setInsets(new Insets(0,3,0,3));

      thumbnails = createButton(THUMBNAILS_CMD, AtImageList.IMAGE_LIST.THUMBNAILS, listener);
      thumbnails.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_BUTTON_TOOLTIP"));

      watermarkButton = createButton(WATERMARK_CMD, AtImageList.IMAGE_LIST.WATERMARK, listener);
      watermarkButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ADD_TEXT_WATERMARK"));
      
      next = createButton(NEXT_CMD, AtImageList.IMAGE_LIST.NEXT, listener);
      next.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_NEXT_BUTTON_TOOLTIP"));

      previous = createButton(PREVIOUS_CMD, AtImageList.IMAGE_LIST.PREVIOUS, listener);
      previous.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PREVIOUS_BUTTON_TOOLTIP"));

      zoomin = createButton(ZOOMIN_CMD, AtImageList.IMAGE_LIST.ZOOMIN, listener);
      zoomin.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_IN_TOOLTIP"));

      zoomout = createButton(ZOOMOUT_CMD, AtImageList.IMAGE_LIST.ZOOMOUT, listener);
      zoomout.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_OUT_TOOLTIP"));

      go = createButton(GO_CMD, AtImageList.IMAGE_LIST.GO, listener);
      go.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_GO_BUTTON_TOOLTIP"));
      
      fullScreen = createButton(FULL_SCREEN_CMD, AtImageList.IMAGE_LIST.FULL_SCREEN, listener);
      fullScreen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW__TO_NORMAL"));
      
      print = createButton(PRINT_CMD, AtImageList.IMAGE_LIST.PRINT, listener);
      print.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PRINT_BUTTON_TOOLTIP"));
      
      pdf = createButton(PDF_CMD, AtImageList.IMAGE_LIST.PDF, listener);
      pdf.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_PDF"));
      
      png = createButton(PNG_CMD, AtImageList.IMAGE_LIST.PNG, listener);
      png.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SAVE_PAGE_AS_PNG"));
      
      jpeg = createButton(JPEG_CMD, AtImageList.IMAGE_LIST.JPEG, listener);
      jpeg.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SAVE_PAGE_AS_JPEG"));
      
      help = createButton(HELP_CMD, AtImageList.IMAGE_LIST.HELP, listener);
      help.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("HELP_TOOLTIP"));
      
      close = createButton(CLOSE_CMD, AtImageList.IMAGE_LIST.CLOSE_X, listener);
      close.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE_TOOLTIP"));

      // The combo is filled from percentValues, so index i of the combo is entry i of that array.
      percentCombo = new JComboBox(percentValues);
      percentCombo.setPreferredSize(new Dimension(70,16));
      percentComboListener = new PercentComboListener();
      percentCombo.addActionListener(percentComboListener);

      // hashtable out common buttons by id
      previewButtons.put(NEXT_BUTTON, next);
      previewButtons.put(PREVIOUS_BUTTON, previous);
      previewButtons.put(ZOOMIN_BUTTON, zoomin);
      previewButtons.put(ZOOMOUT_BUTTON, zoomout);
      previewButtons.put(GO_BUTTON, go);

      previewButtons.put(ZOOM_NORMAL_BUTTON, fullScreen);
      previewButtons.put(PRINT_BUTTON, print);
      previewButtons.put(PDF_BUTTON, pdf);
      previewButtons.put(PNG_BUTTON, png);
      previewButtons.put(JPEG_BUTTON, jpeg);
    
      previewButtons.put(HELP_BUTTON, help);
      // close is registered here for lookup but is not put into any bar in this constructor.
      previewButtons.put(CLOSE_CMD, close);
      previewButtons.put(THUMBNAILS_CMD, thumbnails);
      previewButtons.put(WATERMARK_CMD, watermarkButton);

      pageNo = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ONE"), JLabel.LEADING);
      totalPages = new JLabel(String.valueOf(pageCount), JLabel.LEADING);
      pageField = new JTextField(3);
      pageField.setDocument(new AtIntegerTypeDocument());
      pageField.setPreferredSize(dimension);

      printField = new JTextField(6);

      String firstPageDash = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ONE_DASH");
      // The default range is the resource text followed by the page count; resetControls sets it
      // again after each repagination.
      printField.setText(firstPageDash + pageCount);

      thumbnailsBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD"));
      thumbnailsBar.setFloatable(false);
      thumbnailsBar.add(AtPreviewPane.this.thumbnails);
      thumbnailsBar.add(AtPreviewPane.this.watermarkButton);
      
      browseBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Browse"));
      browseBar.setFloatable(false);
      browseBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,SystemColor.control.darker()));
      browseBar.add(next);
      browseBar.add(previous);

      pageBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Page"));
      pageBar.setFloatable(false);
      pageBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,SystemColor.control.darker()));
      pageBar.add(pageField);
      pageBar.add(go);

      printBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Print"));
      printBar.setFloatable(false);
      printBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,SystemColor.control.darker()));
      printBar.add(printField);
      printBar.add(print);
      printBar.add(pdf);
      printBar.add(png);
      printBar.add(jpeg);

      zoomBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Zoom"));
      zoomBar.setFloatable(false);
      zoomBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,SystemColor.control.darker()));
      zoomBar.add(AtPreviewPane.this.zoomout);
      zoomBar.add(AtPreviewPane.this.zoomin);
      zoomBar.add(percentCombo);
      zoomBar.add(fullScreen);

      // Two panels sit side by side: the button bars with help, and then the "page x of y"
      // display.
      this.setLayout(new FlowLayout(FlowLayout.LEADING,2,0));

      AtInsetsPanel tmpPanel = new AtInsetsPanel(new FlowLayout(FlowLayout.LEADING,0,0));
      tmpPanel.setInsets(new Insets(5,3,0,3));
      tmpPanel.add(thumbnailsBar);
      tmpPanel.add(browseBar);
      tmpPanel.add(pageBar);
      tmpPanel.add(printBar);
      tmpPanel.add(zoomBar);
      tmpPanel.add(help);
      // The assignment sets toolbarPane inside the add call, so the field refers to the panel that
      // was added.
      this.add(toolbarPane = tmpPanel);

      pageNumberPane = new AtInsetsPanel(new FlowLayout(FlowLayout.LEADING,3,0));
      pageNumberPane.setInsets(new Insets(3,3,0,3));
      pageNumberPane.add(pageNo);
      
      String pageOf = AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF");
      JLabel pageText = new JLabel(" " + pageOf + " ", JLabel.LEADING);
      pageNumberPane.add(pageText);
      pageNumberPane.add(totalPages);
      this.add(AtPreviewPane.this.pageNumberPane);
      
    }

    /**
     * Steps, in order: select the combo entry with its listener detached, set the zoom buttons,
     * optionally repaginate and move the watermarks across, reopen lastViewedPage or the first
     * page, update the labels and the print range, then rebuild the thumbnails.
     */
    void resetControls(double perc, boolean reloadPages)
    {
      // show control infor from last preview session
      AtDebug.debug("resetPreviewControls() zoom=" + perc);
      int index = -1;
      // Detaching first keeps setSelectedIndex from firing PercentComboListener, which would call
      // this method again.
      percentCombo.removeActionListener(percentComboListener);

      try{
        // perc is truncated to an int before the lookup; the selection must still happen when perc
        // is not one of the listed values, which is why the nearest entry is chosen. A failure is
        // only logged, and the listener is attached again below in either case.
        index = indexForPercent((int)perc);
        percentCombo.setSelectedIndex(index);
      }catch(Throwable t){
        AtDebug.debug(t);
      }

      percentCombo.addActionListener(percentComboListener);
      updateZoomButtons(index);

      if (reloadPages && printerClass != null) {
        // repaginate
        boolean fitToWidth = false;

        // The fit-to-width setting is turned off only for this getPageable call and then restored,
        // so the printer keeps its own setting after the zoom.
        if(printerClass != null && printerClass instanceof AtTablePrinter){
          fitToWidth = ((AtTablePrinter)printerClass).isFitToPageWidth();
          ((AtTablePrinter)printerClass).setFitToPageWidth(false);
        }

        Pageable pgList = printerClass.getPageable(printerClass.getPrintObject(), printerClass.getPageNumberLocation());

        if(printerClass instanceof AtTablePrinter){
        ((AtTablePrinter)printerClass).setFitToPageWidth(fitToWidth);
        }

        // Repagination creates new page objects, so each takes the watermark and its enabled flag
        // from the old page of the same number, or they would be lost after every zoom.
        AtAbstractPage[] pgs = new AtAbstractPage[pgList.getNumberOfPages()];
        // When repagination yields more pages than before, the extra ones keep their default
        // watermark state; when it yields fewer, the watermarks of the pages past the new count
        // are not carried over.
        for (int i = 0; i < pgList.getNumberOfPages(); i++) {
          pgs[i] = (AtAbstractPage)pgList.getPrintable(i);
          if (i < getPageCount()) {
            pgs[i].setWatermark(pages[i].getWatermark());
            pgs[i].setDrawWatermark(pages[i].isDrawWatermark());
          }
        }

        // Any array obtained earlier through getPages still holds the old pages.
        pages = pgs;
      }

      // Example: lastViewedPage 7 (page 8) with only 5 pages after repagination gives 5 >= 8,
      // which is false, so the first page is shown. With no pages at all, showFirst returns
      // without changing anything.
      if(getPageCount() >= (lastViewedPage + 1)){
         showPageIndex(lastViewedPage);
      }else{
         showFirst();
      }

      pageNo.setText(String.valueOf(currPageIndex + 1));
      totalPages.setText(String.valueOf(getPageCount()));
      
      String firstPageDash = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ONE_DASH");
      printField.setText(firstPageDash + getPageCount());

      // for now show and select thumbnail.
      if(thumbnailsView != null){
        thumbnailsView.refreshThumbnails();
        thumbnailsView.selectThumbnail(getDisplayedPageIndex());
      }
    }

    
    /**
     * Returns the index of the entry closest to pc, whether the list is ascending or descending.
     * Example with the default descending list: 110 lies between 125 and 100, and since 110 is not
     * above 125 - 12.5 = 112.5, index 16 (100%) is returned; 120 returns index 15 (125%).
     */
    int indexForPercent(int pc)
    {
      int value = -1;
      
      if(AtPreviewPane.this.percentValues != null){
        value = AtPreviewPane.this.percentValues.length - 1;
      }
      
      for(int i=0;AtPreviewPane.this.percentValues != null && i < AtPreviewPane.this.percentValues.length;i++){
        double curr = percentValues[i].getValue();
        double next = -1;
        if((i+1) <= (percentValues.length - 1)){
          next = percentValues[i+1].getValue();
        }

        // Ascending pair: values in the lower half of the gap map to i, the rest to i+1.
        if(next > curr){
          if(pc <= next && pc >= curr){
            if(pc >= curr && pc < (curr + ((next-curr)/2))){
              if(i > value){
                return value;
              }else{
                return i;
              }
            }else{
              if((i+1) > value){
                return value;
              }else{
                return (i+1);
              }
            }
          }
        }else if(next < curr){
          // Descending pair: values in the upper half of the gap map to i, the rest to i+1. An
          // exact match with next, such as 100, also lands on i+1.
          if(pc >= next && pc <= curr){
            if(pc <= curr && pc > (curr - ((curr - next)/2))){
              if(i > value){
                return value;
              }else{
                return i;
              }
            }
            else{
              // On the last entry, next is the sentinel -1, so i+1 would be past the end and is
              // clamped. Example: pc 10 at i = 19 (25%) fails 10 > 25 - 13, so it gets 20, clamped
              // to 19.
              if((i+1) > value){
                return value;
              }else{
                return (i+1);
              }
            }
          }
        }
      }

      // Reached only when no neighbouring pair brackets pc; the last index is then returned.
      int len = AtPreviewPane.this.percentValues.length - 1;
      if(len < 0){
        len = 0;
      }

      return len;
    }

    /**
     * Relies on the descending order of createPercentZoomComboValues: at index 0 (500%) zoom in is
     * disabled, and at the last index (25%) zoom out is disabled.
     */
    private void updateZoomButtons(int index)
    {
      if (index == percentValues.length-1) {
        zoomin.setEnabled(true);
        zoomout.setEnabled(false);
      } else if (index == 0) {
        zoomin.setEnabled(false);
        zoomout.setEnabled(true);
      } else {
        zoomin.setEnabled(true);
        zoomout.setEnabled(true);
      }
    }

    /**
     * Each button carries its command string as its action command, so the dispatcher can tell the
     * buttons apart.
     */
    AtImageCellWidget createButton(String actionCmd, ImageIcon image, ActionListener listener){
      AtImageCellWidget button = new AtImageCellWidget(image);
      button.setActionCommand(actionCmd);
      button.setFocusEnabled(true);
      button.setFont(this.getFont());
      button.addActionListener(listener);
      return button;
    }

    /**
     * Duplicates are ignored, so adding the same listener twice does not make it run twice per
     * event.
     */
    void addListener(ActionListener listener){
      if(!listeners.contains(listener)){
        listeners.add(listener);
      }
    }

    void removeListener(ActionListener listener){
      listeners.remove(listener);
    }

    /**
     * Listeners are called synchronously in the order they were added, on the thread that fired
     * the button's event.
     */
    protected void fireAction(ActionEvent e){
      for(int i=0; i < listeners.size(); i++){
        ActionListener l = (ActionListener)listeners.get(i);
        l.actionPerformed(e);
      }
    }

    void setPageNumber(int no)
    {
      pageNo.setText(String.valueOf(no + 1));
    }

    void setTotalPages(int totalNo)
    {
      totalPages.setText(String.valueOf(totalNo));
    }

    void setPrintRange(String r)
    {
      printField.setText(r);
    }

    String getPrintRange()
    {
      return printField.getText();
    }

    int getGotoPage(){
      // An empty field means the displayed page, as a one-based number; otherwise the text is
      // parsed, and parse errors reach the caller.
      return pageField.getText().isEmpty() ? currPageIndex + 1 : Integer.parseInt(pageField.getText());
    }

    void setGotoPage(int index){
      pageField.setText(String.valueOf(index));
    }

    AtImageCellWidget getNextButton()
    {
      return next;
    }

    AtImageCellWidget getPreviousButton()
    {
      return previous;
    }

    AtImageCellWidget getGoButton()
    {
      return go;
    }
    
    JTextField getPageField(){
      return pageField;
    }
    
    /**
     * A veto returns before anything is zoomed, but the combo already shows the newly selected
     * entry at that point.
     */
    class PercentComboListener implements ActionListener {
      int selectedIndex = -1;
      public void actionPerformed(ActionEvent a) {
        try{
          dispatchReportAction(a);
        }catch(AtUserActionVetoException ex){
          AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
          return;
        }

        Component cWin = AtComponentUtil.getWindowForComponent(AtPreviewPane.this);
        if(cWin == null){
          cWin = AtPreviewPane.this;
        }

        cWin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Saved so that the repaginated view reopens the same page number.
        lastViewedPage = currPageIndex;
        this.selectedIndex = percentCombo.getSelectedIndex();
        KeyValueObject percentEntry = percentValues[selectedIndex];
        if (printerClass != null) {
          double perc = percentEntry.getValue();
          printerClass.setZoomPercent(perc);
          // resetControls is given the value read back from the printer rather than the entry's
          // own value.
          double zoom = printerClass.getZoomPercent();
          resetControls(zoom, true);
        }
        cWin.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }
  
  /**
   * Holds the page output handling: printing, PDF and image export and page navigation.
   */
  class ExportActions implements Serializable
  {
    /**
     * One handler per pane, so the lazily built file chooser is shared by every PDF export.
     */
    OutputHandler outputHandler = new OutputHandler();

    /**
     * Helper class for all i/o actions
     */
    class OutputHandler implements Serializable {
      /**
       * Selectors for saveImages; any other value writes no file.
       */
      private static final int PNG_FORMAT = 1;
      private static final int JPEG_FORMAT = 2;
      
      // created on first use and reused afterwards
      AtFileChooser fileChooser = null;
      
      /**
       * Flow: a modal setup dialog asks for a file name and one of three output modes, and the
       * pages for that mode are then written as PNG. When no window is found, the dialog is built
       * without an owner and with false as its last argument.
       */
      void savePngWithDialog(){  
         String title = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_CREATE_PNG_OUTPUT");
         String defaultExtension = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PNG_EXTENSION");
         String filterDescription = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PNG_FILES");
         
         Window cWin = AtComponentUtil.getWindowForComponent(AtPreviewPane.this);
       
         ImageOutputSetupDialog dialog = null;
         if(cWin instanceof Dialog){
            dialog = new ImageOutputSetupDialog((Dialog)cWin, title, defaultExtension, filterDescription, true);
         }else if(cWin instanceof Frame){
            dialog = new ImageOutputSetupDialog((Frame)cWin, title, defaultExtension, filterDescription, true);
         }else{
            dialog = new ImageOutputSetupDialog((Dialog)null, title, defaultExtension, filterDescription, false);
         }
       
         dialog.pack();
         AtComponentUtil.centerOnContainer(cWin, dialog);
         dialog.setVisible(true);
         
         if(!dialog.isOkPressed()){
           dialog.dispose();
           return;
         }
       
         String filePath = dialog.getFileName();
         int mode = dialog.getOuputMode();
         
         // 100: displayed page, 101: selected pages, 102: all pages
         if(mode == 100){
         
           try{
            // The single displayed page is written to exactly the chosen path. The multi-page
            // modes write numbered files instead.
            AtImageFactory.saveAsPNG(getDisplayedPage(), filePath);
           }catch(Throwable t){
             AtDebug.debug(t);
           }
         
         }else if(mode == 101){
           Vector selectedPageNos = this.parsePageSelection();
           Vector selectedPages = new Vector();
           for(int i=0;selectedPageNos != null && i<selectedPageNos.size();i++){
             int pageNo = ((Integer)selectedPageNos.get(i)).intValue();
             // parsePageSelection already drops numbers outside the page range. When it returns
             // null for illegal characters, this loop does not run and saveImages writes nothing.
             if(pageNo > AtPreviewPane.this.pages.length || pageNo <= 0){
               continue;
             }
           
             selectedPages.add(AtPreviewPane.this.pages[pageNo-1]);
           }
         
            // Example with "/" as separator: "/tmp/report.png" gives base "report", directory
            // "/tmp" and extension "png", so two pages are written as /tmp/report1.png and
            // /tmp/report2.png.
            String baseFileName = getFileBaseName(filePath);
            String directory = getDirectoryPath(filePath);
            String extension = getFileExtension(filePath);
            if(extension == null){
              extension = defaultExtension;
           }
           
           saveImages(selectedPages, directory, baseFileName, extension, PNG_FORMAT);
         
         }else if(mode == 102){
           Vector selectedPages = new Vector();
           for(int i=0; AtPreviewPane.this.pages != null && i < AtPreviewPane.this.pages.length;i++){
             selectedPages.add(AtPreviewPane.this.pages[i]);
           }
         
           String baseFileName = getFileBaseName(filePath);
           String directory = getDirectoryPath(filePath);
           String extension = getFileExtension(filePath);
           if(extension == null){
             extension = defaultExtension;
           }
           
           saveImages(selectedPages, directory, baseFileName, extension, PNG_FORMAT);
         }
      }
      
      
      /**
       * Same flow as the PNG export, except that a missing window falls back to the pane itself
       * before the dialog owner is chosen.
       */
      void saveJpegWithDialog(){
         String title = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_CREATE_JPEG_OUTPUT");
         String defaultExtension = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_JPEG_EXTENSION");
         String filterDescription = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_JPEG_FILES");
         
         Container cWin = AtComponentUtil.getWindowForComponent(AtPreviewPane.this);
         if (cWin == null) {
           cWin = AtPreviewPane.this;
         }
         
         ImageOutputSetupDialog dialog = null;
         if(cWin instanceof Dialog){
            dialog = new ImageOutputSetupDialog((Dialog)cWin, title, defaultExtension, filterDescription, true);
         }else if(cWin instanceof Frame){
            dialog = new ImageOutputSetupDialog((Frame)cWin, title, defaultExtension, filterDescription, true);
         }else{
            dialog = new ImageOutputSetupDialog((Dialog)null, title, defaultExtension, filterDescription, false);
         }
       
         dialog.pack();
         AtComponentUtil.centerOnContainer(cWin, dialog);
         dialog.setVisible(true);
         
         if(!dialog.isOkPressed()){
           dialog.dispose();
           return;
         }
       
         String filePath = dialog.getFileName();
         int mode = dialog.getOuputMode();
         
         // 100: displayed page, 101: selected pages, 102: all pages
         if(mode == 100){
         
           try{
              AtImageFactory.saveAsJPEG(getDisplayedPage(), filePath, 1.0f);
           }catch(Throwable t){
             AtDebug.debug(t);
           }
         
         }else if(mode == 101){
           Vector selectedPageNos = this.parsePageSelection();
           Vector selectedPages = new Vector();
           for(int i=0;selectedPageNos != null && i<selectedPageNos.size();i++){
             int pageNo = ((Integer)selectedPageNos.get(i)).intValue();
             if(pageNo > AtPreviewPane.this.pages.length || pageNo <= 0){
               continue;
             }
           
             selectedPages.add(AtPreviewPane.this.pages[pageNo-1]);
           }
         
           String baseFileName = getFileBaseName(filePath);
           String directory = getDirectoryPath(filePath);
           String extension = getFileExtension(filePath);
           
           if(extension == null){
             extension = defaultExtension;
           }
           
           saveImages(selectedPages, directory, baseFileName, extension, JPEG_FORMAT);
         
         }else if(mode == 102){
           Vector selectedPages = new Vector();
           for(int i=0; AtPreviewPane.this.pages != null && i < AtPreviewPane.this.pages.length;i++){
             selectedPages.add(AtPreviewPane.this.pages[i]);
           }
         
           String baseFileName = getFileBaseName(filePath);
           String directory = getDirectoryPath(filePath);
           String extension = getFileExtension(filePath);
           if(extension == null){
             extension = defaultExtension;
           }
           
           saveImages(selectedPages, directory, baseFileName, extension, JPEG_FORMAT);
         }
      }
      
      /**
       * Takes the text between the last separator and the last dot. With no dot, or with the dot
       * only in a directory name such as "/a.b/report", substring is given an end before its start
       * and throws, and "smartjprint" is returned.
       */
      String getFileBaseName(String filePath){
        try{
        String dirSep = System.getProperty("file.separator");
        int index = filePath.lastIndexOf('.');
        int fsIndex = filePath.lastIndexOf(dirSep);
        return filePath.substring(fsIndex + 1, index);
        }catch(Throwable t){
          return "smartjprint";
        }
      }
      
      /**
       * Returns everything after the last dot. Example: "out.png" gives "png". With no dot in the
       * file name, null is returned, so the caller uses its default extension.
       */
      String getFileExtension(String filePath){
        try{
          int index = filePath.lastIndexOf('.');
          // Also catches a dot that belongs to a directory: for "/a.b/report" the dot at index 2
          // is not after the separator at index 4, so null is returned.
          if(index <= filePath.lastIndexOf(System.getProperty("file.separator"))){
            return null;
          }
          return filePath.substring(index + 1);
        }catch(Throwable t){
          return null;
        }
      }
      
      /**
       * Everything before the last separator. Without a separator, substring(0, -1) throws and ""
       * is returned.
       */
      String getDirectoryPath(String filePath){
        try{
         String dirSep = System.getProperty("file.separator");
         int index = filePath.lastIndexOf(dirSep);
         return filePath.substring(0, index);
        }catch(Throwable t){
          return "";
        }
      }
      
      /**
       * Files are numbered from 1 in list order, not by page number, so exporting pages 3 and 5
       * writes base1 and base2. One try block wraps the whole loop, so the first failure stops
       * every later page.
       */
      void saveImages(Vector pages, String directory, String baseFileName, String extension, int imageFormat){
         AtAbstractPage[] apage = new AtAbstractPage[pages.size()];
         for(int i=0; pages != null && i < pages.size();i++){
           apage[i] = (AtAbstractPage)pages.get(i);
         }
         
         String dirSep = System.getProperty("file.separator");
         
         try{
          for(int i=0; apage != null && i < apage.length;i++){
            // Joins the parts as directory, separator, base name, running number, dot, extension.
            String fullPath = directory + dirSep + baseFileName + (i+1) + "." + extension;
            if(imageFormat == JPEG_FORMAT){
              AtImageFactory.saveAsJPEG(apage[i], fullPath, 1.0f);
            }else if(imageFormat == PNG_FORMAT){
              AtImageFactory.saveAsPNG(apage[i], fullPath);
            }
          }
         }catch(Throwable t){
           t.printStackTrace();
           AtDebug.debug(t);
         }
      }

      /**
       * Reads the page range before opening the output file, so an invalid range opens no file.
       */
      void savePdf(ActionEvent e, Component cWin)
      {
        AtDebug.debug("Save As PDF file...");
        String extension = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF");
        String filterDescription = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF_FILES");

        // null means the range had illegal characters and an error has already been shown. Unlike
        // printing, ",," and "--" are not rejected here: "1,,3" simply becomes pages 1 and 3.
        Vector pageNos = parsePageSelection();
        if (pageNos == null) {
          return; //invalid page selection
        }

        if (pageNos != null && pageNos.size() >= 1) {
          for (int i = 0; i < pageNos.size(); i++) {
            AtDebug.debug("will print page: " + pageNos.get(i));
          }
        } else {
          String message = AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG");
          String title = AtCommonResource.MESSAGE_RESOURCE.getText("Error");
          JOptionPane.showMessageDialog(null,
          message, title, JOptionPane.ERROR_MESSAGE);
          return;
        }

        // pop dialog to get stream
        OutputStream out = AtPreviewPane.this.exportActions.outputHandler.chooseOutputStream(cWin, extension, filterDescription);
        if (out == null) {
          return;
        }

        Book book = new Book();
        PageFormat pf = null;
        // Only valid one-based numbers get through parsePageSelection, so this bound check skips
        // nothing in practice; duplicates are appended again.
        for (int i = 0; i < pageNos.size(); i++) {
          int selectedPage = ((Integer)pageNos.get(i)).intValue();
          if (selectedPage > AtPreviewPane.this.pages.length || selectedPage <= 0) {
            continue;
          }
          AtAbstractPage page = AtPreviewPane.this.pages[selectedPage-1];
          pf = page.getPageFormat();
          book.append(page, pf);
        }
        
        try{
          AtPreviewPane.this.pdfPrinter.applyAntialiasing(isAntiAliased());
          AtPreviewPane.this.pdfPrinter.printPageable(out, book, pf);
        }catch(Throwable t){
          AtDebug.debug(t);
        }
        AtDebug.debug("PDF document is produced for viewing.");
      }
      
      /**
       * Turns the one-based entry into an index and clamps it. Example: entry 0 becomes 0, and
       * entry 99 with 10 pages becomes 9. The field holds digits; getGotoPage parses it with
       * Integer.parseInt, and reads an empty field as the displayed page.
       */
      void gotoPage(ActionEvent e)
      {
        // The field holds a one-based number, so one is subtracted to get an index. pages must be
        // non-null, because its length is read in the log line below.
        int index = AtPreviewPane.this.toolbar.getGotoPage() - 1;

        AtDebug.debug("page index to show: " + index +", pages.length="+AtPreviewPane.this.pages.length);

        if(index >= AtPreviewPane.this.pages.length){
          index = AtPreviewPane.this.pages.length - 1;
          // This writes the zero-based index, but showPageIndex calls show(), which rewrites the
          // field with the one-based number: with 10 pages and entry 99, the field ends up showing
          // "10".
          AtPreviewPane.this.toolbar.setGotoPage(index);
        }else if(index < 0){
          index = 0;
        }
        
        showPageIndex(index);
        thumbnailsView.selectThumbnail(getDisplayedPageIndex());
      }
      
      /**
       * Parses the print range into one-based page numbers, in the order written. Characters other
       * than digits, commas, dashes and spaces give an error dialog and null. Duplicates are kept
       * ("1,1" gives [1, 1]). Numbers outside 1..pages.length are dropped, and a token of dashes
       * alone ("-") gives none. Example: "1-3,5" with 4 pages gives [1, 2, 3]. An empty result
       * means that nothing valid was selected.
       */
      Vector parsePageSelection()
      {
        String printRange = AtPreviewPane.this.toolbar.getPrintRange();
        boolean hasChar = containsIllegalChars(printRange);
        if (hasChar) {
          String message = AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS");
          String title = AtCommonResource.MESSAGE_RESOURCE.getText("Error");
          JOptionPane.showMessageDialog(null,
          message,
          title, JOptionPane.ERROR_MESSAGE);
          return null;
        }

        // Tokenizing uses the text with spaces removed, while the illegal-character test above ran
        // on the raw text.
        String pageRange = getPageRangeText();
        Vector pageNumbers = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(pageRange, ",");
        while (tokenizer.hasMoreTokens()) {
          String token = tokenizer.nextToken();
          if (isRangeSpec(token)) {
            Vector expandedRange = expandRange(token);
            pageNumbers.addAll(expandedRange);
          } else if (!token.replace("-", "").isEmpty()) {
            int page = Integer.parseInt(token.replace("-", ""));
            pageNumbers.add(new Integer(page));
          }
        }


        int start = 1;
        // pages must be non-null, because its length is the upper bound of the kept range.
        int end = AtPreviewPane.this.pages.length;
        Vector returnVal = new Vector();
        for (int i = 0; i < pageNumbers.size(); i++) {
          Integer selected = (Integer)pageNumbers.get(i);
          if (selected.intValue() < start || selected.intValue() > end) {
            //ignore for now.
          } else {
            returnVal.add(selected);
          }
        }
        return returnVal;
      }
      
      /**
       * Flow: check the range format, parse the pages, build a Book, find the print services for
       * printable documents that match the printer's attributes, and let the user pick a printer,
       * the copies and the job name. The chosen copies and job name are then stored back on the
       * printer.
       */
      void printSelectedPages(ActionEvent e)
      {
        boolean validPageRange = validatePageRange();
        if (!validPageRange) {
          return;
        }

        Vector pageNos = parsePageSelection();
        if (pageNos == null) {
          return; //invalid page selection
        }

        if (pageNos != null && pageNos.size() >= 1) {
          for (int i = 0; i < pageNos.size(); i++) {
            AtDebug.debug("will print page: " + pageNos.get(i));
          }
        } else {
          String message = AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG");
          String title = AtCommonResource.MESSAGE_RESOURCE.getText("Error");
          JOptionPane.showMessageDialog(null,
          message,
          title, JOptionPane.ERROR_MESSAGE);
          return;
        }

        Book book = new Book();

        for (int i = 0; i < pageNos.size(); i++) {
          int selectedPage = ((Integer)pageNos.get(i)).intValue();
          if (selectedPage > AtPreviewPane.this.pages.length || selectedPage <= 0) {
            //ignore for now..
            continue;
          }
          AtAbstractPage page = AtPreviewPane.this.pages[selectedPage-1];
          PageFormat pf = page.getPageFormat();
          book.append(page, pf);
        }

        // grab printer
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        // Without a printer the lookup uses an empty attribute set; otherwise it uses the
        // printer's own set in its place.
        PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
        if (AtPreviewPane.this.printerClass != null) {
          attrs = AtPreviewPane.this.printerClass.getPrintRequestAttributeSet();
        }

        // When no service matches, an information message is shown and nothing is printed.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, attrs);
        if (services != null && services.length > 0) {
          Window cWin = AtComponentUtil.getWindowForComponent(AtPreviewPane.this);
          AtPrinterSelectionFrame psf = null;
          String title = AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS");
          String jobName = getJobName();
          int copies = 1;
          if(AtPreviewPane.this.printerClass != null){
            jobName = AtPreviewPane.this.printerClass.getJobName();
            copies = AtPreviewPane.this.printerClass.getCopies();
          }
          
          if(cWin instanceof Dialog){
            psf = new AtPrinterSelectionFrame((Dialog)cWin, title, jobName, copies);
          }else if(cWin instanceof Frame){
            psf = new AtPrinterSelectionFrame((Frame)cWin, title, jobName, copies);
          }else{
            psf = new AtPrinterSelectionFrame((Dialog)null, title, jobName, copies);
          }
          
          AtDebug.debug("showing print service");
          PrintService selectedPrinterService = null;
          if(AtPreviewPane.this.printerClass != null){
            selectedPrinterService = AtPreviewPane.this.printerClass.getPrintService();
          }
          
          // The selection frame preselects the printer's last service, or else the system default.
          if(selectedPrinterService == null){
            selectedPrinterService = PrintServiceLookup.lookupDefaultPrintService();
          }
          
          AtComponentUtil.centerOnContainer(cWin, psf);
          boolean confirmed = psf.showPrintServicesDialog(services, selectedPrinterService);
          if(!confirmed){
            psf.dispose();
            return;
          }else{
            PrinterJob job = PrinterJob.getPrinterJob();
            try{
              // Here the copies are set on the job instead of repeating pages in the Book, as
              // printPages does.
              job.setPageable(book);
              job.setCopies(psf.getCopies());
              job.setJobName(psf.getJobName());
              job.setPrintService(psf.getSelectedService());
              
              if(AtPreviewPane.this.printerClass != null){
                 // Storing the choices on the printer makes the next call to this method offer the
                 // same job name and number of copies.
                 AtPreviewPane.this.printerClass.setCopies(psf.getCopies());
                 AtPreviewPane.this.printerClass.setJobName(psf.getJobName());
              }
              
            }catch(Throwable t){
              String msg = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG");
              JOptionPane.showMessageDialog(null,
              msg,
              AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
              JOptionPane.ERROR_MESSAGE);
              return;
            }
            
            try{
              AtDebug.debug("Printing...pages in book: " + book.getNumberOfPages());
              job.print();
            }catch(Throwable ex){
              JOptionPane.showMessageDialog(null,
                  AtCommonResource.MESSAGE_RESOURCE.getText(""),
                  AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                  JOptionPane.ERROR_MESSAGE);
               return;
            }
          }
        } else {
          JOptionPane.showMessageDialog(null,
          AtCommonResource.MESSAGE_RESOURCE.getText("NO_SERVICE_MSG"),
          AtCommonResource.MESSAGE_RESOURCE.getText("Information"),
          JOptionPane.INFORMATION_MESSAGE);
          return;
        }
      }

      /**
       * Returns a PrintStream over a newly opened file, or null when the user cancels, declines to
       * overwrite, or the file cannot be opened. Closing the stream is up to the caller.
       */
      OutputStream chooseOutputStream(Component cWin, String extension, String filterDescription)
      {
        // The extension is both the filter and the appended suffix. The chooser
        // is built once, so its filter and start directory come from the first call.
        String[] extensions = {extension};
        String dialogTitle = AtCommonResource.MESSAGE_RESOURCE.getText("SELECT_OR_ENTER_A_FILE_NAME");
        String approveButtonText = AtCommonResource.MESSAGE_RESOURCE.getText("SELECT");
        char approveButtonMnemonic = AtCommonResource.MESSAGE_RESOURCE.getMnemonic("SELECT");
        String approveButtonToolTipText = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_A_FILE");
        String home = ".";
        try {
          // System.getProperty can throw a SecurityException; in that case the start directory
          // stays ".".
          home = System.getProperty("user.home");
        } catch (Throwable ex) {
          AtDebug.debug(ex);
        }

        if (fileChooser == null) {
          File defaultDirectory = new File(home);
          
          fileChooser = new AtFileChooser(defaultDirectory, dialogTitle, approveButtonText, approveButtonMnemonic, approveButtonToolTipText, extensions, filterDescription, false);
        }

        File file = fileChooser.showDialog(JFileChooser.SAVE_DIALOG, cWin);
        if (file == null) {
          return null;
        }

        String fn = file.toString();
        AtDebug.debug("Selected file's absolute path name: " + file.getAbsolutePath());
        AtDebug.debug("Filename before adding extension: " + fn);

        // The extension is appended only when the file name does not contain its text anywhere. A
        // name that contains it, even somewhere other than at the end, is kept unchanged.
        if (fn != null && file.getName().lastIndexOf(extensions[0]) < 0) {
          fn = fn + "." + extensions[0];
          AtDebug.debug("filename after adding extension: " + fn);
        }

        file = new File(fn);
        
        // ask about overwriting..
        String fileNameText = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
        String alreadyExistsText = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
        String overwriteQuestion = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
        String confirmTitle = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");

        // An existing file needs an explicit Yes; any other answer, including closing the prompt,
        // returns null.
        if (file.exists()) {
          String msg = fileNameText + " \"" + file.getAbsolutePath() + "\" " + alreadyExistsText + "\n\n" + overwriteQuestion;
          int val = JOptionPane.showConfirmDialog(cWin, msg,
          confirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

          if (val != JOptionPane.YES_OPTION) {
            return null;
          }
        }

        String couldNotSaveText = AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_SAVE_INTO");
        String enterValidNameText = AtCommonResource.MESSAGE_RESOURCE.getText("ENTER_A_VALID_FILENAME");
        String errorTitle = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_CREATION_ERROR");

        FileOutputStream fs = null;
        try {
          // Opening the stream creates or truncates the file. A failure is shown with the
          // exception message, and null is returned.
          fs = new FileOutputStream(file);
        } catch (Throwable ex) {
          String exMsg = ex.getMessage();
          String sb = couldNotSaveText + " \"" + file.getAbsoluteFile() + "\"" + ".\n\n" + exMsg + "\n\n";
          String msg = sb + enterValidNameText + "\n\n";
          JOptionPane.showMessageDialog(cWin, msg, errorTitle, JOptionPane.ERROR_MESSAGE);
          return null;
        }

        return new PrintStream(fs);
      }
    }
  }
}
