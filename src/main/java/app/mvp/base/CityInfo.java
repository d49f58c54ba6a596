/*
 * Holds one city's name and pinyin and derives the city's first letter from the pinyin, alongside
 * a static table of province-level region names.
 */
package app.mvp.base;

public class CityInfo {

    private String cityName;
    private String cityPinyin;
    private String firstLetter;

    /**
     * Thirty-four region names in pinyin order; the field is static and not final, so every
     * instance shares the same array.
     */
    public static String[] PROVINCES = new String[]{"安徽省", "澳门特别行政区", "北京", "重庆",
            "福建省", "甘肃省", "广东省", "广西壮族自治区", "贵州省", "海南省", "河北省", "河南省", "黑龙江省",
            "湖北省", "湖南省", "吉林省", "江苏省", "江西省", "辽宁省", "内蒙古自治区", "宁夏回族自治区",
            "青海省", "山东省", "山西省", "陕西省", "上海", "四川省", "台湾省", "天津", "西藏自治区",
            "香港特别行政区", "新疆维吾尔自治区", "云南省", "浙江省"};


    public CityInfo() {
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public String getFirstLetter() {
        // Recomputed from cityPinyin on each call: a null pinyin throws NullPointerException and
        // an empty one throws StringIndexOutOfBoundsException.
        firstLetter = cityPinyin.substring(0, 1);
        return firstLetter;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPinyin(String cityPinyin) {
        this.cityPinyin = cityPinyin;
    }

}
