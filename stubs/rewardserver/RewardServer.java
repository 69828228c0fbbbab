package rewardserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server (rewards.example and rewardserver.example), written from the app's own calls.
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort on this machine); it answers each
 * "GET http://host?n=value&..." from the accounts it keeps in memory. An empty body is the app's "no".
 * Run alone: java -cp target/test-classes rewardserver.RewardServer [port]
 */
public class RewardServer {
    /** Entries needed for an exchange, and what one entry is worth in dollars. */
    static final int MIN_EXCHANGE = 10;
    static final double ENTRY_VALUE = 0.10;

    public static class Account {
        public final int id;
        public final String username, email, password, paypal, code;
        public double balance;
        public int entries, referrals;
        public final List<Payout> payouts = new ArrayList<>();
        final Set<String> usedCodes = new HashSet<>();

        Account(int id, String username, String email, String password, String paypal) {
            this.id = id;
            this.username = username;
            this.email = email;
            this.password = password;
            this.paypal = paypal;
            this.code = "RW" + (1000 + id);
        }
    }

    public static class Payout {
        public final int amount;
        public final String date;
        public String status = "pending";

        public Payout(int amount, String date) {
            this.amount = amount;
            this.date = date;
        }
    }

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final ServerSocket socket;

    public RewardServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "reward-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public synchronized Account account(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String requestLine = in.readLine();
                while (requestLine != null) {
                    String header = in.readLine();
                    if (header == null || header.isEmpty()) break;
                }
                byte[] body = answer(requestLine == null ? "" : requestLine).getBytes(StandardCharsets.ISO_8859_1);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // the socket was closed, or the client went away
            }
        }
    }

    /** "GET http://host?1=a&2=b HTTP/1.1" -> the reply body. */
    synchronized String answer(String requestLine) {
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        Map<String, String> q = new HashMap<>();
        int mark = target.indexOf('?');
        if (mark >= 0) {
            for (String pair : target.substring(mark + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (q.containsKey("3")) return signUp(q.get("3"), q.get("4"), q.get("5"), q.get("200"));
        if (q.containsKey("1")) return logIn(q.get("1"), q.get("2"));
        for (String key : new String[] {"50", "51", "55", "56", "61"}) {
            Account a = accounts.get(number(q.get(key)));
            if (!q.containsKey(key) || a == null) continue;
            switch (key) {
                case "50": return dashboard(a);
                case "51": return bonus(a, q.get("52"));
                case "55": return payouts(a);
                case "56": return payout(a, number(q.get("57")));
                default: return exchange(a);
            }
        }
        return "";
    }

    private String signUp(String username, String email, String password, String paypal) {
        if (email == null || password == null || account(email) != null) return "";
        Account a = new Account(accounts.size() + 1, username, email, password, paypal);
        accounts.put(a.id, a);
        return "[{\"iduser\":\"" + a.id + "\"}]";
    }

    private String logIn(String email, String password) {
        Account a = account(email);
        if (a == null || !a.password.equals(password)) return "";
        return "[{\"iduser\":\"" + a.id + "\",\"balance\":\"" + money(a.balance) + "\",\"entries\":\"" + a.entries
                + "\",\"codereferral\":\"" + a.code + "\",\"paypalemail\":\"" + json(a.paypal) + "\"}]";
    }

    private String dashboard(Account a) {
        int paid = 0;
        for (Payout p : a.payouts) paid += p.amount;
        return "[{\"balance\":\"" + money(a.balance) + "\",\"entries\":\"" + a.entries + "\",\"nberrefferal\":\""
                + a.referrals + "\",\"somme\":\"" + paid + "\"}]";
    }

    private String bonus(Account a, String code) {
        Account owner = null;
        for (Account o : accounts.values()) {
            if (o.code.equalsIgnoreCase(code)) owner = o;
        }
        if (owner == null || owner == a || !a.usedCodes.add(owner.code)) return "";
        a.entries++;
        owner.referrals++;
        return "[{\"entries\":\"" + a.entries + "\"}]";
    }

    private String payouts(Account a) {
        StringBuilder sb = new StringBuilder("[");
        for (Payout p : a.payouts) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"amount\":\"").append(p.amount).append("\",\"date\":\"").append(p.date)
                    .append("\",\"status\":\"").append(p.status).append("\"}");
        }
        return sb.append(']').toString();
    }

    private String payout(Account a, int amount) {
        if (amount <= 0 || a.balance < amount) return "";
        a.balance -= amount;
        a.payouts.add(new Payout(amount, LocalDate.now().toString()));
        return "[{\"balance\":\"" + money(a.balance) + "\"}]";
    }

    private String exchange(Account a) {
        if (a.entries < MIN_EXCHANGE) return "";
        double reward = a.entries * ENTRY_VALUE;
        a.balance += reward;
        a.entries = 0;
        return "[{\"reward\":\"" + money(reward) + "\"}]";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String json(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws Exception {
        RewardServer server = new RewardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Reward server stand-in on 127.0.0.1:" + server.port()
                + " (start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        Thread.currentThread().join();
    }
}
