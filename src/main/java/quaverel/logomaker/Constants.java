package quaverel.logomaker;

/**
 * What the strips and the logo pager list: font assets and drawable resource ids.
 */
public class Constants {
    public static final String[] FONTS = {"fonts/DejaVuSansMono-Oblique.ttf", "fonts/DejaVuSans-ExtraLight.ttf", "fonts/DejaVuSerifCondensed-Bold.ttf"};

    // One row a logo page, in the order of the page buttons.
    public static final int[][] ALL_LOGOS = {
            {R.drawable.logo_1, R.drawable.logo_2, R.drawable.logo_3},
            {R.drawable.logo_4, R.drawable.logo_5, R.drawable.logo_6}};

    public static final int[] BACKGROUNDS = {R.drawable.bck_trans, R.drawable.background_1, R.drawable.background_2};

    public static final int[] TATOS = {R.drawable.tato_1, R.drawable.tato_2};

    public static final int[] D3_ICONS = {R.drawable.d3_icon_1, R.drawable.d3_icon_2};
}
