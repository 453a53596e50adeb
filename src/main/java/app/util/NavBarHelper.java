/*
 * Builds a web page's native navigation bar and its drop-down menus from JSON. populateNavBar
 * turns each entry of a JSON array into a text or icon button in a LinearLayout. A button with a
 * nested "list" opens showNavPopup; any other button runs its "function" through bindClickAction,
 * which either closes the BaseWebActivity or evaluates JavaScript in its WebView. One static
 * popupWindow field holds the open popup so other code can reach it through dismissPopup and
 * getPopup, and the popup's dismiss listener clears the field.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.NavBarPopViewAdapter;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.brateno.unifiedplatform.constant.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavBarHelper {

    /**
     * Holds the popup most recently created by showNavPopup, or null once it has been dismissed.
     */
    public static PopupWindow popupWindow;

    /**
     * Maps an entry's numeric "style" to a drawable resource name for icon buttons. Key 0 maps to
     * an empty name and any key outside 0 to 41 returns null; both leave the ImageView without an
     * image.
     */
    public static final Map<Integer, String> iconNames = new HashMap<Integer, String>() {{
        put(0, "");
        put(1, "ic_nav_list");
        put(2, "ic_nav_add");
        put(3, "ic_nav_search");
        put(4, "ic_nav_home");
        put(5, "ic_nav_menu");
        put(6, "ic_nav_more");
        put(7, "ic_nav_edit");
        put(8, "ic_nav_exit");
        put(9, "ic_nav_setting");
        put(10, "ic_nav_remind");
        put(11, "ic_nav_history");
        put(12, "ic_nav_scan");
        put(13, "ic_nav_refresh");
        put(14, "ic_nav_trash");
        put(15, "ic_nav_camera");
        put(16, "ic_nav_picture");
        put(17, "ic_nav_play");
        put(18, "ic_nav_pause");
        put(19, "ic_nav_stop");
        put(20, "ic_nav_close");
        put(21, "ic_nav_calendar");
        put(22, "ic_nav_location");
        put(23, "ic_nav_message");
        put(24, "ic_nav_favourite");
        put(25, "ic_nav_unfavourite");
        put(26, "ic_nav_share");
        put(27, "ic_nav_time");
        put(28, "ic_nav_download");
        put(29, "ic_nav_mail");
        put(30, "ic_nav_sync");
        put(31, "ic_nav_sync_off");
        put(32, "ic_nav_sync_error");
        put(33, "ic_nav_wifi");
        put(34, "ic_nav_wifi_off");
        put(35, "ic_nav_star");
        put(36, "ic_nav_star_off");
        put(37, "ic_nav_star_outline");
        put(38, "ic_nav_star_half");
        put(39, "ic_nav_timedown");
        put(40, "ic_nav_timeup");
        put(41, "ic_nav_filter");
    }};


    /**
     * openNavPopup, hidePopup and setupNavBar only forward to showNavPopup, dismissPopup and
     * populateNavBar.
     */
    public static void openNavPopup(View view, Context context, JSONArray list, @Nullable JSONObject navbar) {
        showNavPopup(view, context, list, navbar);
    }

    public static void hidePopup() {
        dismissPopup();
    }

    /**
     * Does nothing when no popup is open. After a dismissal, the listener set in showNavPopup
     * clears the field.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static PopupWindow getPopup() {
        return popupWindow;
    }

    public static void setupNavBar(Context context, JSONArray navbar, @Nullable JSONObject jsonObject, LinearLayout navBarLayout, @Nullable JSCallBack callback) {
        populateNavBar(context, navbar, jsonObject, navBarLayout, callback);
    }

    /**
     * Returns its argument. Passing null is how the dismiss listener forgets the closed popup.
     */
    public static PopupWindow setPopup(PopupWindow popupWindow) {
        NavBarHelper.popupWindow = popupWindow;
        return popupWindow;
    }

    /**
     * Colors come from the optional navbar object. "popBgColor" tints the background and
     * "popContentColor" goes to the list adapter; both default to empty, which selects the default
     * colors.
     */
    public static void showNavPopup(View anchorView, Context context, JSONArray navList, JSONObject navbar) {
        String navBg = "";
        String navFontColor = "";
        if (navbar != null) {
            navBg = navbar.optString("popBgColor", "");
            navFontColor = navbar.optString("popContentColor", "");
        }
        // A new window is created on every call and stored in the shared field, replacing any
        // earlier reference.
        popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_add, null);
        popupWindow.setContentView(contentView);
        // setup popup width dynamically as per screen width
        popupWindow.setWidth((int) (DensityUtils.getScreenWidth(context) * 0.45));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // set popup background
        applyPopupBackground(context, popupWindow.getContentView().findViewById(R.id.pop_bg_ly), navBg);
        // set popup list
        ListView listView = popupWindow.getContentView().findViewById(R.id.pop_add_lv);
        // Each element of navList becomes one row; the rows are built by NavBarPopViewAdapter
        // using navFontColor.
        listView.setAdapter(new NavBarPopViewAdapter(context, navList, navFontColor));
        // define popup behaviour
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background drawable, combined with focusable and outside-touchable, lets
        // a tap outside the popup or the back key close it.
        popupWindow.setAnimationStyle(R.style.pop_add);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // show popup below anchor
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Before Android N the popup drops straight below the anchor, aligned with the
            // anchor's left edge.
            popupWindow.showAsDropDown(anchorView);
        } else {
            int[] locs = new int[2];
            anchorView.getLocationOnScreen(locs);
            // From Android N on, the popup is pinned to the screen's right side with a 7 dp
            // margin, just under the anchor. For example, on a 1080 px screen the width is
            // (int)(1080 * 0.45) = 486; if 7 dp converts to 21 px, then x = 1080 - 486 - 21 = 573.
            // The y position is the anchor's top on screen plus its height.
            int xOffset = DensityUtils.getScreenWidth(context) - popupWindow.getWidth() - DensityUtils.dpToPx(context, 7.0F);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, locs[1] + anchorView.getHeight());
        }
        // Clearing the field on dismiss keeps getPopup from handing out a closed window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (NavBarHelper.getPopup() != null) {
                    NavBarHelper.setPopup(null);
                }
            }
        });
    }

    public static void populateNavBar(Context context, JSONArray navbar, @Nullable JSONObject jsonObject, LinearLayout navBarLayout, @Nullable JSCallBack callback) {
        // Each view added to the bar gets width 0 and weight 1, so the bar's width is split
        // equally among them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // Old buttons are removed first, so a second call replaces the bar instead of appending to
        // it.
        if (navBarLayout.getChildCount() > 0) {
            navBarLayout.removeAllViews();
        }
        // for single nav item set empty view for alignment
        if (navbar.length() == 1) {
            // With one item, the invisible spacer takes the left half and the button takes the
            // right half. The spacer is added even if that single entry is later skipped.
            View emptyView = new View(context);
            emptyView.setVisibility(View.INVISIBLE);
            navBarLayout.addView(emptyView, params);
        }
        // set up nav bar item
        for (int i = 0; i < navbar.length(); i++) {
            try {
                JSONObject buttonObject = navbar.getJSONObject(i);
                // Entries without a "style" are skipped. Style 0 always shows the title as text;
                // any other style shows text when a title is present and the mapped icon
                // otherwise.
                int style = buttonObject.optInt("style", -1);
                if (style == -1) continue;
                if (style == 0) {
                    // If a "list" array is present, it takes precedence over "function": the
                    // button then opens a popup of those sub-items, styled by jsonObject.
                    JSONArray subList = buttonObject.optJSONArray("list");
                    TextView textView = new TextView(context);
                    textView.setText(buttonObject.optString("title", ""));
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(14f);
                    textView.setGravity(Gravity.CENTER);
                    if (subList == null) {
                        // Passing false means tapping the button does not dismiss an open popup
                        // first.
                        bindClickAction(context, textView, buttonObject.optString("function", ""), false);
                    } else {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNavPopup(v, context, subList, jsonObject);
                            }
                        });
                    }
                    navBarLayout.addView(textView, params);
                } else {
                    String title = buttonObject.optString("title", "");
                    JSONArray subList = buttonObject.optJSONArray("list");
                    if (!TextUtils.isEmpty(title)) {
                        TextView textView = new TextView(context);
                        textView.setText(title);
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(14f);
                        textView.setGravity(Gravity.CENTER);
                        if (subList == null) {
                            bindClickAction(context, textView, buttonObject.optString("function", ""), false);
                        } else {
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNavPopup(v, context, subList, jsonObject);
                                }
                            });
                        }
                        navBarLayout.addView(textView, params);
                    } else {
                        ImageView imageView = new ImageView(context);
                        // If the style has no icon, the ImageView stays blank but still takes its
                        // share of the bar and keeps its click action.
                        setIconImage(context, style, imageView);
                        // setPadding takes pixels, so 12 is not scaled for screen density.
                        imageView.setPadding(12, 12, 12, 12);
                        if (subList == null) {
                            bindClickAction(context, imageView, buttonObject.optString("function", ""), false);
                        } else {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNavPopup(v, context, subList, jsonObject);
                                }
                            });
                        }
                        navBarLayout.addView(imageView, params);
                    }
                }
            } catch (JSONException e) {
                // Only getJSONObject throws here, when an entry is not an object. That entry is
                // skipped, the loop continues, and callback receives one error result for each bad
                // entry.
                LogHelper.logException(e, "setNavigationBar");
                if (callback != null) {
                    callback.apply(new JSResultUtil().createErrorNormalModel().setMsg(Constant.JS_PARAM_ERROR).model2JsonObj());
                }
            }
        }
    }

    /**
     * Binds a tap on navBtn to the function string; an empty string leaves the button with no
     * listener. context must be a BaseWebActivity, because the listener casts it on every tap.
     */
    public static void bindClickAction(Context context, View navBtn, String function, boolean hidePopup) {
        if (!TextUtils.isEmpty(function)) {
            navBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hidePopup) {
                        hidePopup();
                    }
                    BaseWebActivity webActivity = (BaseWebActivity) context;
                    // The value "native_close" closes the current page through AppManager instead
                    // of running script.
                    if (function.equals("native_close")) {
                        AppManager.getInstance().popActivity(webActivity);
                    } else {
                        // A function that already has parentheses runs as written, so "save(1)"
                        // becomes "javascript:save(1);". A bare name gets empty parentheses, so
                        // "refresh" becomes "javascript:refresh();". The script result is ignored
                        // because the callback passed is null.
                        if (function.contains("(")) {
                            webActivity.getWebView().evaluateJavascript("javascript:" + function + ";", null);
                        } else {
                            webActivity.getWebView().evaluateJavascript("javascript:" + function + "();", null);
                        }
                    }
                }
            });
        }
    }


    /**
     * bgColor is hex without the leading #, so "333333" tints with #333333. An empty value uses
     * R.color.pop_def_bg, and text that is not a valid color makes Color.parseColor throw
     * IllegalArgumentException. mutate() gives this drawable its own state, so the tint does not
     * reach other users of the same resource.
     */
    public static void applyPopupBackground(Context context, View bgView, String bgColor) {
        if (bgView != null) {
            Drawable popDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_pop_bg9).mutate());
            DrawableCompat.setTint(popDrawable,
                    TextUtils.isEmpty(bgColor) ? context.getResources().getColor(R.color.pop_def_bg) : Color.parseColor("#" + bgColor));
            bgView.setBackground(popDrawable);
        }
    }

    /**
     * Unknown styles, and a resource id of -1 from ResourceUtils, leave the ImageView unchanged.
     */
    public static void setIconImage(Context context, int style, ImageView iv) {
        String item = iconNames.get(style);
        if (!TextUtils.isEmpty(item)) {
            int resId = ResourceUtils.getDrawableResId(context, item);
            if (resId != -1) {
                iv.setImageResource(resId);
            }
        }
    }

    /**
     * Uses the same lookup as setIconImage, but the drawable is mutated and tinted with color
     * before it is set.
     */
    public static void setTintedIcon(Context context, int style, int color, ImageView iv) {
        String item = iconNames.get(style);
        if (!TextUtils.isEmpty(item)) {
            Drawable iconDrawable = DrawableCompat.wrap(context.getResources().getDrawable(ResourceUtils.getDrawableResId(context, item)).mutate());
            DrawableCompat.setTint(iconDrawable, color);
            iv.setImageDrawable(iconDrawable);
        }
    }
}
