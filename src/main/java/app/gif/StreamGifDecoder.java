/*
 * Decodes an animated GIF from an InputStream by reading the whole stream into memory, wrapping
 * the bytes in a ByteBuffer and handing them to a ByteBufferGifDecoder, which builds the
 * GifDrawable. handles() gates this step. It accepts a stream only when animation is not disabled
 * in the options and the header parsers identify the stream as a GIF.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class StreamGifDecoder
    implements ResourceDecoder<InputStream, GifDrawable>
{

    public StreamGifDecoder(List<ImageHeaderParser> headerParsers, ByteBufferGifDecoder bufferDecoder, ArrayPool pool)
    {
        parsers = headerParsers;
        decoder = bufferDecoder;
        arrayPool = pool;
    }

    @Override
    public final Resource<GifDrawable> decode(InputStream source, int width, int height, Options options)
    {
        // Reads in 16 KiB chunks until read returns -1. For example, a 40,000-byte stream may
        // arrive as 16384, 16384 and 7232 bytes and is then copied out as one array.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
        byte data[];
        try
        {
            byte chunk[] = new byte[16384];
            int count;
            do
            {
                count = source.read(chunk);
                if (count == -1)
                {
                    break;
                }
                buffer.write(chunk, 0, count);
            } while (true);
            buffer.flush();
            data = buffer.toByteArray();
        }
        catch (IOException e)
        {
            // A read failure is logged only when WARN logging is enabled for this tag, and decode
            // then returns null instead of throwing.
            if (Log.isLoggable("StreamGifDecoder", Log.WARN))
            {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            data = null;
        }
        if (data != null)
        {
            return decoder.decode(ByteBuffer.wrap(data), width, height, options);
        }
        return null;
    }

    @Override
    public final boolean handles(InputStream source, Options options) throws IOException
    {
        // The option check comes first, so with animation disabled the stream is not sniffed at
        // all.
        return !options.get(GifOptions.DISABLE_ANIMATION).booleanValue() && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    public final ArrayPool arrayPool;
    public final ByteBufferGifDecoder decoder;
    public final List<ImageHeaderParser> parsers;
}
