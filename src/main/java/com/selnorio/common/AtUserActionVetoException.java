package com.selnorio.common;

/** Thrown by an AtViewerActionListener to cancel a viewer action. */
public class AtUserActionVetoException extends Exception {
    /**
     * This extends Exception, not AtException, so catching AtException does not catch a veto.
     */
    public AtUserActionVetoException() {
    }

    public AtUserActionVetoException(String message) {
        super(message);
    }
}
