/*
 * Reorders lists with a stable two-group partition: flagged or enabled entries come first, and
 * each group keeps its original relative order.
 */
package com.telnorix.yxf.util;

import com.telnorix.yxf.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class ItemSorter {
	public static List<Member> sortByFlagFirst(List<Member> oriList)
	{
		List<Member> result;
		// Members with flag 1 come first, and every other flag value goes after; a null or empty
		// input yields a new empty list, and the input list is only read.
		if(oriList!=null && oriList.size()>0 ){
			result=new ArrayList<Member>();
			List<Member> flag1=new  ArrayList<Member>();
			List<Member> flag0=new ArrayList<Member>();
			for(int i=0;i<oriList.size();i++){
				if(oriList.get(i).getFlag()==1){
					flag1.add(oriList.get(i));
				}else
				{
					flag0.add(oriList.get(i));
				}
			}
			for(Member m:flag1)
			{
				result.add(m);
			}
			for(Member m:flag0)
			{
				result.add(m);
			}
		}else{
			result=new ArrayList<Member>();
		}
		return result;	
	}
	
	public static List<ItemInfo> sortByEnabledFirst(List<ItemInfo> oriList)
	{
		List<ItemInfo> result;
		if(oriList!=null && oriList.size()>0 ){
			result=new ArrayList<ItemInfo>();
			List<ItemInfo> enabled=new  ArrayList<ItemInfo>();
			List<ItemInfo> disabled=new ArrayList<ItemInfo>();
			for(int i=0;i<oriList.size();i++){
				// Same partition keyed on isEnabled(), e.g. [A off, B on, C on] gives [B, C, A].
				if(oriList.get(i).isEnabled()){
					enabled.add(oriList.get(i));
				}else
				{
					disabled.add(oriList.get(i));
				}
			}
			for(ItemInfo m:enabled)
			{
				result.add(m);
			}
			for(ItemInfo m:disabled)
			{
				result.add(m);
			}
		}else{
			result=new ArrayList<ItemInfo>();
		}
		return result;	
	}
}
