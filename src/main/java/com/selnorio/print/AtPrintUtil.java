package com.selnorio.print;

import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/** This class contains some utility methods for the printing purpose. 
 * */  
public final class AtPrintUtil { 
    private static final int DEFAULT_GAP = 3;
    static class PrintSupport 
    implements Serializable {
        static class PageLayoutHelper
        implements Serializable {
            static AtFileChooser fileChooser;
            
    		//This method calculates the height that is required for displaying
    		//the given text on a paper width of paperWidth(which is in points)
    		//with the font(font) and fontMetrics
    		static double computeCellHeight(double paperWidth, String text, Font font, 
    		FontMetrics fontMetrics, double scaleFactor, double leftMargin, double topMargin){
    		    // Null or empty text returns the unscaled font height with no margins, unlike the
    		    // normal path.
    		    if(text == null || text.equals("")) return fontMetrics.getHeight();
    			//first of all, construct a Font with the given scaleFactor
    			font = getFont(font, scaleFactor);
    			// Portrait keeps the paper width as the layout width.
    			PageFormat pageFormat = new PageFormat();
    			pageFormat.setOrientation(PageFormat.PORTRAIT);
    			Paper paper = new Paper();
    			paper.setSize(paperWidth, Integer.MAX_VALUE);
    			// The layout width leaves leftMargin on both sides. Example: paperWidth 200 with
    			// leftMargin 5 leaves 190 for the text. The top margin is only an offset here and
    			// is added twice to the result.
    			paper.setImageableArea(leftMargin, topMargin, paperWidth - (leftMargin * 2),
    			Integer.MAX_VALUE);
    			pageFormat.setPaper(paper);
    			// The paper is Integer.MAX_VALUE points tall so page height is not the limit, and
    			// only the first row's height is read. Its layout height plus a top and bottom
    			// margin is the result. Example: a layout height of 40 with topMargin 5 gives 50.
    			return ((ElementRow)buildPageLayouts(
    			splitDescriptorsIntoBlocks(createTextDescriptors(
    			new AtStringElement(text, font)), pageFormat),
    			pageFormat, scaleFactor, false).get(0)).getLayoutHeight() + (topMargin * 2);
    		}  
    		
    		//This method creates the TextDescriptor instances for the given text element.
    		//It splits the text at new line characters and wraps every line
    		//with a TextDescriptor.
    		//returns a Vector of TextDescriptor and space descriptors
    		static Vector createTextDescriptors(AtStringElement elm){
    			Vector result = new Vector();
    			// A null element or a null string throws with the localized message before
    			// anything is built.
    			if(elm == null || elm.getStr() == null)
    			throw new NullPointerException(
    			AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
    			//Here leading and trailing spaces are preserved
    			String t = elm.getStr();
    			//tab characters are replaced by 8 spaces, and return-carriage symbols are omitted
    			//because we break on new line character only
    			StringBuffer tmp = new StringBuffer(t.length());
    			// Tabs become eight spaces and '\r' is dropped, so "\r\n" and "\n" both give one
    			// break. Example: "a\tb" becomes ten characters.
    			for (int i = 0; i < t.length(); i++) {
    				if (t.charAt(i) == '\t'){
    					appendTabSpaces(tmp);
    				}else if (t.charAt(i) == '\r'){
    					//do not append this
    				}else{
    					tmp.append(t.charAt(i));
    				}
    			}
    			Font tmpFont = elm.getFont();
    			if(tmpFont == null) tmpFont = AtElement.DEFAULT_FONT;
    			FontMetrics fm = AtElement.getFontMetrics(tmpFont);
    			Color tmpFColor = elm.getForeground();
    			if(tmpFColor == null) tmpFColor = AtElement.DEFAULT_FOREGROUND;
    			Color tmpBColor = elm.getBackground();
    			if(tmpBColor == null) tmpBColor = AtElement.DEFAULT_BACKGROUND;
    			//the new line delimiters are returned as tokens too
    			StringTokenizer st = new StringTokenizer(tmp.toString(), "\n", true);
    			// Because returnDelims is true, each "\n" comes back as its own token, so "a\n\nb"
    			// yields a, \n, \n, b and never an empty text token. Blank lines appear only as
    			// extra SpaceDescriptors.
    			while(st.hasMoreTokens()){
    				String token = st.nextToken();		
    				AtDebug.debug("token=" + token); //debug
    				if (token.equals("\n")) {
    					// Breaks always use the default font, not the element's font, so a break's
    					// metrics do not follow the text's size.
    					SpaceDescriptor spaceD = new SpaceDescriptor("\n", ElementDescriptor.STRING_ELEMENT, 
    								AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), elm.getAttributeSet());
    					spaceD.addStyle("Font", spaceD.getFont());
    					result.add(spaceD);
    					continue;
    				}
    				TextDescriptor td = new TextDescriptor(token, ElementDescriptor.STRING_ELEMENT, tmpFont, fm, elm.getAttributeSet());
    				AtDebug.debug("StringElement...adding font: " + tmpFont); //debug
    				td.addStyle("Font", tmpFont);
    				td.addStyle("ForegroundColor", tmpFColor);
    				td.addStyle("BackgroundColor", tmpBColor);
    				// Underline and strike-through styles are set only when true; an absent key
    				// means the style is off.
    				if(elm.isUnderlined()){
    					td.addStyle("Underline", new Boolean(elm.isUnderlined()));
    				}
    				if(elm.isStrikeThrough()){
    					td.addStyle("StrikeThrough", new Boolean(elm.isStrikeThrough()));
    					td.addStyle("StrikeThroughColor", elm.getStrikeThroughColor());
    				}
    				//add our TextDescriptor to return later			
    				result.add(td);
    			}
    			return result;
    		}
    		
    		static void appendTabSpaces(StringBuffer tmp) {
    			for (int i = 0; i < 8; i++) {
    				tmp.append(' ');
    			}
    		}
            //This method splits the given text descriptors into blocks of PrintBand.
    		//This method calls PrintBand's tryAddElement method for each descriptor.
    		//When an ElementPair is returned, the current band is finished and
    		//a new PrintBand is started.
    		//This method returns a Vector of PrintBand. 
            static Vector splitDescriptorsIntoBlocks(Vector tds, PageFormat pf){
    			Vector result = new Vector();
    			PrintBand cBand = new PrintBand(pf);
    			// The size is read on every pass because split fragments are inserted into tds,
    			// the caller's own Vector, right after the current index. A fragment is then
    			// handled on the next pass and goes into the new band.
    			for(int i = 0; i < tds.size(); i++){
    				ElementDescriptor next = (ElementDescriptor)tds.get(i);
    				if(next != null){
    					if(next instanceof SpaceDescriptor){
    						//add this PrintBand to the result Vector and create a new one
    						//for the rest of the descriptors
    						cBand.overflowed = true;
    						// A newline closes the band even when it holds no elements. Example:
    						// "a\n\nb" gives the bands [a], [] and [b].
    						result.add(cBand);
    						cBand = new PrintBand(pf);
    						continue;
    					}
    					//get the additional element pair if splitting is needed
    					ElementPair ePair = null;
    					ePair = cBand.tryAddElement(next);
    					if(ePair != null){
    						AtDebug.debug("got the splitted elm, elm1= [" + ePair.source + "],"
    						+ " elm2=[" + ePair.target + "]");
    					}
    					if(ePair != null){
    						if(ePair.index == 1){
    							//the fragment that is not added yet
    							//is inserted after the current descriptor
    							if(ePair.vertical){
    								// For a vertical split the current slot is overwritten with
    								// the part that stays, and the remainder goes to i + 1, so tds
    								// holds both halves in order. For a horizontal split only the
    								// remainder is inserted.
    								tds.setElementAt(ePair.source, i);
    								tds.insertElementAt(ePair.target, i + 1);
    							}else{
    								tds.insertElementAt(ePair.target, i + 1);
    							}
    						}else if(ePair.index == 2 || ePair.index == 3){
    							//nothing to insert
    						}
    						//add this PrintBand to the result Vector and create a new one
    						//for the rest of the descriptors
    						//if the PrintBand is the last one (at the end of
    						//descriptors Vector) then it will be added outside the
    						//for loop.
    						result.add(cBand);
    						cBand = new PrintBand(pf);
    					}
    				}//end if(next != null)
    			}//end for loop
    		   //if there is a remaining band and it is not empty, add it...
    		   //this is the last PrintBand
    		   if(cBand != null && cBand.getElementCount() > 0) {
    			   // Unlike the newline case, a trailing band is dropped when empty, so text
    			   // ending in "\n" gets no extra band after the last break.
    			   cBand.overflowed = true;
    			   result.add(cBand);
    		   }
    		   return result;
    		}

            //This method receives a Vector of PrintBand s, and tries to add these to 
    		//ElementRows. If a PrintBand can not fit into a ElementRow, then 
    		//a new ElementRow is created and the PrintBand is added to this
    		//new ElementRow.
    		//This method returns a Vector that contains the ElementRow instances.
    		static Vector buildPageLayouts(Vector printBands, PageFormat pageFormat, double scaleFactor, boolean forHeader){
    		    ArrayList result = new ArrayList();
    		    Vector tmpVector = new Vector();
    			PageFormat pf = pageFormat;
    			int totalPages = 4;
    			int currentPage = 1;
    			// Every row starts at the imageable origin and takes the imageable height as its
    			// capacity.
    			ElementRow elmRow = new ElementRow((float)pf.getImageableX(), (float)pf.getImageableY(), (float)pf.getImageableHeight());
    			for(int i = 0; i < printBands.size(); i++){
    				Object elm = printBands.elementAt(i);
    				// An EmptyDescriptor ends the current row only if the row has elements. On an
    				// empty row it is ignored, so several in a row never create empty rows.
    				if(elm instanceof EmptyDescriptor){
    					//we are overflowed...
    					if(elmRow.getElementCount() > 0){
    						elmRow.full = true;
    						tmpVector.add(elmRow);
    						result.add(new RowPage(elmRow, currentPage++, totalPages, pf, null, scaleFactor, forHeader));
    						elmRow = new ElementRow((float)pf.getImageableX(), (float)pf.getImageableY(), (float)pf.getImageableHeight());
    					}
    				}else{
    					PrintBand printBand = (PrintBand)elm;
    					boolean added = elmRow.addElement(printBand);
    					if(!added){
    						//the current PrintBand was not added to the element row
    						if(elmRow.canFit(printBand)){
    							//if the elmRow is empty from the start, the band is
    							//added and filled into it, otherwise the current row
    							//is finished and the band goes into a new row
    							if(elmRow.getElementCount() == 0){
    								// A band that canFit but is refused by an empty row is forced
    								// in with addAndFill. Its line height and max line spacing are
    								// added by hand and the row is closed, so the next band starts
    								// a fresh row.
    								elmRow.addAndFill(printBand);
    								elmRow.usedHeight += printBand.getLineHeight();
    								elmRow.usedHeight += printBand.getMaxLineSpacing();
    								elmRow.full = true;
    								tmpVector.add(elmRow);
    								result.add(new RowPage(elmRow, currentPage++, totalPages, pf, null, scaleFactor, forHeader));
    								elmRow = new ElementRow((float)pf.getImageableX(), (float)pf.getImageableY(), (float)pf.getImageableHeight());
    							}else{
    								// If the row already holds elements, it is closed and the band
    								// is retried on a new row.
    								elmRow.full = true;
    								tmpVector.add(elmRow);
    								result.add(new RowPage(elmRow, currentPage++, totalPages, pf, null, scaleFactor, forHeader));
    								elmRow = new ElementRow((float)pf.getImageableX(), (float)pf.getImageableY(), (float)pf.getImageableHeight());
    								//now add this PrintBand...
    								elmRow.addElement(printBand);
    							}
    						}else{
    							//it can not fit
    							//finish this Row and start a new one
    							tmpVector.add(elmRow);
    							// The current row is added as it is, even with no elements, and
    							// the band goes onto a new row.
    							result.add(new RowPage(elmRow, currentPage++, totalPages, pf, null, scaleFactor, forHeader));
    							elmRow = new ElementRow((float)pf.getImageableX(), (float)pf.getImageableY(), (float)pf.getImageableHeight());
    							// add this printBand to the new empty ElementRow
    							elmRow.addElement(printBand);
    						}
    					}
    				}
    			}//end for 
    			//if the elmRow is not full yet and not empty, add it as the last one
    			if(!elmRow.full && elmRow.getElementCount() > 0){
    				// Rows closed as full were already added, so only an open row with elements is
    				// added here. An empty input returns an empty Vector.
    				tmpVector.add(elmRow);
    				result.add(new RowPage(elmRow, currentPage++, totalPages, pf, null, scaleFactor, forHeader));
    			}
    			return tmpVector;
    		}
    		
    		static int computeCellAlignment(JTable table, boolean isForHeader, 
    		int row, int column, Object value){
    		    //component currently being rendered by the renderer
    		    Component renderer = null;
    		    // For the header, only a renderer set on the column is asked, not the header's
    		    // default renderer, so such columns fall through to 10 (left). The renderer gets
    		    // row 0.
    		    if(isForHeader){
    		        JTableHeader tbHeader = table.getTableHeader();
    		        TableColumnModel tbColModel = tbHeader.getColumnModel();
    		        TableColumn tbColumn = tbColModel.getColumn(column);
    		        TableCellRenderer hdrRenderer = tbColumn.getHeaderRenderer();
    		        if(hdrRenderer != null){
    		            renderer = hdrRenderer.getTableCellRendererComponent(table, value, false, false, 0, column);
    		        }
    		    }else{
    		        TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
    		        if(cellRenderer != null){
    		            renderer = cellRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
    		        }
    		    }//end else
    		    
    		    //10 is left, 11 is center and 12 is right alignment
    		    if(renderer != null){
    		        // The codes 10, 11 and 12 mean left, center and right. LEADING and TRAILING
    		        // map to left and right whatever the component orientation.
    		        if((renderer instanceof JLabel)){
    		            int align = ((JLabel)renderer).getHorizontalAlignment();
    		            if (align == SwingConstants.LEFT
    						|| align == SwingConstants.LEADING)
    					return TablePrintPage.ALIGN_DEFAULT;
    				else if (align == SwingConstants.CENTER)
    					return TablePrintPage.ALIGN_CENTER;
    				else if (align == SwingConstants.RIGHT
    						|| align == SwingConstants.TRAILING)
    					return TablePrintPage.ALIGN_RIGHT;
    				return TablePrintPage.ALIGN_DEFAULT;
    		        }else if(renderer instanceof JTree){
    		            return getTreeCellRendererAlignment((JTree)renderer, row, value);
    		        } else {
    		            float alignmentVal = renderer.getAlignmentX();
    				    // Only exactly 0.5 counts as center. Any other value below 0.5 goes left,
    				    // and any value above goes right.
    				    if(alignmentVal == 0.5f ){
    					    return TablePrintPage.ALIGN_CENTER;
    				    }else if( alignmentVal < 0.5f){
    					    return TablePrintPage.ALIGN_DEFAULT;
    				    }else{
    					    return TablePrintPage.ALIGN_RIGHT;
    				    }
    		        }
    		    }
    		    // With no renderer component the cell is left aligned.
    		    return TablePrintPage.ALIGN_DEFAULT;
    		}
    		
    		static double measureComponentWidth(Component c){
    		    // Null gives -1 so callers can tell it from a measured width of 0.
    		    if(c == null) return -1;
    		    if(c instanceof JLabel){
    		        return measureLabelWidth((JLabel)c);
    		    }else if(c instanceof AbstractButton){
    		        AbstractButton button = (AbstractButton)c;
    		        // A button is measured as a label with its text and icon, so its border and
    		        // margins are not counted.
    		        JLabel tmp = new JLabel(button.getText(), button.getIcon(), SwingConstants.LEADING);
    		        return measureLabelWidth(tmp);
    		    }else{
    		        // Other components report their current size, which is 0 before they are laid
    		        // out.
    		        return c.getWidth();
    		    }
    		}
    		
    		static int measureLabelWidth(JLabel label){
    		    int width = 0;
    		    
    		    // Fixed 3-point gaps are used: 3 on each side, then icon width plus 3 plus 3, then
    		    // text width plus 3. Example: a 16-wide icon and 40 of text give 6 + 22 + 43 = 71.
    		    // The label's own icon-text gap is not used.
    		    width += 2*DEFAULT_GAP;
    		    
    		    int imgTextGap=0;
    			if (label.getIcon() != null) {
    				imgTextGap = DEFAULT_GAP;
    				width += label.getIcon().getIconWidth()+imgTextGap;
    				width += DEFAULT_GAP;
    			}
    			
    			if( label.getText() != null){
    			    FontMetrics fm = label.getFontMetrics(label.getFont());
        		    width += fm.stringWidth(label.getText());
        		    width += DEFAULT_GAP;
    			}
    			return width;
    		}//end measureLabelWidth
    		
    		//Calculates the max row height by looking at the maxHeight of a cell
    		//in that row.
    		static double computeMaxRowHeight(JTable table, Font tableFont, 
    		double scaleFactor, int row, boolean forHeader){
    			double result = 0;
    			//the metrics of tableFont are used for both the header and the rows
    			int columnCount = table.getColumnCount();
    			
    			FontMetrics fm = null;
                // The metrics of tableFont are used as given, so text heights below are not
                // multiplied by scaleFactor. Component, icon and image heights are multiplied and
                // then truncated to int.
                fm = table.getFontMetrics(tableFont);
    			for (int k = 0; k < columnCount; k++) {
    				Object tmpVal = null;
    				if(forHeader) {
    					tmpVal = table.getColumnModel().getColumn(k).getHeaderValue();
    					AtDebug.debug("calculateMaxRowHeight()...header cell value for col: " + k + ": " + tmpVal); //debug
    				}else {
    					tmpVal = table.getValueAt(row, k);
    				}
    				double rowHeight = 0;
    				TableCellRenderer renderer = null;
    				if(forHeader) {
    					TableColumnModel colModel = table.getColumnModel();
    					TableColumn column = colModel.getColumn(k);
    					renderer = column.getHeaderRenderer();
    				} else {
    					renderer = table.getCellRenderer(row, k);
    				}
    				
    				Component rendererComponent = null;
    				if(renderer != null) {
    					// Header cells are rendered with row -1. Only a header renderer set on the
    					// column is used, so a column without one has no renderer component here.
    					if(forHeader) {
    						rendererComponent = renderer
    						.getTableCellRendererComponent(table, tmpVal,
    						false, false, -1, k);
    					} else {
    						rendererComponent = renderer
    						.getTableCellRendererComponent(table, tmpVal,
    						false, false, row, k);
    					}
    				}
    				
    				double treeNodeIconHeight = 0;
    				if ((rendererComponent != null)
    						&& (rendererComponent instanceof JTree)) {
    					treeNodeIconHeight = AtPrintUtil.getIconHeightForTreeCell(
    							(JTree) rendererComponent, row, tmpVal, scaleFactor);
    				}
    				
    				// A PrintableCell renderer overrides every value-type rule below.
    				if (rendererComponent != null && (rendererComponent instanceof PrintableCell)){
    					rowHeight = (int)(((PrintableCell)rendererComponent).getCellHeight(table, row, k, forHeader) * scaleFactor);
    				}else if(tmpVal == null) {
    					Component tempRendererComponent = null;
    					if(forHeader) {
    						JTableHeader tbHeader = table.getTableHeader();
    						TableColumnModel tbColModel = tbHeader.getColumnModel();
    						TableColumn tbColumn = tbColModel.getColumn(k);
    						TableCellRenderer hdrRenderer = tbColumn.getHeaderRenderer();
    						if(hdrRenderer != null){
    							tempRendererComponent = hdrRenderer.getTableCellRendererComponent(table, tmpVal, false, false, 0, k);
    						}
    					}else {
    						TableCellRenderer tempRenderer = table.getCellRenderer(row, k);
    						tempRendererComponent =
    								tempRenderer.getTableCellRendererComponent(table, tmpVal,
    								false, false, row, k);
    					}
    					if(tempRendererComponent != null && tempRendererComponent.getHeight() > 0) {
    						rowHeight=(int)(tempRendererComponent.getHeight() * scaleFactor);
    					}else {
    						rowHeight = fm.getHeight();
    					}
    				}else if(tmpVal instanceof java.lang.String){
    					rowHeight = fm.getHeight();
    				}else if (tmpVal instanceof Number) {
    					rowHeight = fm.getHeight();
    				}else if(tmpVal instanceof Icon){
    					rowHeight = (int)(((Icon)tmpVal).getIconHeight() * scaleFactor);
    				}else if(tmpVal instanceof Image){
    					rowHeight = (int)(((Image)tmpVal).getHeight(table) * scaleFactor);
    				}else {
    					//here the last possibility
    					TableCellRenderer tempRenderer = table.getCellRenderer(row, k);
    					Component tempRendererComponent =
    							tempRenderer.getTableCellRendererComponent(table, tmpVal,
    							false, false, row, k);
    					double kthRowHeight = 0;
    					if(tempRendererComponent != null) {
    						kthRowHeight = tempRendererComponent.getHeight();
    					}else {
    						kthRowHeight = fm.getHeight();
    					}
    
    					// A renderer that is not laid out reports height 0, so the font height is
    					// used instead.
    					if (kthRowHeight <= 0) {
    						kthRowHeight = fm.getHeight();
    					}
    
    					rowHeight=(int)(kthRowHeight * scaleFactor);
    				}//end else

    				// A tree renderer's icon height is the minimum for this cell.
    				if (rowHeight < (treeNodeIconHeight)) {
    					rowHeight = treeNodeIconHeight;
    				}

    				// The row height is that of the tallest cell, and 2 points are added once
    				// after all columns. Example: cells of 14 and 20 give 22. With no columns the
    				// result is 2.
    				if (rowHeight > result) {
    					result = rowHeight;
    				}
    			}//end for columns

    			//add some padding to look well
    			result += 2;
    			return result;
    		}
    		
            static OutputStream chooseOutputStream(Component par, 
            String fileExt, String outputFileName){
                String[] extensions = new String[]{fileExt};
                String dialogTitle = AtCommonResource.MESSAGE_RESOURCE.getText("SELECT_OR_ENTER_A_FILE_NAME");
                String approveButtonText = AtCommonResource.MESSAGE_RESOURCE.getText("SELECT");
                char approveButtonMnemonic = AtCommonResource.MESSAGE_RESOURCE.getMnemonic("SELECT");
                String typeDescr = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_A_FILE");
                String defaultFileName = outputFileName;
                String userDir = ".";

                // Reading user.home can throw under a security manager; "." is kept then.
                try {
                    userDir = System.getProperty("user.home");
                } catch (Throwable th) {
                    //ignore, keep the current directory
                }
                File currentDir = new File(userDir);
                
                // The chooser is built once and reused. After the first call, the title, extension
                // and default name passed in are not applied to it.
                if(fileChooser == null){
                    fileChooser = new AtFileChooser(currentDir, dialogTitle, approveButtonText, 
        		        approveButtonMnemonic, typeDescr, extensions, defaultFileName, false);
                }
        		
        		File selectedFile = fileChooser.showDialog(1, par);
        		if(selectedFile == null){
        			//the user canceled. Do nothing
        			return null;
        		}
        		String filenameStr = selectedFile.toString();
        		AtDebug.debug("Selected file's absolute path name: "
        		+ selectedFile.getAbsolutePath());
        		AtDebug.debug("Filename before adding extension: "
        		+ filenameStr);
        		if(filenameStr != null){
        		    // The extension is appended only if its text appears nowhere in the file name.
        		    // Example: "report" with "pdf" becomes "report.pdf", but a name already
        		    // containing "pdf" anywhere is kept as it is.
        		    int ind = selectedFile.getName().lastIndexOf(extensions[0]);
        		    if(ind < 0){
        		        filenameStr = filenameStr + "." + extensions[0];
                		AtDebug.debug("filename after adding extension: "
                		+ filenameStr);
        		    }
        		}
        		//end adding file extention
        		File outputFile = new File(filenameStr);

        		String fileLabel = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
        		String existsLabel = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
        		String overwriteLabel = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
        		String confirmTitle = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");
        		// Any answer but Yes, including closing the dialog, returns null just as a cancel
        		// does.
        		if (outputFile.exists()) {
        			if (JOptionPane.showConfirmDialog(par,
        					fileLabel + " \"" + outputFile.getAbsolutePath() + "\" " + existsLabel + "\n\n" + overwriteLabel, 
        					confirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) 
        					!= JOptionPane.YES_OPTION) {
        				return null;
        			}
        		}

        		String errTitle = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_CREATION_ERROR");
        		String errMessage = AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_SAVE_INTO");
        		String errMessage2 = AtCommonResource.MESSAGE_RESOURCE.getText("ENTER_A_VALID_FILENAME");
        		
        		OutputStream os = null;
        		// If the file cannot be opened, an error dialog is shown and null is returned, so
        		// callers see the same result as a cancel and get no exception.
        		try {
        			os = new FileOutputStream(outputFile);
        		} catch (Throwable th) {
        			String exmessage = th.getMessage();
        			JOptionPane.showMessageDialog(par, errMessage + " \"" 
        			+ outputFile.getAbsoluteFile() + "\".\n\n" + exmessage + "\n\n"
        			+ errMessage2 + "\n\n", errTitle, JOptionPane.ERROR_MESSAGE);
        			return null;
        		}
        		
        		//the user chose the file successfully
        		os = new PrintStream(os);
        		// The file stream is returned wrapped in a PrintStream, and the caller owns it and
        		// closes it.
        		return os;
            }
        }//end of inner class
    }//end of inttermediary class
    
