package com.google.android.datatransport.cct.f;

import org.json.JSONArray;

import support.transport.data.request.builder.TransportRequestBuilder;

/**
 * The encoder configuration of j: a batch is {"logRequest": [each request]}.
 */
public final class b_2 implements TransportRequestBuilder.Configurator {
    public static final b_2 a = new b_2();

    private b_2() {
    }

    @Override
    public void configure(TransportRequestBuilder builder) {
        builder.registerEncoder(j.class, (batch, out, request) -> {
            JSONArray logRequests = new JSONArray();
            for (m logRequest : batch.c()) {
                logRequests.put(request.encode(logRequest));
            }
            request.put(out, "logRequest", logRequests);
        });
        builder.registerEncoder(m.class, (logRequest, out, request) -> {
        });
    }
}
