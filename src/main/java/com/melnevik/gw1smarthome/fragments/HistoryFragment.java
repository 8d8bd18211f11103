/*
 * Shows two paged histories from the connected gateway, an event log and a user log, each in its
 * own RecyclerView inside a load-more layout, and radio buttons switch which one is visible. Each
 * page request runs through NetClient on a background executor and carries the log type, a
 * minute-precision start-time cursor and a page size of 30. The reply comes back later as a
 * HISTORY_LOG_DATA event on the main thread. onMainThreadEvent accepts a reply only if its type
 * and start time match the current cursor; it then appends the items, moves the cursor to the last
 * item's time, and marks the log finished when count differs from want.
 */
package com.melnevik.gw1smarthome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.activitys.BaseActivity;
import com.melnevik.gw1smarthome.adapters.HistoryAdapter;
import com.melnevik.gw1smarthome.data.History;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.widgets.NoMoreDataView;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both are set in onCreateView, and every view lookup goes through mView, so they must be
     * assigned before findAllViewAndSetListener runs.
     */
    Context mContext;
    View mView;
    RadioButton btnEventLog, btnUserLog;
    RecyclerView eventLogRecyclerView, userLogRecyclerView;

    TwinklingRefreshLayout userLogRefreshLayout, eventLogRefreshLayout;
    RelativeLayout rlEventClickLoadMore, rlUserClickLoadMore;
    TextView textEventClickLoadMore, textUserClickLoadMore;
    RelativeLayout eventLogRL, userLogRL;
    LinearLayoutManager eventLayoutManager, userLayoutManager;
    HistoryAdapter eventAdapter, userAdapter;

    /**
     * One future is shared by both layouts. Each load-more overwrites it, so an arriving reply
     * cancels only the most recently scheduled fallback.
     */
    ScheduledFuture loadMoreScheduledFuture;

    /**
     * Pages are appended here across requests and handed to the adapters; only initUIAndData
     * clears them.
     */
    List<History> eventLogList = new ArrayList<>();
    List<History> userLogList = new ArrayList<>();

    /**
     * Set once a reply's count differs from its want. After that, the load-more gesture closes at
     * once without sending a request. Only initUIAndData resets these flags.
     */
    Boolean isEventNoMoreData = false;
    Boolean isUserNoMoreData = false;

    /**
     * Static, so every instance of this fragment shares the cursors. Each holds a "yyyy-MM-dd
     * HH:mm" time that is sent as the start of the next page; empty means no page has been
     * requested yet.
     */
    static public String latestEventLogTime = "";
    static public String latestUserLogTime = "";

    /**
     * Page size sent with every request.
     */
    final int REQUEST_COUNT = 30;

    /**
     * Sent as the request type and matched against the reply's "type" field to choose which log
     * the reply fills.
     */
    public static final String GW_MODE = "GW";
    public static final String USER_MODE = "user";

    /**
     * Used only to pick the visible panel in initUIAndData; onClick switches panels without
     * changing it.
     */
    String curMode = GW_MODE;

    Realm realm;
    public void setRealm(Realm realm){
        this.realm = realm;
    }

    /**
     * An empty cursor means the first page, which starts from the current minute; that minute is
     * kept as the cursor, so the reply's start time is compared with the value that was sent.
     */
    public String getLatestEventLogTime() {
        if ("".equals(latestEventLogTime)) {
            Date date = new Date(System.currentTimeMillis());
            // Uses the same pattern and default time zone as the parse in onMainThreadEvent, so a
            // cursor sent and a cursor read back compare equal as strings.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return latestEventLogTime = formatter.format(date);
        } else {
            return latestEventLogTime;
        }
    }

    /**
     * Same rule as the event cursor, kept separately for the user log.
     */
    public String getLatestUserLogTime() {
        if ("".equals(latestUserLogTime)) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return latestUserLogTime = formatter.format(date);
        } else {
            return latestUserLogTime;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the view this method returns.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        mContext = getContext();
        mView = view;

        // Views must be found first, because initUIAndData and the refresh listeners use them.
        findAllViewAndSetListener();
        initUIAndData();

        return view;
    }

    private void findAllViewAndSetListener() {
        btnEventLog = (RadioButton) mView.findViewById(R.id.btnEventLog);
        btnUserLog = (RadioButton) mView.findViewById(R.id.btnUserLog);

        eventLogRecyclerView = (RecyclerView) mView.findViewById(R.id.eventLogRecyclerView);
        userLogRecyclerView = (RecyclerView) mView.findViewById(R.id.userLogRecyclerView);

        btnEventLog.setOnClickListener(this);
        btnUserLog.setOnClickListener(this);

        eventLogRL = (RelativeLayout) mView.findViewById(R.id.eventLogRL);
        userLogRL = (RelativeLayout) mView.findViewById(R.id.userLogRL);

        userLogRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.userLogRefreshLayout);
        eventLogRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.eventLogRefreshLayout);

        rlEventClickLoadMore = (RelativeLayout) mView.findViewById(R.id.rlEventClickLoadMore);
        rlUserClickLoadMore = (RelativeLayout) mView.findViewById(R.id.rlUserClickLoadMore);

        textEventClickLoadMore = (TextView) mView.findViewById(R.id.textEventClickLoadMore);
        textUserClickLoadMore = (TextView) mView.findViewById(R.id.textUserClickLoadMore);

        rlEventClickLoadMore.setOnClickListener(this);
        rlUserClickLoadMore.setOnClickListener(this);
    }

    private void initUIAndData() {

        initRefreshLayout();

        // The event log is the default selection, which matches curMode's initial GW_MODE.
        btnEventLog.setChecked(true);
        btnUserLog.setChecked(false);

        eventLayoutManager = new LinearLayoutManager(mContext);
        eventLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        eventLogRecyclerView.setLayoutManager(eventLayoutManager);

        userLayoutManager = new LinearLayoutManager(mContext);
        userLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        userLogRecyclerView.setLayoutManager(userLayoutManager);

        // If curMode were neither value, neither branch would run and both panels would keep their
        // layout visibility.
        if (curMode.equals(GW_MODE)) {
            eventLogRL.setVisibility(View.VISIBLE);
            userLogRL.setVisibility(View.GONE);

        } else if (curMode.equals(USER_MODE)) {
            userLogRL.setVisibility(View.VISIBLE);
            eventLogRL.setVisibility(View.GONE);
        }

        // Clearing must happen before the two requests below. Otherwise a re-created view would
        // continue from the cursor, the pages, the adapters and the end flags an earlier instance
        // left behind.
        latestEventLogTime = "";
        latestUserLogTime = "";
        eventLogList.clear();
        userLogList.clear();
        eventAdapter = null;
        userAdapter = null;
        isEventNoMoreData = false;
        isUserNoMoreData = false;

        // The first pages of both logs are requested together, each with an empty cursor so it
        // starts from the current minute. Node 0 and user "All" are the only arguments this
        // fragment ever sends.
        eventLoadMoreOperation(0);
        userLoadMoreOperation("All");

    }

    /**
     * Each layout gets load-more only, with pull-down refresh off, and starts with a LoadingView
     * footer that a NoMoreDataView replaces once its log ends.
     */
    private void initRefreshLayout(){
        LoadingView userFooterView = new LoadingView(mContext);
        userLogRefreshLayout.setBottomView(userFooterView);

        userLogRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // At the end of the log the footer is closed at once, so it does not spin waiting
                // for a request that is never sent.
                if(isUserNoMoreData){
                    refreshLayout.finishLoadmore();
                }else{

                    userLoadMoreOperation("All");

                    // Fallback for a missing reply: after 5000 ms the footer closes anyway, and a
                    // matching reply cancels this task sooner.
                    Runnable finishRefreshingTask = new Runnable() {
                        @Override
                        public void run() {
                            // Posted through the layout, which is there even after the fragment
                            // has left its activity.
                            refreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishLoadmore();
                                }
                            });
                        }
                    };

                    // The task runs on an executor thread, which is why it posts back through the
                    // view to touch the layout.
                    loadMoreScheduledFuture = TsvAppContext.instance().timeDelayExecutorService
                            .schedule(finishRefreshingTask, 5000, TimeUnit.MILLISECONDS);

                }

            }
        });

        LoadingView eventFooterView = new LoadingView(mContext);
        eventLogRefreshLayout.setBottomView(eventFooterView);
        eventLogRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Same end-of-log check and 5000 ms fallback as the user layout above.
                if(isEventNoMoreData){
                    refreshLayout.finishLoadmore();
                }else{

                    eventLoadMoreOperation(0);


                    Runnable finishRefreshingTask = new Runnable() {
                        @Override
                        public void run() {
                            // Posted through the layout, which is there even after the fragment
                            // has left its activity.
                            refreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishLoadmore();
                                }
                            });
                        }
                    };

                    loadMoreScheduledFuture = TsvAppContext.instance().timeDelayExecutorService
                            .schedule(finishRefreshingTask, 5000, TimeUnit.MILLISECONDS);

                }

            }
        });

        userLogRefreshLayout.setEnableLoadmore(true);
        userLogRefreshLayout.setEnableRefresh(false);

        eventLogRefreshLayout.setEnableLoadmore(true);
        eventLogRefreshLayout.setEnableRefresh(false);
    }

    /**
     * Sends one event-log page request only when a gateway GUID is set and the status is not
     * DISCONNECTED; otherwise it shows the Disconnect_Panel toast on the UI thread. The cursor is
     * read inside the runnable, so its value is taken when the executor runs the task, not when
     * the task is queued.
     */
    private void eventLoadMoreOperation(final int node){
        final String curGuid = AccountToGatewayManager.getInstance().getGUID();
        final int connectedStatus = AccountToGatewayManager.getInstance().connectedStatus;
        if(!"".equals(curGuid) && connectedStatus != AccountToGatewayManager.DISCONNECTED){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    NetClient.getInstance().getGatewayHistoryList(
                            curGuid, GW_MODE, AccountToGatewayManager.getInstance().getAccountId(),
                            node, getLatestEventLogTime(), REQUEST_COUNT
                    );
                }
            };
            TsvAppContext.instance().globalExecutorService.execute(runnable);
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showToast(R.string.Disconnect_Panel);
                }
            });
        }
    }

    /**
     * Same connection checks as eventLoadMoreOperation; asks for the user log of the given user id
     * with node 0.
     */
    private void userLoadMoreOperation(final String userId){
        final String curGuid = AccountToGatewayManager.getInstance().getGUID();
        final int connectedStatus = AccountToGatewayManager.getInstance().connectedStatus;
        if(!"".equals(curGuid) && connectedStatus != AccountToGatewayManager.DISCONNECTED){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    NetClient.getInstance().getGatewayHistoryList(
                            curGuid, USER_MODE, userId ,
                            0, getLatestUserLogTime(), REQUEST_COUNT
                    );
                }
            };
            TsvAppContext.instance().globalExecutorService.execute(runnable);
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showToast(R.string.Disconnect_Panel);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The radio buttons only swap panel visibility, while the two click-to-load rows each
        // request the next page of their own log.
        switch (v.getId()) {
            case R.id.btnEventLog:
                eventLogRL.setVisibility(View.VISIBLE);
                userLogRL.setVisibility(View.GONE);
                break;
            case R.id.btnUserLog:
                eventLogRL.setVisibility(View.GONE);
                userLogRL.setVisibility(View.VISIBLE);
                break;
            case R.id.rlEventClickLoadMore:
                eventLoadMoreOperation(0);
                break;
            case R.id.rlUserClickLoadMore:
                userLoadMoreOperation("All");
                break;
        }
    }

    @Override
    public void onMainThreadEvent(EventBusMessage event) {
        super.onMainThreadEvent(event);
        if(EventBusMessage.HISTORY_LOG_DATA.equals(event.getMessage())){
            JSONObject jsonObj = event.getJsonObject();
            if(jsonObj == null)
                return;

            // Any history reply cancels the pending fallback, whichever log that fallback was
            // scheduled for.
            if(loadMoreScheduledFuture != null)
                loadMoreScheduledFuture.cancel(true);


            // This local is the reply's type and hides the field of the same name.
            String curMode = jsonObj.optString("type", "");
            String startTime = jsonObj.optString("start time", "");
            int want = jsonObj.optInt("want", 0);
            int count = jsonObj.optInt("count", 0);
            JSONArray itemArray = jsonObj.optJSONArray("items");
            // A reply whose start time is not the current cursor is dropped, for example a late
            // reply to a page the cursor has already moved past.
            if(GW_MODE.equals(curMode) && startTime.equals(getLatestEventLogTime())){
                // With want 30 and count 30, more pages may follow; with want 30 and count 12,
                // this is the last page, so the footer is swapped and later gestures close at
                // once.
                if(want != count){
                    textEventClickLoadMore.setText(R.string.NoMoreData);
                    isEventNoMoreData = true;
                    NoMoreDataView footerView = new NoMoreDataView(mContext);
                    eventLogRefreshLayout.setBottomView(footerView);
                }

                // The footer closes before the empty check, so an empty final page closes it too.
                if(eventLogRefreshLayout != null)
                    eventLogRefreshLayout.finishLoadmore();

                // An empty page appends nothing and leaves the cursor unchanged.
                if(itemArray == null || itemArray.length() <= 0)
                    return;


                // Once a page has items, the click-to-load row is hidden and paging continues
                // through the footer.
                rlEventClickLoadMore.setVisibility(View.GONE);

                for(int i = 0; i < itemArray.length(); i++){

                    History history = null;
                    // A malformed item ends handling of this reply: items already appended from
                    // the page stay in the list, but the cursor and adapter are not updated.
                    try {
                        history = new History((JSONObject) itemArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    eventLogList.add(history);
                }

                Date date = null;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // The cursor becomes the last appended item's time. parse(String) reads from
                    // the start and ignores trailing characters, so a time with seconds is cut to
                    // the minute. If parsing fails, the cursor is kept and the next request
                    // repeats the same start.
                    date = formatter.parse(eventLogList.get(eventLogList.size() - 1).time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date != null) {
                    latestEventLogTime = formatter.format(date);
                    TsvLogger.d("最后一条事件日志时间:", latestEventLogTime);
                }

                // The first non-empty page creates and attaches the adapter; later pages pass it
                // the list and notify it.
                if(eventAdapter == null){
                    eventAdapter = new HistoryAdapter(eventLogList, GW_MODE);
                    eventAdapter.setmData(eventLogList);
                    eventLogRecyclerView.setAdapter(eventAdapter);
                }else{
                    eventAdapter.setmData(eventLogList);
                    eventAdapter.notifyDataSetChanged();
                }


            }else if(USER_MODE.equals(curMode) && startTime.equals(getLatestUserLogTime())){
                // Same end-of-log handling as the event branch, applied to the user log.
                if(want != count){
                    textUserClickLoadMore.setText(R.string.NoMoreData);
                    isUserNoMoreData = true;
                    NoMoreDataView footerView = new NoMoreDataView(mContext);
                    userLogRefreshLayout.setBottomView(footerView);
                }

                if(userLogRefreshLayout != null)
                    userLogRefreshLayout.finishLoadmore();

                if(itemArray == null || itemArray.length() <= 0)
                    return;

                rlUserClickLoadMore.setVisibility(View.GONE);

                for(int i = 0; i < itemArray.length(); i++){
                    History history = null;
                    try {
                        history = new History((JSONObject) itemArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    userLogList.add(history);

                }

                Date date = null;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // Same cursor rule as the event branch: the last item's time at minute
                    // precision, with the cursor unchanged when parsing fails.
                    date = formatter.parse(userLogList.get(userLogList.size() - 1).time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date != null) {
                    latestUserLogTime = formatter.format(date);
                    TsvLogger.d("最后一条用户日志时间:", latestUserLogTime);
                }

                // The user adapter is created like the event adapter, but without a separate
                // setmData call on creation.
                if(userAdapter == null){
                    userAdapter = new HistoryAdapter(userLogList, USER_MODE);
                    userLogRecyclerView.setAdapter(userAdapter);
                }else{
                    userAdapter.setmData(userLogList);
                    userAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
