/*
 * Sends HTTP requests over HttpURLConnection and turns their outcomes into text responses, stored
 * files, or a thrown NetworkException or SdcardException. Each public method builds its body,
 * calls open, writes the body and reads through readText or a download loop, then calls close in a
 * finally block. open and close share the volatile connection field with cancel, which may run on
 * another thread. The cancel flag is never reset, so a cancelled instance refuses every later
 * request. Every exception passes through toNetworkException or toSdcardException, so callers see
 * only the two error codes.
 */
package com.melrevia.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrevia.common.AppContext;
import com.melrevia.common.exception.NetworkException;
import com.melrevia.common.exception.SdcardException;
import com.melrevia.common.network.callback.DownloadCallback;
import com.melrevia.common.network.listener.ChapterDownloadListener;
import com.melrevia.common.network.listener.DownloadListener2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs one request at a time over HttpURLConnection: GET, form POST, multipart uploads, log
 * posts and file downloads. Failures are thrown as NetworkException or SdcardException.
 */
public class RemoteRequester {
	/**
	 * Both values are milliseconds: 15 s to connect and 30 s between reads; either timeout arrives
	 * as SocketTimeoutException and becomes code 3.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * Used both as the copy buffer size and as the free-space threshold in toSdcardException.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";

	/**
	 * Volatile so that cancel on another thread sees the connection stored by open and can
	 * disconnect it mid-transfer.
	 */
	private volatile HttpURLConnection connection;
	/**
	 * Set only by cancel and never cleared, so once set, every later open on this instance throws
	 * code 2.
	 */
	private volatile boolean canceled = false;

	/** GET with the params appended to the URL's query. */
	public HttpResponse doGet(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
		String query = encodeParams(params);
		String fullUrl = url;
		if (query.length() > 0) {
			fullUrl = url + (url.contains("?") ? "&" : "?") + query;
		}
		try {
			HttpURLConnection conn = open(fullUrl, "GET", headers);
			return readText(conn);
		} catch (Exception e) {
			throw toNetworkException(e);
		} finally {
			// Runs on success and on failure, so the connection is always disconnected and the
			// shared field cleared before returning.
			close();
		}
	}

	/** POST with the params as an urlencoded form body. */
	public HttpResponse doPost(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
		try {
			byte[] body = encodeParams(params).getBytes(CHARSET);
			HttpURLConnection conn = open(url, "POST", headers);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			writeBody(conn, body);
			return readText(conn);
		} catch (Exception e) {
			throw toNetworkException(e);
		} finally {
			close();
		}
	}

