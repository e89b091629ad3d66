/*
 * Wraps the steps of an HTTP file download: open a connection, set its timeouts, check the status
 * and Content-Length, then open buffered input and file output streams and close them later.
 * Failures are logged and reported as null or false instead of being thrown, so every caller has
 * to check the result. initConnection must run before anything that connects, because
 * verifyConnection and getInputStream both open the connection implicitly. Each close helper
 * accepts null, so callers can use them in cleanup paths.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class CommunicationUtil {
	
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout set in initConnection.
	 */
	private static final int TIMEOUT_DURATION = 10000; // 10 sec
	
	private static final String TAG = "CommunicationUtil";

    /**
     * Get url connection. (HttpURLConnection)
     * @param stringUrl (String) : The url for connect.
     *
     * @return HttpURLConnection : url connection. (<b>getting response code and opening input stream</b>)
     */
	public static HttpURLConnection getConnection(String stringUrl) {

		URL url;
		HttpURLConnection urlConnection;
		
		// new URL fails here for a malformed string or a protocol it does not know.
		try {
			url = new URL(stringUrl);
		} catch (MalformedURLException e) {
			Log.i(TAG, "MalformedURLException");
			e.printStackTrace();
			return null;
		}
		try {
			// openConnection does not contact the server; the actual connection is made later, by
			// getResponseCode or getInputStream.
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Log.i(TAG, "urlConnection IOException");			
			e.printStackTrace();
			return null;
		}
		
		return urlConnection;
	}
	
	public static void closeConnection(HttpURLConnection urlConnection) {
		if(urlConnection == null) {
			return;
		}
		
		urlConnection.disconnect();
	}

    /**
     * Get input stream from url. (InputStream)
     * @param stringUrl : (String) The url for connect.
     *
     * @return BufferedInputStream : input stream.
     */
	public static BufferedInputStream getInputStream(String stringUrl) {
		// Opens a fresh connection without calling initConnection, so TIMEOUT_DURATION is not
		// applied to it. The connection object is not returned, so the caller cannot disconnect
		// it.
		HttpURLConnection urlConnection = getConnection(stringUrl);
		
		if(urlConnection == null) {
			return null;
		}
		
		BufferedInputStream stream;
		try {	
			// getInputStream connects if needed, and an HTTP error status causes an IOException
			// here. UnknownHostException extends IOException, so it is caught first; the two
			// branches differ only in their log text.
			stream = new BufferedInputStream(urlConnection.getInputStream());
		} catch (UnknownHostException e) {
			Log.i(TAG, "inputStream1 UnknownHostException");
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.i(TAG, "inputStream1 IOException");
			e.printStackTrace();
			return null;
		}
		
		return stream;
	}

    /**
     * Get input stream.
     *
     * @return BufferedInputStream : input stream.
     */
    public static BufferedInputStream getInputStream(HttpURLConnection urlConnection) {
		// urlConnection must not be null: a null value throws a NullPointerException, which no
		// catch clause handles.
		BufferedInputStream stream;
		try {	
			stream = new BufferedInputStream(urlConnection.getInputStream());
		} catch (UnknownHostException e) {
			Log.i(TAG, "inputStream2 UnknownHostException");
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.i(TAG, "inputStream2 IOException");
			e.printStackTrace();
			return null;
		}
		
		return stream;
	}

    /**
     * Close input stream.
     */
    public static void closeInputStream(BufferedInputStream inputStream) {
		if(inputStream == null) {
			return;
		}
		
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Get output stream from file.
     * @param file : (File) The file for stream.
     *
     * @return BufferedOutputStream : output stream.
     */
	public static BufferedOutputStream getBufferedOutputStream(File file) {
		BufferedOutputStream stream;
		try {
			// FileOutputStream creates the file or truncates an existing one. A missing parent
			// folder or denied access gives null.
			stream = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			Log.i(TAG, "fail to open output stream: "+file.getName());
			return null;
		}
		
		return stream;
	}

    /**
     * Close output stream.
     */
    public static void closeOutputStream(BufferedOutputStream outputStream) {
		if(outputStream == null) {
			return;
		}
		
		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Verify response code and content length of the connection.
     *
     * @return boolean : (<b>true</b> : file size is correct / <b>false</b> : file size is incorrect)
     */
    public static boolean verifyConnection(HttpURLConnection urlConnection, long length) {
		// getResponseCode connects if needed. Any status other than 200 returns false.
		try {
			int responseCode = urlConnection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "url connection is not OK :"+responseCode);
				return false;
			}

			List<String> lengthList = urlConnection.getHeaderFields().get("content-length");
			// A response without a Content-Length header, such as a chunked one, returns false.
			if(lengthList == null || lengthList.isEmpty() == true) {
				Log.i(TAG, "fail to get 'content-length'");
				return false;
			}

			String result = lengthList.get(0);
			if(result == null) {
				Log.i(TAG, "fail to get 'get(0) of content-length'");
				return false;
			}

			// Requires an exact match: with length 1048576, a header of "1048576" passes and
			// "1048575" fails. A non-numeric header throws NumberFormatException, which is not an
			// IOException and reaches the caller.
			long realLength = Long.parseLong(result);
			if (realLength != length) {
				Log.i(TAG, "apps download server file size is different with stub api response file size");
				Log.i(TAG, "apps download server file size : "+realLength+"bytes");
				Log.i(TAG, "stub api response file size : "+length+"bytes");				
				return false;
			}				
			
		} catch (IOException e1) {
			Log.i(TAG, "verifyConnection IOException");
			return false;
		}		
		Log.i(TAG, "url connection is OK");
		return true;
	}

    /**
     * Init connection.
     */
    public static void initConnection(HttpURLConnection urlConnection) {
		// setUseCaches throws IllegalStateException once the connection is open, so this call must
		// come before verifyConnection or getInputStream.
		urlConnection.setConnectTimeout(TIMEOUT_DURATION);
		urlConnection.setUseCaches(false);
		urlConnection.setReadTimeout(TIMEOUT_DURATION);
	}
}
