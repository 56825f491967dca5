package com.google.android.datatransport.cct.f;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.util.List;

/**
 * AutoValue generates AutoValue_BatchedLogRequest, with equals and hashCode based on
 * getLogRequests.
 */
@AutoValue
public abstract class BatchedLogRequest {
    /**
     * Wraps the given log events in the concrete AutoValue_BatchedLogRequest value.
     */
    public static BatchedLogRequest create(List<LogRequest> logEvents) {
        return new AutoValue_BatchedLogRequest(logEvents);
    }

    public static DataEncoder createDataEncoder() {
        // Builds the JSON encoder configured with BatchedLogRequestEncoder.CONFIG, null values left
        // out.
        return new JsonDataEncoderBuilder().configureWith(BatchedLogRequestEncoder.CONFIG)
                .ignoreNullValues(true).build();
    }

    /**
     * The only property of the value, the list given to create.
     */
    public abstract List<LogRequest> getLogRequests();
}
