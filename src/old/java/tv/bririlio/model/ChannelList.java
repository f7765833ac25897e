/*
 * Holds the channel and group lists built from a server playlist, plus the current channel and
 * group selections. parseJson is the single entry that refreshes the data: it records the clock
 * offset and refresh interval, rebuilds the group list, then merges the incoming channels into the
 * existing list by id so that surviving Channel objects are reused. Readers then look channels up
 * by position, number or id, filter them by the selected group, or push the clock offset into each
 * channel's progress. Several getters return the live internal lists, so callers see later
 * refreshes in place.
 */
package tv.bririlio.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.bririlio.http.json.ChannelJson;
import tv.bririlio.http.json.PlaylistJson;

public class ChannelList {
    /**
     * Ids for the two synthetic groups; updateGroup puts GROUP_ALL first and GROUP_FAVORITE last
     * around the server's groups.
     */
    public final static int GROUP_ALL = -1;
    public final static int GROUP_FAVORITE = -2;
    private final String TAG = "PlanerPlaylist";
    private ArrayList<Group> groupsList, superGroupsList;
    private ArrayList<Channel> channelsList;

    /**
     * Seconds between refreshes; the non-positive start value makes getUpdateInterval fall back to
     * 3600 until a playlist is parsed.
     */
    private int updateInterval = -3;
    /**
     * Local clock minus server clock in milliseconds, handed to each channel's updateProgress.
     */
    private long timeShift = 0;
    /**
     * Local time of the last successful parse; 0 means never loaded or reset after a failure.
     */
    private long lastTimeUpdatePlaylist = 0;
    private int numberOfSelectedChannel = 0;

    /**
     * Both selections start at -1, which equals GROUP_ALL for the group.
     */
    private int currentChannelId = -1;
    private int currentGroupId = -1;

    private String allGroupName = "", favoriteGroupName = "";

    public ChannelList(String allGroupName, String favoriteGroupName) {
        this.channelsList = new ArrayList<>(16);
        this.groupsList = new ArrayList<>(15);
        this.superGroupsList = new ArrayList<>(15);

        this.allGroupName = allGroupName;
        this.favoriteGroupName = favoriteGroupName;
    }

    public Channel getChannelByPosition(int position) {
        Channel ch = null;
        if (position >= 0 && position < channelsList.size()) {
            ch = channelsList.get(position);
        }
        return ch;
    }

    public Channel getChannelByNumber(int number) {
        for (Channel item : channelsList) {
            if (item.getNumber() == number) {
                return item;
            }
        }
        return null;
    }

    /**
     * Falls back to 0 when the current id matches no channel, so callers cannot tell "first
     * channel" from "not found".
     */
    public int getCurrentChannelPosition() {
        int result = 0;
        Channel ch = this.getChannelById(currentChannelId);
        if (ch != null) {
            result = channelsList.indexOf(ch);
        }
        return result;
    }

    public Channel getCurrentChannel() {
        return getChannelById(this.currentChannelId);
    }

    public int getChannelsCount() {
        return channelsList.size();
    }

    public void parseJson(PlaylistJson playlistJson) {
        // The server reports seconds, so it is scaled to milliseconds; e.g. local 1000500 ms and
        // now 1000 gives a shift of 500 ms.
        long serverTime = playlistJson.getNow() * 1000L;
        this.timeShift = System.currentTimeMillis() - serverTime;

        this.updateInterval = playlistJson.getInterval();
        // Clearing every flag before updateChannels is what lets it drop channels absent from this
        // playlist; reversing the order would keep stale channels.
        for (Channel c : channelsList) {
            c.isUpdate = false;
        }
        this.updateGroup(playlistJson.getGroups());
        this.updateChannels(playlistJson.getChannels());
        this.lastTimeUpdatePlaylist = System.currentTimeMillis();
    }

    private void updateSuperGroup(JsonArray supergroups) {
        superGroupsList.clear();
        for (JsonElement je : supergroups) {
            Group g = new Group();
            g.parse(je.getAsJsonArray());
            superGroupsList.add(g);
        }
    }

