package com.selnorio.print;

import com.selnorio.swing.AtPrintDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The ReportPrintDialog is a convenience class that customizes AtPrintDialog
 * to support printing using appropriate defaults used by reporting applications.
 */
public class ReportPrintDialog extends AtPrintDialog 
{
	/**Constructs a modal or non-modal ReportPrintDialog with an owner frame and title specified.*/
	public ReportPrintDialog( Frame owner, String title, boolean modal )
  {
    super( owner, title, modal );
    // Runs after the superclass constructor, so the radio buttons and check box it changes already
    // exist by then.
    customize();
  }
	
 	/**Constructs a modal or non-modal ReportPrintDialog with an owner dialog and title specified.*/
	public ReportPrintDialog( Dialog owner, String title, boolean modal )
  {
    super( owner, title, modal );
    customize();
  }
 	
  /**Allows you to change the options and the layout of the dialog without affecting the way it is used.*/
  protected void customize()
  {
    //disable the options for orientation
    super.portraitRadio.setEnabled( false );
    // Both orientation buttons are disabled, which stops the user from changing the orientation
    // from this dialog.
    super.landscapeRadio.setEnabled( false );
    //select the fit-to-page option
    super.fitToPageCheck.setSelected( true );
    //enable collation
    super.setCollate( true );
    //disable resizing of the dialog box
    setResizable( false );
  }	

}
