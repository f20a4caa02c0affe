/*
 * Holds the print settings and preview state shared by concrete printers, which supply the pages
 * through createPages and getPageable. Construction obtains a PrinterJob and runs a license check
 * through the nested PrintDelegate, and throws if that check failed with an exception. The setup
 * path in PrintActions.showPrintSetupDialog seeds an AtPrintDialog from the current service, page
 * format, copies, collate flag and job name. It writes the confirmed values back into these fields
 * and then pushes job name, copies and service into the PrinterJob. For preview, initPreview
 * stores the pages built in PREVIEW mode in previewPages, and toArray reads them back to build the
 * AtPreviewFrame.
 */
package com.selnorio.print;

import com.selnorio.exceptions.AtLicenseException;
import com.selnorio.licensing.LicenseInfo;
import com.selnorio.licensing.LicenseVerifier;
import com.selnorio.swing.AtPrintDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;

public abstract class AtAbstractPrinter implements Serializable {
    /**
     * Window title for the preview frame, taken from the message resource and replaceable through
     * setPreviewPaneTitle.
     */
    protected String title = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_PREVIEW");
    /**
     * Mode values passed to createPages; initPreview always asks for PREVIEW.
     */
    public static final int PRINT = 1;
    public static final int PREVIEW = 2;
    public static final int MARGIN = 6;
    protected AtPreviewFrame previewWindow;
    private Book book = null;
    private PageFormat pageFormat = null;
    private PrinterJob printerJob = null;
    /**
     * Pages of the last preview build; getPages casts each entry to AtAbstractPage, so only such
     * pages belong here.
     */
    private Vector previewPages = new Vector();
    /**
     * Default preview window size in pixels, applied by initPreview before the window is shown.
     */
    private Dimension previewPaneSize = new Dimension(780, 500);
    private int pageNumberLocation = 0;
    /**
     * Holds the dialog, page and license helpers; it is initialised with the other fields before
     * the constructor body runs, which matters because the constructor calls its license check.
     */
    private PrintDelegate printDelegate = new PrintDelegate();
    /**
     * Set to this in the constructor; the setup dialog tests it against AtTablePrinter to decide
     * whether to offer the fit-to-page option.
     */
    protected AtAbstractPrinter printerClass;
    protected Object objectToPrint;
    private PageHeaderFooterListener headerFooterListener;
    private int copies = 1;
    private boolean collate = false;
    private String jobName = "Java SmartJPrint";
    /**
     * Starts as the platform default service, which is null when no default printer is known;
     * setPrintService refuses null, but the setup dialog stores whatever service the dialog
     * returns.
     */
    private PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
    /**
     * Scale factor, not a percentage: 1.0 means 100 percent.
     */
    private double zoom = 1.0D;
    private boolean antialiased = false;
    private PrintRequestAttributeSet printRequestAttributeSet;

	private Component owner;

	/**
	 * Set by checkLicense when verification throws and cleared at the start of each check; the
	 * constructor reads it to decide whether to fail.
	 */
	AtLicenseException licenseException;

	LicenseInfo license;
    

    /**
     * Builds a printer with a default PageFormat. If no PrinterJob can be obtained, the error is
     * only logged and printerJob stays null until getPrinterJob or the setup dialog tries again. A
     * license check that stored an exception ends construction with a RuntimeException carrying
     * only its message; a null license with no stored exception does not throw.
     */
    public AtAbstractPrinter() {
        try {
            this.printerJob = PrinterJob.getPrinterJob();
        } catch(Throwable e) {
            AtDebug.debug(e);
        } 
        
        this.pageFormat = new PageFormat();
        this.printerClass = this;
        this.license = this.printDelegate.actions.checkLicense();
        if (license == null && licenseException != null) {
        	throw new RuntimeException(licenseException.getMessage());
        }
    }

	public void setOwner(Component owner) {
		this.owner = owner;
	}

	public Component getOwner() {
		return this.owner;
	}

	public void setPrintRequestAttributeSet(PrintRequestAttributeSet attributeSet) {
		this.printRequestAttributeSet = attributeSet;
	}
	
