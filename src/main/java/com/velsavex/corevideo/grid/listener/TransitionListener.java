package com.velsavex.corevideo.grid.listener;

/**
 * Told which photo a slideshow preview has moved to.
 */
public interface TransitionListener {

    void onIndexChanged(int photoIndex);
}
