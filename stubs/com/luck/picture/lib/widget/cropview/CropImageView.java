/*
 * Stand-in for the fork's CropImageView (the fork's library part can't be had here): shows a picture with a
 * crop frame of the set ratio (the largest one that fits, centred; dragging moves it) and crops the picture
 * to that frame. The frame is kept in the picture's pixels.
 */
package com.luck.picture.lib.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {

    private static final int THUMBNAIL_SIZE = 1024;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;
    /** the picture's size in pixels; the shown bitmap may be smaller */
    private int imageW;
    private int imageH;
    private RectF frame;
    private int ratioW;
    private int ratioH;

    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    /**
     * The frame in the picture's pixels, or null while no picture is shown.
     */
    public RectF getActualCropRect() {
        return frame == null ? null : new RectF(frame);
    }

    /**
     * The frame's width:height; 0 for either means the whole picture.
     */
    public void setCustomRatio(int ratioW, int ratioH) {
        this.ratioW = ratioW;
        this.ratioH = ratioH;
        if (bitmap != null) {
            frame = defaultFrame(imageW, imageH);
            invalidate();
        }
    }

    private RectF defaultFrame(int w, int h) {
        if (ratioW <= 0 || ratioH <= 0) {
            return new RectF(0, 0, w, h);
        }
        float fw = w;
        float fh = h;
        if ((long) w * ratioH > (long) h * ratioW) {
            fw = (float) h * ratioW / ratioH;
        } else {
            fh = (float) w * ratioH / ratioW;
        }
        float left = (w - fw) / 2;
        float top = (h - fh) / 2;
        return new RectF(left, top, left + fw, top + fh);
    }

    private void setImage(Bitmap bitmap, int imageW, int imageH, RectF initialFrame) {
        this.bitmap = bitmap;
        this.imageW = imageW;
        this.imageH = imageH;
        frame = initialFrame != null ? new RectF(initialFrame) : defaultFrame(imageW, imageH);
        invalidate();
    }

    /** picture pixels to view pixels: fit-centre in the padded area */
    private float scale() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w / imageW, h / imageH);
    }

    /**
     * Draws only the picture, the dimmed area outside the frame and the frame's outline, without
     * the corner handles or guide lines the library view shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - imageW * scale) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - imageH * scale) / 2;
        RectF image = new RectF(left, top, left + imageW * scale, top + imageH * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        RectF shown = new RectF(left + frame.left * scale, top + frame.top * scale,
                left + frame.right * scale, top + frame.bottom * scale);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame == null) {
            return false;
        }
        // Here dragging only moves the frame, by the finger's travel divided by scale() and
        // clamped to the picture's edges; the library view also resizes the frame when a corner
        // handle is dragged, which this stub never does.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = scale();
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                dx = Math.max(-frame.left, Math.min(imageW - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(imageH - frame.bottom, dy));
                frame.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private Bitmap decode(Uri uri, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return decoded;
        } finally {
            in.close();
        }
    }

    private int[] decodeSize(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + uri);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public class LoadRequest {
        private final Uri uri;
        private boolean useThumbnail;
        private RectF initialFrameRect;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** true: show a copy at most THUMBNAIL_SIZE pixels on its longer side (cropping always uses the picture) */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            this.useThumbnail = useThumbnail;
            return this;
        }

        /** the frame to start with, in the picture's pixels; null: the default frame */
        public LoadRequest initialFrameRect(RectF initialFrameRect) {
            this.initialFrameRect = initialFrameRect;
            return this;
        }

        /** decodes on the subscribing thread; the picture is shown on the main thread */
        public Completable executeAsCompletable() {
            return Completable.fromAction(() -> {
                final int[] size = decodeSize(uri);
                int sampleSize = 1;
                while (useThumbnail && Math.max(size[0], size[1]) / (sampleSize * 2) >= THUMBNAIL_SIZE) {
                    sampleSize *= 2;
                }
                final Bitmap decoded = decode(uri, sampleSize);
                new Handler(Looper.getMainLooper()).post(() -> setImage(decoded, size[0], size[1], initialFrameRect));
            });
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /** the picture cut to the frame as it is when this is called (the default frame if none is shown yet) */
        public Single<Bitmap> executeAsSingle() {
            final RectF shownFrame = getActualCropRect();
            return Single.fromCallable(() -> {
                Bitmap source = decode(uri, 1);
                RectF rect = shownFrame != null ? shownFrame : defaultFrame(source.getWidth(), source.getHeight());
                int x = Math.max(0, Math.round(rect.left));
                int y = Math.max(0, Math.round(rect.top));
                int w = Math.min(source.getWidth() - x, Math.round(rect.width()));
                int h = Math.min(source.getHeight() - y, Math.round(rect.height()));
                return Bitmap.createBitmap(source, x, y, w, h);
            });
        }
    }
}
