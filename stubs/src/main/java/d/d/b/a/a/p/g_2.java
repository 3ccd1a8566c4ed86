/*
 * Stand-in for the ads library's unified native ad, under the short name the app calls: a plain
 * holder of headline, body and call to action. The other assets are null and the video
 * controller has no video.
 */
package d.d.b.a.a.p;

import android.graphics.drawable.Drawable;

import d.d.b.a.a.l;

public class g_2 {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final l videoController = new l();

    public g_2(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    /** Destroys the ad; the test ad holds nothing to free. */
    public void a() {
    }

    /** Advertiser. */
    public String b() {
        return null;
    }

    /** Body. */
    public String c() {
        return body;
    }

    /** Call to action. */
    public String d() {
        return callToAction;
    }

    /** Headline. */
    public String e() {
        return headline;
    }

    /** Icon. */
    public a_2 f() {
        return null;
    }

    /** Price. */
    public String i() {
        return null;
    }

    /** Star rating. */
    public Double j() {
        return null;
    }

    /** Store. */
    public String k() {
        return null;
    }

    /** Video controller. */
    public l l() {
        return videoController;
    }

    /** An image asset. */
    public static abstract class a_2 {

        public abstract Drawable a();
    }

    /** Called when a native ad has loaded. */
    public interface b_2 {

        void a(g_2 ad);
    }
}
