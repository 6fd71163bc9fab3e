/*
 * Binds ProgressInfo rows for the transfer history list, with header rows handled by
 * HeaderAdapter. convert does a full bind, deriving the progress bar, name, colors, size or status
 * text, completion widgets and icon from status, completeType and path. convertPayloads does
 * partial updates: a header's finished/total count, or a row's progress and open label. Child rows
 * get a CompleteButtonListener, which reaches the fragment's openTask.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.mime.MimeTypes;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.progress.ProgressInfo;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.adapter.FileOpenHelper;

import in.xplayer.android.R;

import java.util.List;

/**
 * Adapter for progress list
 *
 */
class ProgressAdapter extends HeaderAdapter<ProgressInfo>
{

	/**
	 * Owning fragment, used for strings, the image loader and openTask.
	 */
	final ProgressFragment fragment;

	ProgressAdapter(ProgressFragment fragment, Context context, int item_layout_id, List<ProgressInfo> items, HeaderCallback callback)
	{
		super(context, item_layout_id, items, callback);
		this.fragment = fragment;
	}
	
	
	@Override
	protected void bindClickListeners(ViewGroup parent, CommonViewHolder holder, int viewType)
	{
		super.bindClickListeners(parent, holder, viewType);
		
		// only child rows carry the open button
		if(viewType == CHILD)
		{
			holder.setOnClickListener(R.id.history_progress_complete_opt_btn, new CompleteButtonListener(this, holder));
		}
	}
	
	
	@Override
	protected void convert(CommonViewHolder holder, ProgressInfo info)
	{
		
		
		// Statuses 1 and 4 show the bar at progress cast to int. Every other status resets it to 0
		// and hides it, so a reused view keeps no old progress.
		if(info.getStatus() == 1 || info.getStatus() == 4){
            
			holder.setProgress(R.id.history_progress_bar, (int) info.progress);
            holder.setVisible(R.id.history_progress_bar, true);
        }else{
        	holder.setProgress(R.id.history_progress_bar, 0);
        	holder.setVisible(R.id.history_progress_bar, false);
        }
		
		// apps are shown without the .apk suffix
		if (TextUtils.equals(info.category, "app")) {
			// For the "app" category the ".apk" text is removed from the shown name, e.g.
			// "Tool.apk" shows as "Tool".
			holder.setText(R.id.history_progress_item_file_name_tv, info.fileName.replace(".apk", ""));
		} else {
			holder.setText(R.id.history_progress_item_file_name_tv, info.fileName);
		}
		
		// Only at status 2 does completeType pick a widget: 1 shows the check image and 0 the open
		// button. Every other case hides both.
		holder.setVisible(R.id.history_progress_complete_iv, info.getStatus() == 2 && info.completeType==1);
		holder.setVisible(R.id.history_progress_complete_opt_btn, info.getStatus() == 2 && info.completeType==0);
		
		
		// Statuses 0 and 101 use the in-progress color for both texts. All others reset to the
		// title and description colors, which a reused holder needs.
		if (info.getStatus() == 0
				|| info.getStatus() == 101) {
			holder.setTextColor(R.id.history_progress_item_file_name_tv, context.getResources().getColor(R.color.progressing_text_color));
			holder.setTextColor(R.id.history_progress_item_file_size_tv, context.getResources().getColor(R.color.progressing_text_color));
		}else{
			holder.setTextColor(R.id.history_progress_item_file_name_tv, context.getResources().getColor(R.color.title_text_color));
			holder.setTextColor(R.id.history_progress_item_file_size_tv, context.getResources().getColor(R.color.description_text_color));
		}
		
		
		// Size text by status: 101 and 0 show fixed labels, 1 and 4 show transferred/total sizes,
		// 3 shows a red error label, and 2 shows the total size. Other statuses leave the text
		// unchanged.
		if(info.getStatus() == 101){
			holder.setText(R.id.history_progress_item_file_size_tv, fragment.getString(R.string.messenger_to_be_send));
		}else if(info.getStatus() == 0){
            holder.setText(R.id.history_progress_item_file_size_tv, fragment.getString(R.string.lining_up));
        }else if(info.getStatus() == 1){
            holder.setText(R.id.history_progress_item_file_size_tv, Formatter.formatFileSize(context, info.transferredBytes)+"/"+Formatter.formatFileSize(context, info.size));
        }else if(info.getStatus() == 4){
            holder.setText(R.id.history_progress_item_file_size_tv, Formatter.formatFileSize(context, info.transferredBytes)+"/"+Formatter.formatFileSize(context, info.size));
        }else if(info.getStatus() == 3){
        	holder.setTextColor(R.id.history_progress_item_file_size_tv, Color.RED);
        	// Error code -201 gets the no-space label; any other code gets the generic
        	// transfer-error label.
        	if (info.errorCode == -201) {
        		holder.setText(R.id.history_progress_item_file_size_tv, fragment.getString(R.string.no_space_left));
        	} else {
        		holder.setText(R.id.history_progress_item_file_size_tv, fragment.getString(R.string.tranfer_error));
        	}
        }else if(info.getStatus() == 2){
        	 Logger.debug("send", "STATUS_FINISH" + info.taskId);
        	holder.setText(R.id.history_progress_item_file_size_tv, Formatter.formatFileSize(context, info.size));
        	if(info.completeType==0){
        		holder.setTextRes(R.id.history_progress_complete_opt_btn,FileOpenHelper.getOpenLabelRes(info));
        	} else {
        		holder.setImageResource(R.id.history_progress_complete_iv, R.drawable.xp_ic_check_pressed);
        	}
        }
		
		// A static category icon is used unless the status is 2 or completeType is 1; in those
		// cases the fragment's loader loads an icon for the file at path.
		if (info.getStatus() != 2 && info.completeType != 1) {
			holder.setImageResource(R.id.history_progress_item_file_icon_iv, MimeTypes.getCategoryId(FileInfo.fromPath(info.path)));
		} else {
			fragment.loader.loadImage((ImageView) holder.findView(R.id.history_progress_item_file_icon_iv), FileInfo.fromPath(info.path));
		}

		Logger.debug("progress_fragment", "convert has two params,file name:" + info.fileName);
	}

