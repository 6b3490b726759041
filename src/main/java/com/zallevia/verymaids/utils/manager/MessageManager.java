/*
 * Keeps one shared list of messages and notifies registered observers after each change.
 * getInstance returns the single instance created when the class loads. addMessage and
 * removeMessage first change the list and then pass that same list to every observer.
 */
package com.zallevia.verymaids.utils.manager;

import com.zallevia.verymaids.bean.MessageHeapBean;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    private static MessageManager messageManager = new MessageManager();
    private List<MessageHeapBean.Message> messageQueue = new ArrayList<MessageHeapBean.Message>();
    private ArrayList<OnMessageChangedObserver> observers = new ArrayList<MessageManager.OnMessageChangedObserver>();

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        return messageManager;
    }


    public void addMessage(List<MessageHeapBean.Message> data) {
        messageQueue.addAll(data);
        for(OnMessageChangedObserver observer : observers) {
            // Observers receive the internal list itself, not a copy, so they see the state after
            // the change.
            observer.onMessageAdd(messageQueue);
        }
    }

    public void removeMessage(MessageHeapBean.Message message) {
        // remove(Object) drops only the first equal element; if none matches, the list is
        // unchanged but observers are still notified.
        messageQueue.remove(message);
        System.out.println(messageQueue.size());
        for(OnMessageChangedObserver observer : observers) {
            observer.onMessageDeleted(messageQueue);
        }
    }


    public void registerMessageObserver(OnMessageChangedObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void unregisterMessageObserver(OnMessageChangedObserver observer) {
        if (observers.contains(observer))
            observers.remove(observer);
    }

    public interface OnMessageChangedObserver {
        /**微消息队列有新的微信息加入*/
        void onMessageAdd(List<MessageHeapBean.Message> messageList);
        /**删除对应的消息*/
        void onMessageDeleted(List<MessageHeapBean.Message> messageList);
    }

}
