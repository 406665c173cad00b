/*
 * Builds a VigoUserPerceptionConfig from a JSON object: reads freq, quota and threshold, then
 * resolves question ids into the two scenario lists "1" and "1_bad". An optional version rule can
 * force quota off for the running app version. A missing key, wrong type or failed package lookup
 * is logged and yields null instead of a partial config.
 */
package vigo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VigoConfigParser {
  private static final String TAG = "Vigo";

  public static VigoUserPerceptionConfig parseQuestionsJson(Context ctx, JSONObject root) throws JSONException {
    int freq;
    boolean quota;
    int thresh;

    VigoUserPerceptionConfig config = null;

    Map<String, List<Question>> scenes = new HashMap<>();

    try {
      freq = root.getInt("freq");
      quota = root.getBoolean("quota");
      thresh = root.getInt("threshold");

      boolean status = true;

      // version_including true makes versions an allow list, false a deny list. Example: versions
      // ["2.0"], app version "2.0", flag false gives status false, so quota becomes false.
      if (root.has("version_including")) {
        status = root.getBoolean("version_including");
        String myversion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        JSONArray versions = root.getJSONArray("versions");
        if (!status) {
          status = true;
          for (int i = 0; i < versions.length(); i++) {
            if (myversion.equals(versions.getString(i))) {
              status = false;
              break;
            }
          }
        } else {
          status = false;
          for (int i = 0; i < versions.length(); i++) {
            if (myversion.equals(versions.getString(i))) {
              status = true;
              break;
            }
          }
        }
      }

      if (!status) {
        quota = false;
      }

      JSONArray questarr = root.getJSONArray("questions");
      // Keyed by question id; a repeated id keeps the later question.
      Map<String, Question> qcache = new HashMap<>();

      for (int i = 0; i < questarr.length(); i++) {
        JSONObject q = questarr.getJSONObject(i);
        Question question = new Question(q);
        qcache.put(question.id, question);
      }

      List<Question> okQ = new ArrayList<>(2);
      List<Question> badQ = new ArrayList<>(2);

      JSONObject sceneObj = root.getJSONObject("scenarios");
      JSONArray okSceneArr = sceneObj.getJSONArray("1");
      JSONArray badSceneArr = sceneObj.getJSONArray("1_bad");

      for (int i = 0; i < okSceneArr.length(); i++) {
        // An id missing from qcache adds a null entry, since HashMap.get returns null.
        okQ.add(qcache.get(okSceneArr.getString(i)));
      }

      for (int i = 0; i < badSceneArr.length(); i++) {
        badQ.add(qcache.get(badSceneArr.getString(i)));
      }

      scenes.put("1", okQ);
      scenes.put("1_bad", badQ);
    } catch (JSONException | PackageManager.NameNotFoundException e) {
      Log.d(TAG, "vigo update config %s", e.getMessage());
      return null;
    }
    // 24 * 3600 * 1000L is one day in milliseconds, 86,400,000.
    config = new VigoUserPerceptionConfig(freq, 24 * 3600 * 1000L, quota, thresh, scenes);
    return config;
  }
}
