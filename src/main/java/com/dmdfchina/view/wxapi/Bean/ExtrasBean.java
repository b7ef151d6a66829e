/*
 * Holds the message, title and type carried as the extra fields of a push message, filled in one
 * by one through setters.
 */
package com.dmdfchina.view.wxapi.Bean;

//推送消息的附加字段
public class ExtrasBean {

    private String message;
    private String title;
    private String type;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
