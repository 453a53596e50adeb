// Part of the stand-in for the app's back end: the invoice centre's files and what is read from them,
// over data/invoices.json. The upload /api/forward/formdata_v2 (HttpUrl.TRANSFER_FORM_DATA_INTERFACE
// _PASS_CS_SERVER, the plain multipart of HttpManager.uploadFileNative: fields key, language,
// paramdic and the file parts) keeps each file in "uploads"; the "OCR" behind the forward proxy
// reads the invoices' fields from the text of that file itself (a PDF's text, an OFD's text, else
// the file's own bytes as text: "Key: value" lines, invoices parted by a "---" line, or JSON) and
// adds them for the caller; then an invoice's detail, its verification and remark, and the reasons
// offered for an invoice not in the user's name. Their keys are put in InvoiceEndpoints.KEYS.
// GET /files/invoice/UPLOAD/NAME serves an uploaded file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.InvoiceEndpoints.ApiError;
import standin.InvoiceEndpoints.Call;

final class InvoiceFileEndpoints {
    static final String UPLOAD_KEY = "cd12e2c4-62a7-48fe-9320-5d640789d100";   // UPLOAD_FILE
    static final long MAX_SIZE = 3L * 1024 * 1024;
    static final List<String> TYPES = List.of("pdf", "ofd", "jpg", "jpeg", "png");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private static final Pattern TEXT_CODE = Pattern.compile("<(?:ofd:)?TextCode[^>]*>(.*?)</(?:ofd:)?TextCode>", Pattern.DOTALL);
    /** The words a file may name a field by (lower case, letters and digits only), to the field. */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        String[][] names = {
            {"InvoiceCode", "invoicecode", "code"}, {"InvoiceNumber", "invoicenumber", "invoiceno", "number", "no"},
            {"InvoiceDate", "invoicedate", "date"}, {"Type", "type", "invoicetype"},
            {"SellerName", "seller", "sellername"}, {"SellerTaxNo", "sellertaxno", "sellertaxnumber"},
            {"SellerAccount", "selleraccount"}, {"SellerAddressPhone", "selleraddressphone"},
            {"BuyerName", "buyer", "buyername"}, {"PreTaxAmount", "pretaxamount", "amountbeforetax"},
            {"TaxAmount", "tax", "taxamount"}, {"TaxRate", "taxrate"}, {"TotalAmount", "total", "totalamount", "amount"},
            {"ConsumptionKind", "category", "consumptionkind"}, {"Content", "content", "description"},
            {"InvoiceRemarks", "remark", "remarks", "invoiceremarks"}, {"ItemName", "itemname", "name"},
            {"Item", "item"}, {"Items", "items"}};
        for (String[] n : names) {
            for (int i = 1; i < n.length; i++) {
                NAMES.put(n[i], n[0]);
            }
        }
    }

    private InvoiceFileEndpoints() {
    }

    static void register(StandInServer s) {
        s.plain("/api/forward/formdata_v2", InvoiceFileEndpoints::upload);
        s.plain("/files/invoice/", InvoiceFileEndpoints::file);
    }

    // ---- the upload and the file

    /** Keeps the first file of the form as a new upload; answers {Id} in the proxy's envelope. */
    static Reply upload(Request req) {
        String key = null;
        String name = null;
        byte[] bytes = null;
        for (Object[] part : parts(req.rawBody())) {
            if ("key".equals(part[0])) {
                key = new String((byte[]) part[2], StandardCharsets.UTF_8);
            } else if (part[1] != null && bytes == null) {
                name = (String) part[1];
                bytes = (byte[]) part[2];
            }
        }
        JsonObject inner;
        if (!UPLOAD_KEY.equalsIgnoreCase(String.valueOf(key))) {
            inner = Reply.envelope(404, "no upload API for key " + key, null);
        } else if (bytes == null) {
            inner = Reply.envelope(400, "No file in the upload", null);
        } else if (bytes.length > MAX_SIZE) {
            inner = Reply.envelope(413, name + " is larger than 3 MB", null);
        } else if (!TYPES.contains(extension(name))) {
            inner = Reply.envelope(415, name + ": only PDF, OFD and pictures can be recognised", null);
        } else {
            String text = text(name, bytes);
            JsonObject upload = new JsonObject();
            synchronized (req.server().data()) {
                JsonArray uploads = req.server().data().object("invoices").getAsJsonArray("uploads");
                upload.addProperty("Id", uploads.size() + 1);
                upload.addProperty("FileName", name);
                upload.addProperty("Size", bytes.length);
                upload.addProperty("Text", text);
                upload.addProperty("Data", Base64.getEncoder().encodeToString(bytes));
                uploads.add(upload);
            }
            System.out.println("[server] stored invoice file " + name + " as upload " + upload.get("Id")
                    + " (" + text.length() + " characters of text)");
            JsonObject data = new JsonObject();
            data.add("Id", upload.get("Id"));
            inner = Reply.envelope(0, "", data);
        }
        return Reply.ok(StandInServer.GSON.toJson(inner));
    }

    /** GET /files/invoice/ID/NAME: the uploaded file. */
    static Reply file(Request req) {
        String[] p = req.path().split("/");
        JsonObject upload = p.length > 3 ? upload(req.server().data().object("invoices"), p[3]) : null;
        if (upload == null) {
            return Reply.text(404, "no file " + req.path());
        }
        String type = extension(str(upload, "FileName")).equals("pdf") ? "application/pdf"
                : extension(str(upload, "FileName")).startsWith("jp") ? "image/jpeg" : "application/octet-stream";
        return Reply.bytes(type, Base64.getDecoder().decode(str(upload, "Data")));
    }

    static JsonObject upload(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("uploads")) {
            if (str(e.getAsJsonObject(), "Id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Each part of a multipart body as {name, file name or null, bytes}. */
    static List<Object[]> parts(byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        List<Object[]> out = new ArrayList<>();
        int eol = s.indexOf("\r\n");
        if (!s.startsWith("--") || eol < 0) {
            return out;
        }
        for (String part : s.split(Pattern.quote("\r\n" + s.substring(0, eol)))) {
            if (part.startsWith(s.substring(0, eol))) {
                part = part.substring(eol);
            }
            int split = part.indexOf("\r\n\r\n");
            Matcher m = DISPOSITION.matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) {
                out.add(new Object[] {m.group(1), m.group(2), part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return out;
    }

    // ---- reading a file

    /** The file's text: a PDF's shown text, an OFD's text codes, else its bytes as UTF-8. */
    static String text(String name, byte[] bytes) {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        if (s.startsWith("%PDF")) {
            return pdfText(s);
        }
        if (s.startsWith("PK")) {
            return ofdText(bytes);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The strings that the content streams show (Tj, TJ, ', "), a line each; Flate streams inflated. */
    static String pdfText(String pdf) {
        StringBuilder out = new StringBuilder();
        int at = 0;
        while ((at = pdf.indexOf("stream", at)) >= 0) {
            if (at >= 3 && pdf.startsWith("endstream", at - 3)) {
                at += 6;
                continue;
            }
            int start = at + 6;
            start += pdf.startsWith("\r\n", start) ? 2 : pdf.startsWith("\n", start) ? 1 : 0;
            int end = pdf.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            String content = pdf.substring(start, end);
            if (pdf.substring(Math.max(0, pdf.lastIndexOf("obj", at)), at).contains("/FlateDecode")) {
                content = inflate(content.getBytes(StandardCharsets.ISO_8859_1));
            }
            shownText(content, out);
            at = end + 9;
        }
        return out.toString();
    }

    private static String inflate(byte[] raw) {
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            while (!inflater.finished() && (n = inflater.inflate(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            // not deflated after all: no text from it
        }
        inflater.end();
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    private static void shownText(String content, StringBuilder out) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (ch == '(') {
                int depth = 1;
                for (i++; i < content.length(); i++) {
                    char x = content.charAt(i);
                    if (x == '\\' && i + 1 < content.length()) {
                        char e = content.charAt(++i);
                        line.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
                        continue;
                    }
                    depth += x == '(' ? 1 : x == ')' ? -1 : 0;
                    if (depth == 0) {
                        break;
                    }
                    line.append(x);
                }
            } else if (content.startsWith("Tj", i) || content.startsWith("TJ", i) || ch == '\'' || ch == '"') {
                out.append(new String(line.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).append('\n');
                line.setLength(0);
            }
        }
    }

    /** An OFD (a zip of XML pages): each TextCode a line. */
    static String ofdText(byte[] ofd) {
        StringBuilder out = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ofd))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().toLowerCase(Locale.ROOT).endsWith(".xml")) {
                    Matcher m = TEXT_CODE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) {
                        out.append(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                                .replace("&amp;", "&")).append('\n');
                    }
                }
            }
        } catch (IOException e) {
            // not a zip after all: no text from it
        }
        return out.toString();
    }

    /** The invoices in a text: JSON (an object or a list of them), else "Key: value" lines parted by "---". */
    static List<JsonObject> invoicesIn(String text) {
        List<JsonObject> out = new ArrayList<>();
        int open = text.indexOf('{');
        int list = text.indexOf('[');
        int from = list >= 0 && (open < 0 || list < open) ? list : open;
        if (from >= 0) {
            try {
                JsonElement json = JsonParser.parseString(text.substring(from,
                        text.lastIndexOf(from == list ? ']' : '}') + 1));
                for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
                    JsonObject inv = new JsonObject();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        put(inv, f.getKey(), f.getValue());
                    }
                    out.add(inv);
                }
            } catch (RuntimeException e) {
                out.clear();
            }
            out.removeIf(inv -> !inv.has("InvoiceNumber") && !inv.has("TotalAmount"));
        }
        if (out.isEmpty()) {
            for (String block : text.split("(?m)^\\s*-{3,}\\s*$")) {
                JsonObject inv = new JsonObject();
                for (String line : block.split("\\r?\\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        put(inv, line.substring(0, colon), new com.google.gson.JsonPrimitive(line.substring(colon + 1).trim()));
                    }
                }
                out.add(inv);
            }
        }
        out.removeIf(inv -> !inv.has("InvoiceNumber") && !inv.has("TotalAmount"));
        return out;
    }

    /** One field read from a file, under the name the data uses; "Item: name | before tax | rate | tax" adds an item. */
    private static void put(JsonObject inv, String word, JsonElement value) {
        String field = NAMES.get(word.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
        if (field == null || value.isJsonNull()) {
            return;
        }
        if (!inv.has("Items")) {
            inv.add("Items", new JsonArray());
        }
        if (field.equals("Items") && value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    put(item, f.getKey(), f.getValue());
                }
                item.remove("Items");
                inv.getAsJsonArray("Items").add(item);
            }
        } else if (field.equals("Item")) {
            String[] cols = value.getAsString().split("\\|");
            JsonObject item = new JsonObject();
            String[] keys = {"ItemName", "PreTaxAmount", "TaxRate", "TaxAmount"};
            for (int i = 0; i < keys.length && i < cols.length; i++) {
                item.addProperty(keys[i], clean(keys[i], cols[i].trim()));
            }
            inv.getAsJsonArray("Items").add(item);
        } else if (value.isJsonPrimitive()) {
            inv.addProperty(field, clean(field, value.getAsString().trim()));
        }
    }

    /** Amounts as 0.00, a rate as a whole percent, a date as yyyy-MM-dd. */
    private static String clean(String field, String v) {
        if (field.endsWith("Amount") && !v.isEmpty()) {
            double d = InvoiceEndpoints.number(v.replaceAll("[^0-9.\\-]", ""));
            return d < 0 ? v : String.format(Locale.ROOT, "%.2f", d);
        }
        if (field.equals("TaxRate") && !v.isEmpty()) {
            double d = InvoiceEndpoints.number(v.replaceAll("[^0-9.]", ""));
            return d < 0 ? "" : String.valueOf(Math.round(d > 0 && d < 1 && !v.contains("%") ? d * 100 : d));
        }
        return field.equals("InvoiceDate") ? v.replace('/', '-').replace('.', '-') : v;
    }

    // ---- the APIs behind the proxy

    /** List of InvoiceOcrResultResponseBean: the invoices read from upload FileId, added for the person once. */
    static Object ocrResult(Call c) throws ApiError {
        String person = InvoiceEndpoints.person(c);
        JsonObject company = InvoiceEndpoints.company(c, person);
        JsonObject upload = upload(c.data, c.param("FileId", ""));
        if (upload == null || (upload.has("UserId") && !str(upload, "UserId").equals(person))) {
            throw new ApiError(100002, "No uploaded file " + c.param("FileId", ""));
        }
        if (!upload.has("Results")) {
            List<JsonObject> read = invoicesIn(str(upload, "Text"));
            if (read.isEmpty()) {
                throw new ApiError(100001, "No invoice could be read from " + str(upload, "FileName"));
            }
            JsonArray results = new JsonArray();
            for (JsonObject fields : read) {
                JsonObject same = sameInvoice(c, fields);
                JsonObject r = new JsonObject();
                r.addProperty("Repeat", same != null);
                r.add("Id", same != null ? same.get("Id") : add(c, fields, person, company, upload).get("Id"));
                results.add(r);
            }
            upload.addProperty("UserId", person);
            upload.add("Results", results);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : upload.getAsJsonArray("Results")) {
            JsonObject inv = invoice(c, str(e.getAsJsonObject(), "Id"));
            if (inv != null) {
                out.add(ocrBean(c, inv, e.getAsJsonObject().get("Repeat").getAsBoolean()));
            }
        }
        return out;
    }

    /** An invoice already in the data with the same code and number. */
    static JsonObject sameInvoice(Call c, JsonObject fields) {
        for (JsonElement e : c.data.getAsJsonArray("invoices")) {
            JsonObject inv = e.getAsJsonObject();
            if (!str(fields, "InvoiceNumber").isEmpty() && str(inv, "InvoiceNumber").equals(str(fields, "InvoiceNumber"))
                    && str(inv, "InvoiceCode").equals(str(fields, "InvoiceCode"))) {
                return inv;
            }
        }
        return null;
    }

    static JsonObject add(Call c, JsonObject fields, String person, JsonObject company, JsonObject upload) {
        JsonArray invoices = c.data.getAsJsonArray("invoices");
        int last = 0;
        for (JsonElement e : invoices) {
            last = Math.max(last, (int) InvoiceEndpoints.number(str(e.getAsJsonObject(), "Id").replaceAll("\\D", "")));
        }
        JsonObject inv = new JsonObject();
        inv.addProperty("Id", String.format(Locale.ROOT, "INV-%04d", last + 1));
        inv.addProperty("UserId", person);
        inv.add("CompanyCode", company.get("CompanySAPCode"));
        String type = str(fields, "Type");
        inv.addProperty("InvoiceTypeCode", "");
        for (JsonElement t : c.data.getAsJsonArray("types")) {
            JsonObject o = t.getAsJsonObject();
            if (!str(o, "TypeCode").equals("0") && (str(o, "TypeCode").equals(type) || str(o, "TypeDesc").equalsIgnoreCase(type))) {
                inv.add("InvoiceTypeCode", o.get("TypeCode"));
            }
        }
        for (String f : new String[] {"InvoiceCode", "InvoiceNumber", "SellerName", "SellerTaxNo", "SellerAccount",
            "SellerAddressPhone", "BuyerName", "ConsumptionKind", "Content", "PreTaxAmount", "TaxAmount", "TaxRate",
            "TotalAmount", "InvoiceDate"}) {
            inv.addProperty(f, str(fields, f));
        }
        inv.addProperty("CreateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        inv.addProperty("InvoiceStatus", 1);
        inv.addProperty("IsChanged", 0);
        inv.addProperty("CanEdit", 1);
        inv.addProperty("CanDelete", 1);
        inv.addProperty("InvoiceRemarks", str(fields, "InvoiceRemarks"));
        JsonArray items = new JsonArray();
        for (JsonElement e : fields.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("Id", inv.get("Id").getAsString() + "-" + (items.size() + 1));
            items.add(item);
        }
        inv.add("Items", items);
        inv.add("FileId", upload.get("Id"));
        inv.add("FileName", upload.get("FileName"));
        invoices.add(inv);
        System.out.println("[server] recognised invoice " + inv.get("Id").getAsString() + " (" + str(inv, "InvoiceNumber")
                + ", " + str(inv, "TotalAmount") + ") in " + str(upload, "FileName"));
        return inv;
    }

    /** InvoiceDetailResponseBean of an invoice of the user (or of one they act for). */
    static Object detail(Call c) throws ApiError {
        JsonObject inv = owned(c, c.param("Id", ""));
        JsonObject out = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray main = new JsonArray();
        for (JsonElement e : c.data.getAsJsonArray("detailFields")) {
            JsonObject f = e.getAsJsonObject();
            main.add(field(c, str(f, "FiledKey"), str(inv, str(f, "FiledKey")), str(f, "DataType")));
            if (f.has("Required") && str(inv, str(f, "FiledKey")).isEmpty()) {
                errors.add(str(f, "FiledKey"));
            }
        }
        out.add("errorFields", errors);
        out.addProperty("verifiedResult", str(inv, "VerifiedResult"));
        out.add("changeFields", inv.has("ChangedFields") ? inv.get("ChangedFields") : new JsonArray());
        out.add("changeItems", inv.has("ChangedItems") ? inv.get("ChangedItems") : new JsonObject());
        String status = str(inv, "InvoiceStatus");
        out.addProperty("invoiceStatusColor", InvoiceEndpoints.describe(c, "statuses", "Status", status, "Color"));
        out.addProperty("invoiceRemarksCanEdit", status.equals("4") ? 0 : 1);
        out.addProperty("IsDisplayReason", status.equals("3") && !str(inv, "ReasonContent").isEmpty() ? 1 : 0);
        out.addProperty("ReasonContent", str(inv, "ReasonContent"));
        out.add("invoiceStatus", field(c, "InvoiceStatus",
                InvoiceEndpoints.describe(c, "statuses", "Status", status, "Description"), "1"));
        out.add("invoiceRemarks", field(c, "InvoiceRemarks", str(inv, "InvoiceRemarks"), "1"));
        out.add("Id", field(c, "Id", str(inv, "Id"), "1"));
        out.add("main", main);
        out.add("typeDesc", field(c, "TypeDesc", typeDesc(c, inv), "1"));
        JsonObject file = new JsonObject();
        file.addProperty("FileType", extension(str(inv, "FileName")));
        file.addProperty("FileUrl", inv.has("FileId")
                ? c.req.serverUrl() + "/files/invoice/" + str(inv, "FileId") + "/" + str(inv, "FileName") : "");
        out.add("fileInfo", file);
        JsonArray items = new JsonArray();
        if (inv.has("Items")) {
            for (JsonElement e : inv.getAsJsonArray("Items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("Id", field(c, "Id", str(item, "Id"), "1"));
                for (JsonElement f : c.data.getAsJsonArray("itemFields")) {
                    String key = str(f.getAsJsonObject(), "FiledKey");
                    o.add(key, field(c, key, str(item, key), str(f.getAsJsonObject(), "DataType")));
                }
                items.add(o);
            }
        }
        out.add("invoiceItem", items);
        return out;
    }

    /**
     * InvoiceUpdateResponseBean: the user's changes applied (main: the fields by key; item: a list
     * of an item's fields with its Id), then the invoice verified; refused while a required field
     * is empty, or while it is not in the owner's name (nor the company's) and no reason is given.
     */
    static Object verify(Call c) throws ApiError {
        JsonObject inv = owned(c, c.param("Id", ""));
        if (inv.get("CanEdit").getAsInt() != 1) {
            throw new ApiError(409, "Invoice " + str(inv, "Id") + " can't be verified again");
        }
        JsonObject copy = inv.deepCopy();
        JsonArray changed = copy.has("ChangedFields") ? copy.getAsJsonArray("ChangedFields") : new JsonArray();
        JsonObject main = parse(c.param("main", ""));
        for (JsonElement e : c.data.getAsJsonArray("detailFields")) {
            change(copy, str(e.getAsJsonObject(), "FiledKey"), main, changed);
        }
        JsonObject changedItems = copy.has("ChangedItems") ? copy.getAsJsonObject("ChangedItems") : new JsonObject();
        String items = c.param("item", "");
        for (JsonElement e : items.isEmpty() ? new JsonArray() : JsonParser.parseString(items).getAsJsonArray()) {
            for (JsonElement i : copy.has("Items") ? copy.getAsJsonArray("Items") : new JsonArray()) {
                JsonObject item = i.getAsJsonObject();
                if (str(item, "Id").equals(str(e.getAsJsonObject(), "Id"))) {
                    JsonArray keys = changedItems.has(str(item, "Id")) ? changedItems.getAsJsonArray(str(item, "Id")) : new JsonArray();
                    for (JsonElement f : c.data.getAsJsonArray("itemFields")) {
                        change(item, str(f.getAsJsonObject(), "FiledKey"), e.getAsJsonObject(), keys);
                    }
                    if (!keys.isEmpty()) {
                        changedItems.add(str(item, "Id"), keys);
                    }
                }
            }
        }
        for (JsonElement e : c.data.getAsJsonArray("detailFields")) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("Required") && str(copy, str(f, "FiledKey")).isEmpty()) {
                throw new ApiError(100003, InvoiceEndpoints.str(c.data.getAsJsonObject("fieldTitles"), str(f, "FiledKey"))
                        + " must be filled in");
            }
        }
        String reason = c.param("NotPersonalRemarks", "");
        if (!personal(c, copy) && reason.isEmpty()) {
            throw new ApiError(100005, "Invoice " + str(inv, "Id") + " is made out to " + str(copy, "BuyerName")
                    + ": say why it is not in your name");
        }
        for (String f : copy.keySet()) {
            inv.add(f, copy.get(f));
        }
        inv.add("ChangedFields", changed);
        inv.add("ChangedItems", changedItems);
        if (!changed.isEmpty() || !changedItems.isEmpty()) {
            inv.addProperty("IsChanged", 1);
        }
        if (!reason.isEmpty()) {
            inv.addProperty("NotPersonalRemarks", reason);
        }
        inv.addProperty("InvoiceStatus", 2);
        inv.addProperty("VerifiedResult", "Verified");
        System.out.println("[server] verified invoice " + str(inv, "Id") + (changed.isEmpty() ? "" : ", changed " + changed)
                + (reason.isEmpty() ? "" : ", reason: " + reason));
        JsonObject out = new JsonObject();
        out.addProperty("isTaxInvoice", special(c, inv) ? 1 : 0);
        out.add("main", InvoiceEndpoints.digest(c, inv));
        out.add("ocr", ocrBean(c, inv, false));
        return out;
    }

    /** The new remark of an invoice that isn't reimbursed yet. */
    static Object remark(Call c) throws ApiError {
        JsonObject inv = owned(c, c.param("Id", ""));
        String remark = c.param("InvoiceRemarks", "").trim();
        if (str(inv, "InvoiceStatus").equals("4")) {
            throw new ApiError(409, "Invoice " + str(inv, "Id") + " is reimbursed: its remark can't change");
        }
        if (remark.isEmpty()) {
            throw new ApiError(400, "The remark can't be empty");
        }
        inv.addProperty("InvoiceRemarks", remark);
        System.out.println("[server] remark of " + str(inv, "Id") + ": " + remark);
        return remark;
    }

    /** List of InvoiceRealNameReasonItemBean */
    static Object realNameReasons(Call c) {
        return c.data.get("realNameReasons");
    }

    // ---- helpers

    static JsonObject invoice(Call c, String id) {
        for (JsonElement e : c.data.getAsJsonArray("invoices")) {
            if (str(e.getAsJsonObject(), "Id").equalsIgnoreCase(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The invoice, if the user or one they act for owns it. */
    static JsonObject owned(Call c, String id) throws ApiError {
        JsonObject inv = invoice(c, id);
        if (inv == null || !(str(inv, "UserId").equals(c.userId()) || InvoiceEndpoints.agentsOf(c).contains(str(inv, "UserId")))) {
            throw new ApiError(404, "No invoice " + id);
        }
        return inv;
    }

    /** Made out to its owner or to the company it is for. */
    static boolean personal(Call c, JsonObject inv) {
        String buyer = str(inv, "BuyerName").trim();
        JsonObject owner = InvoiceEndpoints.userById(c, str(inv, "UserId"));
        if (owner != null && buyer.equalsIgnoreCase(str(owner, "Name"))) {
            return true;
        }
        for (JsonElement co : c.data.getAsJsonArray("companies")) {
            if (str(co.getAsJsonObject(), "CompanySAPCode").equals(str(inv, "CompanyCode"))) {
                for (JsonElement b : co.getAsJsonObject().getAsJsonArray("BillingInfo")) {
                    if (str(b.getAsJsonObject(), "FiledKey").equals("Title") && buyer.equalsIgnoreCase(str(b.getAsJsonObject(), "Value"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean special(Call c, JsonObject inv) {
        return InvoiceEndpoints.describe(c, "types", "TypeCode", str(inv, "InvoiceTypeCode"), "Special").equals("1");
    }

    static String typeDesc(Call c, JsonObject inv) {
        return InvoiceEndpoints.describe(c, "types", "TypeCode", str(inv, "InvoiceTypeCode"), "TypeDesc");
    }

    /** A field of the changes the user sent, put in target (and its key in changed) when it differs. */
    private static void change(JsonObject target, String key, JsonObject changes, JsonArray changed) {
        if (changes.has(key) && !changes.get(key).isJsonNull() && !changes.get(key).getAsString().equals(str(target, key))) {
            target.addProperty(key, changes.get(key).getAsString());
            if (!changed.contains(new com.google.gson.JsonPrimitive(key))) {
                changed.add(key);
            }
        }
    }

    private static JsonObject parse(String json) {
        return json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    /** InvoiceDetailFiledResponseBean */
    static JsonObject field(Call c, String key, String value, String dataType) {
        JsonObject f = new JsonObject();
        f.addProperty("FiledKey", key);
        f.addProperty("Title", InvoiceEndpoints.str(c.data.getAsJsonObject("fieldTitles"), key));
        f.addProperty("Value", value);
        f.addProperty("DataType", dataType);
        return f;
    }

    /** InvoiceOcrResultResponseBean: each field as {Title, Value}. */
    static JsonObject ocrBean(Call c, JsonObject inv, boolean repeat) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("Id", str(inv, "Id"));
        v.put("InvoiceDetailId", str(inv, "Id"));
        for (String f : new String[] {"InvoiceCode", "InvoiceNumber", "InvoiceDate", "SellerName", "SellerTaxNo",
            "SellerAccount", "SellerAddressPhone", "PreTaxAmount", "TaxAmount", "TotalAmount", "ConsumptionKind",
            "CreateTime", "InvoiceRemarks", "NotPersonalRemarks"}) {
            v.put(f, str(inv, f));
        }
        v.put("InvoiceDateStr", str(inv, "InvoiceDate"));
        v.put("TypeDesc", typeDesc(c, inv));
        String rate = str(inv, "TaxRate");
        v.put("TaxRate", rate.isEmpty() ? "0" : rate);
        v.put("TaxRateStr", rate.isEmpty() ? "" : rate + "%");
        v.put("InvoiceStatus", str(inv, "InvoiceStatus"));
        v.put("InvoiceStatusDesc", InvoiceEndpoints.describe(c, "statuses", "Status", str(inv, "InvoiceStatus"), "Description"));
        v.put("CanEdit", repeat ? "0" : str(inv, "CanEdit"));
        v.put("IsChanged", str(inv, "IsChanged"));
        v.put("IsConsecutive", "0");
        v.put("IsSpecialInvoice", special(c, inv) ? "1" : "0");
        v.put("IsPersonalInvoice", personal(c, inv) ? "1" : "0");
        v.put("Repetition", repeat ? "1" : "0");
        JsonObject owner = InvoiceEndpoints.userById(c, str(inv, "UserId"));
        v.put("RepetitionDesc", repeat ? "Invoice " + str(inv, "InvoiceNumber") + " was added before (" + str(inv, "Id")
                + ", " + (owner == null ? "" : str(owner, "Name")) + ")" : "");
        JsonObject out = new JsonObject();
        JsonObject titles = c.data.getAsJsonObject("fieldTitles");
        for (Map.Entry<String, String> e : v.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("Title", InvoiceEndpoints.str(titles, e.getKey().equals("InvoiceDetailId") ? "Id" : e.getKey()));
            f.addProperty("Value", e.getValue());
            out.add(e.getKey(), f);
        }
        return out;
    }

    static String extension(String name) {
        return name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    static String str(JsonObject o, String field) {
        return InvoiceEndpoints.str(o, field);
    }
}
