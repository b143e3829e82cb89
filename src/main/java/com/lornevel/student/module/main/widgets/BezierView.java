/*
 * Draws a smoothed curve through a list of points, fills the area under it with a vertical
 * gradient, and moves a user marker along it with a position icon, a badge, the user's name, a
 * round avatar and a crown at the curve's end. setPointList turns the points into a cubic Bezier
 * path and a PathMeasure that onDraw and updateProgress both read, so it has to run before either
 * does anything. updateProgress starts a ValueAnimator whose frames update the shared marker
 * position posTan and the crown lift animOffset, then invalidate so onDraw repaints.
 */
package com.lornevel.student.module.main.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.stulibrary.util.CommonUtil;
import com.lornevel.stulibrary.util.UserInfo;

import java.util.List;

public class BezierView extends View {

    final boolean drawEnabled = true;

    private List<Point> pointList;
    private PathMeasure pathMeasure;
    private boolean showPoints = false;

    /**
     * Scales how far each Bezier control point sits from its anchor along the neighbouring chord;
     * 0 puts the control points on the anchors and gives straight segments.
     */
    private float lineSmoothness = 0.2f;

    /**
     * onDraw clips the curve to this fraction of its length; it stays 1 in this class, so the
     * whole path is drawn.
     */
    private float progressRatio = 1; //绘制进度

    private Path path;

    //点当前坐标位置
    float[] posTan = new float[2];

    /**
     * Overwritten with the measured height in every fill pass, so 450 only holds until the first
     * draw.
     */
    private float viewHeight = 450;
    private float originX = 0;

    Bitmap crownBitmap = null;

    /**
     * Read once at construction from the not-started badge bitmap; the animation scales animOffset
     * from 0 up to this height.
     */
    int personBgHeight = 0;

    private int lineColor = 0xFFD7D7D7;
    private int gradientStartColor = 0x33999999;
    private int gradientEndColor = 0xFFFFFFFF;

    ValueAnimator animator;
    /**
     * Vertical lift of the crown, proportional to animation progress; drawStatusIcons uses it only
     * when animFraction is exactly 1.
     */
    int animOffset = 0;
    /**
     * Holds the ratio last passed to updateProgress, set at once rather than per frame; the value
     * 1 switches drawStatusIcons to the finished layout.
     */
    double animFraction = 0; //0-1

    /**
     * drawStatusIcons picks the unstart icons for 0, the end icons for 2 and the ing icons for any
     * other value.
     */
    int status = 0;
    int xOffset = 0; //x偏移量
    int yOffset = 10; //y偏移量

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public BezierView(Context context) {
        super(context);
        loadBitmaps();
    }

    /**
     * Only the height of the badge bitmap is kept; drawStatusIcons decodes its own copies on each
     * draw.
     */
    private void loadBitmaps() {
        crownBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_crown);

