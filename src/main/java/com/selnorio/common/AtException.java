/*
 * Four constructors pass an optional message and cause unchanged to Exception's matching
 * constructors.
 */
package com.selnorio.common;

/** Base of the library's checked exceptions. */
public class AtException extends Exception {
    public AtException() {
    }

    public AtException(String message) {
        super(message);
    }

    /**
     * The detail message becomes cause.toString(), or null when cause is null, as in Exception.
     */
    public AtException(Throwable cause) {
        super(cause);
    }

    public AtException(String message, Throwable cause) {
        super(message, cause);
    }
}
