/*
 * Holds one channel built from a server ChannelJson: its identity, streams, program schedule and
 * group ids. Each setData call replaces the stream, program and group lists wholesale, while the
 * thumbnail time only moves forward. Callers pick a stream by bitrate with getDefaultStream and
 * hasLowerStream. updateProgress drops finished programs from the head of the schedule, so index 0
 * is always treated as the current program by the text getters.
 */
package tv.bririlio.model;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.http.json.ChannelJson;
import tv.bririlio.http.json.StreamJson;

/**
 * Класс информации о канале
 */
public class Channel {
    private String TAG = "Channel";

    private String name;

    private int id;//ID канала на сервере

    private int number;//Номер канала на сервере

    public boolean isUpdate = false;

    private String channelIconTime = "";// Время для пикчи с канала

    private boolean isFavorite = false; // Находится ли в избранных

    /**
     * Starts at the creation time in epoch seconds; setData only ever raises it, while
     * setChannelThTime can set any value.
     */
    long thTime = System.currentTimeMillis() / 1000;

    private ArrayList<Stream> streamsList = new ArrayList<>(2);

    private ArrayList<Program> programsList = new ArrayList<>(10);

    private ArrayList<Integer> groups = new ArrayList<>(5);

    public void setData(ChannelJson channelJson) {
        name = channelJson.getName();
        id = channelJson.getId();
        number = channelJson.getNumber();
        channelIconTime = channelJson.getIcon();
        long newThTime = channelJson.getThumbnail();
        // A server value that is not newer is ignored, so a stale response cannot move the
        // thumbnail time backwards.
        if(newThTime > thTime)
            thTime = newThTime;
        updateStreams(channelJson.getStreams());
        updatePrograms(channelJson.getPrograms());
        updateGroups(channelJson.getGroup_ids());
    }

    private void updateGroups(List<Integer> group_ids) {
        groups.clear();
        groups.addAll(group_ids);
    }

    /**
     * Обновление списка стримов
     */
    public void updateStreams(List<StreamJson> streams) {
        // Entries are converted into a separate list and swapped in only afterwards, so the old
        // streams remain if a conversion throws.
        ArrayList<Stream> newList = new ArrayList<>(2);
        for (StreamJson streamJson : streams) {//Проходимся по всем полученым стримам
            Stream stream = new Stream();
            stream.setData(streamJson);
            newList.add(stream);
        }
        streamsList.clear();
        streamsList.addAll(newList);
    }

    /**
     * Обновление списка программ
     */
    private void updatePrograms(List<List<Object>> programs) {
        // Built separately like the streams, so a failing cast in Program.setData leaves the
        // previous schedule intact.
        ArrayList<Program> newList = new ArrayList<>(2);
        for (List<Object> programData : programs) {
            Program program = new Program();
            program.setData(programData);
            newList.add(program);
        }
        programsList.clear();
        programsList.addAll(newList);
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    /**
     * @return Время для пикчи с канала
     */
    public String getChannelIconTime() {
        return channelIconTime;
    }

    public Stream getDefaultStream(int defaultBit) {
        if (streamsList.size() > 0) {
            // Picks the stream whose bitrate is closest to defaultBit, and the strict test keeps
            // the earlier index on ties. For example, bitrates 500, 1500 and 3000 with defaultBit
            // 2000 give distances 1500, 500 and 1000, so the 1500 stream wins. If every distance
            // is 10000 or more, index 0 is returned.
            int minDistance = 10000;
            int targetIndex = 0;
            for (int i = 0; i < streamsList.size(); i++) {
                if (Math.abs(streamsList.get(i).getBitrate() - defaultBit) < minDistance) {
                    minDistance = Math.abs(streamsList.get(i).getBitrate() - defaultBit);
                    targetIndex = i;
                }
            }
            return streamsList.get(targetIndex);
        }
        return null;
    }

    public boolean hasLowerStream(int bitrate) {
        if (streamsList.size() <= 1) {
            return false;
        } else {
            // The first pass finds the signed offset of the closest stream. The second pass
            // returns true if any stream lies strictly below it. Bitrates 800 and 1500 with
            // bitrate 1400 give closest offset +100, and 800's offset of -600 is lower, so the
            // result is true. With bitrate 700, the closest offset is +100, nothing is lower, and
            // the result is false.
            int minDistance = 10000;
            int minDistanceValue = 0;
            for (Stream stream : streamsList) {
                if (Math.abs(stream.getBitrate() - bitrate) < minDistance) {
                    minDistanceValue = stream.getBitrate() - bitrate;
                    minDistance = Math.abs(minDistanceValue);
                }
            }
            for (Stream stream : streamsList) {
                if (stream.getBitrate() - bitrate < minDistanceValue) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean updateProgress(long timeDelta) {
        if (programsList.isEmpty()) {
            return false;
        } else {
            // A start of 0 or less means the head entry carried no time data, because
            // Program.setData leaves the fields at 0 for short entries. In that case no progress
            // is computed.
            if (programsList.get(0).getTimeStart() <= 0) {
                return false;
            } else {
                // Times are in milliseconds, and timeDelta shifts the local clock. For example,
                // start 3,600,000, end 7,200,000 and a corrected now of 9,000,000 give (9,000,000
                // − 3,600,000) / 3,600,000 = 1.5, which is greater than 1, so the program is
                // dropped.
                float progress = (float) (System.currentTimeMillis() - timeDelta - programsList.get(0).getTimeStart()) / (float) (programsList.get(0).getTimeEnd() - programsList.get(0).getTimeStart());
                if (progress > 1) {
                    programsList.remove(0);
                    // Recurses so that several finished programs are removed in one call. Its
                    // result is ignored because true already signals that the head changed.
                    updateProgress(timeDelta);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public String getCurrentTvProgText() {
        if (programsList.isEmpty()) return "";
        return programsList.get(0).name;
    }

    public String getTvProgFullTextByIndex(int number) {
        if (number < programsList.size() && number >= 0) {
            // Produces text such as "9:05 News". Out-of-range indexes give an empty string.
            return programsList.get(number).startTimeString + " " + programsList.get(number).name;
        } else {
            return "";
        }
    }

    public boolean isBelong(int chosenGroup) {
        // -2 - группа избранного
        if (chosenGroup == -2 && isFavorite)
            return true;

        // gr is unboxed for the comparison, so values are compared rather than Integer identity. A
        // non-favorite channel asked for group -2 still falls through to this check.
        for (Integer gr : groups) {
            if (gr == chosenGroup)
                return true;
        }
        return false;
    }

    public long getChannelThTime() {
        return thTime;
    }

    public void setChannelThTime(long thTime) {
        this.thTime = thTime;
    }

    public void setFavorite(boolean isFav) {
        isFavorite = isFav;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
