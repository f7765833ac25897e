/*
 * Wraps a Channel as row state for the channel list. The programme text and thumbnail URL are
 * LiveData so bound views follow changes, while the name and icon URL are fixed when the preview
 * is built. Both image URLs use a host from the "tv.bririlio.images" system property and end with
 * a time in the query, so a new time gives a new URL.
 */
package tv.bririlio.view.adapter;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import tv.bririlio.model.Channel;

public class ChannelPreview {
    public MutableLiveData<String> tvProg = new MutableLiveData<>();
    public Channel channel;
    public String iconUrl;
    public String name;
    public MutableLiveData<String> screenIconUrl = new MutableLiveData<>();
    private final String imageHost = System.getProperty("tv.bririlio.images", "https://app.streamhost.example");

    public ChannelPreview(Channel channel) {
        this.channel = channel;
        tvProg.setValue(channel.getCurrentTvProgText());
        name = channel.getName();
        screenIconUrl.setValue(imageHost + "/thumbnails/" + channel.getId() + ".jpg?" + channel.getChannelThTime());
        iconUrl = imageHost + "/images/" + channel.getId() + ".png?" + channel.getChannelIconTime();
    }



    public void update() {
        tvProg.setValue(channel.getCurrentTvProgText());
    }

    public void updateThumbs() {
        long now = System.currentTimeMillis() / 1000;
        // Reloads only when the stored thumbnail time, in seconds, is more than 180 seconds old.
        // For example, stored 1000 and now 1181 gives 1000 + 180 - 1181 = -1, which is below 0, so
        // the time becomes 1181 and a new URL is posted; at now 1180 the sum is 0 and nothing
        // changes.
        if (channel.getChannelThTime() + 60 * 3 - now < 0) {
            Log.e("pl","updateChannelsThumbs Load new");
            channel.setChannelThTime(now);
            screenIconUrl.setValue(imageHost + "/thumbnails/" + channel.getId() + ".jpg?" + channel.getChannelThTime());
        }
    }
}
