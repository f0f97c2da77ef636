/*
 * Flags for which formats an item supports. Gson fills them from the keys supportsPdf,
 * supportsEpub and supportsGreelane. The JSONObject constructor and parseToJson instead use
 * supportPDF, supportEpub and supportGreelane, so those two share keys with each other but not
 * with Gson.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentFormats {
  @SerializedName("supportsPdf")
  private boolean supportPdf = false;
  @SerializedName("supportsEpub")
  private boolean supportEpub = false;
  @SerializedName("supportsGreelane")
  private boolean supportGreelane = false;

  private int ID;

  private static final String SUPPORT_PDF = "supportPDF";
  private static final String SUPPORT_EPUB = "supportEpub";
  private static final String SUPPORT_GREELANE = "supportGreelane";

  public ContentFormats(){

  }
  /**
   * getBoolean throws when a key is missing or not a boolean. The catch ends reading at that
   * point, so flags read earlier keep their values and later ones stay false. For example, JSON
   * lacking supportEpub sets supportPdf and leaves supportEpub and supportGreelane false.
   */
  public ContentFormats(JSONObject jsonObject){
    try{
      this.supportPdf = jsonObject.getBoolean(SUPPORT_PDF);
      this.supportEpub = jsonObject.getBoolean(SUPPORT_EPUB);
      this.supportGreelane = jsonObject.getBoolean(SUPPORT_GREELANE);
    }catch (JSONException e){

    }

  }
  public boolean isSupportPDF(){
    return supportPdf;
  }
  public boolean isSupportEpub(){
    return supportEpub;
  }
  public boolean isSupportGreelane(){
    return supportGreelane;
  }
  /**
   * Writes the same three keys the JSONObject constructor reads, so the output can be passed back
   * into that constructor.
   */
  public JSONObject parseToJson(){
    JSONObject object = new JSONObject();
    try {
      object.put(SUPPORT_PDF, supportPdf);
      object.put(SUPPORT_EPUB, supportEpub);
      object.put(SUPPORT_GREELANE, supportGreelane);
    }catch (JSONException e){
      e.printStackTrace();
    }
    return object;
  }
}
