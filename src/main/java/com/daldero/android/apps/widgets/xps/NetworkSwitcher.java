/*
 * Runs a queued network type switch for older API levels through reflection on a phone object. The
 * constructor resolves setPreferredNetworkType and getPreferredNetworkType and requests the
 * current type, whose reply arrives at SwitchHandler as message 0. switchNetwork records the
 * requested type, sets switchState and adds the handler as an idle handler on the current looper,
 * which then queries, sets and retries. It also broadcasts a 2G, 3G or 4G notice chosen from NT.
 * Static helpers read and toggle mobile data through hidden ConnectivityManager methods.
 */
package com.daldero.android.apps.widgets.xps;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.SignatureVerifier;

public final class NetworkSwitcher
{

	static int targetTypeA = 1, targetTypeB = 0;
	Context context;
	Object phone;
	SwitchHandler handler = null;
	/**
	 * preferredNetworkType mirrors the last type read back from the phone, requestedNetworkType is
	 * the NT value being applied, and -1 means none yet.
	 */
	int preferredNetworkType = -1,
			requestedNetworkType = -1;
	/**
	 * 0 means idle; otherwise it holds a SwitchState constant, which SwitchHandler sets back to 0
	 * on success or when it gives up.
	 */
	int switchState = 0;
	/**
	 * While this is false, SwitchHandler.scheduleRetry leaves mobile data alone and uses the short
	 * 500 ms delay.
	 */
	boolean restoreMobileData = false;
	/**
	 * Mobile data state saved before a switch; null means there is nothing to restore.
	 */
	Boolean previousMobileData = null;
	Method setPreferredMethod, getPreferredMethod;
	private SignatureVerifier callbackHolder = null;
	Intent pendingIntent = null;
	TelephonyManager telephonyManager;
	private Intent emptyIntent = null;
	List pendingList;

	/**
	 * Must run on a thread that has a Looper, because SwitchHandler is a Handler created here and
	 * the query reply is posted to it.
	 */
	public NetworkSwitcher(Context context,
		Object phone)
			throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException
	{
		this.context = context;
		handler = new SwitchHandler(this, (byte) 0);
		emptyIntent = new Intent();
		pendingList = new ArrayList<>();
			this.phone = phone;
			// getMethod finds only public methods; if one is missing, NoSuchMethodException leaves
			// the constructor.
			setPreferredMethod = phone.getClass().getMethod(
					"setPreferredNetworkType",
					new Class[] { int.class, Message.class });
			getPreferredMethod = phone.getClass().getMethod(
					"getPreferredNetworkType", new Class[] { Message.class });
		queryNetworkType();
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}
	 
	/**
	 * Reads ConnectivityManager's private mService field and calls setMobileDataEnabled on it;
	 * every failure is silently ignored, so callers confirm the change by polling
	 * isMobileDataEnabled.
	 */
	static void setMobileDataEnabled(Context context, boolean enabled)
	{
		try
		{
			final ConnectivityManager conman =
					(ConnectivityManager) 
							context
									.getSystemService(Context.CONNECTIVITY_SERVICE);

			final Class conmanClass = Class.forName(conman
					.getClass()
					.getName());
			final Field iConnectivityManagerField = 
					conmanClass
							.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = 
					iConnectivityManagerField
							.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager
							.getClass()
							.getName());
			final Method setMobileDataEnabledMethod =
					iConnectivityManagerClass
							.getDeclaredMethod("setMobileDataEnabled",
									Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod
					.invoke(iConnectivityManager, enabled);
		}
		catch (Exception ex)
		{

		}

	}
	
	/**
	 * If the hidden getMobileDataEnabled call fails, this reports true, so a failed read looks the
	 * same as data being on.
	 */
	static boolean isMobileDataEnabled(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mobileDataEnabled = true;
		try
		{
			Method method =
					ConnectivityManager.class
							.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			mobileDataEnabled = (Boolean) method.invoke(cm);	
		}
		catch (Exception ex)
		{

		}
		return mobileDataEnabled;

	}
		/**
		 * Throws a plain exception when the intent is null or lacks NT, and callers use it as a
		 * guard that aborts their try block.
		 */
		static void checkIntentExtras(Intent intent) throws Exception 
		{
			Exception handledException = new Exception();
			if (intent == null)
			{
				throw handledException;
			}
			else if (!intent.hasExtra("NT"))
			{
				throw handledException;
			}
		}
		
		/**
		 * The call only starts the request; the phone sends the result later as message 0, which
		 * SwitchHandler stores in preferredNetworkType.
		 */
		final void queryNetworkType()
				throws IllegalAccessException, InvocationTargetException
		{
			// Query the preferred network, the result arrives as message 0
				getPreferredMethod
						.invoke(phone, handler.obtainMessage(0));
		}
	
	public final void switchNetwork(Intent intent)
	{
		try{
		checkIntentExtras(intent);
			int targetType = intent.getIntExtra("NT", -1);
			// A repeat of a request that is still pending does not register the idle handler
			// again; any other request replaces the pending intent and target.
			if (switchState != SwitchState.REQUESTED_TYPE
					|| requestedNetworkType != targetType)
			{
				// Set a new switch

				pendingIntent = intent;
				switchState = SwitchState.REQUESTED_TYPE;
				requestedNetworkType = targetType;
				// Uses the calling thread's queue, and because queueIdle returns false the handler
				// runs once for each registration.
				Looper.myQueue().addIdleHandler(handler);
			}
			// The notice depends only on NT and is sent even for a duplicate request: NT 1 or 3
			// sends the 2G notice, 0 or 2 the 3G one, 8 to 11 the 4G one, and any other value
			// sends nothing.
			String br  = "";
			switch (intent.getIntExtra("NT", -1))
			{
				case 0:	
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_3G";
				break;
			
				case 1:	
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_2G";
				break;
				
				case 2:	
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_3G";
				break;
				
				case 3:	
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_2G";
				break;
				
				case 8:	
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_4G";
				break;
				case 9:
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_4G";		
				break;
				case 10:
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_4G";
				break;
				case 11:
					br = "com.daldero.network.s2g3g.NETWORK_SWITCHED_TO_4G";
				break;
			}
			if (!br.equals(""))
			{
				Intent newIntent = new Intent(br);
				context.sendBroadcast(newIntent);	
			}	
		}
		catch(Exception ex)
		{
			// Only the stack trace is logged, not the exception message.
			StackTraceElement[] stackElements = ex.getStackTrace();
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0, count = stackElements.length; i < count; i++)
			{
				stringBuilder.append(stackElements[i].toString() + "\n");
			}
			CommonUtils.logInfo(context, "", "Error: " + stringBuilder, true, false);
		}
	}
}
