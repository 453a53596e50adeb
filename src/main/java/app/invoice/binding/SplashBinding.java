/*
 * Gives typed access to the widgets of the splash layout, built either by inflating that layout
 * through inflate or by passing an existing root to bind. bind checks seven ids beneath the root
 * in a fixed order and either constructs the object or throws, naming the first id not found. The
 * constructor sets the public final fields once, from the views bind found.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brateno.unifiedplatform.R;

public final class SplashBinding {
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final View dropDownLine;
    @NonNull
    public final FrameLayout selectFrame;
    @NonNull
    public final TextView serverNameText;
    @NonNull
    public final LinearLayout serverSelectLayout;

    /**
     * Returns the RelativeLayout that bind received or inflate produced.
     */
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Parameters follow bind's lookup order. The two Button arguments compile in either order, so
     * swapping them in the call would bind the wrong button.
     */
    public SplashBinding(@NonNull RelativeLayout rootView, @NonNull Button negativeButton,
            @NonNull Button positiveButton, @NonNull View dropDownLine,
            @NonNull FrameLayout selectFrame, @NonNull TextView serverNameText,
            @NonNull LinearLayout serverSelectLayout, @NonNull ImageView titleImage) {
        this.root = rootView;
        this.positiveButton = positiveButton;
        this.dropDownLine = dropDownLine;
        this.selectFrame = selectFrame;
        this.serverNameText = serverNameText;
        this.serverSelectLayout = serverSelectLayout;
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_splash without attaching it, then adds the root to the parent by hand when
     * attachToParent is set, so bind receives the layout's own root rather than the parent.
     */
    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each failed check stores the camel-case form of its id in an else branch and falls out of
     * the labelled block to the throw. Success returns from the innermost branch, so only the
     * first missing id in the order btn_neg, btn_pos, and so on through txt_title is reported.
     */
    @NonNull
    public static SplashBinding bind(@NonNull View rootView) {
        int id;
        String missingName;
        missingId: {
            id = R.id.btn_neg;
            Button negativeButton = rootView.findViewById(id);
            if (negativeButton != null) {
                id = R.id.btn_pos;
                Button positiveButton = rootView.findViewById(id);
                if (positiveButton != null) {
                    id = R.id.splash_select_dropDown_line_v;
                    View dropDownLine = rootView.findViewById(id);
                    if (dropDownLine != null) {
                        id = R.id.splash_select_fl;
                        FrameLayout selectFrame = rootView.findViewById(id);
                        if (selectFrame != null) {
                            id = R.id.splash_server_name_tv;
                            TextView serverNameText = rootView.findViewById(id);
                            if (serverNameText != null) {
                                id = R.id.splash_server_select_ly;
                                LinearLayout serverSelectLayout = rootView.findViewById(id);
                                if (serverSelectLayout != null) {
                                    id = R.id.txt_title;
                                    // txt_title is assigned to an ImageView; a view of another
                                    // class under that id throws ClassCastException here.
                                    ImageView titleImage = rootView.findViewById(id);
                                    if (titleImage != null) {
                                        // The RelativeLayout cast runs only after all seven
                                        // lookups succeed; a root of another class fails here.
                                        return new SplashBinding((RelativeLayout) rootView, negativeButton, positiveButton, dropDownLine, selectFrame, serverNameText, serverSelectLayout, titleImage);
                                    }
                                    missingName = "txtTitle";
                                } else {
                                    missingName = "splashServerSelectLy";
                                }
                            } else {
                                missingName = "splashServerNameTv";
                            }
                        } else {
                            missingName = "splashSelectFl";
                        }
                    } else {
                        missingName = "splashSelectDropDownLineV";
                    }
                } else {
                    missingName = "btnPos";
                }
            } else {
                missingName = "btnNeg";
            }
        }
        // For example, a missing splash_select_fl gives "Missing required view with ID:
        // splashSelectFl".
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
