/*
 * Carries one PushBean, fixed at construction, from PushReceiver to any EventBus subscriber.
 */
package com.dmdfchina.view.wxapi.Bean;

//EventBus传递的推送消息
public class MessageEvent {

    private PushBean mBean;

    public MessageEvent(PushBean bean) {
        this.mBean = bean;
    }

    public PushBean getmBean() {
        return mBean;
    }
}
