package com.ralvivik.games;

import java.io.Serializable;

public class GameItemHelper implements Serializable {

    private String gamename;
    private String phone;
    private String phonename;
    private String opponentname;
    private String amount;
    private String name;
    private String score;
    private String moves;
    private String duration;

    public String getGamename() {
        return gamename;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhonename() {
        return phonename;
    }

    public String getOpponentname() {
        return opponentname;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getMoves() {
        return moves;
    }

    public String getDuration() {
        return duration;
    }
}
