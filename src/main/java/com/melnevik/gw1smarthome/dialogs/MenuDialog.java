/*
 * Shows a list of icon-and-text entries in a dialog and reports the tapped position to one
 * OnClickListener. The adapter calls back into onClick, which forwards the position and then
 * closes the dialog unless setItemClickDismiss(false) was called. setMenu replaces the entries and
 * redraws the whole list.
 */
package com.melnevik.gw1smarthome.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.MenuSelectAdapter;
import com.melnevik.gw1smarthome.tools.DrawableAndText;

import java.util.List;

public class MenuDialog implements MenuSelectAdapter.OnClickListener {
    MyDialog dialog = null;
    Context mContext = null;
    RecyclerView rvMenu;
    List<DrawableAndText> mMenuList;
    MenuSelectAdapter adapter;
    /**
     * True by default, so a tap closes the menu after the listener has run.
     */
    boolean bItemClickDismiss = true;

    public MenuDialog(Context context, List<DrawableAndText> menuList) {
        mMenuList = menuList;

        mContext = context;

        View v = View.inflate(context, R.layout.select_menu, null);
        dialog = new MyDialog(context);
        dialog.setView(v);
        dialog.setCanceledOnTouchOutside(true);

        rvMenu = v.findViewById(R.id.rvMenu);
        adapter = new MenuSelectAdapter(mContext, this);
        adapter.setDrawableTextData(mMenuList);
        rvMenu.setLayoutManager(new LinearLayoutManager(mContext));
        rvMenu.setAdapter(adapter);
        // Draws one-pixel gray separators between rows, with a break margin of 10.
        rvMenu.addItemDecoration(new DividerGridItemDecoration(mContext).setSpace(1)
                .setSpaceColor(mContext.getResources().getColor(R.color.colorGray888888))
        .setBreakLineMargin(10));
    }

    public void setMenu(List<DrawableAndText> menuList) {
        this.mMenuList = menuList;

        adapter.setDrawableTextData(mMenuList);
        adapter.notifyDataSetChanged();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setItemClickDismiss(boolean dismiss) {
        bItemClickDismiss = dismiss;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setTitle(String title) {
        // Looks the title up in the dialog's content, which is in place once the constructor has
        // called setView.
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);

        tvTitle.setText(title);
    }


    public interface OnClickListener {
        void onClick(int position);
    }

    OnClickListener mListener;

    public void setOnclickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(int position) {
        // The listener runs before any dismiss, so the dialog is still showing while it handles
        // the tap.
        if (mListener != null) {
            mListener.onClick(position);
        }

        if (bItemClickDismiss) {
            dismiss();
        }
    }
}
