/*
 * Stand-in for the other version's server (http.HttpApi), which can't be had: a small HTTP server
 * on 127.0.0.1 that answers HttpApi's form posts, one path per call, with JSON holding IsError,
 * Message and DataList. It keeps users made by login, their money, red packet records,
 * suggestions, withdrawals, push records and identities in memory; settings, share and server
 * config come from api-seed.json beside it. Started once per JVM by start(), which points the app
 * at it through the system property httpapi.server.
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
import java.math.BigDecimal;
import java.net.InetAddress;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApiServer implements HttpHandler {
    private static ApiServer running;

    public final String url;
    private final JSONObject seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** Red packet records of all users, oldest first (RedRecordBean). */
    private final List<JSONObject> redRecords = new ArrayList<>();
    public final List<JSONObject> suggestions = new ArrayList<>();
    /** Withdrawals, as ExchangeRecordBean. */
    public final List<JSONObject> withdrawals = new ArrayList<>();
    public final List<JSONObject> pushRecords = new ArrayList<>();
    public final Set<String> idents = new LinkedHashSet<>();
    /** Open ids whose accounts are closed: their login answers no user (UserID 0). */
    public final Set<String> closedOpenIds = new LinkedHashSet<>();

    /** A user made by login. Money is held in cents. */
    private static final class User {
        int id, type;
        String openId, nick, img, code, ident, created = now(), day = today();
        long total, lj, dayMoney;

        void credit(long cents) {
            dayMoney();
            total += cents;
            lj += cents;
            dayMoney += cents;
        }

        /** Today's earnings: they start again from 0 each day. */
        long dayMoney() {
            if (!day.equals(today())) {
                day = today();
                dayMoney = 0;
            }
            return dayMoney;
        }

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("UserID", id);
            o.put("UserNick", nick);
            o.put("UserImg", img);
            o.put("OpenId", openId);
            o.put("Account", openId);
            o.put("Type", type);
            o.put("ident", ident);
            o.put("Created", created);
            o.put("TotalMoney", yuan(total));
            o.put("LJMoney", yuan(lj));
            o.put("DayMoeny", yuan(dayMoney()));
            return o;
        }
    }

    /** An answer with IsError true and this message. */
    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private ApiServer() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/api-seed.json")),
                StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server once per JVM and points HttpApi at it. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
        }
        System.setProperty("httpapi.server", running.url);
        return running;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer = new JSONObject(true);
        int status = 200;
        try {
            Object data = answer(call, form);
            if (data == null) {
                status = 404;
                throw new Refused("没有这个接口: " + call);
            }
            answer.put("IsError", false);
            answer.put("Message", "");
            answer.put("DataList", data);
        } catch (Refused e) {
            answer.put("IsError", true);
            answer.put("Message", e.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(String call, Map<String, String> form) throws Refused {
        switch (call) {
            case "getSettings":
                return seed.getJSONObject("settings");
            case "getServerConfig":
                return seed.getJSONObject("serverConfig");
            case "getShareConfig":
                return seed.getJSONObject("shareConfig");
            case "getShareReward":
                return seed.getJSONObject("shareReward");
            case "login":
                return login(form);
            case "uploadIdent":
                return uploadIdent(form);
            case "submitSuggestion":
                return keep(suggestions, form, "Content", "内容为空");
            case "uploadPushRecord":
                return keep(pushRecords, form, "Module", "推送来源为空");
            default:
                break;
        }
        User user = users.get(toInt(form.get("UserID")));
        switch (call) {
            case "getUserInfo":
                return signedIn(user).json();
            case "getUserCode":
                return signedIn(user).code;
            case "getRedCount":
                return redCount(signedIn(user));
            case "getRedRecord":
                return redRecord(signedIn(user), form.get("Money"));
            case "withDraw":
                return withDraw(signedIn(user), form);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> form) throws Refused {
        String openId = form.get("OpenId");
        if (openId == null || openId.isEmpty()) {
            throw new Refused("缺少OpenId");
        }
        if (closedOpenIds.contains(openId)) {
            JSONObject none = new JSONObject(true);
            none.put("UserID", 0);
            return none;
        }
        User user = null;
        for (User u : users.values()) {
            if (u.openId.equals(openId)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.openId = openId;
            user.code = md5(openId).substring(0, 8).toUpperCase();
            user.credit(cents(seed.getString("newUserMoney")));
            users.put(user.id, user);
        }
        user.nick = form.get("UserNick");
        user.img = form.get("UserImg");
        user.type = toInt(form.get("Type"));
        return user.json();
    }

    private String uploadIdent(Map<String, String> form) throws Refused {
        String ident = form.get("Ident");
        if (ident == null || ident.isEmpty()) {
            throw new Refused("缺少标识");
        }
        idents.add(ident);
        User user = users.get(toInt(form.get("UserID")));
        if (user != null) {
            user.ident = ident;
        }
        return ident;
    }

    /** Red packet totals of the user: all, reading (type 1), friends (2), public account (3). */
    private JSONObject redCount(User user) {
        long[] byType = new long[4];
        long all = 0;
        for (JSONObject r : redRecords) {
            if (r.getString("UserID").equals(String.valueOf(user.id))) {
                long cents = cents(r.getString("Money"));
                all += cents;
                int type = r.getIntValue("type");
                if (type > 0 && type < 4) {
                    byType[type] += cents;
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("Id", user.id);
        o.put("UserId", user.id);
        o.put("HBMoney", yuan(all));
        o.put("YYMoney", yuan(byType[1]));
        o.put("HYMoney", yuan(byType[2]));
        o.put("GZMoney", yuan(byType[3]));
        o.put("Created", now());
        return o;
    }

    /**
     * A right-time red packet (type 0) of the given amount is credited to the user, when one is
     * given; the answer is the latest 20 records of all users, newest first.
     */
    private JSONArray redRecord(User user, String money) throws Refused {
        if (money != null && !money.isEmpty() && !"null".equals(money)) {
            long cents = cents(money);
            if (cents <= 0) {
                throw new Refused("红包金额无效");
            }
            user.credit(cents);
            JSONObject r = new JSONObject(true);
            r.put("UserID", String.valueOf(user.id));
            r.put("UserNick", user.nick);
            r.put("UserImg", user.img);
            r.put("created", now());
            r.put("Money", yuan(cents));
            r.put("type", 0);
            redRecords.add(r);
        }
        JSONArray latest = new JSONArray();
        for (int i = redRecords.size() - 1; i >= 0 && latest.size() < 20; i--) {
            latest.add(redRecords.get(i));
        }
        return latest;
    }

    /** The amount is taken from the red packet balance (LJMoney); more than it holds is refused. */
    private JSONObject withDraw(User user, Map<String, String> form) throws Refused {
        long cents = cents(form.get("Account"));
        if (cents <= 0) {
            throw new Refused("金额无效");
        }
        if (isEmpty(form.get("AccountName")) || isEmpty(form.get("PAccount"))) {
            throw new Refused("缺少账号或姓名");
        }
        if (cents > user.lj) {
            throw new Refused("余额不足");
        }
        user.lj -= cents;
        JSONObject w = new JSONObject(true);
        w.put("UserID", String.valueOf(user.id));
        w.put("UserNick", user.nick);
        w.put("UserImg", user.img);
        w.put("Money", yuan(cents));
        w.put("Created", now());
        w.put("Type", toInt(form.get("PayMode")));
        w.put("AccountName", form.get("AccountName"));
        w.put("PAccount", form.get("PAccount"));
        withdrawals.add(w);
        return user.json();
    }

    private static String keep(List<JSONObject> list, Map<String, String> form, String required,
            String missing) throws Refused {
        if (isEmpty(form.get(required))) {
            throw new Refused(missing);
        }
        JSONObject o = new JSONObject(true);
        o.putAll(form);
        o.put("Created", now());
        list.add(o);
        return "ok";
    }

    private static User signedIn(User user) throws Refused {
        if (user == null) {
            throw new Refused("用户不存在");
        }
        return user;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Yuan text such as "0.88" or "10.0" to cents; anything else is -1. */
    private static long cents(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
