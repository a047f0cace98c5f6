/*
 * Requests a location fix from the Baidu location SDK and hands the result to a caller-supplied
 * Handler. The constructor creates the client and options, then initLocation configures them and
 * registers a LocationReceiver. When a fix arrives, the receiver copies latitude, longitude,
 * address and city into the public fields, passes a Bundle with the same values plus district, and
 * stops the client, so each start yields one result.
 */
package com.eldero.android.platform.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    public Vibrator vibrator;

    public LocationClient locationClient;

    public LocationClientOption locationOption;

    public double latitude;

    public double longitude;

    public String address;

    public String city;

    /**
     * High-accuracy mode; bd09ll below asks for Baidu latitude/longitude coordinates.
     */
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;

    private String coorType = "bd09ll";

    private Handler handler;

    private Context context;

    public LocationHelper(Context context, Handler handler) {
        super();
        locationClient = new LocationClient(context);
        locationOption = new LocationClientOption();
        // context must be set before initLocation runs, because initLocation reads it to fetch the
        // vibrator service.
        this.context = context;
        this.handler = handler;
        initLocation();
    }

    /**
     * Configures high-accuracy, network-only (GPS off) fixes with address lookup and a 10 s scan
     * span. Each call registers another receiver, so calling it again delivers every fix once per
     * registration.
     */
    public void initLocation() {
        /**
         * 设置定位模式：高精度
         */
        locationOption.setLocationMode(locationMode);
        /**
         * 设置坐标类型
         */
        locationOption.setCoorType(coorType);
        /**
         * 设置定位请求间隔
         */
        locationOption.setScanSpan(10 * 1000);

        /**
         * 设置是否需要地址信息
         */
        locationOption.setIsNeedAddress(true);
        /**
         * 设置是否使用gps
         */
        locationOption.setOpenGps(false);
        /**
         * 设置是否开启位置通知
         */
        locationOption.setLocationNotify(false);
        /**
         * 设置stop时是否保留定位服务进程
         */
        locationOption.setIgnoreKillProcess(true);
        locationClient.setLocOption(locationOption);

        /**
         * 设置LocationClientOption
         */
        locationClient.setLocOption(locationOption);
        /**
         * 定位监听
         */
        locationClient.registerLocationListener(new LocationReceiver());

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Message msg = new Message();
            if (bdLocation == null) {
                msg.what = 123;
            } else {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                address = bdLocation.getAddrStr();
                city = bdLocation.getCity();
                /**
                 * 绑定数据 并发送
                 */
                Bundle data = new Bundle();
                data.putDouble("latitude", bdLocation.getLatitude());
                data.putDouble("longitude", bdLocation.getLongitude());
                data.putString("addrStr", bdLocation.getAddrStr());
                data.putString("city", bdLocation.getCity());
                data.putString("district", bdLocation.getDistrict());


                msg.what = 456;
                msg.setData(data);
            }
            // handleMessage is called directly rather than sent, so the Handler's code runs on the
            // SDK callback's thread; what is 123 for no location and 456 for a fix with the
            // Bundle.
            handler.handleMessage(msg);
            if (locationClient != null) {
                locationClient.stop();
            }

        }
    }

}
