package com.ta.utdid2.device;

import app.strings.SecureStrings;

import android.content.Context;

import com.ta.utdid2.a.a.g;

/**
 * 支持以下所有接口<br>
 * <li>{@link #getUtdid(Context)} 获取utdid的通用接口<br>
 * <li>{@link #getUtdidForUpdate(Context)} 获取是否为新设备的接口<br>
 */
public class UTDevice {

    /**
     * 从DeviceInfo缓存中读取UTDID
     * @param context
     * @return UTDID
     */
    private static String readUtdid(Context context){
        
        DeviceInfo dinfo = DeviceInfoCache.getDeviceInfo(context);
        
        if ( dinfo == null || g.isEmpty(dinfo.getUtdid()) ) {
            
            return SecureStrings.decryptString("");
            
        } else {
            return dinfo.getUtdid();
        }
    }
    /**
     * 从UtdidStore中读取UTDID<br>
     * @param context
     * @return UTDID
     */
    private static String readUtdidForUpdate(Context context){
        UtdidStore u = UtdidStore.getInstance(context);
        String utdid =  u.resolveId();
        if ( utdid == null || g.isEmpty(utdid) )
            return SecureStrings.decryptString("");
        else
            return utdid;    
    }
    
    /**
     * 获取utdid的通用接口<br>
     * @param context
     * @see also{@link #getUtdidForUpdate(Context)}
     * @return utdid
     */
    @Deprecated
    public static String getUtdid(Context context) {
        return readUtdid(context);
    }
    /**
     * 获取是否为新设备的接口
     * @param context
     * @see also{@link #getUtdid(Context)}
     * @return utdid
     */
    
    @Deprecated
    public static String getUtdidForUpdate(Context context) {
        return readUtdidForUpdate(context);
    }
}
