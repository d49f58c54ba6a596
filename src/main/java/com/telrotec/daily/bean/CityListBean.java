package com.telrotec.daily.bean;

import java.util.List;

/**
 * A province of assets/citylist.json with its cities and their areas. Each level's toString is its
 * name, which is what the picker wheels show.
 */
public class CityListBean {
    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class City {
        private String name;
        private List<Area> area;

        public String getName() {
            return name;
        }

        public List<Area> getArea() {
            return area;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class Area {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
