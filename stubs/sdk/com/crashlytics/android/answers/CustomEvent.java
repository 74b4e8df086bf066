/* Stand-in for com.crashlytics.android.answers.CustomEvent (Crashlytics / Fabric): crash reporting, not served; it logs what it is given */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent(String name) { this.name = name; }
    public CustomEvent putCustomAttribute(String key, String value) { attributes.put(key, value); return this; }
    @Override public String toString() { return name + " " + attributes; }
}
