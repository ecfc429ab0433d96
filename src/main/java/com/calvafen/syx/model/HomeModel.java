/*
 * Serves two requests. getData parses the reply into a HomeEntity for an OnRequestChangeListener.
 * getEmoji fills AppConfig.EMOJI_PATH with emoji images and reports to no listener. It compares
 * the server's group list with how many entries the folder already holds, starts a download for
 * each image of the groups past that count, and uses isInsideFolder to refuse targets that resolve
 * outside the folder. Both requests carry TAG so cancelRequest can drop them.
 */
package com.calvafen.syx.model;

import com.android.volley.VolleyError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.calvafen.common.base.BaseModel;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.entity.HomeEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class HomeModel implements BaseModel {

    private final String TAG = HomeModel.class.getSimpleName();

    //获取数据
    public void getData(OnRequestChangeListener<HomeEntity> listener) {
        // A JSONException while parsing becomes onError, and a server error becomes onError plus a
        // toast of response.msg. A network failure calls only onFailure, with no toast.
        RequestApi.homeData(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    HomeEntity entity = new HomeEntity();
                    entity.fromJson(response.data);
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    listener.onError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
            }
        }, TAG);
    }

    //获取数据
    public void getEmoji() {
        // Every outcome, including JSON problems and request failures, is only logged, so callers
        // learn nothing about success or failure.
        RequestApi.emojiList(1, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    // The data is a JSON object whose list array holds one entry per group, each
                    // with a name and an images field.
                    org.json.JSONArray array = new org.json.JSONObject(response.data).optJSONArray("list");
                    File file = new File(AppConfig.EMOJI_PATH);
                    if (!file.exists()) {
                        boolean mkdirs = file.mkdirs();
                        LogUtils.e("mkdirs = " + mkdirs);
                    }
                    File[] tempList = file.listFiles();
                    // A failed mkdirs above is only logged. listFiles then returns null, as it
                    // does for any path that is not a directory, and the whole list is skipped.
                    if (tempList != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // The number of entries already in the folder is taken as the number
                            // of groups already stored. With 3 entries and 5 groups from the
                            // server, only indices 3 and 4 are downloaded; with 5 or more entries
                            // nothing is downloaded.
                            if (i >= tempList.length) {
                                org.json.JSONObject object = new org.json.JSONObject(array.optString(i));
                                org.json.JSONArray images = new org.json.JSONArray(object.optString("images"));
                                for (int j = 0; j < images.length(); j++) {
                                    org.json.JSONObject image = new org.json.JSONObject(images.optString(j));
                                    // The file goes to EMOJI_PATH followed by the group name, a
                                    // separator and the image name, so each group's images share
                                    // one subfolder.
                                    String targetPath = AppConfig.EMOJI_PATH + object.optString("name") + File.separator + image.optString("name");
                                    // A group or image name that resolves outside the emoji
                                    // folder, such as one containing ../, is logged and skipped;
                                    // the other images of that group still proceed.
                                    if (!isInsideFolder(file, targetPath)) {
                                        LogUtils.e("skip emoji path = " + targetPath);
                                        continue;
                                    }
                                    // Each image is a separate download. The listener only logs
                                    // completion and leaves the pending, progress, pause, error
                                    // and warn callbacks empty.
                                    CommonUtils.download(image.optString("image_url"),
                                            targetPath, new FileDownloadLargeFileListener() {
                                                @Override
                                                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                                }

                                                @Override
                                                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                                }

                                                @Override
                                                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                                }

                                                @Override
                                                protected void completed(BaseDownloadTask task) {
                                                    LogUtils.e("completed = " + task.getPath());
                                                }

                                                @Override
                                                protected void error(BaseDownloadTask task, Throwable e) {

                                                }

                                                @Override
                                                protected void warn(BaseDownloadTask task) {

                                                }
                                            });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                LogUtils.e("onError ：" + response.data);

            }

            @Override
            public void onFailure(VolleyError error) {
                LogUtils.e("onFailure");
            }
        }, TAG);
    }

    /**
     * Resolves both paths to canonical form, which collapses . and .. segments, then requires the
     * target to start with the base plus a separator. With base /data/emoji,
     * /data/emoji/smile/a.png passes, while /data/emoji2/a.png and the folder itself fail. An
     * IOException during resolution also counts as outside.
     */
    private static boolean isInsideFolder(File base, String path) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
