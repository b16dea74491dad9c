package download;

/**
 * The download package's name for common.NetworkChecker.
 */
public class NetworkChecker {

    public static boolean isNetworkAllowed() {
        return common.NetworkChecker.isNetworkAllowed();
    }
}
