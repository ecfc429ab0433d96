/*
 * Uploads files to Qiniu cloud storage and reports the address of each stored file. Every upload
 * first asks the app server for an upload token and a base url through RequestApi.getUploadToken.
 * It then hands the file, a key and that token to the shared UploadManager, and the upload
 * callback joins url and key into the result. onUpload compresses an image first and echoes a
 * caller-supplied index, while onUpLoadPackage sends a file as-is under a per-user key.
 */
package com.calvafen.syx.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.ImageCompressKits;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.contract.QiNiuContract;
import com.calvafen.syx.entity.UserEntity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuModel implements QiNiuContract.Model {

    private final String TAG = "QINIU";

    /**
     * Created once in the constructor and reused by both upload methods, so they share the same
     * chunk and timeout settings.
     */
    private UploadManager mUploadManager;

    /**
     * Shared upload options whose progress callback does nothing; the remaining arguments are left
     * null.
     */
    private UploadOptions mOptions;


    public QiNiuModel() {
        // 上傳選項，進度回調不做處理
        mOptions = new UploadOptions(null, null, true, (s, v) -> {
        }, null);

        //配置七牛雲上傳的方式和分片大小
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)     // 分片上傳時，每片的大小
                .putThreshhold(512 * 1024)  // 啟用分片上傳閾值
                .connectTimeout(10)        // 鏈接超時
                .responseTimeout(60)       // 服務器響應超時
                .build();

        // With a 512 KB threshold and 256 KB chunks, a 1 MB file is sent as four chunks, while a
        // 300 KB file goes up in a single request.
        mUploadManager = new UploadManager(config);
    }


    /**
     * The index is not used for uploading. It is returned unchanged in onQiNiuSuccess, so results
     * that arrive out of order can be matched to their files.
     */
    @Override
    public void onUpload(final int index, final String filePath, final QiNiuContract.OnQiNiuChangeListener listener) {

        // 上傳圖片大小的壓縮
        final String newFilePath = ImageCompressKits.compressImage(filePath,
                AppConfig.APP_DEFAULT_IMAGE_AVATAR, 70);

        // Compression above runs on the calling thread before the token request. The compressed
        // file is what gets uploaded, but the original filePath is used as the storage key.
        RequestApi.getUploadToken(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {

                    String data = response.data;
                    // An empty body means no token came back, so the listener fails without a
                    // toast.
                    if (TextUtils.isEmpty(data)) {
                        listener.onQiNiuFailure();
                        return;
                    }
                    JSONObject object = new JSONObject(data);
                    final String token = object.optString("token");
                    final String url = object.optString("url");

                    File file = new File(newFilePath);
                    // The callback's key is the stored key, and the result is url followed by it.
                    // For example, url "a/" and key "b.jpg" give "a/b.jpg".
                    mUploadManager.put(file, filePath, token, (key, info, res) -> {
                        if (info.statusCode != 200) {
                            Notification.showToastMsg(info.error);
                            listener.onQiNiuFailure();
                            return;
                        }

                        StringBuilder result = new StringBuilder();
                        // Success needs both a non-empty base url and a non-empty returned key. If
                        // either is missing, the upload_fail toast is shown and failure is
                        // reported.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                            listener.onQiNiuSuccess(index, result.append(url).append(key).toString());
                            return;
                        }
                        Notification.showToastMsg(AppApplication.getInstance().getResources()
                                .getString(R.string.upload_fail));
                        listener.onQiNiuFailure();

                    }, mOptions);
                } catch (JSONException e) {
                    // Reached only when the token body is not valid JSON. It shows upload_error,
                    // whereas onUpLoadPackage fails silently in the same case.
                    e.printStackTrace();
                    Notification.showToastMsg(AppApplication.getInstance().getResources()
                            .getString(R.string.upload_error));
                    listener.onQiNiuFailure();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onQiNiuFailure();
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.status.errorDesc);
                listener.onQiNiuFailure();
            }
        }, TAG);
    }

    /**
     * Uploads the file at filePath without compression and always reports index 0 on success.
     */
    @Override
    public void onUpLoadPackage(final String filePath, final QiNiuContract.OnQiNiuChangeListener listener){
        RequestApi.getUploadToken(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String data = response.data;
                if (TextUtils.isEmpty(data)) {
                    listener.onQiNiuFailure();
                    return ;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    final String token = object.optString("token");
                    final String url = object.optString("url");

                    File file = new File(filePath);
                    // The key joins the current user's uid, the current time in milliseconds and
                    // the file name. For example, uid 42 and file log.zip give
                    // 42_<millis>_log.zip, so uploads made in different milliseconds get separate
                    // keys.
                    mUploadManager.put(file,
                            UserEntity.getCurUser().uid + "_" + System.currentTimeMillis() + "_" + file.getName(),
                            token, (key, info, res) -> {
                                if (info.statusCode != 200) {
                                    Notification.showToastMsg(info.error);
                                    listener.onQiNiuFailure();
                                    return;
                                }

                                StringBuilder result = new StringBuilder();
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                                    listener.onQiNiuSuccess(0, result.append(url).append(key).toString());
                                    return;
                                }
                                Notification.showToastMsg(AppApplication.getInstance().getResources()
                                        .getString(R.string.upload_fail));
                                listener.onQiNiuFailure();

                            }, mOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onQiNiuFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.status.errorDesc);
                listener.onQiNiuFailure();
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onQiNiuFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
