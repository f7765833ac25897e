/*
 * Operations a playlist fragment offers for refreshing its channel data and thumbnails.
 */
package tv.bririlio.view.fragment;

import tv.bririlio.model.ChannelList;

public interface PlaylistBaseFragment {
    void adapterNotifyDataSetChanged();
    void updateChannelThumbs();
    void updateData(ChannelList channelList);

}