    //------------------------------------------------------------------
    //--------------------PRIVATE INSTANCES-----------------------------
    //------------------------------------------------------------------
    
    //a dummy JPanel that is used for drawing strings
    private static JPanel metricsPanel = new JPanel();
    //default font for metricsPanel...instead of new JPanel().getFont()
    private static Font defaultFont = new Font("Time New Roman", Font.PLAIN, 11);
    
    //page splitter helps splitting an image into pages and provides
    //support for multi-line contents
    private static PrintHelper pageSplitter = new PrintHelper();

    public static ImageIcon PLUS_ICON;

    public static ImageIcon MINUS_ICON;

    //static initializes
    static {
        // The font is set once here, so getDefaultFont returns this instance.
        metricsPanel.setFont(defaultFont);
        PLUS_ICON = AtImageList.IMAGE_LIST.PLUS;
        MINUS_ICON = AtImageList.IMAGE_LIST.MINUS;
    }
    
    
    //-----------------------------------------------------------------
    //----------------------END PRIVATES-------------------------------
    //-----------------------------------------------------------------
    
    public static double getJLabelWidth(JLabel jc, FontMetrics fm){
        if(jc == null) return 0;
        double result = 0;
        Icon tmpIcon = jc.getIcon();
        int textLen = 0;
        // The width is the icon width, plus the label's icon-text gap and the text width only when
        // there is text. Example: icon 16, gap 4 and text 40 give 60. Insets are not counted.
        if(tmpIcon != null){
            result += tmpIcon.getIconWidth();
        }
        String tmpStr = jc.getText();
        if(tmpStr != null && tmpStr.length() > 0){
            textLen = fm.stringWidth(tmpStr);
            result += jc.getIconTextGap();
            result += textLen;
        }
        return result;
    }
    
