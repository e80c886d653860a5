/*
 * Wraps one list of ConversationChatHelper as conversations; the getter returns the very list the
 * setter stored.
 */
package com.ralvivik;

import java.util.ArrayList;

public class ConversationsListHelper {

    ArrayList<ConversationChatHelper> conversations;

    public ArrayList<ConversationChatHelper> getConversations() {
        return conversations;
    }

    public void setConversations(ArrayList<ConversationChatHelper> conversations) {
        this.conversations = conversations;
    }
}
