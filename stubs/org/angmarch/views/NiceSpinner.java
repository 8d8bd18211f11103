/*
 * Stand-in for the unserved drop-down of org.angmarch.views: a text view that opens a list of the
 * items given to attachDataSource and reports the choice to its OnItemSelectedListener. The list
 * is kept in the private field "listView" and carries the spinner's id, as the app expects.
 */
package org.angmarch.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen item as its text. A click opens the list just below the view, at the view's
 * width, and only when there are items. A tap on an item sets the index and text, closes the
 * popup, then calls the listener. attachDataSource resets the selection to 0 and shows the first
 * item, or empty text when the list is empty.
 */
public class NiceSpinner extends AppCompatTextView {
    private final ListView listView;
    private final PopupWindow popupWindow;
    private final List<Object> items = new ArrayList<>();
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setId(getId());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) {
                    popupWindow.setWidth(getWidth());
                    popupWindow.showAsDropDown(NiceSpinner.this);
                }
            }
        });
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        if (listView != null) {
            listView.setId(id);
        }
    }

    public <T> void attachDataSource(List<T> data) {
        items.clear();
        items.addAll(data);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) {
            throw new IllegalArgumentException("Position must be lower than the item count: " + position);
        }
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
