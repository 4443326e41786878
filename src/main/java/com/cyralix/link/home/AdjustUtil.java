/*
 * Keeps three static settings sets, data, dataDemo and dataTemp, and mirrors each to its own
 * SharedPreferences file. init must run before any load or save, since those use mContext and fall
 * back to programName; it loads the demo and default sets. The default set's file name is
 * PROGRAM_NAME plus the address last passed to loadData, so editData saves to whichever headset
 * was loaded last. The clear methods blank the program name to "", and every loader reads an empty
 * name as no data and stops before reading the other values.
 */
package com.cyralix.link.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyralix.link.R;

public class AdjustUtil {

	/**
	 * The demo set has its own file and _DEMO keys; the default and temp sets use the same
	 * unsuffixed keys but live in different files.
	 */
	private static final String PROGRAM_NAME_TEMP        = "PROGRAM_NAME_TEMP";
    private static final String PROGRAM_NAME             = "PROGRAM_NAME";
    private static final String VOLUME_LEFT_DEMO         = "VOLUME_LEFT_DEMO";
    private static final String VOLUME_RIGHT_DEMO        = "VOLUME_RIGHT_DEMO";
    private static final String FREQUENCY_LEFT_DEMO      = "FREQUENCY_LEFT_DEMO";
    private static final String FREQUENCY_RIGHT_DEMO     = "FREQUENCY_RIGHT_DEMO";
    private static final String TINNITUS_DEMO            = "TINNITUS_DEMO";
    private static final String NOISE_REDUCTION_DEMO     = "NOISE_REDUCTION_DEMO";
    private static final String IS_360_DEGREE_DEMO       = "IS_360_DEGREE_DEMO";
    public static final String  VOLUME_LEFT              = "VOLUME_LEFT";
    public static final String  VOLUME_RIGHT             = "VOLUME_RIGHT";
    public static final String  FREQUENCY_LEFT           = "FREQUENCY_LEFT";
    public static final String  FREQUENCY_RIGHT          = "FREQUENCY_RIGHT";
    public static final String  TINNITUS                 = "TINNITUS";
    public static final String  NOISE_REDUCTION          = "NOISE_REDUCTION";
    public static final String  IS_360_DEGREE            = "IS_360_DEGREE";
    private static final String PROGRAM_NAME_DEMO        = "PROGRAM_NAME_DEMO";
    public static final int FREQUENCY_ZERO_INDEX = 5;
    public static final int ERROR_VALUE = Integer.MAX_VALUE;

    /**
     * The localized Custom string, set by init and used as the program name whenever a file holds
     * none.
     */
    private static String programName;
    private static Context mContext;
    static AdjustData data;
    static AdjustData dataDemo;
	static AdjustData dataTemp;
    /**
     * Suffix of the default set's file name; it starts as "" and each loadData replaces it.
     */
    private static String MAC_ADDRESS = "";
    
    
	public static void init(Context ctx){
        mContext = ctx;
		// This must be set before the two loads, which use it as their fallback name.
		programName = ctx.getResources().getString(R.string.Custom);
		loadDataDemo();
		loadData();
		}
	
	public static void loadData(){
		loadData(null);
	}
	
