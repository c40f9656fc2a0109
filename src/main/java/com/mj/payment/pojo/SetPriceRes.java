/*
 * Gson target whose result list keeps the server's product order, which PaymentHelper's index
 * counts.
 */
package com.mj.payment.pojo;

import java.util.List;

/**
 * The pay server's price list.
 */
public class SetPriceRes {

    private List<SetPriceApk> result;

    public List<SetPriceApk> getResult() {
        return result;
    }
}
