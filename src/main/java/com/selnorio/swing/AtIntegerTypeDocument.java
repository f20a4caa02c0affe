package com.selnorio.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field document that takes digits only; an insert holding any other character is dropped. */
public class AtIntegerTypeDocument extends PlainDocument {

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        // The whole string is checked, so a paste like "12a" inserts nothing, and a minus sign or
        // separator is never accepted. An empty string passes through.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return;
            }
        }
        super.insertString(offset, str, a);
    }
}
