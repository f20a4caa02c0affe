package com.selnorio.print;
import com.selnorio.common.KeyValueObject;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtIntegerTypeDocument;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import static com.selnorio.resource.AtImageList.IMAGE_LIST;
import static com.selnorio.utils.AtCommonResource.MESSAGE_RESOURCE;

/**
 * Swing pane for a TIFF viewer with toolbars and menus. Every button and menu item carries a
 * command string, and the pane finds them again through that string.
 */
public class AtTiffViewPane extends javax.swing.JPanel {

    /**
     * These command strings are localized texts, so each one is both a label and an action
     * command. Code that compares commands must use these constants, not literals, or it breaks in
     * other locales.
     */
    public final static String THUMBNAILS_CMD = MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
    public final static String NEXT_CMD = MESSAGE_RESOURCE.getText("Next");


    public final static String PREVIOUS_CMD = MESSAGE_RESOURCE.getText("Previous");



    public final static String GO_CMD = MESSAGE_RESOURCE.getText("Go");

    public final static String ZOOMIN_CMD = MESSAGE_RESOURCE.getText("Zoomin");
    public final static String ZOOMOUT_CMD = MESSAGE_RESOURCE.getText("Zoomout");
    public final static String FULL_SCREEN_CMD = MESSAGE_RESOURCE.getText("FULL_SCREEN");

    public final static String PRINT_CMD = MESSAGE_RESOURCE.getText("Print");


    public final static String PDF_CMD = MESSAGE_RESOURCE.getText("PDF");
    public final static String PNG_CMD = MESSAGE_RESOURCE.getText("PDF_PNG");
    public final static String JPEG_CMD = MESSAGE_RESOURCE.getText("PDF_JPEG");


    public final static String HELP_CMD = MESSAGE_RESOURCE.getText("HELP");

    public final static String CLOSE_CMD = MESSAGE_RESOURCE.getText("CLOSE");

    /**
     * Unlike the commands above, these two are fixed literals and do not change with the locale.
     */
    public final static  String FIT_TO_HEIGHT="FitToHeight";

    public final static  String FIT_TO_PAGE="fitToPage";

    /**
     * Plain int codes. They share no value with the command strings.
     */
    public final static int ZOOMIN = 1;
    public final static int ZOOMOUT = 2;

    private Container container;


        /**
         * These widgets are assigned by the NavigationPanel constructor. Building another
         * NavigationPanel replaces them on this pane.
         */
        protected LocationCombo locationCombo;
        protected AtImageCellWidget locationButton;
        protected AtImageCellWidget editUrlListButton;
        protected AtImageCellWidget tiffOpen ;

        protected AtImageCellWidget thumbnails ;

        protected AtImageCellWidget next;
        protected AtImageCellWidget previous;

        protected AtImageCellWidget zoomin;
        protected AtImageCellWidget zoomout;
        protected AtImageCellWidget go;
        protected AtImageCellWidget fullScreen;
        protected AtImageCellWidget print;

        protected AtImageCellWidget tiff;
        protected AtImageCellWidget pdf;
        protected AtImageCellWidget png;
        protected AtImageCellWidget jpeg;

         protected AtImageCellWidget help;
         protected AtImageCellWidget close;

        protected AtImageCellWidget rotateClockwiseButton;
        protected AtImageCellWidget rotateAntiClockwiseButton;
        protected AtImageCellWidget fitToWidthButton;
        protected AtImageCellWidget fitToHeightButton;
        protected AtImageCellWidget fitToPageButton;


        protected JMenuBar menuBar;

        protected JMenu fileMenu;
        protected JMenu viewMenu;
        protected JMenu helpMenu;



      protected JMenuItem fitToWidthMenu;
      protected JMenuItem fitToHeightMenu;
      protected JMenuItem fitToPageMenu;

      protected JMenuItem rotateClockwiseMenu;
      protected JMenuItem rotateAnticlockwiseMenu;

