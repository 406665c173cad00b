package com.vk.superapp.ui.uniwidgets;

import org.json.JSONObject;

/**
 * The shared objects (profiles, groups, apps) that a widgets response carries beside the widgets,
 * for the widgets that name them by id.
 */
public final class WidgetObjects {

    private final JSONObject objects;

    public WidgetObjects(JSONObject objects) {
        this.objects = objects;
    }

    /** The response's "objects"; none when missing. */
    public static WidgetObjects fromJson(JSONObject response) {
        JSONObject objects = response.optJSONObject("objects");
        return new WidgetObjects(objects == null ? new JSONObject() : objects);
    }

    /** The object of the given kind (profiles, groups, apps) with the given id, or null. */
    public JSONObject find(String kind, long id) {
        org.json.JSONArray items = objects.optJSONArray(kind);
        if (items == null) return null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.optLong("id") == id) return item;
        }
        return null;
    }
}
