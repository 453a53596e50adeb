/*
 * Binds the web view screen: a LinearLayout root, an inner container and the included title bar.
 * inflate uses no parent, while inflateInto can use one and optionally attach to it. Both pass the
 * view to bind, which checks container_ly, binds the title bar through TopBarBinding, and then
 * requires web_root_ly before building the binding.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brateno.unifiedplatform.R;

/**
 * View binding for activity_webview.xml.
 */
public final class WebViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TopBarBinding topBar;

    public WebViewBinding(@NonNull LinearLayout root, @NonNull LinearLayout container, @NonNull TopBarBinding topBar, @NonNull LinearLayout webRootLayout) {
        this.root = root;
        this.container = container;
        this.topBar = topBar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, no parent-derived layout params are applied. This
        // suits use as an activity's content view.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes layout params here. The addView below attaches the view, and it runs
        // only when attachToParent is true, so parent must then be non-null.
        View view = inflater.inflate(R.layout.activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        String missingId;
        // container_ly is checked before the title bar, so its absence is reported as containerLy
        // even if the include is also missing.
        LinearLayout container = rootView.findViewById(R.id.container_ly);
        if (container != null) {
            View topBarView = rootView.findViewById(R.id.include_title_bar);
            if (topBarView != null) {
                // Any view missing inside the title bar surfaces as TopBarBinding's own
                // NullPointerException, before web_root_ly is checked.
                TopBarBinding topBar = TopBarBinding.bind(topBarView);
                // web_root_ly must exist; if it is absent, bind throws "Missing required view with
                // ID: webRootLy" even though the container and title bar were found.
                LinearLayout webRootLayout = rootView.findViewById(R.id.web_root_ly);
                if (webRootLayout != null) {
                    // The layout's top-level view must be a LinearLayout for this cast to succeed.
                    return new WebViewBinding((LinearLayout) rootView, container, topBar, webRootLayout);
                } else {
                    missingId = "webRootLy";
                }
            } else {
                missingId = "includeTitleBar";
            }
        } else {
            missingId = "containerLy";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
