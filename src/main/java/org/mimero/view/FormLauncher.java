/*
 * Sets a look and feel and then opens a frame class on the Swing event thread. Installed looks are
 * printed to standard output. Windows is chosen when present, else Nimbus, else the current
 * default stays; a failure is logged and the form is still shown.
 */
package org.mimero.view;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class FormLauncher {
    /**
     * formClass must name a JFrame subclass with an accessible no-argument constructor.
     * Instantiation failures are logged, but a class that is not a JFrame throws
     * ClassCastException on the event thread, which no handler here catches.
     */
    public static void startForm(final Class formClass){
        //позволяет запустить из кода фрейм в удобном виде
        try {
            // Keyed by display name, so if two installed looks share a name, the later class name
            // wins.
            HashMap<String, String> sysProps = new HashMap<>();
            for (UIManager.LookAndFeelInfo look : UIManager.getInstalledLookAndFeels()) {
                sysProps.put(look.getName(), look.getClassName());
                System.out.println(look.getName()+" => "+sysProps.get(look.getName()));
            }
            if (sysProps.containsKey("Windows")){
                UIManager.setLookAndFeel(sysProps.get("Windows"));
            }else if (sysProps.containsKey("Nimbus")){
                UIManager.setLookAndFeel(sysProps.get("Nimbus"));
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(formClass.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(formClass.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(formClass.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(formClass.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created inside invokeLater, so the frame's constructor and setVisible run on
                    // the event dispatch thread after the look and feel above has been set.
                    JFrame form = (JFrame)formClass.newInstance();                    
                    form.setVisible(true);
                } catch (InstantiationException ex) {
                    Logger.getLogger(formClass.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(formClass.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });        
    }    
}
