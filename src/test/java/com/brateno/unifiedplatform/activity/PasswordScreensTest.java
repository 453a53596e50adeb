/*
 * Drives the password reset and change screens from page calls, using a host built on the
 * data-onehost directory and tokens saved before launch. RESET and UPDATE are the page's
 * parameters: language, labels and the tip texts the screens show, which asserts compare with
 * toasts and dialog text. A reset runs in steps (account, ID card suffix, image code, SMS code
 * with the new password), which toSmsStep and fillAndReset walk through. password reads the
 * server's user list back to see whether a change was stored.
 */
package com.brateno.unifiedplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import host.Host;

/**
 * Password reset (ResetPwdActivity) and change (UpdatePwdActivity), opened by the page with the
 * stand-in's users; image and SMS codes come in turn from verifycodes.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {
    /**
     * Only the tip texts the tests expect in toasts and success tips are set here; other dialog
     * texts the tests assert do not come from these params.
     */
    private static final String RESET = "{\"value\":{\"curLang\":\"en\",\"labelConfirm\":\"OK\",\"tipDialogOK\":\"OK\","
            + "\"tipAccountEmpty\":\"account?\",\"tipIdCardSuffixRequire\":\"suffix?\",\"tipVerifyCodeRequire\":\"sms?\","
            + "\"tipSendSMSSuccess\":\"sent\",\"tipNewPasswordNotSame\":\"differ\",\"tipPasswordResetSuccess\":\"reset done\"}}";
    /**
     * valueAccount sets the account whose password is changed; callHtml and
     * updateSuccessCallJSFunc name the page and the function that
     * changeWithTheRightOldPasswordTellsThePage expects to run.
     */
    private static final String UPDATE = "{\"value\":{\"curLang\":\"en\",\"valueAccount\":\"alice\",\"labelConfirm\":\"OK\","
            + "\"tipOriginalPasswordRequire\":\"original?\",\"tipNewPasswordNotSame\":\"differ\","
            + "\"callHtml\":\"login.html\",\"updateSuccessCallJSFunc\":\"onPasswordChanged\"}}";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(new File("stubs/server/data-onehost"));
        // Saved before launch, so the app starts with these tokens already stored.
        new TokenModel("alice", "alice-access-1", "alice-refresh-1", "1001").saveToLocal(host.app());
        host.launch();
        // the splash takes server B alone and opens the login page (slower in a cold JVM)
        await(() -> host.top() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void resetThroughEveryStepStoresTheNewPassword() throws Exception {
        // The image code 4721 is accepted, where wrongImageCodeBringsANewImage gets the wrong-code
        // dialog for 9999.
        toSmsStep("alice", "011234", "4721");
        fillAndReset("602913", "Alice#2025new", "Alice#2025new");
        await(this::tipShown);
        assertEquals("reset done", dialogMessage());
        // The server stored the new password.
        assertEquals("Alice#2025new", password("alice"));
        host.tap("btn_pos");
        // Confirming the success tip returns to the login page.
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void accountChecks() throws Exception {
        openReset();
        // An empty account gives the tipAccountEmpty toast.
        host.tap("reset_domain_verify_tv");
        assertEquals("account?", ShadowToast.getTextOfLatestToast());

        host.type("reset_domain_edtV", "zed");
        host.tap("reset_domain_verify_tv");
        await(this::tipShown);
        // An unknown account gives a dialog naming it.
        assertEquals("The account zed does not exist", dialogMessage());

        host.tap("btn_pos");
        host.type("reset_domain_edtV", "alice");
        host.tap("reset_domain_verify_tv");
        await(this::tipShown);
        host.tap("btn_pos");
        // The toast is read right after the tap with no wait, for a suffix holding a letter.
        host.type("reset_id_card_edtV", "01123x");
        host.tap("reset_id_card_verify_tv");
        assertEquals("suffix?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownErrorRestartsTheResetScreenWithItsModel() throws Exception {
        openReset();
        // Kept to tell the restarted screen apart from this instance.
        ResetPwdActivity first = (ResetPwdActivity) host.top();
        host.type("reset_id_card_edtV", "011234");
        host.tap("reset_id_card_verify_tv"); // the account is empty: the unknown-error dialog
        await(this::tipShown);
        host.tap("btn_pos");
        // A different ResetPwdActivity instance, built with the same model, as its language en
        // shows.
        await(() -> host.top() instanceof ResetPwdActivity && host.top() != first);
        assertEquals("en", ((ResetPwdActivity) host.top()).model.getCurLang());
    }

    @Test
    public void wrongImageCodeBringsANewImage() throws Exception {
        toSmsStep("alice", "011234", "9999");
        // toSmsStep stops on a tip, here the wrong image code.
        assertEquals("The image code is wrong or expired", dialogMessage());

        host.tap("btn_pos");
        ResetPwdActivity reset = (ResetPwdActivity) host.top();
        // After the tip a new image is fetched: the verify key moves from vc1 to vc2, the image
        // step stays visible and its code field is empty.
        await(() -> "vc2".equals(reset.verifyKey));
        assertEquals(View.VISIBLE, reset.binding.imgVerifyCodeGroupLayout.getVisibility());
        assertEquals("", reset.binding.imgVerifyCodeEdit.getText().toString());
    }

    @Test
    public void formChecksThenAWrongSmsCodeGoesBackToTheImageStep() throws Exception {
        toSmsStep("alice", "011234", "4721");
        // Empty SMS code, then a confirmation differing in the last letter's case: each gives its
        // toast, read at once with no wait.
        fillAndReset("", "Alice#2025new", "Alice#2025new");
        assertEquals("sms?", ShadowToast.getTextOfLatestToast());
        fillAndReset("111111", "Alice#2025new", "Alice#2025neW");
        assertEquals("differ", ShadowToast.getTextOfLatestToast());

        // A complete form with the wrong SMS code 111111 gets the server's rejection.
        fillAndReset("111111", "Alice#2025new", "Alice#2025new");
        await(this::tipShown);
        assertEquals("The SMS code is wrong or expired, please get a new one", dialogMessage());
        host.tap("btn_pos");
        ResetPwdActivity reset = (ResetPwdActivity) host.top();
        // Back on the image step, the SMS and password form hidden, and the stored password
        // unchanged.
        assertEquals(View.VISIBLE, reset.binding.imgVerifyCodeGroupLayout.getVisibility());
        assertEquals(View.INVISIBLE, reset.binding.fillSmsAndPwdLayout.getVisibility());
        assertEquals("Alice#2024", password("alice"));
    }

    @Test
    public void changeWithTheRightOldPasswordTellsThePage() throws Exception {
        openUpdate();
        fillAndChange("Alice#2024", "Alice#2025new", "Alice#2025new");
        // the page that opened the screen runs its success function when it shows again
        await(() -> host.top() instanceof MainActivity && host.scripts.contains("javascript:onPasswordChanged();"));
        assertEquals("Alice#2025new", password("alice"));
    }

    @Test
    public void changeChecks() throws Exception {
        openUpdate();
        // An empty original password, then a mismatched confirmation, each give a toast at once.
        fillAndChange("", "Alice#2025new", "Alice#2025new");
        assertEquals("original?", ShadowToast.getTextOfLatestToast());
        fillAndChange("Alice#2024", "Alice#2025new", "Alice#2025neW");
        assertEquals("differ", ShadowToast.getTextOfLatestToast());

        // A wrong original password gets the server's dialog, leaves UpdatePwdActivity on top and
        // the password unchanged.
        fillAndChange("Alice#2023", "Alice#2025new", "Alice#2025new");
        await(this::tipShown);
        assertEquals("The original password is wrong", dialogMessage());
        assertTrue(host.top() instanceof UpdatePwdActivity);
        assertEquals("Alice#2024", password("alice"));
    }

    // ---- the steps

    private void openReset() throws Exception {
        host.js("device", "openResetPwd", RESET);
        await(() -> host.top() instanceof ResetPwdActivity);
    }

    private void openUpdate() throws Exception {
        host.js("device", "openUpdatePwd", UPDATE);
        await(() -> host.top() instanceof UpdatePwdActivity);
    }

    /** Account, its phone confirmed, ID card suffix, the image code typed and the SMS asked for. */
    private void toSmsStep(String account, String idCardSuffix, String imageCode) throws Exception {
        openReset();
        host.type("reset_domain_edtV", account);
        host.tap("reset_domain_verify_tv");
        // Confirming the account shows a tip, which btn_pos closes before the suffix step.
        await(this::tipShown);
        host.tap("btn_pos");
        host.type("reset_id_card_edtV", idCardSuffix);
        host.tap("reset_id_card_verify_tv");
        ResetPwdActivity reset = (ResetPwdActivity) host.top();
        // Waits for the first image code key, vc1, before typing the code.
        await(() -> "vc1".equals(reset.verifyKey));
        host.type("reset_img_verify_code_edtV", imageCode);
        host.tap("reset_refresh_next_tv");
        host.tap("reset_send_sms_verify_code_tv");
        // Ends on either the sent toast or any tip, so callers check which one came;
        // String.valueOf turns a missing toast into text that does not match.
        await(() -> "sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) || tipShown());
    }

    private void fillAndReset(String smsCode, String password, String confirm) {
        host.type("reset_sms_verify_code_edtV", smsCode);
        host.type("reset_new_pwd_edtV", password);
        host.type("reset_confirm_pwd_edtV", confirm);
        // The change screen uses the same ids for the new password, its confirmation and the
        // button, as fillAndChange shows.
        host.tap("reset_reset_btn");
    }

    private void fillAndChange(String original, String password, String confirm) {
        host.type("reset_original_pwd_edtV", original);
        host.type("reset_new_pwd_edtV", password);
        host.type("reset_confirm_pwd_edtV", confirm);
        host.tap("reset_reset_btn");
    }

    private void await(BooleanSupplier condition) {
        // A 30 s wall-clock deadline with 50 ms settle steps; the final assert checks the
        // condition once more and prints the server log if it still fails.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.settle(50);
        }
        assertTrue("timed out; server log " + host.server.log(), condition.getAsBoolean());
    }

    /** A message dialog (not the loading one). */
    private boolean tipShown() {
        // The loading dialog has no txt_msg view, so only message dialogs count.
        return host.dialog() != null && host.dialog().findViewById(R.id.txt_msg) != null;
    }

    private String dialogMessage() {
        assertNotNull("a dialog is open", host.dialog());
        return ((TextView) host.dialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    private String password(String adName) {
        // Searches the user list by ADName and returns the stored password, or null when no user
        // matches.
        for (JsonElement e : host.server.data().object("users").getAsJsonArray("users")) {
            if (adName.equals(e.getAsJsonObject().get("ADName").getAsString())) {
                return e.getAsJsonObject().get("Password").getAsString();
            }
        }
        return null;
    }
}
