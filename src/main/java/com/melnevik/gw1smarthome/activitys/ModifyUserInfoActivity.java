/*
 * Edits one user profile field, chosen by the "type" extra, and sends the saved value back to the
 * caller. onCreate finds the views and then reads the extras to set the title and prefill the
 * text. For ordinary fields the modify button sends the typed text through modifyUserInfo on the
 * app's shared executor. A code 0 reply updates the cached userInfo held by
 * AccountToGatewayManager, sets the result and finishes. When type is 5, Enter runs askOrganizeId
 * to list matching communities; tapping a row either returns its name at once (isRegister) or
 * sends its id through modifyUserInfo.
 */
package com.melnevik.gw1smarthome.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.CommunityAdapter;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.widgets.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {

    ModifyUserInfoActivity mThis;
    Context mContext;
    ImageView imgBack;
    TextView textTitle, textModify;
    ClearableEditText editText;
    RecyclerView communityRecyclerView;
    CommunityAdapter communityAdapter;
    /**
     * Boxed flag read from the "isRegister" extra (default false) when an intent is present. When
     * true, tapping a community returns its name to the caller with no server call and no cache
     * change.
     */
    Boolean isRegister;

    /**
     * Read from the "type" extra, or -1 when it is missing. It selects the title, which cached
     * userInfo field a successful save updates, and whether Enter starts a search.
     */
    int type;
    /**
     * Rows from the last successful search, each read for "name" and "id". Row i must match row i
     * of communityList, because a tapped list position is used directly as an index here.
     */
    JSONArray communityArray = new JSONArray();
    List<String> communityList = new ArrayList<>();
    /**
     * Current value of the field. It starts from the "content" extra and is overwritten by the
     * modify button and by the search keyword. After a successful save it holds what is returned
     * to the caller, which for a community is the name rather than the id.
     */
    String content = "";
    /**
     * Adapter position of the last tapped community row. It is also the index into communityArray.
     */
    int selIndex;
    /** The row tapped at selIndex, kept for the reply even if a later search replaces the array. */
    JSONObject selCommunity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        mContext = this;
        setContentView(R.layout.activity_modify_user_info);
        findAllViewAndSetListener();
        // Views must be bound before initDataAndUI, which writes the title and the prefilled text
        // into them.
        initDataAndUI();
    }

    private void findAllViewAndSetListener() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textModify = (TextView) findViewById(R.id.textModify);
        editText = (ClearableEditText) findViewById(R.id.editText);
        communityRecyclerView = (RecyclerView) findViewById(R.id.communityRecyclerView);

        //RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        communityRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this list instance. askOrganizeId replaces it, with a new adapter, on
        // the UI thread.
        communityList = new ArrayList<>();
        communityAdapter = new CommunityAdapter(communityList);
        communityRecyclerView.setAdapter(communityAdapter);

        imgBack.setOnClickListener(this);
        textModify.setOnClickListener(this);
        editText.setOnKeyListener(onKeyListener);
    }

    private void initDataAndUI() {
        Intent intent = getIntent();
        if (intent != null){
            // The default of -1 matches no case in the switch below, so the title keeps whatever
            // the layout gives it.
            type = intent.getIntExtra("type", -1);
            content = intent.getStringExtra("content");
            isRegister = intent.getBooleanExtra("isRegister", false);
        }

        switch (type) {
            case UserCenterActivity.USER_INFO_TYPE_NAME:
                textTitle.setText(R.string.Name);
                break;
            case UserCenterActivity.USER_INFO_TYPE_PHONE:
                textTitle.setText(R.string.TelephoneNumber);
                break;
            case UserCenterActivity.USER_INFO_TYPE_ADDRESS:
                textTitle.setText(R.string.Address);
                break;
            case UserCenterActivity.USER_INFO_TYPE_MAIL:
                textTitle.setText(R.string.Email);
                break;
            case UserCenterActivity.USER_INFO_TYPE_ORGANIZE:
                textTitle.setText(R.string.Community);
                // For a community the value is picked by searching and tapping a row, so the
                // modify button is hidden.
                textModify.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        editText.setText(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.textModify:
                // The text is read at tap time and kept in the field before the request is sent.
                content = editText.getText().toString();
                modifyUserInfo(type, content);
                break;

            default:
                break;
        }
    }

    /**
     * 修改用户属性信息
     *
     * @param content
     */
    private void modifyUserInfo(final int type, final String content) {
        // With no account id (null or empty) no request is made, so the button silently does
        // nothing.
        final String accountId = AccountToGatewayManager.getInstance().getAccountId();
        if (accountId == null || "".equals(accountId)) {
            return;
        }
        // The request runs on the shared executor rather than on the UI thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().modifyUserInfo(accountId, type, content, new NetClient.IOnModifyUserInfoListener() {
                    @Override
                    public void onModifyUserInfo(int code) {
                        // Only code 0 counts as success. Any other code leaves the activity open
                        // with no result and no cache change.
                        if (code == 0) {
                            // The parameter shadows the field, so mThis is needed to store the
                            // saved value on the activity.
                            mThis.content = content;
                            /*
                            修改成功后修改相应本地缓存的用户信息，保证本地信息的一致性。
                            账户信息都存在了单例类，所有的信息设置都需要修改这个单例类里面的成员变量。
                             */
                            if (AccountToGatewayManager.getInstance().userInfo == null) {
                                // Without a cached userInfo the method returns before setResult
                                // and finish. Even after a successful save on the server, the
                                // screen then stays open.
                                return;
                            }
                            switch (type) {
                                case UserCenterActivity.USER_INFO_TYPE_NAME: //名字
                                    AccountToGatewayManager.getInstance().userInfo.name = content;
                                    break;

                                case UserCenterActivity.USER_INFO_TYPE_PHONE: //电话号码
                                    AccountToGatewayManager.getInstance().userInfo.phone = content;
                                    break;

                                case UserCenterActivity.USER_INFO_TYPE_ADDRESS: //地址
                                    AccountToGatewayManager.getInstance().userInfo.addr = content;
                                    break;

                                case UserCenterActivity.USER_INFO_TYPE_MAIL: //邮箱

                                    AccountToGatewayManager.getInstance().userInfo.mail = content;
                                    break;

                                case UserCenterActivity.USER_INFO_TYPE_ORGANIZE: //小区
                                    try {
                                        // For a community the server received the id (see
                                        // onItemClick). The cache and the result get the name from
                                        // the same row, the one that was tapped.
                                        mThis.content = (String) selCommunity.get("name");
                                        AccountToGatewayManager.getInstance().userInfo.org = mThis.content;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // If the tapped row has no "name", the cache keeps its old
                                        // value and the activity stays open without a result.
                                        return;
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // The caller receives the type and the saved value under
                            // RESULT_CODE_MODIFY_USERINFO. For a community that value is the name
                            // taken from selCommunity, not the id that was sent.
                            Intent intent = new Intent();
                            intent.putExtra("type", type);
                            intent.putExtra("content", mThis.content);
                            setResult(UserCenterActivity.RESULT_CODE_MODIFY_USERINFO, intent);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                });
            }
        };
        // The task is queued and the method returns at once, so the reply arrives later through
        // the listener.
        TsvAppContext.instance().globalExecutorService.execute(task);
    }


    /**
     * 查询小区信息
     *
     * @param content
     */
    private void askOrganizeId(final String content) {
        // Same account guard as modifyUserInfo: with no account id, Enter starts no search.
        final String accountId = AccountToGatewayManager.getInstance().getAccountId();
        if (accountId == null || "".equals(accountId)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().askOrganizeId(accountId, content, new NetClient.IOnAskOrganizeIdListener() {
                    @Override
                    public void onAskOrganizeId(int code, JSONArray array) {
                        if (code == 0) {
                            // The keyword is kept before the names are parsed, even if parsing
                            // later stops.
                            mThis.content = content;
                            // The array and the list are replaced together on the UI thread, in
                            // the same order, so list position i maps to JSON row i when an item
                            // is tapped.
                            final List<String> names = new ArrayList<>();
                            // Names are collected off the UI thread into a fresh list. For
                            // example, 3 rows give 3 names in row order, and an empty array gives
                            // an empty list that clears the previous results.
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject tmp = array.getJSONObject(i);
                                    String community = (String) tmp.get("name");
                                    names.add(community);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A row without "name" stops the loop, and no UI update is
                                    // posted, so the list on screen stays as it was.
                                    return;
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    communityArray = array;
                                    communityList = names;
                                    // Recycler 添加功能
                                    communityAdapter = new CommunityAdapter(communityList);
                                    communityAdapter.setOnItemClickListener(new CommunityAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View itemView) throws JSONException {
                                            // The position comes from the adapter currently
                                            // attached, which is the one built together with
                                            // communityArray.
                                            selIndex = communityRecyclerView.getChildAdapterPosition(itemView);
                                            TsvLogger.d("点击了Item", "" + selIndex);
                                            // getJSONObject throws JSONException if the position
                                            // is outside the array; onItemClick declares it.
                                            JSONObject tmp = communityArray.getJSONObject(selIndex);
                                            selCommunity = tmp;

                                            // In register mode only "content" (the community name)
                                            // is returned, with no "type" extra.
                                            if (isRegister) {
                                                Intent intent = new Intent();
                                                intent.putExtra("content", (String) tmp.get("name"));
                                                setResult(UserCenterActivity.RESULT_CODE_MODIFY_USERINFO, intent);
                                                finish();
                                            }else {
                                                // The server is sent the community id. selCommunity
                                                // was stored just above, so a successful reply can
                                                // turn it back into the name for the cache and the
                                                // result.
                                                String id = (String) tmp.get("id"); // 小区id
                                                modifyUserInfo(type, id);
                                            }
                                        }
                                    });
                                    communityAdapter.setmData(communityList);
                                    communityRecyclerView.setAdapter(communityAdapter);
                                    // One divider for the list, however many searches run.
                                    if (communityRecyclerView.getItemDecorationCount() == 0)
                                        communityRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext).setSpace(1).setSpaceColor(mContext.getResources().getColor(R.color.userInfoBreakLine)));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                });
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(task);
    }

    /**
     * 键盘点击事件，实现搜索
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Only ACTION_DOWN is handled, so one Enter press triggers one search rather than two
            // (down and up). Returning true consumes the key. Only the community (type 5) is
            // searched; the other fields are sent with the modify button.
            if (type == 5 && i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                content = editText.getText().toString();
                askOrganizeId(content);
                return true;
            }
            // Other keys, and Enter for other field types, are not consumed, so normal editing
            // still works.
            return false;
        }
    };
}
