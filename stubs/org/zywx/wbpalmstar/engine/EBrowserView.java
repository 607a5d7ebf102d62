/*
 * Stand-in for the host engine's page view (the AppCan engine is not served by any registry).
 * The plug-in's JS callbacks are handed to this WebView as javascript: URLs.
 */
package org.zywx.wbpalmstar.engine;

import android.content.Context;
import android.webkit.WebView;

public class EBrowserView extends WebView {

	public EBrowserView(Context context) {
		super(context);
	}
}
