/*
 * A room name list that hands all its setup to EnableHighLightAdapter: the constructor forwards
 * every argument unchanged, and onBindViewHolder and setData only delegate to the superclass.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.View;

import com.melnevik.gw1smarthome.tools.DrawableAndText;

import java.util.List;

/**
 * 描述:房间列表
 **/
public class RoomNameAdapter extends EnableHighLightAdapter  {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * The arguments reach the superclass in the same order, ending with the list of name strings.
     */
    public RoomNameAdapter(Context context, int width, int height, int chooseType, @ColorInt int normalNameColor, @ColorInt int selectedNameColor, Drawable background, Drawable selectedBackground, Drawable addDrawable,List<String> data) {
        super(context, width, height, chooseType, normalNameColor, selectedNameColor, background, selectedBackground, addDrawable,data);
    }
    @Override
    public void onBindViewHolder(EnableHighLightViewHolder holder, int position) {
         super.onBindViewHolder(holder, position);
    }

    @Override
    public void setData(List<DrawableAndText> data) {
        super.setData(data);
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,int position);
    }
}
