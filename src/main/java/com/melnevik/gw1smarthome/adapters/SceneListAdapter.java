/*
 * Lists Scene rows with their name, last run and next run text, each with an execute image. The
 * adapter is itself the click listener for every execute image, and the image's tag carries the
 * Scene it was bound with, so a click goes straight to OnItemOperation.onItemExecute with that
 * Scene and no position lookup.
 */
package com.melnevik.gw1smarthome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.data.Scene;

import java.util.List;

/**
 * 描述:场景列表
 **/
public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.SceneHolder> implements View.OnClickListener{

    List<Scene> mData;

    private OnItemOperation mListener = null;

    @Override
    public void onClick(View v) {
        // Only the execute image is registered with this listener, so no other view id needs
        // handling.
        switch (v.getId()){
            case R.id.imgExecute:
                if (mListener!=null){
                    // The tag is the Scene set in onBindViewHolder, so the callback gets the
                    // object shown in that row at its last bind.
                    Scene scene = (Scene) v.getTag();
                    mListener.onItemExecute(scene);
                }
                break;
        }
    }

    public interface OnItemOperation{
         void onItemExecute(Scene data);
    }

    public void setOnOperationListener(OnItemOperation listener) {
        this.mListener = listener;
    }

    /**
     * Only swaps the list; the caller has to notify the adapter for the rows to redraw.
     */
    public void setData(List<Scene> data) {
        this.mData = data;
    }

    public List<Scene> getData(){
        return this.mData;
    }

    @Override
    public SceneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_scenelist,parent,false);
        return new SceneHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SceneHolder holder, int position) {
        Scene scene = mData.get(position);
        holder.textSceneName.setText(scene.name);
        holder.textLastExecution.setText(scene.last);
        holder.textNextExecution.setText(scene.next);
        // Keeping the Scene itself on the view lets onClick find it without an index into mData.
        holder.imgExecute.setTag(scene);
        holder.imgExecute.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return mData==null?0:mData.size();
    }

    class SceneHolder extends RecyclerView.ViewHolder{
        ImageView imgExecute;
        TextView textSceneName,textLastExecution,textNextExecution;
        public SceneHolder(View itemView) {
            super(itemView);
            imgExecute = (ImageView) itemView.findViewById(R.id.imgExecute);
            textSceneName = (TextView) itemView.findViewById(R.id.textSceneName);
            textLastExecution = (TextView) itemView.findViewById(R.id.textLastExecution);
            textNextExecution = (TextView) itemView.findViewById(R.id.textNextExecution);
        }
    }

}
