/*
 * Shows messages in a scrolling styled text pane, each appended at the document's end with a line
 * break. appendOUT, appendERR and appendDEB differ only in colour: default, red and gray;
 * appendGEN takes colour, underline and bold from the caller. setText replaces all content.
 */
package zallavan.core;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/***
 * DisplayerJDialog - The window of MessageDisplayer: each message a line, in the style of its kind
 */
public class DisplayerJDialog extends JDialog {

    private JTextPane textPane = new JTextPane();

    public DisplayerJDialog(JFrame parent, boolean modal) {
        super(parent, "Messages", modal);
        getContentPane().add(new JScrollPane(textPane));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(500, 300);
    }

    public void setText(String txt) {
        textPane.setText(txt);
    }

    public void setEditable(boolean bool) {
        textPane.setEditable(bool);
    }

    public void appendOUT(String msg) {
        append(msg, null, false, false);
    }

    public void appendERR(String msg) {
        append(msg, Color.RED, false, false);
    }

    public void appendDEB(String msg) {
        append(msg, Color.GRAY, false, false);
    }

    public void appendGEN(String msg, Color col, boolean underline, boolean bold) {
        append(msg, col, underline, bold);
    }

    /**
     * A fresh attribute set per message, so no style carries into the next; a null colour leaves
     * the pane's default.
     */
    private void append(String msg, Color col, boolean underline, boolean bold) {
        SimpleAttributeSet style = new SimpleAttributeSet();
        if(col!=null) {
            StyleConstants.setForeground(style, col);
        }
        StyleConstants.setUnderline(style, underline);
        StyleConstants.setBold(style, bold);
        Document doc = textPane.getDocument();
        try {
            doc.insertString(doc.getLength(), msg+"\n", style);
        } catch (BadLocationException ex) {
            // The message is then dropped, with only a fixed note on standard error.
            System.err.println("BadLocationException (DisplayerJDialog)");
        }
    }
}
