/*
 * Holds typed references to every widget of the password-reset layout, so callers reach them
 * through fields instead of repeated id lookups. There are two ways to get an instance: inflate
 * the layout with one of the inflate overloads, or pass an already inflated root to bind. Both
 * paths end in bind, which looks up each required id beneath the root in a fixed order and then
 * either builds the object or throws. The constructor only copies its arguments into public final
 * fields, so the set of views is fixed once the object exists. The title bar is held as its own
 * TopBarBinding, built by passing the included view to that class's bind.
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
 * Nothing in the class reassigns a field after construction, so an instance stays tied to the one
 * view tree it was bound from; binding a freshly inflated tree needs a new instance.
 */
public final class ResetPwdBinding {
    /**
     * This is the view handed to bind, cast there to LinearLayout. A root of any other class fails
     * that cast with ClassCastException, and only after every id lookup has already succeeded.
     */
    @NonNull
    public final LinearLayout root;
    /**
     * This is the only field that holds a binding object rather than a widget. It comes from
     * TopBarBinding.bind applied to the view found under include_title_bar, so the title bar's own
     * widgets are reached through it.
     */
    @NonNull
    public final TopBarBinding titleBar;
    /**
     * Bound from reset_confirm_pwd_edtV. Every widget field is found by id alone, so renaming an
     * id in the layout without changing bind makes every bind call throw, even when the widget
     * itself is still there.
     */
    @NonNull
    public final EditText confirmPwdEdit;
    /**
     * Bound from reset_confirm_pwd_is_show_imgV. Field names drop the is_show part of the id, so
     * search by id rather than by field name when tracing which widget is meant.
     */
    @NonNull
    public final ImageView confirmPwdShowImage;
    /**
     * Bound from reset_confirm_pwd_is_show_line_v and typed only as View, so callers get the plain
     * View API; the layout may declare a more specific class, and reaching it needs a cast.
     */
    @NonNull
    public final View confirmPwdShowLine;
    /**
     * Bound from reset_confirm_pwd_is_show_ly; findViewById assigns it as a LinearLayout, so the
     * layout must declare that id on a LinearLayout or a subclass of it.
     */
    @NonNull
    public final LinearLayout confirmPwdShowLayout;
    /**
     * Bound from reset_confirm_pwd_tv, the last of the five confirm-password ids in lookup order,
     * because tv sorts after the edtV and is_show ids.
     */
    @NonNull
    public final TextView confirmPwdText;
    /**
     * Bound from reset_domain_edtV, the first domain id bind checks, right after the
     * confirm-password group.
     */
    @NonNull
    public final EditText domainEdit;
    /**
     * Bound from reset_domain_line_v as a plain View, like the other line fields.
     */
    @NonNull
    public final View domainLine;
    /**
     * Bound from reset_domain_ly, checked before reset_domain_tv because ly sorts ahead of tv.
     */
    @NonNull
    public final LinearLayout domainLayout;

