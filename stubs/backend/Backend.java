// Stand-in for the app's PHP backend (http://203.0.113.10:9090/digiapp/*.php) and for its SMS gateway
// (http://203.0.113.20/blank/sms/user/urlsmstemp.php), neither of which can be had here. It listens on
// 127.0.0.1:9090, where the JVM's proxy setting (http.proxyHost, http.proxyPort) brings the app's requests,
// keeps members, packages and work in memory, loaded at its start from stubs/backend/data.json (or the
// file named as its first argument; dates there are days before today), and answers each JSON POST from
// that data. Writes change the data for the rest of its run; each text sent by SMS is kept in smsLog.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend implements HttpHandler {
    public static final int PORT = 9090;
    public static final String DATA = "stubs/backend/data.json";
    private static final String[] PACKAGE_FIELDS = {"Package_Name", "AppSdesc", "AppDesc", "Icon", "ClickBLabel",
            "showPoint", "webUrl", "work_url"};
    private static final String[] PROFILE_FIELDS = {"Mobileno", "Name", "Accountno", "BankName", "BranchAddress",
            "IFSCCode"};

    public final JSONArray members;
    public final JSONArray packages;
    public final JSONArray work;
    public final List<JSONObject> complaints = new ArrayList<>();
    // Each SMS sent through the gateway: dest_mobileno and F1 (the password)
    public final List<Map<String, String>> smsLog = new ArrayList<>();
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? args[0] : DATA);
        System.out.println("Backend stand-in on 127.0.0.1:" + PORT + ", " + backend.members.length() + " members");
    }

    public static Backend start(String dataFile) throws IOException, JSONException {
        return new Backend(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    private Backend(JSONObject data) throws IOException, JSONException {
        members = data.getJSONArray("members");
        packages = data.getJSONArray("packages");
        work = data.getJSONArray("work");
        for (int i = 0; i < work.length(); i++) {
            JSONObject task = work.getJSONObject(i);
            task.put("Workassign_Date", LocalDate.now().minusDays(task.getInt("daysAgo")).toString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject member(String userId) throws JSONException {
        return find(members, "User_Id", userId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        String type = "application/json";
        try {
            if (path.endsWith("/urlsmstemp.php")) {
                sendSms(exchange.getRequestURI().getRawQuery());
                body = "Message sent";
                type = "text/plain";
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = answer(path.substring(path.lastIndexOf('/') + 1), request).toString();
            }
        } catch (JSONException e) {
            body = "{\"error\":\"true\",\"error_msg\":\"Bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String script, JSONObject request) throws JSONException {
        JSONObject member = member(request.optString("userId"));
        JSONObject answer = new JSONObject().put("error", "false").put("error_msg", "");
        switch (script) {
            case "login.php":
                member = find(members, "Mobileno", request.optString("Mobileno"));
                if (member == null || !member.getString("Password").equals(request.optString("Password"))) {
                    return refusal("Invalid mobile number or password");
                }
                for (String field : new String[]{"User_Id", "Name", "Mobileno", "SH_ReferEarn", "SH_Points",
                        "SH_ADMOD", "SH_Notification"}) {
                    answer.put(field, member.get(field));
                }
                return answer;
            case "forgetPassword.php":
                member = find(members, "Mobileno", request.optString("Mobileno"));
                return member == null ? refusal("Mobile number is not registered")
                        : answer.put("Password", member.getString("Password"));
            case "addComplain.php":
                complaints.add(request);
                return answer.put("error_msg", "Complaint added");
        }
        if (member == null) {
            return refusal("Unknown member");
        }
        String userId = member.getString("User_Id");
        List<JSONObject> tasks = new ArrayList<>();
        switch (script) {
            case "getCount.php":
                JSONArray notifications = new JSONArray();
                JSONArray texts = member.getJSONArray("Notifications");
                for (int i = 0; i < texts.length(); i++) {
                    notifications.put(new JSONObject().put("Notifications", texts.getString(i)));
                }
                BigDecimal total = BigDecimal.ZERO;
                for (JSONObject task : tasks(userId)) {
                    if (task.getString("Status").equals("Approved")) {
                        total = total.add(new BigDecimal(task.getString("Approved_Amount")));
                    }
                }
                return answer.put("countNotification", notifications.length()).put("Points", member.getString("Points"))
                        .put("TotalAmount", total.toPlainString()).put("Notification", notifications);
            case "appshare.php":
                if (member.getString("referalCode").isEmpty()) {
                    member.put("referalCode", request.optString("referalCode"));
                }
                return answer.put("userId", userId).put("referalCode", member.getString("referalCode"));
            case "workAssign.php":
                for (JSONObject task : tasks(userId)) {
                    if (task.getInt("daysAgo") == 0 && !task.getBoolean("spam")) {
                        tasks.add(withPackage(task));
                    }
                }
                return answer.put("data", new JSONArray(tasks));
            case "inProgressWork.php":
                for (JSONObject task : tasks(userId)) {
                    if (task.getString("WorkStatus").equals("Started")) {
                        tasks.add(withPackage(task));
                    }
                }
                return answer.put("data", new JSONArray(tasks));
            case "updateWorkStatus.php":
                JSONObject started = null;
                for (JSONObject task : tasks(userId)) {
                    if (task.getString("Package_ID").equals(request.optString("packageId"))
                            && task.getString("WorkStatus").equals("Assigned")) {
                        started = task.put("WorkStatus", "Started");
                    }
                }
                return started == null ? refusal("No such work to start") : answer.put("error_msg", "Work started");
            case "spamList.php":
                boolean marked = request.optString("Status").equals("Marked");
                for (JSONObject task : tasks(userId)) {
                    if (task.getString("Workassign_Date").equals(request.optString("userDate"))
                            && task.getBoolean("spam") == marked) {
                        JSONObject item = withPackage(task);
                        tasks.add(new JSONObject().put("Package_Name", item.get("Package_Name"))
                                .put("Package_ID", item.get("Package_ID")).put("Icon", item.get("Icon")));
                    }
                }
                return answer.put("data", new JSONArray(tasks));
            case "updateSpam.php":
                List<String> ids = Arrays.asList(request.optString("packageId").split("\\s*,\\s*"));
                for (JSONObject task : tasks(userId)) {
                    if (ids.contains(task.getString("Package_ID"))) {
                        task.put("spam", request.optString("Status").equals("Remove"));
                    }
                }
                return answer.put("error_msg", "Spam list updated");
            case "userDetails.php":
                for (String field : PROFILE_FIELDS) {
                    answer.put(field, member.get(field));
                }
                return answer.put("EmailID", member.get("EmailID"));
            case "updateUserBankDetails.php":
                for (String field : PROFILE_FIELDS) {
                    member.put(field, request.optString(field));
                }
                member.put("EmailID", request.optString("EmailId"));
                return answer.put("error_msg", "Profile updated successfully");
            case "taskSummary.php":
                String[] periods = {"today", "yesterday", "month", "lifeTime"};
                int[][] counts = new int[periods.length][2];
                LocalDate today = LocalDate.now();
                for (JSONObject task : tasks(userId)) {
                    LocalDate date = LocalDate.parse(task.getString("Workassign_Date"));
                    boolean[] in = {date.equals(today), date.equals(today.minusDays(1)),
                            YearMonth.from(date).equals(YearMonth.from(today)), true};
                    for (int p = 0; p < periods.length; p++) {
                        if (in[p]) {
                            counts[p][0]++;
                            counts[p][1] += task.getString("WorkStatus").equals("Completed") ? 1 : 0;
                        }
                    }
                }
                JSONObject summary = new JSONObject();
                for (int p = 0; p < periods.length; p++) {
                    summary.put(periods[p] + "TaskTotal", counts[p][0]).put(periods[p] + "TaskCompleted", counts[p][1])
                            .put(periods[p] + "TaskPending", counts[p][0] - counts[p][1]);
                }
                return answer.put("data", summary);
            default:
                return refusal("Unknown request " + script);
        }
    }

    /**
     * Only records the message in memory: no text reaches a phone here, whereas the SMS gateway
     * this stands in for delivers it to dest_mobileno.
     */
    private void sendSms(String query) throws IOException {
        Map<String, String> message = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue[0].equals("dest_mobileno") || nameValue[0].equals("F1")) {
                message.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
            }
        }
        synchronized (this) {
            smsLog.add(message);
        }
    }

    private List<JSONObject> tasks(String userId) throws JSONException {
        List<JSONObject> tasks = new ArrayList<>();
        for (int i = 0; i < work.length(); i++) {
            if (work.getJSONObject(i).getString("userId").equals(userId)) {
                tasks.add(work.getJSONObject(i));
            }
        }
        return tasks;
    }

    private JSONObject withPackage(JSONObject task) throws JSONException {
        JSONObject item = new JSONObject(task.toString());
        JSONObject pack = find(packages, "Package_ID", task.getString("Package_ID"));
        for (String field : PACKAGE_FIELDS) {
            item.put(field, pack.get(field));
        }
        return item;
    }

    private static JSONObject find(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(field).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject refusal(String message) throws JSONException {
        return new JSONObject().put("error", "true").put("error_msg", message);
    }
}
