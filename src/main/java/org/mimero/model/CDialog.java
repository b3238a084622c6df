package org.mimero.model;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Абстрактный класс диалоговых окон, взаимодействующих с записями базы данных.
 * Окна данных типов должны обязательно принять в конструкторе запись, с которой они
 * взаимодействуют.
 */
public abstract class CDialog extends JDialog {
    
    /**
     * The record is stored as passed, not copied, so changes made through the dialog reach the
     * caller's object.
     */
    CRecord record;
    
    // в конструкторе получает исходные данные об объекте
    public CDialog(Frame parent, boolean modal, CRecord record) {
        super(parent, modal);
        this.record = record;
    }
    
}
