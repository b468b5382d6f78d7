/*
 * A response body carrying a list of entries, each with a zip address, size, MD5, coin amount,
 * preview address and lock flag. When no name or local path is set, the getters derive one from
 * the last segment of the zip address and store it in the field; local paths go under
 * ConstantLayoutLib.ZIP_CACHE_DIR. Entries compare equal by id and four string fields.
 */
package com.nordetix.layoutlib.bean;

import android.text.TextUtils;

import com.nordetix.layoutlib.ConstantLayoutLib;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class WPDataResponse extends BaseResponse implements Serializable{
	public static final String CATCHPATH = ConstantLayoutLib.ZIP_CACHE_DIR;
    private List<WPDataDetail> list;

    public List<WPDataDetail> getList() {
        return list;
    }

    public void setList(List<WPDataDetail> list) {
        this.list = list;
    }

    public class WPDataDetail implements Serializable{
        private int id;
        private String name;
        private String zipUrl;// 原始地址
        private int zipSize;// 大小
        private String zipMd5;// Md5值
        private int coin;// 相框的金额
        private String wpNmae;// 相框的名称，
		private String previewUrl;// 预览图地址
		private boolean lock;// 当前是否是上锁
		private String localUrl;

		@Override
		public boolean equals(Object o) {
			boolean bo= super.equals(o);
			if(o instanceof WPDataDetail) {
				WPDataDetail dataDetail= (WPDataDetail) o;
				// Besides identity, entries match on id, name, previewUrl, zipMd5 and zipUrl;
				// coin, zipSize, lock and the derived name and path are ignored.
				bo=bo||(id==dataDetail.getId()&&isEqual(name,dataDetail.getName())
						&&isEqual(previewUrl, dataDetail.getPreviewUrl())
						&&isEqual(zipMd5, dataDetail.getZipMd5())
						&&isEqual(zipUrl,dataDetail.getZipUrl()));
			}
			return bo;
		}

		private boolean isEqual(String fir,String seco) {
			// Null and empty strings count as equal to each other; a non-empty string must match
			// exactly.
			boolean bo=(TextUtils.isEmpty(fir)&&TextUtils.isEmpty(seco))||(!TextUtils.isEmpty(fir)&&fir.equals(seco));
			return bo;
		}

		public String getPreviewUrl() {
			return previewUrl;
		}

		public void setPreviewUrl(String previewUrl) {
			this.previewUrl = previewUrl;
		}

		public boolean isLock() {
			return lock;
		}

		public void setLock(boolean lock) {
			this.lock = lock;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getZipUrl() {
			return zipUrl;
		}

		public void setZipUrl(String zipUrl) {
			this.zipUrl = zipUrl;
		}

		public int getZipSize() {
			return zipSize;
		}

		public void setZipSize(int zipSize) {
			this.zipSize = zipSize;
		}

		public String getZipMd5() {
			return zipMd5;
		}

		public void setZipMd5(String zipMd5) {
			this.zipMd5 = zipMd5;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public String getWpNmae() {
			// Derived once and stored: the zip address dir/frame01.zip gives frame01, and later
			// calls return the stored value even if zipUrl changes. An address without a slash is
			// used whole. A last segment with no dot makes substring throw
			// StringIndexOutOfBoundsException.
			if(TextUtils.isEmpty(wpNmae)&&!TextUtils.isEmpty(zipUrl)){
				if(zipUrl.contains("/")){
					wpNmae=zipUrl.substring(zipUrl.lastIndexOf("/")+1);
					wpNmae=wpNmae.substring(0,wpNmae.lastIndexOf("."));
				}else{
					wpNmae=zipUrl;
				}
			}
			return wpNmae;
		}

		public void setWpNmae(String wpNmae) {
			this.wpNmae = wpNmae;
		}

		public String getLocalUrl() {
			// Derives a path only when zipUrl contains a slash; otherwise an unset localUrl is
			// returned as it is. dir/frame01.zip becomes the absolute path of frame01 under
			// ZIP_CACHE_DIR, which is stored for later calls.
			if(TextUtils.isEmpty(localUrl)&&!TextUtils.isEmpty(zipUrl)&&zipUrl.contains("/")){
				localUrl=zipUrl.substring(zipUrl.lastIndexOf("/")+1);
				localUrl=localUrl.substring(0, localUrl.lastIndexOf("."));
				File file=new File(ConstantLayoutLib.ZIP_CACHE_DIR+"/"+localUrl);
				localUrl=file.getAbsolutePath();
			}
			return localUrl;
		}

		public void setLocalUrl(String localUrl) {
			this.localUrl = localUrl;
		}
	}
}