	/** Multipart POST of the params and the given files. */
	public HttpResponse doPostFile(String url, Map<String, String> params, Map<String, File> files, Map<String, String> headers) throws NetworkException {
		try {
			String boundary = newBoundary();
			// The whole multipart body is built in memory first because writeBody needs its exact
			// length for fixed-length streaming; every uploaded file is therefore held fully in
			// memory.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeFormParts(body, boundary, params);
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					// A null file produces no part at all rather than an empty one.
					if (file == null) {
						continue;
					}
					writeFileHeader(body, boundary, entry.getKey(), file.getName());
					InputStream in = new FileInputStream(file);
					try {
						copy(in, body);
					} finally {
						in.close();
					}
					// CRLF ends this part's data so that the next boundary line starts on its own
					// line.
					body.write(LINE_END.getBytes(CHARSET));
				}
			}
			// The closing boundary ends with "--"; it is written even when there are no params or
			// files, so such a body holds only this terminator.
			body.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			HttpURLConnection conn = open(url, "POST", headers);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			writeBody(conn, body.toByteArray());
			return readText(conn);
		} catch (Exception e) {
			throw toNetworkException(e);
		} finally {
			close();
		}
	}

	/** Multipart POST of the params and files given as byte arrays (the key is also the file name). */
	public HttpResponse doPostFileByteArray(String url, Map<String, String> params, Map<String, byte[]> fileByteArrays, Map<String, String> headers) throws NetworkException {
		try {
			String boundary = newBoundary();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeFormParts(body, boundary, params);
			if (fileByteArrays != null) {
				for (Map.Entry<String, byte[]> entry : fileByteArrays.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					// The map key serves as both the form field name and the file name.
					writeFileHeader(body, boundary, entry.getKey(), entry.getKey());
					body.write(entry.getValue());
					body.write(LINE_END.getBytes(CHARSET));
				}
			}
			body.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			HttpURLConnection conn = open(url, "POST", headers);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			writeBody(conn, body.toByteArray());
			return readText(conn);
		} catch (Exception e) {
			throw toNetworkException(e);
		} finally {
			close();
		}
	}

	/** POST with the log text as the whole body. */
	public HttpResponse doPostLog(String url, String log, Map<String, String> headers) throws NetworkException {
		try {
			// A null log is sent as an empty body.
			byte[] body = (log == null ? "" : log).getBytes(CHARSET);
			HttpURLConnection conn = open(url, "POST", headers);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			writeBody(conn, body);
			return readText(conn);
		} catch (Exception e) {
			throw toNetworkException(e);
		} finally {
			close();
		}
	}

	/**
	 * GET the URL into filePath. With currentLength above 0 the download resumes there through a
	 * Range header (a server that ignores it sends the whole file, which is then written from the
	 * start). Progress and the finished file go to the listener; failures are thrown.
	 *
	 * @return the downloaded file
	 */
	public File doDownloadFile(String url, String filePath, long currentLength, long targetLength,
							   DownloadListener2 listener, Map<String, String> headers) throws NetworkException, SdcardException {
		// The path is checked and its folder created before any network work, so a bad path fails
		// as SdcardException without sending a request.
		File file = prepareFile(filePath);
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			HttpURLConnection conn;
			int status;
			try {
				conn = open(url, "GET", headers);
				if (currentLength > 0) {
					// Must be set before checkStatus, because getResponseCode sends the request
					// and properties cannot be added afterwards.
					conn.setRequestProperty("Range", "bytes=" + currentLength + "-");
				}
				checkStatus(conn);
				// checkStatus has already accepted any 2xx status; the status is read again to
				// tell a partial 206 from a full 200.
				status = conn.getResponseCode();
				in = conn.getInputStream();
			} catch (Exception e) {
				throw toNetworkException(e);
			}
			// Example: currentLength 1000 with a 206 reply carrying Content-Length 500 gives
			// offset 1000 and total 1500. A 200 reply gives offset 0, so the whole file is
			// rewritten from the start.
			long offset = status == HttpURLConnection.HTTP_PARTIAL ? currentLength : 0;
			long contentLength = conn.getContentLengthLong();
			// Without a Content-Length header (-1), the caller's targetLength becomes the progress
			// maximum.
			long total = contentLength >= 0 ? offset + contentLength : targetLength;
			try {
				out = new RandomAccessFile(file, "rw");
				// Truncating to offset drops any bytes past the resume point, or all of them when
				// offset is 0, so no stale tail from an earlier, longer file remains.
				out.setLength(offset);
				out.seek(offset);
			} catch (IOException e) {
				throw new SdcardException(SdcardException.CANNOT_WRITE, e.getMessage());
			}
			long done = offset;
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				int read;
				try {
					// Reads and writes sit in separate try blocks so that read failures become
					// network errors and write failures become storage errors.
					read = in.read(buffer);
				} catch (Exception e) {
					throw toNetworkException(e);
				}
				if (read == -1) {
					break;
				}
				try {
					out.write(buffer, 0, read);
				} catch (IOException e) {
					throw toSdcardException(file, e);
				}
				done += read;
				if (listener != null) {
					// Progress is absolute: it includes the resumed offset, not just this
					// session's bytes.
					listener.uploadProgress(done, total);
				}
			}
		} finally {
			closeQuietly(in);
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			close();
		}
		// Reached only when the loop ends normally; on failure the exception propagates and the
		// listener hears nothing.
		if (listener != null) {
			listener.success(file);
		}
		return file;
	}

	/**
	 * Downloads a static config file to filePath (through a temporary file, so readers never see a
	 * partial one) and tells the callback whether it worked.
	 */
	public void downloadAppStaticFile(String url, String filePath, DownloadCallback callback) {
		boolean ok = false;
		try {
			// No headers are sent, and any exception, whether network, storage or runtime, ends as
			// downloadFail.
			downloadWhole(url, filePath, null);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (callback != null) {
			if (ok) {
				callback.downloadSuccess();
			} else {
				callback.downloadFail();
			}
		}
	}

	/**
	 * Downloads a chapter file to filePath and reports the stored path; failures are thrown.
	 */
	public void downloadBookChapterFile(String url, String filePath, Map<String, String> headers,
										ChapterDownloadListener listener) throws NetworkException, SdcardException {
		// The listener is told only after the temp file has been renamed into place.
		downloadWhole(url, filePath, headers);
		if (listener != null) {
			listener.success(filePath);
		}
	}

	/** Stops the running request; its failure is then reported silently (code 2). */
	public void cancel() {
		// The flag is set before disconnecting, so the exception that the disconnect causes in the
		// running request is mapped to code 2. The field is read once into a local because close
		// may clear it concurrently.
		canceled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void downloadWhole(String url, String filePath, Map<String, String> headers) throws NetworkException, SdcardException {
		File file = prepareFile(filePath);
		File temp;
		try {
			// A temp file of its own, so two downloads of one file (a prefetch and an open) never
			// write into or rename each other's.
			temp = File.createTempFile(file.getName() + ".dl", ".tmp", file.getAbsoluteFile().getParentFile());
		} catch (IOException e) {
			throw new SdcardException(SdcardException.CANNOT_WRITE, e.getMessage());
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			try {
				HttpURLConnection conn = open(url, "GET", headers);
				// The status is checked before the temp file is opened, so an error reply leaves
				// the existing target file untouched.
				checkStatus(conn);
				in = conn.getInputStream();
			} catch (Exception e) {
				throw toNetworkException(e);
			}
			try {
				out = new FileOutputStream(temp);
			} catch (IOException e) {
				throw new SdcardException(SdcardException.CANNOT_WRITE, e.getMessage());
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				int read;
				try {
					read = in.read(buffer);
				} catch (Exception e) {
					throw toNetworkException(e);
				}
				if (read == -1) {
					break;
				}
				try {
					out.write(buffer, 0, read);
				} catch (IOException e) {
					throw toSdcardException(temp, e);
				}
			}
			try {
				// Closed explicitly before the rename so that a flush failure is reported as a
				// storage error; nulling out stops the finally block from closing it again.
				out.close();
				out = null;
			} catch (IOException e) {
				throw toSdcardException(temp, e);
			}
			// How renameTo treats an existing target depends on the platform, so the old file is
			// removed first; between these two steps the target does not exist.
			if (file.exists()) {
				file.delete();
			}
			if (!temp.renameTo(file)) {
				throw new SdcardException(SdcardException.CANNOT_WRITE, "cannot rename " + temp.getName());
			}
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			// After a failure the temp file is removed; after a successful rename it no longer
			// exists under its own name, so this does nothing.
			if (temp.exists()) {
				temp.delete();
			}
			close();
		}
	}

	private File prepareFile(String filePath) throws SdcardException {
		// A null or empty path is rejected as CANNOT_WRITE.
		if (filePath == null || filePath.length() == 0) {
			throw new SdcardException(SdcardException.CANNOT_WRITE, "no file path");
		}
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new SdcardException(SdcardException.CANNOT_WRITE, "cannot create " + parent.getPath());
		}
		return file;
	}

	private HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException, NetworkException {
		// Cancellation is checked before connectivity, so a cancelled instance reports code 2 even
		// when offline.
		if (canceled) {
			throw new NetworkException(NetworkException.SILENT, "canceled");
		}
		if (!isNetworkAvailable()) {
			throw new NetworkException(NetworkException.NO_NETWORK, "no network");
		}
		// openConnection does not connect yet; the request goes out on the first getResponseCode
		// or getOutputStream, so properties that callers set after open still apply.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// Headers with a null name or value are skipped.
				if (entry.getKey() != null && entry.getValue() != null) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
		}
		// Stored so that cancel can disconnect it and close can release it.
		connection = conn;
		return conn;
	}

	private void close() {
		HttpURLConnection conn = connection;
		// Cleared before disconnecting, so a concurrent cancel sees either null or this same
		// connection.
		connection = null;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static void writeBody(HttpURLConnection conn, byte[] body) throws IOException {
		conn.setDoOutput(true);
		// Fixed-length mode sends Content-Length and streams without buffering; the bytes written
		// must match this length exactly.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
			out.flush();
		} finally {
			out.close();
		}
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException, NetworkException {
		int status = conn.getResponseCode();
		// Only 2xx passes; for example, 404 becomes code 4 with the message "HTTP 404".
		if (status < 200 || status >= 300) {
			throw new NetworkException(NetworkException.NETWORK_ERROR, "HTTP " + status);
		}
	}

	private static HttpResponse readText(HttpURLConnection conn) throws IOException, NetworkException {
		checkStatus(conn);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		// Case-insensitive ordering lets get("content-type") find "Content-Type"; the status
		// line's null key is skipped.
		Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			if (entry.getKey() != null) {
				headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
			}
		}
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return new HttpResponse(new String(out.toByteArray(), CHARSET), headers);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder encodes a space as "+", and a null value yields "key=" with nothing
				// after it.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on the JVM, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String newBoundary() {
		return "----MelreviaBoundary" + System.currentTimeMillis();
	}

	private static void writeFormParts(OutputStream body, String boundary, Map<String, String> params) throws IOException {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each param becomes its own text part; a null value is sent as an empty part.
			String part = "--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
					+ "Content-Type: text/plain; charset=utf-8" + LINE_END + LINE_END
					+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END;
			body.write(part.getBytes(CHARSET));
		}
	}

	private static void writeFileHeader(OutputStream body, String boundary, String name, String fileName) throws IOException {
		String header = "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END;
		body.write(header.getBytes(CHARSET));
	}

	private NetworkException toNetworkException(Exception e) {
		// Checked first, so after cancel any exception, whatever its type, is reported as code 2.
		if (canceled) {
			return new NetworkException(NetworkException.SILENT, "canceled");
		}
		// Errors raised by open or checkStatus pass through with their code unchanged.
		if (e instanceof NetworkException) {
			return (NetworkException) e;
		}
		// SocketTimeoutException and UnknownHostException are IOException subclasses, so they must
		// be tested before the general IOException case.
		if (e instanceof SocketTimeoutException) {
			return new NetworkException(NetworkException.TIMEOUT, e.getMessage());
		}
		if (e instanceof UnknownHostException) {
			return new NetworkException(NetworkException.UNKNOWN_HOST, e.getMessage());
		}
		if (e instanceof IOException) {
			return new NetworkException(NetworkException.NETWORK_ERROR, e.getMessage());
		}
		return new NetworkException(NetworkException.UNKNOWN, e.getMessage());
	}

	private static SdcardException toSdcardException(File file, IOException e) {
		File dir = file.getAbsoluteFile().getParentFile();
		// Example: 4000 usable bytes is below 8192, so the failed write is reported as DISK_FULL;
		// otherwise it is OTHER.
		if (dir != null && dir.getUsableSpace() < BUFFER_SIZE) {
			return new SdcardException(SdcardException.DISK_FULL, e.getMessage());
		}
		return new SdcardException(SdcardException.OTHER, e.getMessage());
	}

	private static boolean isNetworkAvailable() {
		Context context = AppContext.globalContext;
		// Without a context or connectivity service, the network is assumed to be up, so the
		// request is attempted and any failure comes from the connection itself.
		if (context == null) {
			return true;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return true;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return true;
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