    public static double getToggleButtonWidth(JToggleButton jc, FontMetrics fm){
        if(jc == null) return 0;
        // This is the same sum as getJLabelWidth, accumulated as an int.
        int result = 0;
        Icon tmpIcon = jc.getIcon();
        int textLen = 0;
        if(tmpIcon != null){
            result += tmpIcon.getIconWidth();
        }
        String tmpStr = jc.getText();
        if(tmpStr != null && tmpStr.length() > 0){
            textLen = fm.stringWidth(tmpStr);
            result += jc.getIconTextGap();
            result += textLen;
        }
        return result;
    }
    
    //Creates a Book that contains numOfCopies copies of every page of the
    //given book, either collated or with the copies of each page next to each other.
    //The pages of the book must be AtAbstractPages.
    public static Book createCollatedCopiesForPrint(Book book, boolean collated, int numOfCopies)
    {	
    	// A null book, or numOfCopies of 0 or less, gives an empty Book. Every entry is a fresh
    	// newInstance, so the source pages are never appended themselves. Each page must be an
    	// AtAbstractPage or the cast fails.
    	Book result = new Book();
		// Collated order for 3 pages and 2 copies is 1,2,3,1,2,3; otherwise it is 1,1,2,2,3,3.
		if(collated) {
			for(int j=0; j<numOfCopies; j++) {
				for (int i = 0; book != null && i < book.getNumberOfPages(); i++) {
					//create a new instance of this page
					AtAbstractPage page = ((AtAbstractPage) book.getPrintable(i)).newInstance();
					result.append(page, page.getPageFormat());
				}
			}
		}else {
			for (int i = 0; book != null && i < book.getNumberOfPages(); i++) {
				//every copy is a new instance of this page
				AtAbstractPage page = ((AtAbstractPage) book.getPrintable(i));
				for(int j=0; j<numOfCopies; j++) {
					AtAbstractPage copy = page.newInstance();
					result.append(copy, copy.getPageFormat());
				}
			}
		}
		return result;
    } //end create collated pages
    
