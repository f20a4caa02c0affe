package com.selnorio.print;
import com.selnorio.common.KeyValueObject;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtMouseWheelScrollListener;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This class extends javax.swing.JPanel and provides a Swing based TIFF preview pane. The pages of a TIFF
 * document are shown in a scrollable page view, with thumbnails of all pages on the left side.
 * The preview provides page navigation, zoom, rotate and print toolbars.
 */

public class AtTiffViewPane extends JPanel {

 /** Key under which the last opened directory is stored in the user preferences file */
 private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";
 /** The printer of the current document */
 private AtTiffPrinter printer;
 /** The pages of the current document */
 private AtTiffPage[] pages;
 /** The page index of the currently viewed page in View port */
 private int currentPageIndex = 0;
 /** Count of pages in the documents */
 private int pageCount;
 /** The navigation panel shown at the top of the toolbar panel */
 private NavigationPanel navigationPanel;

 private Container container;
 private JLabel infoLabel;

 /** Page number field */
 protected JLabel pageNo;

 // boolean to indicate if thumbnails pane is visible.
 private boolean thumbnailsVisible = true;

 /** The view that shows the current page */
 protected PageView pageView;
 /** The scroll pane holding the "PageView" */
 protected JScrollPane pageScroller;
 /** Component used to display thumbnail views */
 protected ThumbnailsView thumbnailsView;
 /** The split pane holding the left tab and the page view */
 protected JSplitPane splitPane;
 /** The scroll pane holding the thumbnails view */
 protected JScrollPane thumbnailsScroller;
 /** The initial divider location of the split pane. Initial value would be 110.
  *
  */
 protected int splitLocation = 110;
 /** Default size of the Panel. The size would be 780 X 500 default */
 protected Dimension size = new Dimension(780, 500);
 /** The combo that has the entire list of history files */
 protected LocationCombo locationCombo;
 /** Status bar control placing the status bar at the bottom of dialog box */
 protected StatusBarControl statusBar;
 /** The tabbed pane on the left side holding the thumbnails */
 protected JTabbedPane leftTab = new JTabbedPane(JTabbedPane.TOP);
 /** Flag determines of the User Preferences is selected.If true, the preferences is restored.(Defaults
  * to true)
  */
 protected boolean restoreUserPreferences = true;
 /** The next menu option used to move to next page of document */
 protected JMenuItem nextMenuItem;
 /** The previous menu item option used to move to previous page of document */
 protected JMenuItem previousMenuItem;
 /** The toolbar holding the zoom buttons at top of pane */
 protected JToolBar zoomBar;
 /** The toolbar holding the page buttons on the pane */
 protected JToolBar pageBar;
 /** The toolbar holding the print button on the pane */
 protected JToolBar printBar;
 /** The toolbar holding the rotate button on the pane */
 protected JToolBar rotateBar;
 /** The combo box used to select the different values of zoom percentage */
 protected JComboBox percentCombo;
 /** The array of values the combo box is composed of */
 protected KeyValueObject[] percentValues;

 private Hashtable buttonsByCommand = new Hashtable();
 private Hashtable imageCache = new Hashtable();
 private boolean navigationCreated = false;
 private JPanel toolbarPanel;

