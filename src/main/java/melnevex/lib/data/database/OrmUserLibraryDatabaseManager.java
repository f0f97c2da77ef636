/*
 * Keeps the user's library in a local ORMLite database: library items (UserLibraryInfo rows keyed
 * by issue code), custom shelves (UserMatchingLibraryInfo) and shelf membership
 * (CollectionDetailInfo). One shared instance, picked by database name through getInstance, owns
 * the OrmDatabaseHelper whose DAOs every query and update goes through. Server data arrives
 * through updateUserLibraryInfosFromServer and updateMatchingLibraryInfosFromServer, which merge
 * or replace local rows. Local shelf edits instead give rows a Status such as MustAddToServer or
 * MustDeleteToServer plus a sync time, so the unsync and by-status queries can later find what
 * still has to be sent. Most methods catch SQLException, print it and return an empty list, null
 * or false instead of throwing.
 */
package melnevex.lib.data.database;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.DeviceUtils;
import melnevex.lib.DownloadItem;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo.Status;
import melnevex.lib.v3.prefs.FileSizeCalculator;

public class OrmUserLibraryDatabaseManager
{
	/**
	 * ORMLite where and update builders take these strings as column names, so each must equal a
	 * column of the table being queried; a mismatch only shows up as an SQLException at run time.
	 */
	private static String COLUMN_ID_FROM_SERVER = "idFromServer";
	private static String COLUMN_ISSUECODE = "issueCode";
	private static String COLUMN_MAGAZINE_NAME = "magazineName";
	private static String COLUMN_IS_REMOVE = "isRemove";
	private static String COLUMN_ITEM_TYPE = "itemType";
	private static String COLUMN_IS_MATURE_CONTENT = "isMatureContent";
	private static String COLUMN_IS_SAMPLE = "isSample";
	private static String COLUMN_PURCHASE_DATE = "purchaseDate";
	private static String COLUMN_RECENT_READ_DATE = "recentReadDate";
	private static String COLUMN_MAGAZINE_CODE = "magazineCode";
	private static String COLUMN_BOOK_SERIES_NAME = "bookSeriesName";
	private static String COLUMN_BOOKCODE = "bookCode";
	private static String COLUMN_SYN_TIME_UTC = "syncTimeUtc";
	private static String COLUMN_MUST_UPDATE_TO_SERVER = "mustUpdateToServer";
	private static String COLUMN_ISSUE_DATE = "issueDate";
	private static String COLUMN_OLDSHELF_NAME = "oldShelfName";
	private static String COLUMN_STATUS = "status";
	private static String COLUMN_COLLECTION_ID = "collectionId";
	private static String COLUMN_DOWNLOADQ_PROGRESS = "downloadQueueProgress";
	private static String COLUMN_DOWNLOADQ_STATUS = "downloadQueueStatus";
	private static String COLUMN_DOWNLOADQ_TIMESTAMP = "downloadQueueTimeStamp";
	private static String COLUMN_TIME_STAMP = "timeStamp";

	/**
	 * Used against both the shelf table and the collection detail table, so both tables need a
	 * column with this name.
	 */
	public static String COLUMN_SHELF_NAME = "shelfName";
	/**
	 * Name of the database the current helper was opened with. getInstance compares against it to
	 * decide whether to rebuild, and setName changes only this string, not the open helper.
	 */
	private static String DATABASE_NAME = "d";

	/**
	 * The single shared manager; it is replaced whenever getInstance is given a name different
	 * from DATABASE_NAME.
	 */
	private static OrmUserLibraryDatabaseManager instance = null;
	
	private OrmDatabaseHelper helper;
	/**
	 * Static context reused by audio data removal, storage usage and the entities'
	 * createOrUpdateToDatabase calls; init, a non-null getInstance argument and the constructor
	 * all overwrite it.
	 */
	private static Context mContext;
	
	/**
	 * Creates the shared instance only when none exists, using the current DATABASE_NAME; it
	 * always replaces mContext, even when the instance is kept.
	 */
	public void init(Context context)
	{
		mContext = context;
		if(instance == null)
			instance = new OrmUserLibraryDatabaseManager(context);
	}
	
