/*
 * Parses one category: its title and each element of its data array as a SliderEntity.
 */
package com.calvafen.syx.entity;

import com.calvafen.common.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryEntity implements BaseEntity {
    public String title;
    public ArrayList<SliderEntity> list = new ArrayList<>();

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        title = object.optString("title");
        // A missing data array leaves list as it is; since list is never cleared, parsing twice
        // into the same instance appends the entries again.
        JSONArray array = object.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                SliderEntity entity = new SliderEntity();
                entity.fromJson(array.optString(i));
                list.add(entity);
            }
        }
    }
}
