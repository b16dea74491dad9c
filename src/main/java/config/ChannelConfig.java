/*
 * Fixed compile-time constants for the channel build, which the compiler inlines wherever other
 * code reads them.
 */
package config;

// SDK channel static config.
public final class ChannelConfig {

    public static final String channelName = "dodJuhe";

    public static final String packaging = "aar";

    public static final String channelPackage = "com.talletra.sdk.addiction";

    public static final boolean debug = false;
}