      protected JMenuItem locationMenuItem;
      protected JMenuItem tiffOpenMenuItem;
        protected JMenuItem thumbnailsMenuItem;

      protected JMenuItem nextMenuItem;
      protected JMenuItem previousMenuItem;

      protected JMenuItem zoominMenuItem;
      protected JMenuItem zoomoutMenuItem;
      protected JMenuItem goToPageMenuItem;
      protected JMenuItem fullScreenMenuItem;
      protected JMenuItem printMenuItem;

      protected JMenuItem tiffMenuItem;

     protected JMenuItem pdfMenuItem;
      protected JMenuItem pngMenuItem;
      protected JMenuItem jpegMenuItem;

      protected JMenuItem helpMenuItem;
      protected JMenuItem aboutMenuItem;

      protected JMenuItem closeMenuItem;
      protected JMenuItem editUrlListMenuItem;
        protected JTextField pageField;
        protected JTextField printField;

        protected JToolBar locationBar ;
        protected JToolBar fileToolBar;
        protected JToolBar thumbnailsBar;
        protected JToolBar browseBar;
        protected JToolBar zoomBar;
        protected JToolBar pageBar;
        protected JToolBar printBar;
        protected JToolBar rotateBar;

        protected JComboBox percentCombo;

        protected KeyValueObject[] percentValues;

        /**
         * Maps each command string to the toolbar button registered for it. Hashtable accepts no
         * null key or value, so every entry must be non-null.
         */
        private   Hashtable buttonsByCommand;
        /**
         * Maps a command string to a menu item, not to an image. Hashtable accepts no null key or
         * value here either.
         */
        private  Hashtable imageCache;

        private ActionListener percentListener;

      private DefaultComboBoxModel locationModel;


        /**
         * Builds all buttons, menu items and toolbars. As a non-static inner class it writes them
         * straight into the fields of the enclosing pane.
         */
        private class NavigationPanel extends AtInsetsPanel {
            private Vector items = new Vector();

            /**
             * maxPageCount is used only for the initial text of the print range field.
             */
            public NavigationPanel(int maxPageCount) {
                // One listener is shared by all buttons, menu items and the location combo. Every
                // event goes through fireAction, so a button and its menu item with the same
                // command behave alike.
                ActionListener listener = new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        fireAction(evt);
                    }
                };
                // Keeps 3 pixels free at the left and right edges and none at the top and bottom.
                setInsets(new Insets(0, 3, 0, 3));

                fitToWidthButton = createButton("FitToWidth",IMAGE_LIST.FIT_TO_WIDTH, listener );
                fitToWidthButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_TOOLTIP"));

