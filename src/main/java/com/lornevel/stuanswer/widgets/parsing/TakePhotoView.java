/*
 * Compound view for one photo answer: it inflates a layout with a take-photo button, an answer
 * image area, a no-answer placeholder, a retake button, a cover and a retry layout, and switches
 * their visibility depending on which method the host calls. setData and showTakenPhoto swap the
 * take-photo button for the image area and load the bitmap asynchronously through PhotoLoader.
 * showAnswer is a display-only mode that hides both photo buttons and falls back to the
 * placeholder when the answer is empty. The last path accepted by these methods is kept in
 * imagePath, which onClick later hands to the registered TakePhotoListener.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.library.glide.BitmapCallback;
import com.lornevel.stuanswer.AppResources;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class TakePhotoView extends AutoRelativeLayout implements View.OnClickListener {

    protected ImageButton takePhotoButton;
    protected ImageView answerImageView;
    protected AutoRelativeLayout answerImageLayout;
    protected AutoLinearLayout noAnswerImageView;
    protected TextView retakePhotoButton;

    protected View coverView;
    protected ImageView retryUpImageView;

    /**
     * Optional; every use checks it for null, so without a listener clicks and finished loads are
     * simply ignored.
     */
    TakePhotoListener listener;

    Context context;
    /**
     * Path or URL of the image now shown; stays null until setData or showAnswer gets a non-empty
     * value or showTakenPhoto runs, so clicks before that pass null to the listener.
     */
    String imagePath;
    private LinearLayout retryLayout;

    public TakePhotoView(Context context) {
        super(context);
        initView(context);
    }

    public TakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TakePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TakePhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this view and routes clicks from four children (take-photo button,
     * image area, retake button, retry-up image) to onClick; each of those ids must exist in the
     * layout because setOnClickListener is called on the lookup result.
     */
    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, AppResources.LayoutRes.view_take_photo, this);
        takePhotoButton = (ImageButton) view.findViewById(AppResources.IdRes.takePhotoBtn);
        takePhotoButton.setOnClickListener(this);

        answerImageView = (ImageView) view.findViewById(AppResources.IdRes.answerImageView);
        answerImageLayout = (AutoRelativeLayout) view.findViewById(AppResources.IdRes.answerImageLayout);
        noAnswerImageView = (AutoLinearLayout) view.findViewById(AppResources.IdRes.no_answerImageView);
        answerImageLayout.setOnClickListener(this);

        retakePhotoButton = (TextView) view.findViewById(AppResources.IdRes.retakePhotoBtn);
        retakePhotoButton.setOnClickListener(this);

        retryLayout = (LinearLayout) view.findViewById(AppResources.IdRes.retryLayout);

        coverView = view.findViewById(AppResources.IdRes.coverView);
        retryUpImageView = (ImageView) view.findViewById(AppResources.IdRes.retryUpImageView);
        retryUpImageView.setOnClickListener(this);
    }

    public void setOnTakePhotoListener(TakePhotoListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty answer leaves the view untouched; the visibility swap runs only while the
     * image area is still GONE, so repeated calls just replace imagePath and reload the bitmap,
     * requested at 800 by 600.
     */
    public void setData(String answer) {
        if (!TextUtils.isEmpty(answer)) {
            if (answerImageLayout.getVisibility() == View.GONE) {
                takePhotoButton.setVisibility(View.GONE);
                answerImageLayout.setVisibility(View.VISIBLE);
            }
            imagePath = answer;
            PhotoLoader.load(context, 0, answer, 800, 600, new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    answerImageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Read-only display: both photo buttons and the placeholder are hidden first, then the image
     * area is shown; an empty answer reverses that pair so only the placeholder is visible, and
     * imagePath keeps its old value.
     */
    public void showAnswer(String answer) {
        retakePhotoButton.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.GONE);
        noAnswerImageView.setVisibility(View.GONE);
        answerImageLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(answer)) {
            imagePath = answer;
            // Uses the overload that loads straight into answerImageView instead of a callback.
            PhotoLoader.load(context, answerImageView, 0, answer, 600, 0);
        } else {
            noAnswerImageView.setVisibility(View.VISIBLE);
            answerImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a capture: unlike setData it swaps visibility unconditionally and does not
     * check the path for emptiness; the upload is started from the load callback through
     * onRetryUpload, so it happens only once the bitmap has loaded.
     */
    public void showTakenPhoto(final String path) {
        takePhotoButton.setVisibility(View.GONE);
        answerImageLayout.setVisibility(View.VISIBLE);
        imagePath = path;
        Log.d("1111111111111111111" , "11111path:" + path);
        PhotoLoader.load(context, 0, path, 600, 800, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                answerImageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onRetryUpload(path);
                }
            }
        });
    }

    /**
     * Shows the cover and hides the retry layout; showRetry does the reverse, so these two methods
     * never leave both overlays visible.
     */
    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    public void showRetry() {
        coverView.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by view id; both photo buttons call onPhotoRequested, with retake true only for
     * retakePhotoBtn, and the retry-up image resends the stored imagePath through the same
     * onRetryUpload callback used after showTakenPhoto.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.track(v);
        if (v.getId() == AppResources.IdRes.answerImageLayout) {
            if (listener != null) {
                listener.onAnswerClick(imagePath);
            }
        } else if (v.getId() == AppResources.IdRes.takePhotoBtn) {
            if (listener != null) {
                listener.onPhotoRequested(false);
            }
        } else if (v.getId() == AppResources.IdRes.retakePhotoBtn) {
            if (listener != null) {
                listener.onPhotoRequested(true);
            }
        } else if (v.getId() == AppResources.IdRes.retryUpImageView) {
            if (listener != null) {
                listener.onRetryUpload(imagePath);
            }
        }
    }

    public interface TakePhotoListener {
        void onPhotoRequested(boolean retake);

        void onAnswerClick(String url);

        void onRetryUpload(String path);
    }
}
