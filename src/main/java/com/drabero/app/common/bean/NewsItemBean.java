package com.drabero.app.common.bean;

import java.util.List;

/**
 * The news channel grid: {"data": [{"term_id": ..., "name": ...}, ...]}.
 */
public class NewsItemBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One channel: the term id its page shows and its name.
     */
    public static class DataBean {
        private String term_id;
        private String name;

        public String getName() {
            return name;
        }

        public String getTerm_id() {
            return term_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTerm_id(String term_id) {
            this.term_id = term_id;
        }
    }
}
