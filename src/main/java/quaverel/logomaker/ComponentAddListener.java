/*
 * Callback that hands a newly created view to the code that places it.
 */
package quaverel.logomaker;

import android.view.View;

public interface ComponentAddListener {
    void onComponentAdded(View v);
}