	@Override
	public void convertPayloads(CommonViewHolder holder, ProgressInfo item, List<Object> payloads) {

		super.convertPayloads(holder, item, payloads);

		boolean isHeader = (holder.getItemViewType()==HEADER);

        Logger.debug("progress_fragment", "convert has three params,isHeader:" + isHeader);

		// With null or empty payloads, nothing is updated beyond what super.convertPayloads did.
		if (payloads == null || payloads.isEmpty()) return;

		if (isHeader) {
			// Header text is the title plus a count over the rows sharing its titleRes, e.g. three
			// rows with two at status 2 give "Title (2/3)".
			holder.setText(R.id.text1, fragment.getString(item.titleRes) + " (" + getNextHeaderPosition(item.titleRes) + ")");
			return;
		}

        Logger.debug("progress_fragment", "convert has three params,payload is not null,and file name :" + item.fileName);
		for (Object p : payloads) {
			// Each payload is applied in order. A Boolean refreshes progress and byte counts, the
			// string "apk" refreshes the open-button label, and other payloads are ignored.
			if (p instanceof Boolean) {
				holder.setProgress(R.id.history_progress_bar, (int) item.progress);
				holder.setText(R.id.history_progress_item_file_size_tv, Formatter.formatFileSize(context, item.transferredBytes)+"/"+Formatter.formatFileSize(context, item.size));
			} else if ("apk".equals(p)) {
				holder.setTextRes(R.id.history_progress_complete_opt_btn,FileOpenHelper.getOpenLabelRes(item));
			}
		}

	}

	/**
	 * Scans all data, counting rows whose titleRes equals type and, among them, those at status 2;
	 * it returns "0/0" when no row matches.
	 */
	private String getNextHeaderPosition(int type) {
		int finished = 0;
		int total =0;
		for (ProgressInfo p: getData()) {
			if (p.titleRes == type) {
				total+=1;
				if (p.getStatus() == 2)  finished++;
			}
		}
		return ""+(finished)+"/"+total;
	}
}
