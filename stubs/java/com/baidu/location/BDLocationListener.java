// 替身：百度定位 SDK 的 com.baidu.location.BDLocationListener（定位结果的监听），只含本应用调用的成员。
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
