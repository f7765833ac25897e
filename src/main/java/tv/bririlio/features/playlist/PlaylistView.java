/*
 * Declares the two actions a playlist view exposes: toVideoPage and updateApk.
 */
package tv.bririlio.features.playlist;

public interface PlaylistView {

    void toVideoPage();

    void updateApk();

}
