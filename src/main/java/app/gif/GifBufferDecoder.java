package app.gif;

import a3.j_2;

import app.thread.x_2;

/**
 * Handles every source, because a() returns true whatever the options. The result is wrapped with
 * the bitmap pool.
 */
public final class GifBufferDecoder
    implements j_2
{

    public GifBufferDecoder(d3.d_2 bitmappool)
    {
        bitmapPool = bitmappool;
    }

    @Override
    public final x_2 b(Object obj, int i, int j, a3.h_2 loadoptions)
    {
        return j3.e_2.b(((z2.a_2)obj).a(), bitmapPool);
    }

    @Override
    public final boolean a(Object obj, a3.h_2 loadoptions)
    {
        z2.a_2 gifdecoder = (z2.a_2)obj;
        return true;
    }

    public final d3.d_2 bitmapPool;
}