	/**
	 * Any name that differs from DATABASE_NAME builds a fresh manager and helper; the same name
	 * returns the existing one. Example: with DATABASE_NAME "d", a call with "x" opens a helper
	 * for "x", and a second call with "x" reuses it. A null context leaves mContext as it was.
	 */
	public static OrmUserLibraryDatabaseManager getInstance(Context context, String name)
	{
		if(context != null)
			mContext = context;
		Boolean isNewDb;
		if(!DATABASE_NAME.equals(name))
		{
			isNewDb = true;
		}
		else
		{
			isNewDb = false;
		}
		
		if(instance == null || isNewDb)
		{
			if(context == null)
			{
				// The fallback context is used for the new helper and becomes mContext.
				context = MelnevexConfig.getInstance().getContext();
			}
			// Must be assigned before the constructor runs, because the constructor reads
			// DATABASE_NAME to open the helper.
			DATABASE_NAME = name;
			instance = new OrmUserLibraryDatabaseManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Blocks construction without a context; calling it throws AssertionError.
	 */
	private OrmUserLibraryDatabaseManager()
	{  
        throw new AssertionError();
	}
	  
	private OrmUserLibraryDatabaseManager(Context context)
	{
		mContext = context;
		// Each manager gets its own helper, bound to whatever DATABASE_NAME holds at this moment.
		helper = new OrmDatabaseHelper(context,DATABASE_NAME);
	}
	  
	public OrmDatabaseHelper getHelper()
	{
		return helper;
	}
	  
	public void setName(String name){
		// Only renames; queries keep going to the database the helper already has open until
		// getInstance rebuilds it.
		DATABASE_NAME = name;
	}
	
	public String getName(){
		return DATABASE_NAME;
	}
	
	/**
	 * Merges the server's item list into the local table by issue code: new items are inserted,
	 * and existing rows are overwritten with the server object after local-only values (old
	 * revision, read date, active format) are copied onto it. After that, local rows whose codes
	 * are missing from contentDetailMap may be deleted, except samples. contentDetailMap is
	 * dereferenced, so it must not be null when userLibraryInfos is non-null.
	 */
	public void updateUserLibraryInfosFromServer(List<UserLibraryInfo> userLibraryInfos, ArrayMap<String,GetMagazineLibraryInfo> contentDetailMap)
	{
		
		if(userLibraryInfos != null)
		{
			// Iterates over a snapshot, so changes to the caller's list during the loop cannot
			// disturb iteration.
			List<UserLibraryInfo> userLibraryInfoCopy = new ArrayList<>(userLibraryInfos);
			for(UserLibraryInfo info : userLibraryInfoCopy)
			{
				try 
				{
					// The issue code is the DAO id, so this is a primary-key lookup.
					final UserLibraryInfo userFoundInfo =  getHelper().getUserLibraryInfoDao().queryForId(info.getIssueCode());
					if(userFoundInfo == null)
					{
						// For a new row, when either revision equals -404, the old revision is set
						// to the current one before insertion.
						if(info.getContentRevision() == -404 || info.getOldContentRevision() == -404)
						{
							info.setOldContentRevision(info.getContentRevision());
						}
						// The detail map may have no entry for this code; manageActiveFormat
						// accepts a null detail and then relies on the item's own format flags.
						manageActiveFormat(info, contentDetailMap.get(info.getIssueCode()));
						getHelper().getUserLibraryInfoDao().create(info);
						continue;
					}
						
					// When the stored row has -404 in either revision, the server revision becomes
					// the old revision; otherwise the stored old revision is carried over.
					if(userFoundInfo.getContentRevision() == -404 || userFoundInfo.getOldContentRevision() == -404)
					{
						info.setOldContentRevision(info.getContentRevision());
					}
					else
					{
						info.setOldContentRevision(userFoundInfo.getOldContentRevision());
					}

					// The local read date survives the overwrite unless it is null or the
					// placeholder "2010-03-01T00:00:00Z", which the code elsewhere treats as never
					// read.
					if(userFoundInfo.getRecentReadDate() != null && !userFoundInfo.getRecentReadDate().equals("2010-03-01T00:00:00Z"))
					{
						info.setRecentReadDate(userFoundInfo.getRecentReadDate());
					}

					// The local format choice is copied first, so manageActiveFormat only fills it
					// in when it is still NONE.
					info.setActiveFormat(userFoundInfo.getActiveFormat());
					manageActiveFormat(info, contentDetailMap.get(info.getIssueCode()));
					// Only the counts of supported formats are compared: a stored row supporting
					// PDF and Epub (2) against a server item supporting only PDF (1) resets the
					// choice to NONE, whereas PDF against Epub (1 and 1) keeps it.
					if((getSupportFormats(userFoundInfo)).size() != (getSupportFormats(info)).size())
					{
						info.setActiveFormat(ActiveFormat.NONE);
					}

					// Writes the whole server object, so any column not copied above takes the
					// server's value.
					getHelper().getUserLibraryInfoDao().update(info);
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}

			// Holds local codes that are absent from the server list, found by
			// compareDifferentData.
			List<String> deleteIssueCodes = compareDifferentData(contentDetailMap.values());
			if(deleteIssueCodes.size() > 0)
			{
				// Collects storage usage items from every deleted row so they can be released in
				// one call after the loop.
				List usage =  new ArrayList<>();
				for(String uIssueCode : deleteIssueCodes)
				{
					try
					{
						UserLibraryInfo info = getHelper().getUserLibraryInfoDao().queryForId(uIssueCode);
						// Sample rows are never deleted here, even when the server no longer lists
						// them.
						if(info != null && !info.isSample())
						{
							if(info.isAudioType())
							{
								// For audio items, the current user's audio data is also removed,
								// keyed by the account's user id and the item's audio book id.
								ObAudioUserData.find(ObClientMeService.getInstance().getSession().getAccount().getProfile().getUserId(),info.getAudioBookID(),mContext).delete(mContext);
							}
							// Usage is read from the row before it is deleted, because afterwards
							// the row is gone.
							usage.addAll(info.toUsageStorageItem(mContext));
							getHelper().getUserLibraryInfoDao().deleteById(uIssueCode);
						}
					}
					catch(SQLException ex)
					{
						ex.printStackTrace();
						// A failure on one code only skips that code; the rest are still
						// processed.
						continue;
					}
				}
				FileSizeCalculator.removeUsage(usage,true);
			}
		}
	}

	/**
	 * Sets the content revision to -1 on the caller's object before saving; createOrUpdate inserts
	 * or updates depending on whether the issue code already exists.
	 */
	public boolean saveUserLibraryInfoInDb(UserLibraryInfo info)
	{
		try
		{
			info.setContentRevision(-1);
			getHelper().getUserLibraryInfoDao().createOrUpdate(info);
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes by the entity's id; returns true even when no row matched, and false only on
	 * SQLException.
	 */
	public boolean removeUserLibraryInfoInDb(UserLibraryInfo info)
	{
		try
		{
			getHelper().getUserLibraryInfoDao().delete(info);
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the document formats the item supports, in the order PDF, Epub, GREELANE; audio is
	 * not counted, and a null item gives an empty list.
	 */
	private List<ActiveFormat> getSupportFormats(UserLibraryInfo info)
	{
		List<ActiveFormat> supportFormats = new ArrayList<>();
		if(info != null)
		{
			if (info.isPDFFormat())
			{
				supportFormats.add(ActiveFormat.PDF);
			}
			if (info.isEpubFormat())
			{
				supportFormats.add(ActiveFormat.Epub);
			}
			if (info.isGreelaneFormat())
			{
				supportFormats.add(ActiveFormat.GREELANE);
			}
		}
		return supportFormats;
	}


	/**
	 * Fills in the active format only when it is NONE. Without server formats, the first local
	 * flag in the order PDF, Epub, Greelane, Audio wins; with exactly one server format, that one
	 * is used; with two or more, it stays NONE. Example: the server offering PDF and Epub leaves
	 * NONE unchanged.
	 */
	private void manageActiveFormat(UserLibraryInfo info, GetMagazineLibraryInfo contentDetail)
	{

		List<ActiveFormat> serverFormats = new ArrayList<>();
		if(contentDetail != null && contentDetail.getContentFormats() != null)
		{
			if(contentDetail.getContentFormats().isSupportsPdf())
			{
				serverFormats.add(ActiveFormat.PDF);
			}
			if(contentDetail.getContentFormats().isSupportsEpub())
			{
				serverFormats.add(ActiveFormat.Epub);
			}
			if(contentDetail.getContentFormats().isSupportsGreelane())
			{
				serverFormats.add(ActiveFormat.GREELANE);
			}
		}

		// An existing choice always wins over both server and local flags.
		if(info.getActiveFormat() != ActiveFormat.NONE)
		{
			return;
		}

		if(serverFormats.isEmpty())
		{
			if (info.isPDFFormat())
			{
				info.setActiveFormat(ActiveFormat.PDF);
			}
			else if (info.isEpubFormat())
			{
				info.setActiveFormat(ActiveFormat.Epub);
			}
			else if(info.isGreelaneFormat())
			{
				info.setActiveFormat(ActiveFormat.GREELANE);
			}
			else if(info.isAudioType())
			{
				info.setActiveFormat(ActiveFormat.Audio);
			}
			else
			{
				info.setActiveFormat(ActiveFormat.NONE);
			}
		}
		else if(serverFormats.size() == 1)
		{
			info.setActiveFormat(serverFormats.get(0));
		}
	}

	/**
	 * Returns local issue codes missing from the server list, but only when the local table holds
	 * more codes than the server sent. Example: local {A,B,C} and server {A,B} give [C]; local
	 * {A,B} and server {A,C} have equal sizes, so nothing is returned and B stays.
	 */
	private List<String> compareDifferentData(Collection<GetMagazineLibraryInfo> contentDetails)
	{
		List<String> issueCodeFromDbList = new ArrayList<>();
		List<String> issueCodeFromServerList = new ArrayList<>();

		for(GetMagazineLibraryInfo content : contentDetails)
		{
			issueCodeFromServerList.add(content.getCode());
		}

		List<String> removeIssueListItems = new ArrayList<>();
		issueCodeFromDbList.addAll(getAllUserLibraryIssueCodes());
		if(issueCodeFromDbList.size() > issueCodeFromServerList.size())
		{
			// removeAll strips every server code from the local list, leaving only codes the
			// server no longer has.
			issueCodeFromDbList.removeAll(issueCodeFromServerList);
			removeIssueListItems.addAll(issueCodeFromDbList);
		}
		return removeIssueListItems;
	}

	public List<UserLibraryInfo> getSampleLibraryInfos()
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();
		try
		{
			// Returns every row with the sample flag set, whether removed or not.
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_IS_SAMPLE,true).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userLibraryInfos;
	}

	/**
	 * Finds non-removed items whose magazine name contains the keyword, optionally limited to one
	 * item type and to non-mature content. Results are sorted by name ascending, then purchase
	 * date newest first; an SQLException yields an empty list.
	 */
	public List<UserLibraryInfo> searchLibraryInfoByName(String keyword, ContentType type, boolean isExcludeMatureContent)
	{
		// Retrieve the selections
		List<UserLibraryInfo> libraryInfos = new ArrayList<>();
		// Where part of select
		String value = "";

		// Maps the content type to the string stored in the item type column; any type not listed
		// here, or null, leaves the value empty.
		if(type == ContentType.AUDIO)
		{
			value = "Audio";
		}
		else if(type == ContentType.BOOK)
		{
			value = "Book";
		}
		else if(type == ContentType.MAGAZINE)
		{
			value = "Magazine";
		}
		else if(type == ContentType.DISNEYBOOK)
		{
			value = "Disney";
		}
		else if(type == ContentType.SKILLLANE)
		{
			value = "Skilllane";
		}
		try
		{
			QueryBuilder<UserLibraryInfo, String> queryBuilder = getHelper().getUserLibraryInfoDao().queryBuilder();
			Where<UserLibraryInfo, String> where = queryBuilder.where();
			where.like(COLUMN_MAGAZINE_NAME, "%" + keyword + "%");
			// An empty value means no type filter at all, so every item type can match.
			if (!TextUtils.isEmpty(value))
			{
				where.and().eq(COLUMN_ITEM_TYPE, value);
			}

			if (isExcludeMatureContent)
			{
				where.and().eq(COLUMN_IS_MATURE_CONTENT, false);
			}
			where.and().eq(COLUMN_IS_REMOVE, false);

			// The order calls must stay on the same builder that executes the query, or the sort
			// is lost.
			queryBuilder.orderBy(COLUMN_MAGAZINE_NAME, true).orderBy(COLUMN_PURCHASE_DATE, false).setWhere(where);
			libraryInfos.addAll(queryBuilder.query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return libraryInfos;
	}

	/**
	 * Returns the first row with this server id, or null when there is none or the query fails.
	 */
	public UserLibraryInfo getUserLibraryInfo(int idFromServer)
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_ID_FROM_SERVER,idFromServer).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(userLibraryInfos.size() > 0)
		{
			return userLibraryInfos.get(0);
		}
		return null;
	}

	/**
	 * Loads every row, removed ones included; an SQLException yields an empty list.
	 */
	public Collection<? extends UserLibraryInfo> getAllUserLibraryInfos()
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryForAll());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return userLibraryInfos;
	}

	/**
	 * Sets the read date on rows with this issue code; returns true even when no row matched, and
	 * false only when an exception is thrown.
	 */
	public boolean updateReadedUserLibraryInfo(String issueCode, String newDateUtc)
	{
		try
		{
			UpdateBuilder<UserLibraryInfo, String> updateBuilder = getHelper().getUserLibraryInfoDao().updateBuilder();
			updateBuilder.where().eq(COLUMN_ISSUECODE, issueCode);
			updateBuilder.updateColumnValue(COLUMN_RECENT_READ_DATE, newDateUtc);
			updateBuilder.update();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Matches the issue code and the removed flag exactly, so a removed row is returned only when
	 * removed is true.
	 */
	public UserLibraryInfo getUserLibraryInfo(String issueCode, boolean removed)
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_ISSUECODE, issueCode).and().eq(COLUMN_IS_REMOVE, removed).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(userLibraryInfos.size() > 0)
		{
			return userLibraryInfos.get(0);
		}
		return null;
	}

	/**
	 * Returns the non-removed items whose magazine code equals the head code, in no set order.
	 */
	public List<UserLibraryInfo> getMagazineByHeadCode(String headcode)
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_MAGAZINE_CODE, headcode).and().eq(COLUMN_IS_REMOVE, false).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userLibraryInfos;
	}

	/**
	 * Unlike the two-argument overload, this ignores the removed flag.
	 */
	public UserLibraryInfo getUserLibraryInfo(String issueCode)
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_ISSUECODE, issueCode).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(userLibraryInfos.size() > 0)
		{
			return userLibraryInfos.get(0);
		}
		return null;
	}

