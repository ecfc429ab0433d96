/*
 * Stand-in for mobile-ffmpeg's SingleExecuteCallback: ffmpeg's exit code and its whole output, on the main thread.
 */
package com.arthenica.mobileffmpeg.util;

public interface SingleExecuteCallback {

    void apply(int returnCode, String executeOutput);
}
