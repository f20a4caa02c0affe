import com.selnorio.print.AtBook;
import com.selnorio.print.AtGenericPrinter;
import com.selnorio.print.AtImagePrinter;
import com.selnorio.print.AtLineElement;
import com.selnorio.print.AtPageBreak;
import com.selnorio.print.AtPdfPrinter;
import com.selnorio.print.AtTiffViewFrame;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JTable;

/**
 * A small report: a table in an AtBook, written as PDF and as TIFF, then shown in the print
 * preview and in the TIFF viewer. Every printer checks its licence when it is built.
 */
public class PrintExample {
    public static void main(String[] args) throws Throwable {
        JTable table = new JTable(new Object[][] {
                {"Paper", "12", "3.50"}, {"Toner", "2", "48.00"}, {"Staples", "40", "0.10"}},
                new Object[] {"Item", "Quantity", "Price"});

        AtBook book = new AtBook();
        book.append("Office supplies\n");
        book.append(table);
        // A grey rule 200 wide and 2 thick; as it fits to width, it runs to the right edge of the
        // imageable area and AtBook starts a new line after it.
        book.append(new AtLineElement(200, 2, Color.gray, true));
        book.append(new AtPageBreak());
        book.append("Ordered by the office manager.\n");

        new AtPdfPrinter().print(book, new FileOutputStream("example.pdf"));

        AtGenericPrinter printer = new AtGenericPrinter();
        printer.getPageable(book, 0);
        new AtImagePrinter().saveAsTIFF(printer.toArray(), "example.tif", false);

        printer.preview(book, null);
        AtTiffViewFrame viewer = new AtTiffViewFrame();
        viewer.setVisible(true);
        // Reads back the TIFF that was written to example.tif above.
        viewer.showTiff(new File("example.tif"));
    }
}
