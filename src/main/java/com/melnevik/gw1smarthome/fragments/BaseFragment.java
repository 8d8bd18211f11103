package com.melnevik.gw1smarthome.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melnevik.gw1smarthome.eventbus.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the tab fragments: it registers the fragment with EventBus once, keeps it registered
 * while hidden or paused, and unregisters it when destroyed. Subclasses override the two event
 * methods; the subscriptions are declared here.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostingThreadEvent(EventBusMessage message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(EventBusMessage message) {
    }
}
