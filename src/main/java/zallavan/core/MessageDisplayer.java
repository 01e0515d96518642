/*
 * Shows tagged output, error, debug and styled messages in a dialog, and also copies each one to
 * standard output or standard error. When an output file is set, each message is also written to
 * that file with an OUT, ERR, DEB or GEN prefix. The writeFile flag records whether the writer
 * chain opened successfully, and every print method checks it before writing. An error message
 * also makes the dialog visible if it is hidden.
 */
package zallavan.core;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.JFrame;

/***
 * MessageDisplayer - A class for displaying output, error, debug messages
 */
public class MessageDisplayer {
    
    /**
     * All display calls are delegated to this dialog.
     */
    private DisplayerJDialog dialog;
    /**
     * The three writers wrap one another; pw is the only one written to, and closing it closes the
     * others.
     */
    private OutputStreamWriter fw;
    private BufferedWriter bw;
    private PrintWriter pw;
    /**
     * Encoding used for the output file.
     */
    private String CharSet="UTF-8";
    /**
     * True only after all three writers were created without an exception.
     */
    private boolean writeFile=false;

    /***
     *  Constructor: MessageDisplayer()
     *  @return MessageDisplayer: dialog= DisplayerJDialog(parent,modal), writeFile= false
     */
    public MessageDisplayer() {
        this(null, false, null);
    }

    /***
     *  Constructor: MessageDisplayer(outputFile)
     *  @param outputFile: File for storing the messages
     *  @return MessageDisplayer: dialog= DisplayerJDialog(parent,modal)
     */
    public MessageDisplayer(String outputFile) {
        this(null, false, outputFile);
    }
    
    /***
     *  Constructor: MessageDisplayer(parent, modal, outputFile)
     *  @param parent: Parent JFrame of the dialog
     *  @param modal: Modality of the dialog
     *  @param outputFile: File for storing the messages
     *  @return MessageDisplayer: dialog= DisplayerJDialog(parent,modal)
     */
    public MessageDisplayer(JFrame parent, boolean modal, String outputFile) {
        // The dialog is created even when no file is given.
        dialog= new DisplayerJDialog(parent, modal);
        // A null or empty path disables file output instead of failing.
        if(outputFile!=null && !outputFile.isEmpty()) {
            try {
                // FileOutputStream without the append flag truncates any existing file with that
                // name.
                fw= new OutputStreamWriter(new FileOutputStream(outputFile), CharSet);
                bw= new BufferedWriter(fw);
                pw= new PrintWriter(bw);
                writeFile= true;
            } catch (UnsupportedEncodingException ex) {
                System.err.println("UnsupportedEncodingException (MessageDisplayer)");
                writeFile= false;
            } catch (FileNotFoundException ex) {
                System.err.println("FileNotFoundException (MessageDisplayer)");
                writeFile= false;
            } catch (Exception ex) {
                System.err.println("Exception (MessageDisplayer)");
                writeFile= false;
            }
        } else {
            writeFile= false;
        }
    }
    
    public void setModal(boolean modal) {
        dialog.setModal(modal);
    }
    
    public void setOutputFile(String outputFile) {
        // The previous file is closed before a new one is opened. If the new path is empty or
        // fails to open, file output stays off.
        if(pw!=null) { pw.close(); }
        if(outputFile!=null && !outputFile.isEmpty()) {
            try {
                fw= new OutputStreamWriter(new FileOutputStream(outputFile), CharSet);
                bw= new BufferedWriter(fw);
                pw= new PrintWriter(bw);
                writeFile= true;
            } catch (UnsupportedEncodingException ex) {
                System.err.println("UnsupportedEncodingException (MessageDisplayer)");
                writeFile= false;
            } catch (FileNotFoundException ex) {
                System.err.println("FileNotFoundException (MessageDisplayer)");
                writeFile= false;
            } catch (Exception ex) {
                System.err.println("Exception (MessageDisplayer)");
                writeFile= false;
            }
        } else {
            writeFile= false;
        }
    }
    
    public void setTitle(String title) {
        dialog.setTitle(title);
    }
    
    public void setText(String txt) {
        dialog.setText(txt);
    }
    
    /**
     * Clears the dialog text only; lines already written to the file remain there.
     */
    public void clear() {
        dialog.setText("");
    }
    
    public void show() {
        dialog.setVisible(true);
    }
    
    public void hide() {
        dialog.setVisible(false);
    }
    
    public boolean isVisible() {
        return(dialog.isVisible());
    }
    
    public void setEditable(boolean bool) {
        dialog.setEditable(bool);
    }
    
    public void setLocationRelativeTo(JFrame frame) {
        dialog.setLocationRelativeTo(frame);
    }
    
    public void printOUT(String msg) {
        dialog.appendOUT(msg);
        // The file is flushed after every message, so its contents stay current even if the
        // program exits without closing it.
        if(writeFile) { pw.print("OUT>> "+msg+"\n");pw.flush(); }
        System.out.println("OUT>> "+msg);
    }
    /**
     * Besides logging, an error forces the dialog into view so that it is not missed.
     */
    public void printERR(String msg) {
        dialog.appendERR(msg);
        if(writeFile) { pw.print("ERR>> "+msg+"\n");pw.flush(); }
        System.err.println("ERR>> "+msg);
        if(!isVisible()) {
            show();
        }
    }
    public void printDEB(String msg) {
        dialog.appendDEB(msg);
        if(writeFile) { pw.print("DEB>> "+msg+"\n");pw.flush(); }
        System.out.println("DEB>> "+msg);
    }
    
    /**
     * Colour, underline and bold affect only the dialog; the file and console get plain text with
     * a GEN prefix.
     */
    public void printGEN(String msg,Color col, boolean underline, boolean bold) {
        dialog.appendGEN(msg,col, underline, bold);
        if(writeFile) { pw.print("GEN>> "+msg+"\n");pw.flush(); }
        System.out.println("GEN>> "+msg);
    }
}
