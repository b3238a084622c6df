/*
 * Carries one post read from a topic page as plain settable fields: a message code, the page and
 * absolute addresses, the author's name and the post text. Nothing is checked or derived, and each
 * field stays null until its setter is called.
 */
package org.mimero.controller.entity;

/**
 * One post of a forum topic page.
 */
public class Topic {

    String messageCode;
    String pageURL;
    String absoluteURL;
    String userName;
    String text;

    public String getMessageCode() {
        return messageCode;
    }

    public String getPageURL() {
        return pageURL;
    }

    public String getAbsoluteURL() {
        return absoluteURL;
    }

    public String getUserName() {
        return userName;
    }

    public String getText() {
        return text;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setPageURL(String pageURL) {
        this.pageURL = pageURL;
    }

    public void setAbsoluteURL(String absoluteURL) {
        this.absoluteURL = absoluteURL;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
