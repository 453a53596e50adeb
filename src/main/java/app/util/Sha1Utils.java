/*
 * Computes SHA-1 digests of a file's bytes or of a string and renders them as lowercase hex text.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {

    /**
     * 获取指定文件的SHA1值
     */
    public static String sha1Hex(String filePath){
        byte[] hash = null;
        try{
            MessageDigest md=MessageDigest.getInstance("SHA-1");
            byte[] bytes = FileUtils.readFileBytes(filePath);
            md.update(bytes);
            hash = md.digest();
        }
        catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return toHex(hash);
    }

    /**
     * 获取utf-8编码字符串的SHA1值
     */
    public static String sha1Utf8(String data){
        byte[] hash = null;
        try{
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes() with no argument encodes with the platform default charset.
            byte[] bytes = data.getBytes();
            md.update(bytes);
            hash = md.digest();
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return toHex(hash);
    }

    public static String toHex(byte[] b)
    {
        String ret="";
        for(int i=0;i<b.length;i++)
        {
            // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff" rather than a
            // sign-extended value; one-digit results such as "a" get a leading zero, so a 20-byte
            // SHA-1 digest gives 40 characters.
            String hex=Integer.toHexString(b[i] & 0xFF);
            if(hex.length()==1)
            {
                ret+="0"+hex;
            }
            else
            {
                ret+=hex;
            }
        }

        return ret;
    }

}
