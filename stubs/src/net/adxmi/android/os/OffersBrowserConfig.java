// Stand-in for the adxmi offer wall's browser look (no offer wall here): keeps nothing.
package net.adxmi.android.os;

public final class OffersBrowserConfig {
    private OffersBrowserConfig() {
    }

    public static void setBrowserTitleText(String text) {
    }

    public static void setBrowserTitleBackgroundColor(int color) {
    }
}
