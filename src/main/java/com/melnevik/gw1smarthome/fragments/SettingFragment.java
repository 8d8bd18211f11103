/*
 * Builds the settings tab: an account header and a list that now holds a single music entry.
 * Tapping the header opens UserCenterActivity, and tapping the music row opens MusicActivity. The
 * account name and role are rewritten on every resume and each time the tab is shown again.
 */
package com.melnevik.gw1smarthome.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.activitys.MusicActivity;
import com.melnevik.gw1smarthome.activitys.UserCenterActivity;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.SettingListAdapter;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.tools.DrawableAndText;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment  implements SettingListAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    String TAG = "SettingFragment";
    View mView;
    Realm realm;
    Context context;
    RecyclerView settingsRecyclerView;
    List<DrawableAndText> settingData = new ArrayList<>();
    /**
     * Positions matched in onItemClick. settingData holds one entry, so position 0, MusicTag, is
     * the row that opens an activity, and the other tags lead to empty cases.
     */
    static final int MusicTag = 0;
    static final int RegionTag = 2;
    static final int CheckForUpdatesTag = 3;
    static final int MessageSettingTag = 4;
    static final int AboutUsTag = 5;
    RelativeLayout rlAccount;
    TextView textAccountName;
    TextView textAccountRole;
    public void setRealm(Realm realm) {
        this.realm = realm;
    }
    public SettingFragment() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_setting, container, false);
        // The views must be found before the list is built, and the data before the adapter is
        // created, because initDataAndUI hands settingData to the adapter.
        context = getActivity();
        findAllViewById();
        initSettingData();
        initDataAndUI();
        return mView;
    }
    void findAllViewById() {
        settingsRecyclerView = mView.findViewById(R.id.settingsRecyclerView);
        rlAccount = mView.findViewById(R.id.rlAccount);
        textAccountName = mView.findViewById(R.id.textAccountName);
        textAccountRole = mView.findViewById(R.id.textAccountRole);
        rlAccount.setOnClickListener(this);
    }
    private void initSettingData() {
        // Clearing first keeps the entry from being added twice when the view is created again for
        // the same fragment instance.
        settingData.clear();
        settingData.add(new DrawableAndText(context.getResources().getDrawable(R.drawable.ic_music), getString(R.string.music)));
    }
    void initDataAndUI() {
        // Each row takes the full width and wraps its content in height.
        SettingListAdapter settingListAdapter = new SettingListAdapter(context, AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, settingData);
        settingListAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsRecyclerView.setLayoutManager(layoutManager);

        settingsRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()).setSpace(2).setSpaceColor(getContext().getColor(R.color.colorWhitee1e1e1)));

        settingsRecyclerView.setAdapter(settingListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header every time the fragment resumes, not only when it is first created.
        showAccount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showAccount();
        }
    }

    // The tab is kept across log outs and gateway switches, so the account and role are set each
    // time it comes into view.
    void showAccount() {
        textAccountName.setText(AccountToGatewayManager.getInstance().getAccountId());
        textAccountRole.setText(AccountToGatewayManager.getInstance().getRole());
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter position is matched against the tag constants, so the order of entries in
        // settingData decides which action a row runs.
        switch (position) {
            case MusicTag:
                startActivity(new Intent(getActivity(), MusicActivity.class));
                break;
            case RegionTag:
                break;
            case CheckForUpdatesTag:
                break;
            case MessageSettingTag:
                break;
            case AboutUsTag:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the account header is registered for clicks in this fragment.
        if (id == R.id.rlAccount) {
            startActivity(new Intent(getActivity(), UserCenterActivity.class));
        }
    }
}
