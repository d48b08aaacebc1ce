// Stand-in for io.intercom.android.sdk.Bridge (Intercom SDK, not served): the identity store with
// the workspace's app config; without a server the config keeps its default base color.
package io.intercom.android.sdk;

public class Bridge {
    private static final IdentityStore identityStore = new IdentityStore();

    public static IdentityStore getIdentityStore() {
        return identityStore;
    }

    public static class IdentityStore {
        private final AppConfig appConfig = new AppConfig();

        public AppConfig getAppConfig() {
            return appConfig;
        }
    }

    public static class AppConfig {
        private String baseColor = "#333333";

        public String getBaseColor() {
            return baseColor;
        }
    }
}
