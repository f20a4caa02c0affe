/*
 * Report error type built on AtException; its four constructors pass an optional message and cause
 * unchanged to the matching superclass constructors.
 */
package com.selnorio.print;

import com.selnorio.common.AtException;

import java.io.Serializable;

public class AtReportException extends AtException implements Serializable {

    public AtReportException() {
    }

    public AtReportException(Throwable cause) {
        super(cause);
    }

    public AtReportException(String message, Throwable cause) {
        super(message, cause);
    }

    public AtReportException(String message) {
        super(message);
    }
}
