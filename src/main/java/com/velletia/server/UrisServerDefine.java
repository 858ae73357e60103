/*
 * Holds server base URLs and format templates, all fixed when the class loads; the two API bases
 * can be overridden by system properties.
 */
package com.velletia.server;

import android.os.Environment;

public class UrisServerDefine {
	/**
	 * Retrofit needs a base URL that ends in a slash; both defaults end in one, and an override
	 * must too.
	 */
	public static final String API_BASE_URL_A = System.getProperty("bookclub.api", "https://api.bookclub.example/api/");
	public static final String API_BASE_URL_B = System.getProperty("bookclub.shop", "http://shop.bookclub.example/shop/index.php/Home/");
	public static final String DOWNVERSION = "https://downloads.example/versions/app_v%s.apk";
	public static final String QRCODE = "http://bookclub.example/BookClub/popularize/businessCard/%s";
	public static final String BASKQRCODE = "http://bookclub.example/BookClub/popularize/businessCardExt/%s";
	public static final String WEBVIEW_SHARE = "http://share.bookclub.example/bookclub/share/coRead.php?codeId=%s&bookId=%d";
	/**
	 * Built from API_BASE_URL_B at class load, so it follows any override of that property.
	 */
	public static final String GOOD_DETAIL = API_BASE_URL_B + "WebView/index?id=%s";
	/**
	 * %d expects an integer book id, and String.format throws if it is given a String.
	 */
	public static final String AUDIOMANUSCRIPT = "http://www.share.bookclub.example:81/bookclub/share/manuscript.php?bookid=%d&userid=%s";
	public static final String SHARE_AUDIO_TEXT = "http://www.share.bookclub.example:81/bookclub/share/bookAudio.php?bookid=%d&userid=%s";


	// json数据缓存
	public static final String JSONCACHE = "jsonCache";


	/**
	 * Computed once, at class load, from the external storage directory.
	 */
	public static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wshFile/userPic/";


}
