package com.evdazo.f3.android.module.infoa;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable article content holding a title, body, share URL, add time and a list of images.
 * Each image carries a file URL and an original URL. JSON.parseArray in
 * GetNewsContentFromServerTask fills it by matching reply keys to these property names.
 */
public class NewsContentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String shareUrl;
	private String addTime;
	private List<ImageFile> imagefile;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * Returns null when nothing set the images, since the field has no default list.
	 */
	public List<ImageFile> getImagefile() {
		return imagefile;
	}

	public void setImagefile(List<ImageFile> imagefile) {
		this.imagefile = imagefile;
	}

	/**
	 * The nested image type is itself serializable, so an article can be serialized together with
	 * its images.
	 */
	public static class ImageFile implements Serializable {
		private static final long serialVersionUID = 1L;

		private String fileUrl;
		private String originalUrl;

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		public String getOriginalUrl() {
			return originalUrl;
		}

		public void setOriginalUrl(String originalUrl) {
			this.originalUrl = originalUrl;
		}
	}
}
