package com.selnorio.print;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Shared by the tests: a print service that writes PostScript, and answers to dialogs. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The JDK's PostScript stream service, writing to out. */
    public static StreamPrintService postScriptService(OutputStream out) {
        // The first factory for pageable PostScript is used. Indexing [0] throws when the JDK
        // offers none.
        return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                "application/postscript")[0].getPrintService(out);
    }

    /** What the listed printer has printed, as PostScript. */
    public static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static PrintService printer;

    /**
     * Lists a printer, the default, with PrintServiceLookup, as a machine with a printer does: a plain
     * PrintService (lookups list no stream services) that hands on to the PostScript stream
     * service writing into PRINTED.
     */
    public static synchronized void listPrinter() {
        // The provider is registered once per JVM and keeps writing into PRINTED, so tests reset
        // PRINTED rather than relisting.
        if (printer != null) return;
        StreamPrintService ps = postScriptService(PRINTED);
        printer = (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(),
                new Class<?>[] {PrintService.class},
                (proxy, m, args) -> m.getName().equals("equals") ? proxy == args[0] : m.invoke(ps, args));
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return new PrintService[] {printer};
            }

            public PrintService[] getPrintServices() {
                return new PrintService[] {printer};
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }

            public PrintService getDefaultPrintService() {
                return printer;
            }
        });
    }

    /** The number of pages in PostScript output. */
    public static int postScriptPages(byte[] ps) {
        // Each page starts with a "%%Page: " comment. Splitting with -1 keeps a trailing empty
        // piece, so the count is pieces less one. ISO-8859-1 maps every byte to one char, so
        // binary data cannot break the decoding.
        return new String(ps, StandardCharsets.ISO_8859_1).split("%%Page: ", -1).length - 1;
    }

    /**
     * Until it runs once, polls every 100 ms for a showing window whose title or content
     * matches, lets the action fill it in, then clicks the button with the given text.
     * Returns the timer, so a test can stop it.
     */
    public static Timer answer(Predicate<Window> which, java.util.function.Consumer<Window> action, String button) {
        // A Swing Timer fires on the event thread, so the window search and the click run there.
        Timer t = new Timer(100, null);
        t.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && which.test(w)) {
                    AbstractButton b = find(w, AbstractButton.class, x -> button.equals(x.getText()));
                    // A matching window that lacks the button leaves the timer polling and the
                    // search going on to the next window.
                    if (b == null) continue;
                    // The timer is stopped before the action and the click. If the click opens
                    // another modal dialog, this timer will not answer that one as well.
                    t.stop();
                    if (action != null) action.accept(w);
                    b.doClick();
                    return;
                }
            }
        });
        t.start();
        return t;
    }

    /** Answers the first showing window that has the button. */
    public static Timer press(String button) {
        // Several press timers may run at once. Each clicks the first showing window that has its
        // own button.
        return answer(w -> true, null, button);
    }

    /** The first component of the type under c, in depth-first order, that the test accepts. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> test) {
        // The root component itself is tested first.
        if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        // invokeAndWait throws when called on the event thread itself, so this is for test threads
        // only.
        SwingUtilities.invokeAndWait(r);
    }
}
