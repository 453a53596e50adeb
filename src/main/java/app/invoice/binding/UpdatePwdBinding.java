/*
 * Binds the password-change screen: a LinearLayout root, the included title bar, and four rows for
 * account, original, new and confirm password. Each row has an edit field, a label, a divider and
 * a container, and the three password rows also have an icon. Below them are a background
 * container, a reset button and a rule area. inflate and inflateInto inflate activity_updatepwd
 * and pass the view to bind. bind resolves the title bar through TopBarBinding and then 25 more
 * IDs in a fixed chain, building the immutable binding only when all are present.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brateno.unifiedplatform.R;

/**
 * View binding for activity_updatepwd.xml.
 */
public final class UpdatePwdBinding {
    @NonNull
    public final LinearLayout root;
    /**
     * This is a nested binding built by TopBarBinding.bind from the include_title_bar view, so its
     * own three views are already verified by the time this object exists.
     */
    @NonNull
    public final TopBarBinding topBar;
    /**
     * The account row group is resetAccountEdit, resetAccountLine, resetAccountLayout and
     * resetAccountText, bound to reset_account_edtV, reset_account_line_v, reset_account_ly and
     * reset_account_tv.
     */
    @NonNull
    public final EditText resetAccountEdit;
    @NonNull
    public final View resetAccountLine;
    @NonNull
    public final LinearLayout resetAccountLayout;
    @NonNull
    public final TextView resetAccountText;
    /**
     * In the confirm row, the icon, line and layout are bound to IDs containing "is_show":
     * reset_confirm_pwd_is_show_imgV, reset_confirm_pwd_is_show_line_v and
     * reset_confirm_pwd_is_show_ly. The new and original rows use this pattern only for the icon,
     * and their line and layout IDs lack "is_show".
     */
    @NonNull
    public final EditText resetConfirmPwdEdit;
    @NonNull
    public final ImageView resetConfirmPwdIcon;
    @NonNull
    public final View resetConfirmPwdLine;
    @NonNull
    public final LinearLayout resetConfirmPwdLayout;
    @NonNull
    public final TextView resetConfirmPwdText;
    /**
     * The new password row binds reset_new_pwd_edtV, reset_new_pwd_is_show_imgV,
     * reset_new_pwd_line_v, reset_new_pwd_ly and reset_new_pwd_tv.
     */
    @NonNull
    public final EditText resetNewPwdEdit;
    @NonNull
    public final ImageView resetNewPwdIcon;
    @NonNull
    public final View resetNewPwdLine;
    @NonNull
    public final LinearLayout resetNewPwdLayout;
    @NonNull
    public final TextView resetNewPwdText;
    /**
     * The original password row follows the same shape as the new password row under
     * reset_original_pwd IDs, and its icon also uses the "is_show" form.
     */
    @NonNull
    public final EditText resetOriginalPwdEdit;
    @NonNull
    public final ImageView resetOriginalPwdIcon;
    @NonNull
    public final View resetOriginalPwdLine;
    @NonNull
    public final LinearLayout resetOriginalPwdLayout;
    @NonNull
    public final TextView resetOriginalPwdText;
    /**
     * pwdBackgroundLayout is bound to reset_pwd_bg_ly, which is looked up after all four rows.
     */
    @NonNull
    public final LinearLayout pwdBackgroundLayout;
    /**
     * resetButton is bound to reset_reset_btn and must be a Button, or the implicit cast from
     * findViewById fails with ClassCastException.
     */
    @NonNull
    public final Button resetButton;
    /**
     * ruleLine and ruleLayout come from reset_rule_line_v and reset_rule_ly, the last two lookups
     * in bind.
     */
    @NonNull
    public final View ruleLine;
    @NonNull
    public final LinearLayout ruleLayout;

