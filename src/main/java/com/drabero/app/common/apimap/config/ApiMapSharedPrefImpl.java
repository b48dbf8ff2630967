/*
 * Maps API keys to URLs in a multi-process SharedPreferences file, storing each URL under
 * "ApiMap-" plus its key. initConfig reads a bundled JSON asset whose "meta" object carries
 * dataVer and schemaVer and whose "payload" object maps each key to an object with a "url" field.
 * It copies the payload into preferences on the first run or when the asset's dataVer is newer,
 * and url then reads single entries back. resetConfig and loadLocalConfig rewrite the entries from
 * an asset with no version check.
 */
package com.drabero.app.common.apimap.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.utils.FileUtils;
import com.drabero.app.utils.Log;

public class ApiMapSharedPrefImpl {

    public static final String defaultConfigFileName = "EXT_RELEASE.json";

    public static final String API_MAP_PREF_PREFIX = "ApiMap-";
    private static final String API_MAP_PREFS = "ApiMapPrefsFile";
    private static final String API_MAP_DATA_VER_TAG = API_MAP_PREF_PREFIX + "dataVer";
    /**
     * The version tags use the same prefix as the URL entries, so they share one key space with
     * the payload keys.
     */
    private static final String API_MAP_SCHEMA_VER_TAG = API_MAP_PREF_PREFIX + "schemaVer";

    public static final String TAG = "ApiMap";

    public static void initConfig(Context context) {
        Log.i(TAG, "initConfig");
        //load local config
        JSONObject localCfg = readLocalFile(context, defaultConfigFileName);
        int fileDataVersion = localCfg.getJSONObject("meta").getIntValue("dataVer");
        int fileSchemaVersion = localCfg.getJSONObject("meta").getIntValue("schemaVer");

        SharedPreferences sharedPref = context.getSharedPreferences(API_MAP_PREFS, Context.MODE_MULTI_PROCESS);
        int currentPrefDataVersion = sharedPref.getInt(API_MAP_DATA_VER_TAG, 0);
        Log.i(TAG, "currentPrefDataVersion" + currentPrefDataVersion + ", localFileDataVersion:" + fileDataVersion);

        // A stored value of 0 is the getInt default and marks the first run, so the whole payload
        // and both versions are written. For example, stored 0 and file 3 writes the payload and
        // saves 3. A file dataVer of 0 would keep the stored value at 0, so the payload would be
        // reloaded on every call.
        if (currentPrefDataVersion == 0) {
            Log.i(TAG, "initView API MAP Config:has not inited, load local config file");
            setApiMapUserDefaults(context, localCfg.getJSONObject("payload"));
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(API_MAP_DATA_VER_TAG, fileDataVersion);
            editor.putInt(API_MAP_SCHEMA_VER_TAG, fileSchemaVersion);
            editor.apply();
        } else {
            Log.i(TAG, "initConfig:has been inited");
            // Only a strictly higher file dataVer reloads. Stored 3 with file 4 writes the payload
            // and saves 4, while a file value of 3 or 2 leaves the entries as they are. schemaVer
            // is not rewritten in this branch.
            if (currentPrefDataVersion < fileDataVersion) {
                //compare the data version
                setApiMapUserDefaults(context, localCfg.getJSONObject("payload"));
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(API_MAP_DATA_VER_TAG, fileDataVersion);
                editor.apply();
            }
        }
    }

    /**
     * The result is an empty string, never null, when the context is null or the key was never
     * stored.
     */
    public static String url(Context context, String key) {
        String url = "";
        if (context == null) {
            return url;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(API_MAP_PREFS, Context.MODE_MULTI_PROCESS);
        if (sharedPref == null) {
            return "";
        }

        String prefKey = ApiMapSharedPrefImpl.API_MAP_PREF_PREFIX + key;
        url = sharedPref.getString(prefKey, "");
        return url;
    }

    public static void resetConfig(Context context) {
        loadLocalConfig(context, defaultConfigFileName);
    }

    /**
     * Looks the name up under the apimap/ asset directory, so EXT_RELEASE.json is read from
     * apimap/EXT_RELEASE.json, then parses the text with fastjson.
     */
    public static JSONObject readLocalFile(Context context, String name) {
        String jsonStr = FileUtils.getFromAssets(context, "apimap/" + name);
        Log.i(TAG, ">>>>jsonStr>>>>>" + jsonStr);
        JSONObject localCfg = JSON.parseObject(jsonStr);
        return localCfg;
    }

    /**
     * Unlike initConfig, this writes the payload URLs unconditionally and leaves the stored
     * dataVer and schemaVer untouched.
     */
    public static void loadLocalConfig(Context context, String configName) {
        JSONObject jsonObject = readLocalFile(context, configName);
        setApiMapUserDefaults(context, jsonObject.getJSONObject("payload"));
    }

    /**
     * Each top-level entry must itself be an object with a "url" field; for example, key login is
     * stored as ApiMap-login. All writes go through one editor applied once, so they land
     * together, and keys absent from the new JSON keep their old values.
     */
    public static void setApiMapUserDefaults(Context context, JSONObject jsonObject) {
        SharedPreferences sharedPref = context.getSharedPreferences(API_MAP_PREFS, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();

        for (String key : jsonObject.keySet()) {
            JSONObject valueJson = jsonObject.getJSONObject(key);
            String url = valueJson.getString("url");
            Log.i(TAG, "loadLocalConfig, key: " + key + ", url: " + url);
            String prefKey = API_MAP_PREF_PREFIX + key;
            editor.putString(prefKey, url);
        }
        editor.apply();
    }

    public static void loadRemoteConfig(final Context context, String url) {
        String jsonUrl = "";
        if (!url.startsWith("http")) {
            jsonUrl = "http://" + url;
        }
        else {
            jsonUrl = url;
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onResult(ResultBean result) {

            }

            // The parsed response is stored directly, so a remote body must be the key-to-object
            // map itself, not wrapped in meta and payload.
            @Override
            public void onSuccess(String resp) {
                Log.i(TAG, "load remote config resp: " + resp);
                JSONObject obj = JSON.parseObject(resp);
                setApiMapUserDefaults(context, obj);
            }

            @Override
            public void onFailure(Object obj, String erromsg) {
                Log.e(TAG, "load remote config failed");
            }
        };
    }

}
