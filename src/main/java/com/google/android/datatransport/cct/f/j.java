package com.google.android.datatransport.cct.f;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.util.List;

@AutoValue
public abstract class j {
    /**
     * Wraps the given log events in the concrete d_2 value.
     */
    public static j a(List<m> logEvents) {
        return new d_2(logEvents);
    }

    public static DataEncoder b() {
        // Builds the JSON encoder configured with b_2.a, null values left out.
        return new JsonDataEncoderBuilder().configureWith(b_2.a).ignoreNullValues(true).build();
    }

    public abstract List<m> c();
}
