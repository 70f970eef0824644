/*
 * Holds one photo's id, thumbnail path, full path and selection flag; it is Serializable, so it
 * can be serialized whole.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;

/**
 * 照片的实体类
 */
public class ImageItem implements Serializable {

	public String imageId;// 照片id
	public String thumbnailPath;// 照片缩略图的地址
	public String imagePath;// 照片地址
	public boolean isSelected = false;// 照片是否被选中

}
