package com.selnorio.utils;

/**
 * Diagnostic output of the print library. Messages go to System.err when the system property
 * "selnorio.debug" is "true"; otherwise they are dropped. Never throws.
 */
public final class AtDebug {
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final boolean ENABLED = Boolean.getBoolean("selnorio.debug");

    private AtDebug() {
    }

    public static void debug(String msg) {
        if (ENABLED) {
            System.err.println(msg);
        }
    }

    public static void debug(Throwable t) {
        // A null throwable is ignored.
        if (ENABLED && t != null) {
            t.printStackTrace();
        }
    }
}
