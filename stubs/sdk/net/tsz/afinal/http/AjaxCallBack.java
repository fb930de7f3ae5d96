// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is not on Maven Central).
// Only the callbacks the app overrides; FinalHttp calls them on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** The request finished with an HTTP status below 300; t is the reply body as a String. */
	public void onSuccess(T t) {
	}

	/** The request failed: errorNo is the HTTP status, or 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
