package intrinsics;

import app.dispatch.PlatformUtils;

import java.util.Arrays;

public final class NullChecks {
    /** Throws a NullPointerException naming the calling method when value is null. */
    public static void checkParameterIsNotNull(Object value, String name) {
        PlatformUtils.checkNotNullParam(value == null ? 0 : 1, name);
    }

    /** Drops every frame up to and including the last one of className. */
    public static void sanitizeStackTrace(String className, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(className)) {
                last = i;
            }
        }
        // With no match last stays -1 and the whole trace is kept; a match at the final frame
        // leaves the trace empty.
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
    }
}
