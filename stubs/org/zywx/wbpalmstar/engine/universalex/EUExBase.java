/*
 * Stand-in for the host engine's plug-in base class (the AppCan engine is not served by any
 * registry): it keeps the host Activity and the page, starts screens for a result and hands JS
 * callbacks to the page. The host calls onActivityResult with each screen's result.
 */
package org.zywx.wbpalmstar.engine.universalex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.zywx.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {

	protected Context mContext;
	protected EBrowserView mBrwView;

	public EUExBase(Context context, EBrowserView inParent) {
		mContext = context;
		mBrwView = inParent;
		EUExUtil.init(context);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Calls function(inOpCode,inDataType,'data') in the page. */
	public void jsCallback(String function, int inOpCode, int inDataType, String data) {
		mBrwView.loadUrl("javascript:" + function + "(" + inOpCode + "," + inDataType + ",'" + data
				+ "')");
	}

	protected abstract boolean clean();

	public void removeViewFromCurrentWindow(View child) {
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
	}
}
