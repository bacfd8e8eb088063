/*
 * Binds the set_text button in a text panel. Each tap creates a new TextView from the current
 * contents of input_Text and hands it to the ComponentAddListener, which places it. Every tap adds
 * another view, including when the text is empty.
 */
package quaverel.logomaker;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class InputTextWindow implements View.OnClickListener {
    View parentLayout;
    ComponentAddListener addedComponentNotifier;

    InputTextWindow(View parentLayout, ComponentAddListener addedComponentNotifier) {
        this.parentLayout = parentLayout;
        this.addedComponentNotifier = addedComponentNotifier;
        initComponents();
    }

    private void initComponents() {
        parentLayout.findViewById(R.id.set_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view is built from the panel's context, so it is made fresh for each tap and never
        // reused.
        TextView tv = new TextView(parentLayout.getContext());
        String text = ((EditText) parentLayout.findViewById(R.id.input_Text)).getText().toString();

        tv.setText(text);
        addedComponentNotifier.onComponentAdded(tv);
    }


}
