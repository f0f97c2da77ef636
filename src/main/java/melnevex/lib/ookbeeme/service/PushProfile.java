/*
 * Push registration of a device: its token and the dd-MM-yyyy date it was registered, stored as
 * JSON under deviceToken and register. isRenewalDue decides whether the token must be sent again.
 */
package melnevex.lib.ookbeeme.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import melnevex.lib.utils.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProfile {
	private static final String KEY_DEVICE_TOKEN = "deviceToken";
	private static final String KEY_REGISTER = "register";

	private String deviceToken;
	private String registerDate;

	public PushProfile( String deviceToken ) {
		this.deviceToken = deviceToken;
	}

	public PushProfile( JSONObject json ) {
		deviceToken = json.optString( KEY_DEVICE_TOKEN, "" );
		// A missing date stays null, which makes isRenewalDue true and keeps toJson from writing
		// the key.
		registerDate = json.optString( KEY_REGISTER, null );
	}

	public void setDeviceToken( String token ) {
		this.deviceToken = token;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * Renewal is due when there is no date, when the token has changed, or when the date is more
	 * than 7 days back. A registration 8 days ago gives true; exactly 7 gives false.
	 */
	public boolean isRenewalDue( String newToken ) {
		if( this.registerDate == null ) {
			return true;
		} else if( !newToken.equals( deviceToken ) ) {
			return true;
		}
		SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy" );
		Date register = null;
		try {
			register = sdf.parse( registerDate );
		} catch( ParseException e ) {
			e.printStackTrace();
		}
		int between = DateUtils2.daysBetween( register, Calendar.getInstance()
				.getTime() );
		if( between > 7 ) {
			return true;
		} else {
			return false;
		}
	}

	public void setRegisterDate( String registerDate ) {
		this.registerDate = registerDate;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put( KEY_DEVICE_TOKEN, deviceToken );
			if( registerDate != null ) {
				json.put( KEY_REGISTER, registerDate );
			}
		} catch( JSONException e ) {
		}
		return json;
	}

}
