/*
 * Stand-in for the money app's API server (UtilHttp.UrlTest), which can't be had: a small HTTP
 * server on 127.0.0.1 that answers UtilHttp's form posts (data = JSON of a Param object, v = md5 of
 * data + the shared key) by their action, from users, points and history it keeps in memory and
 * tasks read from money-seed.json beside it. Started once per JVM by start(), which points the
 * app at it through the system property money.server.
 */
package com.zenlerix.money.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MoneyServer implements HttpHandler {
    /** The key the app appends to data before hashing it into v. */
    private static final String KEY = "_SAMPLE_ENCRYPT";
    private static MoneyServer running;

    public final String url;
    private final JSONObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    /** open_platform, app_uninstall and sys_message requests, in arrival order. */
    public final List<JSONObject> reports = new ArrayList<>();

    private static final class User {
        String id, androidId, code, isNewUser = "Y", phone, master, joined = now();
        final List<JSONObject> history = new ArrayList<>();
        final Set<Integer> done = new HashSet<>(), failed = new HashSet<>();

        int points(boolean apprenticeOnly, String day) {
            int sum = 0;
            for (JSONObject h : history) {
                int type = h.getIntValue("type");
                if ((!apprenticeOnly || type == 1 || type == 4) && h.getString("datetime").startsWith(day)) {
                    sum += h.getIntValue("point");
                }
            }
            return sum;
        }
    }

    public static synchronized MoneyServer start() {
        if (running == null) {
            try {
                running = new MoneyServer(new String(Files.readAllBytes(Paths.get("stubs/server/money-seed.json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("money.server", running.url);
        return running;
    }

    private MoneyServer(String seedJson) throws IOException {
        seed = JSON.parseObject(seedJson);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/api.php";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String data = form.get("data");
        JSONObject answer;
        if (data == null || !md5(data + KEY).equals(form.get("v"))) {
            answer = answer(1, "validation failed");
        } else {
            synchronized (this) {
                answer = dispatch(JSON.parseObject(data));
            }
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject dispatch(JSONObject req) {
        String action = String.valueOf(req.getString("action"));
        switch (action) {
            case "user_info":
                return answer(0, userData(userOf(req.getString("android_id"), true)));
            case "module_manager":
                return answer(0, seed.getJSONArray("modules"));
            case "fb_interaction":
                return answer(0, seed.getJSONArray("fbInteractions"));
            case "permission_list":
                return answer(0, new JSONObject().fluentPut("params", seed.getString("permissions")));
            case "open_platform":
            case "app_uninstall":
            case "sys_message":
                reports.add(req);
                return answer(0, null);
            case "invitation_check": {
                User user = userOf(req.getString("android_id"), false);
                if (user == null) {
                    return answer(3, "unknown user");
                }
                user.phone = req.getString("country_code") + " " + req.getString("phone_number");
                user.isNewUser = "N";
                for (User master : users.values()) {
                    if (master != user && master.code.equalsIgnoreCase(String.valueOf(req.getString("invitation_code")))) {
                        user.master = master.id;
                    }
                }
                return answer(0, userData(user));
            }
        }
        if (!action.matches("task_list|super_list|task_(complete|failed)|user_(point|apprentice)_detail")) {
            return answer(2, "unknown action");
        }
        User user = null;
        for (User u : users.values()) {
            if (u.id.equals(req.getString("user_id"))) {
                user = u;
            }
        }
        if (user == null) {
            return answer(3, "unknown user");
        }
        switch (action) {
            case "task_list": {
                JSONArray tasks = copy("tasks");
                for (int i = tasks.size() - 1; i >= 0; i--) {
                    JSONArray steps = tasks.getJSONObject(i).getJSONArray("taskList");
                    for (int j = steps.size() - 1; j >= 0; j--) {
                        int id = steps.getJSONObject(j).getIntValue("id");
                        if (user.done.contains(id) || user.failed.contains(id)) {
                            steps.remove(j);
                        }
                    }
                    if (steps.isEmpty()) {
                        tasks.remove(i);
                    }
                }
                return answer(0, tasks);
            }
            case "super_list": {
                JSONArray apps = copy("superApps");
                for (int i = 0; i < apps.size(); i++) {
                    for (Object step : apps.getJSONObject(i).getJSONArray("taskList")) {
                        JSONObject s = (JSONObject) step;
                        s.put("isFinished", user.done.contains(s.getIntValue("id")) ? "Y" : "N");
                    }
                }
                return answer(0, new JSONObject().fluentPut("appList", apps));
            }
            case "task_complete":
            case "task_failed": {
                int credited = 0;
                for (String id : String.valueOf(req.getString("task_ids")).split(",")) {
                    JSONObject[] found = find(id.trim());
                    if (found == null) {
                        continue;
                    }
                    int taskId = found[1].getIntValue("id");
                    if (action.equals("task_failed")) {
                        user.failed.add(taskId);
                    } else if (user.done.add(taskId)) {
                        user.history.add(new JSONObject().fluentPut("type", 0).fluentPut("taskName", found[0].getString("name"))
                                .fluentPut("point", String.valueOf(found[1].getIntValue("point")))
                                .fluentPut("logo", found[0].getString("logo")).fluentPut("datetime", now()));
                        credited++;
                    }
                }
                return action.equals("task_complete") && credited == 0 ? answer(4, "nothing to credit") : answer(0, null);
            }
            case "user_point_detail": {
                JSONArray list = new JSONArray();
                for (JSONObject h : user.history) {
                    list.add(0, h);
                }
                return answer(0, new JSONObject().fluentPut("pointDetailList", list));
            }
            case "user_apprentice_detail": {
                JSONArray list = new JSONArray();
                int total = 0;
                for (User a : users.values()) {
                    if (user.id.equals(a.master)) {
                        int point = a.points(false, "");
                        total += point;
                        list.add(new JSONObject().fluentPut("apprenticeUserId", a.id).fluentPut("point", point).fluentPut("datetime", a.joined));
                    }
                }
                return answer(0, new JSONObject().fluentPut("totalApprenticeCount", list.size())
                        .fluentPut("totalApprenticePoint", total).fluentPut("apprenticeList", list));
            }
            default:
                return answer(2, "unknown action");
        }
    }

    /** The user of an android id, made on first sight when asked to. */
    private User userOf(String androidId, boolean make) {
        User user = users.get(androidId);
        if (user == null && make) {
            user = new User();
            user.androidId = androidId;
            user.id = String.valueOf(10001 + users.size());
            user.code = "m" + Long.toString(Long.parseLong(user.id) * 7919, 36);
            users.put(androidId, user);
        }
        return user;
    }

    private JSONObject userData(User user) {
        String today = now().substring(0, 10);
        int apprenticesToday = 0;
        for (User a : users.values()) {
            if (user.id.equals(a.master) && a.joined.startsWith(today)) {
                apprenticesToday++;
            }
        }
        int total = user.points(false, ""), invitation = user.points(true, "");
        return new JSONObject().fluentPut("userId", user.id).fluentPut("invitationCode", user.code)
                .fluentPut("isNewUser", user.isNewUser).fluentPut("exchangeRate", seed.getIntValue("exchangeRate"))
                .fluentPut("exchangeLink", seed.getString("exchangeLink") + "?user=" + user.id)
                .fluentPut("totalPoint", total).fluentPut("invitationPoint", invitation)
                .fluentPut("nonInvitationPoint", total - invitation).fluentPut("incomeToday", user.points(false, today))
                .fluentPut("apprenticeToday", apprenticesToday);
    }

    /** The task (or premium app) and its step with this id, from the seed; null if none. */
    private JSONObject[] find(String id) {
        for (String list : new String[]{"tasks", "superApps"}) {
            for (Object task : seed.getJSONArray(list)) {
                for (Object step : ((JSONObject) task).getJSONArray("taskList")) {
                    if (id.equals(((JSONObject) step).getString("id"))) {
                        return new JSONObject[]{(JSONObject) task, (JSONObject) step};
                    }
                }
            }
        }
        return null;
    }

    private JSONArray copy(String list) {
        return JSON.parseArray(seed.getJSONArray(list).toJSONString());
    }

    private static JSONObject answer(int code, Object data) {
        JSONObject answer = new JSONObject().fluentPut("code", code);
        return code == 0 ? answer.fluentPut("data", data) : answer.fluentPut("msg", data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