    /**
     * Returns the same LinearLayout held in root: the view inflate produced or the view bind
     * received. It is the top of the bound tree, so placing it in a container shows every widget
     * the fields refer to.
     */
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Bound from reset_domain_tv, which is checked after the domain edit, line and layout ids.
     */
    @NonNull
    public final TextView domainText;
    /**
     * Bound from reset_domain_verify_ly; the domain_verify ids sort after the plain domain ids, so
     * they are checked last in that group.
     */
    @NonNull
    public final LinearLayout domainVerifyLayout;
    /**
     * Bound from reset_domain_verify_tv, closing the domain group before the two fill ids.
     */
    @NonNull
    public final TextView domainVerifyText;
    /**
     * Bound from reset_fill_sms_and_pwd_ly, checked before reset_fill_verify_ly because sms sorts
     * ahead of verify.
     */
    @NonNull
    public final LinearLayout fillSmsAndPwdLayout;
    /**
     * Bound from reset_fill_verify_ly; it is the last of the layout-only ids before the id-card
     * group.
     */
    @NonNull
    public final LinearLayout fillVerifyLayout;
    /**
     * Bound from reset_id_card_edtV, the first of five id-card ids checked in a row.
     */
    @NonNull
    public final EditText idCardEdit;
    @NonNull
    public final View idCardLine;
    @NonNull
    public final LinearLayout idCardLayout;
    @NonNull
    public final TextView idCardText;
    /**
     * Bound from reset_id_card_verify_tv, checked after reset_id_card_tv since verify sorts after
     * tv.
     */
    @NonNull
    public final TextView idCardVerifyText;
    /**
     * Bound from reset_img_verify_code_edtV, the first of seven image-verify-code ids, which are
     * checked as a block.
     */
    @NonNull
    public final EditText imgVerifyCodeEdit;
    /**
     * Bound from reset_img_verify_code_group_ly. Within this group the lookup order follows the id
     * names (edtV, group_ly, imgV, line_v, ly, v_line_v1, v_line_v2), not the field declaration
     * layout.
     */
    @NonNull
    public final LinearLayout imgVerifyCodeGroupLayout;
    /**
     * Bound from reset_img_verify_code_imgV and typed as ImageView, so that id must sit on an
     * ImageView or a subclass of it.
     */
    @NonNull
    public final ImageView imgVerifyCodeImage;
    /**
     * Bound from reset_img_verify_code_line_v; do not confuse it with imgVerifyCodeLine1 and
     * imgVerifyCodeLine2, which come from the v_line ids.
     */
    @NonNull
    public final View imgVerifyCodeLine;
    @NonNull
    public final LinearLayout imgVerifyCodeLayout;
    /**
     * Bound from reset_img_verify_code_v_line_v1. The field name carries the trailing 1, but not
     * the v_line part of the id.
     */
    @NonNull
    public final View imgVerifyCodeLine1;
    /**
     * Bound from reset_img_verify_code_v_line_v2, checked immediately after v_line_v1 and before
     * the new-password group.
     */
    @NonNull
    public final View imgVerifyCodeLine2;
    /**
     * Bound from reset_new_pwd_edtV, the first of the new-password ids.
     */
    @NonNull
    public final EditText newPwdEdit;
    /**
     * Bound from reset_new_pwd_is_show_imgV, the only is_show id in the new-password group. Its
     * line and layout come from reset_new_pwd_line_v and reset_new_pwd_ly instead.
     */
    @NonNull
    public final ImageView newPwdShowImage;
    @NonNull
    public final View newPwdLine;
    @NonNull
    public final LinearLayout newPwdLayout;
    /**
     * Bound from reset_new_pwd_tv, the last new-password id before the phone group.
     */
    @NonNull
    public final TextView newPwdText;
    /**
     * Bound from reset_phone_edtV, the first of four phone ids: edtV, line_v, ly, tv.
     */
    @NonNull
    public final EditText phoneEdit;
    @NonNull
    public final View phoneLine;
    @NonNull
    public final LinearLayout phoneLayout;
    /**
     * Bound from reset_phone_tv, after which bind moves to the two pwd ids.
     */
    @NonNull
    public final TextView phoneText;
    /**
     * Bound from reset_pwd_bg_ly, checked before reset_pwd_id_card_ly because bg sorts ahead of
     * id.
     */
    @NonNull
    public final LinearLayout pwdBgLayout;
    /**
     * Bound from reset_pwd_id_card_ly; this is separate from idCardLayout, which comes from
     * reset_id_card_ly.
     */
    @NonNull
    public final LinearLayout pwdIdCardLayout;
    /**
     * Bound from reset_refresh_next_imgV; refresh ids are checked before reset_reset_btn because f
     * sorts ahead of s.
     */
    @NonNull
    public final ImageView refreshNextImage;
    @NonNull
    public final TextView refreshNextText;
    /**
     * Bound from reset_reset_btn and typed as Button, the only Button this class holds; if that id
     * is missing, the message names resetResetBtn.
     */
    @NonNull
    public final Button resetButton;
    /**
     * Bound from reset_rule_first_tv. The four rule texts are checked in the order first, fourth,
     * second, third, which follows their id names rather than any meaning of the words.
     */
    @NonNull
    public final TextView ruleFirstText;
    /**
     * Bound from reset_rule_fourth_tv, checked second among the rule texts because fourth sorts
     * before second.
     */
    @NonNull
    public final TextView ruleFourthText;
    /**
     * Bound from reset_rule_line_v, which lies between the first two rule texts and the layout in
     * lookup order.
     */
    @NonNull
    public final View ruleLine;
    @NonNull
    public final LinearLayout ruleLayout;
    @NonNull
    public final TextView ruleSecondText;
    @NonNull
    public final TextView ruleThirdText;
    /**
     * Bound from reset_send_sms_verify_code_line_v. It is distinct from sendSmsVerifyCodeLine1,
     * which comes from the v_line_v id.
     */
    @NonNull
    public final View sendSmsVerifyCodeLine;
    @NonNull
    public final LinearLayout sendSmsVerifyCodeLayout;
    @NonNull
    public final TextView sendSmsVerifyCodeText;
    /**
     * Bound from reset_send_sms_verify_code_v_line_v. The field adds a 1 that the id lacks, so a
     * missing view here is reported as resetSendSmsVerifyCodeVLineV.
     */
    @NonNull
    public final View sendSmsVerifyCodeLine1;
    /**
     * Bound from reset_sms_verify_code_edtV, the last id bind checks, so it is reported missing
     * only when every earlier id was found.
     */
    @NonNull
    public final EditText smsVerifyCodeEdit;

