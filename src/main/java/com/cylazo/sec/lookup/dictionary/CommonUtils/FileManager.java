/*
 * Static helpers for file and asset handling on the device: creating and deleting folders and
 * files, copying between files, assets and content URIs, reading assets into strings or byte
 * arrays, listing asset trees and hashing file contents with MD5. Path strings are split on '/' by
 * parseDirectory, parseDirectories and parsePath to find the parent folders that copyFile and
 * copyUriFile create before writing. Asset access goes through the context from
 * MireZaSDKApp.getContext(), except getAssetfiles, which reads from a caller-supplied context such
 * as one returned by getContextByPackageName. Failures are mostly logged or printed and reported
 * through false, -1 or null results rather than thrown.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @brief File Utils class, It provides the some function that is needed when creating an file.
 */
public class FileManager
{
	/** @brief Asset root path prefix */
	public final static String ASSETS_ROOT_PATH_PREFIX = "/android_asset/";
	/** @brief File copy success indicator */
	public static int FILE_COPY_SUCCESS = 0;
	/** @brief File copy failure indicator */
	public static int FILE_COPY_FAIL = 1;
	
	/**
	 * @brief Creates a folder.
	 * @param sPath Path folder.
	 * @return Return true if creates successfully, otherwise returns false.
	 */
	public static boolean createFolder(String sPath)
	{
		File sFile = new File(sPath);
		// An existing path counts as success even when it is a regular file; otherwise mkdirs also
		// creates any missing parent folders.
		if(sFile.exists())
		{
			return true;
		}
		else
		{
			return sFile.mkdirs();
		}			
	}
	
	/**
	 * @brief Removes a folder.
	 * @param sPath Path folder.
	 * @return Return true if the folder was found and its contents could be listed, otherwise returns false.
	 */
	public static boolean removeFolder(String sPath)
	{
		boolean bSuccess = false;
		File Folder = new File(sPath);
		if(Folder.exists())
		{
			File Files[] = Folder.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read, so a
			// plain file path gives false and is left in place.
			if(null == Files)
			{
				return bSuccess;
			}
			else
			{
				for(int i = 0; i < Files.length; i++)
				{
					if(Files[i].isDirectory())
					{
						// Subfolders are emptied and deleted depth-first before this folder's own
						// delete, and their results are not used here.
						removeFolder(Files[i].getPath());
					}
					else
					{
						if(false == Files[i].delete())
						{
							Log.e("MireZaSDKApp", "Files not deleted.");
						}
					}
				}

				if(false == Folder.delete())
				{
					Log.e("MireZaSDKApp", "Folder not deleted.");
				}
				// True is reported even when some deletes failed; those failures are only logged.
				bSuccess = true;
			}
		}
		
		return bSuccess;
	}
	
	/**
	 * Adds, for each path in alFileList, its parent prefix ending in '/' to stringList, e.g.
	 * "a/b/c.db" adds "a/b/", while an entry with no '/' adds nothing. Prefixes already present
	 * are skipped, and the returned size includes entries the caller put in stringList earlier.
	 */
	public static int parseDirectories(List<String> stringList, ArrayList<String> alFileList)
	{
		Iterator<String> iterator = alFileList.iterator();
		while (iterator.hasNext())
		{
			String strKey = iterator.next();
			String[] arrayFolders = strKey.split("/");
			StringBuilder sb = new StringBuilder("");
			if(arrayFolders.length > 1)
			{
				for(int nIndex = 0 ; nIndex < arrayFolders.length - 1 ; nIndex++)
				{
					sb.append(arrayFolders[nIndex] + "/");
				}
				
				String strFolderDir = sb.toString();
				if(stringList.contains(strFolderDir) == false)
				{
					stringList.add(strFolderDir);
				}
			}
		}
		
		return stringList.size();
	}
	
	/**
	 * Returns the parent prefix with a trailing '/', e.g. "db/en/words.db" gives "db/en/", or null
	 * when there is only one part. Because split drops trailing empty strings, "db/en/" gives
	 * "db/", and a leading '/' leaves an empty first part, so "/x/y" gives "/x/".
	 */
	public static String parseDirectory(String strKey)
	{
		String[] arrayFolders = strKey.split("/");
		StringBuilder sb = new StringBuilder("");
		String strFolderDir = null;
		
		if(arrayFolders.length > 1)
		{
			for(int nIndex = 0 ; nIndex < arrayFolders.length - 1 ; nIndex++)
			{
				sb.append(arrayFolders[nIndex] + "/");
			}
			
			strFolderDir = sb.toString();
		}
		
		return strFolderDir;
	}

