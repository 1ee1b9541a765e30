/*
 * Holds one transfer record: file identity and paths, a total and a completed size, a string state
 * and load type, the peer's name and ID, three alternative source URLs, and an audio path and URL.
 * All fields are plain mutable values set through the constructor or setters; next_id is the only
 * field the constructor leaves out. The class does no validation and no work beyond storing
 * values.
 */
package com.x.share;

public class LoadInfo {
	
	/**
	 * These codes are Strings, not ints, so comparisons against them must use equals rather than
	 * ==.
	 */
	public static final String UPLOAD = "200";
	public static final String DOWNLOAD = "100";
	
	public static final String  SHARE = "201";
	
	/**
	 * State codes run from "1" to "7"; nothing in this class checks that a state is one of them.
	 */
	public static final String UP_LOADING = "1";
	public static final String PAUSE = "2";
	public static final String WAITING  = "3";
	public static final String FINISHED = "4";
	public static final String SHARE_LOADING = "5";
	public static final String ERROR_OCC = "6";
	public static final String CANCLE = "7";
	
	
	private String fileType;
	private String filePath;
	private String fileName;
	private int fileTotal;
	private int compeleteSize;
	private String sourceURL;
	private Integer group_id;
	private String _file_ID;
	private String state;
	private String loadType;
	private String friendName;
	private String friendID;
	private String tvSourceURL;
	private String mobileSourceURL;
	private String audioFilePath;
	private String audioFileURL;
	
	/**
	 * Starts at -1 and changes only through setNextId.
	 */
	private Integer next_id = -1 ;
	
	/**
	 * Arguments are stored as given, with no null checks; audiofiletotal becomes fileTotal.
	 */
	public LoadInfo(Integer groupid,String filetype , String filepath ,  String filename , int audiofiletotal ,int compeletesize ,   
			 String _file_id ,String state , String loadtype ,String friendname ,  String friendid 
			 ,String sourceurl , String tvurl , String mobileurl , 
			 String audiopath , String audiourl ) {
		
		group_id = groupid ;
		fileType = filetype ;
		filePath = filepath;
		fileName = filename;
		fileTotal = audiofiletotal;
		compeleteSize = compeletesize;
		_file_ID = _file_id;
		
		this.state = state ;
		this.loadType = loadtype ;
		this.friendName = friendname ;
		this.friendID = friendid ;
		this.sourceURL = sourceurl ;
		this.tvSourceURL = tvurl ; 
		this.mobileSourceURL = mobileurl ;
		
		this.audioFilePath = audiopath ; 
		this.audioFileURL = audiourl ; 
		
	}
	
	public Integer getGroupID() {
		return group_id ;
	}
	
	public void setGroupID(Integer id) {
		group_id = id ;
	}
	
	public Integer getNextID(){
		return next_id ;
	}
	
	public void setNextId(Integer id ) {
		next_id  = id ;
	}
	
	public String getSourceURL(){
		return sourceURL ;
	}
	
	public void setSourceURL(String url ) { 
		sourceURL = url ;
	}
	
	public String getTvSourceURL(){
		return tvSourceURL ;
	}
	
	public void setTvSourceURL(String url ) { 
		tvSourceURL= url ;
	}
	
	public String getMobileSourceURL(){
		return mobileSourceURL ;
	}
	
	public void setMobileSourceURL(String url ) { 
		mobileSourceURL = url ;
	}
	
	/**
	 * Reads the same field as getFriendID, and setFriendId writes the same field as setFriendID,
	 * so the two spellings are interchangeable.
	 */
	public String getFreindId(){
		return friendID ;
	}
	
	public void setFriendId(String ID ) { 
		friendID = ID ;
	}
	
	public String getfileType() {
		return fileType;
	}

	public void setfileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public String getfileName() {
		return fileName;
	}

	public void setfileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileTotal() {
		return fileTotal;
	}

	public void setFileTotal(int totalsize) {
		this.fileTotal = totalsize;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int size) {
		this.compeleteSize = size;
	}
	
	public void setFileID(String id ) {
		_file_ID = id ;
	}
	
	public String getFileID() {
		return _file_ID ;
	}
	
	public void setState(String state ) {
		this.state = state ;
	}
	
	public String getState() {
		return state ;
	}
	
	public void setLoadType(String loadtype) {
		this.loadType = loadtype ;
	}
	
	public String getLoadType( ) {
		return loadType ;
	}
	
	public void setFriendName(String name) {
		this.friendName = name ;
	}
	
	public String getFriendName( ) {
		return friendName ;
	}
	
	public void setFriendID(String id) {
		this.friendID = id ;
	}
	
	public String getFriendID( ) {
		return friendID ;
	}
	
	/**
	 * Sets all three URL fields at once; getPathurl, getTvurl and getMobileurl read the same
	 * fields as getSourceURL, getTvSourceURL and getMobileSourceURL.
	 */
	public void setURL(String pathurl ,String tvurl , String mobileurl ) {
		this.sourceURL = pathurl ;
		this.tvSourceURL = tvurl ;
		this.mobileSourceURL = mobileurl ;
	}
	
	public String getPathurl(){
		return sourceURL ;
	}
	
	public String getTvurl(){
		return tvSourceURL ;
	}
	
	public String getMobileurl(){
		return mobileSourceURL ;
	}
	
	public void setAudioPath(String path) {
		this.audioFilePath = path;
	}
	
	public String getAudioPath() {
		return audioFilePath;
	}
	
	public void setAudioUrl(String url) {
		this.audioFileURL = url;
	}
	
	public String getAudioUrl() {
		return audioFileURL;
	}
	
	
	@Override
	public String toString() {
		return "LoadInfo [fileType=" + fileType + ", filePath=" + filePath
				+ ", fileTotal=" + fileTotal + ", compeleteSize="
				+ compeleteSize + ", friendName="
				+ friendName  
				 + ", msgtypeid=4]";
	} 
	
}
