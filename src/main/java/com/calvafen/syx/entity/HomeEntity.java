/*
 * Parses two arrays from one object: slider entries become SliderEntity items and list entries
 * become CategoryEntity items, and each class's fromJson reparses the element's JSON text.
 */
package com.calvafen.syx.entity;

import com.calvafen.common.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntity implements BaseEntity {

    public ArrayList<SliderEntity> sliders = new ArrayList<>();
    public ArrayList<CategoryEntity> categorys = new ArrayList<>();

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // Missing arrays are skipped; neither list is ever cleared, so a second parse into the
        // same instance appends duplicates.
        JSONArray slider = object.optJSONArray("slider");
        if (slider != null)
            for (int i = 0; i < slider.length(); i++) {
                SliderEntity entity = new SliderEntity();
                entity.fromJson(slider.optString(i));
                sliders.add(entity);
            }
        // The list key, not categorys, holds the categories.
        JSONArray category = object.optJSONArray("list");
        if (category != null)
            for (int i = 0; i < category.length(); i++) {
                CategoryEntity entity = new CategoryEntity();
                entity.fromJson(category.optString(i));
                categorys.add(entity);
            }
    }
}
