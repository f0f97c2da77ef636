/*
 * Describes one magazine as Gson reads it from JSON: identity and text fields, cache and hash
 * data, price with currency, the latest issue as a nested book record, and two subscription lists.
 * Getters hand out the stored values and lists directly. parseToOlderMagazineInfo turns this
 * record into the magazine type of the older catalog package, for code that still expects that
 * type.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagazineInfo implements Serializable {
	private static final long serialVersionUID = 409568768814198963L;
	/**
	 * Both subscription lists start empty, so absent keys give empty lists rather than null.
	 */
	@SerializedName("AutoSubscriptions")
	private List<AutoSubscriptionsInfo> _sublistAutoSubscriptionsinfo = new ArrayList<AutoSubscriptionsInfo>();
	@SerializedName("Code")
	private String _code;
	@SerializedName("Country")
	private String _country;
	@SerializedName("CoverUrl")
	private String _coverurl;
	@SerializedName("Description")
	private String _description;
	@SerializedName("Hash")
	private String _hash;
	@SerializedName("HashExpire")
	private String _hashexpire;
	/**
	 * Read straight from the response; nothing in this class sets or checks it.
	 */
	@SerializedName("IsFetchedFromCache")
	private boolean _isfetchedfromcache;
	@SerializedName("ISBN")
	private String _isbn;
	@SerializedName("Language")
	private String _language;
	/**
	 * Nested object parsed with the book type, so it carries book fields rather than magazine
	 * fields.
	 */
	@SerializedName("LatestIssue")
	private BookInfo _latestissueinfo;
	@SerializedName("MagazineIssueCount")
	private int _magazineissuecount;
	@SerializedName("Name")
	private String _name;
	/**
	 * Kept as an int, with its currency in a separate string; nothing here converts it.
	 */
	@SerializedName("RealPrice")
	private int _realprice;
	@SerializedName("RealPriceCurrency")
	private String _realpricecurrency;
	@SerializedName("Revision")
	private int _revision;
	/**
	 * Uses the same element type as AutoSubscriptions but is filled from a separate key.
	 */
	@SerializedName("Subscriptions")
	private List<AutoSubscriptionsInfo> _sublistsubscriptions = new ArrayList<AutoSubscriptionsInfo>();
	@SerializedName("Summary")
	private String _summary;

	public boolean getIsFetchedFromCache() {
		return _isfetchedfromcache;
	}

	public String getCode() {
		return _code;
	}

	public String getCountry() {
		return _country;
	}

	public String getCoverUrl() {
		return _coverurl;
	}

	public String getDescription() {
		return _description;
	}

	public String getHash() {
		return _hash;
	}

	public String getHashExpire() {
		return _hashexpire;
	}

	public String getISBN() {
		return _isbn;
	}

	public String getLanguage() {
		return _language;
	}

	public int getMagazineIssueCount() {
		return _magazineissuecount;
	}

	public String getName() {
		return _name;
	}

	public int getRealPrice() {
		return _realprice;
	}

	public String getRealPriceCurrency() {
		return _realpricecurrency;
	}

	public int getRevision() {
		return _revision;
	}

	public String getSummary() {
		return _summary;
	}

	public List<AutoSubscriptionsInfo> getSubListAutoSubscriptionsInfo() {
		return _sublistAutoSubscriptionsinfo;
	}

	public BookInfo getLatestIssueInfo() {
		return _latestissueinfo;
	}

	public List<AutoSubscriptionsInfo> getSubListSubscriptions() {
		return _sublistsubscriptions;
	}

	/**
	 * Copies just the code, plus the name into the title. For example, code "M1" with name
	 * "Weekly" gives an older object with code "M1" and title "Weekly", while the other fields
	 * keep their defaults in that type.
	 */
	public melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo parseToOlderMagazineInfo() {
		melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo mMagazineInfo = new melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo();
		mMagazineInfo.setCode(_code);
		mMagazineInfo.setTitle(_name);
		return mMagazineInfo;
	}
}