	public PrintRequestAttributeSet getPrintRequestAttributeSet() {
		return this.printRequestAttributeSet;
	}

	/**
	 * Builds the page list for the given mode, PRINT or PREVIEW; initPreview stores the result as
	 * previewPages, so its entries must be AtAbstractPage instances.
	 */
	abstract Vector createPages(int mode);

    public abstract Pageable getPageable(Object object, int mode);

    public void applyAntialiasing(boolean v) {
        this.antialiased = v;
    }

    public boolean isAntialiased() {
        return this.antialiased;
    }

    /**
     * Converts a percentage to the stored factor, so 150 becomes 1.5 and getZoomPercent returns
     * 150 again.
     */
    public void setZoomPercent(double zoomPercent) {
        this.zoom = zoomPercent / 100.0D;
        AtDebug.debug("setZoom()...new zoom=" + zoom + ", zoomPercent arg=" + zoomPercent);
    }

    public double getZoom() {
        return this.zoom;
    }

    public double getZoomPercent() {
        return this.zoom * 100.0D;
    }

    /**
     * Steps the factor by 0.05, which is five percentage points: from 1.0, one zoomIn gives 1.05.
     * No upper or lower bound is applied here or in zoomOut.
     */
    public void zoomIn() {
        this.zoom += 0.05D;
        AtDebug.debug("zoomIn()...new zoom=" + zoom);
    }

    public void zoomOut() {
        this.zoom -= 0.05D;
        AtDebug.debug("zoomOut()...new zoom=" + zoom);
    }
    
