/*
 * Finds or creates a persistent 24-character device identifier and keeps copies of it in a system
 * setting, in a PersistentStore under cacheDir, and in a second local PersistentStore under
 * settingsKey. getInstance builds one shared instance and runs cleanPrefs before publishing it.
 * resolveId first calls loadStoredId, which checks the settings, then prefs, then the local store,
 * and writes back whichever copies are missing. Only when all of these fail does it build new raw
 * bytes, Base64-encode them and save them everywhere. getValue returns the identifier remembered
 * from an earlier resolve.
 */
package com.ta.utdid2.device;

import app.strings.SecureStrings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextUtils;

import android.util.Base64;
import com.ta.utdid2.a.a.a;
import com.ta.utdid2.a.a.d;
import com.ta.utdid2.a.a.f;
import com.ta.utdid2.a.a.e;
import com.ta.utdid2.a.a.g;
import com.ta.utdid2.storage.prefs.PersistentStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UtdidStore {
    
    /**
     * volatile so that the unlocked null check in getInstance sees a fully built store once
     * another thread has published it.
     */
    private static volatile UtdidStore instance;
    private final static Object instanceLock = new Object();
    /**
     * Two decoded parts joined with the platform separator; prefs is opened at this location.
     */
    private final static String cacheDir = SecureStrings.decryptString("") + File.separator + SecureStrings.decryptString("");

    private Context mContext = null;
    private String utdid = null;
    /**
     * Placeholder that the constructor replaces by formatting g.a of this same initial value.
     */
    private String settingsKey = SecureStrings.decryptString("");
    private String fallbackKey = SecureStrings.decryptString("");
    private PersistentStore localPrefs = null;
    private PersistentStore prefs = null;
    
    /**
     * isValidId rejects any id in which this pattern finds a match.
     */
    private Pattern pattern = null;

    private UtdidStore(Context context) {
        mContext = context;

        // prefs holds the plain id, while localPrefs holds the encoded form under settingsKey.
        prefs = new PersistentStore(mContext, cacheDir, SecureStrings.decryptString(""), false, true);
        localPrefs = new PersistentStore(mContext, SecureStrings.decryptString(""), SecureStrings.decryptString(""), false, true);

        pattern = Pattern.compile(SecureStrings.decryptString(""));
        // Field initializers run before the constructor body, so g.a here sees the decoded initial
        // key values.
        settingsKey = String.format( SecureStrings.decryptString(""), g.a( settingsKey ) );
        fallbackKey = String.format( SecureStrings.decryptString(""), g.a( fallbackKey ) );
    }
    
    public static UtdidStore getInstance(Context context) {
        // A null context returns the existing instance, or null if none has been built yet.
        if (context != null && instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    UtdidStore store = new UtdidStore(context);
                    // cleanPrefs runs before the instance is published, so no other caller sees a
                    // store part way through cleanup.
                    store.cleanPrefs();
                    instance = store;
        }
                
            }
        }
        return instance;
    }

    /**
     * Keys a Mac named by the decoded algorithm string with the bytes from f.a and returns the tag
     * as NO_WRAP Base64; any setup failure is thrown to the caller.
     */
    public static String hmac(byte[] elements) throws Exception {
        Mac m = Mac.getInstance(SecureStrings.decryptString(""));
        SecretKeySpec spec = new SecretKeySpec(f.a( new byte[] {}), m.getAlgorithm());
        m.init(spec);
        return Base64.encodeToString(m.doFinal(elements), Base64.NO_WRAP);
    }

    /**
     * Strips one trailing newline from a local copy, then accepts only 24 characters with no
     * pattern match; null gives false. Example: a 25-character value ending in a newline passes if
     * its first 24 characters qualify.
     */
    private boolean isValidId(String id) {
        if (id != null) {
            if (id.endsWith("\n")) {
                id = id.substring( 0, id.length() - 1);
            }
            if ((24 == id.length() && !pattern.matcher(id).find())) {
                return true;
            }
        }
        return false;
    }
    
    /*
     * 清除Prefs的一些内容
     */
    private void cleanPrefs(){
        // If one key is empty, the id found under another key is moved into the id slot through
        // saveId. Each of three keys holding a non-empty value is then removed.
        if ( null != prefs ) {
            
            boolean needCommit = false;
            
            if ( g.isEmpty(prefs.getString(SecureStrings.decryptString(""))) )    {
                String storedId = prefs.getString(SecureStrings.decryptString(""));
                if ( !g.isEmpty(storedId) ) {
                    saveId(storedId);
                }
            }

            if ( !g.isEmpty( prefs.getString(SecureStrings.decryptString(""))) )    {
                prefs.remove(SecureStrings.decryptString(""));
                needCommit = true;
            }
            
            if ( !g.isEmpty(prefs.getString(SecureStrings.decryptString(""))) ) {
                prefs.remove(SecureStrings.decryptString(""));
                needCommit = true;
            }

            if ( !g.isEmpty( prefs.getString(SecureStrings.decryptString(""))) )    {
                prefs.remove(SecureStrings.decryptString(""));
                needCommit = true;
            }
            
            // A single commit covers all removals and is skipped when nothing changed.
            if ( needCommit ) {
                prefs.commit();
            }
        }
    }
    
    /*
     * 原始ID: 时间戳, 随机数, 两个标记字节, 设备标识的哈希, 以及前面内容HMAC的哈希
     */
    private byte[] generateRaw() throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        
        // The first eight bytes are four bytes of seconds since the epoch, cut to int, then four
        // random bytes.
        byte[] epoch = d.getBytes( (int) ( System.currentTimeMillis() / 1000) );
        byte[] random = d.getBytes( new Random().nextInt() );
        
        bo.write(epoch, 0, 4);
        bo.write(random, 0, 4);
        bo.write(0x3);
        
        bo.write(0);
        
        String utdidSrc = null;
        
        try    {
        // If e.a throws, a random number string is used instead so that generation still
        // completes.
        utdidSrc = e.a(mContext);
        }
        catch (Exception  e)    {
            utdidSrc = "" + new Random().nextInt();
        }
        
        // Only the first four bytes of this hash are written, bringing the buffer to 14 bytes.
        bo.write(d.getBytes(g.a( utdidSrc )), 0, 4);
        
        // The tail comes from the HMAC of all 14 bytes written so far, tying it to the time,
        // random, marker and hash fields.
        bo.write(d.getBytes(g.a(hmac(bo.toByteArray()))));
        return bo.toByteArray();        
    }

    /**
     * Writes the trimmed 24-character id to prefs with an immediate commit; invalid ids or a null
     * prefs are ignored without any signal.
     */
    private void saveId(String id) {
        if (isValidId(id)) {
            if (id.endsWith("\n")) {
                id = id.substring(0, id.length() - 1);
            }
            if (24 == id.length() && null != prefs) {
                prefs.putString(SecureStrings.decryptString(""), id);
                prefs.commit();
            }
        }
    }

    /**
     * Checks one decoded permission for the caller's pid and uid; any result other than
     * PERMISSION_DENIED counts as allowed.
     */
    private boolean checkCallerPermission(){
        boolean pass = true;
        if ( mContext.checkPermission(SecureStrings.decryptString(""), Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_DENIED){
            pass = false;
        }
        return pass;
    }
    
    /**
     * Returns null when the stored id is empty or when a.a maps it to null.
     */
    private String readPrefsId(){
        String id = null;
        if ( null != prefs ) {
            id = prefs.getString(SecureStrings.decryptString(""));
            if (g.isEmpty(id) || null == a.a(id)) {
                return null;
            }
        }
        return id;
    }

    /**
     * Commits only when the value differs from the one already stored, and ignores null.
     */
    private void saveLocalId(String str) {
        if ( null != str  && localPrefs!=null){
            if( !str.equals( localPrefs.getString( settingsKey ) ) ){
                localPrefs.putString(settingsKey , str);
                localPrefs.commit();
            }
        }
    }
    
    /**
     * Writes the plain-id setting only with the permission, a valid id, and a current setting that
     * is not already valid, so an existing valid value is kept; read and write failures are
     * swallowed.
     */
    private void saveToSettings(String id){
        
        if ( !checkCallerPermission() ){
            return ;
        }
        
        if (isValidId(id)) {
            if (id.endsWith("\n")) {
                id = id.substring( 0, id.length() - 1 );
            }
                    
            if (24 == id.length()) {
                String tmp = null;
            try {
                    tmp = Settings.System.getString( mContext.getContentResolver(), SecureStrings.decryptString("") );
                } catch (Exception e) {
                }
                
            if( (!isValidId( tmp ))) {
                try {
                    Settings.System.putString( mContext.getContentResolver(), SecureStrings.decryptString(""), id);
                    } catch (Exception e) {
                }
            }
        }
        }
    }
    
    /**
     * Writes only when the value differs from the current setting, and unlike saveToSettings it
     * overwrites any value; it expects a non-null value, which putSettingsIfAllowed ensures.
     */
    private void putSettingsValue(String value)
    {
        String oldValue = null;
        try
        {
            oldValue = Settings.System.getString(mContext.getContentResolver(), SecureStrings.decryptString(""));
        }
        catch (Exception localException)
        {
        }
        if (!value.equals(oldValue))
        {
            try
            {
                Settings.System.putString(mContext.getContentResolver(), SecureStrings.decryptString(""), value);
            }
            catch (Exception ignored)
            {
            }
        }
    }
    
    private void putSettingsIfAllowed(String utdid2)
    {
        if ((checkCallerPermission()) && (utdid2 != null))
        {
            putSettingsValue(utdid2);
        }
    }
    
    /**
     * Resolves only while no identifier is held; after that it returns the cached field.
     */
    public synchronized String getValue() {
        if (utdid != null)
            return utdid;
        return resolveId();
    }
	
    /**
     * 读取已保存的UTDID, 没有时生成新的UTDID并保存到各个存储中
     */
    public synchronized String resolveId() {
		// The field takes whatever loadStoredId finds, including null.
		utdid = loadStoredId();
		if (!TextUtils.isEmpty(utdid))
			return utdid;
        
        try {
            byte[] raw = generateRaw();
            
            if (null != raw) {
                // The new id is the NO_WRAP Base64 of the raw bytes; saveId keeps it only if it
                // passes isValidId.
                utdid = Base64.encodeToString( raw, Base64.NO_WRAP);
                saveId( utdid);
                
                // The same id goes through a.a, and that encoded form goes to the setting and to
                // the local store, while prefs keep the plain id.
                String deviceSrc = a.a(Base64.encodeToString(raw, Base64.NO_WRAP));
                if ( deviceSrc != null )    {
                    putSettingsIfAllowed( deviceSrc );
                    saveLocalId( deviceSrc );
        }
        return utdid;
            }
        } catch (Exception e) {
            // Any generation failure ends in a null result.
            e.printStackTrace();
        }
        return null;
    }
    
    /*
     * 依次从Settings, Prefs和本地存储中读取已保存的UTDID
     */
    public synchronized String loadStoredId(){
        
        String clientSrc = null;
        String clientId = "";    //最终的clientId
        String serverSrc = null;
        String prefsId = null;
        String localStr = null;
        boolean needToPutSettings = false;
        
        try {
                // First source is the plain-id setting; a valid value there is returned at once
                // and no store is rewritten.
                clientId = android.provider.Settings.System.getString( mContext.getContentResolver(), SecureStrings.decryptString("") );
            } catch (Exception e) {
        }
        
        if ( isValidId( clientId ) )
            return clientId;
        
        LegacyCodec  ecodec = new LegacyCodec();
        
        try {
                clientSrc = android.provider.Settings.System.getString( mContext.getContentResolver(), SecureStrings.decryptString("") );
            } catch (Exception e) {
        }
        
        // A second setting holds an encoded form, and up to three decodings are tried on it in
        // turn.
        if ( !g.isEmpty( clientSrc ) ){        
            // A valid decodeLegacy result is copied into the plain-id setting and returned.
            clientId = ecodec.decodeLegacy( clientSrc );
            if ( isValidId( clientId ) ) {
                saveToSettings( clientId );
                return clientId;
            }
            
                // If decode gives a valid id, it is re-encoded with a.a and written back, and the
                // setting is read again so that a.b below works on the rewritten value.
                clientId = ecodec.decode( clientSrc );
                if ( isValidId( clientId ) ) {
                    serverSrc = a.a( clientId );
                    if (!g.isEmpty( serverSrc)) {
                        putSettingsIfAllowed( serverSrc );
                        try {
                            clientSrc = android.provider.Settings.System.getString( mContext.getContentResolver(), SecureStrings.decryptString("") );
                        } catch (Exception e) {}
                    }
                }
            
                // A valid a.b result is copied to prefs, the local store and the plain-id setting.
                clientId = a.b( clientSrc );
                if ( isValidId( clientId ) ) {
                    utdid = clientId;
                    saveId( clientId );
                    saveLocalId( clientSrc );
                    saveToSettings( utdid );
                    return utdid;
                }
        }else{
            // The encoded setting is empty, so the later branches also fill it.
            needToPutSettings = true;
        }
        
        // Second source is prefs: the id is encoded with a.a for the local store, and for the
        // encoded setting only when that setting was empty.
        prefsId = readPrefsId();
        if ( isValidId( prefsId ) ) {
            
            serverSrc = a.a( prefsId );
            
            if ( needToPutSettings )
                putSettingsIfAllowed( serverSrc );
            
            saveToSettings( prefsId );
            saveLocalId( serverSrc );
            utdid = prefsId;
            return utdid;
        }
        
        // Last source is the local store, decoded with decode and then a.b; a valid id is saved to
        // prefs.
        localStr = localPrefs.getString( settingsKey );
        if ( !g.isEmpty(localStr) ) {
            clientId = ecodec.decode( localStr );
            if ( !isValidId( clientId ) )
                clientId = a.b( localStr );
            if ( isValidId( clientId ) ) {
                prefsId = a.a( clientId );
                if (!g.isEmpty(clientId)) {
                    utdid = clientId;
                    if ( needToPutSettings )
                        putSettingsIfAllowed( prefsId );
                    saveId(utdid);
                    return utdid;
                }
            }
        }
        
        // No store had a valid id, so resolveId will generate a new one.
        return null;
    }

}
