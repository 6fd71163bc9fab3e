/*
 * Event carrying two ApkItem lists, a local one and a system one. The getters return them exactly
 * as passed in.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.ApkItem;

import java.util.List;

public class GetAppInfoEvent {
    List<ApkItem> local;
    List<ApkItem> system;
    public GetAppInfoEvent(List<ApkItem> local,List<ApkItem> system){
        this.local=local;
        this.system=system;
    }
    public List<ApkItem> getLocal(){
        return local;
    }
    public List<ApkItem> getSystem(){
        return system;
    }
}
