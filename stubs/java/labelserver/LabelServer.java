// Stands in for the app's own server (AppConfig.serverUrl + endpoint), which can't be had: a small working replacement.
package labelserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app's own server (AppConfig.serverUrl + endpoint), which can't be had. It
 * serves the endpoints the app calls, reads the fields the app sends (query string,
 * multipart/form-data, urlencoded) and answers JSON {"code":200|other,"msg":..,"content":..}.
 * Start: java -cp target/classes:gson-2.10.1.jar labelserver.LabelServer PORT DATA_DIR
 * Tests: LabelServer s = LabelServer.start(0, dir); AppConfig.serverUrl = s.url();
 *
 * Kept in memory: users (register/login; session cookie "LSID"), each user's cloud template
 * categories, uploaded templates' owners, quick-print categories, removed quick-print labels,
 * template clicks, printers, and every feedback/printer/print/click/update report (records()).
 * Uploaded files go into the data folder (templates: files/templates/ID.json, print images: uploads/).
 *
 * Data folder (every file optional; lists are read on each request unless said otherwise):
 *  files/                 served as GET /files/PATH. A URL field in a data file that does not
 *                         start with "http" names a file here and is answered as an absolute
 *                         URL http://HOST/files/PATH (HOST from the request's Host header).
 *  files/templates/ID.json  template documents (the JSON the app's editor saves: labelName,
 *                         width, height, labelViewBack, fileName, ...), ID a number. Hot, system
 *                         and user templates are listed from these (templateUrl "files/templates/ID.json").
 *  files/logos/MENU/IMAGE   logo groups for userShowLogo: one folder per menu, logoName = file
 *                         name without extension (sorted by name).
 *  files/fonts/NAME.ttf   fonts for selTempFontAll (fontName NAME).
 *  hotTemplates.json      ["ID", ...] template ids for showHotTemp.
 *  systemTemplates.json   [{"CATEGORY":["ID",...]}, ...] sent on login as systemTemp.
 *  defaultUserTemplates.json [{"CATEGORY":[]}, ...] a new user's cloud categories
 *                         (none: [{"Default":[]}]).
 *  dealers.json           [{"dealerName":..,"registerCode":..}, ...] for sDealerIdName, which answers
 *                         them after one leading heading entry (the app lists from the second
 *                         entry on); when it lists codes, registering needs one of them.
 *  pushInfo.json          {"LANGUAGE_ID":{"msg":..,"content":..}, "default":{...}} for pushInfo.
 *  update.json            {"version":..,"appUrl":..,"updateContent":..} for downloadUse.
 *  lbStorage.json         [{"id":..,"srLableName":..,"srLableWidth":..,"srLableHeight":..,
 *                         "srImageWidth":..,"srImageHeight":..,"srMargin":..,"srFileUrl":..,
 *                         "srPrintNum":..,"srUploadTime":ms,"srState":..,"srUserId":..,"srTypeId":..}]
 *                         quick-print labels; srUserId 0 (or none) = shown to every user.
 *  users.json             read at start: [{"accountNumber":..,"passWord":.., other register
 *                         fields, "userTemp":[...]}] seeded users, ids 1..n in file order.
 *  lbTypes.json           read at start: [{"id":..,"tpName":..,"userId":..}] quick-print
 *                         categories; no userId = given to every user.
 */
