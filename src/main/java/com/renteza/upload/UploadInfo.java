/*
 * Plain holder that FLupload fills from the last chunk's reply: the server's error code, its
 * download_url, and the file size counted before hashing.
 */
package com.renteza.upload;

public class UploadInfo {
	private int error;
	private String download_url;
	private int maxsize;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}
}
