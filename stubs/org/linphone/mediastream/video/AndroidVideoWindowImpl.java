package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the old Linphone SDK's AndroidVideoWindowImpl (liblinphone is served by no
 * registry). Purpose: ties the video rendering and camera preview surfaces to the core: the
 * listener is told when each surface is ready or destroyed. No video is drawn.
 */
public class AndroidVideoWindowImpl {

    /** Purpose: told when the rendering and preview surfaces come and go. */
    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderingSurface;
    private final SurfaceView previewSurface;
    private VideoWindowListener listener;

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
        this.listener = listener;
        renderingSurface.getHolder().addCallback(new SurfaceCallback(true));
        if (previewSurface != null) {
            previewSurface.getHolder().addCallback(new SurfaceCallback(false));
        }
    }

    /** Stops telling the listener. */
    public void release() {
        listener = null;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        private final boolean rendering;

        SurfaceCallback(boolean rendering) {
            this.rendering = rendering;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (listener == null) return;
            if (rendering) listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderingSurface);
            else listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (listener == null) return;
            if (rendering) listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            else listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
        }
    }
}