    /**
	 * Retrieves and returns the JTree cell renderer alignment for the given row
	 * object.
	 * 
	 * @param jTree An instance of JTree that may contain this node.
	 * @param row Row number that is to be considered.
	 * @param userObj Value of this row as passed to the tree cell renderer.
	 * @return One of the alignment values 10 (left), 11 (center) or
	 *         12 (right).
	 */
	public static final int getTreeCellRendererAlignment(JTree jTree, int row,
			Object userObj) {
		// getPathForRow gives null for a row outside the visible rows, so row must be a shown row
		// here. The same holds for the other tree helpers below.
		TreePath tPath = jTree.getPathForRow(row);
		Object nodeObj = tPath.getLastPathComponent();
		Component rendererComponent = jTree.getCellRenderer().getTreeCellRendererComponent(
				jTree, userObj, false, jTree.isExpanded(tPath),
				jTree.getModel().isLeaf(nodeObj), row, false);
		
		if(rendererComponent instanceof JLabel) {
			int aligmnent = ((JLabel) rendererComponent).getHorizontalAlignment();
			if (aligmnent == SwingConstants.LEFT || aligmnent == SwingConstants.LEADING) {
				return TablePrintPage.ALIGN_DEFAULT;
			}else if (aligmnent == SwingConstants.CENTER) {
				return TablePrintPage.ALIGN_CENTER;
			}else if (aligmnent == SwingConstants.RIGHT || aligmnent == SwingConstants.TRAILING) {
				return TablePrintPage.ALIGN_RIGHT;
			}else {
				return TablePrintPage.ALIGN_DEFAULT;
			}
		}else if(rendererComponent != null){
			float val = rendererComponent.getAlignmentX();
			if(val == 0.5f ){
				return TablePrintPage.ALIGN_CENTER;
			}else if( val < 0.5f){
				return TablePrintPage.ALIGN_DEFAULT;
			}else{
				return TablePrintPage.ALIGN_RIGHT;
			}
		}else{
			return TablePrintPage.ALIGN_DEFAULT;
		}
	    
	}//end getTreeCellRendererAlignment
	
