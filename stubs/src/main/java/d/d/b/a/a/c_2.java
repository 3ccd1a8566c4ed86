/*
 * Stand-in for the ads library's ad loader, under the short name the app calls: a(request) hands
 * one plain test ad to the native ad listener right away. No network is used, so the ad listener
 * (told of failures) is never called.
 */
package d.d.b.a.a;

import android.content.Context;

import d.d.b.a.a.p.g_2;

public class c_2 {

    private final g_2.b_2 nativeAdListener;

    private c_2(g_2.b_2 nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /** Loads the test ad. */
    public void a(d_2 request) {
        if (nativeAdListener != null) {
            nativeAdListener.a(new g_2("Test Ad", "A stand-in ad; no network is used.", "Open"));
        }
    }

    public static class a_2 {

        private g_2.b_2 nativeAdListener;

        public a_2(Context context, String adUnitId) {
        }

        /** Native ad listener. */
        public a_2 a(g_2.b_2 listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** Native ad options. */
        public a_2 a(d.d.b.a.a.p.b_2 options) {
            return this;
        }

        /** Ad listener. */
        public a_2 a(b_2 adListener) {
            return this;
        }

        public c_2 a() {
            return new c_2(nativeAdListener);
        }
    }
}
