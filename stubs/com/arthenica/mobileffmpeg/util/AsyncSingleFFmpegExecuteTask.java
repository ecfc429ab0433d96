/*
 * Stand-in for mobile-ffmpeg's AsyncSingleFFmpegExecuteTask (the native library can't be had here): runs the
 * command with Debian's ffmpeg binary ("ffmpeg -nostdin" + the command split on spaces, as the callers build
 * it; with no stdin an existing output file is refused, not prompted for), hands each "time=HH:MM:SS.xx" of its
 * progress to Config's statistics callback and delivers the exit code and the whole output on the main thread.
 */
package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncSingleFFmpegExecuteTask extends AsyncTask<String, Integer, Integer> {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private final String command;
    private final SingleExecuteCallback executeCallback;
    private final StringBuilder output = new StringBuilder();

    public AsyncSingleFFmpegExecuteTask(String command, SingleExecuteCallback executeCallback) {
        this.command = command;
        this.executeCallback = executeCallback;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        for (String arg : command.split(" ")) {
            if (!arg.isEmpty()) {
                args.add(arg);
            }
        }
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            // the progress line ends in '\r'; readLine() ends a line there too
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                Matcher matcher = TIME.matcher(line);
                StatisticsCallback statisticsCallback = Config.getStatisticsCallback();
                if (matcher.find() && statisticsCallback != null) {
                    long ms = ((Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 60
                            + Long.parseLong(matcher.group(3))) * 1000
                            + Math.round(Double.parseDouble("0." + matcher.group(4)) * 1000);
                    statisticsCallback.apply(new Statistics((int) ms));
                }
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
            return 1;
        }
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        executeCallback.apply(returnCode, output.toString());
    }
}
