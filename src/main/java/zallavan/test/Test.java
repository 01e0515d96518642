/*
 * Manual check that creates a displayer logging to out.log and sends one message of each kind.
 */
package zallavan.test;

import java.awt.Color;

import zallavan.core.MessageDisplayer;

public class Test {
    
    private static MessageDisplayer msgD;
    
    public static void main(String [] args) {
        msgD= new MessageDisplayer("out.log");
        
        msgD.show();
        
        msgD.printOUT("Test OUT");
        // The dialog is already shown, so the show call inside printERR is skipped here.
        msgD.printERR("Test ERR");
        msgD.printDEB("Test DEB");
        msgD.printGEN("Test GEN", Color.GREEN, true, true);
    }
    
}
