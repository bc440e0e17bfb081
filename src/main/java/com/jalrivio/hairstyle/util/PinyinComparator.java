/*
 * Orders CityData items by their py values after passing each through PinyinUtils.getPingYin, then
 * compares the results with String.compareTo; items of any other type throw ClassCastException.
 */
package com.jalrivio.hairstyle.util;

import com.jalrivio.hairstyle.entity.CityData;

import java.util.Comparator;

/*
 * 比较器
 */
@SuppressWarnings("rawtypes")
public class PinyinComparator implements Comparator
{

	@Override
	public int compare(Object object, Object object2)
	{
		String str1 = ((CityData) object).getPy();
		String str2 = ((CityData) object2).getPy();
		str1 = PinyinUtils.getPingYin(str1);
		str2 = PinyinUtils.getPingYin(str2);

		// 比较两个字符串的大小
		return str1.compareTo(str2);
	}
}
