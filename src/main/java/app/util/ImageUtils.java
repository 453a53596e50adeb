/*
 * Loads, compresses, rotates and encodes bitmaps, writes the results to the app's picture folders,
 * and returns file paths or Base64 text. saveBase64Image decodes Base64 into a bitmap and shrinks
 * it with compressBitmap, which lowers JPEG quality in steps of ten until the output fits a
 * kilobyte limit. compressImageByPath tries quality 100 first, then a Compressor pass plus the
 * same stepped lowering. It saves under the original file name and calls itself again while the
 * saved bytes are still over the limit. Failures come back mostly as an empty string;
 * rotateImageAndSave rethrows instead.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.brateno.unifiedplatform.constant.Constant;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 *  图片工具类
 */
public class ImageUtils {

    /**
     * 创建唯一的图片名称，精确到毫秒
     */
    public static String createTimestamp(){
        // Year through milliseconds, with an underscore between date and time; two calls in the
        // same millisecond return the same text.
        SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        return sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
    }

    /**
     *  传入的是base64编码，转换后把图片保存到本地
     */
    public static String saveBase64Image(String base64str,int maxKb){
        File dest = new File(Constant.CROP_PIC_PATH);
        if(!dest.exists()){
            dest.mkdirs();
        }
        File IconTemp = new File(dest,"pic_" + createTimestamp() + ".png");
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        byte[] datas;
        ByteArrayInputStream is = null;
        Bitmap bitmap = null;
        try{
            baos = new ByteArrayOutputStream();
            // Invalid Base64, or bytes that do not decode to an image, fail in this block and the
            // catch returns an empty string.
            datas = Base64.decode(base64str, Base64.NO_WRAP);
            bitmap = BitmapFactory.decodeByteArray(datas,0,datas.length);
            compressBitmap(bitmap,baos,maxKb);
            is = new ByteArrayInputStream(baos.toByteArray());
            fos = new FileOutputStream(IconTemp.getPath());
            byte[] buffer = new byte[1024];
            int length;
            while((length=is.read(buffer)) != -1){
                fos.write(buffer,0,length);
            }
            fos.flush();
            return IconTemp.getPath();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }finally {
            try {
                fos.close();
                is.close();
                baos.close();
                if(null != bitmap && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }catch (Exception ex){
                ;
            }
        }
    }


    /**
     * 把图片转换为base64编码，参数是图片的本地路径地址
     */
    public static String imageToBase64(final String imgPath){
        // An unreadable or non-image path gives null here and an empty string back.
        Bitmap mBitmap = BitmapFactory.decodeFile(imgPath);
        if(null == mBitmap){
            return "";
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);//可以尝试换成其他索引，测试一下图片大小
            out.flush();
            out.close();
            byte[] imgBytes = out.toByteArray();
            // The data URI header lets the result be used directly as an image source; NO_WRAP
            // keeps the Base64 text on one line.
            return "data:image/jpg;base64," + Base64.encodeToString(imgBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        } finally {
            try {
                out.flush();
                out.close();
                if(null != mBitmap && !mBitmap.isRecycled()){
                    mBitmap.recycle();
                }
            } catch (IOException e) {
                LogHelper.logException(e,"image2Base64Str");
            }
        }
    }

    /**
     * 根据BitMap按比例压缩，并输出到目标输出流中
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap image, ByteArrayOutputStream outputStream, int maxKb) {
        // Starts at quality 100, then retries from 90 down to 0 while the size in whole kilobytes
        // exceeds maxKb. For example, 250 KB at 100 with maxKb 200 is retried at 90, and a 200.9
        // KB result counts as 200 and stops the loop.
        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int options = 90;
        while ( (outputStream.toByteArray().length / 1024 ) > maxKb && options >= 0) {
            outputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
            // If quality 0 is still too big, the loop stops and that result is kept.
            options -= 10;
        }
        return outputStream;
    }

    /**
     * 根据路径压缩图片
     */
    public static String compressImageByPath(String imgPath, int maxKb){
        try{
            File file = new File(imgPath);
            if(file.exists()){
                String filename = file.getName();
                Bitmap image = BitmapFactory.decodeFile(imgPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                if ( (baos.toByteArray().length / 1024 ) > maxKb) {
                    baos.reset();
                    // Compressor needs a Context and takes the top activity from AppManager; its
                    // output bitmap is recompressed at full quality before the stepped lowering.
                    Bitmap mBitmap = new Compressor(AppManager.getInstance().getTopActivity()).compressToBitmap(file);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    int options = 90;
                    while ((baos.toByteArray().length / 1024 ) > maxKb) {
                        baos.reset();
                        // Quality 1 is the last attempt; the loop exits even if that result is
                        // still too large.
                        if(options <= 0){
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 1, baos);
                            break;
                        }else{
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                            options -= 10;
                        }
                    }
                }
                // Saves under the original file name in the picture folder; the source file is
                // deleted only when the saved path differs from it.
                String path = FileUtils.saveStreamToFile(baos, Constant.PIC_FOLDER_PATH, filename);
                if(!file.getPath().equals(path)){
                    FileUtils.deleteFile(file.getPath());
                }
                // When even quality 1 stays over the limit, the saved file is compressed again
                // from its new path.
                if((baos.toByteArray().length / 1024) > maxKb){
                    return compressImageByPath(path,maxKb);
                }else{
                    return path;
                }
            }else{
                return "";
            }
        }catch (Exception ex){
            LogHelper.logException(ex,"compressImageByPath");
            return "";
        }
    }

    /**
     * 根据图片的路径旋转图片，并把旋转后的图片保存到本地
     */
    public static String rotateImageAndSave(String originFilePath, String newFilePath, int rotateAngle) throws FileNotFoundException {
        FileOutputStream fos = null;
        Bitmap bitmap = BitmapFactory.decodeFile(originFilePath);
        Bitmap rotateImage=null;
        // A path that cannot be decoded leaves every file untouched and returns the original path.
        if (bitmap != null) {
            try {
                Matrix matrix = new Matrix();
                // createBitmap recomputes the bounds for the rotation, so 90 or 270 degrees swap
                // width and height; filter true smooths the result.
                matrix.postRotate(rotateAngle);
                rotateImage = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                fos = new FileOutputStream(new File(newFilePath));
                rotateImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The original is deleted only after the rotated JPEG has been written.
                FileUtils.deleteFile(originFilePath);
                return newFilePath;
            } catch (Exception e) {
                // The exception reaches the caller after the finally block recycles both bitmaps
                // and closes the stream.
                throw e;
            } finally {
                if(null != bitmap && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                if(null != rotateImage && !rotateImage.isRecycled()){
                    rotateImage.recycle();
                }
                if(null != fos){
                    try {
                        fos.close();
                    }catch (IOException e){
                        LogHelper.logException(e,"Method rotateImageAndSave");
                    }
                }
            }
        }
        return originFilePath;
    }
}
