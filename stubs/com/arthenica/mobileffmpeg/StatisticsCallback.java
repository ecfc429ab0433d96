/*
 * Stand-in for mobile-ffmpeg's StatisticsCallback: called on the worker thread for each progress line.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
