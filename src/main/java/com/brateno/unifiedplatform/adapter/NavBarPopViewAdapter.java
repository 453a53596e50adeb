/*
 * Fills a ListView pop-up menu from a JSONArray. Each element is an object with "style" for the
 * icon, "title" for the text and "function" for the action; NavBarHelper tints the icon and binds
 * the click on the row layout. One content color, parsed in the constructor, tints the title, the
 * divider and the icon. Row views are reused through a holder kept in each view's tag.
 */
package com.brateno.unifiedplatform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;

import app.invoice.binding.ItemNavbarBtnlistSelectBinding;
import app.util.AppInfo;
import app.util.LogHelper;
import app.util.NavBarHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavBarPopViewAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mJsonArray;

    /**
     * Color.WHITE is the int -1, so both this default and a parsed "FFFFFF" count as unset
     * wherever the code compares against -1.
     */
    public int mContentColor = Color.WHITE;

    /**
     * 构造器
     *
     * @param context   上下文
     * @param jsonArray JSON对象
     * @param color     内容颜色
     */
    public NavBarPopViewAdapter(Context context, JSONArray jsonArray, String color) {
        mContext = context;
        mJsonArray = jsonArray;

        if (!TextUtils.isEmpty(color)) {
            // The color is given without the hash: "FF0000" becomes 0xFFFF0000 and tints the
            // title, divider and icon red. An invalid string makes parseColor throw
            // IllegalArgumentException here.
            this.mContentColor = Color.parseColor("#" + color);
        }
    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View contentView = null;
        ViewHolder holder = null;

        // A new row view is inflated only when there is none to reuse, and its holder is kept in
        // the tag.
        if (null == view) {

            holder = new ViewHolder();

            ItemNavbarBtnlistSelectBinding viewBinding = ItemNavbarBtnlistSelectBinding
                    .inflate(LayoutInflater.from
                            (mContext), parent, false);

            contentView = viewBinding.getRoot();

            holder.mLy = viewBinding.layout;
            holder.mTitletv = viewBinding.title;
            holder.mIconimgv = viewBinding.icon;
            holder.mDriverV = viewBinding.line;

            contentView.setTag(holder);
        } else {
            contentView = view;
            holder = (ViewHolder) contentView.getTag();
        }

        // The divider is hidden on the last row and shown on every other row, for new and recycled
        // views alike.
        if (position == getCount() - 1) {
            hideListLine(holder.mDriverV);
        } else if (null != holder.mDriverV) {
            holder.mDriverV.setVisibility(View.VISIBLE);
        }

        try {

            // getJSONObject throws JSONException when the element is not an object. The row is
            // then returned without its icon, title, divider color or click action being set.
            JSONObject itemObj = mJsonArray.getJSONObject(position);

            // A missing style passes -1 to NavBarHelper.
            setIcon(mContext, itemObj.optInt("style", -1), holder.mIconimgv);
            String title = itemObj.optString("title", "");
            setText(holder.mTitletv, title);

            // 颜色处理
            setDriverColor(holder.mDriverV);

            // A missing function gives an empty action name.
            String functionName = itemObj.optString("function", "");
            NavBarHelper.bindClickAction(mContext, holder.mLy, functionName, true);
        } catch (JSONException e) {
            LogHelper.logException(e, "NavBarPopViewAdapter getView() Method");
        }

        return contentView;
    }

    /**
     * 隐藏列表线
     */
    private void hideListLine(View line) {
        if (null != line) {
            // INVISIBLE keeps the divider's space, so the last row has the same height as the
            // others.
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 列表头部背景颜色设置
     *
     * @param ly 视图
     */
    private void initTitleBarColor(View ly) {
        String color = AppInfo.getTitleBarColor();
        if (!TextUtils.isEmpty(color)) {
            ly.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * 文字设置
     */
    private void setText(TextView tv, String str) {
        if (null != tv) {
            tv.setText(str);
            // When the color is unset (white), the text color from the layout is kept.
            if (mContentColor != -1) {
                tv.setTextColor(mContentColor);
            }
        }
    }

    /**
     * 分割线颜色设置
     */
    private void setDriverColor(View view) {

        if (null != view) {
            // When unset, the divider uses the default color resource; otherwise it takes the
            // content color.
            view.setBackgroundColor(mContentColor == -1 ? mContext.getResources().getColor(R.color
                    .pop_driver_def_bg) : mContentColor);
        }

    }

    /**
     * icon设置
     *
     * @param context    系统环境
     * @param iconIdName 图标样式
     * @param icon       ImageView
     */
    private void setIcon(Context context, int iconIdName, ImageView icon) {
        NavBarHelper.setTintedIcon(context, iconIdName, getUseColor(), icon);
    }

    /**
     * 列表头部背景文字颜色
     *
     * @return 默认白色，如果有设置，取设置值
     */
    private int getUseColor() {

        // The icon is tinted white when no color was set.
        return mContentColor == -1 ? Color.WHITE : mContentColor;
    }

    /**
     * Caches the child views of one row.
     */
    public class ViewHolder {
        public LinearLayout mLy;
        public ImageView mIconimgv;
        public TextView mTitletv;
        public View mDriverV;
    }

}