	/**
	 * 获取默认data数据
	 */
	public static void loadData(String address){
        // A null address becomes "", so loadData() and loadData("") read the same file,
        // "PROGRAM_NAME".
        if(address==null){
            address="";
        }
        MAC_ADDRESS = address;

		// The file name also serves as the key for the name inside it: an address "X1" gives both
		// the file and the key "PROGRAM_NAMEX1".
		String sharedPreferenceName = PROGRAM_NAME + address; //每个耳机单独保存program name
		
		data = new AdjustData();
		SharedPreferences sp = mContext.getSharedPreferences(sharedPreferenceName, mContext.MODE_PRIVATE);
		// A file never written yields programName here, so hasContainedData reports true even for
		// a headset with nothing saved.
		data.setProgramName(sp.getString(sharedPreferenceName, programName));
		
		// An empty stored name means the set was cleared; returning leaves every other field at
		// the AdjustData defaults of 0 and false, frequencies included, rather than 5.
		if("".equals(data.getProgramName())){
			return;
		}
		data.setVolumeLeft(sp.getInt(VOLUME_LEFT, 0));
		data.setVolumeRight(sp.getInt(VOLUME_RIGHT, 0));
		data.setFrequencyLeft(sp.getInt(FREQUENCY_LEFT, FREQUENCY_ZERO_INDEX));
		data.setFrequencyRight(sp.getInt(FREQUENCY_RIGHT, FREQUENCY_ZERO_INDEX));
        data.setTinnitus(sp.getInt(TINNITUS, 0));
		data.setNoiseReduction(sp.getInt(NOISE_REDUCTION, 0));
		data.set360Degree(sp.getBoolean(IS_360_DEGREE, false));

		
		
	}
	/**
	 * Reads the PROGRAM_NAME_TEMP file, which SaveTempData writes.
	 */
	public static void loadDataTemp(){
		dataTemp = new AdjustData();
		SharedPreferences sp = mContext.getSharedPreferences(PROGRAM_NAME_TEMP, mContext.MODE_PRIVATE);
		// Same fallback as loadData: with no saved temp name, dataTemp takes programName and the
		// stored values are read.
		dataTemp.setProgramName(sp.getString(PROGRAM_NAME_TEMP, programName));
		
		if("".equals(dataTemp.getProgramName())){
			return;
		}
		dataTemp.setVolumeLeft(sp.getInt(VOLUME_LEFT, 0));
		dataTemp.setVolumeRight(sp.getInt(VOLUME_RIGHT, 0));
		dataTemp.setFrequencyLeft(sp.getInt(FREQUENCY_LEFT, FREQUENCY_ZERO_INDEX));
		dataTemp.setFrequencyRight(sp.getInt(FREQUENCY_RIGHT, FREQUENCY_ZERO_INDEX));
		dataTemp.setTinnitus(sp.getInt(TINNITUS, 0));
		dataTemp.setNoiseReduction(sp.getInt(NOISE_REDUCTION, 0));
		dataTemp.set360Degree(sp.getBoolean(IS_360_DEGREE, false));

		
		
	}
	/**
	 * 获取DemoData数据
	 */
	public static void loadDataDemo(){
		
		dataDemo = new AdjustData();
		SharedPreferences sp = mContext.getSharedPreferences(PROGRAM_NAME_DEMO, mContext.MODE_PRIVATE);
		dataDemo.setProgramName(sp.getString(PROGRAM_NAME_DEMO, programName));
		
		if("".equals(dataDemo.getProgramName())){
			return;
		}
		dataDemo.setVolumeLeft(sp.getInt(VOLUME_LEFT_DEMO, 0));
		dataDemo.setVolumeRight(sp.getInt(VOLUME_RIGHT_DEMO, 0));
		dataDemo.setFrequencyLeft(sp.getInt(FREQUENCY_LEFT_DEMO, FREQUENCY_ZERO_INDEX));
		dataDemo.setFrequencyRight(sp.getInt(FREQUENCY_RIGHT_DEMO, FREQUENCY_ZERO_INDEX));
		dataDemo.setTinnitus(sp.getInt(TINNITUS_DEMO, 0));
		dataDemo.setNoiseReduction(sp.getInt(NOISE_REDUCTION_DEMO, 0));
		dataDemo.set360Degree(sp.getBoolean(IS_360_DEGREE_DEMO, false));
	}
	
	/**
	 * data becomes the caller's object itself, so later changes made through dt also change data,
	 * though they are stored only on the next save.
	 */
	public static void saveData(AdjustData dt){
		AdjustUtil.data = dt;
		editData(data);
	}

