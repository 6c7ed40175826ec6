package app.gif;

import a3.j_2;

import android.util.Log;

import app.thread.x_2;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reads the whole input stream into memory and passes it to the ByteBuffer decoder.
 */
public final class StreamGifDecoder
    implements j_2
{

    public StreamGifDecoder(ArrayList arraylist, ByteBufferGifDecoder bytebuffergifdecoder, d3.b_2 arraypool)
    {
        parsers = arraylist;
        decoder = bytebuffergifdecoder;
        arrayPool = arraypool;
    }

    @Override
    public final x_2 b(Object obj, int i, int j, a3.h_2 loadoptions)
    {
        InputStream inputstream = (InputStream)obj;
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
            return decoder.b(ByteBuffer.wrap(abyte0), i, j, loadoptions);
        }
        // A null result means no resource for this source.
        return null;
    }

    @Override
    public final boolean a(Object obj, a3.h_2 loadoptions) throws IOException
    {
        InputStream inputstream = (InputStream)obj;
        // The option is checked first, so when animation is disabled the stream header is never
        // read.
        return !loadoptions.c(GifOptions.DISABLE_ANIMATION).booleanValue() && ImageHeaderParserUtils.getType(parsers, inputstream, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    public final d3.b_2 arrayPool;
    public final ByteBufferGifDecoder decoder;
    public final ArrayList parsers;
}
