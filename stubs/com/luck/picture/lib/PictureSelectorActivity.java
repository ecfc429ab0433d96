/*
 * Stand-in for PictureSelector's picker screen (the fork's library part can't be had here), built in code: a
 * plain ListView of the pictures and/or videos (by the mime type asked) found in the shared storage
 * (Environment.getExternalStorageDirectory(), walked for their file extensions; newest first). A tap returns
 * RESULT_OK with the file's path in the string list extra EXTRA_RESULT_PATHS (read by
 * PictureSelector.obtainMultipleResult). With the new crop asked for and a picture tapped, it opens
 * PictureCropActivity ("imagePath", "cropW", "cropH") and returns that screen's result ("crop_image_path")
 * as its own.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_GIF = "is_gif";
    static final String EXTRA_NEW_CROP = "is_new_crop";
    static final String EXTRA_RESULT_PATHS = "extra_result_media";

    private static final int CROP_REQUEST = 1;

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int mimeType = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofAll());
        final boolean isGif = getIntent().getBooleanExtra(EXTRA_GIF, true);
        collect(Environment.getExternalStorageDirectory(), mimeType, isGif);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(files.get(position));
            }
        });
        TextView emptyTv = new TextView(this);
        emptyTv.setText(mimeType == PictureMimeType.ofVideo() ? "No videos" : "No pictures");
        FrameLayout layout = new FrameLayout(this);
        layout.addView(listView);
        layout.addView(emptyTv);
        listView.setEmptyView(emptyTv);
        setContentView(layout);
    }

    private void collect(File dir, int mimeType, boolean isGif) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, mimeType, isGif);
                continue;
            }
            String extension = extension(child);
            boolean image = IMAGE_EXTENSIONS.contains(extension) && (isGif || !extension.equals("gif"));
            boolean video = VIDEO_EXTENSIONS.contains(extension);
            if ((image && mimeType != PictureMimeType.ofVideo()) || (video && mimeType != PictureMimeType.ofImage())) {
                files.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private void onPick(File file) {
        if (getIntent().getBooleanExtra(EXTRA_NEW_CROP, false) && IMAGE_EXTENSIONS.contains(extension(file))) {
            // by name: PictureCropActivity is the project's own class
            Intent intent = new Intent().setClassName(this, "com.luck.picture.lib.PictureCropActivity")
                    .putExtra("imagePath", file.getAbsolutePath())
                    .putExtra("cropW", getIntent().getIntExtra("cropW", 0))
                    .putExtra("cropH", getIntent().getIntExtra("cropH", 0));
            startActivityForResult(intent, CROP_REQUEST);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled crop leaves the list open for another pick
        if (requestCode == CROP_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