    /**
     * The 27 parameters are positional and must match the argument order in bind exactly. Several
     * share a type, such as the many LinearLayout and View arguments, so a swapped pair would
     * compile and silently bind the wrong views. fillSmsAndPwdLayout and fillVerifyLayout are
     * accepted here in the sequence bind checks them.
     */
    public UpdatePwdBinding(@NonNull LinearLayout root, @NonNull TopBarBinding topBar, @NonNull EditText resetAccountEdit, @NonNull View resetAccountLine, @NonNull LinearLayout resetAccountLayout, @NonNull TextView resetAccountText, @NonNull EditText resetConfirmPwdEdit, @NonNull ImageView resetConfirmPwdIcon, @NonNull View resetConfirmPwdLine, @NonNull LinearLayout resetConfirmPwdLayout, @NonNull TextView resetConfirmPwdText, @NonNull LinearLayout fillSmsAndPwdLayout, @NonNull LinearLayout fillVerifyLayout, @NonNull EditText resetNewPwdEdit, @NonNull ImageView resetNewPwdIcon, @NonNull View resetNewPwdLine, @NonNull LinearLayout resetNewPwdLayout, @NonNull TextView resetNewPwdText, @NonNull EditText resetOriginalPwdEdit, @NonNull ImageView resetOriginalPwdIcon, @NonNull View resetOriginalPwdLine, @NonNull LinearLayout resetOriginalPwdLayout, @NonNull TextView resetOriginalPwdText, @NonNull LinearLayout pwdBackgroundLayout, @NonNull Button resetButton, @NonNull View ruleLine, @NonNull LinearLayout ruleLayout) {
        this.root = root;
        this.topBar = topBar;
        this.resetAccountEdit = resetAccountEdit;
        this.resetAccountLine = resetAccountLine;
        this.resetAccountLayout = resetAccountLayout;
        this.resetAccountText = resetAccountText;
        this.resetConfirmPwdEdit = resetConfirmPwdEdit;
        this.resetConfirmPwdIcon = resetConfirmPwdIcon;
        this.resetConfirmPwdLine = resetConfirmPwdLine;
        this.resetConfirmPwdLayout = resetConfirmPwdLayout;
        this.resetConfirmPwdText = resetConfirmPwdText;
        this.resetNewPwdEdit = resetNewPwdEdit;
        this.resetNewPwdIcon = resetNewPwdIcon;
        this.resetNewPwdLine = resetNewPwdLine;
        this.resetNewPwdLayout = resetNewPwdLayout;
        this.resetNewPwdText = resetNewPwdText;
        this.resetOriginalPwdEdit = resetOriginalPwdEdit;
        this.resetOriginalPwdIcon = resetOriginalPwdIcon;
        this.resetOriginalPwdLine = resetOriginalPwdLine;
        this.resetOriginalPwdLayout = resetOriginalPwdLayout;
        this.resetOriginalPwdText = resetOriginalPwdText;
        this.pwdBackgroundLayout = pwdBackgroundLayout;
        this.resetButton = resetButton;
        this.ruleLine = ruleLine;
        this.ruleLayout = ruleLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching, which suits setting the result as an activity's
     * content view. Without a parent, the root gets no layout params derived from one.
     */
    @NonNull
    public static UpdatePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static UpdatePwdBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When a parent is given, it supplies layout params for the root, and the addView below
        // attaches the view only if attachToParent is true, so parent must be non-null in that
        // case.
        View view = inflater.inflate(R.layout.activity_updatepwd, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static UpdatePwdBinding bind(@NonNull View rootView) {
        String missingId;
        // The include is found by the ID on the include tag, and its root is the view handed to
        // TopBarBinding. It is checked first, so a layout without it fails as includeTitleBar
        // before any other lookup.
        View topBarView = rootView.findViewById(R.id.include_title_bar);
        if (topBarView != null) {
            // TopBarBinding.bind runs before the remaining lookups and throws on its own. If the
            // include lacks top_bar_title_tv, the exception names topBarTitleTv even when
            // reset_account_edtV is also missing.
            TopBarBinding topBar = TopBarBinding.bind(topBarView);
            // From here, the lookups follow a fixed chain: the account row, the confirm row, the
            // two fill layouts, the new row, the original row, then background, button and rule
            // views. Each lookup runs only after every earlier one has succeeded.
            EditText resetAccountEdit = rootView.findViewById(R.id.reset_account_edtV);
            if (resetAccountEdit != null) {
                View resetAccountLine = rootView.findViewById(R.id.reset_account_line_v);
                if (resetAccountLine != null) {
                    LinearLayout resetAccountLayout = rootView.findViewById(R.id.reset_account_ly);
                    if (resetAccountLayout != null) {
                        TextView resetAccountText = rootView.findViewById(R.id.reset_account_tv);
                        if (resetAccountText != null) {
                            // The confirm row is checked right after the account row, ahead of the
                            // new and original rows, even though its fields are declared in a
                            // different order.
                            EditText resetConfirmPwdEdit = rootView.findViewById(R.id.reset_confirm_pwd_edtV);
                            if (resetConfirmPwdEdit != null) {
                                ImageView resetConfirmPwdIcon = rootView.findViewById(R.id.reset_confirm_pwd_is_show_imgV);
                                if (resetConfirmPwdIcon != null) {
                                    View resetConfirmPwdLine = rootView.findViewById(R.id.reset_confirm_pwd_is_show_line_v);
                                    if (resetConfirmPwdLine != null) {
                                        LinearLayout resetConfirmPwdLayout = rootView.findViewById(R.id.reset_confirm_pwd_is_show_ly);
                                        if (resetConfirmPwdLayout != null) {
                                            TextView resetConfirmPwdText = rootView.findViewById(R.id.reset_confirm_pwd_tv);
                                            if (resetConfirmPwdText != null) {
                                                // reset_fill_sms_and_pwd_ly and reset_fill_verify_ly
                                                // must both exist for bind to return. Their absence
                                                // produces resetFillSmsAndPwdLy or resetFillVerifyLy
                                                // respectively.
                                                LinearLayout fillSmsAndPwdLayout = rootView.findViewById(R.id.reset_fill_sms_and_pwd_ly);
                                                if (fillSmsAndPwdLayout != null) {
                                                    LinearLayout fillVerifyLayout = rootView.findViewById(R.id.reset_fill_verify_ly);
                                                    if (fillVerifyLayout != null) {
                                                        // The new password row's five IDs are checked in the
                                                        // order edit, icon, line, layout, text.
                                                        EditText resetNewPwdEdit = rootView.findViewById(R.id.reset_new_pwd_edtV);
                                                        if (resetNewPwdEdit != null) {
                                                            ImageView resetNewPwdIcon = rootView.findViewById(R.id.reset_new_pwd_is_show_imgV);
                                                            if (resetNewPwdIcon != null) {
                                                                View resetNewPwdLine = rootView.findViewById(R.id.reset_new_pwd_line_v);
                                                                if (resetNewPwdLine != null) {
                                                                    LinearLayout resetNewPwdLayout = rootView.findViewById(R.id.reset_new_pwd_ly);
                                                                    if (resetNewPwdLayout != null) {
                                                                        TextView resetNewPwdText = rootView.findViewById(R.id.reset_new_pwd_tv);
                                                                        if (resetNewPwdText != null) {
                                                                            // The original password row is checked in the same
                                                                            // edit, icon, line, layout, text order as the new
                                                                            // row.
                                                                            EditText resetOriginalPwdEdit = rootView.findViewById(R.id.reset_original_pwd_edtV);
                                                                            if (resetOriginalPwdEdit != null) {
                                                                                ImageView resetOriginalPwdIcon = rootView.findViewById(R.id.reset_original_pwd_is_show_imgV);
                                                                                if (resetOriginalPwdIcon != null) {
                                                                                    View resetOriginalPwdLine = rootView.findViewById(R.id.reset_original_pwd_line_v);
                                                                                    if (resetOriginalPwdLine != null) {
                                                                                        LinearLayout resetOriginalPwdLayout = rootView.findViewById(R.id.reset_original_pwd_ly);
                                                                                        if (resetOriginalPwdLayout != null) {
                                                                                            TextView resetOriginalPwdText = rootView.findViewById(R.id.reset_original_pwd_tv);
                                                                                            if (resetOriginalPwdText != null) {
                                                                                                // The last four lookups cover the background
                                                                                                // container, the reset button, the rule divider and
                                                                                                // the rule container.
                                                                                                LinearLayout pwdBackgroundLayout = rootView.findViewById(R.id.reset_pwd_bg_ly);
                                                                                                if (pwdBackgroundLayout != null) {
                                                                                                    Button resetButton = rootView.findViewById(R.id.reset_reset_btn);
                                                                                                    if (resetButton != null) {
                                                                                                        View ruleLine = rootView.findViewById(R.id.reset_rule_line_v);
                                                                                                        if (ruleLine != null) {
                                                                                                            LinearLayout ruleLayout = rootView.findViewById(R.id.reset_rule_ly);
                                                                                                            if (ruleLayout != null) {
                                                                                                                // Reaching this line means all 26 IDs resolved and
                                                                                                                // the title bar bound. The root cast requires
                                                                                                                // activity_updatepwd's top-level view to be a
                                                                                                                // LinearLayout, or ClassCastException is thrown.
                                                                                                                return new UpdatePwdBinding((LinearLayout) rootView, topBar, resetAccountEdit, resetAccountLine, resetAccountLayout, resetAccountText, resetConfirmPwdEdit, resetConfirmPwdIcon, resetConfirmPwdLine, resetConfirmPwdLayout, resetConfirmPwdText, fillSmsAndPwdLayout, fillVerifyLayout, resetNewPwdEdit, resetNewPwdIcon, resetNewPwdLine, resetNewPwdLayout, resetNewPwdText, resetOriginalPwdEdit, resetOriginalPwdIcon, resetOriginalPwdLine, resetOriginalPwdLayout, resetOriginalPwdText, pwdBackgroundLayout, resetButton, ruleLine, ruleLayout);
                                                                                                            } else {
                                                                                                                missingId = "resetRuleLy";
                                                                                                            }
                                                                                                        } else {
                                                                                                            missingId = "resetRuleLineV";
                                                                                                        }
                                                                                                    } else {
                                                                                                        missingId = "resetResetBtn";
                                                                                                    }
                                                                                                } else {
                                                                                                    missingId = "resetPwdBgLy";
                                                                                                }
                                                                                            } else {
                                                                                                missingId = "resetOriginalPwdTv";
                                                                                            }
                                                                                        } else {
                                                                                            missingId = "resetOriginalPwdLy";
                                                                                        }
                                                                                    } else {
                                                                                        missingId = "resetOriginalPwdLineV";
                                                                                    }
                                                                                } else {
                                                                                    missingId = "resetOriginalPwdIsShowImgV";
                                                                                }
                                                                            } else {
                                                                                missingId = "resetOriginalPwdEdtV";
                                                                            }
                                                                        } else {
                                                                            missingId = "resetNewPwdTv";
                                                                        }
                                                                    } else {
                                                                        missingId = "resetNewPwdLy";
                                                                    }
                                                                } else {
                                                                    missingId = "resetNewPwdLineV";
                                                                }
                                                            } else {
                                                                missingId = "resetNewPwdIsShowImgV";
                                                            }
                                                        } else {
                                                            missingId = "resetNewPwdEdtV";
                                                        }
                                                    } else {
                                                        missingId = "resetFillVerifyLy";
                                                    }
                                                } else {
                                                    missingId = "resetFillSmsAndPwdLy";
                                                }
                                            } else {
                                                missingId = "resetConfirmPwdTv";
                                            }
                                        } else {
                                            missingId = "resetConfirmPwdIsShowLy";
                                        }
                                    } else {
                                        missingId = "resetConfirmPwdIsShowLineV";
                                    }
                                } else {
                                    missingId = "resetConfirmPwdIsShowImgV";
                                }
                            } else {
                                missingId = "resetConfirmPwdEdtV";
                            }
                        } else {
                            missingId = "resetAccountTv";
                        }
                    } else {
                        missingId = "resetAccountLy";
                    }
                } else {
                    missingId = "resetAccountLineV";
                }
            } else {
                missingId = "resetAccountEdtV";
            }
        } else {
            // Each missing ID is reported in camelCase form. For example, a missing
            // reset_original_pwd_is_show_imgV is reported as "resetOriginalPwdIsShowImgV".
            missingId = "includeTitleBar";
        }
        // Only one ID is ever named. If reset_new_pwd_tv and reset_rule_ly are both absent, the
        // message is "Missing required view with ID: resetNewPwdTv", because the chain stops at
        // the first failure.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
