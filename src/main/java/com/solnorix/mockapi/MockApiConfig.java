package com.solnorix.mockapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Mock hosts and mock contents per api path, used only while {@link #enabled} is set. Nothing in
 * the app turns it on.
 */
public class MockApiConfig {
    public static boolean enabled = false;

    private static final MockApiConfig INSTANCE = new MockApiConfig();

    private final Map<String, String> mockUrls = new HashMap<String, String>();
    private final Map<String, String> mockContents = new HashMap<String, String>();

    public static MockApiConfig getInstance() {
        return INSTANCE;
    }

    public void putMockUrl(String api, String mockHost) {
        mockUrls.put(api, mockHost);
    }

    public String getMockUrl(String api) {
        return mockUrls.get(api);
    }

    public void putMockContent(String api, String content) {
        mockContents.put(api, content);
    }

    public String getMockContent(String api) {
        return mockContents.get(api);
    }
}
