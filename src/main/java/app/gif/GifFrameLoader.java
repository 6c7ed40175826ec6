/*
 * Drives GIF playback frame by frame through Glide. loadNextFrame reads the current frame's delay,
 * advances the StandardGifDecoder and requests the new frame as a Bitmap into a FrameTarget. When
 * Glide delivers it, the target posts itself to a main-thread Handler at its due time.
 * onFrameReady then makes it the current frame, tells the listeners, queues the previous frame for
 * clearing and starts the next load. The started, isRunning and loadPending flags decide whether a
 * delivered frame is shown, held or released, and loadPending keeps a second load from starting
 * while one is in flight.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;

public final class GifFrameLoader
{
    /**
     * Receives one decoded frame and carries its decoder index and the uptime at which it should
     * be shown.
     */
    public static final class FrameTarget extends CustomTarget<Bitmap>
    {

        @Override
        public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
        {
            resource = bitmap;
            Message message = handler.obtainMessage(1, this);
            // Message 1 is delivered at targetTime on the handler's looper, so a frame that
            // decodes early still waits out its delay.
            handler.sendMessageAtTime(message, targetTime);
        }

        @Override
        public final void onLoadCleared(Drawable drawable)
        {
            // The bitmap reference is dropped when Glide clears the request, so onFrameReady will
            // not show this target.
            resource = null;
        }

        public final Handler handler;
        public final int index;
        public Bitmap resource;
        public final long targetTime;

        public FrameTarget(Handler frameHandler, int frameIndex, long showTime)
        {
            handler = frameHandler;
            index = frameIndex;
            targetTime = showTime;
        }
    }

    /**
     * Message 1 hands a ready target to onFrameReady, and message 2 clears a target's request
     * through the RequestManager. Other message codes are reported as not handled.
     */
    public final class FrameHandlerCallback
        implements android.os.Handler.Callback
    {

        @Override
        public final boolean handleMessage(Message message)
        {
            boolean handled;
            if (message.what == 1)
            {
                onFrameReady((FrameTarget)message.obj);
                handled = true;
            } else
            if (message.what == 2)
            {
                FrameTarget target = (FrameTarget)message.obj;
                requestManager.clear(target);
                return false;
            } else
            {
                handled = false;
            }
            return handled;
        }
    }

    public static interface FrameReadyListener
    {

        public abstract void onFrameReady();
    }


    public GifFrameLoader(Glide glide, StandardGifDecoder decoder, int width, int height, Transformation<Bitmap> transformation, Bitmap bitmap)
    {
        BitmapPool pool = glide.getBitmapPool();
        Context context = glide.getContext();
        RequestManager manager = Glide.with(context);
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        // Frames bypass both the disk and memory caches and are decoded at the given size, with
        // bitmaps taken from Glide's animation pool.
        builder = builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).useAnimationPool(true).skipMemoryCache(true).override(width, height));
        listeners = new ArrayList();
        requestManager = manager;
        // Ready-frame and clear messages go through this handler on the main looper, so their work
        // runs on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
        bitmapPool = pool;
        handler = mainHandler;
        requestBuilder = builder;
        gifDecoder = decoder;
        // The transformation and the first-frame bitmap must both be non-null, or construction
        // fails in the precondition checks.
        setFrameTransformation(transformation, bitmap);
    }

    public final void loadNextFrame()
    {
        // Nothing happens until started is set, and a call made while a load is in flight is
        // ignored.
        if (started && !loadPending)
        {
            FrameTarget pending = pendingTarget;
            // A frame held back while playback was stopped is shown before anything new is loaded.
            if (pending != null)
            {
                pendingTarget = null;
                onFrameReady(pending);
                return;
            }
            loadPending = true;
            StandardGifDecoder decoder = gifDecoder;
            // delay of the current frame, -1 when its index is out of range. With no frames, or
            // with a negative index, the delay is 0 and the next frame is due at once.
            int delay = decoder.getNextDelay();
            // uptimeMillis is the clock that sendMessageAtTime expects. At 5000 ms with a 100 ms
            // delay, the new frame is due at 5100 ms, so each frame waits for the delay of the
            // frame before it.
            long showTime = SystemClock.uptimeMillis() + delay;
            // The decoder is advanced before its index is read, so the target records the frame
            // being requested.
            decoder.advance();
            nextTarget = new FrameTarget(handler, decoder.getCurrentFrameIndex(), showTime);
            // A random signature gives each request its own cache key, so Glide decodes the
            // decoder's current frame afresh instead of reusing an earlier result for the same
            // decoder object.
            ObjectKey signature = new ObjectKey(Math.random());
            RequestBuilder<Bitmap> frameRequest = requestBuilder.apply(new RequestOptions().signature(signature)).load(decoder);
            frameRequest.into(nextTarget);
        }
    }

    public final void onFrameReady(FrameTarget target)
    {
        // Cleared first so that the loadNextFrame call at the end can start the next load.
        loadPending = false;
        // While isRunning is set, the frame is queued for clearing and no further load starts.
        if (isRunning)
        {
            handler.obtainMessage(2, target).sendToTarget();
            return;
        }
        // When playback is not started, the frame is kept and shown by the next loadNextFrame
        // call.
        if (!started)
        {
            pendingTarget = target;
            return;
        }
        // A target whose bitmap was dropped by onLoadCleared is not shown, but the next load still
        // starts.
        if (target.resource != null)
        {
            Bitmap bitmap = firstFrame;
            if (bitmap != null)
            {
                // The first-frame bitmap given to setFrameTransformation goes back to the pool
                // once a loaded frame replaces it.
                bitmapPool.put(bitmap);
                firstFrame = null;
            }
            FrameTarget previous = currentFrame;
            currentFrame = target;
            // Listeners are called from last to first, after currentFrame already points to the
            // new frame.
            for (int i = listeners.size() - 1; i >= 0; i--)
            {
                ((FrameReadyListener)listeners.get(i)).onFrameReady();
            }

            // The previous frame is cleared only after the listeners have switched, and through a
            // handler message rather than during this call.
            if (previous != null)
            {
                handler.obtainMessage(2, previous).sendToTarget();
            }
        }
        loadNextFrame();
    }

    public final void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap bitmap)
    {
        Preconditions.checkNotNull(transformation, "Argument must not be null");
        transform = transformation;
        Preconditions.checkNotNull(bitmap, "Argument must not be null");
        firstFrame = bitmap;
        // The transformation is added to requestBuilder's options, so every later frame request
        // applies it.
        requestBuilder = requestBuilder.apply(new RequestOptions().transform(transformation));
        // For a 100 x 50 ARGB_8888 bitmap this is 100 * 50 * 4 = 20,000 bytes.
        frameSize = Util.getBitmapByteSize(bitmap);
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
    }

    public boolean isRunning;
    public boolean started;
    public final ArrayList listeners;
    public final StandardGifDecoder gifDecoder;
    public final RequestManager requestManager;
    public final BitmapPool bitmapPool;
    /**
     * True from the moment loadNextFrame issues a request until onFrameReady receives a frame.
     */
    public boolean loadPending;
    public final Handler handler;
    public RequestBuilder<Bitmap> requestBuilder;
    public FrameTarget nextTarget;
    public FrameTarget currentFrame;
    /**
     * Frame that arrived while playback was not started, consumed and cleared by the next
     * loadNextFrame.
     */
    public FrameTarget pendingTarget;
    public Bitmap firstFrame;
    public Transformation<Bitmap> transform;
    public int frameSize;
    public int frameWidth;
    public int frameHeight;
}
