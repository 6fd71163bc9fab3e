/*
 * Converts connect-request data between its wire form, ConnectRequestData, and this holder.
 * createRequestData fills a ConnectRequestData from preferences, package info and the Wi-Fi
 * service. parseFromJson and parseListFromJson run Gson over JSON text using this package's type
 * tokens, then map each ConnectRequestData through fromRequestData, and toRequestData maps the
 * other way. The MAC address travels in the reserved field in both directions. The token exists
 * only on this holder and is never copied to or from ConnectRequestData.
 */
package cn.bralaro.core.phone.protocol;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.bralaro.core.ap.utils.IpAddressUtil;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.app.AppVersionUtil;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConnectRequestInfo {

    private String ip;
    private String packageName;
    private String deviceType;
    private String reserved;

    private String token;

    private String imei;
    private String nickname;

    private String versionCode;
    private String initChannel;
    private String currentChannel;

    /**
     * Private, so instances come only from the static factories.
     */
    private ConnectRequestInfo() {
    }

    private static ConnectRequestInfo fromRequestData(ConnectRequestData requestData) {

        ConnectRequestInfo connectRequestInfo = new ConnectRequestInfo();


        connectRequestInfo.setNickname(requestData.getNickname());

        connectRequestInfo.setImei(requestData.getImei());

        // A missing device type defaults to "android", the same value createRequestData sends.
        connectRequestInfo.setDeviceType(requestData.getDevice_type()==null?"android":requestData.getDevice_type());

        connectRequestInfo.setIp(requestData.getIp());

        connectRequestInfo.setPackageName(requestData.getPackagename());

        connectRequestInfo.setVersionCode(requestData.getVersion_code());

        connectRequestInfo.setInitChannel(requestData.getInit_chn());

        connectRequestInfo.setCurrentChannel(requestData.getCurt_chn());

        // Assigned directly because reserved has no setter; toRequestData sends it back out as the
        // MAC.
        connectRequestInfo.reserved = requestData.getMac();



        return connectRequestInfo;
    }




    public static String buildJson(Context context) {

        // Returns the string form of a freshly built ConnectRequestData, so the output depends
        // entirely on that class's toString.
        return createRequestData(context).toString();
    }

    public static ConnectRequestData createRequestData(Context context) {

        ConnectRequestData cdata = new ConnectRequestData();

        cdata.setNickname(AppPreferences.getNickname());
        cdata.setImei(AppPreferences.getDeviceId());
        cdata.setIp(IpAddressUtil.getIpAddress(context));
        cdata.setDevice_type("android");
        cdata.setPackagename(context.getPackageName());
        cdata.setVersion_code(AppVersionUtil.getVersionCode(context));
        cdata.setInit_chn(AppPreferences.initChannel());
        cdata.setCurt_chn(AppPreferences.getCurrentChannel());
        // Reads the MAC through the application context's Wi-Fi service; the cast relies on
        // WIFI_SERVICE returning a WifiManager.
        cdata.setMac(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());

        return cdata;
    }

    public static ConnectRequestInfo parseFromJson(String jsonStr){

        // The TypeToken subclass captures the target type that Gson deserializes into.
        Type type = new ConnectRequestDataType().getType();

        ConnectRequestData requestData = new Gson().fromJson(jsonStr,type);

        return fromRequestData(requestData);
    }
    /**
     * Parses a JSON array; the list type token lets Gson build ConnectRequestData elements rather
     * than generic maps.
     */
    public static List<ConnectRequestInfo> parseListFromJson(String json){

        Type type = new ConnectRequestListType().getType();

        List<ConnectRequestData> list = new Gson().fromJson(json,type);

        List<ConnectRequestInfo> rl = new ArrayList<>();

        // Elements are converted in order, so the result keeps the array's order and length.
        for(int i=0;i<list.size();i++){

            rl.add(fromRequestData(list.get(i)));
        }

        return rl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }



    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReserved() {
        return reserved;
    }

    public void setCurrentChannel(String channel) {
        this.currentChannel = channel;

    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setInitChannel(String initChannel) {
        this.initChannel = initChannel;
    }

    public String getInitChannel() {
        return initChannel;
    }

    public void setVersionCode(String verCode) {
        this.versionCode = verCode;
    }

    public String getVersionCode(){
        return versionCode;
    }

    /**
     * Reverses fromRequestData, except that a null device type stays null here and the token is
     * not carried over.
     */
    public ConnectRequestData toRequestData() {

        ConnectRequestData newRequest = new ConnectRequestData();
        newRequest.setNickname(getNickname());
        newRequest.setImei(getImei());
        newRequest.setIp(getIp());
        newRequest.setDevice_type(getDeviceType());
        newRequest.setPackagename(getPackageName());
        newRequest.setVersion_code(getVersionCode());
        newRequest.setInit_chn(getInitChannel());
        newRequest.setCurt_chn(getCurrentChannel());
        newRequest.setMac(getReserved());

        return newRequest;
    }
}