	/**
	 * 修改默认data数据
	 */
	public static void editData(AdjustData dt){
		// The target file comes from the last loadData, not from dt.getAddress().
		String sharedPreferenceName = PROGRAM_NAME + MAC_ADDRESS;

		SharedPreferences.Editor editor = mContext.getSharedPreferences(sharedPreferenceName, mContext.MODE_PRIVATE).edit();
		editor.putString(sharedPreferenceName, dt.getProgramName());
		editor.putInt(VOLUME_LEFT, dt.getVolumeLeft());
		editor.putInt(VOLUME_RIGHT, dt.getVolumeRight());
		editor.putInt(FREQUENCY_LEFT, dt.getFrequencyLeft());
		editor.putInt(FREQUENCY_RIGHT, dt.getFrequencyRight());
		editor.putInt(TINNITUS, dt.getTinnitus());
		editor.putInt(NOISE_REDUCTION, dt.getNoiseReduction());
		editor.putBoolean(IS_360_DEGREE, dt.is360Degree());
		
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
	/**
	 * 给DemoData赋值并保存
	 */
	public static void saveDataDemo(AdjustData dt){
		AdjustUtil.dataDemo = dt;
		editDataDemo(dataDemo);
	}

	/**
	 * 修改DemoData数据
	 */
	public static void editDataDemo(AdjustData dt){
		SharedPreferences.Editor editor = mContext.getSharedPreferences(PROGRAM_NAME_DEMO, mContext.MODE_PRIVATE).edit();
		editor.putString(PROGRAM_NAME_DEMO, dt.getProgramName());
		editor.putInt(VOLUME_LEFT_DEMO, dt.getVolumeLeft());
		editor.putInt(VOLUME_RIGHT_DEMO, dt.getVolumeRight());
		editor.putInt(FREQUENCY_LEFT_DEMO, dt.getFrequencyLeft());
		editor.putInt(FREQUENCY_RIGHT_DEMO, dt.getFrequencyRight());
		editor.putInt(TINNITUS_DEMO, dt.getTinnitus());
		editor.putInt(NOISE_REDUCTION_DEMO, dt.getNoiseReduction());
		editor.putBoolean(IS_360_DEGREE_DEMO, dt.is360Degree());
		
		editor.commit();
	}
	/**
	 * 移除defaultdata数据
	 */
	public static void deleteData(){
		// Blanks data in memory and then stores it, so the next loadData for this address finds an
		// empty name and returns early.
		clearData();
		editData(data);
	}
	public static void clearTempData(){

		// dataTemp must already be set by loadDataTemp or CopyDataFromData, since it is
		// dereferenced here.
		clearData(dataTemp);
		
	}
	/**
	 * Writes dataTemp to the PROGRAM_NAME_TEMP file under the unsuffixed keys; dataTemp must not
	 * be null.
	 */
	public static void SaveTempData(){
		SharedPreferences.Editor editor = mContext.getSharedPreferences(PROGRAM_NAME_TEMP, mContext.MODE_PRIVATE).edit();
		editor.putString(PROGRAM_NAME_TEMP, dataTemp.getProgramName());
		editor.putInt(VOLUME_LEFT, dataTemp.getVolumeLeft());
		editor.putInt(VOLUME_RIGHT, dataTemp.getVolumeRight());
		editor.putInt(FREQUENCY_LEFT, dataTemp.getFrequencyLeft());
		editor.putInt(FREQUENCY_RIGHT, dataTemp.getFrequencyRight());
		editor.putInt(TINNITUS, dataTemp.getTinnitus());
		editor.putInt(NOISE_REDUCTION, dataTemp.getNoiseReduction());
		editor.putBoolean(IS_360_DEGREE, dataTemp.is360Degree());
		editor.commit();
		
	}
	public static void CopyDataFromData(){
		// Stored as the temp set and read back, so dataTemp is a copy and not data itself.
		dataTemp = data;
		SaveTempData();
		// If data's name is "", this reload stops early, so dataTemp ends up with an empty name
		// and all other fields at 0 and false.
		loadDataTemp();
	}
	/**
	 * Unlike the no-argument version, this also persists, to the temp file (dt is dataTemp).
	 */
	private static void clearData(AdjustData dt){
		dt.setProgramName("");
		dt.setVolumeLeft(0);
		dt.setVolumeRight(0);
		dt.setFrequencyLeft(0);
		dt.setFrequencyRight(0);
		dt.setTinnitus(0);
		dt.setNoiseReduction(0);
		dt.set360Degree(false);
		
		SaveTempData();
		
	}
	
	/**
	 * Changes only the in-memory set; deleteData is what stores the result.
	 */
	private static void clearData(){
		data.setProgramName("");
		data.setVolumeLeft(0);
		data.setVolumeRight(0);
		data.setFrequencyLeft(0);
		data.setFrequencyRight(0);
		data.setTinnitus(0);
		data.setNoiseReduction(0);
		data.set360Degree(false);
		
	}
	
	/**
	 * 移除DemoData数据
	 */
	public static void deleteDataDemo(){
		clearDataDemo();
		editDataDemo(dataDemo);
	}
	
	/**
	 * Changes only the in-memory demo set; deleteDataDemo stores it.
	 */
	private static void clearDataDemo(){
		dataDemo.setProgramName("");
		dataDemo.setVolumeLeft(0);
		dataDemo.setVolumeRight(0);
		dataDemo.setFrequencyLeft(0);
		dataDemo.setFrequencyRight(0);
		dataDemo.setTinnitus(0);
		dataDemo.setNoiseReduction(0);
		dataDemo.set360Degree(false);
		

	}
	/**
	 * 判断是否包含data数据
	 */
	public static boolean hasContainedData(){
		// "".equals(null) is false, so a null name passes the first test and is excluded by the
		// second.
		return !"".equals(data.getProgramName()) && data.getProgramName() != null;
	}
	/**
	 * 判断是否包含demodata数据
	 */
	public static boolean hasContainedDataDemo(){
		return !"".equals(dataDemo.getProgramName()) && dataDemo.getProgramName() != null;
	}
	/**
	 * 获取name
	 */
	public static String getNameOfData(){
		return data.getProgramName();
	}
	
	/**
	 * 获取DemoData中name
	 */
	public static String getNameOfDataDemo(){
		return dataDemo.getProgramName();
	}
	
	
	/**
	 * Returns the live object; changes made to it persist only through saveData or editData.
	 */
	public static AdjustData getData(){
		return data;
	}

	/**
	 * Reloads from storage, which replaces data with a new object and resets MAC_ADDRESS, so later
	 * editData calls save under this address.
	 */
	public static AdjustData getData(String address){
		loadData(address);
		return data;
	}

	
	public static AdjustData getDataDemo(){
		return dataDemo;

	}
	
	
}
