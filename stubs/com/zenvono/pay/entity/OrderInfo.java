// Stand-in for the game platform SDK's order: the game's order as the SDK is asked to bill it.
package com.zenvono.pay.entity;

public class OrderInfo {
    public final String orderId, amount, goodsName, goodsDesc;

    public OrderInfo(String orderId, String amount, String goodsName, String goodsDesc) {
        this.orderId = orderId;
        this.amount = amount;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
    }
}
