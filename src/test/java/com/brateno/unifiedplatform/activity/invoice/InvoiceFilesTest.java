/*
 * Covers the invoice file flow and invoice details against the local server. A file picked in
 * InvoiceFileProcessActivity is checked for size and type, uploaded, and the invoices read from it
 * are listed; a detail screen confirms an invoice, asks for a reason when the server requires one,
 * and saves remarks; the web page opens both screens by name with openNativeView and gets a reply
 * on the returned port. Results are checked on screen, in the server's JSON data through
 * invoice(id), and in its request log. Waits go through until, which pumps the UI with host.settle
 * so background answers reach the screens.
 */
package com.brateno.unifiedplatform.activity.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceOcrResultResponseBean;
import com.brateno.unifiedplatform.model.invoice.InvoiceOcrListDigest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.FileUtils;
import host.Host;
import host.LoggedIn;

/**
 * Invoice files and details (job 21): a file picked for the invoice centre is uploaded and the
 * invoices the stand-in reads from it are listed; an invoice's detail is confirmed, its remark
 * changed; the page opens the screens by name and gets the result back.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceFilesTest {
    /**
     * Counted with host.server.count to tell how many requests of each kind reached the server.
     */
    private static final String OCR_KEY = "bfb6313b-5983-47d1-8e82-69e1e14489e7";
    private static final String VERIFY_KEY = "85e57800-3ed2-424d-9a7e-e3743fb1f076";
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** alice signed in on a server chosen before. */
    private void signIn() throws Exception {
        // Starts the app with the default server data and a user already signed in on a chosen
        // server.
        host = LoggedIn.remembered(null);
    }

    /**
     * Pumps the UI in 50 ms steps until the condition holds or 10 s pass, then 100 ms more so work
     * started by the last change can finish. It never fails on timeout; the assertions after it
     * report that.
     */
    private void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.settle(50);
        }
        host.settle(100);
    }

    /**
     * Looks the invoice up in the server's live data, so tests see what requests changed; null
     * when no Id matches, so a missing invoice fails with a NullPointerException at the caller.
     */
    private JsonObject invoice(String id) {
        for (JsonElement e : host.server.data().object("invoices").getAsJsonArray("invoices")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The centre's file option (3 PDF, 4 any file) answered by the file picker with PATH. */
    private void pick(int option, String path) throws Exception {
        // Starts the file screen with the option, lets it open the picker, then answers the picker
        // with the path.
        host.start(new Intent(host.app(), InvoiceFileProcessActivity.class)
                .putExtra(InvoiceFileProcessActivity.INTENT_OPTION_TYPE_EXTRA, option));
        host.settle(200);
        host.answer(path);
    }

    private void openDetail(String id, int displayState) {
        host.start(new Intent(host.app(), InvoiceDetailActivity.class)
                .putExtra(InvoiceDetailActivity.INTENT_DISPLAY_STATE_EXTRA, displayState)
                .putExtra(InvoiceDetailActivity.INTENT_INVOICE_ID_EXTRA, id));
        // The detail is ready once its state text is filled, which happens after the server
        // answers.
        until(() -> !text("invoice_state_tv").isEmpty());
    }

    /** The text of a view on screen, "" while there is none. */
    private String text(String id) {
        // host.find throws IllegalArgumentException when no view has the id; returning "" lets
        // until poll before the screen exists.
        try {
            return ((TextView) host.find(id)).getText().toString();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Confirm, then OK on "Submit this invoice?". */
    private void submit() {
        host.tap("confirm_tv");
        host.tap("btn_pos");
    }

    @Test
    public void pickedPdfIsUploadedAndTheInvoicesReadFromItAreListed() throws Exception {
        signIn();
        // The two invoices read from this file are listed in order with numbers 80010001 and
        // 80010002.
        pick(InvoiceFileProcessActivity.OPTION_TYPE_CHOOSE_PDF, "stubs/examples/files/two-invoices.pdf");
        until(() -> host.top() instanceof InvoiceOcrResultListActivity
                && ((InvoiceOcrResultListActivity) host.top()).adapter.getItemCount() == 2);

        List<String> numbers = new ArrayList<>();
        for (InvoiceOcrListDigest d : ((InvoiceOcrResultListActivity) host.top()).adapter.getAllData()) {
            numbers.add(((InvoiceOcrResultResponseBean) d).getInvoiceNumber().getValue());
        }
        assertEquals(List.of("80010001", "80010002"), numbers);
        // The upload also stores a new invoice for user 1001 with total 540.00 and status 1.
        JsonObject added = invoice("INV-0032");
        assertEquals("1001", added.get("UserId").getAsString());
        assertEquals("540.00", added.get("TotalAmount").getAsString());
        assertEquals(1, added.get("InvoiceStatus").getAsInt());
    }

    @Test
    public void detailOpenedFromTheCentreIsVerifiedOnTheServerAndTheRowUpdated() throws Exception {
        signIn();
        // The centre is built directly and added to host.activities so host.stop tears it down
        // with the rest.
        ActivityController<InvoiceMainActivity> controller = Robolectric.buildActivity(InvoiceMainActivity.class);
        host.activities.add(controller);
        controller.setup();
        InvoiceMainActivity centre = controller.get();
        until(() -> centre.digestAdapter != null && centre.digestAdapter.getItemCount() > 0);

        // INV-0024, the newest
        host.tap("Hotel, Shenzhen, 1 night");
        until(() -> host.top() instanceof InvoiceDetailActivity && text("invoice_state_tv").equals("Not verified"));
        submit();
        // option_tv gets text only after the confirm answer arrives, so this waits for the server.
        until(() -> !text("option_tv").isEmpty());
        // A plain confirm leaves status 2 in the server data.
        assertEquals(2, invoice("INV-0024").get("InvoiceStatus").getAsInt());

        host.tap("option_tv");
        until(() -> host.top() == centre);
        assertEquals("Verified", centre.digestAdapter.getItem(0).getAuthStateDescribe());
    }

    @Test
    public void pageOpensTheDetailByNameAndGetsTheConfirmedInvoiceBack() throws Exception {
        host = new Host(null);
        host.launch();
        // Confirms the preselected server on the splash screen, then reports a login through the
        // bridge as the page would.
        host.tap("btn_pos");
        until(() -> host.top() instanceof BaseWebActivity);
        host.awaitReply(host.js("device", "loginSuccess",
                "{\"adname\":\"alice\",\"accesstoken\":\"alice-access-1\",\"refreshtoken\":\"alice-refresh-1\",\"userid\":\"1001\"}"), 500);
        // openNativeView returns the port on which the reply arrives once the native flow ends.
        String port = host.js("device", "openNativeView", "{\"moduleName\":\"InvoiceFolder\",\"path\":\"InvoiceModify\","
                + "\"parameter\":{\"invoiceId\":\"INV-0024\",\"cultureCode\":\"en-US\"}}");
        until(() -> host.top() instanceof InvoiceDetailActivity && text("invoice_state_tv").equals("Not verified"));
        submit();
        until(() -> !text("option_tv").isEmpty());
        host.tap("option_tv");

        // The reply has state 1 and the confirmed invoice as its result, with status 2.
        JSONObject reply = new JSONObject(host.awaitReply(port, 5000));
        assertEquals(1, reply.getInt("state"));
        assertEquals("INV-0024", reply.getJSONObject("result").getString("Id"));
        assertEquals(2, reply.getJSONObject("result").getInt("InvoiceStatus"));
        assertTrue(host.top() instanceof BaseWebActivity);
    }

    @Test
    public void cameraDeniedForThePagesOcrEndsTheFlowWithACancel() throws Exception {
        host = LoggedIn.start(null);
        // With permissions denied, OCR option 1 cannot start, and the page is answered with state
        // 0 while the web screen returns to the top.
        host.permissionAnswer = "deny";
        String port = host.js("device", "openNativeView", "{\"moduleName\":\"InvoiceFolder\",\"path\":\"InvoiceOcr\","
                + "\"parameter\":{\"fileOptionType\":1,\"companyCode\":\"C001\",\"isAgent\":0,\"beAgentCode\":\"\",\"beAgentCompany\":\"\"}}");

        JSONObject reply = new JSONObject(host.awaitReply(port, 5000));
        assertEquals(0, reply.getInt("state"));
        until(() -> host.top() instanceof BaseWebActivity);
        assertTrue(host.top() instanceof BaseWebActivity);
    }

    @Test
    public void fileTooLargeOrOfAnotherTypeIsRefusedAndAFileWithoutInvoicesFailsAtOnce() throws Exception {
        signIn();
        File big = new File(host.app().getCacheDir(), "scan.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 3 × 1024 × 1024 + 1 = 3145728 + 1 bytes, one byte over the size named in the toast,
            // so a file of exactly 3145728 bytes is not what trips the check.
            f.setLength(3L * 1024 * 1024 + 1);
        }
        pick(InvoiceFileProcessActivity.OPTION_TYPE_CHOOSE_PDF, big.getPath());
        assertEquals(String.format(host.app().getString(R.string.toast_invoice_center_list_file_size_exceed),
                FileUtils.formatFileSize(3145728L)), ShadowToast.getTextOfLatestToast());
        // The file screen closes itself after refusing.
        assertFalse(host.top() instanceof InvoiceFileProcessActivity);

        // Option 4 allows any file, but README.md is neither pdf nor ofd, so it is refused before
        // upload; the log shows no request containing formdata_v2.
        pick(InvoiceFileProcessActivity.OPTION_TYPE_CHOOSE_OTF, "README.md");
        assertEquals(String.format(host.app().getString(R.string.toast_invoice_center_list_select_file_type_error), "pdf,ofd"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.log().stream().noneMatch(l -> l.contains("formdata_v2")));

        // a PDF that shows no invoice: the server's answer ends the flow without asking again
        File letter = new File(host.app().getCacheDir(), "letter.pdf");
        // A minimal PDF written in ISO-8859-1, one byte per character, that holds text but no
        // invoice.
        Files.write(letter.toPath(), "%PDF-1.4\n1 0 obj\n<< /Length 30 >>\nstream\nBT (Dear Alice,) Tj ET\nendstream\nendobj\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        pick(InvoiceFileProcessActivity.OPTION_TYPE_CHOOSE_PDF, letter.getPath());
        until(() -> text("msg_tv").startsWith("No invoice"));
        assertEquals("No invoice could be read from letter.pdf", text("msg_tv"));
        // Exactly one OCR request: the empty answer is not retried.
        assertEquals(1, host.server.count(OCR_KEY));
    }

    @Test
    public void invoiceNotInTheUsersNameIsVerifiedOnlyWithAReason() throws Exception {
        signIn();
        // made out to Lotus Co., Ltd.
        openDetail("INV-0015", InvoiceDetailActivity.STATE_CONFIRM_FLAG);
        submit();
        // After the first submit the server sets status 3 and the screen shows reason choices; the
        // Other button's label showing means they are ready.
        until(() -> text("other_radioButton").equals("Other"));
        assertEquals(3, invoice("INV-0015").get("InvoiceStatus").getAsInt());

        // Confirming with no reason, then with Other but no text, gives two different toasts and
        // sends no verify request, so the count stays at the one from the first submit.
        host.tap("confirm_tv");
        assertEquals(host.app().getString(R.string.toast_invoice_center_detail_reason_must_be_selected),
                ShadowToast.getTextOfLatestToast());
        host.tap("other_radioButton");
        host.tap("confirm_tv");
        assertEquals(host.app().getString(R.string.toast_invoice_center_detail_other_reason_not_be_empty),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.server.count(VERIFY_KEY));

        // A listed reason lets confirm go through; the server stores it as NotPersonalRemarks and
        // sets status 2.
        host.tap("Bought for a client");
        host.tap("confirm_tv");
        until(() -> invoice("INV-0015").get("InvoiceStatus").getAsInt() == 2);
        assertEquals("Bought for a client", invoice("INV-0015").get("NotPersonalRemarks").getAsString());
    }

    @Test
    public void remarkIsSavedAndShownWhenTheDetailOpensAgain() throws Exception {
        signIn();
        openDetail("INV-0024", InvoiceDetailActivity.STATE_JUST_SHOW_FLAG);
        host.tap("remark_ly");
        host.type("input_edtText", "");
        // An empty remark is refused with a toast.
        host.tap("confirm_tv");
        assertEquals(host.app().getString(R.string.toast_invoice_center_detail_input_not_be_empty),
                ShadowToast.getTextOfLatestToast());

        host.type("input_edtText", "Stayed for the Shenzhen fair");
        host.tap("confirm_tv");
        until(() -> text("remark_tv").equals("Stayed for the Shenzhen fair"));
        assertEquals("Stayed for the Shenzhen fair", invoice("INV-0024").get("InvoiceRemarks").getAsString());

        // Going back and reopening reads the detail from the server again, so the remark shown is
        // the saved one.
        host.back();
        openDetail("INV-0024", InvoiceDetailActivity.STATE_JUST_SHOW_FLAG);
        assertEquals("Stayed for the Shenzhen fair", text("remark_tv"));
    }
}
