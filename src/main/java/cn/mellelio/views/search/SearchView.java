/*
 * Typing runs afterTextChanged, which filters the adapter and passes the text to the listener. The
 * keyboard action saves a non-blank query and submits it. The clear icon empties the input, and
 * the shadow and the back arrow close the view. show and hide set visibility, alpha and the soft
 * keyboard together, and the history rows come from an adapter that must be set through
 * setAdapter.
 */
package cn.mellelio.views.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bralaro.core.provider.MediaCache;
import cn.mellelio.event.GetSearchHistoryEvent;
import cn.mellelio.views.search.adapter.MyLayoutManager;
import cn.mellelio.views.search.adapter.SearchHistoryAdapter;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

/**
 * Drop-down search box over a dimmed shadow: an input line, and below it the search history
 * (SearchHistoryAdapter) filtered by what is typed. A submitted query goes on top of the stored
 * search history (MediaCache) and to the OnQueryTextListener. Tapping the shadow or back closes it.
 */
public class SearchView extends FrameLayout implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText editText;
    private final RecyclerView recyclerView;
    private final View shadow;
    private final View divider;
    private SearchHistoryAdapter adapter;
    private OnQueryTextListener listener;
    private int searchType;
    /**
     * The fade length in milliseconds, used by both show and hide.
     */
    private int animationDuration = 300;
    // This view draws one look (a card over a shadow); version, style and theme are kept as set.
    private int version, style, theme;

    /**
     * The layout is inflated into this view; the shadow and the back arrow share the same click
     * path, which closes the view.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.search_view, this);
        editText = (EditText) findViewById(R.id.editText_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_result);
        shadow = findViewById(R.id.view_shadow);
        divider = findViewById(R.id.view_divider);
        recyclerView.setLayoutManager(new MyLayoutManager(context));
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
        shadow.setOnClickListener(this);
        findViewById(R.id.imageView_arrow_back).setOnClickListener(this);
        findViewById(R.id.imageView_clear).setOnClickListener(this);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHintSize(float sizePx) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    public void setShadowColor(int color) {
        shadow.setBackgroundColor(color);
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public SearchHistoryAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's rows and loads the stored history, handed on as a GetSearchHistoryEvent. */
    public void setAdapter(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Reading the stored history runs off the UI thread, and the result goes out on the
        // default EventBus instead of being returned.
        new Thread(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new GetSearchHistoryEvent(MediaCache.getInstance().getSearchHistory()));
            }
        }).start();
    }

    /** Opens with query typed in: the whole history for an empty query, else the matching rows. */
    public void show(boolean animate, CharSequence query) {
        setVisibility(VISIBLE);
        // setText also fires afterTextChanged, so the rows are filtered by query and the listener
        // sees it before the view fades in.
        editText.setText(query);
        editText.setSelection(editText.length());
        // An empty query calls showHistory after the filter has already run on the empty text.
        if (adapter != null && TextUtils.isEmpty(query)) adapter.showHistory();
        if (animate) {
            // Starting from alpha 0 makes the fade visible even when the view was left opaque.
            setAlpha(0f);
            animate().alpha(1f).setDuration(animationDuration);
        }
        requestEditFocus();
    }

    public void hide(boolean animate) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so it does not stay on screen during the fade.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Only a visible view fades; the end action puts alpha back to 1, so a later show without
        // animation is opaque.
        if (animate && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(animationDuration).withEndAction(new Runnable() {
                public void run() {
                    setVisibility(GONE);
                    setAlpha(1f);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    public void requestEditFocus() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String query = editText.getText().toString();
        // An empty or blank query is not searched.
        if (TextUtils.getTrimmedLength(query) > 0) {
            MediaCache.getInstance().addSearchHistory(query);
            // The query is saved before the listener decides. The listener returning true keeps
            // the box open; false, or no listener, closes it at once without a fade.
            if (listener == null || !listener.onQueryTextSubmit(query)) hide(false);
        }
        // Returning true consumes every editor action, including blank ones.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView_clear) {
            // Emptying the text runs afterTextChanged, which refilters the rows with empty text.
            editText.setText(null);
        } else {
            hide(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every change, including the ones made by show and by the clear icon.
        if (adapter != null) adapter.getFilter().filter(s);
        if (listener != null) listener.onQueryTextChange(s.toString());
    }
}
