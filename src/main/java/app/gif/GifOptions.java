package app.gif;

public final class GifOptions
{

    public GifOptions()
    {
    }

    public static final a3.g_2<a3.b_2> DECODE_FORMAT = a3.g_2.a(a3.b_2.s, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
    /**
     * Defaults to false, so animation stays enabled unless a load turns it off.
     */
    public static final a3.g_2<Boolean> DISABLE_ANIMATION = a3.g_2.a(Boolean.valueOf(false), "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");

}
