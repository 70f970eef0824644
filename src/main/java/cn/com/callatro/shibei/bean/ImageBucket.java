/*
 * Groups a folder's images under a name; count starts at zero and is not derived from imageList
 * here.
 */
package cn.com.callatro.shibei.bean;

import java.util.List;

/**
 * 相册/文件夹，与ImageItem同属于bean.集合
 * 
 */
public class ImageBucket {

	public int count = 0;// 相册内照片的张数

	public String bucketName;// 相册/文件夹名称

	public List<ImageItem> imageList;	
}
