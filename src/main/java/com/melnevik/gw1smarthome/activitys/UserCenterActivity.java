/*
 * Shows the signed-in account's profile as five labelled rows, refreshes them from the network on
 * pull-down, opens a separate screen to edit a row, and logs out. onCreate binds the views and the
 * refresh header first, then fills the rows with empty values and starts a refresh. The refresh
 * listener calls getUserInfo on a background executor and arms a five-second timer that ends the
 * spinner if no reply comes first. Network replies and returned edits both write into the shared
 * userInfos list and push it through initOrUpdateUserInfoAdapter. Row positions and the
 * USER_INFO_TYPE codes are kept in step by getTypeWithPosition and getPositionWithType.
 */
package com.melnevik.gw1smarthome.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.SettingAdapter;
import com.melnevik.gw1smarthome.data.UserInfo;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.DrawableAndText;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.utils.TsvUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener,
        SettingAdapter.OnRecyclerViewItemClickListener {

    Context mContext;
    UserCenterActivity mThis;
    String TAG;

    ImageView imgBack;
    TextView  textAccountLogout;
    SettingAdapter userInfoAdapter;
    RecyclerView userInfosRecyclerView;
    /**
     * Row labels in the fixed order Name, Community, Telephone, Email, Address; userInfos holds
     * the values at the same indices, so both lists must keep five entries in this order.
     */
    List<DrawableAndText> userInfoDescriptions = new ArrayList<>();
    List<String> userInfos = new ArrayList<>();

    TwinklingRefreshLayout userInfoRefreshLayout;
    /**
     * Fallback timer from the latest pull; a network reply cancels it and ends the spinner itself.
     */
    ScheduledFuture pullRefreshScheduledFuture;

    /**
     * The edit screen is started with this request code and must return the result code below for
     * onActivityResult to apply the change.
     */
    public static final int REQUEST_CODE_MODIFY_USERINFO = 108;
    public static final int RESULT_CODE_MODIFY_USERINFO = 109;
    /**
     * Field codes sent to ModifyUserInfoActivity as the "type" extra; they are not row indices, so
     * getPositionWithType maps them back.
     */
    public static final int USER_INFO_TYPE_NAME = 1;
    public static final int USER_INFO_TYPE_PHONE = 2;
    public static final int USER_INFO_TYPE_ADDRESS = 3;
    public static final int USER_INFO_TYPE_MAIL = 4;
    public static final int USER_INFO_TYPE_ORGANIZE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        mThis = this;
        mContext = this;

        // Views and the refresh layout must exist before initDataAndUI, which attaches the adapter
        // to the list and calls startRefresh on the layout.
        findAllViewAndSetListener();

        initDataAndUI();
    }

    private void findAllViewAndSetListener() {

        imgBack = (ImageView) findViewById(R.id.imgBack);
        textAccountLogout = (TextView) findViewById(R.id.textAccountLogout);
        userInfosRecyclerView = (RecyclerView) findViewById(R.id.userInfosRecyclerView);

        imgBack.setOnClickListener(this);
        textAccountLogout.setOnClickListener(this);

        initUserInfoRefreshLayout();
    }

    private void initUserInfoRefreshLayout() {

        userInfoRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.userInfoRefreshLayout);
        // Only pull-down refresh is used; load-more at the bottom is turned off.
        userInfoRefreshLayout.setEnableLoadmore(false);

        SinaRefreshView sinaRefreshView = new SinaRefreshView(mContext);
        sinaRefreshView.setPullDownStr(getString(R.string.PullDownToRefresh));
        sinaRefreshView.setReleaseRefreshStr(getString(R.string.ReleaseToRefresh));
        sinaRefreshView.setRefreshingStr(getString(R.string.loading));
        sinaRefreshView.setArrowResource(R.drawable.pull_arrow);
        sinaRefreshView.setTextColor(getResources().getColor(R.color.pullRefreshTextColor));

        userInfoRefreshLayout.setHeaderView(sinaRefreshView);

        // Each pull runs onRefresh, which starts a fetch and arms a new fallback timer, so the
        // future field always points to the newest timer.
        userInfoRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // May return at once without a request when no account id is known, leaving only
                // the timer below to end the spinner.
                pullRefreshOperation();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mThis.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefreshing();
                            }
                        });
                    }
                };
                // After 5000 ms the spinner is finished on the UI thread whatever the request did;
                // getUserInfo cancels this future when a reply arrives first.
                pullRefreshScheduledFuture = TsvAppContext.instance().timeDelayExecutorService.schedule(runnable, 5000,
                        TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Skips the fetch when the gateway manager has a null or empty account id.
     */
    private void pullRefreshOperation() {
        final String gatewayAccountId = AccountToGatewayManager.getInstance().getAccountId();
        if (gatewayAccountId == null || "".equals(gatewayAccountId)) {
            return;
        }

        getUserInfo(gatewayAccountId);
    }

    /**
     * Runs the request on the global executor and handles the reply through two UI-thread posts:
     * the first cancels the fallback timer and stops the spinner, the second rewrites the five
     * rows and redraws the list. A non-zero result or null info still ends the spinner but leaves
     * the rows as they were.
     */
    private void getUserInfo(final String accountId) {

        Runnable getUserInfoTask = new Runnable() {

            @Override
            public void run() {
                NetClient.getInstance().getUserInfo(accountId, new NetClient.IOnGetUserInfoListener() {

                    @Override
                    public void onGetUserInfo(int result, UserInfo info) {
                        TsvLogger.d("getUserInfo结果", "：" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the reply arrives before onRefresh has stored the timer, the
                                // future is still null, so this block is skipped and the timer
                                // ends the spinner after 5 s instead.
                                if (pullRefreshScheduledFuture != null && userInfoRefreshLayout != null) {
                                    pullRefreshScheduledFuture.cancel(true);
                                    userInfoRefreshLayout.finishRefreshing();
                                }
                            }
                        });
                        if (result == 0 && info != null) {
                            // The rows' list changes on the UI thread, which binds from it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Values go in label order: name, org, phone, mail, addr,
                                    // matching Name, Community, Telephone, Email, Address.
                                    userInfos.clear();
                                    userInfos.add(info.name);
                                    userInfos.add(info.org);
                                    userInfos.add(info.phone);
                                    userInfos.add(info.mail);
                                    userInfos.add(info.addr);
                                    initOrUpdateUserInfoAdapter(userInfos);
                                }
                            });
                        }
                    }
                });
            }
        };

        TsvAppContext.instance().globalExecutorService.execute(getUserInfoTask);
    }

    /**
     * Fills five labels and five empty values first so every row shows before any reply, then
     * attaches the adapter to a vertical list with 1-unit dividers.
     */
    private void initDataAndUI() {

        userInfoDescriptions.clear();
        userInfoDescriptions.add(new DrawableAndText(null, getString(R.string.Name)));
        userInfoDescriptions.add(new DrawableAndText(null, getString(R.string.Community)));
        userInfoDescriptions.add(new DrawableAndText(null, getString(R.string.TelephoneNumber)));
        userInfoDescriptions.add(new DrawableAndText(null, getString(R.string.Email)));
        userInfoDescriptions.add(new DrawableAndText(null, getString(R.string.Address)));

        userInfos.clear();
        userInfos.add("");
        userInfos.add("");
        userInfos.add("");
        userInfos.add("");
        userInfos.add("");

        initOrUpdateUserInfoAdapter(userInfos);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 设置管理器
        userInfosRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置适配器
        userInfosRecyclerView.setAdapter(userInfoAdapter);
        // 设置item之间的间隔
        userInfosRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext).setSpace(1)
                .setSpaceColor(mContext.getResources().getColor(R.color.userInfoBreakLine)));

        // Drives the same onRefresh path as a manual pull, so the profile is fetched as soon as
        // the screen opens.
        userInfoRefreshLayout.startRefresh();
    }

    /**
     * The first call builds the adapter with 44 dp rows converted to pixels and registers this
     * activity for row clicks; later calls pass the list again and redraw every row.
     */
    private void initOrUpdateUserInfoAdapter(List<String> userInfos) {
        if (userInfoAdapter == null) {
            int itemHeight = TsvUtils.getPxFromDp(44);
            userInfoAdapter = new SettingAdapter(mContext, -1, itemHeight, userInfoDescriptions, userInfos);
            userInfoAdapter.setOnItemClickListener(this);
        } else {
            userInfoAdapter.setmInfos(userInfos);
            userInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgBack:
                finish();
                break;
            case R.id.textAccountLogout:
                // Closes the gateway link only when the gateway manager reports CONNECTED.
                Runnable disconnectRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (AccountToGatewayManager.getInstance().connectedStatus == AccountToGatewayManager.CONNECTED) {
                            // 与网关断开连接
                            NetClient.getInstance().disconnectFromGateway();
                        }
                    }
                };

                // Checks the short class name of the top activity, so LoginActivity is not started
                // when it is already on top. When NetClient is connected it logs out; login opens
                // after either result, but only a zero result code sets mStatus to
                // STATUS_DISCONNECT. When it is not connected it marks the client disconnected and
                // goes straight to login.
                final Runnable logoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager manager = (ActivityManager) mThis.getSystemService(Context.ACTIVITY_SERVICE);
                        final String curActivityName = manager.getRunningTasks(1).get(0).topActivity.getShortClassName();
                        if (NetClient.getInstance().mStatus == NetClient.STATUS_CONNECTED) {
                            NetClient.getInstance().logout(new NetClient.IOnLogoutListener() {
                                @Override
                                public void onLogoutResult(int resultCode) {
                                    if (resultCode == 0) {
                                        TsvLogger.d(TAG, "登出成功");
                                        NetClient.getInstance().mStatus = NetClient.STATUS_DISCONNECT;
                                        if (!".activitys.LoginActivity".equals(curActivityName)) {
                                            mThis.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(mThis, LoginActivity.class);
                                                    mThis.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        if (!".activitys.LoginActivity".equals(curActivityName)) {
                                            mThis.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(mThis, LoginActivity.class);
                                                    mThis.startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        } else {
                            NetClient.getInstance().mStatus = NetClient.STATUS_DISCONNECT;
                            if (!".activitys.LoginActivity".equals(curActivityName)) {
                                mThis.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(mThis, LoginActivity.class);
                                        mThis.startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                };

                // Both tasks run off the UI thread; the 100 ms delay gives the disconnect a head
                // start but does not wait for it to finish.
                TsvAppContext.instance().globalExecutorService.execute(disconnectRunnable);
                TsvAppContext.instance().timeDelayExecutorService.schedule(logoutRunnable, 100, TimeUnit.MILLISECONDS);

                break;
            default:
                break;
        }
    }

    /**
     * Opens the editor for one row with its field code and current value; for example position 1
     * sends USER_INFO_TYPE_ORGANIZE (5) and the community text. Only clicks on direct children of
     * the user info list are handled, and positions outside the list are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getParent() == userInfosRecyclerView) {
            if (position >= 0 && position < userInfos.size()) {
                Intent intent = new Intent(mThis, ModifyUserInfoActivity.class);
                intent.putExtra("type", getTypeWithPosition(position));
                intent.putExtra("content", userInfos.get(position));
                startActivityForResult(intent, REQUEST_CODE_MODIFY_USERINFO);
            }
        }
    }

    /**
     * Acts only on the matching request and result codes; the returned type is mapped back to its
     * row, e.g. type 4 (MAIL) to position 3, and the row and list change only when the new text
     * differs from what is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MODIFY_USERINFO && resultCode == RESULT_CODE_MODIFY_USERINFO) {
            int type = data.getIntExtra("type", 0);
            String modifiedInfo = data.getStringExtra("content");
            int position = getPositionWithType(type);
            if (!modifiedInfo.equals(userInfos.get(position))) {
                userInfos.set(position, modifiedInfo);
                initOrUpdateUserInfoAdapter(userInfos);
            }
        }
    }

    /**
     * Inverse of getTypeWithPosition for the five codes; any other code gives -1.
     */
    private int getPositionWithType(int type) {
        switch (type) {
            case USER_INFO_TYPE_NAME:
                return 0;
            case USER_INFO_TYPE_PHONE:
                return 2;
            case USER_INFO_TYPE_ADDRESS:
                return 4;
            case USER_INFO_TYPE_MAIL:
                return 3;
            case USER_INFO_TYPE_ORGANIZE:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Row order is name, organisation, phone, mail, address, as in initDataAndUI; any other
     * position falls back to the name code.
     */
    private int getTypeWithPosition(int position) {
        switch (position) {
            case 0:
                return USER_INFO_TYPE_NAME;
            case 1:
                return USER_INFO_TYPE_ORGANIZE;
            case 2:
                return USER_INFO_TYPE_PHONE;
            case 3:
                return USER_INFO_TYPE_MAIL;
            case 4:
                return USER_INFO_TYPE_ADDRESS;
            default:
                return USER_INFO_TYPE_NAME;
        }
    }

}
