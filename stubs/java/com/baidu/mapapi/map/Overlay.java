// Stand-in for com.baidu.mapapi.map.Overlay (Baidu map SDK): something added on a map.
package com.baidu.mapapi.map;

public class Overlay {
	Overlay() {
	}
}
