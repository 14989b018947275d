/*
 * Looks up bitmaps in three tiers: a size-bounded LRU cache, a map of soft references holding
 * bitmaps the LRU evicts, and finally the image file on disk, decoded and scaled by ImageUtil. A
 * hit in the soft map or a successful file decode is put back into the LRU cache, and the tiers
 * are linked through entryRemoved.
 */
package com.prirofen.hg.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片缓存工具类
 */
public class LruCacheUtil {
    public static final LruCache<String, Bitmap> lruCache;
    public static final HashMap<String, SoftReference<Bitmap>> softMap;
    public static final List<String> loadedUrlList;
    static {
        Log.i("CacheSize", "~~系统分配的缓存大小："+Runtime.getRuntime().maxMemory()/(8*1024*1024)+"MB");
        // The cap is one sixteenth of the maximum heap, in bytes as counted by sizeOf; a 64 MiB
        // heap gives 4 MiB.
        lruCache=new ImageLruCache((int)(Runtime.getRuntime().maxMemory()/16));
        softMap=new HashMap<String, SoftReference<Bitmap>>();
        loadedUrlList=new ArrayList<String>();
    }
    
    private LruCacheUtil() {}
    
    /**获取指定路径的Bitmap,没有返回空
     * @param imageUrl
     * @param targetFilePath
     * @param w
     * @param h
     * @return
     */
    public static Bitmap getBitmapFromCache(String imageUrl,String targetFilePath,int w,int h){
        Bitmap bitmap=lruCache.get(imageUrl);
        if(bitmap==null){
            if(softMap.get(imageUrl)==null){
                bitmap=null;
            }else{
                bitmap=softMap.get(imageUrl).get();
            }
            // A soft reference already cleared by the garbage collector also lands here and falls
            // back to the file.
            if(bitmap==null){
                File file=new File(targetFilePath);
                // A missing file, or a failed read or decode, leaves the result null, and nothing
                // is cached.
                if(file.exists()){
                    try {
                        InputStream in=new FileInputStream(file);
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024*3];
                        while(true){
                            int n=in.read(buffer);
                            if(n==-1){
                                break;
                            }else{
                                baos.write(buffer,0,n);
                            }
                        }
                        in.close();
                        bitmap=ImageUtil.scaleBitmap(baos.toByteArray(),w,h);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(bitmap!=null){
                        lruCache.put(imageUrl, bitmap);
                    }
                }
            }else{
                // Moving the bitmap out of the soft map and back into the LRU keeps it from being
                // held in both.
                softMap.remove(imageUrl);
                lruCache.put(imageUrl, bitmap);
            }
        }
        return bitmap;
    }
    
    private static class ImageLruCache extends LruCache<String, Bitmap> {
        public ImageLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts four bytes per pixel, so a 100x100 bitmap weighs 40,000.
            return value.getWidth()*value.getHeight()*4;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key,
                Bitmap oldValue, Bitmap newValue) {
            // Only evictions for space go to the soft map; explicit removal or replacement drops
            // the old bitmap.
            if(evicted){
                softMap.put(key, new SoftReference<Bitmap>(oldValue));
            }
        }
    }
    
}
