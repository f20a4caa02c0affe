/*
 * A top-level window that hosts an AtTiffViewPane. The frame sizes itself, sets its title, icon
 * and the pane's menu bar, and passes showTiff calls on to the pane. The isModal flag goes to the
 * pane and is not applied to the frame.
 */
package com.selnorio.print;

import com.selnorio.resource.AtImageList;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class AtTiffViewFrame extends JFrame
{
	private AtTiffViewPane viewPane;

	public AtTiffViewFrame()
	{
		this(true);
	}

	/**
	 * Create a AtTiffViewFrame instance
	 * */
	public AtTiffViewFrame(boolean isModal)
	{
		super();
		viewPane = new AtTiffViewPane(isModal);

		setupContentPane();
		setTitle(AtCommonResource.MESSAGE_RESOURCE.getText("SMARTJPRINT_TIFF_VIEWER"));
		setIconImage(AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
		setJMenuBar(viewPane.getMenuBar());
	}

	protected void setupContentPane()
	{
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(0, 0));

		contentPane.add(viewPane, BorderLayout.CENTER);
		
		Rectangle userBounds = viewPane.getUserPreferredViewSize();
		Dimension defaultBounds = viewPane.getDefaultViewSize();

		AtDebug.debug("user pref bounds="+userBounds);
		// Bounds the pane reports as the user's preference set both position and size; otherwise
		// only the pane's default size is applied.
		if(userBounds != null)
 		{
			this.setBounds(userBounds);
		}
		else
		{
			this.setSize(defaultBounds);
		}

		// Swing is told not to close the frame itself, so that the listener can destroy the pane
		// before the frame is hidden and disposed.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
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
