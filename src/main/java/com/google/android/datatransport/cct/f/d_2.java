package com.google.android.datatransport.cct.f;

import java.util.List;

/**
 * The value of j: the log requests of one batch, compared by value.
 */
final class d_2 extends j {
    private final List<m> logRequests;

    d_2(List<m> logRequests) {
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        }
        this.logRequests = logRequests;
    }

    @Override
    public List<m> c() {
        return logRequests;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof j && logRequests.equals(((j) o).c());
    }

    @Override
    public int hashCode() {
        return logRequests.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "BatchedLogRequest{logRequests=" + logRequests + "}";
    }
}
