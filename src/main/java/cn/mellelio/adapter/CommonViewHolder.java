/*
 * Holds one list row's root view and caches its child views by id, so binding code can find and
 * set children by id in chained calls. A holder is either built around a freshly inflated layout
 * or recovered from a row view's tag, which the constructor sets to the holder itself. Every
 * setter finds its child through findView and returns this.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views keyed by view id, filled lazily by findView.
     */
    private SparseArray<View> views;
    private View convertView;
    private Context context;
    private int layoutRes;
    private int position;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.position = position;
        views = new SparseArray<>();
        // Storing the holder as the row view's tag is what lets get recover it from a reused root
        // view.
        itemView.setTag(this);
    }

    /**
     * Init holder
     *
     * @param context    Holder's context
     * @param root       root View,if convertView not null
     * @param parent     root View container
     * @param layoutId   Item layout
     * @param position   Item position
     * @return Holder
     * */
    public static CommonViewHolder get(Context context, View root,
            ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder = null;
        // A non-null root must have come from this class, since its tag is cast back to a holder;
        // only the position is updated and layoutId is ignored.
        if (root != null) {
            holder = (CommonViewHolder) root.getTag();
            holder.position = position;
        } else {
            // Without a root, the layout is inflated with parent's layout params but not attached
            // (attachToRoot false), since RecyclerView attaches row views itself; layoutRes is set
            // only on this path.
            holder =
                    new CommonViewHolder(context,
                            LayoutInflater.from(context).inflate(layoutId, parent, false), parent,
                            position);
            holder.layoutRes = layoutId;
        }
        return holder;
    }

    public View getItemView() {
        return convertView;
    }

    /**
     * 提高查找孩子的速度
     * */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // A hit returns the cached view, and a miss searches the row's view tree once and caches
        // the result. An id that is not found caches null, which SparseArray.get reads as absent,
        // so that id is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * textRes is a string resource id, which TextView resolves to text itself.
     */
    public CommonViewHolder setTextRes(int id, int textRes) {
        TextView tv = findView(id);
        tv.setText(textRes);
        return this;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener onClickListener) {
        findView(id).setOnClickListener(onClickListener);
        return this;
    }

    public CommonViewHolder setText(int id, String str) {
        TextView tv = findView(id);
        tv.setText(str);
        return this;
    }

    public CommonViewHolder setVisible(int id, boolean visible) {
        View view = findView(id);
        // Hidden views use GONE, so they give up their layout space instead of leaving a blank
        // gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setImageResource(int id, int res) {
        ImageView iv = findView(id);
        iv.setImageResource(res);
        return this;
    }

    /**
     * The view must implement Checkable, such as a CheckBox; any other view makes the cast throw.
     */
    public CommonViewHolder setChecked(int id, boolean checked) {
        ((Checkable)findView(id)).setChecked(checked);
        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CommonViewHolder setBackgroundRes(int id, int background) {
        findView(id).setBackgroundResource(background);
        return this;
    }

    public CommonViewHolder setTextColor(int id, int color) {
        TextView tv = findView(id);
        tv.setTextColor(color);
        return this;
    }

    public CommonViewHolder setTextColorRes(int id, int color) {
        TextView tv = findView(id);
        // The argument is a color resource id, resolved here. setTextColor takes a color value
        // instead.
        tv.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public CommonViewHolder setProgress(int id, int progress) {
        ProgressBar pb = findView(id);
        pb.setProgress(progress);
        return this;
    }
}
