package com.velsavex.corevideo.codec;

/**
 * Base for codec steps; by default nothing runs asynchronously and no thread is returned.
 */
public abstract class CodecWorker {

  /**
   * @return {@link Thread}  or {@code null} if not asynchronous.
   */
  public Thread startThread() {
    return null;
  }

}
