// Stand-in for the Baidu map SDK: an overlay shown on a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