	/**
	 * Retrieves and returns the JTree cell renderer icon width for the given
	 * row object.
	 * 
	 * @param jt An instance of JTree that may contain this node.
	 * @param row Row number that is to be considered.
	 * @param value Value of this row as passed to the tree cell renderer.
	 * @param scaleFactor Scaling factor to scale the found value.
	 * @return Currently allocated icon width for the given row.
	 */
	public static final double getIconWidthForTreeCell(JTree jt, int row,
			Object value, double scaleFactor) {
		double iconWidth = 0;

		TreePath tPath = jt.getPathForRow(row);
		Object nodeObj = tPath.getLastPathComponent();
		Component rendererComponent = jt.getCellRenderer().getTreeCellRendererComponent(
				jt, value, false, jt.isExpanded(tPath),
				jt.getModel().isLeaf(nodeObj), row, false);

		if (rendererComponent instanceof JLabel) {
			Icon ic = ((JLabel) rendererComponent).getIcon();
			if (ic != null) {
				iconWidth = ic.getIconWidth();
			}
		}

		return iconWidth * scaleFactor;
	}//end getIconWidthForTreeCell
	
	/**
	 * Retrieves and returns the JTree cell renderer icon height for the given
	 * row object.
	 * 
	 * @param jt An instance of JTree that may contain this node.
	 * @param row Row number that is to be considered.
	 * @param value Value of this row as passed to the tree cell renderer.
	 * @param scaleFactor  Scaling factor to scale the found value.
	 * @return Currently allocated icon height for the given row.
	 */
	public static final double getIconHeightForTreeCell(JTree jt, int row,
			Object value, double scaleFactor) {
		double iconHeight = 0;
		TreePath tPath = jt.getPathForRow(row);
		Object nodeObj = tPath.getLastPathComponent();
		Component rendererComponent = jt.getCellRenderer().getTreeCellRendererComponent(
				jt, value, false, jt.isExpanded(tPath),
				jt.getModel().isLeaf(nodeObj), row, false);

		if (rendererComponent instanceof JLabel) {
			Icon ic = ((JLabel) rendererComponent).getIcon();
			if (ic != null) {
				iconHeight = ic.getIconHeight();
			}
		}

		return iconHeight * scaleFactor;
	}// end getIconHeightForTreeCell
	
