/*
 * Draws an image with FIT_CENTER scaling and overlays a movable, resizable crop rectangle kept in
 * view coordinates. Each draw recomputes the image's on-screen rectangle from the image matrix.
 * After a new bitmap or a size change, the first draw places the crop box at the inner 80% of that
 * rectangle; later draws trim the box to the image. On touch-down hitTest picks a corner or the
 * box body, and move events pass their deltas to onDrag, which clamps the box to the image and to
 * a minimum size. getCroppedImage scales the box back to bitmap pixels and copies that region.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片的 View：图片按比例居中显示，上面盖一个裁剪框（框外变暗）。
 * 在框内拖动可以移动裁剪框，拖动四个角可以改变大小；getCroppedImage() 返回框内的原图部分。
 */
public class CropImageView extends ImageView {

    /**
     * Touch modes are chosen on ACTION_DOWN and kept until UP or CANCEL. NONE means the touch did
     * not start on the box.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TOP_LEFT = 2;
    private static final int TOP_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 5;

    private Bitmap mBitmap;
    /** 图片在 view 中显示的区域 */
    private final RectF mImageRect = new RectF();
    /** 裁剪框（view 坐标） */
    private final RectF mCropRect = new RectF();
    /**
     * False after a new bitmap or a size change. The next updateImageRect then resets the box
     * instead of clamping it.
     */
    private boolean mCropRectInited = false;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint();
    /**
     * Side of each corner square in pixels; hitTest also uses it to size the touch area.
     */
    private float mCornerSize;
    /**
     * Smallest box side allowed while resizing. onDrag lowers it to the image's own size when the
     * image is smaller.
     */
    private float mMinCropSize;

