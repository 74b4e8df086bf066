package app.feature;

/**
 * Build-flavour flags. This is the free app: not paid, ads shown.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean paid() {
        return false;
    }

    public static boolean adShow() {
        return true;
    }
}
