/*
 * A RecyclerView scroll listener that pauses Universal Image Loader while the list moves and
 * resumes it at rest. The two constructor flags choose whether dragging, flinging, or both pause
 * it.
 */
package com.garrivia.chickenfree;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses Universal Image Loader while a RecyclerView is dragged (pauseOnScroll) or flung
 * (pauseOnFling), and resumes it when the list comes to rest.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle resumes the loader every time, whatever the flags are. A drag with pauseOnScroll
        // false leaves the loader as it is, which may still be paused from an earlier fling.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
    }
}
