/*
 * Bridges a web page to native screens. Each of the four launcher methods starts one native
 * activity per string argument, passing that string as the "json" extra under a shared request
 * code. onActivityResult reduces the returned "result" extra to "true" or "false" and hands it to
 * the page's JavaScript callback through myClassCallBack. clean releases the vibrator and the
 * attached view when either is set.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.galnotra.ui.Main3Activity;
import com.galnotra.ui.Main8Activity;
import com.galnotra.ui.MainMainOrder;
import com.galnotra.ui.MainSubOrder;

import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExTestObject extends EUExBase{

	private Vibrator m_v;
	
	/**
	 * All four launchers use this code, so onActivityResult handles a result from any of their
	 * screens in the same way.
	 */
	static final int mMyActivityRequestCode = 10000;
	static final String func_activity_callback = "uexSigninAndroidPrint1.callback";
	
	private View m_myView;
	public EUExTestObject(Context context, EBrowserView inParent) {
		super(context, inParent);
	}

	public void test_startActivityForResult(String[] parm){
		
		// One Intent is reused: each pass replaces the "json" extra and launches again, so two
		// strings start the screen twice, and an empty array starts nothing.
		Intent intent = new Intent();    
		if(parm.length>0){
			for(String params : parm){
				intent.putExtra("json", params);
				intent.setClass(mContext, Main3Activity.class);
				try {
		            this.startActivityForResult(intent, mMyActivityRequestCode);    
				}catch(Exception e){
					// A launch failure shows a long toast instead of propagating, and the loop
					// goes on to the next string.
					Toast.makeText(this.mContext, "找不到此Activity3!!", Toast.LENGTH_LONG)
						 .show();
				}
			}
		}
	}

	public void test_startSingleChildActivityForResult(String[] parm){

		Intent intent = new Intent();    
		if(parm.length>0){
			for(String params : parm){
				intent.putExtra("json", params);
				intent.setClass(mContext, Main8Activity.class);
				try {
		            this.startActivityForResult(intent, mMyActivityRequestCode);    
				}catch(Exception e){
					Toast.makeText(this.mContext, "找不到此Activity8!!", Toast.LENGTH_LONG)
						 .show();
				}
			}
		}
	}

	public void subOrder(String[] parm){

		Intent intent = new Intent();    
		if(parm.length>0){
			for(String params : parm){
				intent.putExtra("json", params);
				intent.setClass(mContext, MainSubOrder.class);
				try {
		            this.startActivityForResult(intent, mMyActivityRequestCode);    
				}catch(Exception e){
					Toast.makeText(this.mContext, "找不到此MainSubOrder!!", Toast.LENGTH_LONG)
						 .show();
				}
			}
		}
	}

	public void mainOrder(String[] parm){

		Intent intent = new Intent();    
		if(parm.length>0){
			for(String params : parm){
				intent.putExtra("json", params);
				intent.setClass(mContext, MainMainOrder.class);
				try {
		            this.startActivityForResult(intent, mMyActivityRequestCode);    
				}catch(Exception e){
					Toast.makeText(this.mContext, "找不到此MainMainOrder!!", Toast.LENGTH_LONG)
						 .show();
				}
			}
		}
	}

	protected void myClassCallBack(String cbString) {
		jsCallback(func_activity_callback, 0, 0, cbString);
	}
	
	@Override
	protected boolean clean() {
		// A SecurityException from cancel is ignored, so cleanup still removes the view and
		// returns true.
		if(m_v!=null){
			try{
				m_v.cancel();
			} catch (SecurityException e) {
			}
		}
		m_v = null;
		if(m_myView!=null){
			removeViewFromCurrentWindow(m_myView);
			m_myView = null;
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == mMyActivityRequestCode){
			if (resultCode == Activity.RESULT_OK) {          
				String result = intent.getStringExtra("result");
				// Only "打印完毕" or "true" becomes "true"; any other text becomes "false".
				if(result.equals("打印完毕")||result.equals("true")){
					result="true";
				}else{
					result="false";
				}  
				this.myClassCallBack(result);
	        } else {
	        	// Any result code other than RESULT_OK reports "false" without reading the intent.
	        	this.myClassCallBack("false");
	        }    
		}
	}
	
}
