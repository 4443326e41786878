/*
 * Models one hearing aid, identified by its Bluetooth address, and keeps its connection state,
 * battery level, volume and current memory. The public constructor binds a communication adaptor
 * and wireless control for that address, then registers four event bus receivers. Each receiver
 * ignores events for other addresses, updates this model and reposts the event wrapped in a
 * ConfigurationChangeEvent. A change to connected reads the battery, brings the device's memory
 * into line with currentMemory and fills MemoriesMap. A change to disconnected either reconnects
 * or, after cleanup(), closes the device and unregisters the receivers. The demo factories use a
 * private constructor that sets up no device objects and registers no receivers.
 */
package com.cyralix.link.HA;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.quarivik.ArkException;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.ParameterList;
import com.quarivik.ParameterMemory;
import com.quarivik.ParameterMemoryList;
import com.quarivik.ParameterSpace;
import com.quarivik.Product;
import com.quarivik.ProductDefinition;
import com.quarivik.ProductDefinitionList;
import com.quarivik.WirelessControl;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.events.BatteryChangeEvent;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;
import com.cyralix.link.utils.events.DeviceSpecificEvent;
import com.cyralix.link.utils.events.MemoryChangeEvent;
import com.cyralix.link.utils.events.VolumeChangeEvent;

import java.util.HashMap;

public class HearingAidModel {
	private static final String TAG = HearingAidModel.class.getSimpleName();
	
	
	/**
	 * Status codes compared against ConnectionStateChangeEvent.connectionStatus. Only DISCONNECTED
	 * and CONNECTED trigger handling; any other value is just stored and reposted.
	 */
	public final static int DISCONNECTING = 0;
	public final static int DISCONNECTED = 1;
	public final static int CONNECTING = 2;
	public final static int CONNECTED = 3;
	public final static int ERROR_STATE = 4;
	
	public String name;
    public String friendlyName;
    public long productNum;
    public String manufacturerSpecificData;
    public boolean connected;
    public String address;
    BluetoothDevice bluetoothDevice;

	// for library
	public ProductDefinitionList productList;
	public ProductDefinition productDefinition;
	public Product product;
	public ParameterMemoryList allMemory;
	public ParameterMemory activeMemory;
	public ParameterList activeMemoryParameters;
	public ParameterMemory systemMemory;
	public ParameterList systemParameters;
	public ParameterMemory appMemory;
	public ParameterList appMemoryParameters;
	public int numberOfMemories;
	
	// for android
	public CommunicationAdaptor communicationAdaptor;
	public WirelessControl wirelessControl;
    private boolean isParaInitialized = false;

    private boolean isMuted = false;
	
	public boolean productInitialized = false;
	/**
	 * Copied from the configuration at construction. whenDisconnected reconnects only when both
	 * this flag and the current global flag are true.
	 */
	public boolean autoConnect = Configuration.instance().autoConnect;
	public boolean isConfigured = false;
	public static final int MEMORY_OFFSET = 4;
	/**
	 * Used directly as an item index into the product's memory list, without MEMORY_OFFSET.
	 */
	public static final int MEMORY_APP_CUSTOM = 7;		// 保存APP客户定制的滤波器的memory的索引
	/**
	 * Filled on each connection with keys "Memory 1", "Memory 2" and so on. A later connection
	 * overwrites the same keys but removes none.
	 */
	public HashMap<String, ParameterSpace> MemoriesMap = new HashMap<String, ParameterSpace>();
	
	public int connectionStatus = DISCONNECTED;
	public String firmWareVersion = "";
	public String hardWareVersion = "";
	/**
	 * Stays 100 until a VolumeChangeEvent brings a different value.
	 */
	public int volume = 100;
	public static int VOLUME_DEFAULT = 50;
	/**
	 * getVolumeOfProgram never reads this array; it returns volumeOfProgramAll, which holds the
	 * value last set for any program.
	 */
	int[] volumeOfProgram = {VOLUME_DEFAULT,VOLUME_DEFAULT,VOLUME_DEFAULT,VOLUME_DEFAULT,
									VOLUME_DEFAULT,VOLUME_DEFAULT,VOLUME_DEFAULT,VOLUME_DEFAULT};
	int volumeOfProgramAll = VOLUME_DEFAULT;
	public int currentMemory = 0; // an integer [0..7]; the library's memory index is this plus MEMORY_OFFSET.
	/**
	 * -1 means no reading yet, so the first real level always counts as a change and is posted.
	 */
	public int batteryLevel = -1;
	
	public Side side = null;
    /**
     * Set only by cleanup() and read only in whenDisconnected.
     */
    private boolean cleanUp = false;
    