	/**
	 * Sorted by issue date newest first. Mature exclusion uses not-equal-true, so it also keeps
	 * rows whose mature flag is anything but true.
	 */
	public List<UserLibraryInfo> getAllUserLibraryInfoItems(boolean isRemove, boolean isExcludeMatureContent)
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		try
		{
			if(isExcludeMatureContent)
			{
				userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().orderBy(COLUMN_ISSUE_DATE, false).where().eq(COLUMN_IS_REMOVE, isRemove).and().not().eq(COLUMN_IS_MATURE_CONTENT,true).query());
			}
			else
			{
				userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().orderBy(COLUMN_ISSUE_DATE, false).where().eq(COLUMN_IS_REMOVE, isRemove).query());
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userLibraryInfos;
	}

	/**
	 * Only the issue code column is loaded, in descending order, so the other fields of the
	 * fetched objects are not filled; only their codes are read here.
	 */
	public List<String> getAllUserLibraryIssueCodes()
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		List<String> issueIdList = new ArrayList<String>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().orderBy(COLUMN_ISSUECODE, false).selectColumns(COLUMN_ISSUECODE).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		for(UserLibraryInfo info : userLibraryInfos)
		{
			issueIdList.add(info.getIssueCode());
		}
		return issueIdList;
	}

	/**
	 * Runs one query per name and maps each input name to a group of non-removed items whose
	 * magazine code or book series name equals it. Names with no rows, or whose query fails, still
	 * get a group with zero items; duplicate names end up as one map entry.
	 */
	public HashMap<String, UserLibraryGroupItemInfo> getGroupUserLibraryInfos(List<String> magazineCodesOrBookNames, boolean isExcludeMatureContent, boolean isRecentlyOnly)
	{
		HashMap<String, UserLibraryGroupItemInfo> mapMagazineCodesOrBookNames = new HashMap<String,UserLibraryGroupItemInfo>();
		final Dao<UserLibraryInfo,String> dao = getHelper().getUserLibraryInfoDao();
		for(String magazineCodeOrBookName :  magazineCodesOrBookNames)
		{
			List<UserLibraryInfo> groupUserLibraryInfoList = new ArrayList<UserLibraryInfo>();

			try
			{
				QueryBuilder<UserLibraryInfo, String> queryBuilder = dao.queryBuilder();
				Where<UserLibraryInfo, String> where = queryBuilder.where();
				where.and(where.eq(COLUMN_IS_REMOVE, false), where.or(where.eq(COLUMN_MAGAZINE_CODE, magazineCodeOrBookName), where.eq(COLUMN_BOOK_SERIES_NAME, magazineCodeOrBookName)));
				if(isExcludeMatureContent)
				{
					where.and().not().eq(COLUMN_IS_MATURE_CONTENT,true);
				}
				if(isRecentlyOnly)
				{
					where.and().not().eq(COLUMN_RECENT_READ_DATE,"2010-03-01T00:00:00Z");
				}
				queryBuilder.setWhere(where);
				groupUserLibraryInfoList.addAll(queryBuilder.query());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			UserLibraryGroupItemInfo groupItemInfo = new UserLibraryGroupItemInfo();
			groupItemInfo.setGroupName(magazineCodeOrBookName);
			groupItemInfo.setUserLibraryInfos(groupUserLibraryInfoList);
			groupItemInfo.setIssuesCount(groupUserLibraryInfoList.size());
			mapMagazineCodesOrBookNames.put(magazineCodeOrBookName, groupItemInfo);
		}
		return mapMagazineCodesOrBookNames;
	}

	/**
	 * True when a row has this issue code and this sample flag; a query failure returns false
	 * rather than throwing.
	 */
	public boolean isAvailableOnLibrary(String issueCode, boolean isSample)
	{
		List<UserLibraryInfo> userLibraryInfos = new ArrayList<UserLibraryInfo>();
		try
		{
			userLibraryInfos.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_ISSUECODE, issueCode).and().eq(COLUMN_IS_SAMPLE,isSample).query());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return userLibraryInfos.size() > 0;
	}

	public UserLibraryInfo getUserLibraryInfoByIssueCode(String issueCode)
	{
		UserLibraryInfo info = null;
		try
		{
			// Primary-key lookup; null when the code is absent or the query fails.
			info = getHelper().getUserLibraryInfoDao().queryForId(issueCode);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return info;
	}
	//UserLibraryInfo-------------

	public List<UserLibraryInfo> getAllUnsyncUserLibraryInfos()
	{
		// Returns rows flagged mustUpdateToServer, such as rows restored by restoreIfRemove.
		List<UserLibraryInfo> list = new ArrayList<UserLibraryInfo>();
		try
		{
			list.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().where().eq(COLUMN_MUST_UPDATE_TO_SERVER, true).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * If a non-removed row already exists, only onAlreadyInLibrary is called. Otherwise removed
	 * rows with this code are restored, flagged for server sync and stamped with the current time,
	 * and then onRestored is called even if the update matched no row. On SQLException neither
	 * callback runs. listener must not be null.
	 */
	public void restoreIfRemove(String issueCode, PurchaseCompleteListener listener)
	{
		final Dao<UserLibraryInfo,String> dao = getHelper().getUserLibraryInfoDao();

		try
		{
			List<UserLibraryInfo> list = dao.queryBuilder().where().eq(COLUMN_ISSUECODE, issueCode).and().eq(COLUMN_IS_REMOVE,false).query();
			if(list.size() > 0)
			{
				listener.onAlreadyInLibrary();
			}
			else
			{
				UpdateBuilder<UserLibraryInfo, String> updateBuilder = dao.updateBuilder();
				updateBuilder.where().eq(COLUMN_ISSUECODE, issueCode).and().eq(COLUMN_IS_REMOVE,true);
				updateBuilder.updateColumnValue(COLUMN_IS_REMOVE, false);
				updateBuilder.updateColumnValue(COLUMN_MUST_UPDATE_TO_SERVER, true);
				updateBuilder.updateColumnValue(COLUMN_TIME_STAMP,DateUtils2.currentIsoTimestamp());
				updateBuilder.update();
				listener.onRestored();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The update has no where clause, so every row's queue progress, status and timestamp are
	 * reset to 0, None and the placeholder date.
	 */
	public void clearAllDownloadQueue()
	{
		final Dao<UserLibraryInfo,String> libraryInfoDao = getHelper().getUserLibraryInfoDao();
		try
		{
			UpdateBuilder<UserLibraryInfo, String> updateBuilder = libraryInfoDao.updateBuilder();
			updateBuilder.updateColumnValue(COLUMN_DOWNLOADQ_PROGRESS,0);
			updateBuilder.updateColumnValue(COLUMN_DOWNLOADQ_STATUS, DownloadQueueStatus.None.getValue());
			updateBuilder.updateColumnValue(COLUMN_DOWNLOADQ_TIMESTAMP,"2010-03-01T00:00:00Z");
			updateBuilder.update();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Saves each queued item's progress and the given status onto its library row. Items without a
	 * download state or issue code are skipped, an empty list returns at once, and a failure on
	 * one item does not stop the others.
	 */
	public void saveListCacheDownloadQueue(List<DownloadItem> listCacheQueue, DownloadQueueStatus status)
	{
		if(listCacheQueue.size() == 0 )
		{
			return;
		}
		final Dao<UserLibraryInfo,String> libraryInfoDao = getHelper().getUserLibraryInfoDao();

		for(int index = 0; index < listCacheQueue.size(); index++)
		{
			DownloadState downloadState = listCacheQueue.get(index).getDownloadState();
			if( downloadState != null
					&& downloadState.getIssueCode()!= null)
			{
				try
				{
					UpdateBuilder<UserLibraryInfo, String> updateBuilder = libraryInfoDao.updateBuilder();
					updateBuilder.where().eq(COLUMN_ISSUECODE, downloadState.getIssueCode());
					updateBuilder.updateColumnValue(COLUMN_DOWNLOADQ_PROGRESS, downloadState.getCurrentContentPercent());
					updateBuilder.updateColumnValue(COLUMN_DOWNLOADQ_STATUS, status.getValue());
					// The timestamp depends on the item's position (index times 1000: 0, 1000,
					// 2000 and so on), and getCacheDownloadQueue sorts on this column.
					updateBuilder.updateColumnValue(COLUMN_DOWNLOADQ_TIMESTAMP, DeviceUtils.getTimestamp(index*1000));
					updateBuilder.update();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public List<UserLibraryInfo> getCacheDownloadQueue()
	{
		List<UserLibraryInfo> list = new ArrayList<UserLibraryInfo>();
		try
		{
			// Returns every row whose queue status is not None, oldest queue timestamp first.
			list.addAll(getHelper().getUserLibraryInfoDao().queryBuilder().orderBy(COLUMN_DOWNLOADQ_TIMESTAMP,true).where().not().eq(COLUMN_DOWNLOADQ_STATUS,DownloadQueueStatus.None.getValue()).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Replaces all local shelves and shelf memberships with the server's. Both tables are wiped
	 * first, so local changes still marked for upload are lost; each detail is then tied to its
	 * shelf by name and back reference, and each shelf is saved as Normal. An SQLException stops
	 * the loop, and rows already written stay.
	 */
	public void updateMatchingLibraryInfosFromServer(List<UserMatchingLibraryInfo> matchingLibraryInfos)
	{
		if(matchingLibraryInfos != null)
		{
			List<UserMatchingLibraryInfo> userLibraryMatchingInfoCopy = new ArrayList<UserMatchingLibraryInfo>(matchingLibraryInfos);
			try
			{
				getHelper().getUserLibraryMatchingInfoDao().deleteBuilder().delete();
				getHelper().getCollectionDetailInfoDao().deleteBuilder().delete();

				for (UserMatchingLibraryInfo info : userLibraryMatchingInfoCopy)
				{
					for (CollectionDetailInfo detail : info.getCollectionDetailInfoList())
					{
						detail.setCollectionName(info.getShelfName());
						detail.setForeignUserMacthing(info);
						getHelper().getCollectionDetailInfoDao().createOrUpdate(detail);
					}
					info.setStatus(Status.Normal);
					info.createOrUpdateToDatabase(mContext,DATABASE_NAME);
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	public List<UserMatchingLibraryInfo> getUserLibraryMatchingInfos()
	{
		List<UserMatchingLibraryInfo> list = new ArrayList<UserMatchingLibraryInfo>();
		try
		{
			list.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().orderBy(COLUMN_SHELF_NAME, true).where().not().eq(COLUMN_STATUS, Status.MustDeleteShelfToServer.getValue()).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Deletes the given shelf. Rows still waiting to be added were never sent to the server, so
	 * they are removed locally along with their details; every other row for the name is marked
	 * MustDeleteShelfToServer with a new timestamp. Returns true unless the update throws.
	 */
	public boolean deleteShelf(String newName)
	{
		newName = newName.toLowerCase();
		final Dao<UserMatchingLibraryInfo,String> matchingDao = getHelper().getUserLibraryMatchingInfoDao();
		final UpdateBuilder<UserMatchingLibraryInfo, String> updateBuilderShelf = matchingDao.updateBuilder();
		List<UserMatchingLibraryInfo> list = getMatchingLibraryInfos(newName,null);
		try
		{
			if(list != null)
			{
				for(UserMatchingLibraryInfo lib : list)
				{
					if(lib.getStatus() == Status.MustAddToServer)
					{
						lib.deleteFromDatabase(mContext,DATABASE_NAME);
						for (CollectionDetailInfo detailInfo : lib.getCollectionDetailInfoList())
						{
							detailInfo.deleteFromDatabase(mContext,DATABASE_NAME);
						}
					}
				}
			}
			// Excludes MustAddToServer rows, which the loop above has already deleted.
			updateBuilderShelf.where().eq(COLUMN_SHELF_NAME,newName).and().not().eq(COLUMN_STATUS, Status.MustAddToServer.getValue());
			updateBuilderShelf.updateColumnValue(COLUMN_STATUS, Status.MustDeleteShelfToServer.getValue());
			updateBuilderShelf.updateColumnValue(COLUMN_TIME_STAMP,DateUtils2.currentIsoTimestamp());
			updateBuilderShelf.update();
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The forbidden-name check runs on the raw newName (case-insensitive); newName is then trimmed
	 * and lowercased, while bindName is only lowercased. Returns false when loading fails;
	 * otherwise true, even when no row matched.
	 */
	public boolean renameShelf(String bindName, String newName)
	{
		if(isForbiddenShelfName(newName))
			return false;

		List<UserMatchingLibraryInfo> userMatchingLibraryInfoList = new ArrayList<UserMatchingLibraryInfo>();
		List<CollectionDetailInfo> collectionDetailInfos = new ArrayList<CollectionDetailInfo>();

		newName = newName.trim().toLowerCase();
		bindName = bindName.toLowerCase();
		try
		{
			userMatchingLibraryInfoList.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, bindName).query());
			collectionDetailInfos.addAll(getHelper().getCollectionDetailInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, bindName).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return false;
		}

		for (int index = 0;index< userMatchingLibraryInfoList.size();index++)
		{
			UserMatchingLibraryInfo matchingLibraryInfo = userMatchingLibraryInfoList.get(index);
			// Since && binds tighter than ||, this reads (Normal and no old name) or
			// MustRenameToServer; rows in other statuses are left untouched.
			if(matchingLibraryInfo.getStatus() == Status.Normal && matchingLibraryInfo.getOldShelfName() == null || matchingLibraryInfo.getStatus() == Status.MustRenameToServer)
			{
				// A shelf already waiting on a rename gets its old name overwritten: renaming A to
				// B and then B to C leaves old name B.
				matchingLibraryInfo.setOldShelfName(bindName);
				matchingLibraryInfo.setShelfName(newName);
				matchingLibraryInfo.setStatus(Status.MustRenameToServer);
				matchingLibraryInfo.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
				matchingLibraryInfo.createOrUpdateToDatabase(mContext,DATABASE_NAME);
				// The detail loop runs once per matching row that qualifies, so every detail of
				// the old shelf is renamed and saved each time.
				for (CollectionDetailInfo detailInfo : collectionDetailInfos)
				{
					detailInfo.setCollectionName(newName);
					detailInfo.createOrUpdateToDatabase(mContext,DATABASE_NAME);
				}
			}
			else if(matchingLibraryInfo.getStatus() == Status.MustAddToServer)
			{
				// A shelf not yet on the server keeps its status and records no old name; only its
				// name changes.
				matchingLibraryInfo.setShelfName(newName);
				matchingLibraryInfo.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
				matchingLibraryInfo.createOrUpdateToDatabase(mContext,DATABASE_NAME);
				for (CollectionDetailInfo detailInfo : collectionDetailInfos)
				{
					detailInfo.setCollectionName(newName);
					detailInfo.createOrUpdateToDatabase(mContext,DATABASE_NAME);
				}
			}
		}
		return true;
	}

	/**
	 * Reserved names, compared case-insensitively, so "books" and "BOOKS" are both rejected.
	 */
	private boolean isForbiddenShelfName(String newName)
	{
		List<String> forbiddenNames = new ArrayList<String>();
		forbiddenNames.add("Newspapers");
		forbiddenNames.add("Books");
		forbiddenNames.add("Magazines");
		forbiddenNames.add("Audios");
		forbiddenNames.add("All");
		for(String name : forbiddenNames)
		{
			if(name.equalsIgnoreCase(newName))
			{
				return true;
			}
		}
		return false;
	}

	public boolean addShelf(String newName)
	{
		// Lowercasing first does not affect the check, because isForbiddenShelfName ignores case.
		newName = newName.toLowerCase();
		if(isForbiddenShelfName(newName))
			return false;
		
		List<UserMatchingLibraryInfo> list = getMatchingLibraryInfos(newName,null);
		if(list != null)
		{
			for(UserMatchingLibraryInfo lib : list)
			{
				// Shelves pending deletion with this name get Status.Normal and a new sync time on
				// the loaded objects.
				if(lib.getStatus() == Status.MustDeleteShelfToServer)
				{
					lib.setStatus(Status.Normal);
					lib.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
				}
			}
		}

		int idFromServer = ObClientMeService.getInstance().getSession().getAccount().getProfile().getUserId();
		// The sort order is the negative count of visible shelves: with 3 shelves not pending
		// deletion it is -3.
		int sortOrder = -getUserLibraryMatchingInfos().size();
		ArrayList<CollectionDetailInfo> collectionDetailInfos = new ArrayList<CollectionDetailInfo>();
		UserMatchingLibraryInfo matchingLibraryInfo = new UserMatchingLibraryInfo(idFromServer,sortOrder, DateUtils2.currentIsoTimestamp(), Status.MustAddToServer,newName,0,collectionDetailInfos);
		// Saved to the account's own database name instead of DATABASE_NAME.
		return matchingLibraryInfo.createOrUpdateToDatabase(mContext, ObClientMeService.getInstance().getSession().getAccount().getDatabaseName());
	}


	/**
	 * Moves a book between shelves: both shelves must exist, the source is marked
	 * MustDeleteToServer and the target MustAddToServer, and then the first membership of the book
	 * in the source decides the result. A Normal one is marked for server deletion and a new
	 * pending one is created in the target; a pending one is simply moved. Returns false when
	 * nothing was moved.
	 */
	public boolean moveCustomShelfBook(String fromShelf ,String issueCode, String toShelf)
	{
		fromShelf = fromShelf.toLowerCase();
		toShelf = toShelf.toLowerCase();
		List<CollectionDetailInfo> removeCollectionDetailList = new ArrayList<CollectionDetailInfo>();
		UserMatchingLibraryInfo toMatching = null;
		try
		{
			UserMatchingLibraryInfo fromMatching = getMatchingLibraryInfo(fromShelf);
			toMatching = getMatchingLibraryInfo(toShelf);
			if(fromMatching == null
					|| toMatching == null)
			{
				return false;
			}

			fromMatching.setStatus(Status.MustDeleteToServer);
			fromMatching.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
			fromMatching.createOrUpdateToDatabase(mContext,DATABASE_NAME);

			toMatching.setStatus(Status.MustAddToServer);
			toMatching.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
			toMatching.createOrUpdateToDatabase(mContext,DATABASE_NAME);

			// Finds the book's membership rows in the source shelf; an SQLException leaves this
			// list empty, so the method returns false.
			removeCollectionDetailList.addAll(getHelper().getCollectionDetailInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, fromShelf).and().eq(COLUMN_BOOKCODE, issueCode).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		for (CollectionDetailInfo delete : removeCollectionDetailList)
		{
			// Any existing membership of the book in the target shelf is deleted first, so the
			// target does not end up with two.
			final CollectionDetailInfo oldToMoveInfo = getCollectionDetailInfo(toShelf, issueCode);
			if(oldToMoveInfo != null)
			{
				oldToMoveInfo.deleteFromDatabase(mContext,DATABASE_NAME);
			}
			if(delete.getStatus() == Status.Normal)
			{
				final UpdateBuilder<CollectionDetailInfo, String> builder = getHelper().getCollectionDetailInfoDao().updateBuilder();
				try
				{
					// Matches by book code, Normal status and the source shelf, so only the
					// membership the server already knows about is marked.
					builder.where().eq(COLUMN_BOOKCODE, delete.getIssueCode()).and().eq(COLUMN_STATUS,Status.Normal.getValue()).and().eq(COLUMN_SHELF_NAME,fromShelf);
					builder.updateColumnValue(COLUMN_STATUS,Status.MustDeleteToServer.getValue());
					builder.updateColumnValue(COLUMN_SYN_TIME_UTC , DeviceUtils.getCurrentTimestamp());
					builder.update();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					return false;
				}
				CollectionDetailInfo newmovingCollectionDetailInfo = new CollectionDetailInfo(toMatching,issueCode,DeviceUtils.getCurrentTimestamp(),Status.MustAddToServer,toShelf);
				// Returns inside the loop, so at most one membership row is handled per call.
				return newmovingCollectionDetailInfo.createOrUpdateToDatabase(mContext,DATABASE_NAME);
			}
			else if(delete.getStatus() == Status.MustAddToServer)
			{
				// A membership never sent to the server is just moved to the target shelf, with no
				// delete record left behind.
				delete.setForeignUserMacthing(toMatching);
				delete.setCollectionName(toShelf);
				delete.setSyncTimeUtc(DeviceUtils.getCurrentTimestamp());
				return delete.createOrUpdateToDatabase(mContext,DATABASE_NAME);
			}
		}
		return false;
	}

	/**
	 * Marks the shelf and the book's membership in it as MustDeleteToServer and saves both to the
	 * account's database. Returns true only when both rows exist and both saves succeed; a null
	 * item or empty issue code returns false.
	 */
	public boolean removeCustomShelfBook(String bindName, UserLibraryInfo libInfo)
	{
		if(libInfo == null || TextUtils.isEmpty(libInfo.getIssueCode()))
			return false;
		bindName = bindName.toLowerCase();
		final CollectionDetailInfo collectionInfo = getCollectionDetailInfo(bindName, libInfo.getIssueCode());
		final UserMatchingLibraryInfo matching = getMatchingLibraryInfo(bindName);
		if(matching != null && collectionInfo != null)
		{
			matching.setStatus(Status.MustDeleteToServer);
			matching.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
			
			collectionInfo.setStatus(Status.MustDeleteToServer);
			collectionInfo.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());

			String dbName = ObClientMeService.getInstance().getSession().getAccount().getDatabaseName();
			boolean success = matching.createOrUpdateToDatabase(mContext,dbName);
			boolean collectionSuccess = collectionInfo.createOrUpdateToDatabase(mContext,dbName);
			return success && collectionSuccess;
		}
		return false;
	}

	/**
	 * Adds the book to the target shelf as a pending membership and marks the shelf
	 * MustAddToServer, replacing any existing membership of the book there; the source shelf is
	 * not touched. If the shelf does not exist, setStatus throws on null and the catch returns
	 * false.
	 */
	public boolean copyCustomShelfBook(UserLibraryInfo libinfo,String toCopyName)
	{
		toCopyName = toCopyName.toLowerCase();
		try
		{
			final CollectionDetailInfo oldToMoveInfo = getCollectionDetailInfo(toCopyName, libinfo.getIssueCode());
			UserMatchingLibraryInfo toMatching = getMatchingLibraryInfo(toCopyName);
			
			//start up matching
			toMatching.setStatus(Status.MustAddToServer);
			toMatching.setSyncTimeUtc(DateUtils2.currentIsoTimestamp());
			toMatching.createOrUpdateToDatabase(mContext,DATABASE_NAME);
			if(oldToMoveInfo != null)
			{
				oldToMoveInfo.deleteFromDatabase(mContext,DATABASE_NAME);
			}

			//add new collection
			CollectionDetailInfo newmovingCollectionDetailInfo = new CollectionDetailInfo(toMatching,libinfo.getIssueCode(),DateUtils2.currentIsoTimestamp(),Status.MustAddToServer,toCopyName);
			// Uses the DAO directly so the result reflects whether the row was inserted or
			// updated.
			Dao.CreateOrUpdateStatus status = getHelper().getCollectionDetailInfoDao().createOrUpdate(newmovingCollectionDetailInfo);
			return status.isCreated() || status.isUpdated();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lowercases the name, then returns the first shelf row with it, or null.
	 */
	public UserMatchingLibraryInfo getMatchingLibraryInfo(String name)
	{
		List<UserMatchingLibraryInfo> matchingList = new ArrayList<UserMatchingLibraryInfo>();
		name = name.toLowerCase();
		try
		{
			matchingList.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, name).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(matchingList.size() > 0)
		{	
			return matchingList.get(0);
		}
		return null;
	}

	/**
	 * Does not lowercase the name, so callers pass an already lowercased shelf name; returns the
	 * first match or null.
	 */
	public CollectionDetailInfo getCollectionDetailInfo(String name,String issueCode)
	{
		List<CollectionDetailInfo> collectionDetailInfos = new ArrayList<CollectionDetailInfo>();
		try
		{
			collectionDetailInfos.addAll(getHelper().getCollectionDetailInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, name).and().eq(COLUMN_BOOKCODE, issueCode).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(collectionDetailInfos.size() > 0)
		{
			return collectionDetailInfos.get(0);
		}
		return null;
	}


	/**
	 * Returns null instead of an empty list when nothing matches. A non-null status excludes rows
	 * in that status rather than selecting them.
	 */
	public List<UserMatchingLibraryInfo> getMatchingLibraryInfos(String name, Status status)
	{
		name = name.toLowerCase();
		List<UserMatchingLibraryInfo> matchingList = new ArrayList<UserMatchingLibraryInfo>();

		try
		{
			if(status == null)
			{
				matchingList.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, name).query());
			}
			else
			{
				matchingList.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().eq(COLUMN_SHELF_NAME, name).and().not().eq(COLUMN_STATUS,status.getValue()).query());
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(matchingList.size() > 0)
		{
			return matchingList;
		}
		return null;
	}

	public List<CollectionDetailInfo> getCollectionDetailInfoByStatus(Status status,String bindName)
	{
		List<CollectionDetailInfo> collectionDetailInfos = new ArrayList<CollectionDetailInfo>();
		// Both arguments must be non-null for the query to run; otherwise, as with no matches,
		// null is returned.
		if(status != null && bindName != null)
		{
			try
			{
				collectionDetailInfos.addAll(getHelper().getCollectionDetailInfoDao().queryBuilder().where().eq(COLUMN_STATUS, status.getValue()).and().eq(COLUMN_SHELF_NAME,bindName).query());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		if(collectionDetailInfos.size() > 0)
		{
			return collectionDetailInfos;
		}
		return null;
	}

	//UserMatchingLibraryInfo---------------------
	public List<UserMatchingLibraryInfo> getUnMatchingLibraryInfosByStatus(Status status)
	{
		// Returns null, not an empty list, when status is null or no shelf has it.
		List<UserMatchingLibraryInfo> matchingList = new ArrayList<UserMatchingLibraryInfo>();
		if(status != null)
		{
			try
			{
				matchingList.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().eq(COLUMN_STATUS, status.getValue()).query());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		if(matchingList.size() > 0)
		{
			return matchingList;
		}
		return null;
	}

	public List<UserMatchingLibraryInfo> getAllUnsyncMatchingLibraryInfos()
	{
		List<UserMatchingLibraryInfo> list = new ArrayList<UserMatchingLibraryInfo>();
		try
		{
			// Every shelf not in Normal status still has a change to send to the server.
			list.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().not().eq(COLUMN_STATUS, Status.Normal.getValue()).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public List<UserMatchingLibraryInfo> getUnRenameMatchingLibraryInfos()
	{
		List<UserMatchingLibraryInfo> list = new ArrayList<UserMatchingLibraryInfo>();
		try
		{
			// Selects shelves waiting on a rename whose old name was recorded, as renameShelf does
			// for Normal shelves.
			list.addAll(getHelper().getUserLibraryMatchingInfoDao().queryBuilder().where().isNotNull(COLUMN_OLDSHELF_NAME).and().eq(COLUMN_STATUS, Status.MustRenameToServer.getValue()).query());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Looks each code up by primary key and skips codes with no row. The first SQLException ends
	 * the loop, and the rows found before it are still returned.
	 */
	public List<UserLibraryInfo> getUserLibraryInfosByIssueCode(Collection<? extends String> codes)
	{
		List<UserLibraryInfo> infos = new ArrayList<UserLibraryInfo>();
		try
		{
			final Dao<UserLibraryInfo,String> dao = getHelper().getUserLibraryInfoDao();
			for(String code : codes)
			{
				UserLibraryInfo info = dao.queryForId(code);
				if(info != null)
				{
					infos.add(info);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return infos;
	}
}
