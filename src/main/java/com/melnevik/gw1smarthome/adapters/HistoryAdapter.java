/*
 * Shows History records as rows with a time/date column, an icon and a name/event column. Each
 * record's time string is split into date and time, both columns are built as small HTML fragments
 * with coloured lines, and the icon is looked up in one of two type-to-drawable tables. Which
 * table is used depends on the imageType string fixed at construction.
 */
package com.melnevik.gw1smarthome.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.data.History;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {
    List<History> mData;
    /**
     * Only "user" and "GW" select an icon table in onBindViewHolder.
     */
    String imageType = "";


    /**
     * A null or empty list is not stored, so the adapter keeps a null list and reports zero items.
     */
    public HistoryAdapter(List<History> mData, String imageType) {
        if (mData != null && mData.size() > 0)
            this.mData = mData;
        this.imageType = imageType;
    }

    /**
     * An empty list is ignored, so this cannot clear the rows, and it does not notify
     * RecyclerView.
     */
    public void setmData(List<History> mData) {
        if (mData != null && mData.size() > 0)
            this.mData = mData;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_history, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        // Guards the lookup; getItemCount already limits position, so this only matters if the
        // list shrinks between count and bind.
        if (position >= 0 && position < mData.size()) {
            History item = mData.get(position);
            String timeMsg = "";
            String dateMsg = "";
            String timeDateMsg = item.time;
            String userOpMsg = item.name;
            String eventMsg = item.event;

            // Splits on runs of whitespace. A value holding a date, then spaces, then a time gives
            // the date from token 0 and the time from token 1, and extra tokens are ignored. Fewer
            // than two tokens fall back to the placeholder strings.
            String[] ss = timeDateMsg.split("\\s+");
            if (ss.length >= 2) {
                timeMsg = ss[1];
                dateMsg = ss[0];
            } else {
                timeMsg = "00:00:00";
                dateMsg = "0000:00:00";
            }

            // Builds two lines, the time above the date, each in its own font colour;
            // Html.fromHtml turns the markup into styled text.
            String timeDateComplexMsg = "<font color = '#000000'>" + timeMsg + "</font>" + "<br>"
                    + "<font color = '#bfbfbf'>" + dateMsg + "</font>";

            // Puts the operator name on the first line and the event, wrapped in brackets, on the
            // second in a third colour.
            String userComplexMsg = "<font color = '#000000'>" + userOpMsg + "</font>" + "<br>"
                    + "<font color = '#098dfd'>[" + eventMsg + "]</font>";

            holder.textTime.setText(Html.fromHtml(timeDateComplexMsg));
            // For any imageType other than "user" or "GW", no image is set here, so the ImageView
            // keeps whatever it showed before.
            if ("user".equals(imageType)) {
                holder.imgType.setImageResource(getHistoryUserOperationImage(item.type));
            } else if ("GW".equals(imageType)) {
                holder.imgType.setImageResource(getHistoryEventImage(item.type));
            }

            holder.textEvent.setText(Html.fromHtml(userComplexMsg));
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView textTime;
        ImageView imgType;
        TextView textEvent;

        public HistoryHolder(View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.textTime);
            imgType = itemView.findViewById(R.id.imgType);
            textEvent = itemView.findViewById(R.id.textEvent);
        }
    }

    /**
     * 获取报警记录是哪种事件
     *
     * @param type 报警记录类型
     */
    private int getHistoryEventImage(int type) {
        // Maps a record type to its icon. Several codes share one image, and any code not listed
        // gets event_user_operatingequipment.
        switch (type) {
            case 1:
                return R.drawable.event_alarm_someoneafter;
            case 2:
                return R.drawable.event_alarm_someonebrokeinto;
            case 3:
                return R.drawable.event_alarm_leaking;
            case 4:
                return R.drawable.event_alarm_smoke;
            case 5:
                return R.drawable.event_alarm_gasleak;
            case 6:
                return R.drawable.event_alarm_panic;
            case 7:
                return R.drawable.event_alarm_someonebrokeinto;
            case 8:
                return R.drawable.event_alarm_someonebrokeinto;
            case 1001:
                return R.drawable.event_dev_openthecurtains;
            case 1002:
            case 1004:
                return R.drawable.event_dev_switchon;
            case 1003:
                return R.drawable.event_dev_lighton;
            case 2001:
                return R.drawable.event_dev_leavehome;
            case 2002:
                return R.drawable.event_dev_home;
            case 2003:
                return R.drawable.event_dev_sleep;
            case 2004:
                return R.drawable.event_dev_morning;
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
                return R.drawable.event_dev_leavehome;
            default:
                return R.drawable.event_user_operatingequipment;
        }

    }

    /**
     * 获取用户操作记录是哪种操作
     *
     * @param type 记录类型
     */
    private int getHistoryUserOperationImage(int type) {
        // Same scheme for user-operation records: 1, 6 and 7 share the login image, and unknown
        // codes get event_user_operatingequipment.
        switch (type) {
            case 1:
                return R.drawable.event_user_login;
            case 2:
                return R.drawable.event_user_logout;
            case 3:
                return R.drawable.event_user_operatingequipment;
            case 4:
                return R.drawable.event_user_startthescene;
            case 5:
                return R.drawable.event_user_switchsecuritymode;
            case 6:
                return R.drawable.event_user_login;
            case 7:
                return R.drawable.event_user_login;
            default:
                return R.drawable.event_user_operatingequipment;
        }
    }

}
