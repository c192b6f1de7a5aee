/*
 * Checked exception that adds nothing to Exception's default behaviour.
 */
package com.velsavex.corevideo.error;

public class VideoException extends Exception {

}
