/*
 * Lists a scene's actions in a dialog and updates their values live while it is shown. The
 * constructor registers this object on the default EventBus. onValueChanged passes each
 * VALUE_CHANGED message's id and value to the adapter. The dismiss listener unregisters the
 * object, and registration happens only in the constructor, so updates resume only in a newly
 * built dialog. An outside touch does not close it; the confirm button does.
 */
package com.melnevik.gw1smarthome.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.DeviceActionResultAdapter;
import com.melnevik.gw1smarthome.data.SceneAction;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneControlDialog implements View.OnClickListener {

    MyDialog dialog = null;
    Context mContext = null;
    TextView tvConfirm = null;
    RecyclerView rvSceneItem;
    DeviceActionResultAdapter adapter;
    TextView tvTitle = null;

    public SceneControlDialog(Context context, List<SceneAction> sceneActionList) {
        mContext = context;

        View v = View.inflate(context, R.layout.dialog_scene_control, null);
        dialog = new MyDialog(context);
        dialog.setView(v);
        // Outside touches are ignored, so the results stay up until the user confirms.
        dialog.setCanceledOnTouchOutside(false);


        tvConfirm = v.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);

        tvTitle = v.findViewById(R.id.tvTitle);
        rvSceneItem = v.findViewById(R.id.rvSceneItem);

        rvSceneItem.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvSceneItem.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));


        adapter = new DeviceActionResultAdapter();
        adapter.setData(sceneActionList);
        rvSceneItem.setAdapter(adapter);


        // The check keeps a second register call from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A closed dialog stops listening, so it no longer ticks its actions.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                EventBus.getDefault().unregister(SceneControlDialog.this);
            }
        });
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void show() {
        // Skips a second show while the dialog is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // Dismissing runs the dismiss listener, which stops the value updates.
                dialog.dismiss();
                break;
        }
    }


    /**
     * POSTING delivers on the poster's thread, so the adapter is updated on whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValueChanged(EventBusMessage event) {

        if (event.getMessage().equals("VALUE_CHANGED")) {
            // Messages that arrive while the dialog is hidden are dropped, not queued.
            if (dialog != null && dialog.isShowing()) {
                // str1 carries the value id and str2 the new value.
                String valueId = event.getStr1();
                String value = event.getStr2();
                adapter.valueChange(valueId, value);
            }
        }
    }
}
