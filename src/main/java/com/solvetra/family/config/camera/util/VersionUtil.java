/*
 * Compares a local software version string with a server one. Letters are stripped and the
 * remainder is split on spaces into a dotted version and optional yyMMdd dates. compareVersion
 * orders the dotted parts. When they are equal and both strings carry a date, the dates decide.
 * The sign of the result follows compareTo.
 */
package com.solvetra.family.config.camera.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class VersionUtil {
	private static String TAG="VersionUtil";
	public static final int DEFAULT_VERSION_RESULT = 0;
	public static int compareSoftVersionByHardVersion(String softVersionLocal,
			String softVersionWeb,String hardVersion) {
		// hardVersion is only logged and never affects the result.
		Log.d(TAG, "compareSoftVersionByHardVersion: "+hardVersion);
		Pattern p = Pattern.compile("[a-zA-z]");
		String localSoftVersion = "";
		String webSoftVersion = "";
		// Example: "V1.2.3 210405" becomes "1.2.3 210405", which splits into "1.2.3" and "210405".
		localSoftVersion = p.matcher(softVersionLocal).replaceAll("");
		webSoftVersion = p.matcher(softVersionWeb).replaceAll("");
		Log.d(TAG, "compareSoftVersionByHardVersion: >>>>>");
		String[] localSoftVersions = localSoftVersion.split(" ");
		String[] webSoftVersions = webSoftVersion.split(" ");
		Log.d(TAG, "compareSoftVersionByHardVersion localSoftVersion: "+localSoftVersion+",webSoftVersion="+webSoftVersion);		
		System.out.println("localSoftVersion="+localSoftVersion+",webSoftVersion="+webSoftVersion);
		int versionCompare = compareVersion(localSoftVersions[0],webSoftVersions[0]);
		Log.d(TAG,"compareSoftVersionByHardVersion:localSoftVersions[0] ="+localSoftVersions[0]+",webSoftVersions[0]"+webSoftVersions[0]);
		Log.d(TAG, "compareSoftVersionByHardVersion: versionCompare="+versionCompare);
		//如果版本号不是默认空的且版本号相同则使用最新更新时间判断是否需要更新apk
		if(localSoftVersions.length != 1 && webSoftVersions.length != 1 && versionCompare == 0){	
			String locatTime = null;
			String webTime = null;
			for(int i = 1;i<localSoftVersions.length;i++){
				if(localSoftVersions[i] != " "){
					locatTime = localSoftVersions[i];
				}
			}
			
			for(int i = 1;i<webSoftVersions.length;i++){
				if(webSoftVersions[i] != " "){
					webTime = webSoftVersions[i];
				}
			}
			
			Date locatDate = null;
			Date webDate = null;
			// Two-digit year, month and day; if either date fails to parse, the method returns 0
			// and the versions count as equal.
			SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		    try {
		    	locatDate = format.parse(locatTime);
		    	webDate = format.parse(webTime);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
		    System.out.println("Format To locatDate:"+locatDate.getTime());
		    System.out.println("Format To webDate:"+webDate.getTime());
		    // Here the result is exactly -1, 0 or 1, unlike compareVersion's raw difference.
		    if (locatDate.getTime()==webDate.getTime()) {
				versionCompare = 0;
			}
		    if (locatDate.getTime()>webDate.getTime()) {
				versionCompare = 1;
			}
		    if (locatDate.getTime()<webDate.getTime()) {
				versionCompare = -1;
			}
		}
		return versionCompare;
	}

	/*** 
	 * V1>V2,返回值大于0
	 * V1<V2,返回值小于0
	 * V1==V2,返回值等于0
	 */
	public static int compareVersion(String version1, String version2) {
		// A null on either side gives 0, so it counts as equal.
		if(version1 == null || version2 == null){
			return DEFAULT_VERSION_RESULT;
		}
		int comparisonResult = 0;
		
		// 替换版本中非数字字符后比较
		version1 = version1.replaceAll("([^(\\d|\\.)])", "");
		version2 = version2.replaceAll("([^(\\d|\\.)])", "");
		
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int index = 0;
		// 获取最小长度值
		int minLen = Math.min(version1Array.length, version2Array.length);
		// Per segment, the longer digit string is larger, and equal lengths compare character by
		// character, which matches numeric order. For "1.10" vs "1.9", segment 1 gives 2-1=1, so
		// the result is positive.
		int diff = 0;

		// 循环判断每位的大小
		while (index < minLen
				&& (diff = version1Array[index].length()
						- version2Array[index].length()) == 0
				&& (diff = version1Array[index]
						.compareTo(version2Array[index])) == 0) {
			index++;
		}
		// If all shared segments match, the longer version wins: "1.2.1" vs "1.2" gives 3-2=1. The
		// result is a raw difference, not clamped to ±1.
		comparisonResult = diff != 0 ? diff : version1Array.length
				- version2Array.length;
		return comparisonResult;
	}

}