 boolean pageViewCreated = false;
 private Cursor defaultCursor = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
 private Cursor closedHandCursor = createCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
 private Cursor defaultCursor2 = createCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);

 private boolean fullScreenMode = false;
 /** This flag indicates whether the components have been initialized */
 private boolean componentListenerAdded = false;
 private DefaultComboBoxModel locationModel = new DefaultComboBoxModel();
 private Rectangle lastBounds = null;
 private Boolean bookmarkLoaded = null;
 private String currentTitle;
 boolean isActionListenerAdded = false;
 protected Vector tiffActionListeners = new Vector();

 /** The default page number. */
 private static final int DEFAULT_PAGE_NUMBER = 1;

 private File currentFile;
 private int inputType = 1;
 private TiffFileChooser tiffChooser = null;
 private String[] tiffFilters = new String[]{ AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_FILTER") };
 private String[] pdfFilters = new String[]{ AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER") };

 private String lastDirectory = null;

 private AtTiffViewPane parentPane = this;

 protected int thumbnailX = 10;
 protected int thumbnailY = 10;
 protected int thumbnailMargin = 5;
 protected int thumbnailWidth = 60;
 protected int thumbnailHeight = 70;
 protected Font thumbnailPageNoFont = new Font("Helvetica", Font.PLAIN, 10);
 protected Color thumbnailSelectionBackground = new Color(153, 153, 255);
 private FontMetrics thumbnailFontMetrics = getFontMetrics(thumbnailPageNoFont);

 private class PdfFileChooser extends AtFileChooser {

  public PdfFileChooser(File curDir) {
   super(curDir, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"), pdfFilters, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), false);
  }
  public JFileChooser getFileChooser() { return this.fileChooser; }
 }

 private class TiffFileChooser extends AtFileChooser {

  public TiffFileChooser(File curDir) {
   super(curDir, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"), tiffFilters, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"), false);
  }
  public JFileChooser getFileChooser() { return this.fileChooser; }
 }

 /**
  * Sets the visibility of the zoom toolbar. If it is set to true the Zoom bar will be visible if it is set
  * to false it will not be visible.
  */
 public void setZoomToolbarVisible(boolean flag) {
  this.zoomBar.setVisible(flag);
  this.zoomBar.invalidate();
 }
 /**
  * Sets the visibility of the page toolbar. If it is set to true the Page bar will be visible if it is set
  * to false it will not be visible.
  */
 public void setPageToolbarVisible(boolean flag) {
  this.pageBar.setVisible(flag);
  this.pageBar.invalidate();
 }
 /**
  * Sets the visibility of the print toolbar. If it is set to true the Print bar will be visible if it is set
  * to false it will not be visible.
  */
 public void setPrintToolbarVisible(boolean flag) {
  this.printBar.setVisible(flag);
  this.printBar.revalidate();

 }
 /**
  * Sets the visibility of the rotate toolbar. If it is set to true the Rotate bar will be visible if it is set
  * to false it will not be visible.
  */
 public void setRotateToolbarVisible(boolean flag) {
  this.rotateBar.setVisible(flag);
  this.rotateBar.revalidate();
 }

 /**
  * This method can set the visibility of the combo box holding the zoom percentage combo.
  */
 public void setPercentComboVisible(boolean boo) {
  this.percentCombo.setVisible(boo);
  this.percentCombo.revalidate();
 }

 /**
  * Creates the "AtTiffViewPane".
  * @param boo  whether the user preferences are restored and saved.
  */
 public AtTiffViewPane(boolean boo) {
  this.pageNo = new JLabel(String.valueOf(0), SwingConstants.LEADING);
  this.infoLabel = new JLabel(String.valueOf(0), SwingConstants.LEADING);
  this.restoreUserPreferences = boo;
  this.percentValues = createZoomComboValueList();

  if (boo)
   loadUserPreferences2();

  // This builds the whole UI with zero pages. It runs after loadUserPreferences2, so
  // bookmarkLoaded is already set when initializeComponents applies it.
  this.setDocument(null, null);
  // zoomBar only exists after setDocument has built the navigation, so hiding it must come after
  // that call.
  setZoomToolbarVisible(false);
 }

 protected StatusBarControl createStatusPane() {
  return new StatusBarControl();
 }

 private void setDocument(AtTiffPage[] pages, AtTiffPrinter printer) {

  this.printer = printer;
  this.pages = pages;

  currentPageIndex = 0;

  // On the first call pageView has not been created yet, so this is skipped.
  if (pageView != null)
   pageView.setViewMode(3);

  int count = 0;
  if (pages != null)
   count = pages.length;

  // The order matters. layoutPanes adds toolbarPanel, statusBar and splitPane, so it runs after
  // updatePageCount and createPageView have created them.
  createPageView();
  updatePageCount(count);
  layoutPanes();
  markInitialized();

  attachActionListener();
  initializeComponents();

  // This is checked after initializeComponents, which may have replaced thumbnailsVisible with the
  // loaded preference.
  if (!this.thumbnailsVisible)
   splitPane.setDividerLocation(0);

  if (thumbnailsView != null)
   thumbnailsView.updateThumbnails();

  validate();
  locationCombo.validate();

  // show(0) handles both cases. For an empty or null page array it clears the view and resets the
  // navigation.
  show(0);
 }

 private void updatePageCount(int count) {

  // The navigation panel and toolbar panel are created only once. Later documents only update the
  // range text.
  if (!navigationCreated) {
   navigationPanel = new NavigationPanel(count);

   toolbarPanel = new JPanel(new BorderLayout());

   toolbarPanel.add(navigationPanel, BorderLayout.NORTH);

   navigationCreated = true;

  }
  // The range text starts from zero when there are no pages and from one otherwise, followed by
  // the page count. For example, 5 pages gives the ONE_DASH text plus "5".
  if (count <= 0)
   navigationPanel.setPrintText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO_DASH") + count);
  else
   navigationPanel.setPrintText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH") + count);

 }

 private void createPageView() {

  // The page view, thumbnails and split pane are built once and reused for every later document.
  if (!pageViewCreated) {

   if (statusBar == null)
    statusBar = createStatusPane();

   pageView = new PageView();
   pageView.setFocusable(true);
   pageView.addMouseListener(new MouseAdapter() {

    public void mouseClicked(MouseEvent e) {

     pageView.grabFocus();

     return;
    }

    public void mousePressed(MouseEvent e) {

     // Incorporating the cursor changes within the area upon click and release of mouse

     pageView.setCursor(closedHandCursor);
    }

    public void mouseReleased(MouseEvent e) {

     pageView.setCursor(defaultCursor2);

     return;
    }

    public void mouseExited(MouseEvent e) {

     pageView.setCursor(defaultCursor);

     return;
    }

    public void mouseEntered(MouseEvent e) {

     pageView.setCursor(defaultCursor2);

     return;
    }
   });

   // dragging the page scrolls the view
   pageView.addMouseMotionListener(new MouseMotionListener() {
    Point lastPoint = new Point();

    public void mouseDragged(MouseEvent e) {
     if (lastPoint == null)
      return;

     JScrollBar vbar = pageScroller.getVerticalScrollBar();
     JScrollBar hbar = pageScroller.getHorizontalScrollBar();
     // The drag point is taken in viewport terms by subtracting the current scroll offsets, so
     // moving the scrollbars below does not feed back into the next delta. For example, dragging 5
     // pixels to the right with the horizontal value at 100 sets it to 95.
     Point newPoint = new Point((int) e.getPoint().getX() - hbar.getValue(), (int) e.getPoint().getY() - vbar.getValue());
     // The scrollbars move opposite to the mouse, so the page follows the hand.
     // JScrollBar.setValue clamps values past either end.
     int newHValue = (int) (hbar.getValue() - (newPoint.getX() - lastPoint.getX()));
     int newVValue = (int) (vbar.getValue() - (newPoint.getY() - lastPoint.getY()));

     hbar.setValue(newHValue);
     vbar.setValue(newVValue);

     lastPoint.setLocation(newPoint);
    }

    public void mouseMoved(MouseEvent e) {

     JScrollBar vbar = pageScroller.getVerticalScrollBar();
     JScrollBar hbar = pageScroller.getHorizontalScrollBar();

     // This records the start point in the same viewport terms as mouseDragged, so the first drag
     // event measures from the last plain mouse move.
     lastPoint.setLocation(e.getPoint().getX() - hbar.getValue(), e.getPoint().getY() - vbar.getValue());
     return;
    }

   });

   thumbnailsView = new ThumbnailsView();
   thumbnailsScroller = new JScrollPane(thumbnailsView);
   new AtMouseWheelScrollListener(thumbnailsScroller, 25);

   pageScroller = new JScrollPane(pageView);
   pageView.setAutoscrolls(true);
   pageScroller.setWheelScrollingEnabled(true);
   new AtMouseWheelScrollListener(pageScroller, 25);

   leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), thumbnailsScroller);

   splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftTab, pageScroller);
   splitPane.setDividerSize(3);
   splitPane.setDividerLocation(splitLocation);

   pageViewCreated = true;

  }

 }

 public JMenuBar getMenuBar() {
  return navigationPanel.getMenuBar2();
 }

 public Component getToolbar() {
  return toolbarPanel;
 }

 public void removeToolbar() {
  container.remove(toolbarPanel);
  container.validate();
 }

 public void resetToolbar() {
  container.remove(toolbarPanel);
  container.add(toolbarPanel, BorderLayout.NORTH);
  container.validate();
 }

 private void layoutPanes() {

  // The first call clears this panel and installs the full border layout. Later calls only replace
  // splitPane.
  if (container == null) {

   container = this;

   container.removeAll();
   container.setLayout(new BorderLayout(0, 0));
   container.add(toolbarPanel, BorderLayout.NORTH);

   container.add(statusBar.statusPane, BorderLayout.SOUTH);
   container.add(splitPane, BorderLayout.CENTER);

  }
  // splitPane is removed first so it is added to the center exactly once.
  container.remove(splitPane);
  container.add(splitPane, BorderLayout.CENTER);
  container.validate();

 }

 private Cursor createCursor(ImageIcon cursorIcon) {
  Toolkit tk = Toolkit.getDefaultToolkit();
  // The cursor hotspot sits 10 pixels right of and 10 pixels below the icon's top-left corner.
  java.awt.Point p = new java.awt.Point(10, 10);
  java.awt.Image img = cursorIcon.getImage();
  java.awt.Cursor result = tk.createCustomCursor(img, p, "");
  return result;
 }

 private void markInitialized() {
  if (!fullScreenMode) {
   fullScreenMode = true;
  }
 }

 private void initializeComponents() {

  // The listener and the initial combo selection are installed only once, however many documents
  // are loaded.
  if (componentListenerAdded)
   return;

  setFocusable(true);

  if (bookmarkLoaded != null)
   thumbnailsVisible = bookmarkLoaded.booleanValue();

  addComponentListener(new ComponentAdapter() {

   public void componentResized(ComponentEvent e) {

    // The latest size is kept and returned by getDefaultViewSize.
    size = e.getComponent().getSize();
   }
  });

  // The location combo starts on the PDF_NONE entry.
  locationCombo.setSelectedItem(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"));

  componentListenerAdded = true;

 }

 /**
  * The user preferences are saved to properties file and the current loading is stopped.
  */
 public void destroy() {
  // Preferences are written before loading stops, and only when they were enabled at construction.
  if (this.restoreUserPreferences) {
   this.saveUserPreferences();
  }
  stopCurrentLoading();
 }

 /**
  * get the list of AtTiffPage's from the document been loaded.
  */
 public AtTiffPage[] getPages() {
  return this.pages;
 }

 /**
  * set the list of AtTiffPage's
  */
 public void setPages(AtTiffPage[] newPages) {
  this.pages = newPages;

 }

 /**
  * pageIndex must lie between 0 and pages.length - 1 when pages exist, because it is used as an
  * array index without a check.
  */
 protected void show(int pageIndex) {
  if ((this.pages != null) && (this.pages.length != 0)) {
   AtTiffPage printPage = pages[pageIndex];

   pageView.setPage(printPage);

   // update the toolbar
   if (pageIndex == 0) {
    this.navigationPanel.getPreviousButton().setEnabled(false);
    previousMenuItem.setEnabled(false);
   } else {
    this.navigationPanel.getPreviousButton().setEnabled(true);
    previousMenuItem.setEnabled(true);

   }

   if (pageIndex == pages.length - 1) {
    this.navigationPanel.getNextButton().setEnabled(false);
    nextMenuItem.setEnabled(false);
   } else {
    this.navigationPanel.getNextButton().setEnabled(true);
    nextMenuItem.setEnabled(true);

   }

   currentPageIndex = pageIndex;

   navigationPanel.showPageStatus(pageIndex);
   // The page field shows page numbers starting from 1, while pageIndex starts from 0.
   navigationPanel.getPageField().setText(String.valueOf(pageIndex + 1));

   // The zoom factor is shown as a percentage, so a factor of 1.5 displays as 150.
   navigationPanel.setPercent((pageView.getZoomFactor()) * 100.0, false);
   return;
  }

  // no pages: clear the view and reset the navigation
  pageView.currentPage = null;
  navigationPanel.showPageStatus(-1);
  navigationPanel.setPrintText(String.valueOf(0) + "-" + String.valueOf(0));
  navigationPanel.setPageCount(0);
  navigationPanel.setPageNumber(0);
  pageView.validate();
  pageView.repaint();
 }

 /**
  * Fetch the BufferedImage displayed on the current page
  */
 public BufferedImage getPageAsImage() {
  return pageView.getPageImage();
 }

 /**
  * Invoked when the customer presses the "Page Down" button or Next menu item in the dialog box.This method is
  * used to navigate to the next page in the displayed array of pages.
  */
 public void showNext() {

  // The view advances only if the next index exists, so nothing changes on the last page.
  if (this.pages.length - 1 >= this.currentPageIndex + 1) {

   this.show(this.currentPageIndex + 1);
   thumbnailsView.selectPage(this.getDisplayedPageIndex());
  }
 }

 /**
  * Invoked when the customer presses the "Page UP" button or Previous menu item in the dialog box.This method is
  * used to navigate to the previous page in the displayed array of pages.
  */
 public void showPrevious() {

  if (this.currentPageIndex - 1 >= 0) {

   this.show(this.currentPageIndex - 1);
   thumbnailsView.selectPage(this.getDisplayedPageIndex());
  }

 }

 /**
  * Invoked when the customer presses the "Last Page " button in the dialog box.This method is used to navigate
  * to the last page in the displayed array of pages.
  */
 public void showLast() {

  // For an empty array, length - 1 is -1, so nothing is shown.
  if (this.pages.length - 1 >= 0) {

   this.show(this.pages.length - 1);
   thumbnailsView.selectPage(this.getDisplayedPageIndex());

  }
 }

 /**
  * Invoked when the customer presses the "First Page " button in the dialog box.This method is used to navigate
  * to the first page in the displayed array of pages.
  */
 public void showFirst() {
  this.show(0);
  thumbnailsView.selectPage(this.getDisplayedPageIndex());

 }

 /**
  * Shows the page at the given index, if it exists.
  */
 public void showPageIndex(int index) {
  // Indexes beyond the last page are ignored.
  if (index <= pages.length - 1) {
   this.show(index);
   thumbnailsView.selectPage(this.getDisplayedPageIndex());
  }
 }

 public int getDisplayedPageIndex() {
  return currentPageIndex;
 }

 /**Returns the displayed AtTiffPage
  */
 public AtTiffPage getDisplayedPage() {
  // This requires a loaded, non-empty pages array.
  return pages[currentPageIndex];
 }

 /**Returns the AtTiffPage given the pageIndex
  */
 public AtTiffPage getPageAt(int pageIndex) {
  return pages[pageIndex];
 }

 public int getPageCount() {
  if (pages == null)
   return 0;
  else
   return pages.length;
 }

 /**
  * This method writes the user browsed TIFF documents url's, the window bounds and other settings to the user's home
  * directory into the file with name ".smartjprint_tiff_properties".
  */
 public void saveUserPreferences() {
  LinkedHashMap map = new LinkedHashMap();
  DefaultComboBoxModel model = (DefaultComboBoxModel) this.locationCombo.getModel();
  Object tmpObj;

  for (int i = 0; i < model.getSize(); i++) {
   tmpObj = model.getElementAt(i);
   // Keys are numbered in combo order starting at TiffUrl0.
   map.put("TiffUrl" + i, tmpObj);
  }

  Rectangle rect = this.getBounds();
  // The enclosing window's bounds take precedence over the pane's own bounds. The pane's bounds
  // are only used when the pane is not inside a window.
  Window win = AtComponentUtil.getWindowForComponent(this);
  if (win != null)
   rect = win.getBounds();
  // The bounds are written as "x y width height" separated by single spaces, for example "100 50
  // 780 500". loadUserPreferences2 reads them back with a space tokenizer in this order.
  String rectString = "" + rect.x + " " + rect.y + " " + rect.width + " " + rect.height;
  map.put("WindowBounds", rectString);

  AtDebug.debug("saveUserPreferences()...saved windowBounds=" + rectString);

  String bookmarksVisible = "true";
  if (!thumbnailsVisible)
   bookmarksVisible = "false";
  map.put("ThumbnailsVisible", bookmarksVisible);

  // "." is stored when no directory has been recorded.
  String currentTitle2 = ".";
  if (currentTitle != null)
   currentTitle2 = currentTitle;

  map.put(LAST_DIRECTORY_KEY, currentTitle2);

  FileOutputStream fstream = null;
  try {

   String userHome = System.getProperty("user.home");
   if (userHome != null) {
    String name = userHome + System.getProperty("file.separator") + ".smartjprint_tiff_properties";
    fstream = new FileOutputStream(name);

   }

  } catch (Throwable ex) {
   AtDebug.debug(ex);
  }
  // If the file could not be opened, fstream stays null and nothing is written. Errors are only
  // logged.
  if (fstream != null) {
   try {
    Properties props = new Properties();
    props.putAll(map);
    props.store(fstream, "Smart JPrint - User preferences");

   } catch (Throwable t) {
    AtDebug.debug(t);
   }
  }

 }

 /**
  * This method reads the browsed document URL's and other settings from the .smartjprint_tiff_properties file in
  * the user's home directory.
  *
  */
 private void loadUserPreferences2() {
  AtDebug.debug("loadUserPreferences()");
  FileInputStream fstream = null;

  try {

   String userHome = System.getProperty("user.home");
   if (userHome != null) {
    // This is the same file that saveUserPreferences writes.
    String name = userHome + System.getProperty("file.separator") + ".smartjprint_tiff_properties";
    fstream = new FileInputStream(name);

   }

  } catch (Throwable ex) {
  }

  if (fstream != null) {

   try {
    ArrayList keyList = new ArrayList();
    ArrayList valueList = new ArrayList();
    Properties props = new Properties();
    props.load(fstream);
    Enumeration e = props.keys();

    while ((e != null) && (e.hasMoreElements())) {
     String key = (String) e.nextElement();
     String value = props.getProperty(key);
     if (key == null)
      continue;

     // This is a substring match, so any key containing the text (TiffUrl0, TiffUrl12, ...) counts
     // as a saved location.
     if (key.indexOf("TiffUrl") >= 0) {
      keyList.add(key);
      valueList.add(value);
     } else if (key.indexOf("WindowBounds") >= 0) {
      StringTokenizer tokenizer = new StringTokenizer(value, " ");

      // With fewer than four tokens, nextToken throws before lastBounds is touched, so the old
      // value stays. If a later parseInt fails, lastBounds keeps the fields set so far and zeros
      // for the rest.
      try {

       String sx = tokenizer.nextToken();
       String sy = tokenizer.nextToken();
       String sw = tokenizer.nextToken();
       String sh = tokenizer.nextToken();

       this.lastBounds = new Rectangle();
       lastBounds.x = Integer.parseInt(sx);
       lastBounds.y = Integer.parseInt(sy);
       lastBounds.width = Integer.parseInt(sw);
       lastBounds.height = Integer.parseInt(sh);

      } catch (Throwable t) {
      }
     } else if (key.indexOf("ThumbnailsVisible") >= 0) {
      boolean val = true;
      // Any stored value other than exactly "false" reads as visible.
      if (value.equals("false"))
       val = false;
      this.bookmarkLoaded = new Boolean(val);
     } else if (key.indexOf(LAST_DIRECTORY_KEY) >= 0) {
      this.currentTitle = value;
     }

    }

    // add the saved locations to the combo model in reverse order
    for (int i = valueList.size() - 1; i >= 0; i--) {
     String value = (String) valueList.get(i);
     locationModel.addElement(value);
    }

   } catch (Throwable t) {
   }

  }

  AtDebug.debug("found windowBounds=" + this.lastBounds);

 }

 /**Returns the userPreferred Rectangle size
  */
 public Rectangle getUserPreferredViewSize() {

  return this.lastBounds;
 }

 public Dimension getDefaultViewSize() {
  return this.size;
 }

}
