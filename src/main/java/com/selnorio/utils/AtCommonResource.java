package com.selnorio.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The library's message texts, read from the resource bundle com/selnorio/utils/messages.
 * The localized texts also serve as action commands, so a key always gives the same text.
 * A key that the bundle lacks gives the key itself.
 */
public final class AtCommonResource {
    public static final AtCommonResource MESSAGE_RESOURCE = new AtCommonResource();

    /**
     * Loaded once, when the class is first used. A missing bundle makes that first use fail.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("com.selnorio.utils.messages");

    private AtCommonResource() {
    }

    public String getText(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The mnemonic of a label: its first letter. */
    public char getMnemonic(String key) {
        // Leading marks and spaces are skipped, so "...Save" gives 'S'. A digit counts too, and
        // text with neither gives ' '.
        String text = getText(key);
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return text.charAt(i);
            }
        }
        return ' ';
    }
}
