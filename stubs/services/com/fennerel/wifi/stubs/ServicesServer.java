// Stand-in for the four services that NetworkingManager and OAuthToken call, in one HTTP server on
// 127.0.0.1 with one shared state read from stubs/services/data.json:
//  - token service (a sign-in service, plain):   POST /sts/oauth2/token
//  - BankID (a sign-in service, plain):           GET  /eleg/bankid/invoke/{ssn}, /eleg/bankid/status/{id}
//  - wifi-community API (a working replacement):  POST /c2b/accounts, /c2b/activate, /c2b/update, /c2b/deactivate
//  - homespots (a working replacement):           GET  /api/hotspots/list_places_radius.php
// start() also points the app at it through the JVM system properties that NetworkingManager reads.
package com.fennerel.wifi.stubs;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class ServicesServer {

    public static final String DATA_FILE = "stubs/services/data.json";

    static class Device {
        String deviceName;
        String devicePublicId;
        String deviceModel;
    }

    static class Subscription {
        String subscriptionId;
        int slots;
        List<Device> devices = new ArrayList<>();
    }

    static class Account {
        String username;
        String password;
        String personalNumber;
        List<Subscription> subscriptions = new ArrayList<>();
    }

    static class Data {
        long tokenLifetimeSeconds;
        int bankidPollsBeforeComplete;
        List<Account> accounts = new ArrayList<>();
        List<Map<String, String>> homespots = new ArrayList<>();
    }

    private static class Session {
        final Account account;
        final long expiresAt;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static class Order {
        final Account account;
        int polls;

        Order(Account account) {
            this.account = account;
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Account> trustTokens = new HashMap<>();
    private HttpServer server;
    private volatile CountDownLatch gate;

    public ServicesServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
    }

    /**
     * Starts on the port of the system property stubs.port (0, the default, takes a free one) and
     * sets the four base URLs that the app reads.
     */
    public ServicesServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.port", 0)), 0);
        server.createContext("/sts/oauth2/token", handler(new Route() {
            public Reply answer(HttpExchange exchange, String body) {
                return token(query(exchange), form(body));
            }
        }));
        server.createContext("/eleg/bankid/", handler(new Route() {
            public Reply answer(HttpExchange exchange, String body) {
                return bankid(exchange.getRequestURI().getPath().substring("/eleg/bankid/".length()));
            }
        }));
        server.createContext("/c2b/", handler(new Route() {
            public Reply answer(HttpExchange exchange, String body) {
                return community(exchange.getRequestURI().getPath().substring("/c2b/".length()),
                        exchange.getRequestHeaders().getFirst("Cookie"), gson.fromJson(body, JsonObject.class));
            }
        }));
        server.createContext("/api/hotspots/list_places_radius.php", handler(new Route() {
            public Reply answer(HttpExchange exchange, String body) {
                return homespots(query(exchange));
            }
        }));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("fennerel.oauth.url", base + "/");
        System.setProperty("fennerel.bankid.url", base + "/");
        System.setProperty("fennerel.c2b.url", base + "/c2b");
        System.setProperty("fennerel.homespots.url", base + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Holds every answer until releaseReplies, as a slow network would, so that a screen can draw
     * before the answer reaches it.
     */
    public void holdReplies() {
        gate = new CountDownLatch(1);
    }

    public void releaseReplies() {
        gate.countDown();
        gate = null;
    }

    private interface Route {
        Reply answer(HttpExchange exchange, String body);
    }

    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private HttpHandler handler(final Route route) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                CountDownLatch held = gate;
                if (held != null) {
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                Reply reply;
                synchronized (ServicesServer.this) {
                    reply = route.answer(exchange, read(exchange.getRequestBody()));
                }
                byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // Token service

    private Reply token(Map<String, String> query, Map<String, String> form) {
        Account account = null;
        // grant_type is read only from the query string, whereas OAuth 2.0 sends it in the form
        // body with the other fields, so a client that sends it only in the body gets
        // unsupported_grant_type here.
        if ("password".equals(query.get("grant_type"))) {
            String password = form.get("password");
            if (password != null && password.startsWith("trust://")) {
                account = trustTokens.remove(password.substring("trust://".length()));
            } else {
                for (Account candidate : data.accounts) {
                    if (candidate.username.equals(form.get("username")) && candidate.password.equals(password)) {
                        account = candidate;
                    }
                }
            }
            if (account == null) {
                return new Reply(400, json("error", "invalid_grant", "error_description", "invalid username or password"));
            }
        } else if ("refresh_token".equals(query.get("grant_type"))) {
            account = refreshTokens.remove(form.get("refresh_token"));
            if (account == null) {
                return new Reply(400, json("error", "invalid_grant", "error_description", "invalid refresh token"));
            }
        } else {
            return new Reply(400, json("error", "unsupported_grant_type"));
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Session(account, System.currentTimeMillis() + data.tokenLifetimeSeconds * 1000));
        refreshTokens.put(refresh, account);
        return new Reply(200, json("access_token", access, "refresh_token", refresh,
                "token_type", "bearer", "expires_in", data.tokenLifetimeSeconds));
    }

    // BankID

    private Reply bankid(String path) {
        if (path.startsWith("invoke/")) {
            String ssn = path.substring("invoke/".length());
            for (Account account : data.accounts) {
                if (account.personalNumber.equals(ssn)) {
                    String invocation = UUID.randomUUID().toString();
                    orders.put(invocation, new Order(account));
                    return new Reply(200, json("InvocationId", invocation, "AutoStartToken", UUID.randomUUID().toString()));
                }
            }
        } else if (path.startsWith("status/")) {
            Order order = orders.get(path.substring("status/".length()));
            if (order != null) {
                order.polls++;
                if (order.polls < data.bankidPollsBeforeComplete) {
                    return new Reply(200, json("Progress", "OUTSTANDING_TRANSACTION"));
                }
                orders.values().remove(order);
                String trust = UUID.randomUUID().toString();
                trustTokens.put(trust, order.account);
                return new Reply(200, json("Progress", "COMPLETE", "TeamToken", json("Value", trust)));
            }
        }
        return new Reply(404, json("error", "not found"));
    }

    // Wifi-community API

    private Reply community(String operation, String cookie, JsonObject request) {
        Session session = null;
        if (cookie != null && cookie.startsWith("CTSESSION=")) {
            session = accessTokens.get(cookie.substring("CTSESSION=".length()));
        }
        if (session == null || session.expiresAt <= System.currentTimeMillis()) {
            return new Reply(401, json("ResultCode", -3));
        }
        Account account = session.account;
        String device = text(request, "devicePublicId");
        if (operation.equals("accounts")) {
            List<Object> information = new ArrayList<>();
            for (Subscription subscription : account.subscriptions) {
                information.add(json("subscriptionId", subscription.subscriptionId,
                        "available", subscription.slots - subscription.devices.size(),
                        "devices", subscription.devices));
            }
            return new Reply(200, json("ResultCode", 0, "accountInformation", information));
        } else if (operation.equals("update")) {
            int fault = subscriptionWith(account, device) == null ? -15 : 0;
            return new Reply(200, json("ResultCode", fault, "FaultCode", fault));
        }
        Subscription subscription = null;
        for (Subscription candidate : account.subscriptions) {
            if (candidate.subscriptionId.equals(text(request, "subscriptionId"))) {
                subscription = candidate;
            }
        }
        if (subscription == null) {
            return new Reply(200, json("ResultCode", -7));
        }
        if (operation.equals("activate")) {
            if (find(subscription, device) == null) {
                if (subscription.devices.size() >= subscription.slots) {
                    return new Reply(200, json("ResultCode", -10));
                }
                Device added = new Device();
                added.devicePublicId = device;
                added.deviceName = text(request, "deviceName");
                added.deviceModel = text(request, "deviceModel");
                subscription.devices.add(added);
            }
            return new Reply(200, json("ResultCode", 0,
                    "ProvisioningUsername", subscription.subscriptionId + "-" + device,
                    "ProvisioningPassword", UUID.randomUUID().toString().substring(0, 12)));
        } else if (operation.equals("deactivate")) {
            Device removed = find(subscription, text(request, "devicePublicIDToRemove"));
            if (removed == null) {
                return new Reply(200, json("ResultCode", -15));
            }
            subscription.devices.remove(removed);
            return new Reply(200, json("ResultCode", 0));
        }
        return new Reply(404, json("error", "not found"));
    }

    private static String text(JsonObject request, String key) {
        return request != null && request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
    }

    private static Device find(Subscription subscription, String devicePublicId) {
        for (Device device : subscription.devices) {
            if (device.devicePublicId.equals(devicePublicId)) {
                return device;
            }
        }
        return null;
    }

    private static Subscription subscriptionWith(Account account, String devicePublicId) {
        for (Subscription subscription : account.subscriptions) {
            if (find(subscription, devicePublicId) != null) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * Takes a device off the account that holds it, as a removal from another device or from the
     * web would. True when it was there.
     */
    public synchronized boolean removeDevice(String devicePublicId) {
        for (Account account : data.accounts) {
            Subscription subscription = subscriptionWith(account, devicePublicId);
            if (subscription != null) {
                return subscription.devices.remove(find(subscription, devicePublicId));
            }
        }
        return false;
    }

    // Homespots

    private Reply homespots(Map<String, String> query) {
        double radiusKm = Double.parseDouble(query.get("radius"));
        LatLng centre = new LatLng(Double.parseDouble(query.get("latitude")),
                Double.parseDouble(query.get("longitude")));
        List<Map<String, String>> near = new ArrayList<>();
        for (Map<String, String> homespot : data.homespots) {
            LatLng position = new LatLng(Double.parseDouble(homespot.get("latitude")),
                    Double.parseDouble(homespot.get("longitude")));
            if (SphericalUtil.computeDistanceBetween(centre, position) <= radiusKm * 1000) {
                near.add(homespot);
            }
        }
        List<Object> categories = new ArrayList<>();
        categories.add(json("list", near));
        return new Reply(200, categories);
    }
}
