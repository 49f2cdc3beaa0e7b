/*
 * Stand-in: the analytics collection server (collect.example, 127.0.0.6 in stubs/hosts) that the
 * analytics library com.vivo.analytics uploads events to. It takes gzip-compressed JSON uploads
 * {"appId", ..., "events": [...]} POSTed to paths under /collect/, keeps them, and answers
 * {"code": 0, "count": n}; a body it cannot read gets {"code": 1}, any other path 404.
 */
package com.vivo.stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectServerStub extends StubServer {

    public static final String BASE_URL = "https://collect.example/collect/";

    private static final CollectServerStub INSTANCE = new CollectServerStub();

    /** One upload as received: the path and the decompressed body. */
    public static final class Upload {
        public final String path;
        public final JSONObject body;

        Upload(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private final List<Upload> uploads = new ArrayList<>();

    public static CollectServerStub get() {
        return INSTANCE;
    }

    private CollectServerStub() {
        super("127.0.0.6");
    }

    /** Uploads received so far, oldest first. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    @Override
    protected Response handle(Request request) throws Exception {
        if (!"POST".equals(request.method) || !request.path.startsWith("/collect/")) {
            return new Response(404, "text/plain", "no such path: " + request.path);
        }
        JSONObject body;
        try {
            byte[] raw = request.body;
            if ("gzip".equals(request.headers.get("content-encoding"))) {
                raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
            }
            body = new JSONObject(new String(raw, "UTF-8"));
            body.getJSONArray("events");
        } catch (IOException | JSONException e) {
            return Response.json("{\"code\":1,\"msg\":\"bad body\"}");
        }
        synchronized (this) {
            uploads.add(new Upload(request.path, body));
        }
        return Response.json("{\"code\":0,\"msg\":\"ok\",\"count\":" + body.getJSONArray("events").length() + "}");
    }
}
