/*
 * Holds response values in mutable, package-private fields, each with a plain getter/setter pair
 * that does no validation, copying or derivation. String fields carry ids, names, status, poll
 * details and a result value, and list fields carry ConversationChatHelper and BrandItems
 * collections. Every field starts as null, so callers must null-check any getter whose setter may
 * not have run. Other classes in com.ralvivik can also assign the fields directly, bypassing the
 * setters.
 */
package com.ralvivik;

import java.util.ArrayList;

public class ProductsList {

    /**
     * These seven String fields share one declaration, and title is the only one without a setter.
     */
    String id, name, status, appversion, description, title, result;
    /**
     * The poll fields are independent strings, and nothing ties pollid to pollitems or checks that
     * they describe the same poll.
     */
    String polltype, pollid, poll, polltitle, polldescription;
    /**
     * conversations and chatitems have the same element type as pollitems but are separate list
     * references, so setting one never affects the others.
     */
    ArrayList<ConversationChatHelper> conversations, chatitems;
    /**
     * These four BrandItems lists are declared together and none is initialised, so each getter
     * returns null until its setter runs.
     */
    ArrayList<BrandItems> brands, models, subcategory, banks;
    ArrayList<ConversationChatHelper> pollitems;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPolltype() {
        return polltype;
    }

    public void setPolltype(String polltype) {
        this.polltype = polltype;
    }

    public String getPollid() {
        return pollid;
    }

    public void setPollid(String pollid) {
        this.pollid = pollid;
    }

    public String getPoll() {
        return poll;
    }

    public void setPoll(String poll) {
        this.poll = poll;
    }

    public String getPolltitle() {
        return polltitle;
    }

    public void setPolltitle(String polltitle) {
        this.polltitle = polltitle;
    }

    public String getPolldescription() {
        return polldescription;
    }

    public void setPolldescription(String polldescription) {
        this.polldescription = polldescription;
    }

    /**
     * Returns the list reference stored by setPollitems, not a copy, so a caller's edits to it
     * show up in this object.
     */
    public ArrayList<ConversationChatHelper> getPollitems() {
        return pollitems;
    }

    public void setPollitems(ArrayList<ConversationChatHelper> pollitems) {
        this.pollitems = pollitems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * title has a getter but no setter. It stays null unless code in com.ralvivik or reflection
     * assigns the field.
     */
    public String getTitle() {
        return title;
    }


    public ArrayList<ConversationChatHelper> getConversations() {
        return conversations;
    }

    public void setConversations(ArrayList<ConversationChatHelper> conversations) {
        this.conversations = conversations;
    }

    public ArrayList<ConversationChatHelper> getChatitems() {
        return chatitems;
    }

    public void setChatitems(ArrayList<ConversationChatHelper> chatitems) {
        this.chatitems = chatitems;
    }

    public ArrayList<BrandItems> getBanks() {
        return banks;
    }

    public void setBanks(ArrayList<BrandItems> banks) {
        this.banks = banks;
    }

    public ArrayList<BrandItems> getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(ArrayList<BrandItems> subcategory) {
        this.subcategory = subcategory;
    }

    public ArrayList<BrandItems> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<BrandItems> brands) {
        this.brands = brands;
    }

    public ArrayList<BrandItems> getModels() {
        return models;
    }

    public void setModels(ArrayList<BrandItems> models) {
        this.models = models;
    }
}
