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

/**
 * Reads the whole input stream into memory and passes it to the ByteBuffer decoder.
 */
public final class StreamGifDecoder
    implements ResourceDecoder<InputStream, GifDrawable>
{

    public StreamGifDecoder(List<ImageHeaderParser> arraylist, ByteBufferGifDecoder bytebuffergifdecoder, ArrayPool arraypool)
    {
        parsers = arraylist;
        decoder = bytebuffergifdecoder;
        arrayPool = arraypool;
    }

    @Override
    public final Resource<GifDrawable> decode(InputStream inputstream, int i, int j, Options loadoptions)
    {
        // 16384 bytes is both the starting capacity and the read chunk. Larger streams grow the
        // buffer, so memory use follows the stream size.
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(16384);
        byte abyte0[];
        try
        {
            byte abyte1[] = new byte[16384];
            int k;
            do
            {
                k = inputstream.read(abyte1);
                if (k == -1)
                {
                    break;
                }
                bytearrayoutputstream.write(abyte1, 0, k);
            } while (true);
            bytearrayoutputstream.flush();
            abyte0 = bytearrayoutputstream.toByteArray();
        }
        catch (IOException ioexception)
        {
            if (Log.isLoggable("StreamGifDecoder", 5))
            {
                Log.w("StreamGifDecoder", "Error reading data from stream", ioexception);
            }
            // A read failure is logged and gives a null result rather than an exception.
            abyte0 = null;
        }
        if (abyte0 != null)
        {
            return decoder.decode(ByteBuffer.wrap(abyte0), i, j, loadoptions);
        }
        // A null result means no resource for this source.
        return null;
    }

    @Override
    public final boolean handles(InputStream inputstream, Options loadoptions) throws IOException
    {
        // The option is checked first, so when animation is disabled the stream header is never
        // read.
        return !loadoptions.get(GifOptions.DISABLE_ANIMATION).booleanValue() && ImageHeaderParserUtils.getType(parsers, inputstream, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    public final ArrayPool arrayPool;
    public final ByteBufferGifDecoder decoder;
    public final List<ImageHeaderParser> parsers;
}
