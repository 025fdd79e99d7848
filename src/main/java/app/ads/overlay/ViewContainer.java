/*
 * Plays video through a MediaPlayer onto this TextureView and reports completion and errors to the
 * controller as VideoView.on_complete and VideoView.on_error messages. The Surface comes from the
 * texture callbacks, while prepared, set in onPrepared, gates the playback commands of
 * VideoViewCommand; stopPlayback and cancelPlayback release the player and null it.
 */
package app.ads.overlay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ProgressBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import json.JsonWriter;

/** The native video view of an overlay: a MediaPlayer drawn on this view's surface. */
public class ViewContainer extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public final AdMessage message;
    public final int id;
    public final OverlayContainer container;
    public String sessionId;
    public String filepath;
    public int x;
    public int y;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public boolean enableTimer;
    public boolean enableProgress;
    public boolean prepared;
    public boolean streaming;
    public boolean stopping;
    public float scale;
    public ProgressBar progressBar;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ViewContainer(Context context, AdMessage message, int id, OverlayContainer container) {
        super(context);
        this.message = message;
        this.id = id;
        this.container = container;
        // The view listens to its own texture so the callbacks below create and drop the Surface.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A player that exists already is pointed at the new surface; otherwise the surface waits
        // in the field.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself once this Surface
        // is gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        if (progressBar != null) {
            container.removeView(progressBar);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        notifyController("VideoView.on_complete");
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        cancelPlayback();
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /** Gives up a player that cannot play and tells the controller. */
    public void cancelPlayback() {
        // The controller is told first; then the player is freed and the field nulled.
        notifyController("VideoView.on_error");
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void stopPlayback() {
        // stop is only valid once the player is prepared, so an unprepared player is just
        // released.
        if (prepared) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        // Clearing prepared makes VideoViewCommand drop playback commands until a new player is
        // prepared.
        prepared = false;
    }

    private void notifyController(String type) {
        JsonMap info = new JsonMap();
        JsonWriter.putInt(id, info, "id");
        JsonWriter.putString(info, "ad_session_id", sessionId);
        // Origin 0 and the event name as m_type; send adds it to the outbox and queues it for the
        // controller's web view if one is set.
        new AdMessage(0, info, type).send();
    }
}
