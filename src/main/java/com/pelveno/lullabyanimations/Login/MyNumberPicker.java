/*
 * Wraps a titled NumberPicker inflated from custom_number_picker and sets it up according to the
 * title passed in. The "Item Size" and "Item Count" wheels show the labels in itemSize or
 * itemCount and report an index into them. The "Duration (min)" wheel reports 1 to 30 directly.
 * Callers reach the wheel through mynumberpicker and map indexes back through the same arrays.
 */
package com.pelveno.lullabyanimations.Login;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.lullabyanimations.R;
import com.shawnlin.numberpicker.NumberPicker;

public class MyNumberPicker extends LinearLayout {
    NumberPicker mynumberpicker;
    String[] itemSize = {"Small", "Medium", "Large", "X-Large"};
    String[] itemCount = {"20", "40", "60", "80", "100"};
    TextView title;
    LinearLayout linearLayout;
    View rootView;
    String titleText = "";
    String sizeofitem = "Small";

    public MyNumberPicker(Context context, String title) {
        super(context);
        titleText = title;
        setOrientation(LinearLayout.VERTICAL);

        // Each of the three literal titles passed by LoginActivity runs exactly one init; any
        // other title inflates nothing and leaves mynumberpicker null.
        if (title == "Item Size")
            initSizePicker(context);

        if (title == "Duration (min)")
            initDurationPicker(context);
        if (title == "Item Count")
            initCountPicker(context);
    }

    public String getSizeofItem() {
        return sizeofitem;
    }

    private void initSizePicker(Context context) {

        // inflate attaches the layout to this view, which is why findViewById on this view then
        // finds the wheel.
        rootView = inflate(context, R.layout.custom_number_picker, this);

        title = rootView.findViewById(R.id.sizeText);
        title.setText(titleText);
        mynumberpicker = findViewById(R.id.mynp);
        mynumberpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mynumberpicker.setMinValue(0);
        // A value range of 0 to length-1 gives each value exactly one label; for example, value 1
        // shows "Medium".
        mynumberpicker.setMaxValue(itemSize.length - 1);
        mynumberpicker.setDisplayedValues(itemSize);
        mynumberpicker.setWrapSelectorWheel(true);
    }

    private void initDurationPicker(Context context) {
        rootView = inflate(context, R.layout.custom_number_picker, this);

        title = rootView.findViewById(R.id.sizeText);
        title.setText(titleText);
        mynumberpicker = findViewById(R.id.mynp);
        mynumberpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // No displayed values are set, so the number shown is the value that listeners receive.
        mynumberpicker.setMinValue(1);
        mynumberpicker.setMaxValue(30);
        mynumberpicker.setWrapSelectorWheel(true);
    }

    private void initCountPicker(Context context) {
        rootView = inflate(context, R.layout.custom_number_picker, this);

        title = rootView.findViewById(R.id.sizeText);
        title.setText(titleText);
        mynumberpicker = findViewById(R.id.mynp);
        mynumberpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mynumberpicker.setMinValue(0);
        mynumberpicker.setMaxValue(itemCount.length - 1);
        mynumberpicker.setDisplayedValues(itemCount);
        mynumberpicker.setWrapSelectorWheel(true);
    }
}
