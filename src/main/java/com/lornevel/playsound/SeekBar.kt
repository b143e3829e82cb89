/*
 * A horizontal seek control inflated from seek_bar_layout turns touches into a progress value from
 * 0 to mMax and shows it by moving a slider view and setting levels on clip layers of a layered
 * background. Progress flows from touch handling through the progress setter to setSliderPosition,
 * which also notifies the listener. onSizeChanged must run before positions take effect, since
 * until then scale is 0. applyDrawables rebinds the clip layers whenever either drawable changes.
 */
package com.lornevel.playsound

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Seek bar view.
 */
open class SeekBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0):
        FrameLayout(context, attributeSet, defStyle) {
    /**
     * Each assignment, including every touch event, moves the slider to scale * value and reports
     * to the listener.
     */
    var progress = 0f
        set(value) {
            field = value
            setSliderPosition(scale * value)
            mOnSeekBarChangeListener?.onProgressChanged(this, value, false)
        }

    /**
     * Only the secondary clip level changes; no listener is called.
     */
    var secondProgress = 0
        set(value) {
            field = value
            setSecondPosition(scale * value)
        }

    val mMax = 1000

    var mOnSeekBarChangeListener: SeekBarListener? = null

    //Slider width and pixels per progress unit.
    private var sliderWidth = 0
    private var scale: Float = 0f

    private var progressDrawable: LayerDrawable? = null

    private var sliderDrawable: Drawable? = null

    private var primaryClip: ClipDrawable? = null
    private var secondaryClip: ClipDrawable? = null

    constructor(context: Context, defStyle: Int): this(context, null, defStyle)

    init {
        LayoutInflater.from(context).inflate(R.layout.seek_bar_layout, this)
        setOnTouchListener(touchListener)

        // This is the layout's own background; the styled attribute replaces it only when it is a
        // LayerDrawable.
        progressDrawable = findViewById<View>(R.id.progressBar).background as LayerDrawable

        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBar)

            (typedArray.getDrawable(R.styleable.SeekBar_progressDrawable) as? LayerDrawable)?.let {
                progressDrawable = it
            }

            sliderDrawable = typedArray.getDrawable(R.styleable.SeekBar_sliderDrawable)

            typedArray.recycle()
        }

        applyDrawables()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sliderWidth = findViewById<TextView>(R.id.sliderView).measuredWidth
        // Pixels per progress unit over the track minus the slider, e.g. w=1060 and sliderWidth=60
        // give (1060-60)/1000 = 1.0.
        scale = (w.toFloat() - sliderWidth) / mMax

        // Values set before layout were placed with scale 0, so they are reapplied with the real
        // scale.
        setSliderPosition(scale * progress)
        setSecondPosition(scale * secondProgress)
    }

    fun setProgressDrawable(drawable: LayerDrawable?) {
        if (drawable == null) return
        progressDrawable = drawable
        applyDrawables()
    }

    fun setProgressDrawable(resId: Int) {
        (android.support.v4.app.a_2.a(context, resId) as? LayerDrawable)?.let {
            setProgressDrawable(it)
        }
    }

    fun setSliderDrawable(drawable: Drawable?) {
        if (drawable == null) return
        sliderDrawable = drawable
        applyDrawables()
    }

    fun setSliderDrawable(resId: Int) {
        setSliderDrawable(android.support.v4.app.a_2.a(context, resId))
    }

    /**
     * Bind drawables set to their views.
     */
    private fun applyDrawables() {
        progressDrawable?.let {
            findViewById<View>(R.id.progressBar).background = it

            (it.findDrawableByLayerId(R.id.primary_progress) as? ClipDrawable)?.let {
                primaryClip = it
            }

            (it.findDrawableByLayerId(R.id.second_progress) as? ClipDrawable)?.let {
                secondaryClip = it
            }
        }

        sliderDrawable?.let {
            findViewById<TextView>(R.id.sliderView).background = it
        }
    }

    @Synchronized
    private fun setSliderPosition(x: Float) {
        // Positions outside the track are dropped rather than clamped, so the slider keeps its
        // last place.
        if (x < 0 || x > width - sliderWidth) return

        // Writes happen only when the value differs from the current one.
        if (findViewById<TextView>(R.id.sliderView).translationX != x) {
            findViewById<TextView>(R.id.sliderView).translationX = x
        }

        val level = toLevel(x)
        if (level != primaryClip?.level) {
            primaryClip?.level = level
        }
    }

    @Synchronized
    private fun setSecondPosition(x: Float) {
        if (x < 0 || x > width - sliderWidth) return

        if (toLevel(x) != secondaryClip?.level) {
            secondaryClip?.level = toLevel(x)
        }
    }

    private fun handleTouch(view: View, event: MotionEvent) {
        when (event.action) {
            // Touch x is scaled against the full width, e.g. x=250 on width 1000 gives progress
            // 250.
            MotionEvent.ACTION_DOWN -> { progress = event.x / width * mMax; mOnSeekBarChangeListener?.onStartTrackingTouch(this) }
            // Drags past either edge are pinned to 0 or width before conversion.
            MotionEvent.ACTION_MOVE -> { progress = clampX(event.x) / width * mMax }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> { progress = clampX(event.x) / width * mMax; mOnSeekBarChangeListener?.onStopTrackingTouch(this) }
        }
    }

    private fun clampX(x: Float): Float {
        if (x < 0) return 0F
        if (x > width.toFloat()) return width.toFloat()
        return x
    }

    private val touchListener: View.OnTouchListener
        get() = View.OnTouchListener { v, event ->
            parent.requestDisallowInterceptTouchEvent(true)

            handleTouch(v, event)

            // Consuming every event keeps MOVE, UP and CANCEL coming to this view.
            true
        }

    /**
     * Maps pixels to the ClipDrawable level range 0 to 10000 over the full width, e.g. x=500 on
     * width 1000 gives 5000, showing half the layer.
     */
    private fun toLevel(x: Float) = ((x / width) * 10_000).toInt()
}
