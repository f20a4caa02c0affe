package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * A Book that keeps each page serialized in a file under the user's .jprint directory and holds
 * only the file names in memory, reading a page back on each request.
 */
public class CachedBook extends Book
{
	private Vector cacheKeys = new Vector();
	
	private static String cacheDir = null;
	static
	{
		String userhome = null;
		try
		{
			// If user.home cannot be read, the current directory is used instead.
			userhome = System.getProperty("user.home");
		}
		catch (Throwable t)
		{
			userhome = new File(".").getAbsolutePath();
		}
		String pathSeparator = ";";
		try
		{
			pathSeparator = System.getProperty("path.separator");
		}
		catch (Throwable t)
		{
		}
		String fileSeparator = "/";
		try
		{
			fileSeparator = System.getProperty("file.separator");
		}
		catch (Throwable t)
		{
		}
		
		// Ends with a separator so a key can be appended directly to form a file path.
		cacheDir = userhome + fileSeparator + ".jprint" + fileSeparator;
		try
		{
			File cache = new File(cacheDir);
			if (!cache.exists())
			{
				cache.mkdir();
				cache = null;
			}
		}
		catch (Throwable t)
		{
		}
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Delete the cached page files.
	 * 
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable 
	{
		// Removes the page files when this book is collected; files stay on disk until then.
		for (int i = 0; i < cacheKeys.size(); i++)
		{
			String key = (String)cacheKeys.get(i);
			deleteFile(key);
			System.out.println("deleted cache..." + key);
		}
	}

	//------------------------------------------------------------------------------------------
	/**
	 * Build a cache file name from the hash code of the parameter, the current time and a random number.
	 * 
	 * @param parameter the object to build the key for
	 * @return the key
	 */
	private String generateKey(Object parameter)
	{
		// Hash code, time in milliseconds and a random fraction together keep two pages saved in
		// the same millisecond from sharing a name.
		return "" + parameter.hashCode() + "_" + new Date().getTime() + "_" + 1000 * Math.random();
	}
	
	//------------------------------------------------------------------------------------------
	/**
	 * The Pageable's interface
	 * 
	 * @param pageIndex The page to place the Printable in
	 * @param printable The Printable instance to render the page
	 * @param pageFormat The PageFormat describing the page size and orientation
	 * @throws IndexOutOfBoundsException
	 */
	public void setPage(int pageIndex, Printable printable, PageFormat pageFormat) throws IndexOutOfBoundsException
	{
		// The new file is written and recorded before the old one is deleted, so the index never
		// points at a missing file; an index out of range throws only after the new file exists.
		CachedPage cached = new CachedPage(printable, pageFormat);
		String filename = savePage(cached);
		
		String oldKey = (String)cacheKeys.get(pageIndex);
		cacheKeys.setElementAt(filename, pageIndex);
		cached = null;
		
		deleteFile(oldKey);
	}

	/**
	 * Append a page to the Book
	 * 
	 * @param printable The Printable instance to render this page
	 * @param pageFormat The PageFormat describing the page size and orientation
	 */
	public void append(Printable printable, PageFormat pageFormat)
	{
		CachedPage cached = new CachedPage(printable, pageFormat);
		String filename = savePage(cached);
		
		cacheKeys.add(filename);
		cached = null;
	}
	
	/**
	 * Not supported.
	 * 
	 * @param printable The Printable instance to render this page
	 * @param pageFormat The PageFormat describing the page size and orientation
	 * @param numPages The number of pages
	 */
	public void append(Printable printable, PageFormat pageFormat, int numPages)
	{
		// Multi-page append is rejected because every page here needs its own file.
		throw new RuntimeException("Unsupported method.");
	}
	
	/**
	 * The Pageable's interface
	 */
	public int getNumberOfPages()
	{
		return cacheKeys.size();
	}
	/**
	 * The Pageable's interface
	 * 
	 * @param pageIndex The index of the page
	 * @throws IndexOutOfBoundsException
	 */
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
	{
		String key = (String)cacheKeys.get(pageIndex);
		CachedPage page = loadPage(key);
		// Each call reads and deserializes the file again, so the format and printable returned
		// are new objects each time.
		return page.getPageFormat();
	}
	
	/**
	 * The Pageable's interface
	 * 
	 * @param pageIndex The index of the page
	 * @throws IndexOutOfBoundsException
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		String key = (String)cacheKeys.get(pageIndex);
		CachedPage page = loadPage(key);
		return page.getPrintable();
	}

	//------------------------------------------------------------------------------------------
	/**
	 * Serialize the page into a file of the cache directory.
	 * 
	 * @param cachePage the page to save
	 * @return the file name
	 */
	private String savePage(CachedPage cachePage)
	{
		String key = generateKey(cachePage);
		String filename = cacheDir + key;
		FileOutputStream saveFile = null;
		// Serialization happens before the file is opened; if the write fails, the error is only
		// logged and the name is still returned.
		byte[] serialized = SerializationUtil.serialize(cachePage);
		try
		{
			saveFile = new FileOutputStream(filename);
			saveFile.write(serialized);
			saveFile.close();
			serialized = null;
		}
		catch (Throwable t)
		{
			AtDebug.debug(t);
		}
		
		return filename;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Delete the file if it exists.
	 * 
	 * @param filename the file to delete
	 */
	private void deleteFile(String filename)
	{
		File file = new File(filename);
		if (file.exists())
		{
			file.delete();
		}
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Read and deserialize a page from the file.
	 * 
	 * @param filename the file to read
	 * @return the page
	 */
	private CachedPage loadPage(String filename)
	{
		FileInputStream loadFile = null;
		byte[] bytes = null;
		
		try
		{
			loadFile = new FileInputStream(filename);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buff = new byte[1024 * 5];
			int count = 0;
			while ((count = loadFile.read(buff)) != -1)
			{
				output.write(buff, 0, count);
			}
			
			loadFile.close();
			output.close();
			
			bytes = output.toByteArray();
			
			buff = null;
			loadFile = null;
			output = null;
		}
		catch (Throwable t)
		{
			AtDebug.debug(t);
		}
		
		CachedPage page = null;
		// If reading failed, bytes stays null and is passed to deserialize as is.
		page = (CachedPage)SerializationUtil.deserialize(bytes);
		bytes = null;
		
		return page;
	}
	
	/**
	 * A static class, so serializing it does not take the book along; the printable must be
	 * serializable, and the page format, which is not, is kept as its paper and orientation values.
	 */
	static class CachedPage implements Serializable
	{
		private Printable printable;
		private double[] pageFormat;
		private String fileName;
		
		/**
		 * Create a new instance of CachedPage
		 * @param printable
		 * @param pageFormat
		 */
		public CachedPage(Printable printable, PageFormat pageFormat)
		{
			this.printable = printable;
			Paper paper = pageFormat.getPaper();
			this.pageFormat = new double[] {paper.getWidth(), paper.getHeight(), paper.getImageableX(), paper.getImageableY(),
					paper.getImageableWidth(), paper.getImageableHeight(), pageFormat.getOrientation()};
		}
		/**
		 * @return Returns the printable.
		 */
		public Printable getPrintable() 
		{
			return printable;
		}
		/**
		 * @return Returns the pageFormat.
		 */
		public PageFormat getPageFormat() 
		{
			Paper paper = new Paper();
			paper.setSize(pageFormat[0], pageFormat[1]);
			paper.setImageableArea(pageFormat[2], pageFormat[3], pageFormat[4], pageFormat[5]);
			PageFormat format = new PageFormat();
			format.setPaper(paper);
			format.setOrientation((int)pageFormat[6]);
			return format;
		}
	}
}
