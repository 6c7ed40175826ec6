package imaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Xml;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import filemanager.FileUtils;

/**
 * Serves app icons to Picasso for the urls AppItemView loads and IconLabelItem builds as icon keys
 * ("appicon://ComponentInfo{pkg/cls}?IconPack=..&UserHandle=..&iconSize=.."): the icon pack's
 * drawable for the component when the pack maps it in its appfilter.xml, else the app's own icon.
 * IconLabelItem takes its icons from getIcon too.
 */
public class AppIconRequestHandler extends RequestHandler {
    /**
     * Per icon pack: component string to drawable name, read once from the pack's appfilter.xml.
     */
    private static final Map<String, Map<String, String>> appFilters = new HashMap<>();
    public final Context context;

    public AppIconRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Only appicon: urls are served here; other schemes go to Picasso's other handlers.
        return "appicon".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        String url = uri.toString();
        // The text between the first '{' and the first '}' is the flattened pkg/cls form that
        // unflattenFromString reads.
        ComponentName component = ComponentName.unflattenFromString(url.substring(url.indexOf('{') + 1, url.indexOf('}')));
        Drawable own = null;
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // The profile is matched by UserHandle.hashCode(), the number the url carries. With no
        // match, own stays null and only the pack can supply an icon.
        for (UserHandle user : ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserProfiles()) {
            if (String.valueOf(user.hashCode()).equals(uri.getQueryParameter("UserHandle"))) {
                LauncherActivityInfo info = launcherApps.resolveActivity(new Intent().setComponent(component), user);
                // Density 0 means the default density; the badge marks icons of other profiles.
                if (info != null) own = info.getBadgedIcon(0);
            }
        }
        Drawable icon = getIcon(context, component, uri.getQueryParameter("IconPack"), own);
        // Thrown so Picasso reports a failed load instead of getting no bitmap.
        if (icon == null) throw new IOException("No icon for " + url);
        // iconSize is required: a missing or non-numeric value throws NumberFormatException. The
        // bitmap is square, iconSize on each side.
        int size = Integer.parseInt(uri.getQueryParameter("iconSize"));
        return new Result(FileUtils.scaleDrawableToBitmap(icon, size, size), Picasso.LoadedFrom.DISK);
    }

    /**
     * The drawable that iconPack (a package name; empty for none) gives component, or fallback
     * when there is no pack or it has no icon for the component.
     */
    public static Drawable getIcon(Context context, ComponentName component, String iconPack, Drawable fallback) {
        if (iconPack == null || iconPack.isEmpty()) return fallback;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconPack);
            // Keys are ComponentName.toString() text such as ComponentInfo{pkg/cls}, compared
            // exactly with the pack's component attributes.
            String name = getAppFilter(res, iconPack).get(component.toString());
            // getIdentifier also gives 0 for a name with no drawable, so both cases end in the
            // fallback.
            int id = name == null ? 0 : res.getIdentifier(name, "drawable", iconPack);
            if (id != 0) return res.getDrawable(id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * The pack's appfilter.xml (res/xml or assets) items as component to drawable name.
     */
    private static synchronized Map<String, String> getAppFilter(Resources res, String iconPack) throws Exception {
        // synchronized because Picasso loads on several threads and the cache is a plain HashMap.
        Map<String, String> filter = appFilters.get(iconPack);
        if (filter != null) return filter;
        XmlPullParser parser;
        int xmlId = res.getIdentifier("appfilter", "xml", iconPack);
        // res/xml/appfilter.xml wins over assets/appfilter.xml. With neither, open throws and
        // getIcon falls back.
        if (xmlId != 0) {
            parser = res.getXml(xmlId);
        } else {
            parser = Xml.newPullParser();
            parser.setInput(res.getAssets().open("appfilter.xml"), null);
        }
        filter = new HashMap<>();
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                // A later item for the same component replaces an earlier one. A missing attribute
                // stores null.
                filter.put(parser.getAttributeValue(null, "component"), parser.getAttributeValue(null, "drawable"));
            }
        }
        // Cached only after a full parse, so a failed pack is tried again next time. A cached pack
        // is never reread.
        appFilters.put(iconPack, filter);
        return filter;
    }
}
