/*
 * Web view for dictionary content that allows file access and swallows long clicks while
 * mDisableLongClick is true, which it is from the start.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.cylazo.sec.lookup.dictionary.view.base.BaseWebView;

public class DictWebView extends BaseWebView
{
	private static final String TAG = "DictWebView";
	private boolean mDisableLongClick = true;
	
	public DictWebView(Context context)
	{
		super(context);
		init(context);
	}
	public DictWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	void init(Context context)
	{
		// Needed for pages that load local files.
		this.getSettings().setAllowFileAccess(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    if( mDisableLongClick )
	    {
	    	event.getAction();
	    }
	    
		return super.onTouchEvent(event);
	}
	
	/**
	 * Returning true reports the long click as handled, so the superclass handler never runs.
	 */
	@Override
	public boolean performLongClick()
	{
	    if (mDisableLongClick)
	    {
	        return true;
	    }
	    
		return super.performLongClick();
	}
}
