/*
 * A callback that receives a player status as an int.
 */
package tv.elvelio.video;

public interface PlayerListener {
    void videoPlayerChangeStatus(int status);
}
