package com.norriro.api;

import com.norriro.database.NorriroDao;

/**
 * The cache that MainActivity opens, the category grid's width and the recipe server's
 * addresses. The server is the site www.cp.example unless the system property norriro.server
 * names another one.
 */
public final class ApiUrls {
	public static NorriroDao cache;
	
	public static int columnNum = 4;//分类每行的列数
	
	public static final String server = System.getProperty("norriro.server", "http://www.cp.example");
	public static String hotRecipesUrl = server + "/shipu?action=hot";
	public static String latestRecipesUrl = server + "/shipu?action=latest";
	public static String categoryUrl = server + "/shipu?action=category";
	public static String searchUrl = server + "/shipu?action=search";
	public static String contentUrl = server + "/shipu?action=content";
}
