/*
 * Splits a local file into 128 KiB pieces, saves each piece as a numbered file under a folder on
 * external storage, and posts the pieces one by one as multipart HTTP requests, returning what the
 * server said about the last piece. uploadFile resets per-upload state and calls upload, which
 * hashes the whole file, cuts it and hands each piece to postFile; postFile sends it and lets
 * Jsonment parse the one-line JSON reply. The fields ret, reposts, Maxsection and info are shared
 * across these calls: Jsonment sets ret and info, and while ret is non-zero upload stops posting.
 */
package com.renteza.upload;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利用自定义文件名称将文件分成n个部分并分段上传
 */
public class FLupload {
	// 文件目录
	private static String PATH;
	/**
	 * Sent unchanged as the file_name part of every chunk request.
	 */
	private String FILENAME;
	// 用户ID
	private String ID;
	private File delfile;
	/**
	 * Chunk files are named only by chunk number here, so each upload overwrites earlier files of
	 * the same number.
	 */
	private String FZPATH = Environment.getExternalStorageDirectory()
			+ "/PUSH_FDPATH/";
	// 文件大小
	private int maxsize;
	private ByteArrayOutputStream outputStream;
	// MD5值
	private String MD5Value;
	/**
	 * Set by upload before any post; postFile and Jsonment compare it with the chunk number to
	 * recognise the end chunk.
	 */
	private int Maxsection;
	// 服务器返回的错误码
	private int ret = 0;
	// 本次上传已重发失败分片的次数
	private int reposts;
	private int i = 1;
	private String actionUrl;
	private UploadInfo info;
	private static final int DIALOG_SC = 0;

	/**
	 * Returns null unless this upload's final chunk reply was parsed, since only Jsonment creates
	 * info. Each upload starts with no error and no info, so a failed one never returns an earlier
	 * file's info.
	 */
	public UploadInfo uploadFile(String path, String FILENAME, String ID,
			String actionUrl) {
		// PATH is static, so every FLupload instance reads whichever file was most recently passed
		// here.
		FLupload.PATH = path;
		this.ID = ID;
		this.actionUrl = actionUrl;
		File file = new File(FZPATH);
		if (!file.exists()) {
			file.mkdir();
		}
		this.FILENAME = FILENAME;
		ret = 0;
		reposts = 0;
		info = null;
		upload();
		return info;
	}

