/*
 * Callback through which a view reports that it has been selected.
 */
package quaverel.logomaker;

import android.view.View;

public interface CallBackTouchEvent {
    void viewSelected(View v);
}
