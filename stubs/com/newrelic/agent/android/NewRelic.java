// Stand-in for the New Relic Android agent, which no registry serves: start() only records that
// the agent was started with the given application token; nothing is measured or sent.
package com.newrelic.agent.android;

import android.content.Context;
import android.util.Log;

public final class NewRelic {

    private final String applicationToken;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String applicationToken) {
        return new NewRelic(applicationToken);
    }

    public void start(Context context) {
        Log.i("NewRelic", "agent started for token " + (applicationToken == null ? "(none)" : "set"));
    }
}
