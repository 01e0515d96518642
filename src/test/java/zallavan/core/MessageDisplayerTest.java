/*
 * Checks that MessageDisplayer copies each message to its log file with a kind prefix and to a
 * styled text pane without one. Only an error message shows the window, and a log file that cannot
 * be opened still leaves messages on screen. The pane helper reaches the text pane through the
 * private dialog field by reflection.
 */
package zallavan.core;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MessageDisplayerTest {

    /**
     * Follows the dialog field, its first content component and the scroll pane's viewport;
     * renaming the field or changing the dialog's layout breaks it.
     */
    static JTextPane pane(MessageDisplayer m) throws Exception {
        Field f = MessageDisplayer.class.getDeclaredField("dialog");
        f.setAccessible(true);
        return (JTextPane) ((JScrollPane) ((DisplayerJDialog) f.get(m)).getContentPane().getComponent(0)).getViewport().getView();
    }

    @Test
    public void messagesReachWindowAndFile(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("out.log");
        MessageDisplayer m = new MessageDisplayer(log.toString());
        m.printOUT("out");
        m.printDEB("deb");
        m.printGEN("gen", Color.GREEN, true, true);
        assertFalse(m.isVisible());
        m.printERR("err");
        assertTrue(m.isVisible());
        assertEquals(List.of("OUT>> out", "DEB>> deb", "GEN>> gen", "ERR>> err"), Files.readAllLines(log));
        JTextPane pane = pane(m);
        assertEquals("out\ndeb\ngen\nerr\n", pane.getText());
        // Each message is three letters and a newline, so offsets 4, 8 and 12 fall on the first
        // letters of deb, gen and err.
        AttributeSet deb = pane.getStyledDocument().getCharacterElement(4).getAttributes();
        AttributeSet gen = pane.getStyledDocument().getCharacterElement(8).getAttributes();
        assertEquals(Color.GRAY, StyleConstants.getForeground(deb));
        assertEquals(Color.GREEN, StyleConstants.getForeground(gen));
        assertTrue(StyleConstants.isBold(gen) && StyleConstants.isUnderline(gen) && !StyleConstants.isBold(deb));
        assertEquals(Color.RED, StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(12).getAttributes()));
        m.clear();
        assertEquals("", pane.getText());
        m.hide();
    }

    @Test
    public void unopenableFileLeavesMessagesShown(@TempDir Path dir) throws Exception {
        // The missing parent folder keeps the log from opening; the message must still reach the
        // pane and no file may be created.
        Path log = dir.resolve("missing/out.log");
        MessageDisplayer m = new MessageDisplayer(log.toString());
        m.printOUT("still shown");
        assertEquals("still shown\n", pane(m).getText());
        assertFalse(Files.exists(log));
    }
}
