package com.selnorio.common;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Told of each action of a viewer before it is carried out. Throwing AtUserActionVetoException
 * cancels the action and stops the listeners after this one.
 */
public interface AtViewerActionListener extends EventListener {
    /**
     * Returning normally lets the action go ahead and the next listener be told.
     */
    void viewerActionPerformed(ActionEvent e) throws AtUserActionVetoException;
}
