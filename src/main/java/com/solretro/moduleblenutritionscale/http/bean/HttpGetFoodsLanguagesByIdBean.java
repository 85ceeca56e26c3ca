/*
 * Maps the by-id food response: its data holds a food's details and nutrients, which
 * HttpGetFoodsLanguagesPageBean lists only as name and energy. The status and message come from
 * HttpBaseBean.
 */
package com.solretro.moduleblenutritionscale.http.bean;

/**
 * 按 ID 查询食材: the nutrients per 100 g, as text
 */
public class HttpGetFoodsLanguagesByIdBean extends HttpBaseBean {
    /**
     * Stays null when the response carries no data, so read getStatus before touching it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every nutrient arrives as text, not a number, so a caller must parse each value and cope
     * with null or non-numeric strings before doing arithmetic with it.
     */
    public static class DataBean {
        /**
         * A long, the same type as SearchResultBean.foodId, so ids pass between them unchanged.
         */
        private long id;
        private String name;
        private String remark;
        private String category;
        private String img;
        private String belong;
        private String details;
        /**
         * The language of name and details as the server labels it; nothing here checks or
         * converts it.
         */
        private String language;
        /**
         * Text per 100 g, like the other nutrients; for example "52" parses to 52f before any
         * scaling by weight.
         */
        private String energy;
        private String protein;
        private String fat;
        /**
         * Like the other nutrient fields, it is null when the server leaves it out, and not zero.
         */
        private String cholesterol;
        private String carbohydrate;
        private String fiber;
        private String k;
        private String ca;
        private String na;
        private String mg;
        private String fe;
        private String mn;
        private String zn;
        private String cu;
        private String p;
        private String se;
        private String va;
        private String carotene;
        private String re;
        private String vb1;
        private String vb2;
        private String vc;
        private String ve;
        /**
         * The last field; the getters below only return the fields, with no parsing or defaults.
         */
        private String niacin;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getCategory() {
            return category;
        }

        public String getImg() {
            return img;
        }

        public String getBelong() {
            return belong;
        }

        public String getDetails() {
            return details;
        }

        public String getLanguage() {
            return language;
        }

        public String getEnergy() {
            return energy;
        }

        public String getProtein() {
            return protein;
        }

        public String getFat() {
            return fat;
        }

        public String getCholesterol() {
            return cholesterol;
        }

        public String getCarbohydrate() {
            return carbohydrate;
        }

        public String getFiber() {
            return fiber;
        }

        public String getK() {
            return k;
        }

        public String getCa() {
            return ca;
        }

        public String getNa() {
            return na;
        }

        public String getMg() {
            return mg;
        }

        public String getFe() {
            return fe;
        }

        public String getMn() {
            return mn;
        }

        public String getZn() {
            return zn;
        }

        public String getCu() {
            return cu;
        }

        public String getP() {
            return p;
        }

        public String getSe() {
            return se;
        }

        public String getVa() {
            return va;
        }

        public String getCarotene() {
            return carotene;
        }

        public String getRe() {
            return re;
        }

        public String getVb1() {
            return vb1;
        }

        public String getVb2() {
            return vb2;
        }

        public String getVc() {
            return vc;
        }

        public String getVe() {
            return ve;
        }

        public String getNiacin() {
            return niacin;
        }
    }
}