    /**
     * Rebuilds from scratch each time, so group positions are only stable between refreshes.
     */
    private void updateGroup(List<List<Object>> listGroups) {
        groupsList.clear();
        Group allGroup = new Group();
        allGroup.setName(allGroupName);
        allGroup.setId(GROUP_ALL);

        Group favoriteGroup = new Group();
        favoriteGroup.setId(GROUP_FAVORITE);
        favoriteGroup.setName(favoriteGroupName);

        groupsList.add(allGroup);

        for (List<Object> item : listGroups) {
            Group group = new Group();
            // Each server group is a two-element list of a numeric id and a name; the id arrives
            // as a generic Number, hence intValue.
            group.setId(((Number)item.get(0)).intValue());
            group.setName((String)item.get(1));
            groupsList.add(group);
        }
        groupsList.add(favoriteGroup);

    }

    /**
     * Reuses an existing Channel when the id matches and only inserts new ones, at the index they
     * have in the incoming list at that moment; a second pass then removes every channel not
     * touched in this round.
     */
    private void updateChannels(List<ChannelJson> listChannels) {
        for(int i=0; i<listChannels.size(); i++) {
            ChannelJson cj = listChannels.get(i);
            Channel c = getChannelById(cj.getId());
            if (c == null) {
                c = new Channel();
                channelsList.add(i, c);
            }
            c.setData(cj);
            c.isUpdate = true;
        }
        //если канал не обновился - убираем
        Iterator<Channel> iter = channelsList.iterator();
        while (iter.hasNext()) {
            Channel ch = iter.next();
            if (!ch.isUpdate) {
                iter.remove();
            }
        }
    }

    /**
     * Linear scan; returns null when no channel has the id.
     */
    private Channel getChannelById(int id) {
        for (Channel c : channelsList) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    public void updateTvProgramProgress() {
        for (Channel ch : channelsList) {
            ch.updateProgress(timeShift);
        }
    }

    public boolean isGroupExist(int groupId) {
        for (Group group : groupsList) {
            if (group.getId() == groupId) {
                return true;
            }
        }
        return false;
    }

    /**
     * For GROUP_ALL or an id not in the group list it returns the internal list itself, otherwise
     * a new filtered list, so callers must not modify the result.
     */
    public ArrayList<Channel> getCurrentGroupOfChannels() {
        ArrayList<Channel> result;
        if (this.currentGroupId == GROUP_ALL || !isGroupExist(this.currentGroupId)) {
            result = channelsList;
        } else {
            result = new ArrayList<>(20);
            for (Channel c : channelsList) {
                if (c.isBelong(this.currentGroupId)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 for an unknown id, which after a parse is the position of the all-channels group.
     */
    public int getGroupPositionById(int groupId) {
        for (int i=0; i<groupsList.size(); i++) {
            Group gr = groupsList.get(i);
            if (gr.getId() == groupId) {
                return i;
            }
        }
        return 0;
    }

    public ArrayList<Channel> getAllChannels() {
        return this.channelsList;
    }

    public int getCurrentChannelId() {
        return currentChannelId;
    }

    public int getCurrentGroupId() {
        return currentGroupId;
    }

    public ArrayList<Group> getGroupList() {
        return groupsList;
    }

    public long getLastTimeUpdatePlaylist() {
        return lastTimeUpdatePlaylist;
    }

    public int getNumberOfSelectedChannel() {
        return numberOfSelectedChannel;
    }

    public ArrayList<Group> getSuperGroupsList() {
        return superGroupsList;
    }

    public long getTimeShift() {
        return timeShift;
    }

    public int getUpdateInterval() {
        // Seconds; e.g. the initial -3 yields 3600.
        return this.updateInterval > 0 ? this.updateInterval : 3600;
    }

    /**
     * Makes the presenter's next timer start schedule an immediate load instead of waiting out the
     * interval.
     */
    public void resetLastTimeUpdate() {
        this.lastTimeUpdatePlaylist = 0;
    }

    public void setCurrentChannelId(int currentChannelId) {
        this.currentChannelId = currentChannelId;
    }

    public void setCurrentGroupId(int currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    public void setNumberOfSelectedChannel(int numberOfSelectedChannel) {
        this.numberOfSelectedChannel = numberOfSelectedChannel;
    }


}
