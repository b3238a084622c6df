package org.mimero;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives real Swing windows from a test thread: the event thread does every change, and a click
 * that opens a modal dialog does not block the test.
 */
public class Gui {

    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    public static void run(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Clicks later on the event thread, so that a modal dialog the click opens can be driven.
     */
    public static void click(Object owner, String buttonField) throws Exception {
        AbstractButton button = field(owner, buttonField);
        SwingUtilities.invokeLater(button::doClick);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Waits for a showing window of the type, the newest first.
     */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = windows.length - 1; w >= 0; w--) {
                if (type.isInstance(windows[w]) && windows[w].isShowing()) {
                    return type.cast(windows[w]);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    public static void waitClosed(Window window) throws InterruptedException {
        for (int i = 0; i < 200 && window.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a showing JOptionPane and returns it.
     */
    public static JOptionPane optionPane() throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class) : null;
                if (pane != null) {
                    return pane;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no option pane");
    }

    /**
     * Answers a JOptionPane: an input value for an input dialog (or null), then its first option.
     */
    public static void answer(JOptionPane pane, String input) throws Exception {
        run(() -> {
            if (input != null) {
                pane.setInputValue(input);
            }
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
