package tv.bririlio.model;

import com.google.gson.JsonArray;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.R;

/**
 * Группа каналов. Id -1 is the "all channels" group and -2 the favourites, as Channel.isBelong
 * expects.
 */
public class Group {
    private final int id;
    private final String name;
    private boolean current;

    public Group(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Group all() {
        // Needs MobileTvApplication.instance set, so it can only run once the application object
        // exists.
        return new Group(-1, MobileTvApplication.instance.getString(R.string.group_all));
    }

    public static Group favorite() {
        return new Group(-2, MobileTvApplication.instance.getString(R.string.group_favorite));
    }

    /**
     * A server entry is [id, name].
     */
    public static Group parse(JsonArray json) {
        // Index 0 must be a number and index 1 a string; a shorter array throws
        // IndexOutOfBoundsException.
        return new Group(json.get(0).getAsInt(), json.get(1).getAsString());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
