/*
 * Caches Typeface objects by the exact path string they were requested with, through a lazily
 * created single instance. getFontTypeface treats any path containing the asset root prefix as an
 * asset, stripping that prefix before loading, and any other path as a file. Only successful loads
 * are cached, so a path that fails is tried again on every call.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.graphics.Typeface;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FontManager
{
	private HashMap<String, Typeface> mMireZaFont = new HashMap<String, Typeface>();
	private static FontManager mInstance = null;
	
	public static FontManager getInstance()
	{
		if( mInstance == null )
		{
			mInstance = new FontManager();
		}

		return mInstance;
	}
	
	/**
	 * Returns null for a null path or a font that cannot be found or loaded. E.g.
	 * "/android_asset/fonts/a.ttf" is loaded from asset "fonts/a.ttf" but cached under the full
	 * string.
	 */
	public Typeface getFontTypeface(String sFontPath) 
	{
		if(sFontPath == null) return null;
		if(mMireZaFont == null)
		{
			mMireZaFont = new HashMap<String, Typeface>();
		}
		else if (mMireZaFont.containsKey(sFontPath)) 
		{
			return mMireZaFont.get(sFontPath);
		}
		
		Typeface typeface;
		
		if ( sFontPath.contains(FileManager.ASSETS_ROOT_PATH_PREFIX) ) 
		{
			String sAssetPath = sFontPath.replace(FileManager.ASSETS_ROOT_PATH_PREFIX, "");
			if(isExistAssetFile(sAssetPath)) 
			{
				typeface = createTypeFaceAssetFile(sAssetPath);
				if(typeface != null) 
				{
					mMireZaFont.put(sFontPath, typeface);
					return typeface;
				}
			}
		} 
		else if(isExistFile(sFontPath)) 
		{
			typeface = createTypeFaceFile(sFontPath);
			if(typeface != null) 
			{
				mMireZaFont.put(sFontPath, typeface);
				return typeface;
			}
		}
		return null;
	}
	
	private boolean isExistFile(String sPath)
	{
		boolean bSuccess = false;
		
		if( sPath == null ) return bSuccess;
		
		File file = new File(sPath);
		if(file.exists())
		{
			bSuccess = true;
		}
		
		return bSuccess;
	}
	
	private Typeface createTypeFaceFile(String sPath)
	{
		Typeface typeface = null;
		try 
		{
			typeface = Typeface.createFromFile(sPath);
		} 
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		return typeface;
	}
	
	/**
	 * Probes by opening and closing the asset; an IOException counts as absent.
	 */
	private boolean isExistAssetFile(String sFileName)
	{
		InputStream inputStream;
		try
		{
			inputStream = MireZaSDKApp.getContext().getAssets().open(sFileName);
			inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	private Typeface createTypeFaceAssetFile(String sPath)
	{
		Typeface typeface = null;
		try 
		{
			typeface = Typeface.createFromAsset(MireZaSDKApp.getContext().getAssets(), sPath );
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return typeface;
	}
}
