package com.drabero.app.mall;

/**
 * One specification (规格) of a goods item, or the item itself when bought or put in the cart. It
 * goes to the order screen as JSON, so its getters name the keys read there.
 */
public class GoodsPer {
    private String id;
    private String goods_id;
    private String name;
    private String img;
    private String price;
    private String kucun; // 库存
    private int count;

    public int getCount() {
        return count;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getKucun() {
        return kucun;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setKucun(String kucun) {
        this.kucun = kucun;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
