/*
 * Gson fills these fields from the JSON keys named in SerializedName; a key missing from the JSON
 * leaves its field null or 0.
 */
package com.ixdavik.objs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TextInfo implements Serializable{

	@SerializedName("id")
	public String srNo;
	
	@SerializedName("text")
	public String Ixdavik;
	@SerializedName("language")
	public String Lang;
	
	@SerializedName("title")
	public String Title;
	
	@SerializedName("sfile")
	public String SFile;
	
	@SerializedName("isfav")
	public int Isfav;
}