	/**
	 * 上传一个分段文件，失败时重试
	 */
	public synchronized int postFile(String filename, String path, String fn,
			int bs, String MD5Value, String Px) {
		System.out.println("postFile中-----" + Px);
		int error = -1;
		// A new client is built for each chunk and each re-post, forcing HTTP/1.1.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		System.out.println("url-" + path);
		HttpPost httpPost = new HttpPost(path);
		MultipartEntity postEntity = new MultipartEntity();
		try {
			ContentBody cbpos;
			// is_end is "1" only for the last chunk, whose number is Maxsection + 1.
			if (Maxsection < bs) {
				System.out.println(bs + ">" + Maxsection);
				cbpos = new StringBody("1");
			} else {
				cbpos = new StringBody("0");
			}
			ContentBody cbpath = new StringBody(ID);
			ContentBody cbpid = new StringBody(MD5Value);
			ContentBody cbindex = new StringBody(Px);
			ContentBody cbname = new StringBody(FILENAME);
			File file = new File(filename);
			ContentBody cbFileData = new FileBody(file, fn);
			postEntity.addPart("is_end", cbpos);
			postEntity.addPart("identifier", cbpid);
			postEntity.addPart("index", cbindex);
			postEntity.addPart("user_id", cbpath);
			postEntity.addPart("file", cbFileData);
			postEntity.addPart("file_name", cbname);
			httpPost.setEntity(postEntity);
			HttpResponse response = httpClient.execute(httpPost);
			InputStream reader = response.getEntity().getContent();
			InputStreamReader isr = new InputStreamReader(reader, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the reply is read; if it isn't a JSON object with error and
			// data, parsing throws and the catch sets ret to -1.
			String result = br.readLine();
			System.out.println(result);
			error = Jsonment(result, Maxsection, bs);
			br.close();
			reader.close();
			// A failed tail chunk restarts the whole upload; any other failed chunk is re-posted
			// with the same arguments, at most 3 times in one upload, after which ret stays
			// non-zero and upload() posts no further chunks.
			if (Maxsection < bs) {
				if (error != 0)
					upload();
			}else{
				if (error != 0 && reposts++ < 3)
					postFile(filename, path, fn, bs, MD5Value, Px);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed post or an unreadable reply stops the upload like a server error.
			ret = -1;
		}
		// Returns this attempt's parsed error, even when a re-post follows and succeeds.
		return error;
	}

	/**
	 * 创建文件
	 */
	public void writeDateFile(String path, byte[] buf) throws Exception {
		delfile = new File(path);
		delfile.createNewFile();
		FileOutputStream fos = new FileOutputStream(delfile);
		fos.write(buf);
		fos.close();
	}

	/**
	 * 解析服务器返回的json
	 */
	private int Jsonment(String json, int m, int i) throws JSONException {
		System.out.println("json-"+json);
		JSONObject obj1 = new JSONObject(json);
		ret = obj1.getInt("error");
		String data = obj1.getString("data");
		System.out.println("Jsonment----:" + ret);
		if (m < i) { // 只在最后一个分段时才获取下载地址
			JSONObject obj2 = new JSONObject(data);
			// optString gives an empty string when download_url is absent, instead of throwing.
			String download_url = obj2.optString("download_url");
			info = new UploadInfo();
			info.setDownload_url(download_url);
			info.setError(ret);
			info.setMaxsize(maxsize);
		}
		return ret;
	}

	/**
	 * 获取MD5值
	 */
	private String toMd5() {
		try {
			FileInputStream fileStream = new FileInputStream(PATH);
			ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
			// maxsize comes from available() before reading and becomes the size reported in
			// UploadInfo.
			maxsize = fileStream.available();
			System.out.println("文件大小" + maxsize);
			byte[] cache = new byte[1024 * 128];
			int nRead = 0;
			while ((nRead = fileStream.read(cache)) != -1) {
				byteArrayOut.write(cache, 0, nRead);
			}
			byte[] digest = byteArrayOut.toByteArray();
			fileStream.close();
			byteArrayOut.close();
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(digest);
			// The digest becomes 32 lowercase hex characters, used as the identifier of every
			// chunk.
			return toHexString(md5.digest(), "");
		} catch (Exception e) {
			Log.v("报错了", "toMd5(): " + e);
			// Rethrown unchecked; upload's catch takes it, so no chunk is posted and info stays
			// null.
			throw new RuntimeException(e);
		}
	}

	private String toHexString(byte[] bytes, String separator) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xFF turns a signed byte into 0..255, so -1 gives "ff"; a single digit
			// such as "a" for 0x0A is padded to "0a".
			String hex = Integer.toHexString(0xFF & b);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex).append(separator);
		}
		System.out.println(hexString.toString());
		return hexString.toString();

	}

	/**
	 * 创建多个文件
	 */
	private synchronized int upload() {
		int error = -1;
		try {
			int d;
			int a = 0;
			int b = 0;
			String MD5 = toMd5();// MD5值
			InputStream is = new FileInputStream(PATH);
			long size = is.available();
			System.out.println("文件大小为:" + size);
			// 每次截取到数组里长度 长度
			byte[] cache = new byte[128 * 1024];
			// 文件块数
			Maxsection = (int) ((size - 1) / (128 * 1024));
			System.out.println(Maxsection);
			while ((d = is.read(cache)) != -1) {
				outputStream = new ByteArrayOutputStream();
				a += d;
				// A piece counts as full only when the bytes read since the last full piece total
				// exactly 131072; b numbers full pieces from 1.
				if (a == (128 * 1024)) {
					System.out.println("a == 131072----" + d);
					byte[] buf = outputStreamData(cache, d);
					a = 0;
					b = b + 1;
					createFile();
					writeDateFile(FZPATH + b, buf);// 文件暂时保存目录
					if (ret == 0) {
						// The index is zero-padded below 11: chunk 1 sends "00", chunk 10 "09",
						// chunk 11 "10".
						if (b < 11) {
							error = postFile(FZPATH + b, actionUrl, b + "", b,
									MD5, "0" + (b - 1));
						} else {
							error = postFile(FZPATH + b, actionUrl, b + "", b,
									MD5, b - 1 + "");
						}
					}
					System.out.println("a == 131072----" + b);
					continue;
				}
				System.out.println("d < b+1-----" + d);
				// Any read that does not complete a full piece is sent as the tail, numbered
				// Maxsection + 1 with the unpadded index Maxsection.
				byte[] buf = outputStreamData(cache, d);
				writeDateFile(FZPATH + (Maxsection + 1), buf);// 文件暂时保存目录
				if (ret == 0) {
					error = postFile(FZPATH + (Maxsection + 1), actionUrl,
							(Maxsection + 1) + "", (Maxsection + 1), MD5,
							(Maxsection) + "");
				}
				System.out.println("d < b+1-----" + (b + 1));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the last post's error, or -1 if nothing was posted or an exception occurred;
		// uploadFile ignores it and returns info instead.
		return error;
	}

	/**
	 * 创建保存切割文件的文件夹
	 */
	private void createFile() {
		File file = new File(FZPATH);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * 将缓冲区数据写入输出流并转为字节数组
	 */
	public byte[] outputStreamData(byte[] cache, int d) throws IOException {
		// Copies the first d bytes of cache, which upload reuses for the next read; upload must
		// assign outputStream before each call.
		outputStream.write(cache, 0, d);
		byte[] buf = outputStream.toByteArray();
		outputStream.close();
		return buf;
	}
}
