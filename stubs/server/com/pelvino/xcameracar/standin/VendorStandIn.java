// Stand-in for the camera vendor's server: serves on 127.0.0.1 its firmware check, firmware files, settings tables and guide pictures from stubs/server/vendor/.
package com.pelvino.xcameracar.standin;

import com.google.gson.Gson;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VendorStandIn {
    private static final File DATA = new File("stubs/server/vendor");

    private HttpServer mServer;
    private String mBase;

    public void start(int port) throws IOException {
        mBase = "http://127.0.0.1:" + port;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        new VendorStandIn().start(port);
        System.out.println("Vendor stand-in on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/firmware/download")) {
                String json = firmware(query.get("model"));
                send(exchange, json == null ? 404 : 200, "application/json", json);
            } else if (path.equals("/api/camera/params")) {
                File file = new File(DATA, "params/" + query.get("model") + ".json");
                send(exchange, file.isFile() ? 200 : 404, "application/json", file.isFile() ? read(file) : null);
            } else if (path.startsWith("/firmware/") || path.startsWith("/FAQ/")) {
                File file = new File(DATA, path.substring(1));
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", null);
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            } else {
                send(exchange, 404, "text/plain", null);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The newest firmware held for the model, in FirmwareModel's JSON form; null when none.
     */
    private String firmware(String model) throws Exception {
        File[] bins = new File(DATA, "firmware/" + model).listFiles((dir, name) -> name.endsWith(".bin"));
        if (bins == null || bins.length == 0) return null;
        String found = null;
        for (File bin : bins) {
            String version = bin.getName().substring(0, bin.getName().length() - 4);
            // The loop replaces found with any version that FirmwareUpdateHelper.checkUpdate
            // accepts against it, so the result depends on that check and on listFiles order.
            if (found == null || FirmwareUpdateHelper.checkUpdate(found, version)) found = version;
        }
        final String newest = found;
        File bin = new File(bins[0].getParentFile(), newest + ".bin");
        List<Map<String, String>> descs = new ArrayList<>();
        for (File txt : bin.getParentFile().listFiles((dir, name) -> name.startsWith(newest + ".") && name.endsWith(".txt"))) {
            Map<String, String> desc = new LinkedHashMap<>();
            // For newest 1.2 and the file 1.2.en.txt, lang is en.
            desc.put("lang", txt.getName().substring(newest.length() + 1, txt.getName().length() - 4));
            StringBuilder notes = new StringBuilder();
            for (String line : Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) notes.append("<p>").append(line.trim()).append("</p>");
            }
            desc.put("firmware_desc", notes.toString());
            descs.add(desc);
        }
        byte[] bytes = Files.readAllBytes(bin.toPath());
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("download_url", mBase + "/firmware/" + model + "/" + newest + ".bin");
        json.put("firmware_postfix", ".bin");
        json.put("firmware_size", String.valueOf(bytes.length));
        json.put("firmware_version", newest);
        // The MD5 digest as 32 lowercase hex digits; %032x restores the leading zeros that
        // BigInteger drops.
        json.put("hash", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        json.put("firmware_model", model);
        json.put("upgrade_desc", descs);
        return new Gson().toJson(json);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            // A limit of 2 keeps any further = inside the value; a pair without = maps its key to
            // an empty string.
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        // A null body is sent as the text not found, under whatever status code the caller passed.
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