	/**
	 * Retrieves a boolean indicating if this node is a tree leaf or not.
	 * 
	 * @param jTree The tree contains this node.
	 * @param row   Row number/index of the node to be asked about.
	 * @return      True if the node at the specified row number is a tree leaf,
	 *              otherwise returns false.
	 */
	public static final boolean isLeaf(JTree jTree, int row) {
		TreePath tp = jTree.getPathForRow(row);
		Object objNode = tp.getLastPathComponent();

		return jTree.getModel().isLeaf(objNode);
	}//end isLeaf
	
	public static final boolean isExpanded(JTree jTree, int row) {
		return jTree.isExpanded(row);
	}//end isExpanded
	
	public static final Image getDefaultTreeCollapsedIcon(){
		return PLUS_ICON.getImage();
	}
	
	public static final Image getDefaultTreeExpansionIcon(){
		return MINUS_ICON.getImage();
	}
	
	/**
	 * The images returned belong to the shared PLUS_ICON and MINUS_ICON.
	 */
	public static final Image getTreeNodeExpansionIcon(JTree jt, int row){
		//row 0 is the root, no icon for it
		if(row == 0) return null;
		
		//first get the tree path with respect to its root
		TreePath tp = jt.getPathForRow(row);
		Object objNode = tp.getLastPathComponent();
		
		//leaves have no icon, otherwise return the icon for the expansion state
		boolean isLeaf = jt.getModel().isLeaf(objNode);
		boolean nodeExpands = jt.isExpanded(tp);
		if(isLeaf) return null;
		else if(nodeExpands) return MINUS_ICON.getImage();
		else return PLUS_ICON.getImage();
	}//end getTreeNodeIcon
	
	public static final int getTreeNodeIconIndentationX(JTree jtParam, Object userObj, 
	int row, int gapBetweenIcons) {
		//get iconWidth * iconIndent of the tree
		int hierCount = getNodeHierarchyCount(jtParam, row);
		Image img = getIconImageForTreeCell(jtParam, row, userObj);
		int iconWidth = getRootIconWidth(jtParam);
		// The root's icon width sets the step for all rows so that levels line up. Only when the
		// root has no icon is this row's icon width used, and 0 if that is missing too.
		if(iconWidth == -1){
		    iconWidth = 0;
		    if(img != null){
		        iconWidth = img.getWidth(null);
			}
		}
		// Indentation is one gap plus one icon-and-gap step per level below the root. Example:
		// depth 3, icon width 16 and gap 3 give 3 + 2 * 19 = 41. The root itself gets only the
		// gap.
		return gapBetweenIcons + ((hierCount-1)*(iconWidth+gapBetweenIcons));
	}//end getTreeManagerIconIndentationX
	
	public static final int getTreeNodeExpIconCenterIndentationX(JTree jtParam, Object userObj, 
	int row, int nodeIndentation, int cellIndentationX){
		//get iconWidth/2 of the tree
		Image img = getIconImageForTreeCell(jtParam, row, userObj);
		int iconWidth = getRootIconWidth(jtParam);
		if(iconWidth == -1){
		    iconWidth = 0;
		    if(img != null){
		        iconWidth = img.getWidth(null);
			}
		}
		// Integer division halves the icon width. Example: cellIndentationX 41, nodeIndentation 3
		// and width 16 give 41 - 3 - 8 = 30.
		return cellIndentationX - nodeIndentation - (iconWidth)/2;
	}//end getTreeCenterIconIndentationX
	
