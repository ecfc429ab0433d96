/*
 * Stand-in for mobile-ffmpeg's Statistics: the position ffmpeg has reached, from its "time=" progress.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }
}
