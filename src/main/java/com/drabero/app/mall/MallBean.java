/*
 * Plain holder for one mall item: id, name, photo, price and two counts, all kept as strings, plus
 * two int type codes. Each getter and setter reads or writes its field directly with no checks or
 * conversion, so nulls pass through and numeric strings must be parsed by the caller. toString
 * prints photo, price, name, topicType, id and recyclerType but leaves out allNum and nowNum.
 */
package com.drabero.app.mall;

public class MallBean
{
    private String  allNum;
    private String  id;
    private String  name;
    private String  nowNum;
    private String  photo;
    private String  price;
    /**
     * Stored under the m-prefixed name but exposed as getRecyclerType and setRecyclerType.
     */
    private int mRecyclerType;
    private int     topicType;

    public String getAllNum()
    {
        return allNum;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getNowNum()
    {
        return nowNum;
    }

    public String getPhoto()
    {
        return photo;
    }

    public String getPrice()
    {
        return price;
    }

    public int getRecyclerType()
    {
        return mRecyclerType;
    }

    public int getTopicType()
    {
        return topicType;
    }

    public void setAllNum(String allNum)
    {
        this.allNum = allNum;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNowNum(String nowNum)
    {
        this.nowNum = nowNum;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setRecyclerType(int recyclerType)
    {
        this.mRecyclerType = recyclerType;
    }

    public void setTopicType(int topicType)
    {
        this.topicType = topicType;
    }

    @Override
    public String toString()
    {
        return "MallBean{" +
                "photo='" + photo + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", topicType=" + topicType +
                ", id='" + id + '\'' +
                ", recyclerType=" + mRecyclerType +
                '}';
    }
}
