// Stand-in for Google Play services' client library class c_2 (the task API call and its builder).
package com.google.android.gms.common.api.internal;

/** A call to run on a connected client: the remote call plus the features and method key it names. */
public final class c_2 {
    public final u2.i_2 remoteCall;
    public final String[] features;
    public final boolean autoResolveMissingFeatures;
    public final int methodKey;

    c_2(u2.i_2 remoteCall, String[] features, boolean autoResolveMissingFeatures, int methodKey) {
        this.remoteCall = remoteCall;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
        this.methodKey = methodKey;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private u2.i_2 remoteCall;
        private String[] features;
        private boolean autoResolveMissingFeatures = true;
        private int methodKey;

        public a_2 b(u2.i_2 remoteCall) {
            this.remoteCall = remoteCall;
            return this;
        }

        public a_2 c(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        public a_2 d(String... features) {
            this.features = features;
            return this;
        }

        public a_2 e(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        public c_2 a() {
            return new c_2(remoteCall, features, autoResolveMissingFeatures, methodKey);
        }
    }
}
