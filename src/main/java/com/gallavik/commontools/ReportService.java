/*
 * Sends ad reporting calls to one fixed host and reduces each reply to its numeric "ret" code.
 * Every public method follows the same path: it builds RequestParams, wraps them in a PostRequest
 * (sent as the body) or a GetRequest (sent as the query string), runs the request through the
 * shared RequestClient, then parses the reply text as JSON. The result is a ResponseBody holding
 * that code with null data, or null when no response arrived or the JSON has no integer "ret".
 * Each call blocks on the network.
 */
package com.gallavik.commontools;

import com.gallavik.commontools.net.GetRequest;
import com.gallavik.commontools.net.PostRequest;
import com.gallavik.commontools.net.Request;
import com.gallavik.commontools.net.RequestClient;
import com.gallavik.commontools.net.RequestParams;
import com.gallavik.commontools.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportService {
    /**
     * One client is created per service and reused by all four methods.
     */
    private RequestClient requestClient;
    private static final String BASE_URL = "http://api.report-host.example";

    public ReportService(){
        requestClient = new RequestClient();
    }
    /**
     * Posts the report string as a form field; "ret" is read with getInt, so a missing or
     * non-numeric value throws JSONException and the method returns null. Example: a reply of
     * {"ret":200} gives a ResponseBody whose isSuccess() is true.
     */
    public ResponseBody<ResponseData> dailyReport(String report){
        RequestParams params = new RequestParams();
        params.put("report", report);
        Request request = new PostRequest(BASE_URL+ "/Ads/dailyReport", params);
        Response response = requestClient.performRequest(request);
        // RequestClient returns null for connection failures and HTTP error statuses, so both
        // reach the final return null.
        if(response != null){
            try {
                JSONObject jsonObj = new JSONObject(response.getContentString());
                int ret = jsonObj.getInt("ret");
                return new ResponseBody<>(ret, null);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same flow as dailyReport, sent to the /Ads/report path.
     */
    public ResponseBody<ResponseData> report(String report){
        RequestParams params = new RequestParams();
        params.put("report", report);
        Request request = new PostRequest(BASE_URL + "/Ads/report", params);
        Response response = requestClient.performRequest(request);
        if(null != response){
            try {
                JSONObject responseMap = new JSONObject(response.getContentString());
                int ret = responseMap.getInt("ret");
                return new ResponseBody(ret, null);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends a GET whose query carries the package, the version as decimal text under "vc" and the
     * placement; bundleVersion 42 becomes vc=42.
     */
    public ResponseBody<ResponseData> reportClick(String pkg, int bundleVersion, String placement){
        RequestParams params = new RequestParams();
        params.put("pkg", pkg);
        params.put("vc", String.valueOf(bundleVersion));
        params.put("placement", placement);
        Request request = new GetRequest(BASE_URL + "/Flows/reportClick", params);
        Response response = requestClient.performRequest(request);
        if(null != response){
            try {
                JSONObject jsonObj = new JSONObject(response.getContentString());
                int ret = jsonObj.getInt("ret");
                return new ResponseBody(ret, null);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Matches reportClick except for the /Flows/reportImp path.
     */
    public ResponseBody<ResponseData> reportImpression(String pkg, int bundleVersion, String placement){
        RequestParams params = new RequestParams();
        params.put("pkg", pkg);
        params.put("vc", String.valueOf(bundleVersion));
        params.put("placement", placement);
        Request request = new GetRequest(BASE_URL + "/Flows/reportImp", params);
        Response response = requestClient.performRequest(request);
        if(null != response){
            try {
                JSONObject jsonObj = new JSONObject(response.getContentString());
                int ret = jsonObj.getInt("ret");
                return new ResponseBody(ret, null);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
