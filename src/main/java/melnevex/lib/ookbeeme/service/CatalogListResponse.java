/*
 * Catalog list answer exposed through ListHolder, so generic list code can read or replace the
 * catalogs.
 */
package melnevex.lib.ookbeeme.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;

public class CatalogListResponse implements ListHolder<CatalogInfo> {

	@SerializedName("catalogs")
	private List<CatalogInfo> catalogs = new ArrayList<CatalogInfo>();

	/**
	 * The Jackson annotation names the same key as the field, so Gson's default field naming also
	 * reads this value; without the key it stays 0.
	 */
	@JsonProperty ( "defaultCatalogIndex" )
	private int defaultCatalogIndex;

	public int getDefaultCatalogIndex() {
		return defaultCatalogIndex;
	}

	@Override
	public void setList( List<CatalogInfo> list ) {
		this.catalogs = list;
	}

	@Override
	public List<CatalogInfo> getList() {
		return catalogs;
	}
}
