/*
 * Shows an image, given by path, in a crop view and writes the cropped result to a fixed folder on
 * external storage. onCreate wires the views, then reads the image path and aspect ratio from the
 * launching intent. Loading waits for the storage-write permission and runs off the main thread.
 * Tapping the crop button crops the current source and saves the bitmap on a worker thread while a
 * loading overlay shows, then passes the saved path to onResult or shows a failure toast. Both
 * subscriptions live in one CompositeDisposable that onDestroy disposes.
 */
package com.luck.picture.lib;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.StatusBarUtil;
import com.luck.picture.lib.widget.cropview.CropImageView;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class PictureCropActivity extends PictureBaseActivity implements View.OnClickListener {
    public static final String CROP_IMAGE_PATH = "crop_image_path";

    /**
     * Built once when the class loads, from the external storage root plus a fixed folder name,
     * with a trailing separator so subfolder names can be appended.
     */
    private static final String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator +
            "calvafen" + File.separator;
    /**
     * Folder that saveBitmap writes cropped files into, through getImageFileCatalog.
     */
    private static final String IMAGE_PATH = DEFAULT_FILE_PATH + "images" + File.separator;

    private RelativeLayout mTitleRl;
    private ImageView mBackIv;
    private TextView mCropTv;

    private CropImageView mCropImageView;
    private RelativeLayout mLoadingRl;

    private String mImagePath;
    private RectF mFrameRect = null;
    private Uri mSourceUri = null;
    /**
     * Width and height parts of the crop aspect ratio; both stay 0 when the intent lacks the
     * extras.
     */
    private int mCropW;
    private int mCropH;

    /**
     * Holds the load and crop subscriptions so that onDestroy can cancel any still running.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_crop);
        // initView must run first, because initData uses mCropImageView.
        initView();
        initData();
    }


    private void initView() {
        mTitleRl = findViewById(R.id.title_rl);
        mBackIv = findViewById(R.id.title_back_iv);
        mCropTv = findViewById(R.id.title_crop_tv);
        mCropImageView = findViewById(R.id.cropImageView);
        mLoadingRl = findViewById(R.id.loading_rl);

        // On API 23 and up the status bar is made translucent, and the title bar is padded by its
        // height so the title is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            mTitleRl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        mBackIv.setOnClickListener(this);
        mCropTv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mImagePath = intent.getStringExtra("imagePath");
            mCropW = intent.getIntExtra("cropW", 0);
            mCropH = intent.getIntExtra("cropH", 0);
        }
        // Read before loading starts, so that loadImage can pass it as the initial frame.
        mFrameRect = mCropImageView.getActualCropRect();
        mSourceUri = Uri.fromFile(new File(mImagePath));
        // Loading completes later, after the permission result, so the ratio set on the next line
        // is already in place by then.
        mDisposable.add(loadImage(mSourceUri));
        mCropImageView.setCustomRatio(mCropW, mCropH);
    }

    private Disposable loadImage(final Uri uri) {
        mSourceUri = uri;
        // If the permission is denied, the filter drops the result and nothing is loaded.
        return new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                })
                .flatMapCompletable(new Function<Boolean, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Boolean aBoolean) throws Exception {
                        // Loads a thumbnail of the uri into the crop view as a Completable, so the
                        // chain ends without a value.
                        return mCropImageView
                                .load(uri)
                                .useThumbnail(true)
                                .initialFrameRect(mFrameRect)
                                .executeAsCompletable();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_iv) {
            finish();
        } else if (id == R.id.title_crop_tv) {
            // Added to the composite so that a crop still running when the screen closes is
            // disposed.
            mDisposable.add(cropImage());
        }
    }


    private Disposable cropImage() {
        // Crops the current source to a Bitmap, then turns it into a saved file path on the same
        // worker chain.
        return mCropImageView
                .crop(mSourceUri)
                .executeAsSingle()
                .flatMap(new Function<Bitmap, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(final Bitmap bitmap) throws Exception {
                        return Single.fromCallable(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                return saveBitmap(bitmap);
                            }
                        });
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        releaseDialog();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        onCropFinish(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("cropImage", String.valueOf(throwable.getMessage()));
                        // Maps any error from crop or save to an empty path, so the user sees the
                        // failure toast.
                        onCropFinish("");
                    }
                });
    }

    /**
     * An empty path comes from saveBitmap when the bitmap is null or writing fails, and from a
     * crop that throws.
     */
    private void onCropFinish(String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
        } else {
            // onResult is inherited from PictureBaseActivity and receives the saved file path.
            onResult(path);
        }
    }

    /**
     * Saves the cropped image and returns its path, or an empty string on failure.
     *
     * @param bitmap
     */
    private String saveBitmap(Bitmap bitmap) {
        // Stays empty unless the compression succeeds, which tells onCropFinish to show the
        // failure toast.
        String path = "";
        if (bitmap != null) {
            // The name is the catalog folder plus the current time in milliseconds, for example
            // ".../images/<millis>.jpg".
            String fileName = getImageFileCatalog() + System.currentTimeMillis() + ".jpg";
            File file = new File(fileName);
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                boolean compress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                if (compress) {
                    out.flush();
                    path = fileName;
                }
                // Closed only on the path where no exception was thrown; an IOException leaves
                // path empty.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Creates the image folder on first use and returns its absolute path with a trailing
     * separator, ready for a file name to be appended.
     */
    public static String getImageFileCatalog() {
        File dirFile = new File(IMAGE_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath() + File.separator;
    }

    public void showDialog() {
        // May be called from a worker thread, so the view change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingRl.setVisibility(View.VISIBLE);
            }
        });

    }

    public void releaseDialog() {
        // Called from doFinally, which may run off the main thread, so it posts like showDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingRl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending callbacks from touching views after the activity is
        // gone.
        mDisposable.dispose();
        super.onDestroy();
    }
}
