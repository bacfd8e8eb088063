/*
 * Shows and hides the app's panels through Slider. Static state is shared by every instance: one
 * flag for the bottom menu and one reference to the side panel that is open. Because of this,
 * separate MenuButtons objects still keep at most one side panel open at a time.
 */
package quaverel.logomaker;

import android.view.View;

class MenuButtons implements View.OnClickListener {
    private View layout;
    /**
     * Shared toggle state for the bottom menu; it starts hidden.
     */
    private static boolean isMenuShowing = false;
    private boolean isLayoutOpen = false;
    /**
     * The side panel currently open, or null; it is compared by identity.
     */
    private static View lastLayout = null;

    MenuButtons(View buttonLayout) {
        layout = buttonLayout;
    }

    static void adjustMenu(View v) {
        if (!isMenuShowing) {
            Slider.slideInFromBottom(v);
            isMenuShowing = true;
        } else {
            Slider.slideOutFromBottom(v);
            isMenuShowing = false;
        }
    }

    // Only one panel stays open: opening another closes the previous, tapping the open one closes it
    @Override
    public void onClick(View view) {

        if (layout != lastLayout && lastLayout != null) {
            Slider.slideInRight(lastLayout);
        } else if (layout == lastLayout) {
            Slider.slideInRight(layout);
            lastLayout = null;
            return;
        }
        Slider.slideOutFromRight(layout);
        lastLayout = layout;
    }

    /**
     * Lets other code close the open panel after placing an item.
     */
    public static View getOpenWindow() {
        return lastLayout;
    }
}
