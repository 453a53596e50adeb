// Part of the stand-in for the app's back end: the forward proxy /api/forward/index_v2 (HttpUrl
// TRANSFER_INTERFACE_PASS_CS_SERVER) and the invoice service behind it, over data/invoices.json.
// The app posts {key, paramdic (a JSON string), HeaderParamDic, ParamReadOnly, language}; `key` is one
// of InvoiceService's API_KEY_FOR_* GUIDs and picks the handler in KEYS. The proxy's reply is the
// usual envelope whose data is the forwarded service's own envelope as a string (BaseRequest
// .parseResponse, then InvoiceGsonResponseConverter). To add an API: write a handler and put its key
// in KEYS.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class InvoiceEndpoints {

    /** One API behind the proxy: its data (any Gson-serialisable value), or an ApiError. */
    @FunctionalInterface
    interface Api {
        Object handle(Call call) throws Exception;
    }

    /** API key (InvoiceService.API_KEY_FOR_*) to handler. */
    static final Map<String, Api> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("ede7bd3f-0f16-49d8-8081-e190a6efde98", InvoiceEndpoints::defaultCompany);  // GET_USER_DEFAULT_COMPANY
        KEYS.put("de6ddfc2-da2c-4020-8a9b-40655f8c1c8c", InvoiceEndpoints::invoiceList);     // GET_INVOICE_LIST
        KEYS.put("e92fffd8-0ce8-484e-8c73-209664057766", InvoiceEndpoints::searchCondition); // GET_SEARCH_CONDITION
        KEYS.put("3d034605-cf8d-497e-957c-0b2dc536966f", InvoiceEndpoints::invoiceTypes);    // GET_INVOICE_TYPE
        KEYS.put("81b461b3-5d7b-4d77-9b05-4090559827b9", InvoiceEndpoints::companyTitle);    // GET_COMPANY_INVOICE_TITLE
        KEYS.put("128b24b1-4269-4e98-8317-54dc7f3bd65d", InvoiceEndpoints::agentList);       // GET_AGENT_LIST
        KEYS.put("67110206-5e4a-4e8a-8e39-514c16bf0e5c", InvoiceEndpoints::deleteInvoice);   // DELETE_INVOICE
    }

    private InvoiceEndpoints() {
    }

    static void register(StandInServer s) {
        s.api("/api/forward/index_v2", InvoiceEndpoints::forward);
    }

    /** A refusal of the service behind the proxy: its envelope carries the code and message. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One forwarded call: the request, its paramdic, the logged-in user's users.json entry, the data. */
    static final class Call {
        final Request req;
        final JsonObject p;
        final JsonObject user;
        final JsonObject data;

        Call(Request req, JsonObject p, JsonObject user, JsonObject data) {
            this.req = req;
            this.p = p;
            this.user = user;
            this.data = data;
        }

        String param(String name, String dflt) {
            JsonElement e = p.get(name);
            return e == null || e.isJsonNull() ? dflt : e.getAsString();
        }

        String userId() {
            return user.get("UserId").getAsString();
        }
    }

    static Reply forward(Request req) throws Exception {
        String key = req.param("key");
        Api api = key == null ? null : KEYS.get(key.toLowerCase(Locale.ROOT));
        if (api == null) {
            return Reply.error(404, "no API for key " + key);
        }
        JsonObject user = req.user();   // the caller; no valid session is answered 401
        String paramdic = req.param("paramdic");
        JsonObject p = paramdic == null || paramdic.isEmpty() ? new JsonObject()
                : JsonParser.parseString(paramdic).getAsJsonObject();
        JsonObject inner;
        SeedData seed = req.server().data();
        synchronized (seed) {
            try {
                inner = Reply.envelope(0, "", api.handle(new Call(req, p, user, seed.object("invoices"))));
            } catch (ApiError e) {
                inner = Reply.envelope(e.code, e.getMessage(), null);
            }
        }
        return Reply.ok(StandInServer.GSON.toJson(inner));
    }

    // ---- who and which company

    /** The UserId the call acts for: the user, or the one named by BeAgentCode if the user may act for them. */
    static String person(Call c) throws ApiError {
        String agent = c.param("BeAgentCode", "");
        if (agent.isEmpty() || agent.equals(c.userId())) {
            return c.userId();
        }
        if (!agentsOf(c).contains(agent)) {
            throw new ApiError(403, "You may not act for " + agent);
        }
        return agent;
    }

    static List<String> agentsOf(Call c) {
        List<String> out = new ArrayList<>();
        JsonElement list = c.data.getAsJsonObject("agents").get(c.userId());
        if (list != null) {
            list.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    static JsonObject userById(Call c, String userId) {
        for (JsonElement u : c.req.server().data().object("users").getAsJsonArray("users")) {
            if (userId.equals(u.getAsJsonObject().get("UserId").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> companiesOf(Call c, String person) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.data.getAsJsonArray("companies")) {
            for (JsonElement u : e.getAsJsonObject().getAsJsonArray("Users")) {
                if (u.getAsString().equals(person)) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The CompanyCode asked for (else the person's own), which the person must belong to. */
    static JsonObject company(Call c, String person) throws ApiError {
        String code = c.param("CompanyCode", "");
        if (code.isEmpty()) {
            code = userById(c, person).get("CompanyCode").getAsString();
        }
        for (JsonObject co : companiesOf(c, person)) {
            if (co.get("CompanySAPCode").getAsString().equals(code)) {
                return co;
            }
        }
        throw new ApiError(403, "No access to the invoices of company " + code);
    }

    // ---- the APIs

    /** InvoiceCompanyResponseBean: the person's companies and default company, whether the user has agents. */
    static Object defaultCompany(Call c) throws ApiError {
        String person = person(c);
        JsonObject out = new JsonObject();
        out.addProperty("hasAgentUser", !agentsOf(c).isEmpty());
        out.addProperty("userCompanyCode", userById(c, person).get("CompanyCode").getAsString());
        JsonObject manual = c.data.getAsJsonObject("manual");
        out.addProperty("manualFileUrl", c.req.serverUrl() + manual.get("manualFilePath").getAsString());
        out.addProperty("manualTitle", manual.get("manualTitle").getAsString());
        JsonArray companies = new JsonArray();
        for (JsonObject co : companiesOf(c, person)) {
            JsonObject item = new JsonObject();
            for (String f : new String[] {"CompanyName", "CompanySAPCode", "CompanyShortName"}) {
                item.add(f, co.get(f));
            }
            companies.add(item);
        }
        out.add("companyInfo", companies);
        return out;
    }

    /** InvoiceListResponseBean: one page of the person's invoices in the company, filtered and sorted. */
    static Object invoiceList(Call c) throws ApiError {
        String person = person(c);
        String company = company(c, person).get("CompanySAPCode").getAsString();
        String key = c.param("SearchKey", "").trim().toLowerCase(Locale.ROOT);
        String kind = c.param("ConsumptionKind", "");
        String type = c.param("InvoiceTypeCode", "0");
        double from = number(c.param("AmountStart", "-1"));
        double to = number(c.param("AmountEnd", "-1"));
        String dateFrom = c.param("InvoiceDateStart", "");
        String dateTo = c.param("InvoiceDateEnd", "");
        int changed = (int) number(c.param("IsEdit", "-1"));
        List<String> states = new ArrayList<>();
        for (String s : c.param("InvoiceStatus", "0").split(",")) {
            if (s.trim().matches("[1-9][0-9]*")) {
                states.add(s.trim());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.data.getAsJsonArray("invoices")) {
            JsonObject inv = e.getAsJsonObject();
            double amount = number(str(inv, "TotalAmount"));
            String typeDesc = describe(c, "types", "TypeCode", str(inv, "InvoiceTypeCode"), "TypeDesc");
            boolean match = str(inv, "UserId").equals(person) && str(inv, "CompanyCode").equals(company)
                    && (key.isEmpty() || (str(inv, "Content") + "\n" + str(inv, "InvoiceRemarks") + "\n" + typeDesc
                            + "\n" + str(inv, "ConsumptionKind")).toLowerCase(Locale.ROOT).contains(key))
                    && (kind.isEmpty() || kind.equals(str(inv, "ConsumptionKind")))
                    && (type.isEmpty() || type.equals("0") || type.equals(str(inv, "InvoiceTypeCode")))
                    && (from < 0 || amount >= from) && (to < 0 || amount <= to)
                    && (dateFrom.isEmpty() || str(inv, "InvoiceDate").compareTo(dateFrom) >= 0)
                    && (dateTo.isEmpty() || str(inv, "InvoiceDate").compareTo(dateTo) <= 0)
                    && (changed < 0 || inv.get("IsChanged").getAsInt() == changed)
                    && (states.isEmpty() || states.contains(str(inv, "InvoiceStatus")));
            if (match) {
                found.add(inv);
            }
        }
        found.sort(order((int) number(c.param("SortFlag", "1"))));
        int size = Math.max(1, (int) number(c.param("PageSize", "10")));
        int index = Math.max(1, (int) number(c.param("PageIndex", "1")));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            page.add(digest(c, found.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Count", page.size());
        out.addProperty("TotalCount", found.size());
        out.add("returnList", page);
        return out;
    }

    /** SortOptions: 1/2 created desc/asc, 3/4 invoice date desc/asc, 5/6 amount desc/asc. */
    static Comparator<JsonObject> order(int flag) {
        Comparator<JsonObject> by = flag == 3 || flag == 4 ? Comparator.comparing(i -> str(i, "InvoiceDate"))
                : flag == 5 || flag == 6 ? Comparator.comparingDouble(i -> number(str(i, "TotalAmount")))
                : Comparator.comparing(i -> str(i, "CreateTime"));
        by = by.thenComparing(i -> str(i, "Id"));
        return flag % 2 == 1 ? by.reversed() : by;
    }

    /** InvoiceDigestResponseBean */
    static JsonObject digest(Call c, JsonObject inv) {
        JsonObject d = new JsonObject();
        for (String f : new String[] {"Id", "Content", "CanDelete", "CanEdit", "ConsumptionKind", "InvoiceRemarks",
            "InvoiceStatus", "IsChanged", "TotalAmount"}) {
            d.add(f, inv.get(f));
        }
        d.addProperty("InvoiceStatusDesc", describe(c, "statuses", "Status", str(inv, "InvoiceStatus"), "Description"));
        d.addProperty("TypeDesc", describe(c, "types", "TypeCode", str(inv, "InvoiceTypeCode"), "TypeDesc"));
        return d;
    }

    /** InvoiceSearchConditionResponseBean */
    static Object searchCondition(Call c) {
        JsonObject out = new JsonObject();
        out.add("consumptionKindList", c.data.get("consumptionKinds"));
        out.add("searchConditionAmount", c.data.get("amountRanges"));
        out.add("searchConditionStatus", c.data.get("statuses"));
        return out;
    }

    /** List of InvoiceTypeResponse */
    static Object invoiceTypes(Call c) {
        return c.data.get("types");
    }

    /** List of InvoiceBillingInfoItemResponseBean: the billing info of the company asked for. */
    static Object companyTitle(Call c) throws ApiError {
        return company(c, person(c)).get("BillingInfo");
    }

    /** List of InvoiceAgentItemResponseBean: the users this user may act for. */
    static Object agentList(Call c) {
        JsonArray out = new JsonArray();
        for (String id : agentsOf(c)) {
            JsonObject u = userById(c, id);
            JsonObject a = new JsonObject();
            a.addProperty("ADAccount", u.get("ADName").getAsString());
            a.addProperty("ChineseName", u.get("Name").getAsString());
            a.addProperty("SAPCode", id);
            out.add(a);
        }
        return out;
    }

    /** Removes an invoice of the user (or of one they act for) that may be deleted; answers its Id. */
    static Object deleteInvoice(Call c) throws ApiError {
        String id = c.param("Id", "");
        JsonArray all = c.data.getAsJsonArray("invoices");
        for (int i = 0; i < all.size(); i++) {
            JsonObject inv = all.get(i).getAsJsonObject();
            if (!str(inv, "Id").equalsIgnoreCase(id)) {
                continue;
            }
            String owner = str(inv, "UserId");
            if (!owner.equals(c.userId()) && !agentsOf(c).contains(owner)) {
                break;
            }
            if (inv.get("CanDelete").getAsInt() != 1) {
                throw new ApiError(409, "Invoice " + id + " can't be deleted");
            }
            all.remove(i);
            return id;
        }
        throw new ApiError(404, "No invoice " + id);
    }

    // ---- helpers

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The text of code in a list of the data (e.g. types: TypeCode -> TypeDesc), "" when unknown. */
    static String describe(Call c, String list, String codeField, String code, String textField) {
        for (JsonElement e : c.data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), codeField).equals(code)) {
                return str(e.getAsJsonObject(), textField);
            }
        }
        return "";
    }
}
