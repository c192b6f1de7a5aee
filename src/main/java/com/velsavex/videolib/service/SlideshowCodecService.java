package com.velsavex.videolib.service;

import com.velsavex.corevideo.export.PhotoSlideshowExportService;

/**
 * Empty subclass; SlideshowMediaActivity maps code 102 here, the service that makes the
 * slideshow video.
 */
public class SlideshowCodecService extends PhotoSlideshowExportService {
}
