/*
 * Stand-in for the fork's PictureBaseActivity (the base of the project's PictureCropActivity): hands a
 * cropped picture back to the screen that started it.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureBaseActivity extends Activity {

    /**
     * Finishes with RESULT_OK and path in the extra "crop_image_path" (PictureCropActivity.CROP_IMAGE_PATH).
     */
    protected void onResult(String path) {
        setResult(RESULT_OK, new Intent().putExtra("crop_image_path", path));
        finish();
    }
}
