// Stand-in for the Glnk camera client SDK (glnk.client). The stand-in camera link is always
// available on this phone; the screens' sessions then show blank video.
package glnk.client;

public class GlnkClient {

    /** 本机是否支持Glnk */
    public static boolean supported() {
        return true;
    }
}
