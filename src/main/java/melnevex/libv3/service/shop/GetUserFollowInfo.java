/*
 * Holds one followed entry as Gson reads it from JSON, mapping the Code, Id, Name and Type keys
 * onto private fields. The setters let calling code build or change an entry by hand, and the
 * class can be Java-serialized.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUserFollowInfo implements Serializable{

	/**
	 * Fixed serialization version; changing it makes previously serialized copies fail to read
	 * back.
	 */
	private static final long serialVersionUID = -1886229123309166215L;
	@SerializedName("Code")
	private String _code;
	@SerializedName("Id")
	private int _id;
	@SerializedName("Name")
	private String _name;
	@SerializedName("Type")
	private int _type;
	
	public String getCode() {
		return _code;
	}
	public int getId() {
		return _id;
	}
	public String getName() {
		return _name;
	}
	public int getType() {
		return _type;
	}
	public void setCode(String code) {
		this._code = code;
	}
	public void setId(int id) {
		this._id = id;
	}
	public void setName(String name) {
		this._name = name;
	}
	public void setType(int type) {
		this._type = type;
	}
	

}
