/*
 * Builds the request URLs for the conference server as plain strings and sends nothing itself.
 * Callers take the shared instance from getInstance and call one method per endpoint. Every URL
 * starts with baseUrl, and most then add clienttype, the device id and the version from AppConfig
 * before the caller's values. Wherever loginid and password appear they are URL-encoded first, and
 * sign-in also encodes mobile; every other value is appended exactly as passed.
 */
package com.eldero.android.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiConfig {

	/**
	 * Reads of baseUrl go through this instance, but the field is static, so a change to
	 * AppConfig.baseUrl shows up in the next URL built.
	 */
	private AppConfig config;

	private static ApiConfig instance;

	private ApiConfig() {
		config = new AppConfig();
	}

	/**
	 * Creates the instance lazily on the first call, and later calls return that same object.
	 */
	public static ApiConfig getInstance() {
		if (instance == null) {
			instance = new ApiConfig();
		}
		return instance;
	}

	// 判断是否登录
	public String isLoginUrl() {
		// For example, with version 1.6 this yields baseUrl +
		// interface/islogin.do?clienttype=3&uuid=<device id>&version=1.6.
		return config.baseUrl + "interface/islogin.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version;
	}

	// 登录
	public String loginUrl(String loginid, String password, String pageNum) {
		// Form encoding turns a password such as a b&c into a+b%26c so it cannot split the query,
		// while pageNum is appended unencoded. Every Java platform must support UTF-8, so the
		// catch is not expected to run; if it did, the raw value would be used.
		try {
			loginid = URLEncoder.encode(loginid, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return config.baseUrl + "interface/login.do?clienttype=3"
				+ "&version=" + AppConfig.version
				+ "&uuid=" + AppConfig.deviceId + "&loginid=" + loginid
				+ "&password=" + password + "&pagenum=" + pageNum;
	}

	// 获取会议列表
	public String confListUrl(String loginId, String password, String pageNum) {
		try {
			loginId = URLEncoder.encode(loginId, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return config.baseUrl + "interface/conflist.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&loginid=" + loginId
				+ "&password=" + password + "&pagenum=" + pageNum;
	}

	// 会议首页
	public String indexUrl(String loginid, String password, String confid,
			String code) {
		try {
			loginid = URLEncoder.encode(loginid, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// confid and code go in as given, so callers must pass URL-safe values.
		return config.baseUrl + "interface/index.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&loginid=" + loginid
				+ "&password=" + password + "&confid=" + confid + "&code="
				+ code;
	}

	// 会议签到
	public String getSignInUrl(String signname, String mobile, String confid,
			String code, String password, String loginId) {
		// Only loginId, password and mobile are encoded here; signname goes in raw, so a name
		// containing spaces or & must already be URL-safe.
		try {
			loginId = URLEncoder.encode(loginId, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
			mobile = URLEncoder.encode(mobile, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// groupid is fixed at 123, and groupname and email are sent empty.
		return config.baseUrl + "interface/signnew.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&signname=" + signname
				+ "&groupid=123&groupname=&email=&password=" + password
				+ "&loginid=" + loginId + "&confid=" + confid + "&code=" + code
				+ "&mobile=" + mobile;
	}

	// 用户密码修改
	public String updatePasswordUrl() {
		// Returns the bare endpoint with no clienttype, uuid or version, so the caller must supply
		// any parameters itself.
		return config.baseUrl + "interface/updatepass.do";
	}

	// 版本更新
	public String confVersionUrl() {
		// This is the only URL that takes clienttype from AppConfig.clientType; the others write
		// the literal 3, so changing that field affects only this one.
		return config.baseUrl + "interface/confversion.do?clienttype="
				+ AppConfig.clientType + "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version;
	}

	// 得到会议文件列表
	public String fileListUrl(String loginId, String password, String confId,
			String code, String fileId) {
		try {
			loginId = URLEncoder.encode(loginId, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// fileId is sent as parid here and in allFilesListUrl, while fileDetailUrl and fileDownUrl
		// send their id as fileid.
		return config.baseUrl + "interface/fileslist.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&loginid=" + loginId
				+ "&password=" + password + "&confid=" + confId + "&code="
				+ code + "&parid=" + fileId;
	}

	// 得到全部会议文件列表
	public String allFilesListUrl(String loginId, String password,
			String confId, String code, String fileId) {
		try {
			loginId = URLEncoder.encode(loginId, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return config.baseUrl + "interface/allfileslist.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&loginid=" + loginId
				+ "&password=" + password + "&confid=" + confId + "&code="
				+ code + "&parid=" + fileId;
	}

	// 会议文件详情
	public String fileDetailUrl(String loginId, String password, String confId,
			String code, String subFileId) {
		try {
			loginId = URLEncoder.encode(loginId, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return config.baseUrl + "interface/filesdetail.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&loginid=" + loginId
				+ "&password=" + password + "&confid=" + confId + "&code="
				+ code + "&fileid=" + subFileId;
	}

	// 会议文件下的提问板块
	public String quesListUrl(String confId, String code, String fileId,
			String pageNum, String pageSize) {
		// This URL and guestListUrl carry no credentials; the conference id, code and file id are
		// the only identifying values.
		return config.baseUrl + "interface/queslist.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&confid=" + confId
				+ "&code=" + code + "&fileid=" + fileId + "&pagenum="
				+ pageNum + "&pagesize=" + pageSize;
	}

	// 提交提问
	public String submitQuesUrl() {
		// Like updatePasswordUrl, this is a bare endpoint with no query.
		return config.baseUrl + "interface/submitques.do";
	}

	// 与会单位列表
	public String guestListUrl(String confId, String code, String fileId) {
		return config.baseUrl + "interface/guestlist.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&confid=" + confId
				+ "&code=" + code + "&fileid=" + fileId;
	}

	// 会议文件下载
	public String fileDownUrl(String confId, String subFileId, String loginId,
			String password, String code) {
		try {
			loginId = URLEncoder.encode(loginId, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return config.baseUrl + "interface/filesdown.do?clienttype=3"
				+ "&uuid=" + AppConfig.deviceId
				+ "&version=" + AppConfig.version + "&loginid=" + loginId
				+ "&password=" + password + "&confid=" + confId + "&code="
				+ code + "&fileid=" + subFileId;
	}

	// 关于我们
	public String aboutUsUrl() {
		// Points at a static page and carries no query parameters.
		return config.baseUrl + "resources/public/aboutus.htm";
	}

}
