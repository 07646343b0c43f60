/*
 * Sends three kinds of GET request through VolleyManager and reports every outcome as an EventBus
 * post instead of a return value. loadAd puts app, device, network and location details into one
 * query string, checks the JSON reply, and posts a PrincessAdEvent carrying the parsed data with
 * status 0, or null with status 1. exposureAndClickPic requests a given report URL and echoes back
 * the list index and type, so a subscriber can match the result to its entry. getExternalIp pulls
 * the text between the first pair of square brackets out of a reply and posts it in an
 * ExternalIpEvent, and a caller can then pass it to loadAd as externalIp. All methods are static
 * and share no state.
 */
package com.zalrezo.elfin.mvp.presenters.opera;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.entity.PrincessAdData;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;
import com.zalrezo.elfin.util.AppDeviceUtils;
import com.zalrezo.elfin.util.NetworkUtils;
import com.zalrezo.feedback.lib.utils.AppDevicesUtils;
import com.google.gson.Gson;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrincessAdOpera {

    private static final String REQUEST_URL = "http://i.topjoycloud.com:9638/zgapi-outservice2/request?appn=";

    /**
     * 拼接广告请求
     */
    public static void loadAd(Context context,String lat,String lon,String externalIp){
        // Only appn and md are URL-encoded; every other value is concatenated into the query as it
        // is.
        String appn = URLEncoder.encode(context.getString(R.string.app_name));
        String appv = AppDeviceUtils.getVersionName(context);
        String im = AppDeviceUtils.getDeviceId(context);

        String package_name = context.getPackageName();
        String sm = AppDeviceUtils.getIMSI(context);
        String operator = NetworkUtils.getNetworkOperatorName(context);
        // The default of 4 matches none of the three operator names; the next step maps it to
        // carrier "0".
        int simCard = 4;//1:联通,0:移动,2:电信
        if (!TextUtils.isEmpty(operator)) {
            if ("中国移动".equals(operator)) {
                simCard = 0;
            } else if ("中国联通".equals(operator)) {
                simCard = 1;
            } else if ("中国电信".equals(operator)) {
                simCard = 2;
            }
        }
        // If the operator is empty or unrecognised, simCard stays 4 and carrier becomes "0"; the
        // three known operators send their own code (0, 1 or 2).
        String carrier = simCard==4?String.valueOf(0):String.valueOf(simCard);

        String appid = "YOUR_APP_ID";
        String adunitid = "YOUR_AD_UNIT_ID";
        String postcnt = "20";
        String reqt = "0";
        String mc = AppDeviceUtils.getMacAddress(context);
        String nt = NetworkUtils.getNetWorkTypeName(context);

        // Width and height come from two separate getResolution calls; for example, 1080 and 1920
        // give sr "1080*1920".
        String dvw = String.valueOf(AppDeviceUtils.getResolution(context).x);
        String dvh = String.valueOf(AppDeviceUtils.getResolution(context).y);
        String sr = dvw + "*" + dvh;
        String md = URLEncoder.encode(Build.MODEL);
        String brd = AppDeviceUtils.phoneBrand();
        String ovs = Build.VERSION.RELEASE;
        String devicetype = String.valueOf(0);
        String is_support_deeplink = String.valueOf(0);
        String deviceid = AppDeviceUtils.getDeviceId(context);
        String density = String.valueOf(AppDevicesUtils.getScreenDPI(context));
        String orientation = String.valueOf(0);
        // An externalIp supplied by the caller is preferred; a null or empty value falls back to
        // AppDeviceUtils.getIPAddress(true).
        String ip = TextUtils.isEmpty(externalIp)?AppDeviceUtils.getIPAddress(true):externalIp;
        boolean usegzip = false;
        String os = "Android";
        // All spaces are removed from the user agent because it is appended to the URL without
        // encoding.
        String ua = AppDeviceUtils.getUserAgent(context).replace(" ", "");

        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only printed and whatever the object already holds is
        // still sent as csinfo.
        try {
            jsonObject.put("mcc", 460);
            jsonObject.put("mnc", 0);
            jsonObject.put("ptype", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = REQUEST_URL + appn + "&appv=" + appv + "&im=" + im + "&sm=" + sm + "&package_name=" + package_name
                + "&carrier=" + carrier + "&lat=" + lat + "&lon=" + lon
                + "&appid=" + appid + "&adunitid=" + adunitid + "&postcnt="
                + postcnt + "&reqt=" + reqt + "&mc=" + mc + "&nt=" + nt
                + "&sr=" + sr + "&md=" + md + "&brd=" + brd + "&ovs=" + ovs
                + "&devicetype=" + devicetype
                + "&is_support_deeplink=" + is_support_deeplink
                + "&deviceid=" + deviceid + "&density=" + density
                + "&dvw=" + dvw + "&dvh=" + dvh + "&orientation="
                + orientation + "&ip=" + ip + "&usegzip=" + usegzip
                + "&os=" + os + "&csinfo=" + jsonObject.toString() + "&ua=" + ua;

        VolleyManager.requestStringGet(url, PrincessAdOpera.class.getName(), new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString and getJSONArray throw JSONException when their key is missing,
                    // and the catch below turns that into a failure event.
                    String res = jsonObject.getString("res");
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Success requires res "0" and a non-null first element in data; an empty
                    // array is caught as a JSONException and reported as a failure. The whole
                    // reply is then parsed again with Gson into PrincessAdData.
                    if("0".equals(res) && data != null && !data.isNull(0)){
                        Gson gson = new Gson();
                        PrincessAdData princessAdData = gson.fromJson(s,PrincessAdData.class);
                        // Status 0 always comes with data, and status 1 always comes with null.
                        EventBus.getDefault().post(new MsgItem.PrincessAdEvent(princessAdData,0));
                    }else {
                        EventBus.getDefault().post(new MsgItem.PrincessAdEvent(null,1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new MsgItem.PrincessAdEvent(null,1));
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
                EventBus.getDefault().post(new MsgItem.PrincessAdEvent(null,1));
            }
        });
    }

    /**
     * 曝光和点击上报list里的图片(调用API)
     * @param url 地址
     * @param type 类型
     * @param indexUrl list下标
     */
    public static void exposureAndClickPic(Context context,String url,final String type,final int indexUrl){
        // The user agent, with spaces stripped, is passed to this request as an extra argument.
        String ua = AppDeviceUtils.getUserAgent(context).replace(" ", "");
        VolleyManager.requestStringGet(url, "", new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                // indexUrl and type are echoed back unchanged so the subscriber knows which list
                // image and which kind of report the result belongs to.
                EventBus.getDefault().post(new MsgItem.ExposureAndClickEvent(indexUrl,0,type));
            }

            @Override
            public void onRequestErrorRes(String s) {
                EventBus.getDefault().post(new MsgItem.ExposureAndClickEvent(indexUrl,1,type));
            }
        }, ua);
    }

    /**
     * 获取外网IP地址
     */
    public static void getExternalIp(Context context,String url){

        VolleyManager.requestStringGet(url, PrincessAdOpera.class.getCanonicalName(), new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                try{
                    int start = s.indexOf("[");
                    int end = s.indexOf("]",start);
                    String ip = s.substring(start+1,end);
                    // A dot anywhere in the extracted text is the only check that it is an
                    // address; otherwise status 1 is posted with an empty string.
                    if(ip.contains(".")){
                        EventBus.getDefault().post(new MsgItem.ExternalIpEvent(0,ip));
                    }else{
                        EventBus.getDefault().post(new MsgItem.ExternalIpEvent(1,""));
                    }
                }catch (Exception e){
                    EventBus.getDefault().post(new MsgItem.ExternalIpEvent(1,""));
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
                EventBus.getDefault().post(new MsgItem.ExternalIpEvent(1,""));
            }
        });
    }
}
