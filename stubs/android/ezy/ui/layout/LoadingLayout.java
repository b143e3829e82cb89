// Stand-in for ezy's LoadingLayout (ezy.ui.layout.LoadingLayout, not served by any registry), under the
// short names the code calls. A FrameLayout that shows one of four states over the same area:
// its content (the children it was inflated or wrapped with), a loading spinner, an empty view
// or an error view with a retry button. The state views are built in code on first use.
//   NN() loading   NO() empty   NP() error   NQ() content
//   dn / setEmptyText / setEmptyMessage: empty text; do_: error text
//   hH / setEmptyLayout: a layout for the empty state; a(listener): retry clicks on the error view
//   cK(view): wraps a view that is already in a layout
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private int state = STATE_CONTENT;

    private View loadingView;
    private View emptyView;
    private View errorView;
    private TextView emptyTextView;
    private TextView errorTextView;

    private int emptyLayoutId;
    private CharSequence emptyText = "暂无数据";
    private CharSequence errorText = "加载失败";
    private View.OnClickListener retryListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps a view that already stands in a layout: the LoadingLayout takes its place (and its
     * layout params) in the parent, and the view becomes its content. Null gives null.
     */
    public static LoadingLayout cK(View content) {
        if (content == null) {
            return null;
        }
        if (content instanceof LoadingLayout) {
            return (LoadingLayout) content;
        }
        LoadingLayout layout = new LoadingLayout(content.getContext());
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (content.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) content.getParent();
            int index = parent.indexOfChild(content);
            parent.removeViewAt(index);
            if (params != null) {
                parent.addView(layout, index, params);
            } else {
                parent.addView(layout, index);
            }
        }
        layout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** Listener for the retry button (and the rest) of the error view. */
    public void a(View.OnClickListener listener) {
        retryListener = listener;
    }

    /** Text of the empty view. */
    public void dn(String text) {
        emptyText = text;
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    public void setEmptyText(String text) {
        dn(text);
    }

    public void setEmptyMessage(String text) {
        dn(text);
    }

    /** Text of the error view. */
    public void do_(String text) {
        errorText = text;
        if (errorTextView != null) {
            errorTextView.setText(text);
        }
    }

    /** A layout to show in the empty state instead of the built-in text. */
    public void hH(int layoutId) {
        emptyLayoutId = layoutId;
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
            emptyTextView = null;
        }
        if (state == STATE_EMPTY) {
            show(STATE_EMPTY);
        }
    }

    public void setEmptyLayout(int layoutId) {
        hH(layoutId);
    }

    /** Shows the loading spinner. */
    public void NN() {
        show(STATE_LOADING);
    }

    /** Shows the empty view. */
    public void NO() {
        show(STATE_EMPTY);
    }

    /** Shows the error view with its retry button. */
    public void NP() {
        show(STATE_ERROR);
    }

    /** Shows the content. */
    public void NQ() {
        show(STATE_CONTENT);
    }

    /** The state now shown (one of the STATE_ constants). */
    public int getState() {
        return state;
    }

    private void show(int newState) {
        state = newState;
        if (newState == STATE_LOADING && loadingView == null) {
            loadingView = addStateView(buildLoadingView());
        } else if (newState == STATE_EMPTY && emptyView == null) {
            emptyView = addStateView(buildEmptyView());
        } else if (newState == STATE_ERROR && errorView == null) {
            errorView = addStateView(buildErrorView());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible;
            if (child == loadingView) {
                visible = newState == STATE_LOADING;
            } else if (child == emptyView) {
                visible = newState == STATE_EMPTY;
            } else if (child == errorView) {
                visible = newState == STATE_ERROR;
            } else {
                visible = newState == STATE_CONTENT;
            }
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private View addStateView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private View buildLoadingView() {
        FrameLayout box = new FrameLayout(getContext());
        ProgressBar bar = new ProgressBar(getContext());
        box.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.setClickable(true);
        return box;
    }

    private View buildEmptyView() {
        if (emptyLayoutId != 0) {
            return LayoutInflater.from(getContext()).inflate(emptyLayoutId, this, false);
        }
        FrameLayout box = new FrameLayout(getContext());
        emptyTextView = new TextView(getContext());
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText(emptyText);
        box.addView(emptyTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    private View buildErrorView() {
        FrameLayout box = new FrameLayout(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        errorTextView = new TextView(getContext());
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setText(errorText);
        column.addView(errorTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button retry = new Button(getContext());
        retry.setText("重试");
        column.addView(retry, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        box.addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View.OnClickListener onRetry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        };
        retry.setOnClickListener(onRetry);
        box.setOnClickListener(onRetry);
        return box;
    }
}
