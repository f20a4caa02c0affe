package com.selnorio.print;

/**
 * A JDialog that shows a print preview of pages.
 */

public class AtPreviewDialog extends AtPreviewPane{
	/**
	 * The pane places itself in this dialog; visibility calls forward to the dialog.
	 */
	private javax.swing.JDialog dialog;

	/**
	 * Returns dialog.
	 */
	public javax.swing.JDialog getDialog(){
		return dialog;
	}

	/**
	 * Constructor of AtPreviewDialog.
	 * @param parent parent dialog
	 * @param title dialog title
	 * @param modal the specified modality for this dialog (ie. whether to block input to other app windows when shown). If <code>modal</code> is <code>true</code>, the modality type property is set to <code>DEFAULT_MODALITY_TYPE</code> otherwise the dialog is modeless.
	 * @param page the page object to display
	 */
	public AtPreviewDialog(java.awt.Dialog parent,String title,boolean modal,AtAbstractPage[] page,AtAbstractPrinter printer){
		// The dialog must exist before setupContentPane, which reads it.
		super(page,printer);
		dialog=new javax.swing.JDialog(parent,title,modal);
		setupContentPane();
	}

	/**
	 * Constructor of AtPreviewDialog.
	 * @param parent the parent frame
	 * @param title dialog title
	 * @param modal the specified modality for this dialog (ie. whether to block input to other app windows when shown). If <code>modal</code> is <code>true</code>, the modality type property is set to <code>DEFAULT_MODALITY_TYPE</code> otherwise the dialog is modeless.
	 * @param page the page object to display
	 */
	public AtPreviewDialog(java.awt.Frame parent,String title,boolean modal,AtAbstractPage[] page,AtAbstractPrinter printer){
		super(page,printer);
		dialog=new javax.swing.JDialog(parent,title,modal);
		setupContentPane();
	}

	/**
	 * DO_NOTHING_ON_CLOSE leaves closing to the listener below, so destroy() always runs before
	 * the dialog is hidden and disposed.
	 */
	protected void setupContentPane(){
		java.awt.Container container=dialog.getContentPane();

		container.setLayout(new java.awt.BorderLayout(0,0));
		container.add(this,java.awt.BorderLayout.CENTER);

		// The initial size comes from the pane's default view size; pack is not used.
		java.awt.Dimension d=getDefaultViewSize();
		dialog.setSize(d);
		dialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new java.awt.event.WindowAdapter(){
					public void windowClosing(java.awt.event.WindowEvent e){
						destroy();
						dialog.setVisible(false);
						dialog.dispose();
					}
				});
	}

	/**
	 * Make the dialog visible or not.
	 * @param visible true if shown, false otherwise.
	 */
	public void setVisible(boolean visible){
		dialog.setVisible(visible);
	}

	/**
	 * Make the dialog visible.
	 */
	public void show(){
		dialog.show();
	}
}
