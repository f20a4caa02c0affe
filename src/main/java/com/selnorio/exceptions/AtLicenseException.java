package com.selnorio.exceptions;

/** A failed licence verification; its message is the cause's. */
public class AtLicenseException extends Exception {
    public AtLicenseException(Throwable cause) {
        // The cause's message is copied, and a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }
}
