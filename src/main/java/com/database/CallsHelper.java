/*
 * Plain holder for one conference call row: id, group name, contacts.
 */
package com.database;

public class CallsHelper {

    public String rowId,
            groupName,
            contacts;

}
