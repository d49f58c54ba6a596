package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's PrivacyBean (not served by any registry): a policy link shown on the
 * auth page.
 */
public class PrivacyBean {
    public final String name;
    public final String url;
    public final String separator;
    public final String separator2;

    public PrivacyBean(String name, String url, String separator, String separator2) {
        this.name = name;
        this.url = url;
        this.separator = separator;
        this.separator2 = separator2;
    }
}
