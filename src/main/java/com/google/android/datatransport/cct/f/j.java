package com.google.android.datatransport.cct.f;

import support.transport.data.request.TransportRequest;
import support.transport.data.request.builder.TransportRequestBuilder;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class j {
    /**
     * Wraps the given log events in the concrete d_2 value.
     */
    public static j a(List<m> logEvents) {
        return new d_2(logEvents);
    }

    public static TransportRequest b() {
        // Builds a request configured with b_2.a and one boolean option enabled.
        return new TransportRequestBuilder().configure(b_2.a).setOption(true).build();
    }

    public abstract List<m> c();
}
