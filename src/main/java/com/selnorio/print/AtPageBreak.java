package com.selnorio.print;

/**
 * A page break: the content after it starts on a new page.
 */
public class AtPageBreak extends AtElement {
}
