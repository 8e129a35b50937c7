package com.welnovio.csc.enty;

import java.io.Serializable;

/**
 * 订单的优惠信息
 */
public class DiscountInfo implements Serializable {
}
