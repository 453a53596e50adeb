/*
 * Tests the invoice centre list: pages of 10 rows, filter and search that restart at page 1,
 * load-more with a retry after failure, swipe deletion, and empty or refused answers. Each test
 * opens the centre through open() or the web page, acts through Host, and waits with until or
 * afterListRequest for list answers. Results are checked in three places: the adapter's rows
 * through ids(), the footer text, and the logged list requests found by LIST_KEY. The server's
 * JSON data is changed inside a lock on it, since the server's threads read the same objects.
 */
package com.brateno.unifiedplatform.activity.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.model.invoice.InvoiceDigest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Host;
import host.LoggedIn;

/**
 * The invoice centre (job 21): the list of the company's invoices, page by page, its filters and
 * search, and deletion, over the stand-in's seeded invoices (24 for alice in C001).
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceMainActivityTest {
    /**
     * Marks list requests in the server log; afterListRequest counts them and lastListRequest
     * finds the latest.
     */
    private static final String LIST_KEY = "de6ddfc2-da2c-4020-8a9b-40655f8c1c8c";
    private Host host;
    /**
     * Set by open() or by the page test; ids, footer and afterListRequest all read it.
     */
    private InvoiceMainActivity centre;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The centre opened for alice on a server chosen before. */
    private void open() throws Exception {
        host = LoggedIn.remembered(null);
        // Built by hand and added to host.activities so host.stop cleans it up; setup takes it
        // through create, start and resume.
        ActivityController<InvoiceMainActivity> controller = Robolectric.buildActivity(InvoiceMainActivity.class);
        host.activities.add(controller);
        controller.setup();
        centre = controller.get();
        until(() -> centre.digestAdapter != null);
    }

    private void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.settle(50);
        }
        host.settle(100);
    }

    /** Waits for one more list request and its answer. */
    private void afterListRequest(Runnable action) {
        // Counting before the action makes the wait require a new request, then for the refresh
        // indicator to stop, meaning the answer was applied; without the count an earlier finished
        // request would end the wait at once.
        int before = host.server.count(LIST_KEY);
        action.run();
        until(() -> host.server.count(LIST_KEY) > before && !centre.binding.invoiceRefresh.isRefreshing());
    }

    private String lastListRequest() {
        // Searches from the end for the latest list request and unescapes its quotes, so tests can
        // match "Key":"value" pairs; "" when none.
        List<String> log = host.server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains(LIST_KEY)) {
                return log.get(i).replace("\\\"", "\"");
            }
        }
        return "";
    }

    private List<String> ids() {
        List<String> out = new ArrayList<>();
        for (InvoiceDigest d : centre.digestAdapter.mDataList) {
            out.add(d.getId());
        }
        return out;
    }

    private String footer() {
        return ((TextView) host.find("load_more_state_tv")).getText().toString();
    }

    @Test
    public void pageOpensTheCentreWithTheFirstPageOfTheCompanysInvoices() throws Exception {
        host = new Host(null);
        host.launch();
        host.tap("btn_pos");
        until(() -> host.top() instanceof BaseWebActivity);
        host.awaitReply(host.js("device", "loginSuccess",
                "{\"adname\":\"alice\",\"accesstoken\":\"alice-access-1\",\"refreshtoken\":\"alice-refresh-1\",\"userid\":\"1001\"}"), 500);
        host.js("device", "openInvoiceCenter", "{}");
        host.settle(100);
        centre = (InvoiceMainActivity) host.top();
        until(() -> centre.digestAdapter != null);

        assertEquals("Brateno Trading Co., Ltd.", centre.binding.companyName.getText().toString());
        // newest first: INV-0024 was created last
        assertEquals(10, ids().size());
        assertEquals("INV-0024", ids().get(0));
        assertTrue(lastListRequest(), lastListRequest().contains("\"CompanyCode\":\"C001\"")
                && lastListRequest().contains("token=alice-access-1"));
    }

    @Test
    public void filterAndSearchNarrowTheListAndStartAgainAtPageOne() throws Exception {
        open();
        // Scrolling to the end loads page 2, giving 20 rows.
        host.scroll("invoice_list_recyclerV");
        until(() -> ids().size() == 20);

        host.tap("filter_type_ly");
        until(() -> host.popup() != null);
        // VAT general invoice
        afterListRequest(() -> host.pick("drop_down_list_recyclerV", 2));
        assertEquals("VAT general invoice", centre.binding.filterTypeText.getText().toString());
        assertTrue(lastListRequest().contains("\"PageIndex\":\"1\"") && lastListRequest().contains("\"InvoiceTypeCode\":\"04\""));
        assertEquals(7, ids().size());

        host.type("search_content_edtText", "hotel");
        afterListRequest(() -> host.enter("search_content_edtText"));
        assertTrue(lastListRequest().contains("\"PageIndex\":\"1\"") && lastListRequest().contains("\"SearchKey\":\"hotel\""));
        // Newest first, as on the first page.
        assertEquals(List.of("INV-0024", "INV-0016", "INV-0008"), ids());
    }

    @Test
    public void loadMoreAppendsTheNextPageRetriesAndStopsAtTheEnd() throws Exception {
        open();
        // a page that fails says so in the footer; a tap on it asks for the same page again
        JsonArray users = host.server.data().object("invoices").getAsJsonArray("companies").get(0)
                .getAsJsonObject().getAsJsonArray("Users");
        // Removing the first user id from the company's Users makes the next page request fail;
        // 1001 is added back before the retry.
        synchronized (host.server.data()) {
            users.remove(0);
        }
        host.scroll("invoice_list_recyclerV");
        until(() -> host.app().getString(R.string.common_load_data_failure).equals(footer()));
        assertEquals(host.app().getString(R.string.common_load_data_failure), footer());
        synchronized (host.server.data()) {
            users.add("1001");
        }
        // Tapping the failure footer asks for page 2 again, not 3, and the first page's rows stay
        // in place.
        host.tap("load_more_state_tv");
        until(() -> ids().size() == 20);
        assertTrue(lastListRequest().contains("\"PageIndex\":\"2\""));
        assertEquals("INV-0024", ids().get(0));
        host.scroll("invoice_list_recyclerV");
        // Page 3 adds the last 4 rows: 10 + 10 + 4 = 24.
        until(() -> ids().size() == 24);
        assertTrue(lastListRequest().contains("\"PageIndex\":\"3\""));

        // At the end a further scroll sends no list request and the footer reads no more data.
        int requests = host.server.count(LIST_KEY);
        host.scroll("invoice_list_recyclerV");
        host.settle(300);
        assertEquals(requests, host.server.count(LIST_KEY));
        assertEquals(host.app().getString(R.string.common_no_more_data), footer());
    }

    @Test
    public void deleteRemovesTheRowOnlyWhenTheServerAgrees() throws Exception {
        open();
        JsonArray invoices = host.server.data().object("invoices").getAsJsonArray("invoices");
        // Swipes row 0 and taps its menu item 0; the row goes, 9 remain, and the invoice is gone
        // from the server data.
        host.swipeMenu("invoice_list_recyclerV", 0, 0);
        until(() -> !ids().contains("INV-0024"));
        assertEquals(9, ids().size());
        for (JsonElement e : invoices) {
            assertFalse(e.getAsJsonObject().get("Id").getAsString().equals("INV-0024"));
        }

        // INV-0023 is gone from the server already (deleted elsewhere): the server refuses
        synchronized (host.server.data()) {
            // Removing INV-0023 straight from the server data makes the next delete refused, and
            // the row stays at the top.
            for (int i = 0; i < invoices.size(); i++) {
                if (invoices.get(i).getAsJsonObject().get("Id").getAsString().equals("INV-0023")) {
                    invoices.remove(i);
                }
            }
        }
        host.swipeMenu("invoice_list_recyclerV", 0, 0);
        // String.valueOf turns the toast's CharSequence into a String so equals compares text.
        until(() -> host.app().getString(R.string.toast_invoice_center_list_delete_failure)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(host.app().getString(R.string.toast_invoice_center_list_delete_failure),
                ShadowToast.getTextOfLatestToast());
        assertEquals("INV-0023", ids().get(0));
    }

    @Test
    public void emptyResultAndServerErrorAreShown() throws Exception {
        open();
        host.type("search_content_edtText", "parking");
        // A search that matches nothing empties the list and shows the no-more-data footer.
        afterListRequest(() -> host.enter("search_content_edtText"));
        assertTrue(ids().isEmpty());
        assertEquals(host.app().getString(R.string.common_no_more_data), footer());

        // alice leaves the company: the server refuses the list and the user reads why
        synchronized (host.server.data()) {
            host.server.data().object("invoices").getAsJsonArray("companies").get(0).getAsJsonObject()
                    .getAsJsonArray("Users").remove(0);
        }
        afterListRequest(() -> {
            try {
                // refresh drives the pull-to-refresh by reflection, so its checked exception is
                // rethrown as a test failure.
                host.refresh("invoice_refresh_ly");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The server's refusal text reaches the user as a toast, and the refresh indicator stops.
        assertEquals("No access to the invoices of company C001", ShadowToast.getTextOfLatestToast());
        assertFalse(centre.binding.invoiceRefresh.isRefreshing());
    }
}
