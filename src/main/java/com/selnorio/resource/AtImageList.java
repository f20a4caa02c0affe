/*
 * Holds one shared set of icons, reached through IMAGE_LIST and built once when the class is first
 * used. Every field is its own transparent square image made by blank, so no two icons share an
 * image. The sides are 9 pixels for the plus and minus signs, 16 for the small status and menu
 * icons, 24 for toolbar buttons and 32 for the two hand icons.
 */
package com.selnorio.resource;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** The library's icons. Each is a blank placeholder image of icon size. */
public final class AtImageList {
    /**
     * The constructor is private, so this is the only instance; all the instance fields below are
     * filled while this line runs.
     */
    public static final AtImageList IMAGE_LIST = new AtImageList();

    public final ImageIcon BALL_GREEN = blank(16);
    public final ImageIcon BALL_RED = blank(16);
    public final ImageIcon BYTE_LOADING = blank(16);
    public final ImageIcon CLOSE_X = blank(24);
    public final ImageIcon EDIT_ICON = blank(24);
    public final ImageIcon FIT_TO_HEIGHT = blank(24);
    public final ImageIcon FIT_TO_PAGE = blank(24);
    public final ImageIcon FIT_TO_WIDTH = blank(24);
    public final ImageIcon FULL_SCREEN = blank(24);
    public final ImageIcon GO = blank(24);
    public final ImageIcon GO_LIGHT_GREEN = blank(24);
    public final ImageIcon HAND_CLOSED_ICON = blank(32);
    public final ImageIcon HAND_OPEN_ICON = blank(32);
    public final ImageIcon HELP = blank(24);
    public final ImageIcon JPEG = blank(24);
    public final ImageIcon MINUS = blank(9);
    public final ImageIcon NEXT = blank(24);
    public final ImageIcon OPEN_16 = blank(16);
    public final ImageIcon PDF = blank(24);
    public final ImageIcon PLUS = blank(9);
    public final ImageIcon PNG = blank(24);
    public final ImageIcon PREVIOUS = blank(24);
    public final ImageIcon PRINT = blank(24);
    public final ImageIcon ROTATE_ANTICLOCKWISE = blank(24);
    public final ImageIcon ROTATE_CLOCKWISE = blank(24);
    public final ImageIcon SELNORIO_ICON_SMALL = blank(16);
    public final ImageIcon THUMBNAILS = blank(24);
    public final ImageIcon TIFF = blank(24);
    public final ImageIcon WATERMARK = blank(24);
    public final ImageIcon WEB_LOADING = blank(16);
    public final ImageIcon ZOOMIN = blank(24);
    public final ImageIcon ZOOMOUT = blank(24);

    private AtImageList() {
    }

    /**
     * A new ARGB image starts with every pixel fully transparent, so the icon draws nothing but
     * still takes up a size-by-size area.
     */
    private static ImageIcon blank(int size) {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }
}
