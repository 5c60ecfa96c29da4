/*
 * Compiled deep-link prefixes. Callers split a link with one of them and use the second piece as
 * that route's argument.
 */
package helpers;

import java.util.regex.Pattern;

/**
 * Deep-link patterns. Each matches a link from its start up to and including
 * "deeplink.example/<segment>/", so split(link)[1] is the rest of the link.
 */
public class UrlPatterns {
    public static final Pattern referralUrl = Pattern.compile("^.*?deeplink\\.example/referralurl/");
    public static final Pattern share = Pattern.compile("^.*?deeplink\\.example/share/");
    public static final Pattern category = Pattern.compile("^.*?deeplink\\.example/category/");
    public static final Pattern article = Pattern.compile("^.*?deeplink\\.example/article/");
    public static final Pattern openUrl = Pattern.compile("^.*?deeplink\\.example/openurl/");
    /**
     * This prefix needs "openurl2/", and openUrl needs "openurl/", so neither pattern matches the
     * other's links.
     */
    public static final Pattern openUrl2 = Pattern.compile("^.*?deeplink\\.example/openurl2/");
    public static final Pattern openUrlExternally = Pattern.compile("^.*?deeplink\\.example/openurlexternally/");
}
