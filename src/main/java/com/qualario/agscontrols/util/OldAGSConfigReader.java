/*
 * Extracts a device alias and licence from a legacy encrypted settings file under the external
 * storage root. The constructor runs three stages in order, each only when the previous one
 * returned true. readfile loads the bytes after a 5-byte header, decrypt turns them into AES-CBC
 * plaintext using a password-derived key, and readConfig gunzips a tagged object stream and picks
 * DevAlias and DevLic out of the map it finds. Any failure is logged and leaves the empty defaults
 * with isConfigReaded false.
 */
package com.qualario.agscontrols.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class OldAGSConfigReader
{
    private static final String ConfigFile = "AGS/Data/default.dat";

    private static final String CipherType = "AES/CBC/PKCS5Padding";

    private static final byte[] CipherSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
    private static final byte[] CipherIV = new byte[] { 116, 13, 72, -50, 77, 45, -3, -72, -117, 32, 23, 19, 72, 21, 111, 22 };

    private static final String CipherKeyFactory = "PBEWITHSHAAND256BITAES-CBC-BC";

    private static final int CipherIterationCount = 1024;

    private static final int CipherKeyLength = 256;

    private static final String CipherKeyAlgorithm = "AES";

    /**
     * Filled by readfile and consumed by decrypt; data then holds the gzip-compressed plaintext
     * that readConfig parses.
     */
    private byte[] encData = new byte[0];
    private byte[] data = new byte[0];
    /**
     * Becomes true only when parsing yields a non-empty alias or licence.
     */
    private boolean configReaded = false;
    private String alias = "";
    private String licencse = "";

    public OldAGSConfigReader()
    {
        if (readfile()==true)
            if (decrypt()==true)
                readConfig();
    }
    public boolean isConfigReaded(){
        return configReaded;
    }
    public String getAlias(){
        return alias;
    }
    public String getLicencse(){
        return licencse;
    }
    private boolean readfile(){
        boolean ret=false;
        File file = new File(ExternalStorageHelper.instance().getDirRoot(), ConfigFile);
        if (file.exists()){
            // A file shorter than 5 bytes makes the array size negative; that exception is caught
            // below and logged, and readfile returns false.
            try{
                // the first 5 bytes are a header and are skipped
                encData = new byte[(int)file.length() - 5];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                // This read pulls the 5 header bytes into the front of encData, and the next read
                // writes the payload over that same region. For example, a 37-byte file leaves 32
                // payload bytes.
                buf.read(encData, 0, 5);
                buf.read(encData, 0, encData.length);
                buf.close();
                ret=true;
            }catch (Exception ex){
                LogHelper.e(ex.getMessage(), ex);
            }
        }else{
            LogHelper.w("File not exists: " + file.getPath());
        }
        return ret;
    }
    private boolean decrypt()
    {
        boolean ret=false;
        try
        {
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(CipherKeyFactory);

            PBEKeySpec pbeKeySpec = new PBEKeySpec("CIPHER_PASSWORD_PLACEHOLDER".toCharArray(), CipherSalt, CipherIterationCount, CipherKeyLength);
            SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
            // The factory derives a 256-bit key from password, salt and iteration count; only its
            // encoded bytes are kept and rewrapped as a plain AES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), CipherKeyAlgorithm);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(CipherIV);

            Cipher cipher = Cipher.getInstance(CipherType);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            // doFinal also strips the PKCS5 padding. A wrong key or a damaged file normally fails
            // here with a padding exception, which is logged and makes decrypt return false.
            data = cipher.doFinal(encData);
            ret=true;
        }
        catch (Exception ex)
        {
            LogHelper.e(ex.getMessage(), ex);
        }
        return ret;
    }

    private void readConfig()
    {
        try
        {
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
            // The top-level element must carry tag 4 for any values to be picked up; readObject
            // itself stores the fields.
            readObject(new ObjectInputStream(gzipInputStream));
            //Todo ver si va configReaded o no si no encontro los datos
            if ((alias.length()>0)||(licencse.length()>0))
                configReaded=true;
        }
        catch (Exception ex)
        {
            LogHelper.e(ex.getMessage(), ex);
        }
    }
    /**
     * Reads one tag byte and dispatches on it. Tag 4 is a map whose DevAlias and DevLic entries
     * are copied into the fields, and tag 6 is a standard serialized Java object returned to the
     * caller. Maps, every other tag and any caught error all return null, so readMap drops entries
     * whose key or value is a nested map.
     */
    private Object readObject(ObjectInputStream in)
    {
        try
        {
            int type = in.read();
            switch (type)
            {
                case 4:
                    Map<Object, Object> ht = readMap(in);
                    if (ht.containsKey("DevAlias"))
                        alias = (String) ht.get("DevAlias");
                    if (ht.containsKey("DevLic"))
                        licencse = (String) ht.get("DevLic");
                    break;
                case 6:
                    return in.readObject();
            }
        }
        catch (Exception ex)
        {
            LogHelper.e(ex.getMessage(), ex);
        }
        return null;
    }

    private Map<Object, Object> readMap(ObjectInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // One byte after the tag is consumed and its value has no effect; the entry count follows
        // as a four-byte int.
        if (in.readByte() == 2)
        {
        }

        Map<Object, Object> map = new Hashtable<Object, Object>();

        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            Object key = readObject(in);
            Object value = readObject(in);
            // Entries with a null key or value are skipped, since Hashtable rejects nulls.
            if (key != null && value != null)
                map.put(key, value);
        }
        return map;
    }
}
