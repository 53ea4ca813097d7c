/*
 * Keeps a global first-in, first-out queue of typed messages: posters append to the end, and a
 * consumer reads the head with peekMessage, then removes it with deleteMessage.
 */
package com.normelix.platformer;

import java.util.ArrayList;

public class MessageSystem {

    public enum MessageType {
        SWITCH_LEVEL,
        ACTIVATE_MENU,
        DEACTIVATE_MENU,
        SCROLL_LIST_ACTION,
        START_NEW_GAME,
        QUIT_GAME,
        GAME_FINISHED,
        ACTIVATE_END_SEQUENCE,
        ACTIVATE_SHOP, DEACTIVATE_SHOP,
    }

    static ArrayList<Message> messageList = new ArrayList<>();

    public static class Message {
        public MessageType type;

        /**
         * data2 keeps its default of 0 with this constructor.
         */
        public Message(MessageType type, int data1) {
            this.type = type;
            this.data1 = data1;
        }

        public Message(MessageType type, int data1, int data2) {
            this.type = type;
            this.data1 = data1;
            this.data2 = data2;
        }

        public int data1 = 0;
        public int data2 = 0;
    }

    public static void postMessage(MessageType type, int data1) {
        Message newMessage = new Message(type, data1);
        messageList.add(newMessage);
    }
    public static void postMessage(MessageType type, int data1, int data2) {
        Message newMessage = new Message(type, data1, data2);
        messageList.add(newMessage);
    }

    public static Message peekMessage() {
        // Returns null on an empty queue and leaves the head in place.
        if (messageList.size() < 1) return null;
        return messageList.get(0);
    }

    /**
     * Removes the head; call it only after peekMessage returned non-null, since remove(0) on an
     * empty ArrayList throws IndexOutOfBoundsException.
     */
    public static void deleteMessage() {
        messageList.remove(0);
    }
}
