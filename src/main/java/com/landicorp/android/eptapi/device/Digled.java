/*
 * Controls a segment display and its indicator lights by sending numbered requests, tagged with a
 * package name, through MasterController. Each public operation builds an anonymous RemoteInvoker:
 * its onRequest writes the arguments into a Parcel, and its optional onResponse reads values back.
 * invoke sends the request and turns the leading status integer into success or failure. The query
 * methods share one request code and choose what to read with an item number, an index and a
 * count, reporting failure as -1 or null. Instances are cached per package name, so callers using
 * the same package share one object.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.service.RequestCode;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Digled
{
	public static final int ALIGN_LEFT = 49; 
	public static final int ALIGN_RIGHT = 50; 
	public static final int ALIGN_LEFT_POSITIVE = 177; 
	public static final int ALIGN_RIGHT_POSITIVE = 178; 
	
	public static final int LIGHT_OFF = 0;
	public static final int LIGHT_ON = 1;	
	
	public static final int LIGHT_AMOUT = 1;
	public static final int LIGHT_BALANCE = 2;
	
	public static final int EM_SUCCESS = 0;
	public static final int EM_ERROR = 1;
	
	public static final int EM_digled_NO_DEVICE = 	EM_ERROR + 15;
	public static final int EM_digled_OVERFLOW = 	EM_ERROR + 16;
	public static final int EM_digled_ERRDATA = 	EM_ERROR + 17;
	public static final int EM_ERRPARAM = 	EM_ERROR + 138;
	public static final int EM_DEVICE_DISABLE = EM_ERROR + 140;
	
	//打开模式
	public static final int OPEN_MODE_DEFAULT = 0;

	
    static final Logger logger = Logger.getLogger(Digled.class);
    
	/**
	 * One Digled per package name. The map is concurrent, but getInstance still locks it so the
	 * contains-then-put step cannot create two instances for one package.
	 */
	private static Map<String, Digled> sInstances = new ConcurrentHashMap<String, Digled>();
	private String packageName;
    private MasterController mMCtl;
    /**
     * Item selectors, written as the first integer of the shared query request (3592), that choose
     * which value the reply carries.
     */
    private final int ITEM_LINE_NUMBER = 1;
    private final int ITEM_LIGHT_NUMBER = 2;
    private final int ITEM_LINE_MAX = 3;
    private final int ITEM_LIGHT_TYPE = 4;
	
    private Digled()
    {
    	mMCtl = MasterController.getInstance();
    }

	public static Digled getInstance()
	{
		// Uses MasterController's default application name as the cache key.
		return getInstance(MasterController.getInstance().getDefaultAppName());
	}

	public static Digled getInstance(String packageName)
	{
		Precondition.checkNotEmpty(packageName);
		synchronized (sInstances)
		{
			if(sInstances.containsKey(packageName))
			{
				return sInstances.get(packageName);
			}
			else
			{
				Digled instance = new Digled();
				instance.packageName = packageName;
				sInstances.put(packageName, instance);
				return instance;
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void removeInstance(String packageName)
	{
		Precondition.checkNotEmpty(packageName);
		synchronized (sInstances)
		{
			if(sInstances.containsKey(packageName))
			{
				sInstances.remove(packageName);
			}
		}
	}

	private abstract class RemoteInvoker
	{
		/**
		 * Returns true only when the request went through, the reply is not empty and its first
		 * integer is 0. An empty reply, a non-zero status or a RequestException all give false.
		 * Both parcels are recycled in finally on every path, so onRequest and onResponse must not
		 * keep them.
		 */
		final boolean invoke(int requestCode)
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			boolean success;
			try
			{
				onRequest(data);
				mMCtl.request(packageName, requestCode, data, reply);
				if (reply.dataAvail() == 0)
				{
					logger.error("# RemoteInvoker | invoke[" + RequestCode.getDescription(requestCode) + "]| reply data error!");
					return false;
				}
				int ret = reply.readInt();
				if (ret != 0)
				{
					logger.warn("invoke[" + RequestCode.getDescription(requestCode) + "] | error: " + ret);
					return false;
				}
				// onResponse runs only if data follows the status. A reply that holds just the
				// status leaves the caller's result buffer untouched.
				if (reply.dataAvail() > 0)
				{
					onResponse(reply);
				}
				success = true;
			}
			catch (RequestException e)
			{
				e.printStackTrace();
				return false;
			}
			finally
			{
				data.recycle();
				reply.recycle();
			}
			return success;
		}

		protected void onRequest(Parcel data)
		{
		}

		protected void onResponse(Parcel reply)
		{
		}		
	}

	public boolean clearLine(final int line)
	{	
		// Lines are numbered from 1, and the request body is just the line number.
		Precondition.checkArgument(line >= 1);
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(line);
			}			
		}.invoke(3589);
	}

	public boolean dispaly(final int line,final int align,final String format,final float number)
	{
		Precondition.checkArgument(line >= 1);
		Precondition.checkNotEmpty(format);
		
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(line);
				data.writeInt(align);
				// The format string is sent as GBK bytes, followed by the number to show with it.
				data.writeByteArray(StringUtil.getGBK(format));
				data.writeFloat(number);
			}
		}.invoke(3587);
	}
	
	public boolean displaySeg(final int line,final int align,final int[] seg)
	{
		Precondition.checkArgument(line >= 1);
		Precondition.checkArgument(seg != null && seg.length > 0);
		
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(line);
				data.writeInt(align);
				int segLen = seg.length;
				// The array is sent with its length first, so the receiver knows how many integers
				// follow. For example, {1,2,3} goes out as 3,1,2,3 after line and align.
				data.writeInt(segLen);
				for(int i = 0; i < segLen; i++)
				{
					data.writeInt(seg[i]);
				}
			}			
		}.invoke(3588);
	}
	
	public int getLineNumber()
	{
		final IntegerBuffer lineNum = new IntegerBuffer();
		if(new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				// Query layout is item, index, count. Here item 1 with index 0 asks for a single
				// value.
				data.writeInt(ITEM_LINE_NUMBER);
				data.writeInt(0);
				data.writeInt(1);
			}
			protected void onResponse(Parcel reply)
			{
				// The first integer after the status is skipped; the second holds the requested
				// value.
				reply.readInt();
				int num = reply.readInt();
				lineNum.setData(num);
			}
		}.invoke(3592))
		{
			return lineNum.getData();
		}
		else
		{
			// -1 marks a failed request.
			return -1;
		}
		
	}
	
	public int getLightNumber()
	{
		final IntegerBuffer lightNum = new IntegerBuffer();
		if(new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(ITEM_LIGHT_NUMBER);
				data.writeInt(0);
				data.writeInt(1);
			}
			protected void onResponse(Parcel reply)
			{
				reply.readInt();
				int num = reply.readInt();
				lightNum.setData(num);
			}
		}.invoke(3592))
		{
			return lightNum.getData();
		}
		else
		{
			return -1;
		}
	}
	
	public int getLineMax(final int line)
	{
		Precondition.checkArgument(line >= 1);
		final IntegerBuffer lineMax = new IntegerBuffer();
		if(new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				// Same query as getLineNumber, but with item 3 and the line number as the index,
				// so each line is asked about separately.
				data.writeInt(ITEM_LINE_MAX);
				data.writeInt(line);
				data.writeInt(1);
			}
			protected void onResponse(Parcel reply)
			{
				reply.readInt();
				int max = reply.readInt();
				lineMax.setData(max);
			}
		}.invoke(3592))
		{
			return lineMax.getData();
		}
		else
		{
			return -1;
		}
		
	}
	
	public int[] getLightType()
	{
		// The light count is fetched first and used as the number of types to request. A count of
		// 0 or a failed query (-1) returns null without a second request.
		final int length = getLightNumber();
		if(length <= 0)
		{
			logger.error("light number must > 0");
			return null;
		}
		final int[] value = new int[32];
		final IntegerBuffer typeNum = new IntegerBuffer();
		if(new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(ITEM_LIGHT_TYPE);
				data.writeInt(0);
				data.writeInt(length);
			}
			protected void onResponse(Parcel reply)
			{
				// Here the first integer after the status is the number of types returned, and
				// that many integers follow.
				int retLen = reply.readInt();
				typeNum.setData(retLen);
				for(int i=0; i<retLen; i++)
				{
					value[i] = reply.readInt();
				}
			}
		}.invoke(3592))
		{
			// Trims the buffer to the length the reply reported. For example, a reply with 2 types
			// gives a 2-element array.
			return Arrays.copyOf(value, typeNum.getData());
		}
		else
		{
			return null;
		}		
	}

	/**
	 * <p>
	 * 获取灯状态
	 * <p>
	 * 该数码管控制接口可控制灯显示,该函数返回指定灯当前设置的值
	 * <p>
	 * <p>
	 * @param lightName 灯号   1 –灯号1,2 –灯号2
	 * @return 0 - 灯灭  1 - 灯亮 -1FAIL
	 */
	public int getLightStatus(final int lightName)
	{
		final IntegerBuffer status = new IntegerBuffer();
		if(new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				// Only the light number is sent. The first integer after the status is returned as
				// that light's state.
				data.writeInt(lightName);
			}
			protected void onResponse(Parcel reply)
			{
				status.setData(reply.readInt());
			}
		}.invoke(3591))
		{
			return status.getData();
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * <p>
	 * 设置灯状态
	 * <p>
	 * 该数码管控制接口可控制灯显示.从而进行灯的亮灭操作,在实际处理时，该函数可设置灯的开/关
	 * <p>
	 * <p>
	 * @param lightName    灯号  1 – 灯号1  2– 灯号2
	 * @param lightSta    0 - 灯灭 1- 灯亮

	 * @return true功能处理成功 false有输入参数错误或功能处理失败
	 */
	public boolean setLightStatus(final int lightName,final int lightSta)
	{
		// Neither argument is checked locally. Both go straight into the request, light number
		// first, then state.
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(lightName);
				data.writeInt(lightSta);
			}
			
		}.invoke(3590);
	}	
}
