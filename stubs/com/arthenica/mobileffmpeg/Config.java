/*
 * Stand-in for mobile-ffmpeg's Config (the native library can't be had here): the return codes the app
 * compares against and the one statistics callback that util.AsyncSingleFFmpegExecuteTask feeds from
 * the progress of Debian's ffmpeg binary.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** The callback set last (or null); read by util.AsyncSingleFFmpegExecuteTask for each progress line. */
    public static StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }
}
