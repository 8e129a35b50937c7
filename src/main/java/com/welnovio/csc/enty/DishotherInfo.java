package com.welnovio.csc.enty;

import java.io.Serializable;

/**
 * 菜品的其他信息
 */
public class DishotherInfo implements Serializable {
}
