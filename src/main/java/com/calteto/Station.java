package com.calteto;

import java.io.Serializable;
import java.net.URL;

/** A radio station: its name and stream address, and whether it is playing. */
public class Station implements Serializable {

    private final String mStationName;
    private final String mStreamUri;
    private boolean mPlayback;

    public Station(URL streamUrl, String stationName) {
        mStreamUri = streamUrl.toString();
        mStationName = stationName;
    }

    public String getStationName() {
        return mStationName;
    }

    public String getStreamUri() {
        return mStreamUri;
    }

    public boolean getPlaybackState() {
        return mPlayback;
    }

    public void setPlaybackState(boolean playback) {
        mPlayback = playback;
    }

    @Override
    public String toString() {
        return "Station: " + mStationName + " (" + mStreamUri + ")";
    }
}
