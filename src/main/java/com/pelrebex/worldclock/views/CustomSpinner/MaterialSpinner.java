/*
 * Shows the chosen string as its own text and lists all strings in a modal ListPopupWindow
 * anchored under it. A click clears itemChosen and shows the list. A row click sets itemChosen,
 * shows that row, dismisses the list and calls the item listener. The dismiss listener then calls
 * the nothing listener only while itemChosen is still false. setItems must run before
 * setSelectedIndex, which indexes items directly.
 */
package com.pelrebex.worldclock.views.CustomSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * A text view showing the selected item. A tap opens a drop-down list of the items; choosing one
 * selects it and calls the item listener, closing the list without a choice calls the nothing
 * listener.
 */
public class MaterialSpinner extends AppCompatTextView {
    /**
     * Starts empty, so setSelectedIndex before setItems throws ArrayIndexOutOfBoundsException.
     */
    public String[] items = new String[0];
    public int selectedIndex;
    public final ListPopupWindow popupWindow;
    public OnItemSelectedListener onItemSelectedListener;
    public OnNothingSelectedListener onNothingSelectedListener;
    /**
     * Set by a choice so that closing the list after it does not count as no selection.
     */
    public boolean itemChosen;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Set before dismiss, because dismissing runs the dismiss listener, which reads this
            // flag.
            itemChosen = true;
            setSelectedIndex(position);
            popupWindow.dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, position);
            }
        });
        popupWindow.setOnDismissListener(() -> {
            if (!itemChosen && onNothingSelectedListener != null) {
                onNothingSelectedListener.onNothingSelected();
            }
        });
        setOnClickListener(view -> {
            // Cleared on each opening so that a choice from an earlier opening cannot hide a later
            // dismissal made without one.
            itemChosen = false;
            popupWindow.show();
        });
    }

    public void setItems(String... items) {
        this.items = items;
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The index is not checked; a value outside items throws ArrayIndexOutOfBoundsException.
        setText(items[index]);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnNothingSelectedListener(OnNothingSelectedListener listener) {
        onNothingSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position);
    }

    public interface OnNothingSelectedListener {
        void onNothingSelected();
    }
}
