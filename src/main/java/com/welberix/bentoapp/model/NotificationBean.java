/*
 * Wraps one message string, stored in the field alert but read and written as msg through getMsg
 * and setMsg.
 */
package com.welberix.bentoapp.model;

public class NotificationBean {

    /**
     * Code outside this class cannot call new, so instances can only be made inside the class or
     * through reflection.
     */
    private NotificationBean() {

    }

    private String alert;

    public String getMsg() {
        return alert;
    }

    public void setMsg(String msg) {
        this.alert = msg;
    }
}
