// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu map SDK): the point found for an address.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
