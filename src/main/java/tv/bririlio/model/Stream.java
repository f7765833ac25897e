/*
 * Holds a stream's id, bitrate and P2P URL copied from a StreamJson. A null StreamJson leaves the
 * zero defaults, and getP2pUrl returns an empty string instead of null.
 */
package tv.bririlio.model;

import tv.bririlio.http.json.StreamJson;

/**
 * Класс стрима
 */
public class Stream {
    /*
     * ID стрима
     * */
    private int id;

    /*
     * Битрейт стрима
     *
     * */
    private int bitrate;

    private String p2pUrl;

    public void setData(StreamJson streamJson) {
        if (streamJson == null) return;
        id = streamJson.getId();
        bitrate = streamJson.getBitrate();
        p2pUrl = streamJson.getUrl();
    }

    public int getId() {
        return id;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getP2pUrl() {
        if (p2pUrl == null) return "";
        return p2pUrl;
    }
}
