/*
 * Holds a games list, a single mygame object, an endflag and a result string. games starts as an
 * empty ArrayList, while mygame, endflag and result start null.
 */
package com.ralvivik.games;

import java.io.Serializable;
import java.util.ArrayList;

public class GamesListHelper implements Serializable {

    String endflag, result;
    ArrayList<GameItemHelper> games = new ArrayList<>();
    /**
     * mygame is a single object held apart from games, and nothing here checks whether it also
     * appears in that list.
     */
    MyGameHelper mygame;

    public MyGameHelper getMygame() {
        return mygame;
    }

    public void setMygame(MyGameHelper mygame) {
        this.mygame = mygame;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<GameItemHelper> getGames() {
        return games;
    }

    public void setGames(ArrayList<GameItemHelper> games) {
        this.games = games;
    }

    public String getEndflag() {
        return endflag;
    }

    public void setEndflag(String endflag) {
        this.endflag = endflag;
    }
}
