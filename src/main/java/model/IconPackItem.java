package model;

/**
 * One theme or icon pack of the store: banner, icon, name and the package that provides it.
 */
public final class IconPackItem {
    /**
     * previewRes and iconRes are resource ids; packageName is the pack's own package.
     */
    public int previewRes;
    public int iconRes;
    public String label;
    public String packageName;

    public IconPackItem(int previewRes, int iconRes, String label, String packageName) {
        this.previewRes = previewRes;
        this.iconRes = iconRes;
        this.label = label;
        this.packageName = packageName;
    }
}