        Bitmap personBgBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_person_bg_unstart);
        this.personBgHeight = personBgBitmap.getHeight();
    }

    /**
     * The list must be non-null because buildPath reads its size; nothing is invalidated here, so
     * the new curve appears on the next draw.
     */
    public void setPointList(List<Point> points) {
        this.pointList = points;
        buildPath();
    }

    /**
     * Rebuilds and redraws only on a real change; buildPath reads pointList, so setPointList has
     * to be called first.
     */
    public void setLineSmoothness(float lineSmoothness) {
        if (lineSmoothness != this.lineSmoothness) {
            this.lineSmoothness = lineSmoothness;
            buildPath();
            this.postInvalidate();
        }
    }

    /**
     * Neither colour setter invalidates; onDraw reads the fields, so changes show at the next
     * redraw.
     */
    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setGradientColors(int startColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
    }

    /**
     * Returns without effect before setPointList; status selects the icon set and ratio in 0..1 is
     * how far along the path the marker travels.
     */
    public void updateProgress(int status, final double ratio) {

        if (pointList == null) {
            return;
        }

        this.status = status;
        this.animFraction = ratio;
        // A zero ratio puts the marker at the path start and redraws without starting an
        // animation.
        if (ratio == 0) {
            pathMeasure.getPosTan(0, posTan, null);
            invalidate();
            return;
        }

        // Example: a path of length 400.8 is truncated to 400, so ratio 0.5 gives 200.0 and the
        // animator runs 0..200 over 1000 ms.
        final double animLength = ((int) pathMeasure.getLength()) * ratio;

        // Stops any running animator first so two of them never write posTan at once.
        cancel();
        animator = ValueAnimator.ofInt(0, (int) animLength);
        animator.setDuration((long) (2000 * ratio));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                // Example: value 100 of animLength 200 with a 60 px badge gives animOffset 30; at
                // the last frame it reaches the badge height.
                animOffset = (int) ((value / animLength) * personBgHeight);

                // posTan is the marker position onDraw hands to drawStatusIcons.
                pathMeasure.getPosTan(value, posTan, null);
                invalidate();
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Without points there is no PathMeasure yet.
        if (pointList == null) return;

        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);

        Path dstPath = new Path();
        dstPath.rLineTo(0, 0);

        float length = pathMeasure.getLength();

        // With progressRatio 1 the step is the full length, so the clipped segment is the whole
        // curve and pos below is its last point.
        float step = length * progressRatio;

        //截取绘制部分的path
        boolean flag = pathMeasure.getSegment(0, step, dstPath, true);
        // getSegment returns false for a zero-length segment, as with an empty point list, so then
        // nothing is drawn.
        if (flag) {

            //绘制曲线
            canvas.drawPath(dstPath, linePaint);

            // pos is the curve's end; drawStatusIcons receives the animated posTan as its pos and
            // this end point as its tanPos.
            float[] pos = new float[2];
            pathMeasure.getPosTan(step, pos, null);

            //填充view
            drawFillArea(canvas, dstPath, pos);

            //皇冠
            drawStatusIcons(canvas, posTan, pos);

            if (showPoints) {
                drawPointDots(canvas, pos);
            }

        }
    }

    //填充view
    private void drawFillArea(Canvas canvas, Path dstPath, float[] pos) {

        Logger2.e("=====height:" + getMeasuredHeight());
        // Taking the measured height on each call makes the fill reach the bottom of the view.
        viewHeight = getMeasuredHeight();
        // Going from the curve end straight down, along the bottom to originX and closing back to
        // the start turns the stroke into a region that can be filled.
        dstPath.lineTo(pos[0], viewHeight);
        dstPath.lineTo(originX, viewHeight);
        dstPath.close();

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x88CCCCCC);

        // The gradient runs vertically from the curve end's y to the bottom edge, and the shader
        // supplies the fill colours.
        Shader mShader = new LinearGradient(0, pos[1], 0, viewHeight,
                new int[]{gradientStartColor, gradientEndColor},
                null,
                Shader.TileMode.REPEAT);
        fillPaint.setShader(mShader);
        canvas.drawPath(dstPath, fillPaint);
    }

    private void drawPointDots(Canvas canvas, float[] pos) {
        Paint dotpaint = new Paint();
        dotpaint.setColor(0xFFFF0000);
        dotpaint.setStrokeWidth(3);
        dotpaint.setStyle(Paint.Style.FILL);

        // Stops at the first point right of pos, so with points sorted by x only those up to the
        // curve end get dots.
        for (Point pt : pointList) {
            if (pt.x > pos[0]) {
                break;
            }
            canvas.drawCircle(pt.x, pt.y, 5, dotpaint);
        }
    }

    /**
     * pos is the animated marker and tanPos is the curve end; the icon bitmaps are decoded again
     * on every draw.
     */
    private void drawStatusIcons(Canvas canvas, final float[] pos, float[] tanPos) {

        Bitmap positionBitmap = null;
        Bitmap personBgBitmap = null;

        if (status == 0) {
            positionBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_position_unstart);
            personBgBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_person_bg_unstart);
        } else if (status == 2) {
            positionBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_position_end);
            personBgBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_person_bg_end);
        } else {
            positionBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_position_ing);
            personBgBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.ico_person_bg_ing);
        }

        //人物位置图标坐标修正
        float posX = pos[0] - positionBitmap.getWidth() / 2;
        //人物背景坐标修正
        float personBgX = pos[0] - personBgBitmap.getWidth() / 2;

        //调整人物背景位置 & 皇冠位置
        if (this.animFraction == 1) {

            // Once finished, if the marker is less than 5 px left of the curve end or past it, the
            // icon and badge shift left by half the crown width.
            if (tanPos[0] - pos[0] < 5) {
                posX = pos[0] - positionBitmap.getWidth() / 2 - crownBitmap.getWidth() / 2;
                personBgX = pos[0] - personBgBitmap.getWidth() / 2 - crownBitmap.getWidth() / 2;
            }

            // The crown's right edge sits on the curve end; when finished it is raised by
            // animOffset + 2, so with the marker at the end its bottom lands 2 px above the badge
            // top.
            canvas.drawBitmap(crownBitmap, tanPos[0] - crownBitmap.getWidth() - xOffset, tanPos[1] - crownBitmap.getHeight() - animOffset - yOffset - 2, new Paint());
        } else {
            canvas.drawBitmap(crownBitmap, tanPos[0] - crownBitmap.getWidth() - xOffset, tanPos[1] - crownBitmap.getHeight() - yOffset, new Paint());
        }

        //personBg超出左边界时，进行坐标修正
        if (personBgX < 0) {
            personBgX = xOffset;
            posX = personBgX + personBgBitmap.getWidth() / 2 - positionBitmap.getWidth() / 2;
        }

        //人物位置图标
        canvas.drawBitmap(positionBitmap, posX - xOffset, pos[1] - positionBitmap.getHeight() / 2, new Paint());

        //人物背景
        canvas.drawBitmap(personBgBitmap, personBgX - xOffset, pos[1] - personBgBitmap.getHeight() - yOffset, new Paint());

        // Falls back to the last user number when the name is empty.
        String userName = UserInfo.getInstance().getName();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF333333);
        paint.setTextSize(16);

        if (TextUtils.isEmpty(userName)) {
            userName = UserInfo.getInstance().getLastUserNo();
        }

        Rect rect = new Rect();
        paint.getTextBounds(userName, 0, userName.length(), rect);

        // Example: text 40 px wide over a 60 px badge gives (40 - 60) / 2 = -10 in int division,
        // so textX is personBgX + 10.
        int textWidth = rect.width();

        /**
         * 设置学生名字居中
         */
        float textX = personBgX - (textWidth - personBgBitmap.getWidth()) / 2 - xOffset;

        // The right clamp runs before the left one, so text wider than the view ends up at x 0.
        if (textX + textWidth > this.getMeasuredWidth()) {
            textX = this.getMeasuredWidth() - textWidth;
        }

        if (textX < 0) {
            textX = 0;
        }

        //绘制文字
        if (this.animFraction == 1) {
            // When finished the name is raised by the crown height as well, above the crown.
            canvas.drawText(userName, textX, pos[1] - crownBitmap.getHeight() - personBgBitmap.getHeight() - yOffset - 5f, paint);
        } else {
            canvas.drawText(userName, textX, pos[1] - personBgBitmap.getHeight() - yOffset - 5f, paint);
        }


        //绘制头像
        String avatarUrl = UserInfo.getInstance().getAvatar();
        // loadBitmapFromUrl reads only the memory cache, so an avatar not yet cached shows the
        // default image.
        avatarUrl = CommonUtil.buildThumbnailUrl(avatarUrl, 100, 100);
        Bitmap avatarBitmap = loadBitmapFromUrl(avatarUrl);
        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.default_avatar_news);
        }
        // A 100 px side with corner radius 50 makes the rounded rectangle a full circle.
        avatarBitmap = toCircleBitmap(avatarBitmap, 100, 50);

        //矩形区域的宽高与bitmap的宽高一样
        Rect src = new Rect(0, 0, avatarBitmap.getWidth(), avatarBitmap.getHeight());
        //设置绘制的Bitmap大小和位置
        int left = (int) (personBgX - xOffset) + 2;
        // The avatar is scaled into a 30 px square placed 2 px inside the badge's top-left corner.
        int top = (int) (pos[1] - personBgBitmap.getHeight() - yOffset + 2);
        Rect dst = new Rect(left, top, left + 30, top + 30);
        //把bitmap填充到rect这个区域里面
        canvas.drawBitmap(avatarBitmap, src, dst, new Paint());

    }

    /**
     * Builds one cubic segment per point after the first, with control points taken from the two
     * previous points and the next one. Example with smoothness 0.2 and points (0,0), (100,50),
     * (200,0): the segment to (100,50) uses controls (20,10) and (60,50).
     */
    private void buildPath() {
        path = new Path();
        int pointCount = pointList.size();
        //0 是原始值，1 为前一个值，2 为前前一个值
        float x0 = Float.NaN, y0 = Float.NaN, x1 = Float.NaN, y1 = Float.NaN, x2 = Float.NaN, y2 = Float.NaN;
        for (int i = 0; i < pointCount; i++) {
            // The NaN checks only fire on the first pass; afterwards the shift at the end of the
            // loop keeps the window filled.
            if (Float.isNaN(x0)) {
                Point point = pointList.get(i);
                x0 = point.x;
                y0 = point.y;
            }
            if (Float.isNaN(x1)) {
                if (i > 0) {
                    Point point = pointList.get(i - 1);
                    x1 = point.x;
                    y1 = point.y;
                } else {
                    //前一个点没有的话，进行填充
                    x1 = x0;
                    y1 = y0;
                }
            }
            if (Float.isNaN(x2)) {
                if (i > 1) {
                    Point point = pointList.get(i - 2);
                    x2 = point.x;
                    y2 = point.y;
                } else {
                    //前前一个点没有的话，进行填充
                    x2 = x1;
                    y2 = y1;
                }
            }

            float x3 = Float.NaN, y3 = Float.NaN;
            // At the last point the next point is the point itself, so the second control point is
            // pulled back toward the previous point only.
            if (i < pointCount - 1) {
                Point point = pointList.get(i + 1);
                x3 = point.x;
                y3 = point.y;
            } else {
                x3 = x0;
                y3 = y0;
            }

            // The first point only moves the pen; curves start from the second point.
            if (i == 0) {
                //初始点
                path.moveTo(x0, y0);
            } else {
                // The first control point leaves the previous point along the chord prev-prev to
                // current; the second approaches the current point along the chord previous to
                // next.
                float x00 = x1 + (x0 - x2) * lineSmoothness;
                float y00 = y1 + (y0 - y2) * lineSmoothness;
                float x01 = x0 - (x3 - x1) * lineSmoothness;
                float y01 = y0 - (y3 - y1) * lineSmoothness;

                path.cubicTo(x00, y00, x01, y01, x0, y0);
            }

            // Slides the window one point forward: current becomes previous, and the next point
            // becomes current.
            x2 = x1;
            y2 = y1;
            x1 = x0;
            y1 = y0;
            x0 = x3;
            y0 = y3;
        }
        // forceClosed false keeps the measured length to the open curve, without a closing edge.
        pathMeasure = new PathMeasure(path, false);
    }


    //取数据源当前的结果，没有结果时返回null
    private Bitmap loadBitmapFromUrl(String url) {

        Bitmap bitmap = null;
        Uri uri = Uri.parse(url);
        // With CallerThreadExecutor the bitmap-cache lookup has settled when this returns, so
        // getResult is null when the image is not in memory.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchImageFromBitmapCache(ImageRequest.fromUri(uri), CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    Bitmap underlying = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                    // The copy outlives the cache reference closed below; a null config falls back
                    // to ARGB_8888.
                    bitmap = underlying.copy(underlying.getConfig() != null ? underlying.getConfig() : Bitmap.Config.ARGB_8888, false);
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } finally {
            dataSource.close();
        }
        return bitmap;
    }

    /**
     * 获取圆角位图的方法
     *
     * @param bitmap 需要转化成圆角的位图
     * @param pixels 输出位图的边长
     * @param angle  圆角半径，数值越大，圆角越大
     * @return 处理后的圆角位图
     */
    private Bitmap toCircleBitmap(Bitmap bitmap, int pixels, int angle) {

        // Throws instead of returning, so callers must hand in a decoded bitmap.
        if (bitmap == null) {
            throw new NullPointerException("Bitmap can't be null");
        }

        //裁剪
        float h = 0, v = 0;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Crops the centred square of the longer side before scaling. Example: 200x100 gives h =
        // 50 and a 100 px square, so pixels 100 scales by 1.0.
        if (width > height) {
            h = (width - height) / 2;
            width = height;
        } else {
            v = (height - width) / 2;
            height = width;
        }
        final float scaleWidth = ((float) pixels) / width;
        final float scaleHeight = ((float) pixels) / height;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, (int) h, (int) v, (int) width, (int) height, matrix, true);
        // The CLAMP shader paints the resized image only inside the rounded rectangle of radius
        // angle.
        Shader bitmapShader = new BitmapShader(resizedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        canvas.drawRoundRect(new RectF(0, 0, pixels, pixels), angle, angle, paint);
        return output;

    }

}
