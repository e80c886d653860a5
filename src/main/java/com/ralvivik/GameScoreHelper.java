/*
 * Holds four strings, total, medals, gamename and win. The only constructor sets all four
 * together, and each can be replaced later through its setter.
 */
package com.ralvivik;

public class GameScoreHelper {
    String total;
    String medals;
    String gamename,win;

    /**
     * Parameter order is total, medals, gamename, win. With four String parameters, a swapped
     * argument compiles silently and lands in the wrong field.
     */
    public GameScoreHelper(String total,String medals,String gamename,String win){
        this.total=total;
        this.medals=medals;
        this.gamename=gamename;
        this.win=win;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }
}