    private Configuration configuration;

	public enum Side {
		Left,
		Right,
		BOTH,
	}

    /**
     * The address must be assigned before setWirelessControlByProductManager, because the adaptor
     * is created for it.
     */
    public HearingAidModel(Side side, String address) {
        this.side = side;
        this.address = address;
        // Counts only public-constructor instances; the demo models use the private constructor
        // and are not counted.
        instanceCount++;
        Log.i(TAG, "instance count: "+instanceCount);
        setWirelessControlByProductManager();
        registerReceiver();
        configuration = Configuration.instance();
    }

    private static int instanceCount = 0;
    private boolean isPaired;
    String pairedAddress;
    private HearingAidDataLog hearingAidDataLog;

	/**
	 * Addresses the wrapper with this model's address. The content may be null, as
	 * ReadBatteryLevel passes.
	 */
	private void postChangedEvent(DeviceSpecificEvent event) {
    	ConfigurationChangeEvent e = new ConfigurationChangeEvent(this.address);
    	e.setContent(event);
        EventBus.postEvent(ConfigurationChangeEvent.class.getName(), e);
	}

	/**
	 * Takes the address from the event itself, so event must not be null.
	 */
	private void postBatteryChangedEvent(DeviceSpecificEvent event) {
    	ConfigurationChangeEvent e = new ConfigurationChangeEvent(event.address);
    	e.setContent(event);
        EventBus.postEvent(ConfigurationChangeEvent.class.getName(), e);
	}
    private HearingAidModel getHearingAidModel(HearingAidModel.Side side) {
        return configuration.getHA(side);
    }

    /**
     * Reconnecting takes precedence: the close-and-unregister branch runs only when auto-connect
     * is off and cleanup() has been called.
     */
    private void whenDisconnected() {
    	Log.i(TAG, "whenDisconnected()");
        this.connected = false;
        this.isConfigured = false;
        if (Configuration.instance().autoConnect && this.autoConnect) {
            try {
            	communicationAdaptor.connect();
            } catch (ArkException e) {
            	Log.i(TAG, e.getMessage());
            }
        } else if (this.cleanUp == true) {
        	try {
				communicationAdaptor.closeDevice();
			} catch (ArkException e) {
				Log.i(TAG, e.getMessage());
				e.printStackTrace();
			}
			// After this the model gets no further events, including a later reconnection.
			this.unregisterReceivers();
        }
    }

