package filemanager;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view clear of the system bars (of the status bar too when onTop) and paints it in color.
 */
public final class SystemBarInsetsListener implements OnApplyWindowInsetsListener {
    public final int color;
    public final boolean onTop;

    public SystemBarInsetsListener(int color, boolean onTop) {
        this.color = color;
        this.onTop = onTop;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Top padding stays 0 unless onTop, so the view can sit under the status bar. The insets
        // are returned unconsumed so children still see them.
        view.setPadding(bars.left, onTop ? bars.top : 0, bars.right, bars.bottom);
        view.setBackgroundColor(color);
        return insets;
    }
}
