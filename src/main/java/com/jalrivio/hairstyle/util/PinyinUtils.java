package com.jalrivio.hairstyle.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，全部大写，和城市列表的字母栏一致。
 */
public class PinyinUtils {

	/**
	 * The upper-case first letter of each character: "北京" gives "BJ". A character with no
	 * pinyin is kept, upper-cased.
	 */
	public static String getAlpha(String chinese) {
		return converterToFirstSpell(chinese);
	}

	public static String converterToFirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String py = toPinyin(c);
			sb.append(py != null ? py.charAt(0) : Character.toUpperCase(c));
		}
		return sb.toString();
	}

	/**
	 * The whole upper-case pinyin, no tones: "北京" gives "BEIJING".
	 */
	public static String getPingYin(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String py = toPinyin(c);
			sb.append(py != null ? py : String.valueOf(Character.toUpperCase(c)));
		}
		return sb.toString();
	}

	/**
	 * The first reading of a Chinese character, or null for any other character.
	 */
	private static String toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pys != null && pys.length > 0) {
				return pys[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