    public ResetPwdBinding(@NonNull LinearLayout rootView, @NonNull TopBarBinding titleBar,
            @NonNull EditText confirmPwdEdit, @NonNull ImageView confirmPwdShowImage,
            @NonNull View confirmPwdShowLine, @NonNull LinearLayout confirmPwdShowLayout,
            @NonNull TextView confirmPwdText, @NonNull EditText domainEdit,
            @NonNull View domainLine, @NonNull LinearLayout domainLayout,
            @NonNull TextView domainText, @NonNull LinearLayout domainVerifyLayout,
            @NonNull TextView domainVerifyText, @NonNull LinearLayout fillSmsAndPwdLayout,
            @NonNull LinearLayout fillVerifyLayout, @NonNull EditText idCardEdit,
            @NonNull View idCardLine, @NonNull LinearLayout idCardLayout,
            @NonNull TextView idCardText, @NonNull TextView idCardVerifyText,
            @NonNull EditText imgVerifyCodeEdit, @NonNull LinearLayout imgVerifyCodeGroupLayout,
            @NonNull ImageView imgVerifyCodeImage, @NonNull View imgVerifyCodeLine,
            @NonNull LinearLayout imgVerifyCodeLayout, @NonNull View imgVerifyCodeLine1,
            @NonNull View imgVerifyCodeLine2, @NonNull EditText newPwdEdit,
            @NonNull ImageView newPwdShowImage, @NonNull View newPwdLine,
            @NonNull LinearLayout newPwdLayout, @NonNull TextView newPwdText,
            @NonNull EditText phoneEdit, @NonNull View phoneLine,
            @NonNull LinearLayout phoneLayout, @NonNull TextView phoneText,
            @NonNull LinearLayout pwdBgLayout, @NonNull LinearLayout pwdIdCardLayout,
            @NonNull ImageView refreshNextImage, @NonNull TextView refreshNextText,
            @NonNull Button resetButton, @NonNull TextView ruleFirstText,
            @NonNull TextView ruleFourthText, @NonNull View ruleLine,
            @NonNull LinearLayout ruleLayout, @NonNull TextView ruleSecondText,
            @NonNull TextView ruleThirdText, @NonNull View sendSmsVerifyCodeLine,
            @NonNull LinearLayout sendSmsVerifyCodeLayout, @NonNull TextView sendSmsVerifyCodeText,
            @NonNull View sendSmsVerifyCodeLine1, @NonNull EditText smsVerifyCodeEdit) {
        // root is the only field whose name differs from its parameter; getRoot returns this
        // value.
        this.root = rootView;
        // A binding object, not a view; bind passes the TopBarBinding it built from
        // include_title_bar.
        this.titleBar = titleBar;
        this.confirmPwdEdit = confirmPwdEdit;
        this.confirmPwdShowImage = confirmPwdShowImage;
        this.confirmPwdShowLine = confirmPwdShowLine;
        this.confirmPwdShowLayout = confirmPwdShowLayout;
        this.confirmPwdText = confirmPwdText;
        this.domainEdit = domainEdit;
        this.domainLine = domainLine;
        this.domainLayout = domainLayout;
        this.domainText = domainText;
        this.domainVerifyLayout = domainVerifyLayout;
        this.domainVerifyText = domainVerifyText;
        this.fillSmsAndPwdLayout = fillSmsAndPwdLayout;
        this.fillVerifyLayout = fillVerifyLayout;
        this.idCardEdit = idCardEdit;
        this.idCardLine = idCardLine;
        this.idCardLayout = idCardLayout;
        this.idCardText = idCardText;
        this.idCardVerifyText = idCardVerifyText;
        this.imgVerifyCodeEdit = imgVerifyCodeEdit;
        this.imgVerifyCodeGroupLayout = imgVerifyCodeGroupLayout;
        this.imgVerifyCodeImage = imgVerifyCodeImage;
        this.imgVerifyCodeLine = imgVerifyCodeLine;
        this.imgVerifyCodeLayout = imgVerifyCodeLayout;
        this.imgVerifyCodeLine1 = imgVerifyCodeLine1;
        this.imgVerifyCodeLine2 = imgVerifyCodeLine2;
        this.newPwdEdit = newPwdEdit;
        this.newPwdShowImage = newPwdShowImage;
        this.newPwdLine = newPwdLine;
        this.newPwdLayout = newPwdLayout;
        this.newPwdText = newPwdText;
        this.phoneEdit = phoneEdit;
        this.phoneLine = phoneLine;
        this.phoneLayout = phoneLayout;
        this.phoneText = phoneText;
        this.pwdBgLayout = pwdBgLayout;
        this.pwdIdCardLayout = pwdIdCardLayout;
        this.refreshNextImage = refreshNextImage;
        this.refreshNextText = refreshNextText;
        this.resetButton = resetButton;
        this.ruleFirstText = ruleFirstText;
        this.ruleFourthText = ruleFourthText;
        this.ruleLine = ruleLine;
        this.ruleLayout = ruleLayout;
        this.ruleSecondText = ruleSecondText;
        this.ruleThirdText = ruleThirdText;
        this.sendSmsVerifyCodeLine = sendSmsVerifyCodeLine;
        this.sendSmsVerifyCodeLayout = sendSmsVerifyCodeLayout;
        this.sendSmsVerifyCodeText = sendSmsVerifyCodeText;
        this.sendSmsVerifyCodeLine1 = sendSmsVerifyCodeLine1;
        this.smsVerifyCodeEdit = smsVerifyCodeEdit;
    }

