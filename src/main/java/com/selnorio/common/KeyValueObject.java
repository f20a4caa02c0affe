package com.selnorio.common;

/** A labelled number, such as a zoom percentage in a combo box; the label is what is shown. */
public class KeyValueObject {
    private final String key;
    private final double value;

    public KeyValueObject(String key, double value) {
        this.key = key;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /**
     * A combo box shows each item's toString, so it displays the label, not the number.
     */
    public String toString() {
        return key;
    }
}