    private int mTouchMode = NONE;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mCornerPaint.setStyle(Paint.Style.FILL);
        mCornerPaint.setColor(Color.WHITE);
        // Alpha 0x99 darkens the area outside the box without hiding it.
        mShadowPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mCornerSize = 12 * density;
        // Example: at density 3 the corner squares are 36 pixels and the minimum box side is 120
        // pixels.
        mMinCropSize = 40 * density;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        // The box is recentered on the next draw, because the old box belongs to the previous
        // image.
        mCropRectInited = false;
        super.setImageBitmap(bm);
        requestLayout();
        invalidate();
    }

    /**
     * 根据当前的图片矩阵算出图片的显示区域，第一次时把裁剪框设为中间 80%
     */
    private void updateImageRect() {
        Drawable drawable = getDrawable();
        if (mBitmap == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mImageRect.setEmpty();
            return;
        }
        // 图片矩阵作用在 drawable 的固有尺寸上（可能因屏幕密度与位图像素数不同）
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(getImageMatrix());
        // Padding is added on top of the image matrix to land in view coordinates.
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(mImageRect, src);
        if (!mCropRectInited) {
            // Example: a 1000×500 view without padding and a 400×400 drawable. FIT_CENTER scales
            // by 1.25 to 500×500 at left 250, so the box becomes 300..700 by 50..450.
            float insetX = mImageRect.width() * 0.1f;
            float insetY = mImageRect.height() * 0.1f;
            mCropRect.set(mImageRect.left + insetX, mImageRect.top + insetY,
                    mImageRect.right - insetX, mImageRect.bottom - insetY);
            mCropRectInited = true;
        } else {
            // Later draws keep the user's box but trim it to the image, e.g. after a layout change
            // shifts the image.
            clampCropRect();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces a fresh box on the next draw, since the image rectangle moves with the view size.
        mCropRectInited = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateImageRect();
        if (mImageRect.isEmpty()) {
            return;
        }
        // 框外变暗
        Path shadow = new Path();
        // Even-odd fill leaves the area covered by both rectangles unpainted, so only the part of
        // the image outside the box is darkened.
        shadow.setFillType(Path.FillType.EVEN_ODD);
        shadow.addRect(mImageRect, Path.Direction.CW);
        shadow.addRect(mCropRect, Path.Direction.CW);
        canvas.drawPath(shadow, mShadowPaint);
        // 边框和四个角
        canvas.drawRect(mCropRect, mBorderPaint);
        // Each corner square is centred on its corner, half inside and half outside the border.
        float half = mCornerSize / 2;
        canvas.drawRect(mCropRect.left - half, mCropRect.top - half, mCropRect.left + half, mCropRect.top + half, mCornerPaint);
        canvas.drawRect(mCropRect.right - half, mCropRect.top - half, mCropRect.right + half, mCropRect.top + half, mCornerPaint);
        canvas.drawRect(mCropRect.left - half, mCropRect.bottom - half, mCropRect.left + half, mCropRect.bottom + half, mCornerPaint);
        canvas.drawRect(mCropRect.right - half, mCropRect.bottom - half, mCropRect.right + half, mCropRect.bottom + half, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            // Without an image, or before layout, the view behaves like a plain ImageView.
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                if (mTouchMode != NONE && getParent() != null) {
                    // Stops scrolling parents from taking the gesture once the box has been
                    // grabbed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch that misses the box lets the event go elsewhere, and
                // no move events follow for that gesture.
                return mTouchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                // Deltas are taken from the previous event, not from the touch-down point, so each
                // move adds only its own step.
                onDrag(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = NONE;
                return true;
            default:
                return true;
        }
    }

    private int hitTest(float x, float y) {
        // Corners are checked before the body, so a touch near a corner inside the box resizes
        // rather than moves. Each corner's touch area reaches 1.5 corner sizes to every side.
        float touch = mCornerSize * 1.5f;
        if (near(x, y, mCropRect.left, mCropRect.top, touch)) {
            return TOP_LEFT;
        }
        if (near(x, y, mCropRect.right, mCropRect.top, touch)) {
            return TOP_RIGHT;
        }
        if (near(x, y, mCropRect.left, mCropRect.bottom, touch)) {
            return BOTTOM_LEFT;
        }
        if (near(x, y, mCropRect.right, mCropRect.bottom, touch)) {
            return BOTTOM_RIGHT;
        }
        if (mCropRect.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.abs(x - px) <= radius && Math.abs(y - py) <= radius;
    }

    private void onDrag(float dx, float dy) {
        // Example: a 100-pixel-wide image with a 120-pixel minimum gives minW 100, so resizing
        // never demands a box wider than the image.
        float minW = Math.min(mMinCropSize, mImageRect.width());
        float minH = Math.min(mMinCropSize, mImageRect.height());
        switch (mTouchMode) {
            case MOVE:
                // 整体移动，不能移出图片
                dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
                dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
                mCropRect.offset(dx, dy);
                break;
            case TOP_LEFT:
                // Each edge is held between the image edge and the opposite edge minus the minimum
                // size, so the box can neither leave the image nor turn inside out.
                mCropRect.left = Math.max(mImageRect.left, Math.min(mCropRect.right - minW, mCropRect.left + dx));
                mCropRect.top = Math.max(mImageRect.top, Math.min(mCropRect.bottom - minH, mCropRect.top + dy));
                break;
            case TOP_RIGHT:
                mCropRect.right = Math.min(mImageRect.right, Math.max(mCropRect.left + minW, mCropRect.right + dx));
                mCropRect.top = Math.max(mImageRect.top, Math.min(mCropRect.bottom - minH, mCropRect.top + dy));
                break;
            case BOTTOM_LEFT:
                mCropRect.left = Math.max(mImageRect.left, Math.min(mCropRect.right - minW, mCropRect.left + dx));
                mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(mCropRect.top + minH, mCropRect.bottom + dy));
                break;
            case BOTTOM_RIGHT:
                mCropRect.right = Math.min(mImageRect.right, Math.max(mCropRect.left + minW, mCropRect.right + dx));
                mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(mCropRect.top + minH, mCropRect.bottom + dy));
                break;
            default:
                break;
        }
    }

    private void clampCropRect() {
        // intersect shrinks the box to its overlap with the image. With no overlap, the box
        // becomes the whole image.
        if (!mCropRect.intersect(mImageRect)) {
            mCropRect.set(mImageRect);
        }
    }

    /**
     * 裁剪框内的原图部分；没有图片时返回 null
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        updateImageRect();
        // The returned full image is mBitmap itself, not a copy.
        if (mImageRect.isEmpty()) {
            // 还没有布局过，无法换算裁剪框，返回整张图
            return mBitmap;
        }
        // Example: an 800-pixel-wide bitmap shown 500 pixels wide gives scaleX 1.6, so a box
        // starting 50 pixels inside the image starts at bitmap column 80.
        float scaleX = mBitmap.getWidth() / mImageRect.width();
        float scaleY = mBitmap.getHeight() / mImageRect.height();
        int left = Math.round((mCropRect.left - mImageRect.left) * scaleX);
        int top = Math.round((mCropRect.top - mImageRect.top) * scaleY);
        // Offsets are clamped into the bitmap, and the sizes to at least 1 and at most what
        // remains, so createBitmap gets a region inside the source even after rounding.
        left = Math.max(0, Math.min(mBitmap.getWidth() - 1, left));
        top = Math.max(0, Math.min(mBitmap.getHeight() - 1, top));
        int width = Math.round(mCropRect.width() * scaleX);
        int height = Math.round(mCropRect.height() * scaleY);
        width = Math.max(1, Math.min(mBitmap.getWidth() - left, width));
        height = Math.max(1, Math.min(mBitmap.getHeight() - top, height));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }
}
