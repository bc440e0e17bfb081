/*
 * Holds one private static URL prefix ending in an empty page= parameter.
 */
package com.jalrivio.hairstyle.util;

public class HttpUri {
	private static String list_hot="http://api.example/faxing/json.php?action=list_hot&limit=20&page="; 
}
