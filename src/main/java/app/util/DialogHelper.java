/*
 * Builds two kinds of dialogs: a two-button prompt that sends the user to the app's settings
 * screen, and a date/time picker. The three preset picker methods only choose which of the six
 * fields, year through second, are shown, then delegate to showConfigurablePicker. That method
 * turns the Date arguments into Calendars and passes them with the field flags to b_2. It then
 * takes the resulting a_2, pins its view and window to the bottom of the screen and calls o()
 * last. The chosen date reaches the caller as a Calendar through DateSelectCallback.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brateno.unifiedplatform.R;

import app.ui.dialog.AlertTwoButtonDialog;
import d.b.a.g.b_2;
import d.b.a.i.g_2;
import d.b.a.k.a_2;

import java.util.Calendar;
import java.util.Date;

/**
 * 弹窗工具类
 */

public class DialogHelper {
    
    /**
     * The positive button calls AppInfo.openAppSettings with the same context; the negative button
     * gets the caller's listener passed straight through, so it may be null.
     */
    public static void showOpenSettingDialog(final Context context
            , final View.OnClickListener clickcancel) {
        AlertTwoButtonDialog builder = new AlertTwoButtonDialog(context);
        builder.build();
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.tip_open_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo.openAppSettings(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.common_cancel), clickcancel);
        builder.setMessage(context.getString(R.string.tip_open_permission_first));
        builder.show();
    }

    public static void showFullPicker(Context context, Date initDateTime, Date minDateTime, Date maxDateTime, DateSelectCallback callback) {
        // Shows all six fields, from year to second.
        showConfigurablePicker(context, true, true, true, true, true, true, initDateTime, minDateTime, maxDateTime, callback);
    }

    public static void showRangePicker(Context context, Date initDateTime, Date minDateTime, Date maxDateTime, DateSelectCallback callback) {
        // Shows year, month and day only, with no time fields.
        showConfigurablePicker(context, true, true, true, false, false, false, initDateTime, minDateTime, maxDateTime, callback);
    }

    public static void showDatePicker(Context context, Date initDateTime, DateSelectCallback callback) {
        // Despite the name, only the hour and minute fields are enabled, and no bounds are passed.
        showConfigurablePicker(context, false, false, false, true, true, false, initDateTime, null, null, callback);
    }

    public static void showConfigurablePicker(Context context, boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second,
                                              Date initDateTime, Date minDateTime, Date maxDateTime, DateSelectCallback callback) {
        // initDateTime must not be null, because Calendar.setTime reads it at once.
        Calendar initDate = Calendar.getInstance();
        initDate.setTime(initDateTime);

        Calendar startDate = null;
        Calendar endDate = null;
        // Bounds are applied only as a pair; if either is null both stay null, so a lone minimum
        // or maximum is dropped.
        if (minDateTime != null && maxDateTime != null) {
            startDate = Calendar.getInstance();
            startDate.setTime(minDateTime);
            endDate = Calendar.getInstance();
            endDate.setTime(maxDateTime);
        }

        b_2 builder = new b_2(context, new g_2() {
            @Override
            public void a(Date date, View v) {
                // 选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The callback may be null, in which case a selection is simply ignored.
                if (callback != null) {
                    callback.onDateSelected(calendar);
                }
            }
        });
        // 自定义布局
        builder.a(new boolean[]{year, month, day, hour, minute, second});//是否显示年月日时分秒
        builder.a(context.getString(R.string.cancel));//取消按钮文字
        builder.b(context.getString(R.string.confirm));//确认按钮文字
        builder.a(initDate);//默认选中项
        builder.a(startDate, endDate);//设置起始时间
        builder.a("", "", "", "", "", "");//设置空字符串以隐藏单位提示   hide label
        builder.a(true);//是否显示为对话框样式
        a_2 pvCustom = builder.a();
        Dialog mDialog = pvCustom.e();
        // Layout and window changes happen only when a Dialog is returned, and all of them are
        // made before o() is called at the end.
        if (mDialog != null) {
            // Gives the view returned by f() full width, content height and bottom anchoring, and
            // clears its side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustom.f().setLayoutParams(params);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
            }
        }
        pvCustom.o();
    }

    /**
     * Receives the selected moment as a new Calendar built from the chosen Date in the default
     * time zone.
     */
    public interface DateSelectCallback {
        void onDateSelected(Calendar calendar);
    }
}
