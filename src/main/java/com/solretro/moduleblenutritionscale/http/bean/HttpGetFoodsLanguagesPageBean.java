/*
 * Maps one page of the food search: total counts every match, and list holds this page's foods
 * with the id, name and energy text for each.
 */
package com.solretro.moduleblenutritionscale.http.bean;

import java.util.List;

/**
 * 分页查询食材
 */
public class HttpGetFoodsLanguagesPageBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The match count across all pages, so it can exceed list.size(); compare the two to know
         * whether more pages remain.
         */
        private int total;
        /**
         * May be null when the page has no data, so check it before iterating.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private long id;
            private String name;
            /** kcal per 100 g */
            private String energy;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * Returns text, so parse it, for example into SearchResultBean.kcal.
             */
            public String getEnergy() {
                return energy;
            }
        }
    }
}