	/**
	 * Creates the base folder, then each list entry appended to it; entries are relative prefixes
	 * such as those from parseDirectories, and with an empty base each entry is used as its own
	 * path.
	 */
	public static void makeDirectories(String strFolderDir, List<String> directoryList)
	{
		createFolder(strFolderDir);
		
		Iterator<String> iterator = directoryList.iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			createFolder(strFolderDir + key);
		}
	}

	public static long getFileSize(String sPath, String sFileName)
	{
		File file;
		// The two parts are concatenated without a separator, so sPath must already end with one;
		// -1 means nothing exists at the joined path.
		file = new File(sPath + sFileName);
		if (file.exists())
		{
			return file.length();
		}
		
		return -1;
	}
	
	public static boolean deleteFile(String sPath, String sFileName)
	{
		boolean bSuccess = false;
		File file;
		// Same joining rule as getFileSize; a missing file gives false.
		file = new File(sPath + sFileName);
		if (file.exists())
		{
			bSuccess = file.delete();
		}
		return bSuccess;
	}
	
	public static boolean deleteFile(String sPath)
	{
		boolean bSuccess = false;
		File file;
		file = new File(sPath);
		if (file.exists())
		{
			bSuccess = file.delete();
		}
		return bSuccess;
	}
	
	public static boolean deleteRecursive(String path)
	{
		File file = new File(path);
		boolean bSuccess = false;
		
		// A path that is not a directory gives false and is not deleted; for a directory the
		// result is that of its own final delete.
		if( file.isDirectory() )
		{			
			File children[] = file.listFiles();
			if( children != null )
			{
				for( File child : children )
				{
					// The direct delete only succeeds for files and empty folders; the recursive
					// call then empties and removes a child folder that still has contents.
					if(!child.delete())
					{
						Log.e("MireZaSDKApp", "delete fail");
					}
					
					deleteRecursive( child.getPath() );
				}
			}
			
			bSuccess = file.delete();
		}
				
		return bSuccess;
	}
	
	public static boolean isExistFile(String sPath, String sFileName)
	{
		// A null or empty file name gives false without touching the file system.
		if(null == sFileName || 0 == sFileName.length())
		{
			return false;
		}
		File sFile;
		sFile = new File(sPath + sFileName);
		return sFile.exists();
	}
	
	/**
	 * Writes sContents encoded with sEncoding, replacing any existing file; parent folders are not
	 * created. A missing folder, an unknown encoding name, or a failure on write or close all give
	 * false.
	 */
	public static boolean createFile(String sContents, String sEncoding, String sAbsoluteFileName)
	{
		boolean bSuccess = false;
		
		File sFile = new File(sAbsoluteFileName);
		try
		{
			FileOutputStream sFileOutputStream = new FileOutputStream(sAbsoluteFileName);
			byte[] byteBuffer = sContents.getBytes(sEncoding);
			try
			{
				sFileOutputStream.write(byteBuffer, 0, byteBuffer.length);
				bSuccess = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					sFileOutputStream.close();
				}
				catch (IOException e)
				{
					bSuccess = false;
					e.printStackTrace();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return bSuccess;
	}

	
	public static boolean copyFile(File src, String sTarget)
	{
		boolean bSuccess = false;
		
		// A null or missing source gives false before anything is created.
		if( src == null || !src.exists() )
		{
			return bSuccess;
		}
		
		String sSaveFolder = parseDirectory(sTarget);
		if(sSaveFolder!=null)
		{
			File file = new File(sSaveFolder);
			// mkdirs also returns false when the folder already exists, so this message appears
			// for existing targets too; the copy continues either way.
			if(!file.mkdirs())
			{
				Log.e("MireZaSDKApp", "Unable to create path");
			}
		}
		
		// create stream
		try
		{
			FileInputStream fileInputStream = new FileInputStream(src);
			BufferedInputStream bufferedInputStream = new BufferedInputStream( fileInputStream );
			FileOutputStream fileOutputStream = new FileOutputStream( sTarget );
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( fileOutputStream );
			byte[] buffer = new byte[1024];
			
			try
			{
				int read = 0;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while( (read = bufferedInputStream.read( buffer, 0, buffer.length)) != -1 )
				{
					bufferedOutputStream.write( buffer, 0, read );
				}
				
				// copy success
				bSuccess = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// close streams
					bufferedOutputStream.close();
					// The output is closed first so its buffer is flushed; an error while closing
					// is only printed and does not change the result.
					bufferedInputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return bSuccess;
	}
	
	/**
	 * Moves alSrc[i] to alTarget[i] by deleting any existing target, copying, then deleting the
	 * source; alTarget must be at least as long as alSrc. The loop stops at the first target that
	 * cannot be deleted or copied and returns false, leaving earlier moves in place.
	 */
	public static boolean moveFileList(ArrayList<String> alSrc, ArrayList<String> alTarget)
	{
		File fileSrc;
		File fileTarget;
		String sSrcPath;
		for(int i=0; i<alSrc.size(); i++)
		{
			sSrcPath = alSrc.get(i);
			fileSrc = new File(sSrcPath);
			fileTarget = new File(alTarget.get(i));
			if(fileTarget.exists())
			{
				if(!fileTarget.delete())
				{
					return false;
				}
			}
			if(!copyFile(fileSrc, fileTarget.getAbsolutePath()))
			{
				return false;
			}
			deleteFile(fileSrc.getAbsolutePath());
		}
		return true;
	}
	
	/**
	 * Reads the whole asset into memory and appends it decoded with sEncoding; any IOException,
	 * including an unknown encoding name, leaves target unchanged because the append happens last.
	 */
	public static void assetFileToStringBuilder(StringBuilder target, String sFileName, String sEncoding) 
	{
		InputStream is = null;
		try
		{
			is = MireZaSDKApp.getContext().getResources().getAssets().open(sFileName);
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int read;
			while (-1 != (read = is.read(bytes)))
			{
				bos.write(bytes, 0, read);
			}
			target.append(new String(bos.toByteArray(), sEncoding));
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != is)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	  
	/**
	 * Copies an asset to dePath in 1 KB chunks; the destination folders must already exist.
	 * Failing to open either side, or to read, write or close, gives false.
	 */
	public static boolean copyAssetFile(String srPath,String dePath)
	{
		boolean bSuccess = false;
		InputStream in = null;
	    OutputStream out = null;
	    try
	    {
	      in = MireZaSDKApp.getContext().getResources().getAssets().open(srPath);
	      out = new FileOutputStream(dePath);

	      byte[] buffer = new byte[1024];
	      int read = 0;
	      try
	      {
			  while((read = in.read(buffer, 0, buffer.length)) != -1)
			  {
				  out.write(buffer, 0, read);
			  }
			  bSuccess = true;
		  } catch (IOException e)
		  {
			  e.printStackTrace();
		  }
		  finally
		  {
			  try
			  {
				  out.close();
				  in.close();
			  }
			  catch(IOException e)
			  {
				  bSuccess = false;
				  e.printStackTrace();
			  }
		  }
	    }
	    catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }

		return bSuccess;
	}
	
	/**
	 * bAssetPath chooses the asset manager or the file system as the source; a null or empty path,
	 * or a missing file, gives null. The elapsed milliseconds are logged on every call that gets
	 * past the path check.
	 */
	public static String getMD5(String sFilePath, boolean bAssetPath)
	{	
		long startTime = System.currentTimeMillis();
		
		if(null == sFilePath || 0 == sFilePath.length())
		{
			return null;
		}
		
		String sMD5 = null;
		try
		{
			BufferedInputStream in = null;
			FileInputStream fin = null;
			InputStream inputStream = null;
			if(bAssetPath)
			{
				// ACCESS_BUFFER asks the asset manager for a mode suited to reading the whole
				// asset.
				inputStream =  MireZaSDKApp.getContext().getResources().getAssets().open(sFilePath, AssetManager.ACCESS_BUFFER);
				in = new BufferedInputStream(inputStream);
			}
			else
			{
				try
				{
					File file = new File(sFilePath);
					if(!file.exists())
						return null;
					fin = new FileInputStream(file);
					in = new BufferedInputStream(fin);
				}
				catch (FileNotFoundException e)
				{
					return null;
				}
			}
			sMD5 = getMD5(in);
			in.close();
			if(fin != null)
				fin.close();
			if(inputStream != null)
				inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		Log.e("MireZaSDKApp", "getMD5 : " + (System.currentTimeMillis() - startTime));
		
		return sMD5;
	}
	
	/**
	 * Hashes the stream in 8 KB blocks and returns the 128-bit digest as an unsigned base-36
	 * number; a missing algorithm or a read error gives null.
	 */
	private static String getMD5(InputStream inputStream)
	{
		if(inputStream == null)
		{
			return null;
		}

		MessageDigest md5;
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			return null;
		}

		try
		{
			byte[] bytes = new byte[8192];
			int byteCount;
			while (-1 != (byteCount = inputStream.read(bytes)))
			{
				md5.update(bytes, 0, byteCount);
			}
		}
		catch (IOException e)
		{
			return null;
		}

		// Signum 1 makes the digest bytes a positive magnitude, so a set top bit does not produce
		// a minus sign. Leading zeros are dropped, so the text length varies, e.g. a digest equal
		// to 35 gives "z".
		BigInteger md5Hash = new BigInteger(1, md5.digest());

		return md5Hash.toString(36);
	}

  
	public static Context getContextByPackageName(String sPackage)
	{
		Context context = null;
		try {
			// Builds a context for the named package with its code included and security checks
			// ignored; an uninstalled package gives null.
			context = MireZaSDKApp.getContext().createPackageContext(sPackage, Context.CONTEXT_INCLUDE_CODE |  Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context;
	}
	
	/**
	 * Reads the asset sDataBasePath + sDataBase from the given context into a byte array; a null
	 * argument or any exception gives null.
	 */
	public static byte[] getAssetfiles(Context context, String sDataBasePath, String sDataBase)
	{
		byte[] readBuffer = null;
		
		if(context == null)
		{
			Log.e("MireZaSDKApp", "getAssetfiles() context is null");
			return null;
		}
		
		if(sDataBasePath == null || sDataBase == null)
		{
			Log.e("MireZaSDKApp", "getAssetfiles() parameter is null");
			return null;
		}
		
		try
		{
			InputStream inputStream = context.getAssets().open(sDataBasePath + sDataBase);
			readBuffer = getDataFromInputStream(inputStream);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException ne)
		{
			ne.printStackTrace();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return readBuffer;
	}
	
	public static String[] getExistDBFileInAsset(String sSourceFolder)
	{
		AssetManager assetManager = MireZaSDKApp.getContext().getAssets();		
		ArrayList<String> arrayDirectory = new ArrayList<String>();
		getAllFileListInAsset(arrayDirectory, assetManager, sSourceFolder );
		
		// Returns every leaf path found under sSourceFolder in the app's own assets.
		return arrayDirectory.toArray(new String[arrayDirectory.size()]);
	}
	
	/**
	 * Uses available() on a freshly opened asset stream as its size; -1 when it cannot be opened.
	 */
	public static long getFileSizeInAsset(String sPath)
	{
		AssetManager assetManager = MireZaSDKApp.getContext().getAssets();
		long available = -1;
		
		try
		{
			InputStream is = assetManager.open(sPath);
			available = is.available();
			is.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException ne)
		{
			ne.printStackTrace();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return available;
	}
	
	/**
	 * list returns an empty array for a file, and also for an empty or missing folder, so those
	 * paths are added as leaves and everything else is recursed into. E.g. folder "db" holding
	 * "en/a.db" yields "db/en/a.db".
	 */
	private static void getAllFileListInAsset(ArrayList<String> arrayDirectory, AssetManager assetManager, String sTargetPath )
	{
		try
		{
			String strFiles[] = assetManager.list(sTargetPath);
			if(strFiles.length == 0)
			{
				arrayDirectory.add(sTargetPath);
			}
			
			for(String strFileName : strFiles)
			{
				getAllFileListInAsset(arrayDirectory, assetManager, sTargetPath +File.separator + strFileName );
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	private static byte[] getDataFromInputStream(InputStream is) throws IOException
	{
		if(is == null)
		{
			Log.e("MireZaSDKApp", "getDataFromInputStream() InputStream is null");
			return null;
		}
		
		// Allocates available() bytes and fills them with a single read before closing the stream.
		byte[] byteArray = new byte[is.available()];
		is.read(byteArray);
		is.close();
		return byteArray;
	}

	/**
	 * Recursively mirrors src's children into dst, which must already exist; each subfolder is
	 * made with mkdir before its contents are copied. A file that fails to copy is printed and the
	 * remaining files are still processed.
	 */
	public static void copyDBFile(File src, File dst)
	{		
		File files [] = src.listFiles();
		for( File file : files )
		{
			File newFile = new File(dst.getAbsolutePath() + File.separator + file.getName() );
			
			if( file.isDirectory() ) 
			{
				newFile.mkdir();
				copyDBFile( file, newFile );
			}
			else
			{
				FileInputStream fis = null;
				FileOutputStream fos = null;				
				try 
				{
					fis = new FileInputStream(file);
					fos = new FileOutputStream(newFile);
					byte[] buffer = new byte[1024*4];
					int length = 0;
					while( ( length = fis.read(buffer) ) != -1 )
					{
						fos.write(buffer, 0, length);
					}
				} 
				catch (Exception e) 
				{
			        e.printStackTrace();
			    } 
				finally
				{
			    	try 
			    	{
			    		if(fis != null)
			    		{
			    			fis.close();
			    		}
			    		if(fos != null)
			    		{
			    			fos.close();
			    		}
			    	} 
			    	catch (IOException e) 
			    	{
			    		e.printStackTrace();
			    	}
			    }
			}
		}
	}
	
	/**
	 * Returns the index of the first entry whose last path part contains sText, e.g. ["a/x.db",
	 * "b/yz.db"] with "yz" gives 1; -1 when none match.
	 */
	public static int getContainTextListIndex(ArrayList<String> pArrayList, String sText)
	{
		int nIndex = -1;
		
		for(int i = 0; i < pArrayList.size(); i++)
		{
			String sParsedText = parseFileName(pArrayList.get(i));
			
			if(sParsedText.contains(sText))
			{
				nIndex = i;
				break;
			}
		}
		
		return nIndex;
	}
	
	/**
	 * Returns the part after the last '/', or the whole string when it has none; since split drops
	 * trailing empty strings, "a/b/" gives "b".
	 */
	public static String parseFileName(String strKey)
	{
		String[] arrayFolders = strKey.split("/");
		String strFileName;
		
		if(arrayFolders.length > 1)
		{
			strFileName = arrayFolders[arrayFolders.length - 1];
		}
		else
		{
			strFileName = arrayFolders[0];
		}
		
		return strFileName;
	}
		
	/**
	 * Returns FILE_COPY_SUCCESS after a full copy, FILE_COPY_FAIL on an I/O error, or -1 when the
	 * resolver gives no stream.
	 */
	public static int copyUriFile(Context context, String sToFileName, Uri fromUri)
	{
		// -1 when the content resolver returns no stream
		int nResult = -1;
		// parsePath yields at most one entry, the full parent prefix, and the empty base makes
		// that prefix be created as it stands.
		makeDirectories("", parsePath(sToFileName));
		InputStream fis = null;
		try
		{
			fis = context.getContentResolver().openInputStream(fromUri);
			if (fis != null)
			{
				OutputStream out = new FileOutputStream(sToFileName);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = fis.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
				fis.close();
				out.flush();
				out.close();
				nResult = FILE_COPY_SUCCESS;
			}
		}
		catch (IOException ex)
		{
			nResult = FILE_COPY_FAIL;
			Log.e("copyUriFile", "IOException when reading uri", ex); 
		}
		finally 
		{
			try
			{
				if(fis != null)
				{
					fis.close();
				}
			}
			catch (IOException ex2)
			{
				nResult = FILE_COPY_FAIL;
				Log.e("copyUriFile", "IOException when closing stream", ex2);
			}
		}
		
		return nResult;
	}
	
    
    /**
     * Returns a list holding the parent prefix ending in '/', or an empty list when there is no
     * '/'; e.g. "/data/x/f.db" gives ["/data/x/"].
     */
    private static ArrayList<String> parsePath(String strKey)
	{
		String[] arrayFolders = strKey.split("/");
		ArrayList<String> folderList = new ArrayList<String>();
		String strFolderDir;
		
		if(arrayFolders.length > 1)
		{
			strFolderDir = "";
			for(int nIndex = 0 ; nIndex < arrayFolders.length - 1 ; nIndex++)
			{
				strFolderDir += (arrayFolders[nIndex] + "/");
			}
			
			if(folderList.contains(strFolderDir) == false)
			{
				folderList.add(strFolderDir);
			}
		}
		
		return folderList;
	}
}