	/**
	 * Polls the device and posts a change event with null content, only when the level differs
	 * from the stored one.
	 */
	public void ReadBatteryLevel()
	{
		try {
			int tempLevel = wirelessControl.getBatteryLevel();
			if(batteryLevel != tempLevel)
			{
				batteryLevel = tempLevel;
				postChangedEvent(null);
			}

		} catch (ArkException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs from the connection receiver, so the one-second sleep blocks the thread that delivered
	 * the connection event. An ArkException from the battery read skips the volume read and the
	 * memory sync too, because the outer catch handles it. setNumberOfMemories still runs.
	 */
	private void whenConnected() {
    	this.connected = true;
    	try {
    		registerReceiver();
    		try {
				batteryLevel = wirelessControl.getBatteryLevel();
	            Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		try {
    			// The returned volume is not stored; the volume field changes only through
    			// VolumeChangeEvent.
    			wirelessControl.getVolume();
    		} catch (ArkException e) {
				e.printStackTrace();
			}
			// The model's memory overrides the device's: with currentMemory 1 and a device
			// reporting ordinal 6, 6 - 4 = 2 differs, so ParameterSpace.values()[5] is set.
			if (currentMemory != (wirelessControl.getCurrentMemory().ordinal() - MEMORY_OFFSET)) {
				wirelessControl.setCurrentMemory(ParameterSpace.values()[currentMemory + MEMORY_OFFSET]);
			}
		} catch (ArkException e) {
			e.printStackTrace();
		}
        setNumberOfMemories();
    }
    
    private void setNumberOfMemories() {
    	try {
			this.numberOfMemories = this.wirelessControl.getNumberOfMemories();
			// With three memories, "Memory 1" maps to values()[4] and "Memory 3" to values()[6].
			for (int i =0; i< numberOfMemories; i++)
				this.MemoriesMap.put("Memory "+(i+1), ParameterSpace.values()[i+MEMORY_OFFSET]);
		} catch (ArkException e) {
			Log.e(TAG, e.getMessage());
		}	
    }


    /**
     * Used only by the demo factories. It leaves adaptor, wireless control and configuration null
     * and registers nothing, so methods that reach the device must not be called on demo models.
     */
    private HearingAidModel() {

		super();
		int[] temp = new int[8];
		temp[0] = VOLUME_DEFAULT;
		temp[1] = VOLUME_DEFAULT;
		temp[2] = VOLUME_DEFAULT;
		temp[3] = VOLUME_DEFAULT;
		temp[4] = VOLUME_DEFAULT;
		temp[5] = VOLUME_DEFAULT;
		temp[6] = VOLUME_DEFAULT;
		temp[7] = VOLUME_DEFAULT;
		volumeOfProgram = temp;
		volumeOfProgramAll = VOLUME_DEFAULT;


	}

    /**
     * On an ArkException the later steps are skipped, and the fields not yet assigned keep their
     * previous values.
     */
    public void setWirelessControlByProductManager()
    {
    	try {
			this.communicationAdaptor = Configuration.getProductManager().createWirelessCommunicationInterface(address);
			this.communicationAdaptor.setEventHandler(Configuration.getProductManager().getEventHandler());
			wirelessControl = Configuration.getProductManager().getWirelessControl();
			this.wirelessControl.setCommunicationAdaptor(this.communicationAdaptor);
		} catch (ArkException e) {
			e.printStackTrace();
		}
    }

	/**
	 * index selects the product definition. The active memory is always item 0 and the app memory
	 * item 7. An ArkException leaves the fields assigned so far in place.
	 */
	public void setMemoryParameterByLibrary(int index)
    {
		Log.i(TAG, "setMemoryParameterByLibrary() productIndex = "+index);
		try {
			this.productList = Configuration.getLibrary().getProducts();
			Log.i(TAG, "setMemoryParameterByLibrary() productList.getCount = "+this.productList.getCount());
			this.productDefinition = productList.getItem(index);
			this.product = productDefinition.createProduct();
			this.allMemory = product.getMemories();
			this.activeMemory = allMemory.getItem(0);
			this.activeMemoryParameters = activeMemory.getParameters();
			this.appMemory = allMemory.getItem(MEMORY_APP_CUSTOM);
			this.appMemoryParameters = appMemory.getParameters();
			this.systemMemory = product.getSystemMemory();
			this.systemParameters = systemMemory.getParameters();
		} catch (ArkException e) {
			e.printStackTrace();
		}
    }
	
	public Side getSide() {
		return this.side;
	}

	
	//== Events receivers and senders ==================================//
	void registerReceiver() {
		// Each receiver is registered under its event class's name, which is the signal the
		// matching post must use.
		Log.e(TAG, "registerReceiver: "+this.side);
		EventBus.registerReceiver(this.memoryChangeEvent, MemoryChangeEvent.class.getName());
		EventBus.registerReceiver(this.batteryChangeEvent, BatteryChangeEvent.class.getName());
		EventBus.registerReceiver(this.volumeChangeEvent, VolumeChangeEvent.class.getName());
        EventBus.registerReceiver(this.connectionStateChangeEvent, ConnectionStateChangeEvent.class.getName());
	}

	public void unregisterReceivers() {
		EventBus.unregisterReceiver(this.batteryChangeEvent);
        EventBus.unregisterReceiver(this.connectionStateChangeEvent);
		EventBus.unregisterReceiver(this.volumeChangeEvent);
		EventBus.unregisterReceiver(this.memoryChangeEvent);
	}

	/**
	 * Only sets the flag. Closing happens on the next disconnection event, and only when
	 * auto-connect is off.
	 */
	public void cleanup() {
		this.cleanUp = true;
	}

	
	/**
	 * Every status for this address is reposted, even when it is neither connected nor
	 * disconnected.
	 */
	private EventReceiver<ConnectionStateChangeEvent> connectionStateChangeEvent = new EventReceiver<ConnectionStateChangeEvent>() {
        @Override
        public void onEvent(String signal, ConnectionStateChangeEvent event) {
            if (event.address.equals(HearingAidModel.this.address)) {
            	HearingAidModel.this.connectionStatus = event.connectionStatus;
            	Log.i(TAG, "side : "+HearingAidModel.this.side+", connection status : "+HearingAidModel.this.connectionStatus);
				// connected is set here before the helper runs, and the helper sets it again.
				if (DISCONNECTED == HearingAidModel.this.connectionStatus) {
					HearingAidModel.this.connected = false;
					HearingAidModel.this.whenDisconnected();
				} else if (CONNECTED == HearingAidModel.this.connectionStatus) {
					HearingAidModel.this.connected = true;
					HearingAidModel.this.whenConnected();
				}
				postChangedEvent(event);
            }
        }
    };

    /**
     * Reposts only when the level changes; events for other addresses are only logged.
     */
    private EventReceiver<BatteryChangeEvent> batteryChangeEvent =new EventReceiver<BatteryChangeEvent>() {
    	@Override
    	public  void onEvent(String signal, BatteryChangeEvent event) {
    		if (event.address.equals(HearingAidModel.this.address)) {
    			Log.e(TAG, "BatteryChangeEvent: Side="+HearingAidModel.this.side+"；level="+event.level+"；address="+event.address);
    			if(HearingAidModel.this.batteryLevel!=event.level)
    			{
                    HearingAidModel.this.batteryLevel = event.level;
                    postChangedEvent(event);
                }
    		}
			else {
				Log.e(TAG, "BatteryChangeEvent: Side="+HearingAidModel.this.side+"；level="+event.level+"；address="+event.address);
			}
    	}
	};

	/**
	 * The event's memory is stored as it comes, without adding or removing MEMORY_OFFSET.
	 */
	private EventReceiver<MemoryChangeEvent> memoryChangeEvent = new EventReceiver<MemoryChangeEvent>() {
        @Override
        public void onEvent(String signal, MemoryChangeEvent event) {
        	if (event.address.equals(HearingAidModel.this.address)) {
            	Log.i(TAG, "side : "+HearingAidModel.this.side+", current memory : "+event.currentMemory);
                if (HearingAidModel.this.currentMemory != event.currentMemory) {
                	HearingAidModel.this.currentMemory = event.currentMemory;
                    postChangedEvent(event);
                }
        	} else {
			Log.i(TAG, "address error!");
		}
        }
    };

    private EventReceiver<VolumeChangeEvent> volumeChangeEvent = new EventReceiver<VolumeChangeEvent>() {
        @Override
        public void onEvent(String signal, VolumeChangeEvent event) {
            if (event.address.equals(HearingAidModel.this.address)) {

            	Log.i(TAG, "side : "+HearingAidModel.this.side+", current volume : "+event.volume);
                if (HearingAidModel.this.volume != event.volume) {
                	HearingAidModel.this.volume = event.volume;
                    postChangedEvent(event);
                }
            }
        }
    };
    
    
    public boolean isMuted() {
		return isMuted;
	}

	public void setMuted(boolean isMuted) {
		this.isMuted = isMuted;
	}

	public HearingAidDataLog getHearingAidDataLog() {
		return hearingAidDataLog;
	}

	public void setHearingAidDataLog(HearingAidDataLog hearingAidDataLog) {
		this.hearingAidDataLog = hearingAidDataLog;
	}

	public boolean isPaired() {
		return isPaired;
	}

	public void setPaired(boolean isPaired) {
		this.isPaired = isPaired;
	}

	public String getPairedAddress() {
		return pairedAddress;
	}

	public void setPairedAddress(String pairedAddress) {
		this.pairedAddress = pairedAddress;
	}

	/**
	 * The two demo models name each other's address as their paired address.
	 */
	public static HearingAidModel createDemoLeft() {
		HearingAidModel demoLeft = new HearingAidModel();
		demoLeft.side = Side.Left;
		demoLeft.address = "00:00:00:00:00:00";
		demoLeft.pairedAddress = "11:11:11:11:11:11";
		demoLeft.name = "DemoDevice";
		demoLeft.firmWareVersion = "1.0.0";
		demoLeft.hardWareVersion = "1.0.0";
		demoLeft.currentMemory = 0;
		return demoLeft;
	}

	public static HearingAidModel createDemoRight() {
		HearingAidModel demoRight = new HearingAidModel();
		demoRight.side = Side.Right;
		demoRight.address = "11:11:11:11:11:11";
		demoRight.pairedAddress = "00:00:00:00:00:00";
		demoRight.name = "DemoDevice";
		demoRight.firmWareVersion = "1.0.0";
		demoRight.hardWareVersion = "1.0.0";
		demoRight.currentMemory = 0;
		demoRight.product = null;
		demoRight.wirelessControl = null;
		demoRight.communicationAdaptor = null;
		demoRight.isParaInitialized = false;
		return demoRight;
	}

	/**
	 * program is ignored; every program reports the same shared value.
	 */
	public int getVolumeOfProgram(int program) {
		return volumeOfProgramAll;
	}

	/**
	 * program must be 0..7 or the array write throws. The volume also becomes the value returned
	 * for every program.
	 */
	public void setVolumeOfProgram(int program,int volume) {
		volumeOfProgram[program] = volume;
		volumeOfProgramAll = volume;
	}

	public long getProductNum() {
		return productNum;
	}

	public void setProductNum(long productNum) {
		this.productNum = productNum;
	}
}
