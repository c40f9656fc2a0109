package com.d.a.a.h;

/**
 * Stand-in for WeChat's SDK pay request (billing service): the fields the app sets.
 */
public class a_2 {

    public String aFZ;
    public String partnerId;
    public String aIF;
    public String aIG;
    public String aGG;
    public String aGF;
    public String sign;
}
