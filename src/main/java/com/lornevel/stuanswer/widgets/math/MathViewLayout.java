/*
 * A FrameLayout that displays a formula by forwarding setText, render, clear, release and the
 * image click action to a MathRenderer. The renderer is chosen once per instance at construction
 * from a global config value and attached to this layout.
 */
package com.lornevel.stuanswer.widgets.math;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lornevel.stuanswer.widgets.math.nativerender.NativeMathRenderer;
import com.lornevel.stuanswer.widgets.math.web.WebMathRenderer;
import com.lornevel.stulibrary.util.AppConfig;

/**
 * MathViewLayout 统一的公式展示布局
 */
public class MathViewLayout extends FrameLayout {
    private MathRenderer renderer;

    public MathViewLayout(Context context) {
        super(context);
        initRenderer();
    }

    public MathViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    public MathViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenderer();
    }

    /**
     * 选择渲染方式，这里是根据配置
     */
    private void initRenderer() {
        // The config is read only here, so changing it later affects only layouts built
        // afterwards; any value other than 1 selects the native renderer.
        if (AppConfig.mathRenderType == 1) {
            renderer = new WebMathRenderer();
        } else {
            renderer = new NativeMathRenderer();
        }
        // Every constructor runs this before any forwarding method can be called, so renderer is
        // set for the life of the view.
        renderer.attach(this);
    }

    public void render() {
        renderer.render();
    }

    public void clear() {
        renderer.clear();
    }

    public void release() {
        renderer.release();
    }

    public void setText(String latex) {
        renderer.setText(latex);
    }

    public void setImageAction(View.OnClickListener mImageAction) {
        renderer.setImageAction(mImageAction);
    }
}
