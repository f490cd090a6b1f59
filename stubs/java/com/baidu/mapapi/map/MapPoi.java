// Stand-in for the Baidu map SDK's MapPoi: the stand-in map shows no POIs, so nothing is ever given one.
package com.baidu.mapapi.map;

public class MapPoi {
}