    /**
     * Passes a null parent and false, so the root is attached nowhere and gets no layout params
     * from a parent; the caller places getRoot() itself.
     */
    @NonNull
    public static ResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_resetpwd and hands the result to bind. When attachToParent is set, the
     * root is added to the parent here rather than by the inflater.
     */
    @NonNull
    public static ResetPwdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root instead of
        // the parent. A non-null parent still supplies layout params for that root, which the
        // later addView keeps.
        View root = inflater.inflate(R.layout.activity_resetpwd, parent, false);
        // Adding the root by hand keeps the value passed to bind equal to the inflated root. Had
        // the inflater attached it, the returned view would be the parent, and the LinearLayout
        // cast in bind would not see the layout's root.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before bind, so a layout missing a required id throws only after the
        // root has already been added to the parent.
        return bind(root);
    }

    /**
     * Looks up each required id beneath rootView: the title bar first, then the remaining ids in
     * alphabetical order of their names. It returns a new binding once all are found. At the first
     * id not found, it records that id's camel-case name and throws NullPointerException, so only
     * one missing view is reported per call. Example: with reset_phone_tv and reset_reset_btn both
     * absent, the message names resetPhoneTv, because the phone ids are checked earlier.
     */
    @NonNull
    public static ResetPwdBinding bind(@NonNull View rootView) {
        int id;
        // Every path that reaches the throw sets this first, and the success path returns instead,
        // so the value used in the message is always the name of the failing lookup.
        String missingName;
        // Each failed check stores its name and breaks out of this labelled block straight to the
        // single throw, skipping all enclosing ifs. Leaving without throwing is possible only
        // through the return in the innermost branch.
        missingId: {
            id = R.id.include_title_bar;
            // findViewById searches rootView itself and its descendants. With duplicate ids in the
            // tree, whichever view the search reaches first is the one bound.
            View titleBar = rootView.findViewById(id);
            if (titleBar != null) {
                // The title bar's own views are bound at once, before any reset_ id is checked.
                // Any exception from TopBarBinding.bind propagates out of this method as-is and
                // does not go through the missing-name path.
                TopBarBinding binding_titleBar = TopBarBinding.bind(titleBar);
                id = R.id.reset_confirm_pwd_edtV;
                // findViewById is generic, so this assignment casts to EditText. An id placed on a
                // view of another class throws ClassCastException here rather than reaching the
                // missing-name path; the same holds for every typed lookup below.
                EditText confirmPwdEdit = rootView.findViewById(id);
                if (confirmPwdEdit != null) {
                    id = R.id.reset_confirm_pwd_is_show_imgV;
                    ImageView confirmPwdShowImage = rootView.findViewById(id);
                    if (confirmPwdShowImage != null) {
                        id = R.id.reset_confirm_pwd_is_show_line_v;
                        View confirmPwdShowLine = rootView.findViewById(id);
                        if (confirmPwdShowLine != null) {
                            id = R.id.reset_confirm_pwd_is_show_ly;
                            LinearLayout confirmPwdShowLayout = rootView.findViewById(id);
                            if (confirmPwdShowLayout != null) {
                                id = R.id.reset_confirm_pwd_tv;
                                TextView confirmPwdText = rootView.findViewById(id);
                                if (confirmPwdText != null) {
                                    // Starts the domain group. The reset_ ids sort as confirm,
                                    // domain, fill, id_card, img, new, phone, pwd, refresh, reset,
                                    // rule, send, sms, and the nesting follows that order.
                                    id = R.id.reset_domain_edtV;
                                    EditText domainEdit = rootView.findViewById(id);
                                    if (domainEdit != null) {
                                        id = R.id.reset_domain_line_v;
                                        View domainLine = rootView.findViewById(id);
                                        if (domainLine != null) {
                                            id = R.id.reset_domain_ly;
                                            LinearLayout domainLayout = rootView.findViewById(id);
                                            if (domainLayout != null) {
                                                id = R.id.reset_domain_tv;
                                                TextView domainText = rootView.findViewById(id);
                                                if (domainText != null) {
                                                    id = R.id.reset_domain_verify_ly;
                                                    LinearLayout domainVerifyLayout = rootView.findViewById(id);
                                                    if (domainVerifyLayout != null) {
                                                        id = R.id.reset_domain_verify_tv;
                                                        TextView domainVerifyText = rootView.findViewById(id);
                                                        if (domainVerifyText != null) {
                                                            // The two fill layouts are checked between the
                                                            // domain and id-card groups; they contribute no text
                                                            // or edit fields.
                                                            id = R.id.reset_fill_sms_and_pwd_ly;
                                                            LinearLayout fillSmsAndPwdLayout = rootView.findViewById(id);
                                                            if (fillSmsAndPwdLayout != null) {
                                                                id = R.id.reset_fill_verify_ly;
                                                                LinearLayout fillVerifyLayout = rootView.findViewById(id);
                                                                if (fillVerifyLayout != null) {
                                                                    id = R.id.reset_id_card_edtV;
                                                                    EditText idCardEdit = rootView.findViewById(id);
                                                                    if (idCardEdit != null) {
                                                                        id = R.id.reset_id_card_line_v;
                                                                        View idCardLine = rootView.findViewById(id);
                                                                        if (idCardLine != null) {
                                                                            id = R.id.reset_id_card_ly;
                                                                            LinearLayout idCardLayout = rootView.findViewById(id);
                                                                            if (idCardLayout != null) {
                                                                                id = R.id.reset_id_card_tv;
                                                                                TextView idCardText = rootView.findViewById(id);
                                                                                if (idCardText != null) {
                                                                                    id = R.id.reset_id_card_verify_tv;
                                                                                    TextView idCardVerifyText = rootView.findViewById(id);
                                                                                    if (idCardVerifyText != null) {
                                                                                        // Starts the seven image-verify-code lookups, the
                                                                                        // largest group in the chain.
                                                                                        id = R.id.reset_img_verify_code_edtV;
                                                                                        EditText imgVerifyCodeEdit = rootView.findViewById(id);
                                                                                        if (imgVerifyCodeEdit != null) {
                                                                                            id = R.id.reset_img_verify_code_group_ly;
                                                                                            LinearLayout imgVerifyCodeGroupLayout = rootView.findViewById(id);
                                                                                            if (imgVerifyCodeGroupLayout != null) {
                                                                                                id = R.id.reset_img_verify_code_imgV;
                                                                                                ImageView imgVerifyCodeImage = rootView.findViewById(id);
                                                                                                if (imgVerifyCodeImage != null) {
                                                                                                    id = R.id.reset_img_verify_code_line_v;
                                                                                                    View imgVerifyCodeLine = rootView.findViewById(id);
                                                                                                    if (imgVerifyCodeLine != null) {
                                                                                                        id = R.id.reset_img_verify_code_ly;
                                                                                                        LinearLayout imgVerifyCodeLayout = rootView.findViewById(id);
                                                                                                        if (imgVerifyCodeLayout != null) {
                                                                                                            // The two v_line ids map to imgVerifyCodeLine1 and
                                                                                                            // imgVerifyCodeLine2; reset_img_verify_code_line_v,
                                                                                                            // checked earlier, maps to imgVerifyCodeLine.
                                                                                                            id = R.id.reset_img_verify_code_v_line_v1;
                                                                                                            View imgVerifyCodeLine1 = rootView.findViewById(id);
                                                                                                            if (imgVerifyCodeLine1 != null) {
                                                                                                                id = R.id.reset_img_verify_code_v_line_v2;
                                                                                                                View imgVerifyCodeLine2 = rootView.findViewById(id);
                                                                                                                if (imgVerifyCodeLine2 != null) {
                                                                                                                    // Starts the new-password group, reached only after
                                                                                                                    // every confirm, domain, fill, id-card and
                                                                                                                    // image-code id has been found.
                                                                                                                    id = R.id.reset_new_pwd_edtV;
                                                                                                                    EditText newPwdEdit = rootView.findViewById(id);
                                                                                                                    if (newPwdEdit != null) {
                                                                                                                        id = R.id.reset_new_pwd_is_show_imgV;
                                                                                                                        ImageView newPwdShowImage = rootView.findViewById(id);
                                                                                                                        if (newPwdShowImage != null) {
                                                                                                                            id = R.id.reset_new_pwd_line_v;
                                                                                                                            View newPwdLine = rootView.findViewById(id);
                                                                                                                            if (newPwdLine != null) {
                                                                                                                                id = R.id.reset_new_pwd_ly;
                                                                                                                                LinearLayout newPwdLayout = rootView.findViewById(id);
                                                                                                                                if (newPwdLayout != null) {
                                                                                                                                    id = R.id.reset_new_pwd_tv;
                                                                                                                                    TextView newPwdText = rootView.findViewById(id);
                                                                                                                                    if (newPwdText != null) {
                                                                                                                                        // Starts the four phone lookups.
                                                                                                                                        id = R.id.reset_phone_edtV;
                                                                                                                                        EditText phoneEdit = rootView.findViewById(id);
                                                                                                                                        if (phoneEdit != null) {
                                                                                                                                            id = R.id.reset_phone_line_v;
                                                                                                                                            View phoneLine = rootView.findViewById(id);
                                                                                                                                            if (phoneLine != null) {
                                                                                                                                                id = R.id.reset_phone_ly;
                                                                                                                                                LinearLayout phoneLayout = rootView.findViewById(id);
                                                                                                                                                if (phoneLayout != null) {
                                                                                                                                                    id = R.id.reset_phone_tv;
                                                                                                                                                    TextView phoneText = rootView.findViewById(id);
                                                                                                                                                    if (phoneText != null) {
                                                                                                                                                        // The pwd_bg and pwd_id_card layouts are checked
                                                                                                                                                        // after the phone group and before refresh.
                                                                                                                                                        id = R.id.reset_pwd_bg_ly;
                                                                                                                                                        LinearLayout pwdBgLayout = rootView.findViewById(id);
                                                                                                                                                        if (pwdBgLayout != null) {
                                                                                                                                                            id = R.id.reset_pwd_id_card_ly;
                                                                                                                                                            LinearLayout pwdIdCardLayout = rootView.findViewById(id);
                                                                                                                                                            if (pwdIdCardLayout != null) {
                                                                                                                                                                id = R.id.reset_refresh_next_imgV;
                                                                                                                                                                // Looked up and required like the others. If this id
                                                                                                                                                                // is absent from the layout, bind fails here.
                                                                                                                                                                ImageView refreshNextImage = rootView.findViewById(id);
                                                                                                                                                                if (refreshNextImage != null) {
                                                                                                                                                                    id = R.id.reset_refresh_next_tv;
                                                                                                                                                                    TextView refreshNextText = rootView.findViewById(id);
                                                                                                                                                                    if (refreshNextText != null) {
                                                                                                                                                                        // The only Button lookup; a non-Button under
                                                                                                                                                                        // reset_reset_btn fails the cast here.
                                                                                                                                                                        id = R.id.reset_reset_btn;
                                                                                                                                                                        Button resetButton = rootView.findViewById(id);
                                                                                                                                                                        if (resetButton != null) {
                                                                                                                                                                            // The rule texts come next in the order first,
                                                                                                                                                                            // fourth, then the line and layout, then second and
                                                                                                                                                                            // third, because that is the alphabetical order of
                                                                                                                                                                            // the ids.
                                                                                                                                                                            id = R.id.reset_rule_first_tv;
                                                                                                                                                                            TextView ruleFirstText = rootView.findViewById(id);
                                                                                                                                                                            if (ruleFirstText != null) {
                                                                                                                                                                                id = R.id.reset_rule_fourth_tv;
                                                                                                                                                                                TextView ruleFourthText = rootView.findViewById(id);
                                                                                                                                                                                if (ruleFourthText != null) {
                                                                                                                                                                                    id = R.id.reset_rule_line_v;
                                                                                                                                                                                    View ruleLine = rootView.findViewById(id);
                                                                                                                                                                                    if (ruleLine != null) {
                                                                                                                                                                                        id = R.id.reset_rule_ly;
                                                                                                                                                                                        LinearLayout ruleLayout = rootView.findViewById(id);
                                                                                                                                                                                        if (ruleLayout != null) {
                                                                                                                                                                                            id = R.id.reset_rule_second_tv;
                                                                                                                                                                                            TextView ruleSecondText = rootView.findViewById(id);
                                                                                                                                                                                            if (ruleSecondText != null) {
                                                                                                                                                                                                id = R.id.reset_rule_third_tv;
                                                                                                                                                                                                TextView ruleThirdText = rootView.findViewById(id);
                                                                                                                                                                                                if (ruleThirdText != null) {
                                                                                                                                                                                                    // Starts the send-SMS group: line_v, ly, tv, then
                                                                                                                                                                                                    // v_line_v.
                                                                                                                                                                                                    id = R.id.reset_send_sms_verify_code_line_v;
                                                                                                                                                                                                    View sendSmsVerifyCodeLine = rootView.findViewById(id);
                                                                                                                                                                                                    if (sendSmsVerifyCodeLine != null) {
                                                                                                                                                                                                        id = R.id.reset_send_sms_verify_code_ly;
                                                                                                                                                                                                        LinearLayout sendSmsVerifyCodeLayout = rootView.findViewById(id);
                                                                                                                                                                                                        if (sendSmsVerifyCodeLayout != null) {
                                                                                                                                                                                                            id = R.id.reset_send_sms_verify_code_tv;
                                                                                                                                                                                                            TextView sendSmsVerifyCodeText = rootView.findViewById(id);
                                                                                                                                                                                                            if (sendSmsVerifyCodeText != null) {
                                                                                                                                                                                                                id = R.id.reset_send_sms_verify_code_v_line_v;
                                                                                                                                                                                                                View sendSmsVerifyCodeLine1 = rootView.findViewById(id);
                                                                                                                                                                                                                if (sendSmsVerifyCodeLine1 != null) {
                                                                                                                                                                                                                    // The final lookup; reaching it means every other
                                                                                                                                                                                                                    // required id was found.
                                                                                                                                                                                                                    id = R.id.reset_sms_verify_code_edtV;
                                                                                                                                                                                                                    EditText smsVerifyCodeEdit = rootView.findViewById(id);
                                                                                                                                                                                                                    if (smsVerifyCodeEdit != null) {
                                                                                                                                                                                                                        // Argument order must match the constructor's
                                                                                                                                                                                                                        // parameter list exactly. The (LinearLayout) cast
                                                                                                                                                                                                                        // runs only here, so a root of the wrong class fails
                                                                                                                                                                                                                        // after all lookups have passed.
                                                                                                                                                                                                                        return new ResetPwdBinding((LinearLayout) rootView, binding_titleBar, confirmPwdEdit, confirmPwdShowImage, confirmPwdShowLine, confirmPwdShowLayout, confirmPwdText, domainEdit, domainLine, domainLayout, domainText, domainVerifyLayout, domainVerifyText, fillSmsAndPwdLayout, fillVerifyLayout, idCardEdit, idCardLine, idCardLayout, idCardText, idCardVerifyText, imgVerifyCodeEdit, imgVerifyCodeGroupLayout, imgVerifyCodeImage, imgVerifyCodeLine, imgVerifyCodeLayout, imgVerifyCodeLine1, imgVerifyCodeLine2, newPwdEdit, newPwdShowImage, newPwdLine, newPwdLayout, newPwdText, phoneEdit, phoneLine, phoneLayout, phoneText, pwdBgLayout, pwdIdCardLayout, refreshNextImage, refreshNextText, resetButton, ruleFirstText, ruleFourthText, ruleLine, ruleLayout, ruleSecondText, ruleThirdText, sendSmsVerifyCodeLine, sendSmsVerifyCodeLayout, sendSmsVerifyCodeText, sendSmsVerifyCodeLine1, smsVerifyCodeEdit);
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                    // Reached only when reset_sms_verify_code_edtV alone
                                                                                                                                                                                                                    // is missing, since every earlier lookup succeeded.
                                                                                                                                                                                                                    missingName = "resetSmsVerifyCodeEdtV";
                                                                                                                                                                                                                    // The break jumps past all enclosing ifs and the
                                                                                                                                                                                                                    // remaining assignments straight to the throw after
                                                                                                                                                                                                                    // the labelled block.
                                                                                                                                                                                                                    break missingId;
                                                                                                                                                                                                                }
                                                                                                                                                                                                                // Names the id reset_send_sms_verify_code_v_line_v,
                                                                                                                                                                                                                // whose field is sendSmsVerifyCodeLine1.
                                                                                                                                                                                                                missingName = "resetSendSmsVerifyCodeVLineV";
                                                                                                                                                                                                                break missingId;
                                                                                                                                                                                                            }
                                                                                                                                                                                                            missingName = "resetSendSmsVerifyCodeTv";
                                                                                                                                                                                                            break missingId;
                                                                                                                                                                                                        }
                                                                                                                                                                                                        missingName = "resetSendSmsVerifyCodeLy";
                                                                                                                                                                                                        break missingId;
                                                                                                                                                                                                    }
                                                                                                                                                                                                    // Names reset_send_sms_verify_code_line_v, the field
                                                                                                                                                                                                    // sendSmsVerifyCodeLine, not the v_line variant.
                                                                                                                                                                                                    missingName = "resetSendSmsVerifyCodeLineV";
                                                                                                                                                                                                    break missingId;
                                                                                                                                                                                                }
                                                                                                                                                                                                missingName = "resetRuleThirdTv";
                                                                                                                                                                                                break missingId;
                                                                                                                                                                                            }
                                                                                                                                                                                            // Reported for reset_rule_second_tv; this is reached
                                                                                                                                                                                            // only after reset_rule_fourth_tv was found, because
                                                                                                                                                                                            // fourth is checked first.
                                                                                                                                                                                            missingName = "resetRuleSecondTv";
                                                                                                                                                                                            break missingId;
                                                                                                                                                                                        }
                                                                                                                                                                                        missingName = "resetRuleLy";
                                                                                                                                                                                        break missingId;
                                                                                                                                                                                    }
                                                                                                                                                                                    missingName = "resetRuleLineV";
                                                                                                                                                                                    break missingId;
                                                                                                                                                                                }
                                                                                                                                                                                // Reported for reset_rule_fourth_tv, before second
                                                                                                                                                                                // and third are even looked up.
                                                                                                                                                                                missingName = "resetRuleFourthTv";
                                                                                                                                                                                break missingId;
                                                                                                                                                                            }
                                                                                                                                                                            missingName = "resetRuleFirstTv";
                                                                                                                                                                            break missingId;
                                                                                                                                                                        }
                                                                                                                                                                        // Names the id reset_reset_btn; the corresponding
                                                                                                                                                                        // field is resetButton.
                                                                                                                                                                        missingName = "resetResetBtn";
                                                                                                                                                                        break missingId;
                                                                                                                                                                    }
                                                                                                                                                                    missingName = "resetRefreshNextTv";
                                                                                                                                                                    break missingId;
                                                                                                                                                                }
                                                                                                                                                                missingName = "resetRefreshNextImgV";
                                                                                                                                                                break missingId;
                                                                                                                                                            }
                                                                                                                                                            missingName = "resetPwdIdCardLy";
                                                                                                                                                            break missingId;
                                                                                                                                                        }
                                                                                                                                                        missingName = "resetPwdBgLy";
                                                                                                                                                        break missingId;
                                                                                                                                                    }
                                                                                                                                                    missingName = "resetPhoneTv";
                                                                                                                                                    break missingId;
                                                                                                                                                }
                                                                                                                                                missingName = "resetPhoneLy";
                                                                                                                                                break missingId;
                                                                                                                                            }
                                                                                                                                            missingName = "resetPhoneLineV";
                                                                                                                                            break missingId;
                                                                                                                                        }
                                                                                                                                        missingName = "resetPhoneEdtV";
                                                                                                                                        break missingId;
                                                                                                                                    }
                                                                                                                                    missingName = "resetNewPwdTv";
                                                                                                                                    break missingId;
                                                                                                                                }
                                                                                                                                missingName = "resetNewPwdLy";
                                                                                                                                break missingId;
                                                                                                                            }
                                                                                                                            missingName = "resetNewPwdLineV";
                                                                                                                            break missingId;
                                                                                                                        }
                                                                                                                        // Names reset_new_pwd_is_show_imgV, whose field is
                                                                                                                        // newPwdShowImage.
                                                                                                                        missingName = "resetNewPwdIsShowImgV";
                                                                                                                        break missingId;
                                                                                                                    }
                                                                                                                    missingName = "resetNewPwdEdtV";
                                                                                                                    break missingId;
                                                                                                                }
                                                                                                                // Names reset_img_verify_code_v_line_v2, the field
                                                                                                                // imgVerifyCodeLine2.
                                                                                                                missingName = "resetImgVerifyCodeVLineV2";
                                                                                                                break missingId;
                                                                                                            }
                                                                                                            // Names reset_img_verify_code_v_line_v1, the field
                                                                                                            // imgVerifyCodeLine1.
                                                                                                            missingName = "resetImgVerifyCodeVLineV1";
                                                                                                            break missingId;
                                                                                                        }
                                                                                                        missingName = "resetImgVerifyCodeLy";
                                                                                                        break missingId;
                                                                                                    }
                                                                                                    missingName = "resetImgVerifyCodeLineV";
                                                                                                    break missingId;
                                                                                                }
                                                                                                missingName = "resetImgVerifyCodeImgV";
                                                                                                break missingId;
                                                                                            }
                                                                                            missingName = "resetImgVerifyCodeGroupLy";
                                                                                            break missingId;
                                                                                        }
                                                                                        missingName = "resetImgVerifyCodeEdtV";
                                                                                        break missingId;
                                                                                    }
                                                                                    missingName = "resetIdCardVerifyTv";
                                                                                    break missingId;
                                                                                }
                                                                                missingName = "resetIdCardTv";
                                                                                break missingId;
                                                                            }
                                                                            missingName = "resetIdCardLy";
                                                                            break missingId;
                                                                        }
                                                                        missingName = "resetIdCardLineV";
                                                                        break missingId;
                                                                    }
                                                                    missingName = "resetIdCardEdtV";
                                                                    break missingId;
                                                                }
                                                                missingName = "resetFillVerifyLy";
                                                                break missingId;
                                                            }
                                                            // Reported for reset_fill_sms_and_pwd_ly, which is
                                                            // checked before reset_fill_verify_ly.
                                                            missingName = "resetFillSmsAndPwdLy";
                                                            break missingId;
                                                        }
                                                        missingName = "resetDomainVerifyTv";
                                                        break missingId;
                                                    }
                                                    missingName = "resetDomainVerifyLy";
                                                    break missingId;
                                                }
                                                missingName = "resetDomainTv";
                                                break missingId;
                                            }
                                            missingName = "resetDomainLy";
                                            break missingId;
                                        }
                                        missingName = "resetDomainLineV";
                                        break missingId;
                                    }
                                    missingName = "resetDomainEdtV";
                                    break missingId;
                                }
                                missingName = "resetConfirmPwdTv";
                                break missingId;
                            }
                            // Names reset_confirm_pwd_is_show_ly, the field confirmPwdShowLayout.
                            missingName = "resetConfirmPwdIsShowLy";
                            break missingId;
                        }
                        // Names reset_confirm_pwd_is_show_line_v, the field confirmPwdShowLine.
                        missingName = "resetConfirmPwdIsShowLineV";
                        break missingId;
                    }
                    missingName = "resetConfirmPwdIsShowImgV";
                    break missingId;
                }
                // The first reset_ id checked; it is reported only when the title bar was found
                // and bound.
                missingName = "resetConfirmPwdEdtV";
                break missingId;
            } else {
                // Reaching the end of the labelled block has the same effect as a break, so the
                // outermost failure needs no break statement.
                missingName = "includeTitleBar";
            }
        }
        // Builds the message from a fixed prefix and the recorded name. For example, a missing
        // reset_reset_btn gives "Missing required view with ID: resetResetBtn".
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
