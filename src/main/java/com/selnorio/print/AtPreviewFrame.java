package com.selnorio.print;

/**
 * A frame that shows a print preview of pages.
 */

public class AtPreviewFrame extends AtPreviewPane{
	/**
	 * The pane places itself in this frame; visibility calls forward to the frame.
	 */
	private javax.swing.JFrame frame;

	/**
	 * Returns frame.
	 */
	public javax.swing.JFrame getFrame(){
		return frame;
	}

	/**
	 * Constructor of AtPreviewFrame.
	 * @param page page object to display
	 * @param title frame title
	 */
	public AtPreviewFrame(AtAbstractPage[] page,String title,AtAbstractPrinter printer){
		super(page,printer);
		frame=new javax.swing.JFrame(title);
		frame.setIconImage(com.selnorio.resource.AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
		setupContentPane();
	}

	/**
	 * Constructor of AtPreviewFrame.
	 * @param gc not used now
	 * @param page page object to display
	 * @param title frame title
	 */
	public AtPreviewFrame(java.awt.Component gc,AtAbstractPage[] page,String title,AtAbstractPrinter printer){
		// The gc argument is ignored; this behaves like the other constructor.
		super(page,printer);
		frame=new javax.swing.JFrame(title);
		frame.setIconImage(com.selnorio.resource.AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
		setupContentPane();
	}

	/**
	 * DO_NOTHING_ON_CLOSE leaves closing to the listener below, so destroy() runs before the frame
	 * is hidden and disposed.
	 */
	protected void setupContentPane(){
		java.awt.Container container=frame.getContentPane();

		container.setLayout(new java.awt.BorderLayout(0,0));
		container.add(this,java.awt.BorderLayout.CENTER);

		java.awt.Dimension d=getDefaultViewSize();

		frame.setSize(d);
		frame.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new java.awt.event.WindowAdapter(){
					public void windowClosing(java.awt.event.WindowEvent e){
						destroy();
						frame.setVisible(false);
						frame.dispose();
					}
				});
	}

	/**
	 * Make the frame visible or not.
	 * @param visible true if shown, false otherwise.
	 */
	public void setVisible(boolean visible){
		frame.setVisible(visible);
	}

	/**
	 * Sizes the frame (the printers' preview size); the pane itself only while it is built, before the frame exists.
	 */
	public void setSize(java.awt.Dimension d){
		if(frame==null){
			super.setSize(d);
		}else{
			frame.setSize(d);
		}
	}

	/**
	 * Make the frame visible.
	 */
	public void show(){
		frame.show();
	}
}
