/*
 * Collects ResourceItem entries built from a JSON array or from a list of string maps, together
 * with an optional TaskError, and serializes them back into a JSON array. The list stays null
 * until addResource, parseJson or parseMaps creates it, and the index-based getters return null in
 * that case instead of failing.
 */
package app.speech.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.speech.tts.base.entity.TaskError;
import app.speech.tts.util.CollectionUtils;

public class ResourceList {

    private List<ResourceItem> resources;
    private TaskError error;

    /**
     * Creates the list on first use, so the list exists only after the first add.
     */
    public void addResource(ResourceItem resource) {
        if (resources == null) {
            resources = new ArrayList<ResourceItem>();
        }
        resources.add(resource);
    }

    public void resolvePaths(Context context) {
        if (resources != null) {
            for (ResourceItem resource : resources) {
                resource.resolveAbsPath(context);
            }
        }
    }

    /**
     * Returns null only when no list exists; an index out of range still throws from List.get.
     */
    public ResourceItem getResource(int index) {
        ResourceItem resource = null;
        if (resources != null) {
            resource = resources.get(index);
        }
        return resource;
    }

    public List<ResourceItem> getResources() {
        return resources;
    }

    public TaskError getError() {
        return error;
    }

    public String getUrlAt(int index) {
        ResourceItem resource = getResource(index);
        String url = null;
        if (resource != null) {
            url = resource.getUrl();
        }
        return url;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(resources);
    }

    /**
     * Appends to any entries already held rather than replacing them, and each element goes
     * through ResourceItem.readJson.
     */
    public void parseJson(JSONArray array) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            ResourceItem resource = new ResourceItem();
            resource.readJson(object);
            this.addResource(resource);
        }
    }

    // List<Map<String, String>> 翻译成列表对象
    public void parseMaps(List<Map<String, String>> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        // A fresh list replaces the current one, unlike parseJson, which appends; an empty or null
        // input returned early above, leaving the old entries in place.
        List<ResourceItem> resourceList = new ArrayList<ResourceItem>();

        for (Map<String, String> map : maps) {
            ResourceItem resource = new ResourceItem();
            resource.readMap(map);
            resourceList.add(resource);
        }
        setResources(resourceList);
    }

    public void setResources(List<ResourceItem> resources) {
        this.resources = resources;
    }

    public void setError(TaskError error) {
        this.error = error;
    }

    /**
     * A null or empty list gives an empty array rather than null.
     */
    public JSONArray toJsonArray() {
        JSONArray jsonList = new JSONArray();
        if (!isEmpty()) {
            for (ResourceItem resource : resources) {
                JSONObject json = resource.toJson();
                jsonList.put(json);
            }
        }

        return jsonList;
    }

}
