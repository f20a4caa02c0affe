package com.selnorio.print;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.ThumbnailData;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class AtTiffViewPane extends JPanel {

    private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";
    
    private AtTiffPrinter printer;

    private AtTiffPage[] pages;

    private NavigationPanel navigationPanel;

    private Container container;

    protected PageView pageView;

    protected ThumbnailsView thumbnailsView;

    protected JScrollPane thumbnailsScroller;

    protected Dimension size = new Dimension(780, 500);

    private boolean componentListenerAdded;

    private static final int DEFAULT_PAGE_NUMBER = 1;

    private static final int BYTE_ARRAY_INPUT_TYPE = 3;

    private String[] tiffFilters;

    private AtTiffViewPane parentPane;

    // thumbnail display
    protected int thumbnailX;

    protected int thumbnailY;

    protected int thumbnailMargin;

    protected int thumbnailWidth;

    protected int thumbnailHeight;

    protected Font thumbnailPageNoFont;

    protected Color thumbnailSelectionBackground;

    private FontMetrics fontMetrics;

    private class TiffFileChooser extends AtFileChooser {

        public TiffFileChooser(File directory) {
            // tiffFilters is read at construction, so it must be set before a chooser is created.
            super(directory, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
                    tiffFilters, AtCommonResource.MESSAGE_RESOURCE.getText("TIFF_DOCUMENTS"), false);
        }

        public JFileChooser getFileChooser() {
            return fileChooser;
        }

    }

    public void setThumbnailPageNumberFont(Font font) {
        thumbnailPageNoFont = font;
    }

    public Font getThumbnailPageNumberFont() {
        return thumbnailPageNoFont;
    }

    public void setThumbnailSelectionBackground(Color sc) {
        thumbnailSelectionBackground = sc;
    }

    public Color getThumbnailSelectionBackground() {
        return thumbnailSelectionBackground;
    }

    public ThumbnailData[] getThumbnails() {
        // Returns the view's own array, so changes made by callers show in the view.
        return thumbnailsView.thumbnails;
    }

    /**
     * Editable combo box that keeps a history of valid document URLs.
     */
    class LocationCombo extends JComboBox implements ItemListener {
        public LocationCombo(DefaultComboBoxModel model, ActionListener pageViewListener, String command) {
            super(model);
            super.setMaximumRowCount(10);
            // we don't want combo box to take the ENTER key
            final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            final JTextField textField = (JTextField) super.getEditor().getEditorComponent();
            // With ENTER removed from the editor's keymap, the combo no longer consumes it, and
            // the key listener below handles it.
            textField.getKeymap().removeKeyStrokeBinding(keyStroke);
            // so taht we can mannually generate the ActionEvent
            // when ENTER is pressed
            textField.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    // On ENTER the typed text goes into history, focus moves to the page view, and
                    // then the command is sent with the text field as source.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        String text = textField.getText();
                        // add the history
                        DefaultComboBoxModel model = (DefaultComboBoxModel) LocationCombo.this.getModel();
                        LocationCombo.this.addToHistory(text, model);
                        // grab the focus on the doc pane
                        pageView.grabFocus();
                        pageViewListener.actionPerformed(new ActionEvent(textField, ActionEvent.ACTION_PERFORMED, command));
                    }
                }
            });
            super.setEditable(true);
            super.addItemListener(this);
        }

        public void selectedItemChanged() {
            super.selectedItemChanged();
            AtDebug.debug("selectedItemChanged()..." + super.getSelectedItem());
        }

        public void itemStateChanged(ItemEvent event) {
            Object item = event.getItem();
            AtDebug.debug("itemStateChanged()...item=" + item);
            int stateChange = event.getStateChange();
            if (stateChange == ItemEvent.SELECTED) {
                AtDebug.debug("selected.");
                DefaultComboBoxModel model = (DefaultComboBoxModel) super.getModel();
                // The item is cast to String, so the model must hold strings.
                addToHistory((String) item, model);
            } else if (stateChange == ItemEvent.DESELECTED) {
                AtDebug.debug("deselected.");
            }
        }

        public void addToHistory(String text, DefaultComboBoxModel model) {
            // Only text not already in the model is considered, so duplicates are never added.
            if (model.getIndexOf(text) < 0) {
                // avoid the following values
                if (text == null || text.equals("")) {
                    return;
                } else if (text.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE")) || text.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES"))) {
                    return;
                }
                // check if valid URL
                try {
                    // Only text the URL constructor accepts is kept; anything that throws is
                    // dropped. Accepted entries go to the top of the list.
                    URL url = new URL(text);
                } catch (Throwable ex) {
                    AtDebug.debug("invalid URL [" + text + "]...not inserted into doc history.");
                    return;
                }
                model.insertElementAt(text, 0);
            }
        }

    }

    class EnterKeyBinding {
        public EnterKeyBinding(ActionListener listener, JTextComponent comp, String command) {
            comp.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        pageView.grabFocus();
                        listener.actionPerformed(new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, command));
                    }
                }
            });
        }
    }

    /**
     * A panel that displays the page thumbnails with their page numbers.
     * Clicking a thumbnail selects it and shows its page.
     */
    private class ThumbnailsView extends JPanel {
        /**
         * thumbnail list.
         */
        ThumbnailData[] thumbnails;

        /**
         * thumbnail loading worker thread
         */
        private ThumbnailLoader loader;

        /**
         * Instantiate the thumbnail view.
         */
        public ThumbnailsView() {
            layoutThumbnails();
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    // parentPane must be set before the first click. The wait cursor covers the
                    // whole selection and page change.
                    parentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    handleClick(event);
                    parentPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }

        void layoutThumbnails() {
            // The panel width is the thumbnail column plus one margin.
            int maxX = thumbnailX + thumbnailWidth + thumbnailMargin;
            int maxY = thumbnailY;
            if (pages != null && pages.length > 0) {
                thumbnails = new ThumbnailData[pages.length];
                // assume all pages are the same as page 1
                AtTiffPage page = pages[0];
                float ratio = page.getSize().width;
                ratio = page.getSize().height / ratio;
                // constant width, height follows the page ratio
                thumbnailHeight = (int) (thumbnailWidth * ratio);
            }
            for (int i = 0; pages != null && i < pages.length; i++) {
                // get data
                AtTiffPage page = pages[i];
                BufferedImage image = null;
                // only the first page is rendered here, the others get a blank placeholder
                if (i == 0) {
                    image = renderThumbnail(page);
                } else {
                    image = createBlankThumbnail();
                }
                Rectangle bbox = new Rectangle(thumbnailX, maxY, thumbnailWidth, thumbnailHeight);
                thumbnails[i] = new ThumbnailData(image, bbox, i);
                if (i == getDisplayedPageIndex()) {
                    thumbnails[i].selected = true;
                }

                // Each row advances by the thumbnail height, a margin, the label's font height and
                // a second margin. With height 129, margin 10 and font height 15, that is 164 per
                // row. fontMetrics must be set before layout runs.
                maxY += thumbnailHeight + thumbnailMargin + fontMetrics.getHeight() + thumbnailMargin;
            }
            Dimension dim = new Dimension(maxX, maxY);
            super.setPreferredSize(dim);
            super.setMaximumSize(dim);

            // lazy load of the thumbnails by running a separate thread for
            // this...
            loader = new ThumbnailLoader();
            loader.setPriority(Thread.MIN_PRIORITY);
            loader.start();
        }

        /**
         * Stops the background loading and repaints.
         */
        public void cancelLoading() {
            if (loader != null) {
                loader.cancel();
            }
            repaint();
        }

        private void loadThumbnails(ThumbnailLoader worker) {
            if (!worker.isDone()) {
                repaint();
            }
            try {
                // Starts one row below the first thumbnail, using the same row pitch as
                // layoutThumbnails, because page 0 was already rendered there.
                int maxY = thumbnailY + thumbnailHeight + thumbnailMargin + fontMetrics.getHeight() + thumbnailMargin;
                int i = 1;
                int count = 0;
                // start from 2nd page
                while (pages != null && !worker.isDone() && i < pages.length) {
                    AtTiffPage page = pages[i];
                    BufferedImage tb = renderThumbnail(page);
                    Rectangle newbbox = new Rectangle(thumbnailX, maxY, thumbnailWidth, thumbnailHeight);
                    thumbnails[i] = new ThumbnailData(tb, newbbox, i);
                    if (i == getDisplayedPageIndex()) {
                        thumbnails[i].selected = true;
                    }

                    maxY += thumbnailHeight + thumbnailMargin + fontMetrics.getHeight() + thumbnailMargin;
                    // every 10 items, repaint and pause
                    count++;
                    // After every 10 rendered thumbnails the view is repainted and the thread
                    // sleeps one second, so partial results show while loading continues.
                    if (count == 10) {
                        if (!worker.isDone()) {
                            repaint();
                        }
                        count = 0;
                        // take some 1 secs before loading again
                        try {
                            Thread.sleep(1000);
                            // clean up
                            System.gc();
                        } catch (Throwable ex) {
                        }
                    }
                    i++;
                }
            } catch (Throwable ignore) {
            }
            // done loading
            if (!worker.isDone()) {
                repaint();
            }
            // Marks the worker done whether it finished, failed or was cancelled, so isDone reads
            // true afterwards.
            worker.cancel();
        }

        /**
         * Create a blank page.
         */
        BufferedImage createBlankThumbnail() {
            BufferedImage bim = new BufferedImage(thumbnailWidth, thumbnailHeight, BufferedImage.TYPE_INT_RGB);
            Graphics g = bim.getGraphics();
            AtComponentUtil.applyAntiAlias(g);
            // blank all over
            g.setColor(SystemColor.white);
            g.fillRect(0, 0, bim.getWidth(), bim.getHeight());
            // outline
            g.setColor(SystemColor.black);
            g.drawRect(0, 0, bim.getWidth(), bim.getHeight());

            return bim;
        }

        /**
         * set the icon of the thumbnail.
         */
        BufferedImage renderThumbnail(AtTiffPage page) {
            // Renders the full page at the current zoom, then scales it into the fixed thumbnail
            // box.
            Rectangle2D.Float bbox = page.getPrintableArea();
            BufferedImage image = pageView.renderPage(page, bbox);
            BufferedImage bim = new BufferedImage(thumbnailWidth, thumbnailHeight, BufferedImage.TYPE_INT_RGB);
            Graphics g = bim.getGraphics();
            AtComponentUtil.applyAntiAlias(g);
            // blank all over
            g.setColor(SystemColor.white);
            g.fillRect(0, 0, bim.getWidth(), bim.getHeight());
            // draw actual page
            g.drawImage(image, 0, 0, bim.getWidth(), bim.getHeight(), null);
            // outline
            g.setColor(SystemColor.black);
            g.drawRect(0, 0, bim.getWidth(), bim.getHeight());

            return bim;
        }

        void selectThumbnail(int index) {
            if (thumbnails == null || thumbnails.length == 0) {
                return;
            }
            AtTiffViewPane.this.thumbnailsView.setVisible(false);
            // A negative index only hides and shows the view. Any other index must be below
            // thumbnails.length.
            if (index >= 0) {
                for (int i = 0; thumbnails != null && i < thumbnails.length; i++) {
                    ThumbnailData bit = thumbnails[i];
                    if (bit != null) {
                        bit.selected = false;
                    }
                }
                thumbnails[index].selected = true;
                // scroll to the selected thumbnail
                Rectangle r = thumbnails[index].bbox;
                // Scrolls so the thumbnail's top-left corner sits at the viewport origin.
                Point toWhere = new Point(r.x, r.y);
                AtTiffViewPane.this.thumbnailsScroller.getViewport().setViewPosition(toWhere);
                // repaint
                repaint();
            }
            AtTiffViewPane.this.thumbnailsView.setVisible(true);
        }

        void refresh() {
            layoutThumbnails();
            revalidate();
            AtTiffViewPane.this.thumbnailsView.selectThumbnail(getDisplayedPageIndex());
            repaint();
        }

        /**
         * Selects the clicked thumbnail and shows its page, unless the
         * selection is vetoed.
         */
        void handleClick(MouseEvent event) {
            AtTiffViewPane.this.thumbnailsView.setVisible(false);
            Point p = event.getPoint();
            int selectedIndex = -1;
            ThumbnailData bit = null;
            // The first thumbnail whose box contains the click wins. A click between thumbnails
            // selects nothing and fires no event.
            for (int i = 0; thumbnails != null && i < thumbnails.length; i++) {
                ThumbnailData check = thumbnails[i];
                if (check != null && check.bbox != null) {
                    if (check.bbox.contains(p)) {
                        selectedIndex = i;
                        bit = check;
                        break;
                    }
                }
            }

            // fire thumbnail selection event
            if (bit != null) {
                try {
                    ActionEvent a = new ActionEvent(bit, ActionEvent.ACTION_FIRST, "thumbnailSelection");
                    fireViewerAction(a);
                } catch (AtUserActionVetoException ex) {
                    AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
                    AtTiffViewPane.this.thumbnailsView.setVisible(true);
                    return;
                }
            }

            // do thumbnail selection
            if (selectedIndex >= 0) {
                for (int i = 0; thumbnails != null && i < thumbnails.length; i++) {
                    ThumbnailData bit2 = thumbnails[i];
                    // No null check here: layoutThumbnails fills every slot.
                    bit2.selected = false;
                }
                AtDebug.debug("selecting " + selectedIndex);
                thumbnails[selectedIndex].selected = true;
                AtTiffViewPane.this.showPageIndex(selectedIndex);
            }
            AtTiffViewPane.this.thumbnailsView.setVisible(true);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            AtComponentUtil.applyAntiAlias(g2);
            for (int i = 0; thumbnails != null && i < thumbnails.length; i++) {
                ThumbnailData cur = thumbnails[i];
                if (cur != null) {
                    if (cur.selected) {
                        g2.setColor(thumbnailSelectionBackground);
                        // The highlight reaches 5 pixels left of and above the box, 8 to the
                        // right, and down past the margin, so it surrounds the 3-pixel shadow
                        // drawn next.
                        g2.fillRect(cur.bbox.x - 5, cur.bbox.y - 5, 5 + cur.bbox.width + 8, 5 + cur.bbox.height + thumbnailMargin + 3);
                    }
                    // draw drop shadow
                    g2.setColor(SystemColor.controlShadow.darker());
                    g2.fillRect(cur.bbox.x + 3, cur.bbox.y + 3, cur.bbox.width, cur.bbox.height);
                    // draw white background
                    g2.setColor(SystemColor.white);
                    g2.fillRect(cur.bbox.x, cur.bbox.y, cur.bbox.width, cur.bbox.height);
                    // draw frame
                    g2.setColor(SystemColor.darkGray);
                    g2.drawRect(cur.bbox.x, cur.bbox.y, cur.bbox.width, cur.bbox.height);
                    g2.drawImage(cur.icon, cur.bbox.x, cur.bbox.y, cur.bbox.width, cur.bbox.height, this);

                    // center the text
                    String pageIndex = String.valueOf(cur.pageIndex + 1);
                    float pageWidth = fontMetrics.stringWidth(pageIndex);
                    float pageHeight = fontMetrics.getHeight();
                    float textX = cur.bbox.x + (cur.bbox.width / 2 - (pageWidth / 2));
                    // The label baseline sits 3/4 of the font height below the thumbnail plus
                    // margin, in integer arithmetic: a height of 15 gives 15/4*3 = 9.
                    float textY = cur.bbox.y + cur.bbox.height + thumbnailMargin + fontMetrics.getHeight() / 4 * 3;

                    if (cur.selected) {
                        // The label background pads the text by 5 pixels on each side and is one
                        // font height tall.
                        Rectangle textbg = new Rectangle((int) (textX - 5), cur.bbox.y + cur.bbox.height + thumbnailMargin, (int) (5 + pageWidth + 5), (int) pageHeight);
                        g2.setColor(thumbnailSelectionBackground);
                        g2.fill(textbg);
                    }

                    if (cur.selected) {
                        g2.setColor(SystemColor.white);
                    } else {
                        g2.setColor(SystemColor.blue.darker().darker());
                    }

                    g2.setFont(thumbnailPageNoFont);
                    g2.drawString(pageIndex, (int) textX, (int) textY);
                }
            }
        }

        /**
         * Worker class that uses a thread to do background loading of
         * thumnails.
         */
        class ThumbnailLoader extends Thread {
            /**
             * A flag telling the worker to exit.
             */
            private boolean done = false;

            /**
             * Accessor for the done state of the worker.
             */
            public boolean isDone() {
                return done;
            }

            /**
             * Cancel the worker.
             */
            public void cancel() {
                done = true;
            }

            /**
             * Run the worker.
             */
            public void run() {
                loadThumbnails(this);
            }
        }
    }

    /*
     * PageView implementation.
     */
    private class PageView extends JPanel {
        public static final int PAGE_MARGIN = 20;

        /** the page */
        protected AtTiffPage currentPage;

        /** the image */
        protected BufferedImage pageImage;

        /** the size */
        protected Dimension pageSize = new Dimension();

        /** the base scale */
        protected double baseScale = 1;

        /** flag for loading done */
        protected boolean ready = true;

        /** rotation of current page */
        protected int rotation = 0;

        /** zoom of current page */
        protected double zoom = 1;

        public PageView() {
        }

        public void setRotation(int degrees) {
            rotation = degrees;
        }

        // computes the view size from the page box, the zoom and the rotation
        private void layoutPage(Rectangle2D.Float pageBox) {
            double baseWidth = pageBox.width;
            double baseHeight = pageBox.height;
            double newWidth = baseWidth * zoom;
            double newHeight = baseHeight * zoom;
            int rotate = rotation % 360;
            // Java's % keeps the sign, so -90 stays -90 and must be matched on its own, while 450
            // reduces to 90. At quarter turns width and height swap.
            if (rotate == 90 || rotate == 270 || rotate == -90 || rotate == -270) {
                double tmp = newHeight;
                newHeight = newWidth;
                newWidth = tmp;
            }
            // The margin is added after the swap. A 612x792 box at zoom 1.5 gives 918x1188, which
            // becomes 938x1208 upright or 1208x938 at 90 degrees.
            pageSize.width = (int) newWidth + PAGE_MARGIN;
            pageSize.height = (int) newHeight + PAGE_MARGIN;
            setSize(pageSize);
            setPreferredSize(pageSize);
        }

        /**
         * A specialized getPrefferedSize() that overrides the default behavior
         * to account of the zoom value.
         */
        public Dimension getPreferredSize() {
            return pageSize;
        }

        public AtTiffPage getPage() {
            return currentPage;
        }

        public BufferedImage getPageImage() {
            return pageImage;
        }

        /**
         * Show a page on this pane.
         * 
         * @param page the page to be displayed.
         */
        public void showPage(AtTiffPage page) {
            try {
                setVisible(false);
                currentPage = page;
                Rectangle2D.Float bbox = page.getPrintableArea();
                pageImage = renderPage(page, bbox);
                layoutPage(bbox);
                validate();
                setVisible(true);
            } catch (Throwable ex) {
                String customMessage = ex.getMessage();
                // When the error carries no message, out-of-memory gets the memory text and
                // anything else the general one.
                if (customMessage == null) {
                    // check for out of memory error
                    if (ex instanceof OutOfMemoryError) {
                        customMessage = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OUT_OF_MEMORY_ERROR");
                    } else {
                        customMessage = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_GENERAL_ERROR");
                    }
                }
                JOptionPane.showMessageDialog(parentPane, customMessage, AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                System.gc();
            }
        }

        /**
         * Show an image on this pane.
         * 
         * @param image the image to be displayed.
         */
        public void showImage(BufferedImage image) {
            try {
                setVisible(false);
                // The image's own size stands in for the page box, so zoom and rotation apply to
                // it the same way.
                Rectangle2D.Float bbox = new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight());
                pageImage = image;
                layoutPage(bbox);
                validate();
                setVisible(true);
            } catch (Throwable ex) {
                AtDebug.debug(ex);
            }
        }

        /**
         * Render the page into an image scaled by the current zoom.
         */
        private BufferedImage renderPage(AtTiffPage page, Rectangle2D.Float bbox) {
            // The pixel size is the box times zoom, truncated. A result below 1 in either
            // dimension makes the BufferedImage constructor throw.
            double w = bbox.getWidth() * getZoom();
            double h = bbox.getHeight() * getZoom();
            BufferedImage bim = new BufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_RGB);
            Graphics g = bim.getGraphics();
            // blank all over
            g.setColor(SystemColor.white);
            g.fillRect(1, 1, bim.getWidth(), bim.getHeight());
            page.draw(g);
            return bim;
        }

        /**
         * Set the readiness of rendering.
         * 
         * @param value the new value of the ready flag.
         */
        public void setReady(boolean value) {
            ready = value;
        }

        /**
         * Access the readiness state of this component.
         */
        public boolean isReady() {
            return ready;
        }

        public void rotate(int name) {
            if (currentPage == null) {
                return;
            }
            setVisible(false);
            if (name == 1) {
                // A name of 1 turns +90; any other value turns -90. Rotation is not bounded here;
                // layoutPage reduces it.
                rotation += 90;
            } else {
                rotation -= 90;
            }
            layoutPage(currentPage.getPrintableArea());
            repaint();
            setVisible(true);
        }

        public double getZoom() {
            return zoom;
        }

        public void setZoom(double zoom) {
            this.zoom = zoom;
        }

        public void adjustZoom(int zoomType) {
            if (zoomType == 1) {
                // The float step 0.1f widens to a double slightly above 0.1, so repeated steps
                // drift from exact tenths. The clamps keep zoom within 0.25 to 5. Only the factor
                // changes here; sizes and images follow on the next layoutPage or renderPage.
                zoom += 0.1f;
                if (zoom > 5) {
                    zoom = 5;
                }
            } else if (zoomType == 2) {
                zoom -= 0.1f;
                if (zoom < 0.25) {
                    zoom = 0.25;
                }
            } else if (zoomType == 3) {
                zoom = 1.0;
            }
            AtDebug.debug("current zoom=" + zoom);
        }

        /**
         * Paints the page image centered, with a drop shadow and a frame,
         * rotated by the current rotation.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            // The rotation turns about the panel centre and is set before any drawing, so shadow,
            // frame and image all turn together.
            applyRotation(g2);
            Dimension size = this.getSize();
            Color oldColor = g2.getColor();
            int x1 = size.width;
            int y1 = size.height;
            int correctWidth = x1;
            int correctHeight = y1;
            if (currentPage == null) {
                // no page loaded, don't bother painting
                return;
            }
            int canvasWidth = correctWidth;
            int canvasHeight = correctHeight;
            // Integer division centres the image. pageImage is read before the null check below,
            // so it must be set whenever currentPage is, as showPage does.
            double startX = canvasWidth / 2 - pageImage.getWidth() / 2;
            double startY = canvasHeight / 2 - pageImage.getHeight() / 2;
            // draw a drop shadow
            Rectangle portion = new Rectangle((int) startX, (int) startY, pageImage.getWidth(), pageImage.getHeight());
            g2.setColor(SystemColor.black);
            g2.fillRect(portion.x + 3, portion.y + 3, portion.width, portion.height);
            g2.setColor(SystemColor.white);
            g2.fillRect(portion.x, portion.y, portion.width, portion.height);
            g2.setColor(SystemColor.black);
            g2.drawRect(portion.x, portion.y, portion.width, portion.height);
            // Clips to the inside of the one-pixel frame so the image cannot paint over the
            // border.
            g2.clipRect(portion.x + 1, portion.y + 1, portion.width - 2, portion.height - 2);
            if (pageImage != null) {
                g2.drawImage(pageImage, (int) startX, (int) startY, this);
            }
            // switch back original color
            g2.setColor(oldColor);
        }

        private void applyRotation(Graphics2D g2) {
            Dimension size = this.getSize();
            int x = size.width / 2;
            int y = size.height / 2;
            g2.rotate(Math.toRadians(rotation), x, y);
        }
    }

    private class NavigationPanel extends AtInsetsPanel {
        private Vector items = new Vector<>();
    }

}
