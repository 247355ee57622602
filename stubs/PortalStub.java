/*
 * Stand-in for the VoIP provider's customer portal (the http://voip.*.example/customer/*.php
 * pages), which can't be had here. It is not the provider's server: it keeps accounts (id and
 * credit in USD), sessions and vouchers in memory, seeded from stubs/portal-seed.txt, and answers
 * the pages the app calls with the phrases the app looks for. The app reaches it unchanged through
 * the JVM settings http.proxyHost/http.proxyPort: requests come in proxy form for any host and are
 * answered by path.
 *
 * Run: java stubs/PortalStub.java PORT [SEED_FILE]
 */
package com.normetix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the customer pages from one in-memory state guarded by the instance lock. The export_xml_
 * page looks up the cno account, opens a session and sets it as the PHPSESSID cookie. Registration
 * adds a zero-credit account keyed by the country and mobile digits joined. The transfer,
 * number-change and voucher pages act only for the account the request's session cookie maps to,
 * and answer 403 otherwise. Query and POST body fields merge into one form, with body values
 * winning on duplicate names. Changing the number moves the credit to the new id and drops that
 * account's sessions, so another export_xml_ call is needed before more session pages. A voucher
 * PIN credits once and is then refused.
 */
public class PortalStub {

    private static final String COOKIE_NAME = "PHPSESSID";

    private final HttpServer server;
    private final Map<String, BigDecimal> accounts = new HashMap<String, BigDecimal>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, BigDecimal> vouchers = new HashMap<String, BigDecimal>();
    private final Set<String> usedVouchers = new HashSet<String>();

    /** Seed lines: "account ID CREDIT" or "voucher PIN AMOUNT"; '#' starts a comment. */
    public PortalStub(int port, Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f[0].equals("account")) {
                accounts.put(f[1], new BigDecimal(f[2]));
            } else if (f[0].equals("voucher")) {
                vouchers.put(f[1], new BigDecimal(f[2]));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/customer/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The account's credit, or null for an unknown id. */
    public synchronized BigDecimal getCredit(String id) {
        return accounts.get(id);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        synchronized (this) {
            if (name.startsWith("export_xml_")) {
                BigDecimal credit = accounts.get(form.get("cno"));
                if (credit == null) {
                    reply(ex, 404, "<html><body>Not Found</body></html>");
                    return;
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, form.get("cno"));
                ex.getResponseHeaders().add("Set-Cookie", COOKIE_NAME + "=" + session + "; path=/");
                reply(ex, 200, "<info><cradit>" + credit.toPlainString() + "</cradit><currency>USD</currency></info>");
                return;
            }
            if (name.equals("registration_confirmation.php")) {
                String id = digits(form.get("country")) + digits(form.get("mobile"));
                if (accounts.containsKey(id)) {
                    reply(ex, 200, page("This Mobile Number is already Registered"));
                } else {
                    accounts.put(id, BigDecimal.ZERO);
                    reply(ex, 200, page("Thank You For Registration"));
                }
                return;
            }
            String id = sessions.get(sessionCookie(ex));
            if (id == null) {
                reply(ex, 403, page("Please Login"));
                return;
            }
            if (name.equals("credit_transfer.php")) {
                String to = form.get("to");
                BigDecimal amount = new BigDecimal(form.get("credit"));
                if (id.equals(to)) {
                    reply(ex, 200, page("You are already Login with this Mobile Number"));
                } else if (!accounts.containsKey(to)) {
                    reply(ex, 200, page("Recipient is Not a TQ User"));
                } else if (amount.compareTo(accounts.get(id)) > 0) {
                    reply(ex, 200, page("You Have Not Sufficient Amount to Transfer"));
                } else {
                    accounts.put(id, accounts.get(id).subtract(amount));
                    accounts.put(to, accounts.get(to).add(amount));
                    reply(ex, 200, page("Your Transcation is Successful"));
                }
            } else if (name.equals("change_mobile_number.php")) {
                String newId = form.get("newmobile");
                if (accounts.containsKey(newId)) {
                    reply(ex, 200, page("You are already Login with this Mobile Number"));
                } else {
                    accounts.put(newId, accounts.remove(id));
                    sessions.values().removeIf(id::equals);
                    reply(ex, 200, page("Your Transcation is Successful"));
                }
            } else if (name.equals("refill_voucher.php")) {
                String pin = form.get("pin");
                if (usedVouchers.contains(pin)) {
                    reply(ex, 200, page("This voucher is already Used"));
                } else if (!vouchers.containsKey(pin)) {
                    reply(ex, 200, page("Invalid voucher PIN"));
                } else {
                    usedVouchers.add(pin);
                    accounts.put(id, accounts.get(id).add(vouchers.get(pin)));
                    reply(ex, 200, page("REFILL IS SUCCESSFUL"));
                }
            } else {
                reply(ex, 404, page("Not Found"));
            }
        }
    }

    private static String page(String message) {
        return "<html><body><p>" + message + "</p></body></html>";
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String sessionCookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE_NAME)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/portal-seed.txt");
        PortalStub stub = new PortalStub(port, seed);
        System.out.println("Portal stand-in listening on 127.0.0.1:" + stub.getPort());
    }
}
