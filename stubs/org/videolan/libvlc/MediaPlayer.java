// Stand-in for LibVLC's MediaPlayer (a native renderer for Android only, not run here). It draws
// nothing: play() reads the media's first byte and reports Playing, Vout and TimeChanged when it
// can, EncounteredError when it cannot.
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setAspectRatio(String aspect) {
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Runs at once on the caller's thread and reads the media itself, where LibVLC starts playback
     * asynchronously.
     */
    public void play() {
        boolean readable;
        try (InputStream in = new URL(media.uri.toString()).openStream()) {
            readable = in.read() >= 0;
        } catch (IOException e) {
            readable = false;
        }
        if (readable) {
            fire(Event.Playing);
            fire(Event.Vout);
            fire(Event.TimeChanged);
        } else {
            fire(Event.EncounteredError);
        }
    }

    /**
     * Does nothing here, whereas LibVLC stops playback.
     */
    public void stop() {
    }

    public void setVolume(int volume) {
    }

    public void release() {
        listener = null;
        media = null;
    }

    private void fire(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 1;
        public static final int Vout = 2;
        public static final int TimeChanged = 3;
        public static final int PositionChanged = 4;
        public static final int EndReached = 5;
        public static final int EncounteredError = 6;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    private static class Vout implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();

        public void setVideoSurface(SurfaceTexture surfaceTexture) {
        }

        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        public void attachViews() {
            attachViews(null);
        }

        public void attachViews(OnNewVideoLayoutListener listener) {
            for (Callback c : new ArrayList<>(callbacks)) c.onSurfacesCreated(this);
        }

        public void detachViews() {
            for (Callback c : new ArrayList<>(callbacks)) c.onSurfacesDestroyed(this);
        }
    }
}
