/*
 * Builds one DeviceInfo per process from the identifier held by UtdidStore plus the values e.a and
 * e.c return for the context, stamps it with an Adler-32 checksum, and keeps it in a static field.
 * getDeviceInfo is the entry point: later calls get the stored object, and createInfo runs only
 * while nothing is stored. A null context or an empty store value gives null and leaves the field
 * empty, so the next call tries again.
 */
package com.ta.utdid2.device;

import app.strings.SecureStrings;

import android.content.Context;

import com.ta.utdid2.a.a.e;
import com.ta.utdid2.a.a.g;

import java.util.zip.Adler32;

/**
 * 缓存DeviceInfo
 */
public class DeviceInfoCache {

    /**
     * Monitor held while the store is read and the record is built; it is public, so other code
     * can lock on it as well.
     */
    public final static Object lock = new Object();

    private static DeviceInfo cached;
    

    /**
     * Formats the five fields with a decoded pattern and runs Adler-32 over the default-charset
     * bytes; a null info or an empty formatted string returns 0, so 0 also stands for "no
     * checksum".
     */
    public static long checksum(DeviceInfo info){
        if ( info != null )    {
            String src = String.format(SecureStrings.decryptString(""), info.getUtdid(), info.getDeviceId(), info.getCreateTimestamp(), info.getImsi(), info.getImei() );
            if ( !g.isEmpty(src) )    {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update( src.getBytes() );
                return adler32.getValue();
        }
        }
        return 0;
    }
    
    private static DeviceInfo createInfo( Context context){
        
        if (context != null) {
            synchronized (lock) {
                UtdidStore uStore = UtdidStore.getInstance(context);
                String utdid = uStore.getValue();
                if (!g.isEmpty(utdid)) {
                    // Only one trailing newline is removed, which matches what
                    // UtdidStore.isValidId tolerates.
                    if (utdid.endsWith("\n"))
                        utdid = utdid.substring(0, utdid.length() - 1);
                    
                    DeviceInfo di = new DeviceInfo();
                    long ts = System.currentTimeMillis();
                    String imei = e.a(context); 
                    String imsi = e.c( context);
                    di.setImei( imei );
                    di.setDeviceId(imei);
                    di.setCreateTimestamp(ts);
                    di.setImsi(imsi);
                    di.setUtdid(utdid);
                    
                    // Computed last, once all five fields are set, because the checksum covers
                    // every one of them.
                    di.setCheckSum(checksum(di));
                    
                   return di;
                }
            }
        }
        
        return null;
    }
    
    /**
     * 根据Cache获取DeviceInfo
     * @param context 
     */
    public static synchronized DeviceInfo getDeviceInfo(Context context){
        
        // The method is synchronized, so concurrent first calls build the record only once.
        if (cached != null)
            return cached;
        
        if ( context != null ){
            return cached = createInfo(context);
        }
        
        return null;
    }

}
