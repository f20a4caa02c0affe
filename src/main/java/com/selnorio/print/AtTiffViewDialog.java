package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JDialog;

/**
 * Dialog wrapper for viewing a tiff.
 */
public class AtTiffViewDialog extends JDialog
{
    /**
     * The viewer itself. This dialog only hosts it and forwards the showTiff calls.
     */
    private AtTiffViewPane viewPane;

    /**
     * Create a AtTiffViewDialog instance associated with the specified Frame parent.
     *
     * @param parent the parent frame
     */
    public AtTiffViewDialog(Frame parent)
    {
        this(parent, true);
    }

    /**
     * Create a AtTiffViewDialog instance associated with the specified Frame parent.
     *
     * @param parent the parent frame
     * @param isModal flag passed on to the view pane
     */
    public AtTiffViewDialog(Frame parent, boolean isModal)
    {
        // The modal flag goes to the view pane only; super(parent) leaves the dialog itself
        // non-modal.
        super(parent);
		viewPane = new AtTiffViewPane(isModal);

        setupContentPane();
        setTitle(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT_PDF_VIEWER"));
        setJMenuBar(viewPane.getMenuBar());
    }

    /**
     * Create a AtTiffViewDialog instance associated with the specified dialog parent.
     *
     * @param parent the parent dialog
     */
    public AtTiffViewDialog(Dialog parent)
    {
        this(parent, true);
    }

    /**
     * Create a AtTiffViewDialog instance associated with the specified Dialog parent.
     *
     * @param parent the parent dialog
     * @param modal flag passed on to the view pane
     */
    public AtTiffViewDialog(Dialog parent, boolean modal)
    {
        super(parent);
		viewPane = new AtTiffViewPane(modal);

        setupContentPane();
        setTitle(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT_PDF_VIEWER"));
        setJMenuBar(viewPane.getMenuBar());
    }

    protected void setupContentPane()
    {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(0, 0));

        contentPane.add(viewPane, BorderLayout.CENTER);
        
        // Saved user bounds restore both position and size; without them only the default size is
        // applied.
        Rectangle userBounds = viewPane.getUserPreferredViewSize();
        Dimension defaultBounds = viewPane.getDefaultViewSize();

        AtDebug.debug("user pref bounds="+userBounds);
        if(userBounds != null)
        {
        	this.setBounds(userBounds);
        }
        else
	    {
	        this.setSize(defaultBounds);
	    }

    	// Closing is left to the listener so the view pane is destroyed before the window is
    	// disposed.
    	this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    	this.addWindowListener(new WindowAdapter()
    	{
    		public void windowClosing(WindowEvent evt)
    		{
    	    	viewPane.destroy();
                setVisible(false);
                dispose();
    		}
    	});
    }

	public void showTiff(File tiff)
	{
		viewPane.showTiff(tiff);
	}

	public void showTiff(URL url)
	{
		viewPane.showTiff(url);
	}

	public void showTiff(byte [] tiffBytes)
	{
		viewPane.showTiff(tiffBytes);
	}
}
