package melnevex.lib.ookbeeme.service;

import android.content.Context;
import android.content.SharedPreferences;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;

/**
 * A legacy typed request: its response type and URL, the REST API key it sends, and its ETag
 * caching (the ETag and the cached body are kept in the eTag preferences under a key map name).
 */
public abstract class ApiRequest<T> {

	private Class<T> responseType;
	private String url;
	private String restApiKey;
	private boolean enableEtag;
	private String keyMapEtag;

	/** True when the next call must not send the stored ETag. */
	protected boolean mResetEtag;

	protected ApiRequest() {
	}

	protected ApiRequest( Class<T> responseType, String url ) {
		this.responseType = responseType;
		this.url = url;
	}

	public Class<T> getResponseType() {
		return responseType;
	}

	public String getUrl() {
		return url;
	}

	protected void setRestAPIKey( String restApiKey ) {
		this.restApiKey = restApiKey;
	}

	public String getRestAPIKey() {
		return restApiKey;
	}

	protected void setEnableEtag( boolean enable ) {
		enableEtag = enable;
	}

	public boolean isEnableEtag() {
		return enableEtag;
	}

	protected void setKeyMapEtag( String keyMapEtag ) {
		this.keyMapEtag = keyMapEtag;
	}

	public String getKeyMapEtag() {
		return keyMapEtag;
	}

	private SharedPreferences etagPrefs() {
		Context context = MelnevexConfig.getInstance().getContext();
		return context == null ? null : AppPreferences.getETagPrefs( context );
	}

	/** Whether the answer's body is gzip-compressed (Content-Encoding: gzip). */
	protected boolean isResponseGzip( com.squareup.okhttp.Headers headers ) {
		String contentEncoding = headers.get( "Content-Encoding" );
		return contentEncoding != null && contentEncoding.equals( "gzip" );
	}

	/** A value kept with the request's ETag data (a cached body, an ETag); def when absent. */
	protected String getStringFromSharedPreference( String key, String def ) {
		SharedPreferences prefs = etagPrefs();
		return prefs == null || key == null ? def : prefs.getString( key, def );
	}
}
