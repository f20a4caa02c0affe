package com.selnorio.print;

/**
 * A forced line break: it ends the current line and gives an empty line the default font height.
 */
public class AtNewlineElement extends AtElement {
}
