package com.google.android.datatransport.cct.f;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

/**
 * The encoder configuration of j: a batch is {"logRequest": [each request]}. The JSON encoder
 * looks encoders up by exact class, so the batch's value class is registered too.
 */
public final class b_2 implements Configurator {
    public static final b_2 a = new b_2();

    private static final FieldDescriptor LOG_REQUEST = FieldDescriptor.of("logRequest");

    private b_2() {
    }

    @Override
    public void configure(EncoderConfig<?> config) {
        ObjectEncoder<j> batchEncoder = (batch, context) -> context.add(LOG_REQUEST, batch.c());
        ObjectEncoder<m> logRequestEncoder = (logRequest, context) -> {
        };
        config.registerEncoder(j.class, batchEncoder);
        config.registerEncoder(d_2.class, batchEncoder);
        config.registerEncoder(m.class, logRequestEncoder);
    }
}
