/*
 * Holds the extras string of one custom push message; null when the broadcast carried no such
 * extra.
 */
package com.dmdfchina.view.wxapi.Bean;

//推送消息
public class PushBean {

    private String extras;

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
