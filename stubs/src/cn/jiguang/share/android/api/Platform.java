package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's Platform (not served by any registry): the platform an answer is from.
 */
public class Platform {
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
