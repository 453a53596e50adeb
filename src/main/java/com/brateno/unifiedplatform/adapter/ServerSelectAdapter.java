/*
 * Lists servers in a ListView by name, reusing row views through a holder kept in each view's tag,
 * and puts each server's URL on its name view as a tag.
 */
package com.brateno.unifiedplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brateno.unifiedplatform.http.model.ServerModel;

import app.invoice.binding.ItemServerBinding;

import java.util.List;

public class ServerSelectAdapter extends BaseAdapter {

    public Context mContext;

    public List<ServerModel> mDataList;

    public ServerSelectAdapter(Context context, List<ServerModel> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public int getCount() {
        // Reads the list passed to the constructor, which is not copied.
        return mDataList.size();
    }

    @Override
    public ServerModel getItem(int position) {
        // Positions follow List.get, which throws for an index outside the list.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View mView = null;

        // A new row is inflated only when no view is offered for reuse.
        if (convertView == null) {

            holder = new ViewHolder();

            ItemServerBinding viewBinding = ItemServerBinding.inflate(LayoutInflater.from
                    (mContext), parent, false);

            mView = viewBinding.getRoot();

            holder.serverNameTv = viewBinding.name;

            mView.setTag(holder);
        } else {
            mView = convertView;
            holder = (ViewHolder) mView.getTag();
        }

        holder.serverNameTv.setText(mDataList.get(position).getName());
        // The URL goes on the name view's tag, so code holding that view can read it without the
        // list.
        holder.serverNameTv.setTag(mDataList.get(position).getUrl());

        return mView;
    }

    public class ViewHolder {
        // 服务器名称
        public TextView serverNameTv;
    }
}
