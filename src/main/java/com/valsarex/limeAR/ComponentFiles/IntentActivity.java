package com.valsarex.limeAR.ComponentFiles;

/**
 * Whether the channel list shown is current. Reloads and setting changes clear it, and the channel
 * list restarts itself when it resumes with the flag cleared.
 */
public class IntentActivity {
    private static final IntentActivity ourInstance = new IntentActivity();
    private boolean intentChannels;

    public static IntentActivity getInstance() {
        return ourInstance;
    }

    private IntentActivity() {
    }

    public boolean getIntentChannels() {
        return intentChannels;
    }

    public void setIntentChannels(boolean intentChannels) {
        this.intentChannels = intentChannels;
    }
}
