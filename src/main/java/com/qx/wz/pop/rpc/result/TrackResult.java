/*
 * Result typed to a single Track. It also holds a Long-keyed map of tracks, so one response class
 * can return either one track or many.
 */
package com.qx.wz.pop.rpc.result;

import com.qx.wz.pop.rpc.dto.Track;

import java.util.Map;

public class TrackResult extends Result<Track> {
    /**
     * Package-private field set only by the map constructor or setTrackMap.
     */
    Map<Long, Track> trackMap;

    public TrackResult() {
        super();
    }

    public TrackResult(Track data) {
        super(data);
    }

    public TrackResult(int code, String message) {
        super(code, message);
    }

    public TrackResult(int code, String message, Track data) {
        super(code, message, data);
    }

    /**
     * Calls the implicit no-argument super constructor, so the data payload stays unset and only
     * the map is filled.
     */
    public TrackResult(Map<Long, Track> trackMap) {
        this.trackMap = trackMap;
    }

    public Map<Long, Track> getTrackMap() {
        return trackMap;
    }

    public void setTrackMap(Map<Long, Track> trackMap) {
        this.trackMap = trackMap;
    }
}
