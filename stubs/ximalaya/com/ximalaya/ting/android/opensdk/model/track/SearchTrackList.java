// Stand-in for the Ximalaya open SDK: one page of tracks found by a search.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {

    private final List<Track> tracks;

    public SearchTrackList(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
