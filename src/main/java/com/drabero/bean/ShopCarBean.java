/*
 * Pairs a ShopCar record with a checked flag that starts false; serializing this bean throws
 * NotSerializableException if a non-serializable ShopCar is set.
 */
package com.drabero.bean;

import com.drabero.db.litepal.ShopCar;

import java.io.Serializable;

public class ShopCarBean implements Serializable {
    private ShopCar   shopCar ;
    private boolean isChecked ;

    public ShopCar getShopCar() {
        return shopCar;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setShopCar(ShopCar shopCar) {
        this.shopCar = shopCar;
    }
}
