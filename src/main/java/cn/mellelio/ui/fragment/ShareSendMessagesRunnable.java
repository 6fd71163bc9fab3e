/*
 * Shares a file list with every client connected to ServerManager. For each client it builds
 * progress entries tagged with the current SSID, then registers all entries with ProgressManager
 * in one call. Finally it sends each client, at its IP, a JSON ShareMessage of its own entries.
 * With no clients, an empty array is registered and nothing is sent.
 */
package cn.mellelio.ui.fragment;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.phone.client.MessageClient;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.waiter.ShareMessage;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShareSendMessagesRunnable implements Runnable {
    final ShareFragment fragment;
    final List list;
    
    ShareSendMessagesRunnable(ShareFragment this0, List list) {
        this.fragment = this0;
        this.list = list;
    }
    
    @Override
    public void run() {
        List<ConnectRequestInfo> connectRequestInfos = ServerManager.getInstance().getConnectedClients();
        List taskList = new ArrayList<>();
        List allFileList;
        Map allFileMap = new HashMap<>();
        String ssid = NetworkUtils.getSsid(AppContext.getContext());
        for (int i = 0; i < connectRequestInfos.size(); i++) {
            allFileList = fragment.createProgressList(list, connectRequestInfos.get(i), ssid);
            // Lists are keyed by getImei so the second loop can find each client's own entries
            // again after all of them are registered.
            allFileMap.put(connectRequestInfos.get(i).getImei(), allFileList);
            taskList.addAll(allFileList);
        }
        // Registration finishes before the first message goes out, so each entry is already in
        // ProgressManager when any client is told about it.
        ProgressManager.getInstance().addAll((ProgressInfo[]) taskList.toArray(new ProgressInfo[0]));

        for (int i = 0; i < connectRequestInfos.size(); i++) {
            String connectIp = connectRequestInfos.get(i).getIp();
            List shareFileInfos = (List) allFileMap.get(connectRequestInfos.get(i).getImei());
            ShareMessage message = ShareMessage.fromFileInfomation(shareFileInfos);
            Gson toJsonGson = new Gson();
            String json = toJsonGson.toJson(message);
            MessageClient.sendShareMessage(connectIp, json);
        }
    }
}
