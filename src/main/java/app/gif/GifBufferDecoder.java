/*
 * Turns a Glide GifDecoder into a Bitmap resource by taking the frame the decoder is positioned
 * on. The requested width, height and options play no part in the result.
 */
package app.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Handles every source, because handles() returns true whatever the options. The result is
 * wrapped with the bitmap pool.
 */
public final class GifBufferDecoder
    implements ResourceDecoder<GifDecoder, Bitmap>
{

    public GifBufferDecoder(BitmapPool pool)
    {
        bitmapPool = pool;
    }

    @Override
    public final Resource<Bitmap> decode(GifDecoder decoder, int width, int height, Options options)
    {
        // getNextFrame renders the frame at the decoder's current position without advancing it.
        // BitmapResource.obtain returns null when that bitmap is null.
        return BitmapResource.obtain(decoder.getNextFrame(), bitmapPool);
    }

    @Override
    public final boolean handles(GifDecoder decoder, Options options)
    {
        return true;
    }

    public final BitmapPool bitmapPool;
}
