/*
 * One shopping-cart entry stored through LitePal: good id, name, price, image, kucun and count.
 * All of them are kept as strings with plain getters and setters. Saving and querying come from
 * LitePalSupport, and Serializable lets an entry be passed whole in a Bundle or Intent.
 */
package com.drabero.db.litepal;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class ShopCar extends LitePalSupport implements Serializable {
    /**
     * Every value is a String, so callers must parse price and count themselves before doing any
     * arithmetic.
     */
    private String goodId, name, price, img, kucun, count;

    /**
     * LitePal needs a public no-argument constructor to build entries when it reads rows.
     */
    public ShopCar() {

    }


    public String getCount() {
        return count;
    }

    public String getGoodId() {
        return goodId;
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

    public void setCount(String count) {
        this.count = count;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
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