    /**
     * Rejects null with a NullPointerException. When a PrinterJob exists, it is also moved to the
     * new service, and any failure there is rethrown as a RuntimeException with the original
     * message after the field has already been updated.
     */
    public void setPrintService(PrintService printService) {
    	if (printService == null) {
    		throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("SETTING_NULL_PRINT_SERVICE"));
    	} else {
	    	this.printService = printService;
	    	
	    	if (this.printerJob != null) {
	    		try {
	    			this.printerJob.setPrintService(printService);
	    		} catch (Throwable e) {
	    			throw new RuntimeException(e.getMessage());
	    		}
	    	}
    	}
    }
    
    public PrintService getPrintService() {
    	return this.printService;
    }

    public int getCopies() {
        return this.copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public boolean isCollate() {
        return this.collate;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return this.jobName;
    }

    public void setPageHeaderFooterListener(PageHeaderFooterListener listener) {
        this.headerFooterListener = listener;
    }

    public PageHeaderFooterListener getHeaderFooterListener() {
        return this.headerFooterListener;
    }

    public Object getPrintObject() {
        return this.objectToPrint;
    }

    /**
     * Builds the preview frame from the current preview pages, title and printer; every branch
     * builds the same frame, so comp may be any component.
     */
    protected void createPreviewWindow(Component comp) {
        if (comp instanceof Dialog) {
            this.previewWindow = new AtPreviewFrame(this.toArray(), this.getPreviewPaneTitle(), this.printerClass);
        } else if (comp instanceof Frame) {
            this.previewWindow = new AtPreviewFrame(this.toArray(), this.getPreviewPaneTitle(), this.printerClass);
        } else {
            this.previewWindow = new AtPreviewFrame(this.toArray(), this.getPreviewPaneTitle(), this.printerClass);
        }

    }

    public AtPreviewFrame getPreviewWindow() {
        return this.previewWindow;
    }

    /**
     * Shows the full setup dialog with a fresh attribute set and no preset page format; returns
     * false only if the user cancels.
     */
    public boolean showPrintSetup() {
        return this.printDelegate.actions.showSetup(true, true);
    }
    
    /**
     * Shows the setup dialog with caller-supplied attributes and page format, with the job
     * property controls left enabled.
     */
    public boolean showPrintSetup(PrintRequestAttributeSet printRequestAttributeSet, PageFormat pageFormat, boolean printPropertyEnabled, boolean pageSetupEnabled) {
    	return this.printDelegate.actions.showPrintSetupDialog(printRequestAttributeSet, pageFormat, printPropertyEnabled, pageSetupEnabled, true);
    }
    
    /**
     * Same as the previous method, except that pageSetupPrintPropertiesEnabled decides whether the
     * job name, copies, status, jobs and collate controls are enabled.
     */
    public boolean showPrintSetup(PrintRequestAttributeSet printRequestAttributeSet, PageFormat pageFormat, boolean printPropertyEnabled, boolean pageSetupEnabled, boolean pageSetupPrintPropertiesEnabled) {
    	return this.printDelegate.actions.showPrintSetupDialog(printRequestAttributeSet, pageFormat, printPropertyEnabled, pageSetupEnabled, pageSetupPrintPropertiesEnabled);
    }

    /**
     * Returns the stored preview pages as an array, or null when none have been built or the list
     * is empty.
     */
    public AtAbstractPage[] toArray() {
        return this.printDelegate.actions.getPages();
    }

    public void setPreviewPaneSize(Dimension size) {
        this.previewPaneSize = size;
    }

    public Dimension getPreviewPaneSize() {
        return this.previewPaneSize;
    }

    public void setPreviewPaneTitle(String t) {
        this.title = t;
    }

    public String getPreviewPaneTitle() {
        return this.title;
    }

    public int getPageNumberLocation() {
        return this.pageNumberLocation;
    }

    public void setPageNumberLocation(int location) {
        this.pageNumberLocation = location;
    }

    public void setPageFormat(PageFormat pf) {
        if (pf == null) {
            throw new NullPointerException("Null PageFormat passed as argument.");
        } else {
            this.pageFormat = pf;
        }
    }

    public PageFormat getPageFormat() {
        return AtComponentUtil.getClonedPageFormat(this.pageFormat);
    }

    public Book getBook() {
        return this.book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public Vector getPreviewPages() {
        return this.previewPages;
    }

    public void setPreviewPages(Vector previewPages) {
        this.previewPages = previewPages;
    }

    /**
     * Creates the job lazily when the constructor could not obtain one.
     */
    public PrinterJob getPrinterJob() {
        if (this.printerJob == null) {
            this.printerJob = PrinterJob.getPrinterJob();
        }

        return this.printerJob;
    }

    public void setPrinterJob(PrinterJob printerJob) {
        this.printerJob = printerJob;
    }

    /**
     * Applies a user-chosen format when one is given and keeps the current one otherwise, then
     * records where page numbers go.
     */
    void initPageFormat(PageFormat userSelectedPageFormat, int pageNumberLocation) {
        if (userSelectedPageFormat != null) {
            this.setPageFormat(userSelectedPageFormat);
        }

        if (this.getPageFormat() == null) {
            this.setPageFormat(new PageFormat());
        }

        this.setPageNumberLocation(pageNumberLocation);
    }

    void initPreview(Component comp) {
        // The pages must be stored before the window is built, because
        // createPreviewWindow reads them back through toArray.
        Vector vpages = this.createPages(PREVIEW);
        this.setPreviewPages(vpages);
        AtDebug.debug("AFTER createPages()..previewPages.size=" + vpages.size());
        this.createPreviewWindow(comp);
        this.previewWindow.setSize(this.getPreviewPaneSize());
        AtComponentUtil.centerOnScreen(this.previewWindow);
        this.previewWindow.setVisible(true);
    }

    /**
     * Groups the dialog, page and license helpers as inner classes so they can read and write the
     * enclosing printer's private fields directly.
     */
    class PrintDelegate implements Serializable {
        PrintActions actions = new PrintActions();

        class PrintActions implements Serializable {
            boolean showSetup(boolean printPropertyEnabled, boolean pageSetupEnabled) {
                return this.showPrintSetupDialog(new HashPrintRequestAttributeSet(), (PageFormat)null, printPropertyEnabled, pageSetupEnabled, true);
            }

            /**
             * Clears any earlier failure first, so licenseException only reflects the latest
             * check; if verification fails, the exception is recorded and null is returned.
             */
            LicenseInfo checkLicense() {
            	AtAbstractPrinter.this.licenseException = null;
            	try {
            		return new LicenseChecker().fetchLicense();
            	} catch (AtLicenseException e) {
            		AtAbstractPrinter.this.licenseException = e;
            		return null;
            	}
            }
            

            AtAbstractPage[] getPages() {
                // Null and empty lists both yield null rather than an empty array, so callers must
                // handle null; each entry is cast, so a non-page entry raises ClassCastException.
                if (AtAbstractPrinter.this.previewPages != null && AtAbstractPrinter.this.previewPages.size() != 0) {
                    AtAbstractPage[] array = new AtAbstractPage[AtAbstractPrinter.this.previewPages.size()];

                    for(int i = 0; i < AtAbstractPrinter.this.previewPages.size(); ++i) {
                        array[i] = (AtAbstractPage)AtAbstractPrinter.this.previewPages.get(i);
                    }

                    return array;
                } else {
                    return null;
                }
            }

			/**
			 * Stores the attribute set first, even if the dialog is later cancelled. When either
			 * flag is true an AtPrintDialog is shown, and cancelling returns false with every
			 * other setting unchanged. When both flags are false the dialog is skipped and only
			 * the PrinterJob is configured from the current fields.
			 */
			boolean showPrintSetupDialog(PrintRequestAttributeSet printRequestAttributeSet, PageFormat pageFormat, boolean printPropertyEnabled, boolean pageSetupEnabled, boolean pageSetupPrintPropertiesEnabled) {
				AtAbstractPrinter.this.setPrintRequestAttributeSet(printRequestAttributeSet);
				
			    if (printPropertyEnabled || pageSetupEnabled) {
					// Resolves any non-null owner to its enclosing window so the dialog can be
					// parented to a Frame or Dialog; with no owner, the dialog gets a null Frame
					// parent.
					if ((!(AtAbstractPrinter.this.owner instanceof Frame) || !(AtAbstractPrinter.this.owner instanceof Dialog)) && AtAbstractPrinter.this.owner != null) {
		    			AtAbstractPrinter.this.owner = AtComponentUtil.getWindowForComponent(AtAbstractPrinter.this.owner);
			    	}
					
					AtPrintDialog printDialog = null;
					if (AtAbstractPrinter.this.owner instanceof Frame) {
			    		printDialog = new AtPrintDialog((Frame)AtAbstractPrinter.this.owner, AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS"), true, true, pageSetupPrintPropertiesEnabled, MediaSizeName.NA_LETTER);
			    	} else if (AtAbstractPrinter.this.owner instanceof Dialog) {
			    		printDialog = new AtPrintDialog((Dialog)AtAbstractPrinter.this.owner, AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS"), true, true, pageSetupPrintPropertiesEnabled, MediaSizeName.NA_LETTER);
			    	} else {
			    		printDialog = new AtPrintDialog((Frame)null, AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS"), true, true, pageSetupPrintPropertiesEnabled, MediaSizeName.NA_LETTER);
			    	}
					
			    	if (AtAbstractPrinter.this.owner instanceof java.awt.Container) {
			    		AtComponentUtil.centerOnContainer((java.awt.Container)AtAbstractPrinter.this.owner, printDialog);
			    	}
			    	
			    	// Seeds the dialog from the current settings, so pressing OK without changes
			    	// keeps them.
			    	printDialog.setPrintRequestAttributeSet(printRequestAttributeSet);
					printDialog.setSelectedPrintService(AtAbstractPrinter.this.printService);
					printDialog.setSelectedMedia(pageFormat);
					printDialog.setCopies(AtAbstractPrinter.this.getCopies());
					printDialog.setPrintJobName(AtAbstractPrinter.this.getJobName());

					// The page-range, current-page and fit-to-page controls start disabled;
					// fit-to-page is enabled again only for table printers, preset from their
					// fit-to-page-width flag.
					printDialog.setPrintRangeOfPagesEnabled(false);
					printDialog.setPrintCurrentPageEnabled(false);
					printDialog.setFitToPage(false);
					printDialog.setFitToPageEnabled(false);
					
					if (AtAbstractPrinter.this.printerClass != null && AtAbstractPrinter.this.printerClass instanceof AtTablePrinter) {
						printDialog.setFitToPage(((AtTablePrinter)AtAbstractPrinter.this.printerClass).isFitToPageWidth());
						printDialog.setFitToPageEnabled(true);
					}
					
					// All five job-related controls follow one flag, so passing false disables
					// them together while they still show the current values.
					printDialog.setPrintJobNamePropertyEnabled(
						pageSetupPrintPropertiesEnabled);
					printDialog.setCopiesEnabled(pageSetupPrintPropertiesEnabled);
					printDialog.setStatusPropertyEnabled(pageSetupPrintPropertiesEnabled);
					printDialog.setJobsPropertyEnabled(pageSetupPrintPropertiesEnabled);
					printDialog.setCollate(AtAbstractPrinter.this.isCollate());
					printDialog.setCollateEnabled(pageSetupPrintPropertiesEnabled);
					printDialog.setVisible(true);

					// On OK every chosen value is written back. The service is assigned directly
					// rather than through setPrintService, so the PrinterJob receives it only in
					// the step after the dialog. A null page format from the dialog makes
					// setPageFormat throw.
					if (printDialog.isOkPressed()) {
						PageFormat tempPF = printDialog.getSelectedPageFormat();
						int copies = printDialog.getCopies();
						boolean collate = printDialog.isCollate();
						String printJobName = printDialog.getPrintJobName();
						PrintService printService = printDialog.getSelectedPrintService();

						AtAbstractPrinter.this.printService = printService;
						AtAbstractPrinter.this.setPageFormat(tempPF);
						AtAbstractPrinter.this.setCopies(copies);
						AtAbstractPrinter.this.setCollate(collate);
						AtAbstractPrinter.this.setJobName(printJobName);
						if (AtAbstractPrinter.this.printerClass != null && AtAbstractPrinter.this.printerClass instanceof AtTablePrinter) {
							boolean fitToPage = printDialog.isFitToPage();
							((AtTablePrinter)AtAbstractPrinter.this.printerClass).setFitToPageWidth(fitToPage);
						}
					} else {
						return false;
					}
			    }

				// Tries again to obtain a job if none exists; a failure here, or a job without a
				// service, is only logged and does not stop the method.
				if (AtAbstractPrinter.this.printerJob == null) {
					try {
						AtAbstractPrinter.this.printerJob = PrinterJob.getPrinterJob();
					} catch (final Throwable e) {
					    AtDebug.debug("WARNING! -- No printer installed yet.");
					    AtDebug.debug(e);
					}
				}
				
				if (AtAbstractPrinter.this.printerJob == null || (AtAbstractPrinter.this.printerJob != null && AtAbstractPrinter.this.printerJob.getPrintService() == null)) {
					AtDebug.debug(new PrinterException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_PRINT_SERVICE")));
				}

				// Pushes the stored job name, copies and service into the job; any error is
				// swallowed, so the method returns true even when the job was not updated.
				try {
					AtAbstractPrinter.this.printerJob.setJobName(AtAbstractPrinter.this.getJobName());
					AtAbstractPrinter.this.printerJob.setCopies(AtAbstractPrinter.this.getCopies());
					AtAbstractPrinter.this.printerJob.setPrintService(AtAbstractPrinter.this.printService);
				} catch (Throwable e) {};
				
				return true;
			}

			/**
			 * Wraps every failure from LicenseVerifier, errors included, in an AtLicenseException,
			 * so checkLicense has only one type to catch.
			 */
			private class LicenseChecker {
				LicenseInfo fetchLicense() throws AtLicenseException {
					try {
						LicenseVerifier integrator = new LicenseVerifier();
						return integrator.verify(2);
					} catch (final Throwable e) {
						throw new AtLicenseException(e);
					}
				}
			}
		}
    }

}
