/*
 * Wraps an already-inflated title bar whose root is a LinearLayout, giving access to its back
 * area, right area and title text. It has only bind, no inflate methods, so it always works on a
 * view some other layout provides. UpdatePwdBinding and WebViewBinding call it on the view found
 * under include_title_bar.
 */
package app.invoice.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brateno.unifiedplatform.R;

/**
 * View binding for the included title bar.
 */
public final class TopBarBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout topBarBack;
    @NonNull
    public final LinearLayout topBarRight;
    @NonNull
    public final TextView topBarTitle;

    public TopBarBinding(@NonNull LinearLayout root, @NonNull LinearLayout topBarBack, @NonNull LinearLayout topBarRight, @NonNull TextView topBarTitle) {
        this.root = root;
        this.topBarBack = topBarBack;
        this.topBarRight = topBarRight;
        this.topBarTitle = topBarTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TopBarBinding bind(@NonNull View rootView) {
        String missingId;
        // The checks run in the order top_bar_back_ly, top_bar_right_ly, top_bar_title_tv, and
        // they search only inside rootView's subtree.
        LinearLayout topBarBack = rootView.findViewById(R.id.top_bar_back_ly);
        if (topBarBack != null) {
            LinearLayout topBarRight = rootView.findViewById(R.id.top_bar_right_ly);
            if (topBarRight != null) {
                TextView topBarTitle = rootView.findViewById(R.id.top_bar_title_tv);
                if (topBarTitle != null) {
                    // The title bar's root must be a LinearLayout, or this cast throws
                    // ClassCastException inside the caller's bind.
                    return new TopBarBinding((LinearLayout) rootView, topBarBack, topBarRight, topBarTitle);
                } else {
                    missingId = "topBarTitleTv";
                }
            } else {
                missingId = "topBarRightLy";
            }
        } else {
            missingId = "topBarBackLy";
        }
        // The error propagates out of the enclosing binding's bind. For example, a title bar
        // lacking top_bar_right_ly makes UpdatePwdBinding.bind fail with "topBarRightLy".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