                // Each menu item gets the same command string as its button. Routing depends on
                // this, so the two must be changed together.
                fitToWidthMenu = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_MENU"),
                MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_WIDTH_MENU"), "FitToWidth", null, listener)
                 );

                fitToHeightButton = createButton(FIT_TO_HEIGHT,IMAGE_LIST.FIT_TO_HEIGHT, listener );
                fitToHeightButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_TOOLTIP"));


                fitToHeightMenu = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_MENU"),
                MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_HEIGHT_MENU"), FIT_TO_HEIGHT, null, listener)
                 );

                fitToPageButton = createButton(FIT_TO_PAGE,IMAGE_LIST.FIT_TO_PAGE, listener );
                fitToPageButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_TOOLTIP"));


                fitToPageMenu = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_MENU"),
                MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_PAGE_MENU"), FIT_TO_PAGE, null, listener)
                 );

                rotateClockwiseButton = createButton("RotateClockwise",IMAGE_LIST.ROTATE_CLOCKWISE , listener );
                rotateClockwiseButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_TOOLTIP"));

                rotateClockwiseMenu = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
                MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_CLOCKWISE_MENU"), "RotateClockwise", null, listener));


                rotateAntiClockwiseButton = createButton("RotateAnticlockwise",IMAGE_LIST.ROTATE_ANTICLOCKWISE , listener );
                rotateAntiClockwiseButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_TOOLTIP"));

                rotateAnticlockwiseMenu = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
                MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"), "RotateAnticlockwise", null, listener));


                locationButton = createButton("TIFF_URL_CMD",IMAGE_LIST.GO_LIGHT_GREEN , listener );
                locationButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));


                locationMenuItem =  new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_URL_LOAD_MENU"),
                           MESSAGE_RESOURCE.getMnemonic("PDF_URL_LOAD_MENU"), "TIFF_URL_CMD", null, listener)
                         );

                  editUrlListButton = createButton("EDIT_URL_LIST",IMAGE_LIST.EDIT_ICON , listener );
                editUrlListButton.setToolTipText(MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_BUTTON_TOOLTIP"));

                editUrlListMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_MENU"),
                MESSAGE_RESOURCE.getMnemonic("PDF_EDIT_URL_LIST_MENU"), "EDIT_URL_LIST", null, listener)
                 );


                    //文件打开按钮、菜单
					tiffOpen = createButton("TIFF_OEPN", IMAGE_LIST.OPEN_16, listener);
					tiffOpen.setToolTipText(MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));

					tiffOpenMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_OPEN_PDF_MENU"),
					MESSAGE_RESOURCE.getMnemonic("PDF_OPEN_PDF_MENU"), "TIFF_OEPN", null, listener)
					 );



                    // THUMBNAILS_CMD is localized. The button's command therefore changes with the
                    // message resource.
                    thumbnails = createButton(THUMBNAILS_CMD,IMAGE_LIST.THUMBNAILS , listener );
                    thumbnails.setToolTipText(MESSAGE_RESOURCE.getText("PDF_ENABLE_DISABLE_SUMMARY_VIEW"));

                    // A check box item, so its selected state can show whether thumbnails are
                    // visible. It is still kept in a plain JMenuItem field.
                    thumbnailsMenuItem = new JCheckBoxMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_THUMBNAILS_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_THUMBNAILS_MENU"), THUMBNAILS_CMD, null, listener)
                     );

					// Starts checked. setSelected fires no ActionEvent, so the listener is not
					// called at startup.
					thumbnailsMenuItem.setSelected(true);

                    next = createButton(NEXT_CMD,IMAGE_LIST.NEXT , listener );
                    next.setToolTipText(MESSAGE_RESOURCE.getText("PREVIEW_NEXT_BUTTON_TOOLTIP"));

                    nextMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_NEXT_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_NEXT_MENU"), NEXT_CMD, null, listener)
                     );

                    previous = createButton( PREVIOUS_CMD,IMAGE_LIST.PREVIOUS , listener );
                    previous.setToolTipText(MESSAGE_RESOURCE.getText("PREVIEW_PREVIOUS_BUTTON_TOOLTIP"));


                    previousMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_PREVIOUS_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_PREVIOUS_MENU"), PREVIOUS_CMD, null, listener)
                     );

                    zoomin = createButton(ZOOMIN_CMD,IMAGE_LIST.ZOOMIN , listener );
                    zoomin.setToolTipText(MESSAGE_RESOURCE.getText("ZOOM_IN_TOOLTIP"));

                    zoominMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_ZOOMIN_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMIN_MENU"), ZOOMIN_CMD, null, listener)
                     );

                    zoomout = createButton(ZOOMOUT_CMD,IMAGE_LIST.ZOOMOUT , listener );
                    zoomout.setToolTipText(MESSAGE_RESOURCE.getText("ZOOM_OUT_TOOLTIP"));


                    zoomoutMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_ZOOMOUT_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMOUT_MENU"), ZOOMOUT_CMD, null, listener)
                     );

                    // Both the go button and the go-to-page menu item issue GO_CMD. The go button
                    // also sits next to pageField.
                    go = createButton(GO_CMD,IMAGE_LIST.GO , listener );
                    go.setToolTipText(MESSAGE_RESOURCE.getText("PREVIEW_GO_BUTTON_TOOLTIP"));

                    goToPageMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_GO_TO_PAGE_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_GO_TO_PAGE_MENU"), GO_CMD, null, listener)
                     );

                    fullScreen = createButton(FULL_SCREEN_CMD,IMAGE_LIST.FULL_SCREEN , listener );
                    fullScreen.setToolTipText(MESSAGE_RESOURCE.getText("PREVIEW__TO_NORMAL"));

                    fullScreenMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_FULL_SCREEN_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_FULL_SCREEN_MENU"), FULL_SCREEN_CMD, null, listener)
                     );

                    print = createButton(PRINT_CMD,IMAGE_LIST.PRINT , listener );
                    print.setToolTipText(MESSAGE_RESOURCE.getText("PREVIEW_PRINT_BUTTON_TOOLTIP"));

                    printMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_PRINT_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_PRINT_MENU"), PRINT_CMD, null, listener)
                     );

                    // "TIFF" is a literal command, unlike PDF_CMD, PNG_CMD and JPEG_CMD, which
                    // come from the message resource.
                    tiff = createButton("TIFF",IMAGE_LIST.TIFF , listener );
                    tiff.setToolTipText(MESSAGE_RESOURCE.getText("SAVE_AS_TIFF"));

                    tiffMenuItem = new JMenuItem(new MenuAction(
                    MESSAGE_RESOURCE.getText("SAVE_AS_TIFF_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("SAVE_AS_TIFF_MENU"), "TIFF", null, listener)
                     );

                    pdf = createButton(PDF_CMD,IMAGE_LIST.PDF , listener );
                    pdf.setToolTipText(MESSAGE_RESOURCE.getText("SAVE_AS_PDF"));


                    pdfMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PDF_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PDF_MENU"), PDF_CMD, null, listener)
                     );

                    png = createButton(PNG_CMD,IMAGE_LIST.PNG , listener );
                    png.setToolTipText(MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_PNG"));


                    pngMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PNG_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PNG_MENU"), PNG_CMD, null, listener)
                     );

                      jpeg = createButton(JPEG_CMD,IMAGE_LIST.JPEG , listener );
                    jpeg.setToolTipText(MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_JPEG"));


                    jpegMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_SAVE_AS_JPEG_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_JPEG_MENU"), JPEG_CMD, null, listener)
                     );


                    help =createButton(HELP_CMD,IMAGE_LIST.HELP,  listener);
                    help.setToolTipText(MESSAGE_RESOURCE.getText("HELP_TOOLTIP"));


                    helpMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_HELP_MENU_ITEM"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"),HELP_CMD , null, listener)
                     );

                    // "AboutSmartJPrint" has no toolbar button. It appears only in imageCache, not
                    // in buttonsByCommand.
                    aboutMenuItem = new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_HELP_ABOUT"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_HELP_ABOUT"), "AboutSmartJPrint", null, listener)
                     );

                      close =createButton(CLOSE_CMD,IMAGE_LIST.CLOSE_X,  listener);
                    close.setToolTipText(MESSAGE_RESOURCE.getText("CLOSE_TOOLTIP"));


                    closeMenuItem =   new JMenuItem(new MenuAction(MESSAGE_RESOURCE.getText("PDF_CLOSE_MENU"),
                    MESSAGE_RESOURCE.getMnemonic("PDF_CLOSE_MENU"),CLOSE_CMD, null, listener)
                      );

                fileMenu = new JMenu(MESSAGE_RESOURCE.getText("PDF_FILE_MENU"));
                fileMenu.setMnemonic(MESSAGE_RESOURCE.getMnemonic("PDF_FILE_MENU"));

                viewMenu = new JMenu(MESSAGE_RESOURCE.getText("PDF_VIEW_MENU"));
                viewMenu.setMnemonic(MESSAGE_RESOURCE.getMnemonic("PDF_VIEW_MENU"));

                 helpMenu = new JMenu(MESSAGE_RESOURCE.getText("PDF_HELP_MENU"));
                helpMenu.setMnemonic(MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"));


                // The menus are added in order File, View, Help, which is their left-to-right
                // order in the bar.
                menuBar = new JMenuBar();
                menuBar.add(fileMenu);
                menuBar.add(viewMenu);
                menuBar.add(helpMenu);


                // Separators split the File menu into open, URL list editing, print, save-as
                // formats and close.
                fileMenu.add(tiffOpenMenuItem);
                fileMenu.add(locationMenuItem);
                fileMenu.addSeparator();
                fileMenu.add(editUrlListMenuItem);
                fileMenu.addSeparator();
                fileMenu.add(printMenuItem);
                fileMenu.addSeparator();


                fileMenu.add(tiffMenuItem);
                fileMenu.add(pdfMenuItem);
                fileMenu.add(pngMenuItem);
                fileMenu.add(jpegMenuItem);


                fileMenu.addSeparator();
                fileMenu.add(closeMenuItem);
                viewMenu.add(thumbnailsMenuItem);
                viewMenu.addSeparator();
                viewMenu.add(nextMenuItem);
                viewMenu.add(previousMenuItem);
                viewMenu.addSeparator();
                viewMenu.add(rotateClockwiseMenu);
                viewMenu.add(rotateAnticlockwiseMenu);
                viewMenu.addSeparator();
                viewMenu.add(goToPageMenuItem);


                helpMenu.add(helpMenuItem);
                helpMenu.add(aboutMenuItem);

                percentCombo = new JComboBox(percentValues);
                percentCombo.addActionListener(percentListener);

                percentListener = new PageView();

                // If two localized command strings resolve to the same text, the later put
                // overwrites the earlier entry. If one resolves to null, Hashtable throws.
                buttonsByCommand.put("FitToWidth", rotateClockwiseButton);
                buttonsByCommand.put(FIT_TO_HEIGHT, rotateClockwiseButton);
                buttonsByCommand.put("RotateClockwise", rotateClockwiseButton);
                buttonsByCommand.put("RotateAnticlockwise", rotateAntiClockwiseButton);

                buttonsByCommand.put("TIFF_URL_CMD", locationButton);
                buttonsByCommand.put( "EDIT_URL_LIST", editUrlListButton);

                buttonsByCommand.put(NEXT_CMD, next);
                buttonsByCommand.put(PREVIOUS_CMD, previous);

                buttonsByCommand.put(ZOOMIN_CMD, zoomin);
                buttonsByCommand.put(ZOOMOUT_CMD, zoomout);
                buttonsByCommand.put(GO_CMD, go);
                buttonsByCommand.put(FULL_SCREEN_CMD, fullScreen);
                buttonsByCommand.put(PRINT_CMD, print);
                buttonsByCommand.put("TIFF", tiff);
                buttonsByCommand.put(PDF_CMD, pdf);

                buttonsByCommand.put(PNG_CMD, png);
                buttonsByCommand.put(JPEG_CMD, jpeg);

                buttonsByCommand.put(HELP_CMD, help);
                buttonsByCommand.put(CLOSE_CMD, close);
                buttonsByCommand.put("TIFF_OEPN", tiffOpen);
                buttonsByCommand.put(THUMBNAILS_CMD, thumbnails);



                // The same duplicate and null rules as buttonsByCommand apply. Lookups here return
                // the menu item, not an image.
                imageCache.put(FIT_TO_HEIGHT, rotateClockwiseMenu);
                imageCache.put("FitToWidth", rotateClockwiseMenu);
                imageCache.put("RotateClockwise", rotateClockwiseMenu);
                imageCache.put( "RotateAnticlockwise", rotateAnticlockwiseMenu);

                imageCache.put("TIFF_URL_CMD", locationMenuItem);
                imageCache.put( "EDIT_URL_LIST", editUrlListMenuItem);

                imageCache.put(NEXT_CMD, nextMenuItem);
                imageCache.put(PREVIOUS_CMD, previousMenuItem);
                imageCache.put(ZOOMIN_CMD, zoominMenuItem);
                imageCache.put(ZOOMOUT_CMD, zoomoutMenuItem);
                imageCache.put(GO_CMD, goToPageMenuItem);
                imageCache.put(FULL_SCREEN_CMD, fullScreenMenuItem);
                imageCache.put(PRINT_CMD, printMenuItem);
                imageCache.put("TIFF", tiffMenuItem);
                imageCache.put(PDF_CMD, pdfMenuItem);

                imageCache.put(PNG_CMD, pngMenuItem);
                imageCache.put(JPEG_CMD, jpegMenuItem);

                imageCache.put(HELP_CMD, helpMenuItem);
                imageCache.put("AboutSmartJPrint", aboutMenuItem);
                imageCache.put(CLOSE_CMD, closeMenuItem);
                imageCache.put("TIFF_OEPN", tiffOpenMenuItem);
                imageCache.put(THUMBNAILS_CMD, thumbnailsMenuItem);



                // A combo already present on the pane is reused together with its listener. Swing
                // lets a component have only one parent, so adding it to a new locationBar removes
                // it from the old one.
                if (locationCombo ==null) {
                        // The combo fires "TIFF_URL_CMD", the same command as locationButton and
                        // locationMenuItem, so choosing an address acts like pressing go.
                        locationCombo = new LocationCombo(locationModel, listener, "TIFF_URL_CMD");
                        locationCombo.setToolTipText(MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_REMOTE_TOOLTIP"));

                }

                // Three columns sets only the preferred width. It does not limit how much can be
                // typed.
                pageField = new JTextField(3);
                // The document is installed before any text is set, so all later input passes
                // through it.
                pageField.setDocument(new AtIntegerTypeDocument());

                // Six columns leave room for a range like "1-" plus a page count.
                printField = new JTextField(6);
                // For example, with maxPageCount 12 the field shows the PDF_ONE_DASH text followed
                // by 12.
                printField.setText(MESSAGE_RESOURCE.getText("PDF_ONE_DASH") + maxPageCount);//设置初始显示为1-N页


                fileToolBar = new JToolBar();
                // Zero gaps keep the buttons flush. The matte border below draws a 1-pixel line on
                // the right edge only, in a darker shade of the bar's background.
                fileToolBar.setLayout(new FlowLayout( FlowLayout.LEADING, 0, 0));
                fileToolBar.setFloatable(false);
                fileToolBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 1, fileToolBar.getBackground().darker()));
                fileToolBar.add(tiffOpen);
                fileToolBar.add(editUrlListButton);



                // The bar titles are localized. Since the bars cannot float, the titles are never
                // shown as a window caption.
                thumbnailsBar = new JToolBar( MESSAGE_RESOURCE.getText("THUMBNAILS_CMD"));
                thumbnailsBar.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
                thumbnailsBar.setFloatable(false);
                thumbnailsBar.add(thumbnails);



                browseBar = new JToolBar(MESSAGE_RESOURCE.getText("Browse"));
                browseBar.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
                browseBar.setFloatable(false);
                // Insets are (top, left, bottom, right), so this draws separator lines on both the
                // left and right sides.
                browseBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 1, browseBar.getBackground().darker()));
                browseBar.add(next);
                browseBar.add(previous);



                pageBar = new JToolBar( MESSAGE_RESOURCE.getText("Page"));
                pageBar.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
                pageBar.setFloatable(false);
                pageBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 1, pageBar.getBackground().darker()));
                pageBar.add(pageField);
                pageBar.add(go);


                printBar = new JToolBar(MESSAGE_RESOURCE.getText("Print"));
                printBar.setLayout(new FlowLayout(FlowLayout.LEADING,0, 0));
                printBar.setFloatable(false);
                printBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 1, printBar.getBackground().darker()));
                printBar.add(printField);
                printBar.add(print);
                printBar.add(tiff);
                printBar.add(pdf);
                printBar.add(png);
                printBar.add(jpeg);


                rotateBar = new JToolBar(MESSAGE_RESOURCE.getText("PDF_RotatePage"));
                rotateBar.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
                rotateBar.setFloatable(false);
                rotateBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 1, rotateBar.getBackground().darker()));
                rotateBar.add(rotateClockwiseButton);
                rotateBar.add(rotateAntiClockwiseButton);

                zoomBar = new JToolBar(MESSAGE_RESOURCE.getText("Zoom"));
                zoomBar.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
                zoomBar.setFloatable(false);
                zoomBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 1, zoomBar.getBackground().darker()));
                // zoomout comes before zoomin, so the order in this bar differs from the order the
                // fields are declared.
                zoomBar.add(zoomout);
                zoomBar.add(zoomin);
                zoomBar.add(percentCombo);
                zoomBar.add(fullScreen);


                locationBar = new JToolBar(MESSAGE_RESOURCE.getText("PDF_ADDRESS"));
                // GridBagLayout lets the address combo stretch while the label and button keep
                // their natural width.
                locationBar.setLayout(new GridBagLayout());
                locationBar.setFloatable(false);
                JLabel urlLabel = new JLabel(MESSAGE_RESOURCE.getText("PDF_ADDRESS"));

                // Column 0, weightx 0: the label does not grow. fill BOTH with weighty 1 stretches
                // it to the bar's height.
                locationBar.add(urlLabel, new GridBagConstraints(0,0,1,1,0,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(0,2,2,2),0,0));
                // Column 1, weightx 1: the combo takes all extra width.
                locationBar.add(locationCombo, new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(0,0,2,2),0,0));
                // Column 2, weightx 0: the go button stays at its preferred width at the far
                // right.
                locationBar.add(locationButton, new GridBagConstraints(2,0,1,1,0,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(0,0,2,2),0,0));


                // The 10-pixel horizontal gap separates the toolbar groups. The help button sits
                // here directly rather than in a bar of its own.
                AtInsetsPanel toolBarHolder = new AtInsetsPanel(new FlowLayout(FlowLayout.LEADING,10,0));
                toolBarHolder.setInsets(new java.awt.Insets(2, 2, 2, 2));

                toolBarHolder.add(thumbnailsBar);
                toolBarHolder.add(browseBar);
                toolBarHolder.add(pageBar);
                toolBarHolder.add(printBar);
                toolBarHolder.add(rotateBar);
                toolBarHolder.add(zoomBar);
                toolBarHolder.add(help);

                // fileToolBar comes first and stays to the left of all other groups.
                JPanel setupBarHolder = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
                setupBarHolder.add(fileToolBar);
                setupBarHolder.add(toolBarHolder);



                JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
                northPanel.add(setupBarHolder);

                // This replaces the panel's layout. The 1-pixel gaps separate the toolbar row from
                // the address bar.
                setLayout(new java.awt.BorderLayout(1, 1));
                add(northPanel, java.awt.BorderLayout.NORTH);
                // The address bar is in CENTER, so it absorbs any extra space in the panel.
                add(locationBar, java.awt.BorderLayout.CENTER);


                // Both fields need to exist before this point. The instances are not kept here.
                // Each one is built with the shared listener, a field and the command issued by
                // the button next to that field.
                new CachedBook(listener, printField, PRINT_CMD);
                new CachedBook(listener, pageField, GO_CMD);

            }
        }

}
