/*
 * Wraps one list of ConversationChatHelper as chatitems, with a getter and setter that store and
 * return the same reference.
 */
package com.ralvivik;

import java.util.ArrayList;

public class ChatitemsHelper {

    ArrayList<ConversationChatHelper> chatitems;

    public ArrayList<ConversationChatHelper> getChatitems() {
        return chatitems;
    }

    public void setChatitems(ArrayList<ConversationChatHelper> chatitems) {
        this.chatitems = chatitems;
    }
}
