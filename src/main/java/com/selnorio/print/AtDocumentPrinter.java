package com.selnorio.print;

import java.awt.print.Book;
import java.awt.print.Pageable;
import java.util.Vector;

import javax.swing.text.JTextComponent;

/**
 * Placeholder with the members its callers use; the parsing and layout come with issue 5.
 */
public class AtDocumentPrinter extends AtAbstractPrinter {

    public void parse(JTextComponent text) {
    }

    public ElementDescriptor[][] getElements() {
        return new ElementDescriptor[0][];
    }

    public Pageable getPageable(Object obj, int pageNumberLocation) {
        this.objectToPrint = obj;
        setPageNumberLocation(pageNumberLocation);
        this.setBook(new Book());
        return this.getBook();
    }

    Vector createPages(int mode) {
        return new Vector();
    }
}
