/*
 * Exposes a public list of circles whose entries are instances of a non-static inner class with
 * four public fields and no accessors.
 */
package com.ralvivik;

import java.util.ArrayList;

public class OperatorCircleHelper{
    public ArrayList<OperatorCircleHelperInfo> circles;
    public class OperatorCircleHelperInfo{
        public int id;
        public String circleId;
        public String circleCode;
        public String circleName;
    }


}
