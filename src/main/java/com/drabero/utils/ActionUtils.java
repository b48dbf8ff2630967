/*
 * Turns a post record from the server into the JSON payload and Intent extras that the release
 * screen expects for editing, then opens that screen for a result. The topictype value picks one
 * branch, which renames the record's fields into that form's keys and sets releaseType and the
 * page title. Shared steps after the branches add photos, audio, video links, the edit flag and
 * the post id. A JSONException or NumberFormatException is only printed, and an unmatched type
 * leaves the intent null, so in both cases no screen opens.
 */
package com.drabero.utils;

import android.app.Activity;
import android.content.Intent;

import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.activity.ReleaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    /**
     * Request code passed to startActivityForResult below, so the caller's onActivityResult can
     * recognize results from the edit screen.
     */
    public static final int EDIT_RECENT_REQUEST = 456;
    public static final int RECENT_DETAIL_REQUEST=457;
    public static final int INTTO_GERENJIANJIE = 458;

    /**
     * 根据动态类型组装数据，打开编辑页
     */
    public static void editRecents(JSONObject data, Activity activity) {
        ToolUtils.log_e("editRecents = " +  data.toString());
        // optInt gives 0 when the key is missing, and 0 matches no branch, so nothing opens.
        int type = data.optInt("topictype");
        JSONObject message= new JSONObject();
        try {
            Intent intent =null;
            if(type==4){//销售类型
                message.put("gtype", data.optString("gtype"));
                message.put("gtypename", data.optString("gtypename"));
                message.put("title", data.optString("topictitle"));
                // Integer.parseInt throws NumberFormatException on an empty or decimal string; the
                // catch below swallows it and the editor is not opened. Unlike the works branch,
                // the value is not divided by 100 here.
                message.put("sellprice", ToolUtils.parseDecimalFomat(Integer.parseInt(data.optString("sellprice"))));
                message.put("yunfei", ToolUtils.parseDecimalFomat(Integer.parseInt(data.optString("yunfei"))));
                message.put("kucun", data.optString("kucun"));
                // people may be an object carrying a username, a plain string, or absent; each
                // case is mapped to yishujia, which is blank when absent.
                Object people = data.opt("people");
                if(people instanceof JSONObject){
                    message.put("yishujia",((JSONObject)people).optString("username"));
                }else if(people instanceof String){
                    message.put("yishujia",(String) people);
                }else{
                    message.put("yishujia","");
                }
                message.put("message", data.optString("message"));
                intent=new Intent(activity, ReleaseActivity.class);
                // Tells the editor it was opened from the detail screen.
                if(activity instanceof RecentDetailActivity){
                    intent.putExtra("fromDetail", true);
                }
                // True only for the exact string "1"; any other value, including a missing key,
                // gives false.
                intent.putExtra("isHuiyuan", "1".equals(data.optString("huiyuan")));
                intent.putExtra("releaseType", 4);
            }else if(type==6){//作品
                message.put("title", data.optString("topictitle"));
                message.put("message", data.optString("message"));
                message.put("caizhi", data.optString("caizhi"));
                message.put("age", data.optString("age"));
                JSONObject zuopinClass = new JSONObject();
                zuopinClass.put("name", data.optString("arttype"));
                zuopinClass.put("id", data.optInt("albumid"));
                message.put("zuopinClass", zuopinClass);
                // Maps width to kuan, height to chang and long to gao inside a nested chicun
                // object.
                JSONObject chicun = new JSONObject();
                chicun.put("kuan", data.optInt("width"));
                chicun.put("chang", data.optInt("height"));
                chicun.put("gao", data.optInt("long"));
                message.put("chicun", chicun);
                String sell = data.optString("sellstatus");
                message.put("sellstatus", sell);
                // The sale category, price, shipping and stock are added only when sellstatus is
                // exactly "1".
                if("1".equals(sell)){
                    JSONObject systemLeimu = new JSONObject();
                    systemLeimu.put("goods_id", data.optString("gtype"));
                    systemLeimu.put("title", data.optString("gtypename"));
                    message.put("systemLeimu", systemLeimu);
                    String sellPrice = data.optString("sellprice");
                    if(ToolUtils.isEmpty(sellPrice)){
                        message.put("price", "0");
                    }else{
                        // The stored price is in hundredths: "12345" is parsed to 12345f and
                        // divided to 123.45 before formatting. A non-numeric value throws
                        // NumberFormatException, which is caught below.
                        message.put("price", ToolUtils.parseDecimalFomat(Float.parseFloat(sellPrice)/100));
                    }
                    String yunFei = data.optString("yunfei");
                    if(ToolUtils.isEmpty(yunFei)){
                        message.put("yunfei", "0");
                    }else{
                            message.put("yunfei", ToolUtils.parseDecimalFomat(Float.parseFloat(yunFei)/100));
                    }
                    message.put("kucun", data.optString("kucun"));
                }
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 6);
                intent.putExtra("pageTitle", "作品");
            }else if(type==7||type==2){//动态
                String msg = data.optString("message");
                // Uses the title as the text when the message is empty.
                message.put("message", ToolUtils.isEmpty(msg)?data.optString("topictitle"):msg);
                JSONObject classInfo = new JSONObject();
                classInfo.put("name", data.optString("arttype"));
                classInfo.put("id", data.optString("albumid"));
                message.put("class", classInfo);
                intent=new Intent(activity, ReleaseActivity.class);
                // Keeps the original 7 or 2, so the editor can tell the two post kinds apart.
                intent.putExtra("releaseType", type);
                intent.putExtra("pageTitle", "编辑动态");
            }else if(type==8){//展览
                // Exhibitions, chronology, honors, collections or donations, and books all open
                // releaseType 13; the type field inside message is what separates them.
                message.put("type", 8);
                message.put("date", data.optString("starttime"));
                message.put("message", data.optString("message"));
                message.put("mingcheng", data.optString("topictitle"));
                message.put("didian", data.optString("address"));
                message.put("chengshi", data.optString("city"));
                message.put("cezhanren", data.optString("planner"));
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 13);
                intent.putExtra("pageTitle", "编辑展览");
            }else if(type==9){//文章
                message.put("date", data.optString("age"));
                JSONObject classInfo = new JSONObject();
                classInfo.put("name", data.optString("arttype"));
                classInfo.put("id", data.optString("albumid"));
                message.put("class", classInfo);
                message.put("biaoti", data.optString("topictitle"));
                Object people = data.opt("people");
                String zuozhe = "";
                if(people instanceof JSONObject){
                    zuozhe = ((JSONObject)people).optString("username");
                    if(ToolUtils.isEmpty(zuozhe, null)){
                        zuozhe = "";
                    }
                }else if(people instanceof String){
                    // A string that reads literally "null" is treated as no author.
                    if(!"null".equals(people)){
                        zuozhe =(String) people;
                    }
                }
                message.put("zuozhe",zuozhe);
                message.put("wenzi", data.optString("message"));
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 9);
                intent.putExtra("message", message.toString());
                intent.putExtra("pageTitle", "编辑文字");
            }else if(type==13){//年表
                message.put("type", 13);
                message.put("date", data.optString("age"));
                message.put("message", data.optString("message"));
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 13);
                intent.putExtra("pageTitle", "修改年表");
            }else if(type==14){//荣誉
                message.put("type", 14);
                message.put("date", data.optString("age"));
                message.put("jiangxiang", data.optString("award"));
                message.put("huodong", data.optString("topictitle"));
                message.put("message", data.optString("message"));
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 13);
                intent.putExtra("pageTitle", "修改荣誉");
            }else if(type==15||type==16){
                message.put("type", type);
                message.put("date", data.optString("age"));
                message.put("jigou", data.optString("source"));
                message.put("message", data.optString("message"));
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 13);
                if(type==10){
                    intent.putExtra("pageTitle", "修改收藏");
                }else{
                    intent.putExtra("pageTitle", "修改捐赠");
                }
            }else if(type==17){//媒体报道
                message.put("date", data.optString("age"));
                message.put("biaoti", data.optString("topictitle"));
                // The source may be an object carrying a username, or a string; the literal "null"
                // leaves it blank.
                Object people = data.opt("source");
                String laiyuan = "";
                if(people instanceof JSONObject){
                    laiyuan= ((JSONObject)people).optString("username");
                }else if(people instanceof String){
                    if(!"null".equals(people)){
                        laiyuan =(String) people;
                    }
                }
                message.put("laiyuan",laiyuan);
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 17);
                intent.putExtra("pageTitle", "媒体报道");
            }else if(type==18){
                message.put("type", 18);
                message.put("date", data.optString("age"));
                message.put("mingcheng", data.optString("topictitle"));
                message.put("message", data.optString("message"));
                intent=new Intent(activity, ReleaseActivity.class);
                intent.putExtra("releaseType", 13);
                intent.putExtra("pageTitle", "修改著作");
            }
            // Common extras below are added for every recognized type.
            if(intent!=null){
                intent.putExtra("message", message.toString());
                // Photos go through unchanged as JSON text; the extra is left out when the array
                // is missing.
                JSONArray photos = data.optJSONArray("photoscbk");
                if(photos!=null){
                    intent.putExtra("imagePaths", photos.toString());
                }
                String audioStr = data.optString("audio");
                if(!ToolUtils.isEmpty(audioStr, null)){
                    // Audio arrives either as JSON array text, passed through as is, or as
                    // comma-separated URLs. For example, "a.mp3,b.mp3" becomes
                    // [{"url":"a.mp3","duration":0},{"url":"b.mp3","duration":0}]. The literal
                    // "null" adds no audio.
                    if(audioStr.startsWith("[")){
                        intent.putExtra("audioPaths", audioStr);
                    }else{
                        String[] audios = null;
                        if(audioStr.contains(",")){
                            audios = audioStr.split(",");
                        }else if(!"null".equals(audioStr)){
                            audios = new String[]{audioStr};
                        }
                        if(audios!=null){
                            JSONArray audioJson=new JSONArray();
                            for(int i=0;i<audios.length;i++){
                                JSONObject jo=new JSONObject();
                                jo.put("url", audios[i]);
                                jo.put("duration", 0);
                                audioJson.put(jo);
                            }
                            intent.putExtra("audioPaths", audioJson.toString());
                        }
                    }
                }
                String videoStr = data.optString("video");
                // Media reports keep their links in the message field rather than in video.
                if(type==17){
                    videoStr = data.optString("message");
                }
                String[] videos = null;
                if(videoStr!=null&&(videoStr.startsWith("http://")||videoStr.startsWith("https://"))){
                    if(videoStr.contains(",")){
                        videos = videoStr.split(",");
                    }else {
                        videos = new String[] {videoStr};
                    }
                    JSONArray videoArr = new JSONArray();
                    for (int i = 0; i < videos.length; i++) {
                        // Media reports get a bare array of URL strings, while other types get
                        // {"video":[{"url":...}]}.
                        if(type==17){
                            videoArr.put(videos[i]);
                        }else{
                            JSONObject obj = new JSONObject();
                            obj.put("url",videos[i] );
                            videoArr.put( obj );
                        }
                    }
                    if(type==17){
                        intent.putExtra("videoLinks", videoArr.toString());
                    }else{
                        JSONObject obj = new JSONObject();
                        obj.put("video", videoArr);
                        intent.putExtra("videoLinks", obj.toString());
                    }
                }
                intent.putExtra("isEdit",true);
                intent.putExtra("recentID",data.optString("id"));
                // The result returns to the caller tagged with EDIT_RECENT_REQUEST.
                activity.startActivityForResult(intent, EDIT_RECENT_REQUEST);
            }

        } catch (JSONException | NumberFormatException e) {
            // Malformed numbers or JSON errors are only printed; no editor is opened and the
            // caller is not told.
            e.printStackTrace();
        }



    }

}
