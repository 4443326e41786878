/*
 * Holds a hearing aid's usage minutes for eight memories, filled from fixed demo values or from a
 * JSON response whose "Long Term Data Log" entries give a count of periods per memory, which is
 * converted to minutes using the period length. The enable flag, the period and the memory order
 * are static, so parsing or setting them through one instance changes them for all instances. Only
 * the minutes array belongs to each instance. sort(int[]) ranks the minutes from highest to lowest
 * and repeats every swap in the shared order array.
 */
package com.cyralix.link.HA;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-memory usage minutes, each instance its own (left and right alike); the enable/period
 * state and the order array are static and shared.
 */
public class HearingAidDataLog {
	private final static String TAG = HearingAidDataLog.class.getSimpleName();
	
	public final static int MAX_COUNT_OF_MEMORY = 8;
	private static boolean isEnable;									// 是否开启使用时间记录功能
	private static int secondsPeriod;									// 更新记录数据的周期，单位：s
	/**
	 * Slot k holds memory k's minutes until sort(int[]) replaces the array and reorders it in
	 * descending order.
	 */
	private int[] minutesMemories = new int[MAX_COUNT_OF_MEMORY];				// 8个memory下的时间记录 
	
	// 8个记忆从高到低各个记忆对应的此array下标
	private static int[] orderOfMemories = {0,1,2,3,4,5,6,7};
	
	int minutesTotalTime;
	/**
	 * Returns the shared static array itself, so a caller's change affects every instance and any
	 * later sort.
	 */
	public int[] getOrderOfMemories() 
	{
		return orderOfMemories;
	}

	public HearingAidDataLog() {
		super();
		minutesMemories[0] = 16474;
		minutesMemories[1] = 12943;
		minutesMemories[2] = 11178;
		minutesMemories[3] = 7648;
		minutesMemories[4] = 5883;
		minutesMemories[5] = 2353;
		minutesMemories[6] = 1765;
		minutesMemories[7] = 588;
	}

