/*
 * Opens the DataBaseView window on the event thread and drives it as a user would. The File menu's
 * Load item opens the view's JFileChooser, which the test reaches by reflection and approves with
 * the project's structure XML. It then waits for the table list to fill. Next it sends F3 and
 * typed characters as KeyEvents, which open the search window and select a table by its first
 * letters. Finally it presses Enter to show the selected table's tree and checks the node labels.
 * All Swing access runs through invokeAndWait or invokeLater, and the test is skipped when no
 * display is available.
 */
package com.privonor.titus.listgenerator.structure.visitor.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Assume;
import org.junit.Test;

/**
 * The real window under a display (CI: xvfb-run): File > Load through its chooser, then F3 and
 * typing into the search box, as the key events of a keyboard reach its listeners.
 */
public class DataBaseViewTest {

    @Test
    public void loadingAStructureFileListsItsTablesAndF3SelectsByTheTypedStart() throws Exception {
        // Assume makes JUnit skip the test, not fail it, on a headless JVM, where the window could
        // not be shown.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        // A one-slot array lets the lambda that runs on the event thread hand the frame back to
        // this thread.
        final DataBaseView[] frames = new DataBaseView[1];
        SwingUtilities.invokeAndWait(() -> {
            frames[0] = new DataBaseView();
            frames[0].setVisible(true);
        });
        final DataBaseView view = frames[0];
        try {
            final JMenuItem load = find(view, JMenuBar.class).getMenu(0).getItem(0);
            assertEquals("Load", load.getText());
            // fc is a private field of the view. Reflection reaches it so the test can drive the
            // same chooser that the menu item opens.
            Field fc = DataBaseView.class.getDeclaredField("fc");
            fc.setAccessible(true);
            final JFileChooser chooser = (JFileChooser) fc.get(view);
            // invokeLater, not invokeAndWait, because the chooser dialog is modal and keeps the
            // event-thread call open until it closes. Waiting here would hang, since only this
            // thread closes the dialog.
            SwingUtilities.invokeLater(load::doClick);
            waitFor(chooser::isShowing);
            // The path is relative to the working directory, so the test must run from the project
            // root.
            final File file = new File("src/main/webapp/WEB-INF/titus/structure.xml");
            // approveSelection acts as if the user pressed the approve button. That closes the
            // dialog and ends the modal call started by the click.
            SwingUtilities.invokeAndWait(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
            // The list may fill after the dialog closes, so the test polls until six tables are
            // listed.
            waitFor(() -> view.tableList.getModel().getSize() == 6);
            // Each list entry is a Map.Entry whose value is the table name, read in model order.
            assertEquals("[company, mail, address, folder, contact, freetext]", names(view.tableList.getModel()));

            JTextField search = search(view, "con");
            assertEquals("con", search.getText());
            // Typing "con" selects the first listed table whose name starts with it.
            assertEquals("contact", ((Map.Entry) view.tableList.getSelectedValue()).getValue());

            // A second search starts empty, and Enter shows the selected table's tree.
            search(view, "ma");
            // The same JTextField comes back holding only "ma", so the new search did not keep
            // "con".
            assertEquals("ma", search.getText());
            key(search, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
            // Takes the first JTree found depth-first in the window as the selected table's tree.
            JTree tree = find(view, JTree.class);
            TreeNode root = (TreeNode) tree.getModel().getRoot();
            assertEquals("table.mail", label(tree, root));
            assertEquals("[mail.date, mail.mailid, mail.priority, foreign.company, foreign.folder]", labels(tree, root));
            // Child 3 of the root is the fourth label above, foreign.company, so these labels are
            // the nodes reached through that key.
            assertEquals("[company.companyid, company.login, treeview.inverserelation]", labels(tree, root.getChildAt(3)));
        } finally {
            // Disposes the window on the event thread even when an assertion fails, so no window
            // stays open after the test.
            SwingUtilities.invokeAndWait(view::dispose);
        }
    }

    /** F3, then the text typed into the search box that F3 shows. */
    private static JTextField search(DataBaseView view, String text) throws Exception {
        // F3 goes to the table list. The search box then shows up inside a JWindow owned by the
        // view.
        key(view.tableList, KeyEvent.KEY_PRESSED, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
        JTextField search = null;
        // Keeps the text field of the last owned JWindow that is showing; if none is showing,
        // search stays null.
        for (Window window : view.getOwnedWindows()) {
            if (window instanceof JWindow && window.isShowing()) {
                search = find((JWindow) window, JTextField.class);
            }
        }
        for (char c : text.toCharArray()) {
            // Each character is sent as KEY_PRESSED with its extended key code, then as KEY_TYPED
            // with VK_UNDEFINED, the same pair a keyboard produces. The text field inserts the
            // character on KEY_TYPED.
            key(search, KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c);
            key(search, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        }
        return search;
    }

    private static String label(JTree tree, Object node) {
        // Uses the tree's own text conversion, with every flag false and row 0, so the labels
        // match what the tree renders for a plain row.
        return tree.convertValueToText(node, false, false, false, 0, false);
    }

    private static String labels(JTree tree, TreeNode node) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            labels.add(label(tree, node.getChildAt(i)));
        }
        return labels.toString();
    }

    private static void key(final Component target, final int id, final int code, final char c) throws Exception {
        // dispatchEvent delivers the event straight to the component on the event thread, with no
        // modifiers and the current time, without depending on which window has focus.
        SwingUtilities.invokeAndWait(() -> target.dispatchEvent(
                new KeyEvent(target, id, System.currentTimeMillis(), 0, code, c)));
    }

    /**
     * Searches depth-first in child order and returns the first match, or null if none is found.
     */
    private static <T> T find(Container container, Class<T> type) {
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

    private static String names(ListModel model) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            names.add(((Map.Entry) model.getElementAt(i)).getValue());
        }
        return names.toString();
    }

    /** Waits up to ten seconds for the condition, checked on the event thread. */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        final boolean[] met = new boolean[1];
        // Checks every 50 ms until 10000 ms have passed. The sleep is the loop's update step, so
        // it follows every check. For example, a condition that first holds on the third check
        // returns after about 150 ms.
        for (long end = System.currentTimeMillis() + 10000; !met[0] && System.currentTimeMillis() < end; Thread.sleep(50)) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    met[0] = condition.call();
                } catch (Exception e) {
                    // Checked exceptions from the condition are rethrown unchecked, and
                    // invokeAndWait reports them to this thread wrapped in
                    // InvocationTargetException.
                    throw new IllegalStateException(e);
                }
            });
        }
        // met[0] is still false only when the deadline passed without the condition ever holding.
        assertEquals("waited 10 s for " + condition, true, met[0]);
    }
}
