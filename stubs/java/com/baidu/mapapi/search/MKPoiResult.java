package com.baidu.mapapi.search;

/**
 * Stand-in for a Baidu map search result type (never produced here).
 */
public class MKPoiResult {
}