	/**
	 * _isEnable turns recording on only when it is exactly 1. _period indexes mapPeriod and must
	 * be 0..9, because that lookup happens outside the try and would throw. A JSON error is only
	 * printed, and any entries parsed before it stay in place.
	 */
	public HearingAidDataLog(int _isEnable, int _period, String responseJson)
	{
		if(_isEnable == 0)
			isEnable =false ;
		else if(_isEnable == 1)
			isEnable = true;
		else
			isEnable = false;
		secondsPeriod = mapPeriod[_period];			// 间隔时间，单位：s
		try {
			JSONObject json = new JSONObject(responseJson);
			JSONArray array = json.getJSONArray("Long Term Data Log");
			for(int i=0;i<array.length();i++)
			{
				// Multiplying before dividing limits integer truncation: with period index 1 (10
				// s), Time 120 gives 120*10/60 = 20 minutes and Time 5 gives 0. A ninth entry
				// would throw ArrayIndexOutOfBoundsException, which this catch does not handle.
				minutesMemories[i] = array.getJSONObject(i).getInt("Time") * secondsPeriod/60;
				Log.i(TAG, "use time is : " + minutesMemories[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int[] getMinutesMemories() {
		return minutesMemories;
	}

	public void setMinutesMemories(int[] minutesMemories) {
		this.minutesMemories = minutesMemories;
	}

	public boolean isEnable() {
		return isEnable;
	}

	/**
	 * Writes the static field, so the flag changes for every instance; the same holds for
	 * setSecondsPeriod.
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public int getSecondsPeriod() {
		// In demo mode the period is reported as 60 s whatever was parsed.
		if(Configuration.instance().isDemoMode)
			return 60;
		return secondsPeriod;
	}

	public void setSecondsPeriod(int secondsPeriod) {
		this.secondsPeriod = secondsPeriod;
	}

	public long getMinutesTotalTime() {
		return minutesTotalTime;
	}

	public void setMinutesTotalTime(int total) {
		this.minutesTotalTime = total;
	}


	/**
	 * Maps a period code to seconds: code 0 is 1 s, code 3 is 60 s and code 9 is 3600 s.
	 */
	static int[] mapPeriod = {1,10,30,60,5*60,10*60,15*60,20*60,30*60,60*60};

	/**
	 * Same parsing as the three-argument constructor; it refills this instance's minutes.
	 */
	public void parseHearingAid(int _isEnable, int _period, String responseJson)
	{
		if(_isEnable == 0)
			isEnable =false ;
		else if(_isEnable == 1)
			isEnable = true;
		else
			isEnable = false;
		secondsPeriod = mapPeriod[_period];			// 间隔时间，单位：s
		try {
			JSONObject json = new JSONObject(responseJson);
			JSONArray array = json.getJSONArray("Long Term Data Log");
			for(int i=0;i<array.length();i++)
			{
				minutesMemories[i] = array.getJSONObject(i).getInt("Time") * secondsPeriod/60;
				Log.i(TAG, "use time is : " + minutesMemories[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Zeros whichever array the instance holds now, which after setMinutesMemories or sort(int[])
	 * is the caller's array.
	 */
	public void setAllDataZero()
	{
		for(int i=0;i<minutesMemories.length;i++)
			minutesMemories[i] = 0;
	}
 	
	/**
	 * The constructor already writes these values; they are written again here.
	 */
	public static  HearingAidDataLog createDemoUseTimeDataLeft() {
		HearingAidDataLog demoUseTimeDataLeft = new HearingAidDataLog();
		int[] minutesMemories = demoUseTimeDataLeft.minutesMemories;
		minutesMemories[0] = 16474;
		minutesMemories[1] = 12943;
		minutesMemories[2] = 11178;
		minutesMemories[3] = 7648;
		minutesMemories[4] = 5883;
		minutesMemories[5] = 2353;
		minutesMemories[6] = 1765;
		minutesMemories[7] = 588;
		return demoUseTimeDataLeft;
	}

	public static HearingAidDataLog createDemoUseTimeDataRight() {
		HearingAidDataLog demoUseTimeDataRight = new HearingAidDataLog();
		int[] minutesMemories = demoUseTimeDataRight.minutesMemories;
		minutesMemories[0] = 16614;
		minutesMemories[1] = 13053;
		minutesMemories[2] = 11273;
		minutesMemories[3] = 7713;
		minutesMemories[4] = 5933;
		minutesMemories[5] = 2373;
		minutesMemories[6] = 1780;
		minutesMemories[7] = 593;
		return demoUseTimeDataRight;
	}

	/**
	 * Takes over arr as this instance's minutes and bubble-sorts it in place in descending order.
	 * Equal values are never swapped, so ties keep their order. arr may hold at most eight
	 * entries, the size of the order array. That array is not reset here, so each call permutes
	 * what earlier calls left. Starting from the identity order, [5, 9, 9] becomes [9, 9, 5] with
	 * an order of [1, 2, 0].
	 */
	public void sort(int[] arr)
	{
		minutesMemories = arr;
		int length = minutesMemories.length;
		for(int i=0;i<length;i++)
			for(int j=length-1;j>i;j--)
			{
				if(minutesMemories[j]>minutesMemories[j-1])
				{
					int temp = minutesMemories[j-1];
					minutesMemories[j-1] = minutesMemories[j];
					minutesMemories[j] = temp;
					
					int temp2 = orderOfMemories[j];
					orderOfMemories[j] = orderOfMemories[j-1];
					orderOfMemories[j-1] = temp2;
				}
			}
		String minutesText="";
		String orderText="";
		for(int i=0;i<length;i++)
		{
			minutesText+=" "+minutesMemories[i];
			orderText+=" "+orderOfMemories[i];
		}
		Log.i(TAG, "minutes: "+minutesText);
		Log.i(TAG, "order: "+orderText);
	}
	/**
	 * Sorts this instance's minutes array in place; otherwise the same as sort(int[]).
	 */
	private void sort()
	{
		int length = minutesMemories.length;
		for(int i=0;i<length;i++)
			for(int j=length-1;j>i;j--)
			{
				if(minutesMemories[j]>minutesMemories[j-1])
				{
					int temp = minutesMemories[j-1];
					minutesMemories[j-1] = minutesMemories[j];
					minutesMemories[j] = temp;
					
					int temp2 = orderOfMemories[j];
					orderOfMemories[j] = orderOfMemories[j-1];
					orderOfMemories[j-1] = temp2;
				}
			}
		String minutesText="";
		String orderText="";
		for(int i=0;i<length;i++)
		{
			minutesText+=" "+minutesMemories[i];
			orderText+=" "+orderOfMemories[i];
		}
		Log.i(TAG, "minutes: "+minutesText);
		Log.i(TAG, "order: "+orderText);
	}
}
