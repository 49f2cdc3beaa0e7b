/*
 * Stand-in: the tracking server (sg-track.example, in-track.example, ru-track.example; 127.0.0.3 in
 * stubs/hosts) that the pay program's sdk/track/TrackUtils reports events to. It takes
 * POST /flyHeart with the report in the query, keeps each report's parameters (with the host asked
 * under "host") and answers 200 with an empty body; any other request gets 404.
 */
package com.vivo.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrackServerStub extends StubServer {
    private static final TrackServerStub INSTANCE = new TrackServerStub();

    private final List<Map<String, String>> reports = new ArrayList<>();

    private TrackServerStub() {
        super("127.0.0.3");
    }

    /** The server; start() it (idempotent) before the reports. */
    public static TrackServerStub get() {
        return INSTANCE;
    }

    /** The reports received so far, oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized void clear() {
        reports.clear();
    }

    @Override
    protected Response handle(Request request) {
        if (!"POST".equals(request.method) || !"/flyHeart".equals(request.path)) {
            return new Response(404, "text/plain", "no such path: " + request.path);
        }
        Map<String, String> report = new LinkedHashMap<>(request.params);
        report.put("host", request.headers.get("host"));
        synchronized (this) {
            reports.add(report);
        }
        return new Response(200, "text/plain", "");
    }
}
