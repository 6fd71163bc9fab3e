package cn.bralaro.core.phone.waiter;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;

import java.util.List;

/**
 * A share list as sent to a peer (Gson): the sender's device id and its send tasks, one per file.
 */
public class ShareMessage {

    public String imei;
    public List<ProgressInfo> files;

    public static ShareMessage fromFileInfomation(List<ProgressInfo> list) {
        ShareMessage message = new ShareMessage();
        message.imei = AppPreferences.getDeviceId();
        message.files = list;
        return message;
    }
}
