/*
 * Lazy-holder singleton that shares one Gson and checks server replies made of an errorCode and a
 * body. canTrueParseJson reads the response text, stores the body field through setString whether
 * or not the check passes, and returns true only when errorCode equals Constants.PASS. Callers
 * then take the payload from getString.
 */
package com.velletia.utils;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 解析Json单例
 * */

public class JsonParseUtils {
    private String string;

    private JsonParseUtils(){

    }

    public static JsonParseUtils getInstance(){
        return JsonParseUtilsHolder.jsonParseUtils;
    }

    public Gson getGson(){
        return GsonUtilsHolder.gson;
    }

    public static class GsonUtilsHolder {
        public static Gson gson = new Gson();
    }

    public static class JsonParseUtilsHolder {
        public static JsonParseUtils jsonParseUtils = new JsonParseUtils();
    }

    public void setString(String body) {
        string = body;
    }

    public String getString() {
        return string;
    }

    public boolean canTrueParseJson(ResponseBody responseBody){
        try {
            // ResponseBody.string() consumes the stream, so callers must read the payload through
            // getString and not from the response again.
            String result = responseBody.string();
            JSONObject object = new JSONObject(result);
            int errorCode = object.getInt("errorCode");
            String body = object.getString("body");
            setString(body);
            if(errorCode == Constants.PASS && body != null){
                return true;
            }
            return false;
        } catch (Exception e) {
            // Bad JSON, a missing errorCode or body field, or a read error all give false; if the
            // failure comes before setString, getString still returns the previous reply's body.
            return false;
        }
    }

}
