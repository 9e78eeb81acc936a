/*
 * Runs a traceroute on the calling thread by invoking the system ping once per hop, with TTL 1, 2,
 * 3 and so on, and parsing each output into a tab-separated line for the listener. A reply time
 * marks the destination and ends the run. A From address without a time is an intermediate router,
 * and neither gives an asterisk.
 */
package com.zalmevel.app.businesskit.diagnostics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute by ping with a growing TTL: each hop's address and time are reported as a line, up
 * to 30 hops or the destination.
 */
public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished(boolean withError);
    }

    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]*[0-9a-fA-F.])");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+) ?ms");

    /** True to use a native traceroute; the ping method is used when false. */
    public boolean isCTrace;
    private LDNetTraceRouteListener listener;
    /**
     * volatile, so a stop set on another thread is seen before the next hop; the running ping
     * still completes.
     */
    private volatile boolean stopped;

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    public void stopTraceRoute() {
        stopped = true;
    }

    public void startTraceRoute(String host) {
        stopped = false;
        boolean error = false;
        for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
            String out = ping(host, ttl);
            // A ping process that fails to run aborts the loop and reports the finish with error
            // true.
            if (out == null) {
                error = true;
                break;
            }
            Matcher from = FROM.matcher(out);
            Matcher time = TIME.matcher(out);
            String line;
            boolean reached = false;
            if (time.find()) {
                Matcher m = FROM.matcher(out);
                String addr = m.find() ? m.group(1) : host;
                line = ttl + "\t" + addr + "\t" + time.group(1) + "ms\n";
                reached = true;
            } else if (from.find()) {
                line = ttl + "\t" + from.group(1) + "\n";
            } else {
                line = ttl + "\t*\n";
            }
            if (listener != null) {
                listener.OnNetTraceUpdated(line);
            }
            if (reached) {
                break;
            }
        }
        // Finish is reported once, whatever ends the loop; it is false after a stop, on reaching
        // the host, or after 30 hops.
        if (listener != null) {
            listener.OnNetTraceFinished(error);
        }
    }

    private String ping(String host, int ttl) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host});
            StringBuilder sb = new StringBuilder();
            // The output is read to its end before waitFor, so the process cannot stall on a full
            // pipe.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
            process.waitFor();
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
