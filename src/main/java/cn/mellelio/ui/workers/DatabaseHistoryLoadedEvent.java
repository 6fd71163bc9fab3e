/*
 * Event carrying two lists of AvatarItem, a sent list and a received list, as handed to the
 * constructor. The getters return those same list references.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AvatarItem;

import java.util.List;

public class DatabaseHistoryLoadedEvent {
	private List<AvatarItem> send_messages;
	private List<AvatarItem> rece_messages;
	public DatabaseHistoryLoadedEvent(List<AvatarItem> send_messages,List<AvatarItem> rece_messages){
		this.send_messages=send_messages;
		this.rece_messages=rece_messages;
    }

	public List<AvatarItem> getRece_messages() {
		return rece_messages;
	}

	public List<AvatarItem> getSend_messages() {
		return send_messages;
	}
}
