/*
 * Plays one asset track on loop through an Android MediaPlayer. Calls must go in order: load
 * creates the player and points it at the asset, play prepares and starts it, and stop stops it if
 * it is playing, releases it and clears the reference. After stop, load is needed again before
 * play.
 */
package javax.microedition.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import javax.microedition.logging.Logger;
import javax.microedition.midlet.htcgame.MIDlet;

public final class MusicPlayer {

    /**
     * Descriptor from the latest load, closed as soon as the data source has been set.
     */
    AssetFileDescriptor assetFd = null;
    private MediaPlayer player;
    private Context context = MIDlet.getAppContext();

    public final void play() {
        try {
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.log("Media playMusic() error!:");
        }
    }

    public final void load(String name) {
        player = new MediaPlayer();
        try {
            assetFd = context.getAssets().openFd(name);
            // The offset and length pick out this asset's part of the file that the descriptor
            // covers.
            player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
        } catch (Exception e) {
        }
        if (assetFd != null) {
            try {
                assetFd.close();
            } catch (Exception e) {
            }
        }
        player.setLooping(true);
    }

    public final void stop() {
        if (player != null) {
            // A paused or unstarted player is released without being stopped.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            Log.e("结束音乐----", "---------------------------------------");
        }
    }
}
