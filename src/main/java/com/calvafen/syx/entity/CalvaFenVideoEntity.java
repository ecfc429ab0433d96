package com.calvafen.syx.entity;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media found behind a share link: a video without watermark, its music and, for picture
 * posts, the pictures.
 */
public class CalvaFenVideoEntity implements BaseEntity {
    private String video_url;
    private String music;
    private ArrayList<String> photo = new ArrayList<>();

    @Override
    public void fromJson(String json) throws JSONException {
        // Missing keys give "" and an empty list.
        JSONObject object = new JSONObject(json);
        video_url = object.optString("video_url");
        music = object.optString("music");
        JSONArray array = object.optJSONArray("photo");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    photo.add(url);
                }
            }
        }
    }

    public String getVideoUrl() {
        return video_url;
    }

    public String getMusic() {
        return music;
    }

    public ArrayList<String> getPhoto() {
        return photo;
    }
}
