/*
 * Shared helpers for invoice screens. They set the content view with a back view wired to
 * onBackPressed, set text only when there is text, and register with EventBus.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brateno.unifiedplatform.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class InvoiceBaseActivity extends BaseActivity {

    public void setContentLayoutAndRegisterBackListener(View rootView, View backView) {
        setContentView(rootView);

        setBackListener(backView);
    }

    public void setTextIfNotEmpty(TextView textView, String text) {
        // Null or empty text keeps the view's current text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setBackListener(View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