	//used for tree's handles, not the cell image indentations.
	public static Image getIconImageForTreeCell(JTree jt, int row, Object userObj) {
		TreePath tp = jt.getPathForRow(row);
		Object objNode = tp.getLastPathComponent();
		Component rendererComponent = jt.getCellRenderer().getTreeCellRendererComponent(
				jt, userObj, false, jt.isExpanded(tp),
				jt.getModel().isLeaf(objNode), row, false);
		Icon ic = null;
		if(rendererComponent instanceof JLabel){
			ic = ((JLabel) rendererComponent).getIcon();
		}

		//now paint the icon into an Image with a white background
		if (ic != null) {
			int iconWidth = ic.getIconWidth();
			int iconHeight = ic.getIconHeight();
			// A new image is made on each call. The icon is painted over white, so transparent
			// parts come out white in the RGB image. An icon with zero width or height makes this
			// constructor throw.
			BufferedImage img = new BufferedImage(iconWidth, iconHeight,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setBackground(SystemColor.white);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			ic.paintIcon(jt, g, 0, 0);
			return img;
		}

		return null;// if the icon is not set yet
	}//end getIconImageForTreeCell
   
   
   	/**
	 * Returns the overall width of the given soon-to-be rendered tree cell in
	 * points. This value is dependent on the given value and the JTree we want
	 * to print.
	 * 
	 * @param jtree JTree that is about to be rendered.
	 * @param value Value of the object, that is be rendered.
	 * @param jp JTable that contains the cell.
	 * @param row Row number of the value in the printer/viewer display.
	 * @param column Column number of the value in the printer/viewer display.
	 * @param rendererPadding Padding to be added for the cell.
	 * @param fm FontMetrics used for the rendering operation.
	 * @param scaleFactor Scale factor that is used for the rendering operation.
	 * @return Overall cell width in points.
	 */
	public static final double getTreeCellWidth(JTree jtree, Object value,
	JTable jp, int row, int column, int rendererPadding,
	FontMetrics fm, double scaleFactor) {
    	double cellWidth=0;
    	
    	int iconMargin = getTreeNodeIconIndentationX(jtree, 
    	value, row, rendererPadding);

    	int iconWidth = 0;
    	Image iconImage = getIconImageForTreeCell(jtree, row, value);
    	if(iconImage != null){
	        iconWidth = iconImage.getWidth(null);
	    }
	    
	    // A null value takes the full column width, scaled. Text values use the unscaled string
	    // width, while icons and images are scaled.
	    if(value == null) {
			cellWidth = jp.getColumnModel().getColumn(column).getWidth()
					* scaleFactor;
		}else {
    	    if (jtree != null && (jtree instanceof PrintableCell)) {
    		    cellWidth = ((PrintableCell)jtree).getCellWidth(jp, row, column, false) * scaleFactor;
    		} else if(jtree != null && (((Object) jtree) instanceof JLabel)) {
    			//the label width is returned as it is
    		    return getJLabelWidth((JLabel) (Object) jtree, fm);
		    } else if(jtree != null && (((Object) jtree) instanceof JToggleButton)) {
    			//the button width is returned as it is
    		    return getToggleButtonWidth((JToggleButton) (Object) jtree, fm);
		    }else{
		        if(value != null && value instanceof java.lang.Number) {
        			//get the number's string value width
        			cellWidth = fm.stringWidth((value).toString());
        		} else if (value instanceof java.lang.String) {
        			cellWidth = fm.stringWidth(value.toString());
        		}else if (value instanceof Icon){
        			cellWidth = ((Icon)value).getIconWidth() * scaleFactor;
        		}else if(value instanceof Image){
        			cellWidth = ((Image)value).getWidth(jp) * scaleFactor;
        		}else if(value instanceof Boolean){
        			//show the true or false for boolean cells...
        			cellWidth = fm.stringWidth(value.toString());
        		}else {
        		    cellWidth = jp.getColumnModel().getColumn(column).getWidth() * scaleFactor;
        		}
    		}//end else
		}//end else
	    
	    // Padding is added only to a positive width, but the indentation and the unscaled icon
	    // width are always added. Example: text width 50, padding 3, indentation 41 and icon 16
	    // give 110.
	    if (cellWidth > 0) {
			cellWidth += rendererPadding;
		}
	    
	    //now sum the component width there
	    
	    cellWidth += iconMargin;
	    cellWidth += iconWidth;
	    return cellWidth;
	}//end getTreeCellWidth
	
	/**
	 * Returns the number of elements in the tree path of the given row.
	 */
	public static final int getNodeHierarchyCount(JTree jtree, int row){
	    return jtree.getPathForRow(row).getPathCount();
	}//end getNodeHierarchyCount
	
	//HELPER METHODS---------------------------------------------
	//Only helping methods follow from here to end----------------
	
	public static final int getTreeIndentationWidth(JTree jt, int row) {
		Image img = getIconImageForTreeCell(jt, row, jt.getModel().getRoot());
		int width = 0;
		if(img != null){
			// This is half the root icon width, truncated, so 15 gives 7. Without a root icon the
			// full PLUS_ICON width is used, not half of it.
			width=(int)((img.getWidth(null)/2.0));
			return width;
		}
		//ok if the root icon is null then use default indentation
		return PLUS_ICON.getIconWidth();
	}//end getTreeIndentationWidth

	public static final int getRootIconWidth(JTree jt){
	    // -1 marks a missing root icon, and callers test for it before falling back.
	    Image img = getIconImageForTreeCell(jt, 0, jt.getModel().getRoot());
		if(img != null){
			return img.getWidth(null);
		}
		//-1 if there is no root icon
		return -1;
	}//end getRootIconWidth

	public static final Pageable createPagesFromImage(
			Image img, 
			int columnCount,
			int rowCount,
			PageFormat pf, 
			PageHeaderFooterListener pfl, 
			double inchFactor) {
		// The scaled size is truncated to int. Example: 800 at 0.75 gives 600. The size is read
		// with no observer, so the image must already be fully loaded.
		double widthInInch = img.getWidth(null) * inchFactor;
		double heightInInch = img.getHeight(null) * inchFactor;
		BufferedImage bimg = new BufferedImage((int)widthInInch, (int)heightInInch, BufferedImage.TYPE_INT_RGB);
		Graphics bg = bimg.getGraphics();
		bg.drawImage(img, 0, 0, (int)widthInInch, (int)heightInInch, null);
		return pageSplitter.horizontalBreak2(bimg, columnCount, rowCount, pf, pfl, inchFactor);
	}//end createPagesFromImage

    //now JTableHeader helpers
    
	//returns the header cell renderer component...
	public static final Component getTableHeaderCellRenderer(JTable jt, int column){
		JTableHeader chgHeader = jt.getTableHeader();
		TableColumn tc = jt.getColumnModel().getColumn(column);
        TableCellRenderer tcr = tc.getHeaderRenderer();
        // Unlike computeCellAlignment, this falls back to the header's default renderer. The
        // renderer gets row -1.
        if (tcr == null) {
            tcr = chgHeader.getDefaultRenderer();
        }
        Component component = tcr.getTableCellRendererComponent(jt, tc.getHeaderValue(),
                                         false, false, -1, column);
        return component;
	}//end getTableHeaderCellRenderer
    
    //----------end of new table header stuff
    
    //cell draw
	public static void drawMultlineCellValue(
	Graphics graphics,
	JTable table, 
	Object value, 
	int row, //jptable row index
	int column, //jptable column index
	boolean rowID, //draw row ids
	Rectangle availableBounds, 
	double zoomFactor,
	int cellTextLeftPadding, //specify
	int cellTextTopPadding //specify
	)
	{
	    pageSplitter.drawCell(graphics, table, value, row, column,
		rowID, availableBounds, zoomFactor, cellTextLeftPadding, cellTextTopPadding);
	}//end drawMultlineCellValue
	
	public static double getMaxCellHeightOfAMultilineCell(
	JTable table, 
	int row, 
	int col, 
	boolean offRowIdStuff, int cellTextPadding)
	{
	    return pageSplitter.getCellHeight(table, row, col, offRowIdStuff, cellTextPadding);
	}//end getCellHeight

	/**
	 * Provides support for multi-line text values (strings).
	 */	    
	public static double getMaxCellWidthOfMultilineCell(JTable table, int row,
			int col, boolean offRowIdStuff, int cellTextPadding)
	{
	    return pageSplitter.getCellWidth(table, row, col, offRowIdStuff, cellTextPadding);
	}//end getCellWidth

	/**
	 * Utility method to return the drawing foreground and background Colors for
	 * a particular cell (including the selection Colors).
	 *
	 * @param row
	 *            the row of the cell to render
	 * @param column
	 *            the column of the cell to render
	 * @return an array containing the foreground and background Colors to use
	 *         in drawing a given cell.
	 */
	public static Color[] getCellBackgroundForeground(JTable table, int row,
			int column, boolean isSelected) {

		return pageSplitter.getCellColors(table, row, column, isSelected);
	}// end getCellBackgroundForeground

    public static final Color cloneColor(Color orig){
        if(orig == null) return null;
        int rC = orig.getRed();
        int gC = orig.getGreen();
        int bC = orig.getBlue();
        int alphaC = orig.getAlpha();
        // Alpha is kept. The copy is always a plain Color, even when the original is a Color
        // subclass.
        Color result = new Color(rC, gC, bC, alphaC);
        return result;
    }//end cloneColor
    
    public static final void notifyForHeaderAndFooter(Vector pages){
        // A null Vector does nothing.
        for(int i = 0; pages != null && i < pages.size(); i++){
            Object o = pages.get(i);
            // The total is the size of the whole Vector, counting entries that are not pages. It
            // is set before the listener runs so that headers and footers can show it.
            if(o != null && (o instanceof AtAbstractPage)){
                ((AtAbstractPage)o).setTotalPage(pages.size());
                PageHeaderFooterListener listener = ((AtAbstractPage)o).getHeaderFooterListener();
                if(listener != null){
                    listener.setPageHeaderAndFooter((AtAbstractPage)o);
                }
            }
        }
    }//end notifyForHeaderAndFooter
	
    public static final Font getFont(Font f, double zoomFactor) {
        if (f == null) return null;
        //the scaled size is truncated, look at the roundToLowerInt() method for details.
        int fSize = roundToLowerInt(f.getSize() * zoomFactor);
        // Example: size 11 at zoom 1.5 gives 16.5, truncated to 16. Small zooms can give size 0.
        return new Font(f.getName(), f.getStyle(),  fSize);
    }
    
    /**
     * This method truncates the given double parameter value to a 32-bit
     * integer by finding the first dot of the given value's string form and
     * removing every thing after and including the dot character.
     * Values like 9.5 and 9.99 will be converted to 9.
     */
    public static final int roundToLowerInt(double d){
        // Truncation is toward zero, so -2.7 gives -2, not -3.
        String tmpVal = String.valueOf(d); //this will result with a string like 20.3456
        int firstDotIndex = tmpVal.indexOf('.');
        String tmp = null;
        if(firstDotIndex >= 0){
            tmp = tmpVal.substring(0, firstDotIndex);
        }else{
            tmp = tmpVal;
        }
        
        int res = 0;
        if(tmp != null){
            res = Integer.parseInt(tmp);
        }
        return res;
    }//end roundToLowerInt
    
    public static final double getMaxRowNumberWidth(JTable jt, double zoomFactor){
        // The row count itself is taken as the widest row number. Example: 250 rows measure "250".
        // The ROW_ID label width is the minimum.
        int lastRowIndex = jt.getRowCount();
        
        FontMetrics fm = jt.getFontMetrics(getFont(jt.getFont(), zoomFactor));
        double res = fm.stringWidth(String.valueOf(lastRowIndex)); 
        int idWidth = fm.stringWidth(AtCommonResource.MESSAGE_RESOURCE.getText("ROW_ID"));
        if (res < idWidth) {
			res = idWidth;
		}
        return res;
    }//end getMaxRowNumberWidth

    //returns the measured width for labels and buttons, otherwise the
    //component's current width.
    public static final double getComponentWidth(Component comp) {
        return PrintSupport.PageLayoutHelper.measureComponentWidth(comp);
    }//end getComponentWidth
    
    public static final double calculateMaxRowHeight(JTable jtable, Font tableFont, 
    double zoomFactor, int row, boolean forHeader){
        return PrintSupport.PageLayoutHelper.computeMaxRowHeight(jtable, tableFont, zoomFactor, row, forHeader);
    }//end calculateMaxRowHeight
    
	//Returns the FontMetrics of the given font based on the default panel
    public static FontMetrics getFontMetrics(Font f){
        return metricsPanel.getFontMetrics(f);
    }//end getFontMetrics
    
    //Returns the default font of the static metrics panel
    //--it is a Font instance TNR-11-PLAIN, so DO NOT CHANGE ITS FONT properties
    public static Font getDefaultFont(){
    	return metricsPanel.getFont(); //unsafe return reference
    }
    
    public static final Graphics getDefaultGraphics(){
    // Each call makes a new 5x5 image only to obtain a Graphics from it.
    int maxWidth = 5,maxHeight = 5;
    int imageType = BufferedImage.TYPE_INT_RGB;
    BufferedImage image = new BufferedImage(maxWidth,maxHeight,imageType);  
    return image.getGraphics();	
    }//end getDefaultGraphics
    
    public static ImageObserver getDefaultImageObserver(){
        // The shared metrics panel serves as the observer, so images drawn with it are not tied to
        // any visible component.
        return metricsPanel;
    }

    //------------now the debug stuff------------------------------
    
    public static final void debugPageFormat(PageFormat pf){
        double ix = pf.getImageableX();
        double iy = pf.getImageableY();
        double iw = pf.getImageableWidth();
        double ih = pf.getImageableHeight();
        
        double tw = pf.getWidth();
        double th = pf.getHeight();
        
        int orientation = pf.getOrientation();
        
        AtDebug.debug("PageFormat: " + pf + "[" 
        + "ix=" + ix
        + ", iy=" + iy
        + ", iw=" + iw
        + ",ih=" + ih
        + ", tw=" + tw
        + ", th=" + th
        + ", orientation=" + orientation
        +"]");
    }//end
    
    //----------------------File Chooser Public Method
    
    //lets the user choose a file and returns a stream to it,
    //or null if canceled or the file can not be created.
    public static final OutputStream getOutputStream(Component par, 
    String fileExt, String outputFileName){
		return PrintSupport.PageLayoutHelper.chooseOutputStream(par, fileExt, outputFileName);
	}//end getOutputStream
    
    //---------------------------new layout helper methods
    
    public static int getCellAlignment(JTable table, boolean isForHeader, 
		int row, int col, Object valueObj){
		    return PrintSupport.PageLayoutHelper.computeCellAlignment(table, isForHeader, row, col, valueObj);
		}//end getCellAlignment    

    
    //----------now text size helpers
    public static double getCellHeight(int cellWidth, String text, Font f, 
    FontMetrics fontMet, double zoomFactor){
        // This overload uses 5-point left and top margins.
        return getCellHeight(cellWidth, text, f, fontMet, zoomFactor,
        5.0, 5.0);
    }//end getCellHeight
    
    public static double getCellHeight(double cellWidth, String text, Font f, 
    FontMetrics fontMet, double zoomFactor, double leftMargin, double topMargin){
        return PrintSupport.PageLayoutHelper.computeCellHeight(cellWidth, text, f, fontMet, zoomFactor, leftMargin, topMargin);
    }//end getCellHeight

}//end AtPrintUtil
