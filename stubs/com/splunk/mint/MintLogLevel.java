// Stand-in for Splunk Mint's MintLogLevel (stubs/, see README "Stand-ins"): not served by Maven Central.
package com.splunk.mint;

import android.util.Log;

public enum MintLogLevel {
    Verbose(Log.VERBOSE), Debug(Log.DEBUG), Info(Log.INFO), Warning(Log.WARN), Error(Log.ERROR);

    final int priority;

    MintLogLevel(int priority) {
        this.priority = priority;
    }
}
