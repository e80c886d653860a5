package com.ralvivik;

/**
 * Has no accessors; only code in com.ralvivik or reflection can read or write these fields.
 */
public class TelecomCircleHelper {

    /**
     * An unassigned int reads as 0, so an id of 0 cannot be told apart from an unset one.
     */
    int id, circleId;
    String circleCode, circleName;
}