public class LabelServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final class User {
        long id;
        String account;
        String password;
        JsonArray userTemp;
        final List<JsonObject> lbTypes = new ArrayList<>();
    }

    private final File dataDir;
    private final File filesDir;
    private final MiniHttp http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<Long, Long> templateOwners = new HashMap<>();
    private final Set<Long> removedStorage = new HashSet<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Map<String, Map<String, String>> printers = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private final List<JsonObject> seedTypes = new ArrayList<>();
    private long nextUserId = 1;
    private long nextTypeId = 1;
    private int uploadCount = 0;
    private long lastTemplateId = 0;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: labelserver.LabelServer PORT DATA_DIR");
            System.exit(2);
        }
        LabelServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("LabelServer on " + server.url() + " data " + server.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given data folder. */
    public static LabelServer start(int port, File dataDir) throws IOException {
        return new LabelServer(port, dataDir);
    }

    private LabelServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        filesDir.mkdirs();
        JsonArray types = readArray("lbTypes.json");
        for (JsonElement e : types) {
            JsonObject t = e.getAsJsonObject();
            seedTypes.add(t);
            nextTypeId = Math.max(nextTypeId, (long) num(t, "id") + 1);
        }
        for (JsonElement e : readArray("users.json")) {
            JsonObject u = e.getAsJsonObject();
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : u.entrySet()) {
                if (f.getValue().isJsonPrimitive()) {
                    fields.put(f.getKey(), f.getValue().getAsString());
                }
            }
            User user = addUser(fields);
            if (u.has("userTemp") && u.get("userTemp").isJsonArray()) {
                user.userTemp = u.getAsJsonArray("userTemp");
            }
        }
        http = new MiniHttp(port, this::handle);
    }

    private int port() {
        return http.port();
    }

    /** The base URL for AppConfig.serverUrl, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Copies of what the app reported to an endpoint (e.g. "submitFeedbackInfo"): its fields. */
    public synchronized List<Map<String, String>> records(String endpoint) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : records.getOrDefault(endpoint, new ArrayList<Map<String, String>>())) {
            list.add(new LinkedHashMap<>(r));
        }
        return list;
    }

    /** What is known of a printer (by serial number), or null. */
    public synchronized Map<String, String> printer(String serialNumber) {
        Map<String, String> p = printers.get(serialNumber);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    public synchronized int clicks(String tempId) {
        return clicks.getOrDefault(tempId, 0);
    }

    /** A user's cloud template categories as JSON text, or null for an unknown account. */
    public synchronized String userTemplates(String account) {
        User user = users.get(account);
        return user == null ? null : GSON.toJson(user.userTemp);
    }

    private synchronized MiniHttp.Response handle(MiniHttp.Request r) throws IOException {
        String name = r.path;
        if (name.startsWith("files/")) {
            return serveFile(name.substring("files/".length()));
        }
        User user = sessions.get(String.valueOf(r.cookie("LSID")));
        if (name.endsWith(".user") || name.equals("deleteUserTemplate")
                || name.equals("updateUserCateTemp")) {
            if (user == null) {
                return reply(-1, "Please log in first", null);
            }
        }
        switch (name) {
            case "userLogin":
                return login(r);
            case "insertUserTemplate":
                return register(r);
            case "showHotTemp": {
                JsonArray content = new JsonArray();
                for (JsonElement id : readArray("hotTemplates.json")) {
                    addTemplateEntry(content, id.getAsString());
                }
                return reply(200, "ok", content);
            }
            case "selectTempMsg": {
                JsonArray content = new JsonArray();
                for (String id : str(r.field("tempIds")).split(",")) {
                    addTemplateEntry(content, id.trim());
                }
                return reply(200, "ok", content);
            }
            case "addTemplate.user":
                return uploadTemplate(r, user);
            case "deleteUserTemplate":
                return deleteTemplate(r, user);
            case "updateUserCateTemp": {
                JsonArray cate = parseCategories(r.field("tempCate"));
                if (cate == null) {
                    return reply(400, "tempCate is not a category list", null);
                }
                user.userTemp = cate;
                return reply(200, "Categories saved", null);
            }
            case "addUpClickData": {
                String id = str(r.field("tempId"));
                if (id.isEmpty()) {
                    return reply(400, "tempId is missing", null);
                }
                record(name, r.fields);
                clicks.put(id, clicks(id) + 1);
                return reply(200, "ok", new JsonPrimitive(clicks(id)));
            }
            case "userShowLogo":
                return reply(200, "ok", logos(r));
            case "selTempFontAll": {
                JsonArray content = new JsonArray();
                for (File f : sorted(new File(filesDir, "fonts"))) {
                    if (f.isFile() && f.getName().toLowerCase().endsWith(".ttf")) {
                        JsonObject font = new JsonObject();
                        font.addProperty("fontName", f.getName().substring(0, f.getName().length() - 4));
                        font.addProperty("fontFileUrl", "files/fonts/" + encode(f.getName()));
                        content.add(font);
                    }
                }
                return reply(200, "ok", content);
            }
            case "getLbTypeSort.user": {
                JsonArray content = new JsonArray();
                for (JsonObject t : user.lbTypes) {
                    content.add(t.deepCopy());
                }
                return reply(200, "ok", content);
            }
            case "listLbStorage.user":
                return listStorage(r, user);
            case "removeLbStorage.user": {
                long id = (long) num(r.field("srLableId"));
                for (JsonObject item : storage(user)) {
                    if ((long) num(item, "id") == id) {
                        removedStorage.add(id);
                        return reply(200, "Label removed", null);
                    }
                }
                return reply(404, "No such label", null);
            }
            case "saveLbType.user": {
                String typeName = str(r.field("typeName")).trim();
                if (typeName.isEmpty()) {
                    return reply(400, "typeName is missing", null);
                }
                String at = r.field("index");
                int index = at == null ? user.lbTypes.size() : (int) Math.max(0, Math.min(num(at), user.lbTypes.size()));
                JsonObject type = new JsonObject();
                type.addProperty("id", nextTypeId++);
                type.addProperty("tpName", typeName);
                user.lbTypes.add(index, type);
                return reply(200, "Category added", type);
            }
            case "removeLbType.user": {
                long id = (long) num(r.field("lbTypeId"));
                for (JsonObject t : user.lbTypes) {
                    if ((long) num(t, "id") == id) {
                        user.lbTypes.remove(t);
                        return reply(200, "Category removed", null);
                    }
                }
                return reply(404, "No such category", null);
            }
            case "sDealerIdName": {
                JsonArray dealers = new JsonArray();
                JsonObject heading = new JsonObject();
                heading.addProperty("dealerName", "Dealer");
                heading.addProperty("registerCode", "Register code");
                dealers.add(heading);
                dealers.addAll(readArray("dealers.json"));
                return reply(200, "ok", dealers);
            }
            case "submitFeedbackInfo":
                if (str(r.field("telephoneNumber")).trim().isEmpty() || str(r.field("feedBackInfo")).trim().isEmpty()) {
                    return reply(400, "Contact and feedback are both needed", null);
                }
                record(name, r.fields);
                return reply(200, "Feedback received", null);
            case "pushInfo": {
                JsonElement push = readJson("pushInfo.json");
                JsonObject all = push != null && push.isJsonObject() ? push.getAsJsonObject() : new JsonObject();
                JsonElement info = all.has(str(r.field("languageId"))) ? all.get(str(r.field("languageId"))) : all.get("default");
                if (info == null || !info.isJsonObject()) {
                    return reply(404, "No push information", null);
                }
                return reply(200, str(info.getAsJsonObject(), "msg"), new JsonPrimitive(str(info.getAsJsonObject(), "content")));
            }
            case "submitPrinterInfo":
                record(name, r.fields);
                printerFields(r.field("serialNumber"), r.fields);
                return reply(200, "Printer information saved", null);
            case "addSerialNumber": {
                Map<String, String> fields = new LinkedHashMap<>(r.fields);
                MiniHttp.Part image = r.files.get("printContentImage");
                if (image != null) {
                    File dir = new File(dataDir, "uploads");
                    dir.mkdirs();
                    File saved = new File(dir, System.currentTimeMillis() + "-" + (++uploadCount) + "-" + image.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
                    Files.write(saved.toPath(), image.data);
                    fields.put("printContentImage", "uploads/" + saved.getName());
                }
                record(name, fields);
                Map<String, String> p = printerFields(r.field("serialNumber"), r.fields);
                if (p != null) {
                    p.put("printedTotal", String.valueOf((long) num(p.get("printedTotal")) + (long) num(r.field("printNumber"))));
                }
                return reply(200, "Print record saved", null);
            }
            case "updatePrinter": {
                record(name, r.fields);
                Map<String, String> p = printerFields(r.field("serialnumber"), new HashMap<String, String>());
                if (p != null) {
                    p.put("power", str(r.field("power")));
                    p.put("paperState", str(r.field("paperState")));
                }
                return reply(200, "Printer state saved", null);
            }
            case "downloadUse": {
                record(name, r.fields);
                JsonElement update = readJson("update.json");
                if (update == null || !update.isJsonObject()) {
                    return reply(404, "No update information", null);
                }
                JsonObject content = update.getAsJsonObject().deepCopy();
                content.addProperty("appUrl", absolute(r, str(content, "appUrl")));
                return reply(200, "ok", content);
            }
            default:
                MiniHttp.Response response = reply(404, "No such endpoint: " + name, null);
                response.status = 404;
                return response;
        }
    }

    private MiniHttp.Response login(MiniHttp.Request r) {
        String account = str(r.field("accountNumber"));
        if (account.isEmpty()) {
            return reply(400, "Please enter the account", null);
        }
        User user = users.get(account);
        if (user == null) {
            return reply(404, "The account does not exist", null);
        }
        if (!user.password.equals(str(r.field("password")))) {
            return reply(401, "Wrong password", null);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject content = new JsonObject();
        content.add("userTemp", user.userTemp.deepCopy());
        content.add("systemTemp", readArray("systemTemplates.json"));
        MiniHttp.Response response = reply(200, "Logged in", content);
        response.headers.add(new String[]{"Set-Cookie", "LSID=" + token + "; Path=/; HttpOnly"});
        return response;
    }

    private MiniHttp.Response register(MiniHttp.Request r) {
        String account = str(r.field("accountNumber"));
        if (account.isEmpty() || str(r.field("passWord")).isEmpty()) {
            return reply(400, "Account and password are needed", null);
        }
        if (users.containsKey(account)) {
            return reply(409, "The account already exists", null);
        }
        Set<String> codes = new HashSet<>();
        for (JsonElement d : readArray("dealers.json")) {
            codes.add(str(d.getAsJsonObject(), "registerCode"));
        }
        if (!codes.isEmpty() && !codes.contains(str(r.field("registerCode")))) {
            return reply(400, "Unknown register code", null);
        }
        addUser(r.fields);
        return reply(200, "Registered", null);
    }

    private User addUser(Map<String, String> fields) {
        User user = new User();
        user.id = nextUserId++;
        user.account = str(fields.get("accountNumber"));
        user.password = str(fields.get("passWord"));
        JsonElement defaults = readJson("defaultUserTemplates.json");
        user.userTemp = defaults != null && defaults.isJsonArray() ? defaults.getAsJsonArray()
                : JsonParser.parseString("[{\"Default\":[]}]").getAsJsonArray();
        for (JsonObject t : seedTypes) {
            long owner = (long) num(t, "userId");
            if (owner == 0 || owner == user.id) {
                JsonObject type = new JsonObject();
                type.addProperty("id", (long) num(t, "id"));
                type.addProperty("tpName", str(t, "tpName"));
                user.lbTypes.add(type);
            }
        }
        users.put(user.account, user);
        return user;
    }

    private MiniHttp.Response uploadTemplate(MiniHttp.Request r, User user) throws IOException {
        JsonArray cate = parseCategories(r.field("renewalTemp"));
        if (cate == null) {
            return reply(400, "renewalTemp is not a category list", null);
        }
        MiniHttp.Part file = r.files.get("temp");
        JsonElement template;
        try {
            template = file == null ? null : JsonParser.parseString(new String(file.data, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            template = null;
        }
        if (template == null || !template.isJsonObject()) {
            return reply(400, "No valid template file received", null);
        }
        // A new id is above every template file and every id given before, so no id is reused.
        long id = lastTemplateId + 1;
        for (File f : sorted(new File(filesDir, "templates"))) {
            id = Math.max(id, (long) num(f.getName().replaceAll("\\.json$", "")) + 1);
        }
        lastTemplateId = id;
        File dir = new File(filesDir, "templates");
        dir.mkdirs();
        Files.write(new File(dir, id + ".json").toPath(), file.data);
        templateOwners.put(id, user.id);
        for (JsonElement c : cate) {
            for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().entrySet()) {
                JsonArray ids = e.getValue().getAsJsonArray();
                for (int i = 0; i < ids.size(); i++) {
                    if (!ids.get(i).isJsonNull() && "-1000".equals(ids.get(i).getAsString())) {
                        ids.set(i, new JsonPrimitive(String.valueOf(id)));
                    }
                }
            }
        }
        user.userTemp = cate;
        return reply(200, "Template uploaded", cate.deepCopy());
    }

    private MiniHttp.Response deleteTemplate(MiniHttp.Request r, User user) {
        String tempId = str(r.field("tempId"));
        String tempType = str(r.field("tempType"));
        boolean removed = false;
        boolean stillListed = false;
        for (JsonElement c : user.userTemp) {
            for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().entrySet()) {
                JsonArray ids = e.getValue().getAsJsonArray();
                for (int i = ids.size() - 1; i >= 0; i--) {
                    if (!ids.get(i).isJsonNull() && tempId.equals(ids.get(i).getAsString())) {
                        if (e.getKey().equals(tempType) && !removed) {
                            ids.remove(i);
                            removed = true;
                        } else {
                            stillListed = true;
                        }
                    }
                }
            }
        }
        if (!removed) {
            return reply(404, "The template is not in this category", null);
        }
        long id = (long) num(tempId);
        if (!stillListed && Long.valueOf(user.id).equals(templateOwners.get(id))) {
            templateOwners.remove(id);
            new File(new File(filesDir, "templates"), id + ".json").delete();
        }
        return reply(200, "Template deleted", null);
    }

    /** [{"CATEGORY":[ids]}, ...] or null when the text is not such a list. */
    private static JsonArray parseCategories(String text) {
        try {
            JsonArray array = JsonParser.parseString(str(text)).getAsJsonArray();
            for (JsonElement c : array) {
                for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().entrySet()) {
                    e.getValue().getAsJsonArray();
                }
            }
            return array;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void addTemplateEntry(JsonArray into, String id) throws IOException {
        if (!id.matches("\\d+")) {
            return;
        }
        File file = new File(new File(filesDir, "templates"), id + ".json");
        if (!file.isFile()) {
            return;
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return;
        }
        if (!parsed.isJsonObject()) {
            return;
        }
        JsonObject t = parsed.getAsJsonObject();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", Long.parseLong(id));
        entry.addProperty("templateName", str(t, "labelName"));
        entry.addProperty("templateWidth", Math.round(num(t, "width")));
        entry.addProperty("templateHeight", Math.round(num(t, "height")));
        entry.addProperty("templateUrl", "files/templates/" + id + ".json");
        entry.addProperty("templateImage", str(t, "labelViewBack"));
        into.add(entry);
    }

    private JsonArray logos(MiniHttp.Request r) {
        JsonArray menus = new JsonArray();
        for (File menuDir : sorted(new File(filesDir, "logos"))) {
            if (!menuDir.isDirectory()) {
                continue;
            }
            JsonArray logos = new JsonArray();
            for (File image : sorted(menuDir)) {
                if (image.isFile()) {
                    JsonObject logo = new JsonObject();
                    String n = image.getName();
                    logo.addProperty("logoName", n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n);
                    logo.addProperty("imageUrl", absolute(r, "logos/" + menuDir.getName() + "/" + n));
                    logos.add(logo);
                }
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("menuName", menuDir.getName());
            menu.add("content", logos);
            menus.add(menu);
        }
        return menus;
    }

    /** The quick-print labels this user may see and that were not removed. */
    private List<JsonObject> storage(User user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : readArray("lbStorage.json")) {
            JsonObject item = e.getAsJsonObject();
            long owner = (long) num(item, "srUserId");
            if ((owner == 0 || owner == user.id) && !removedStorage.contains((long) num(item, "id"))) {
                items.add(item);
            }
        }
        return items;
    }

    private MiniHttp.Response listStorage(MiniHttp.Request r, User user) {
        String type = r.field("srTypeId");
        JsonArray content = new JsonArray();
        for (JsonObject item : storage(user)) {
            if (type != null && (long) num(item, "srTypeId") != (long) num(type)) {
                continue;
            }
            JsonObject out = item.deepCopy();
            for (String key : Arrays.asList("id", "srLableWidth", "srLableHeight", "srImageWidth", "srImageHeight",
                    "srMargin", "srPrintNum", "srUploadTime", "srState", "srUserId", "srTypeId")) {
                out.addProperty(key, (long) num(item, key));
            }
            out.addProperty("srLableName", str(item, "srLableName"));
            out.addProperty("srFileUrl", absolute(r, str(item, "srFileUrl")));
            content.add(out);
        }
        return reply(200, "ok", content);
    }

    private Map<String, String> printerFields(String serialNumber, Map<String, String> fields) {
        if (serialNumber == null || serialNumber.isEmpty()) {
            return null;
        }
        Map<String, String> p = printers.get(serialNumber);
        if (p == null) {
            p = new LinkedHashMap<>();
            printers.put(serialNumber, p);
        }
        p.putAll(fields);
        return p;
    }

    private void record(String endpoint, Map<String, String> fields) {
        List<Map<String, String>> list = records.get(endpoint);
        if (list == null) {
            list = new ArrayList<>();
            records.put(endpoint, list);
        }
        list.add(new LinkedHashMap<>(fields));
    }

    private MiniHttp.Response serveFile(String path) throws IOException {
        File file = new File(filesDir, path);
        MiniHttp.Response response = new MiniHttp.Response();
        if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            response.status = 404;
            response.contentType = "text/plain";
            response.body = "not found".getBytes(StandardCharsets.UTF_8);
            return response;
        }
        String n = file.getName().toLowerCase();
        response.contentType = n.endsWith(".json") ? "application/json;charset=UTF-8"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".ttf") ? "font/ttf"
                : "application/octet-stream";
        response.body = Files.readAllBytes(file.toPath());
        return response;
    }

    private static MiniHttp.Response reply(int code, String msg, JsonElement content) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (content != null) {
            body.add("content", content);
        }
        MiniHttp.Response response = new MiniHttp.Response();
        response.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        return response;
    }

    /** A file name under files/ as an absolute URL on this server; "http..." stays as it is. */
    private String absolute(MiniHttp.Request r, String path) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        String host = r.header("host") != null ? r.header("host") : "127.0.0.1:" + port();
        StringBuilder url = new StringBuilder("http://" + host + "/files");
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                url.append('/').append(encode(segment));
            }
        }
        return url.toString();
    }

    private static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    private JsonElement readJson(String name) {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Bad data file " + name + ": " + e.getMessage());
        }
    }

    private JsonArray readArray(String name) {
        JsonElement e = readJson(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        list.removeIf(f -> f.getName().startsWith("."));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? 0 : num(e.getAsString());
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
